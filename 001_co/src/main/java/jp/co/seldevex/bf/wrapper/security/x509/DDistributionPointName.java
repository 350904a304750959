/*
 * Wraps a DistributionPointNameModule holding one of two choices, a fullName list of GeneralNames
 * (TYPE_URI) or a relative distinguished name (TYPE_RDN), and exposes typed views of it.
 * getPointType reports which choice is held; getPointFullName and getPointRDNToIssuer return
 * content only for their own choice, and getPointURI builds on getPointFullName to pick the first
 * URI entry. A null module makes getPointURI and getPointFullName return null or an empty array,
 * but makes getPointRDNToIssuer and getPointType throw DIllegalArgumentException.
 */
package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DDistributionPointNameModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNamesModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DRelativeDistinguishedNameModule;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

/**
 * DistributionPointName のラッパークラスです。
 */
public final class DDistributionPointName {
    /**
     * The initial empty module is replaced by whatever the constructor receives, which may be
     * null.
     */
    private DDistributionPointNameModule distributionPointName = new DDistributionPointNameModule();
    /**
     * fullName (URI) 種別を表します。
     */
    static public final int TYPE_URI = 0;
    /**
     * RDN 種別を表します。
     */
    static public final int TYPE_RDN = 1;

    /**
     * 新しいインスタンスを生成します。
     * @param distributionPointName distributionPointName
     */
    protected DDistributionPointName(
    DDistributionPointNameModule distributionPointName) {
    	this.distributionPointName = distributionPointName;
	}
    
    /**
     * PointURI を返します。
     * @return PointURI
     */
    public String getPointURI(){
        if (distributionPointName == null) {
            return null;
        }
        DGeneralName[] geneName = this.getPointFullName();
		// Without fullName entries, including when the choice is RDN, there is no URI to return.
		if (geneName.length == 0) {
			return null;
		}

		String uri = null;
		// Scans in order and keeps the first uniformResourceIdentifier; e.g. entries
		// [directoryName, URI a, URI b] give a, and no URI entry leaves null.
		for (int i = 0; i < geneName.length; i++) {
			int type = geneName[i].getGeneralNameType();
			// 6 は GeneralName の uniformResourceIdentifier
			if (type == DGeneralNameModule.TYPE_UNIFORMRESOURCEIDENTIFIER) {
				uri = geneName[i].getURI();
				break;
			}
		}
		
		return uri;
    }
    
    /**
     * DistributionPointName の fullName を返します。
	 * 証明書に一切格納されていない場合、size が 0 個の DGeneralName[] オブジェクトを返します。
     * @return DistributionPointName の fullName
     */
    public DGeneralName[] getPointFullName() {
        if(distributionPointName == null) {
            return new DGeneralName[0];
        }

        int nameNumber = distributionPointName.getDistributionPointNameNumber();
        // Returning early for non-fullName choices keeps the cast to DGeneralNamesModule below
        // from being applied to an RDN module.
        if (nameNumber != TYPE_URI) return new DGeneralName[0];	//fullName以外だったら0個を返す
		DGeneralNamesModule names =
			(DGeneralNamesModule) this
				.distributionPointName
				.getDistributionPointName();
        if (names.getGeneralNameCount() == 0) return new DGeneralName[0];

        DGeneralName[] fullname = new DGeneralName[names.getGeneralNameCount()];

        // Each GeneralName module is wrapped in a new DGeneralName, keeping the module's order.
        for (int i = 0; i < names.getGeneralNameCount(); i++) {
            fullname[i] = new DGeneralName(names.getGeneralName(i));
        }
        return fullname;
    }

    /**
     * DistributionPointName の RDNToIssuer を返します。
     * 証明書に RDNToIssuer が格納されていない場合、null を返します。
     * @return DistributionPointName の RDNToIssuer
     */
    public DRelativeDistinguishedName getPointRDNToIssuer() {
		if (distributionPointName == null) {
			throw new DIllegalArgumentException(
				"Nameに不正な値がセットされています");
		}
		int nameNumber = distributionPointName.getDistributionPointNameNumber();
		// A fullName choice has no RDN, so null is returned rather than casting the wrong module
		// type.
		if (nameNumber != TYPE_RDN)
			return null;
		DASN1Module module = distributionPointName.getDistributionPointName();
		return new DRelativeDistinguishedName((DRelativeDistinguishedNameModule) module);
	}

    /**
     * DistributionPointName の種別を返します。
     * @return DistributionPointName の種別
     */
	public int getPointType() {
		if (distributionPointName == null) {
			throw new DIllegalArgumentException(
				"Nameに不正な値がセットされています");

        }
        return distributionPointName.getDistributionPointNameNumber();
    }
}
