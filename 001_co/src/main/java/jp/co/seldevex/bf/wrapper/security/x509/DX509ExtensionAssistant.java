/*
 * Turns the extensions of one X509Certificate into typed DX509Extension objects and hands them out
 * by OID. The constructor only stores the certificate, and build() must run before any getter.
 * build() reads each extension's DER bytes, unwraps the OCTET STRING and reflectively constructs
 * the class that a static table names for that OID, filling a per-instance table. The getters look
 * up that table and return null for an extension the certificate lacks, an OID the static table
 * does not list, or when build() has not been called.
 */
package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.x509.lang.DCertificateException;

/**
 * X509Certificate内部のExtensionを取得するインターフェースを提供します。
 * 
 */
final class DX509ExtensionAssistant {

    /**
     * Source certificate; build() and every getter throw DCertificateException while it is null.
     */
    private java.security.cert.X509Certificate cert = null;

    /**
     * Built extensions keyed by OID string, filled only by build(); a second build() puts the same
     * keys again and replaces the earlier objects.
     */
    private java.util.Hashtable extensions = new java.util.Hashtable();

    /**
     * Prefix joined with a simple class name from extensionTable to form the name passed to
     * Class.forName.
     */
    private static final String PACKAGE_NAME = "jp.co.seldevex.bf.wrapper.security.x509";

    /**
     * Maps each supported extension OID to the simple name of its class in PACKAGE_NAME, and
     * build() skips any OID missing here. Each listed class must have a constructor taking
     * (DASN1Object, boolean), or build() fails.
     */
    private static java.util.Hashtable extensionTable = new java.util.Hashtable();

    static {
        extensionTable.put("2.5.29.14", "DSubjectKeyIdentifierExtension");
        extensionTable.put("2.5.29.15", "DKeyUsageExtension");

        extensionTable.put("2.5.29.17", "DSubjectAlternativeNameExtension");

        extensionTable.put("2.5.29.19", "DBasicConstraintsExtension");

        extensionTable.put("2.5.29.30", "DNameConstraintsExtension");
        extensionTable.put("2.5.29.31", "DCRLDistributionPointsExtension");
        extensionTable.put("2.5.29.32", "DCertificatePoliciesExtension");
        extensionTable.put("2.5.29.33", "DPolicyMappingsExtension");
        extensionTable.put("2.5.29.35", "DAuthorityKeyIdentifierExtension");
        extensionTable.put("2.5.29.36", "DPolicyConstraintsExtension");

        extensionTable.put("1.3.6.1.5.5.7.1.1", "DAuthorityInfoAccessExtension");
    }

    public DX509ExtensionAssistant(java.security.cert.X509Certificate cert) {
        this.cert = cert;
    }

    /**
     * 得られたX509Certificate内から、各種Extensionを生成します。
     * 
     */
    public void build() throws DCertificateException {
        if (cert == null) {
            throw new DCertificateException("Extension取得のための証明書に不正な値が指定されました。");
        }
        // Collects critical OIDs first, then non-critical ones; X509Certificate returns null for
        // either set when the certificate has no extensions, hence the null checks.
        java.util.ArrayList extensionOid = new java.util.ArrayList();
        java.util.Set criticalExtensionOIDs = cert.getCriticalExtensionOIDs();
        if (criticalExtensionOIDs != null) {
            java.util.Iterator iterator = criticalExtensionOIDs.iterator();
            while (iterator.hasNext()) {
                extensionOid.add((String)iterator.next());
            }
        }
        java.util.Set nonCriticalExtensionOIDs = cert.getNonCriticalExtensionOIDs();
        if (nonCriticalExtensionOIDs != null) {
            java.util.Iterator iterator = nonCriticalExtensionOIDs.iterator();
            while (iterator.hasNext()) {
                extensionOid.add((String)iterator.next());
            }
        }
        // Each OID is handled in turn, and any failure aborts the whole build while leaving the
        // entries already put for earlier OIDs in the table.
        for (int index = 0; index < extensionOid.size(); ++index) {
            String oid = (String)extensionOid.get(index);
            String extensionClassName = (String)extensionTable.get(oid);
            if (extensionClassName == null)
                continue;
            // getExtensionValue returns the DER encoding of an OCTET STRING whose content is the
            // extension's own encoding, so two decodes are needed.
            byte[] extBytes = cert.getExtensionValue(oid);
            if (extBytes == null)
                continue;
            jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder dCoder =
                    new jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder();
            jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object tmpObj = null;
            try {
                tmpObj = dCoder.decode(extBytes);
            }
            catch (jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception e) {
                throw new DCertificateException(e.getMessage());
            }
            // The outer layer must be an OCTET STRING; anything else is reported as a malformed
            // extension.
            if (!(tmpObj.equals(jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier.OCTETSTRING))) {
                throw new DCertificateException("Extensionのフォーマットに異常があります");
            }
            jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1OctetString octObj =
                    (jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1OctetString)tmpObj;
            try {
                // The second decode parses the extension body, and this object is what the
                // extension class receives.
                tmpObj = dCoder.decode(octObj.getBytes());
            }
            catch (jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception e) {
                throw new DCertificateException(e.getMessage());
            }

            // criticalに指定されたExtensionかどうかを判定する
            boolean isCritical = false;
            java.util.Set criticalOIDs = cert.getCriticalExtensionOIDs();
            java.util.Iterator it = criticalOIDs.iterator();
            while (it.hasNext()) {
                String cOID = (String)it.next();
                if (cOID.equals(oid)) {
                    isCritical = true;
                    break;
                }
            }

            String className = PACKAGE_NAME + "." + extensionClassName;

            java.lang.Class cl = null;
            try {
                cl = java.lang.Class.forName(className);
                // The constructor is looked up by the exact parameter types (DASN1Object,
                // boolean), and the boolean is passed boxed because reflection takes Object
                // arguments.
                java.lang.reflect.Constructor c =
                        cl.getDeclaredConstructor(new Class[] {
                                jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object.class,
                                        boolean.class});
                Object[] args = {tmpObj, isCritical ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE};
                // The created object is stored under its OID only after construction succeeds.
                DX509Extension extValue = (DX509Extension)c.newInstance(args);
                extensions.put(oid, extValue);
            }
            catch (java.lang.ClassNotFoundException e) {
                // Each reflection failure becomes a DCertificateException whose message names the
                // failure kind; InvocationTargetException means the extension constructor itself
                // threw.
                throw new DCertificateException("Extensionの生成に失敗しました。(ClassNotFound)");
            }
            catch (java.lang.NoSuchMethodException e) {
                throw new DCertificateException("Extensionの生成に失敗しました。(NoSuchMethod)");
            }
            catch (java.lang.IllegalAccessException e) {
                throw new DCertificateException("Extensionの生成に失敗しました。(IllegalAccess)");
            }
            catch (java.lang.InstantiationException e) {
                throw new DCertificateException("Extensionの生成に失敗しました。(Instantiation)");
            }
            catch (java.lang.reflect.InvocationTargetException e) {
                throw new DCertificateException("Extensionの生成に失敗しました。(構築に失敗)");
            }
        }
    }

