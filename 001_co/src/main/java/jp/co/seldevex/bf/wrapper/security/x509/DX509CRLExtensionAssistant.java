/*
 * Turns the raw extensions of a java.security X509CRL into typed extension objects, for the three
 * OIDs listed in extensionTable only. build() must be called after construction. It gathers the
 * critical and non-critical OIDs and DER-decodes each known extension twice, first the outer
 * wrapper and then the inner value. It then builds the matching class from this package by
 * reflection and caches the result by OID. The getters only read that cache, so before build()
 * they return null.
 */
package jp.co.seldevex.bf.wrapper.security.x509;

import java.lang.reflect.Constructor;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1OctetString;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCRLException;

/**
 * CRLのExtension取得を補助するクラスです。
 */
final class DX509CRLExtensionAssistant {
	// CRL
	private X509CRL crl = null;
	// Extensions
	private Hashtable extensions = new Hashtable();
	/** パッケージ名 */
	private static final String PACKAGE_NAME = "jp.co.seldevex.bf.wrapper.security.x509";
	/** 取得可能なExtensionのOIDと、内部で対応するクラスの対比表 */
	private static Hashtable extensionTable = new Hashtable();
	static {
		// Values are simple class names resolved against PACKAGE_NAME in build(); each named class
		// needs a (DASN1Object, boolean) constructor, or build() throws.
		extensionTable.put("2.5.29.20", "DCRLNumberExtension");
		extensionTable.put("2.5.29.28", "DIssuingDistributionPointExtension");
		extensionTable.put("2.5.29.35", "DAuthorityKeyIdentifierExtension");
	}
	/**
	 * コンストラクタ
	 */
	public DX509CRLExtensionAssistant(X509CRL crl) {
		this.crl = crl;
	}
	/**
	 * Extensionの生成を行います。<br>
	 *
	 * @throws DCRLException Extensionの生成に失敗した場合
	 */
	// 必ずbuild()を呼ぶ
	public void build() throws DCRLException {
		if(crl == null) {
			throw new DCRLException("Extension取得のためのCRLに不正な値が指定されました。");
		}
		// OIDのリスト
		ArrayList extensionOid = new ArrayList();
		// critical
		Set criticalExtensionOIDs = crl.getCriticalExtensionOIDs();
		// Null OID sets are skipped, so a CRL with no extensions leaves the cache empty without
		// error.
		if(criticalExtensionOIDs != null) {
			Iterator i = criticalExtensionOIDs.iterator();
			while(i.hasNext()) {
				extensionOid.add((String)i.next());
			}
		}
		// non critical
		Set nonCriticalExtensionOIDs = crl.getNonCriticalExtensionOIDs();
		if(nonCriticalExtensionOIDs != null) {
			Iterator i = nonCriticalExtensionOIDs.iterator();
			while(i.hasNext()) {
				extensionOid.add((String)i.next());
			}
		}
		// 対象のExtensionとして知られているExtensionのY/Nを調べる
		for(int i = 0; i < extensionOid.size(); i++) {
			String oid = (String)extensionOid.get(i);
			String extensionClassName = (String)(extensionTable.get(oid));
			if(extensionClassName != null) {
				byte[] extBytes = crl.getExtensionValue(oid);
				if(extBytes != null) {
					DASN1DERCoder dCoder = new DASN1DERCoder();
					DASN1Object tmpObj = null;
					try {
						tmpObj = dCoder.decode(extBytes);
					} catch(DASN1Exception e) {
						throw new DCRLException(e.getMessage());
					}
					// getExtensionValue returns the extension value wrapped in a DER OCTET STRING,
					// so the outer object must be an OCTET STRING and its content bytes are
					// decoded again to reach the real extension structure.
					if(tmpObj.equals(DASN1Identifier.OCTETSTRING)) {
						DASN1OctetString octObj = (DASN1OctetString)tmpObj;
						try {
							tmpObj = dCoder.decode(octObj.getBytes());
						} catch(DASN1Exception e) {
							throw new DCRLException(e.getMessage());
						}
					} else {
						throw new DCRLException("Extensionのフォーマットに異常があります");
					}
					// Criticalかどうか調べる
					boolean isCritical = false;
					// Criticality is decided by membership in the CRL's critical OID set and
					// handed to the extension constructor as the boolean argument.
					Set criticalOIDs = crl.getCriticalExtensionOIDs();
					Iterator it = criticalOIDs.iterator();
					while(it.hasNext()) {
						String cOID = (String)it.next();
						if(cOID.equals(oid)) {
							isCritical = true;
							break;
						}
					}
					// インスタンス化
					String className = PACKAGE_NAME + "." + extensionClassName;
					try {
						Class cl = Class.forName(className);
						Constructor c = cl.getDeclaredConstructor(new Class[] {DASN1Object.class, boolean.class});
						// The flag is boxed as Boolean.TRUE or Boolean.FALSE because reflective
						// newInstance takes an Object array for its arguments.
						DX509Extension extValue = (DX509Extension)(c.newInstance(new Object[] {tmpObj, (isCritical ? Boolean.TRUE : Boolean.FALSE)}));
						extensions.put(oid, extValue);
					} catch (java.lang.ClassNotFoundException e) {
						throw new DCRLException("Extensionの生成に失敗しました。(ClassNotFound)");
					} catch (java.lang.NoSuchMethodException e) {
						throw new DCRLException("Extensionの生成に失敗しました。(NoSuchMethod)");
					} catch (java.lang.IllegalAccessException e) {
						throw new DCRLException("Extensionの生成に失敗しました。(IllegalAccess)");
					} catch (java.lang.InstantiationException e) {
						throw new DCRLException("Extensionの生成に失敗しました。(Instantiation)");
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw new DCRLException("Extensionの生成に失敗しました。(InvocationTarget)");
					}
				}
			}
		}
	}
	/**
	 * CRLの拡張領域の情報を取得します。<br>
	 *
	 * @param oid Extensionを識別するためのOID
	 * @return Extension
	 */
	private DX509Extension getExtension(String oid) throws DCRLException {
		// A missing CRL or OID throws, while an OID that was never cached only yields null.
		if(crl == null) {
			throw new DCRLException("Extension取得のためのCRLに不正な値が指定されました。");
		}
		if(oid == null) {
			throw new DCRLException("Extension取得のためのOIDに不正な値が指定されました。");
		}
		// Null here means build() has not run or the CRL has no such extension.
		return (DX509Extension)(extensions.get(oid));
	}
	/**
	 * CRLの拡張領域のAuthorityKeyIdentifierの情報を取得します。<br>
	 *
	 * @return AuthorityKeyIdentifier Extension
	 */
	public DAuthorityKeyIdentifierExtension getAuthorityKeyIdentifierExtension() throws DCRLException {
		return (DAuthorityKeyIdentifierExtension)getExtension("2.5.29.35");
	}
	/**
	 * CRLの拡張領域のCRLNumberの情報を取得します。<br>
	 *
	 * @return CRLNumber Extension
	 */
	public DCRLNumberExtension getCRLNumberExtension() throws DCRLException {
		return (DCRLNumberExtension)getExtension("2.5.29.20");
	}
	/**
	 * CRLの拡張領域のIssuingDistributionPointの情報を取得します。<br>
	 *
	 * @return IssuingDistributionPoint Extension
	 */
	public DIssuingDistributionPointExtension getIssuingDistributionPointExtension() throws DCRLException {
		return (DIssuingDistributionPointExtension)getExtension("2.5.29.28");
	}
}