    /**
     * oidに対応するインスタンス(DX509Extension)を検索し返します。
     *
     */
    private DX509Extension getExtension(String oid) throws DCertificateException {
        // All getters share this check, so calling any of them on an assistant made from a null
        // certificate throws instead of returning null.
        if (cert == null) {
            throw new DCertificateException("Extension取得のための証明書に不正な値が指定されました。");
        }
        if (oid == null) {
            throw new DCertificateException("Extension取得のためのOIDに不正な値が指定されました。");
        }

        // Returns null when build() has not run or stored nothing for this OID.
        return (DX509Extension)extensions.get(oid);
    }

    /**
     * SubjectAlternativeNameExtension(OID:2.5.29.17)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DSubjectAlternativeNameExtension getSubjectAlternativeNameExtension()
            throws DCertificateException {
        // Each typed getter passes a fixed OID that must match its key in extensionTable; the cast
        // holds because build() stored an instance of the class mapped to that OID.
        return (DSubjectAlternativeNameExtension)getExtension("2.5.29.17");
    }

    /**
     * DBasicConstraintsExtension(OID:2.5.29.19)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DBasicConstraintsExtension getBasicConstraintsExtension() throws DCertificateException {
        return (DBasicConstraintsExtension)getExtension("2.5.29.19");
    }

    /**
     * NameConstraintsExtension(OID:2.5.29.30)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DNameConstraintsExtension getNameConstraintsExtension() throws DCertificateException {
        return (DNameConstraintsExtension)getExtension("2.5.29.30");
    }

    /**
     * SubjectKeyIdentifierExtension(OID:2.5.29.14)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DSubjectKeyIdentifierExtension getSubjectKeyIdentifierExtension()
            throws DCertificateException {
        return (DSubjectKeyIdentifierExtension)getExtension("2.5.29.14");
    }

    /**
     * AuthorityKeyIdentifierExtension(OID:2.5.29.35)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DAuthorityKeyIdentifierExtension getAuthorityKeyIdentifierExtension()
            throws DCertificateException {
        return (DAuthorityKeyIdentifierExtension)getExtension("2.5.29.35");
    }

    /**
     * CertificatePoliciesExtension(OID:2.5.29.32)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DCertificatePoliciesExtension getCertificatePoliciesExtension()
            throws DCertificateException {
        return (DCertificatePoliciesExtension)getExtension("2.5.29.32");
    }

    /**
     * PolicyMappingsExtension(OID:2.5.29.33)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DPolicyMappingsExtension getPolicyMappingsExtension() throws DCertificateException {
        return (DPolicyMappingsExtension)getExtension("2.5.29.33");
    }

    /**
     * PolicyConstraintsExtension(OID:2.5.29.36)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DPolicyConstraintsExtension getPolicyConstraintsExtension()
            throws DCertificateException {
        return (DPolicyConstraintsExtension)getExtension("2.5.29.36");
    }

    /**
     * CRLDistributionPointsExtension(OID:2.5.29.31)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DCRLDistributionPointsExtension getCRLDistributionPointsExtension()
            throws DCertificateException {
        return (DCRLDistributionPointsExtension)getExtension("2.5.29.31");
    }

    /**
     * AuthorityInfoAccessExtension(OID:1.3.6.1.5.5.7.1.1)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DAuthorityInfoAccessExtension getAuthorityInfoAccessExtension()
            throws DCertificateException {
        // This is the only listed OID outside the 2.5.29 arc, and its table entry and this lookup
        // key must stay identical.
        return (DAuthorityInfoAccessExtension)getExtension("1.3.6.1.5.5.7.1.1");
    }

    /**
     * KeyUsageExtension(OID:2.5.29.15)のインスタンスを返します。 該当するExtensionが無い場合は、null値を返します。
     */
    public DKeyUsageExtension getKeyUsageExtension() throws DCertificateException {
        return (DKeyUsageExtension)getExtension("2.5.29.15");
    }

} // end class DX509ExtensionAssistant
