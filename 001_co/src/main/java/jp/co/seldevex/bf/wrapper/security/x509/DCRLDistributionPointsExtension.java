package jp.co.seldevex.bf.wrapper.security.x509;

import java.util.Iterator;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DCRLDistributionPointsModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DDistributionPointModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCertificateException;

/**
 * CRLDistributionPoints X.509 拡張領域のラッパークラスです。
 */
public final class DCRLDistributionPointsExtension implements DX509Extension {
	/**
	 * distributionPoints
	 */
	private DCRLDistributionPointsModule points =
		new DCRLDistributionPointsModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DCRLDistributionPointsExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// Null input is rejected before build, so the module is only built from a real ASN.1
		// object.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DCRLDistributionPointsExtensionの構築するための値が不正です。");
		}
		points.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.31";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "CRLDistributionPoints";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * distributionPoint の個数を返します。
	 * @return distributionPoint の個数
	 */
	public int getPointCount() {
		return points.getLength();
	}

	/**
	 * 指定されたインデクスの distributionPoint の Name を返します。
	 * @param index インデクス
	 * @return Name (ない場合 null)
	 */
	public DDistributionPointName getPointName(int index) {
		// An out-of-range index, e.g. -1 or exactly getPointCount(), throws; a point that exists
		// but carries no distributionPoint name gives null.
		if (index < 0 || index >= this.getPointCount()) {
			throw new DIllegalArgumentException(
				"指定されたDistributionPointNameは存在しません");
		} else if (points.getDistributionPoint(index).getDistributionPointName()
			== null) {
			return null;
		}
		return new DDistributionPointName(
				points.getDistributionPoint(index).getDistributionPointName());
	}

	/**
	 * 指定されたインデクスの cRLIssuer 値を返します。
	 * @param index インデクス
	 * @return cRLIssuer 値 (ない場合 empty)
	 */
	public DGeneralName[] getCRLIssuer(int index) {
		// A null point from the module yields an empty array instead of an exception.
		DDistributionPointModule dpm = points.getDistributionPoint(index);
		if (dpm == null) {
			return new DGeneralName[0];
		}
		Iterator it = dpm.getCRLIssuers();
		// The array is sized by getCRLIssuerCount and filled from the iterator, so the two must
		// agree; e.g. a count of 2 fills slots 0 and 1.
		DGeneralName[] issuers = new DGeneralName[dpm.getCRLIssuerCount()];
		int count = 0;
		while (it.hasNext()) {
			issuers[count++] = new DGeneralName((DGeneralNameModule) it.next());
		}
		return issuers;
	}

    /**
     * 配布ポイント取得タイプを返します。GeneralNameかRDNで返します。
     * @param index インデックス
     * @return 配布ポイント取得タイプ
     * @throws DCertificateException rfc3280違反の場合
     */
    public String getPointLocatorType(int index) throws DCertificateException {
        DDistributionPointModule dpm = points.getDistributionPoint(index);
        // The name's choice number selects the result: TYPE_URI (fullName) maps to "GeneralName",
        // TYPE_RDN to "RDN", and any other number leaves null.
        int type = dpm.getDistributionPointName().getDistributionPointNameNumber();
        String strtype = null;
        switch (type) {
            case DDistributionPointName.TYPE_URI:
                strtype = "GeneralName";
                break;
            case DDistributionPointName.TYPE_RDN:
                // More than one cRLIssuer combined with an RDN name is rejected as an rfc3280
                // violation, e.g. two issuers throw DCertificateException, while zero or one
                // issuer returns "RDN".
                if (dpm.getCRLIssuerCount() > 1) { 
                    throw new DCertificateException("rfc3280違反の証明書です。CRL発行者名(CRLIssuer)が複数あるにも関わらず、配布ポイントがRDNで指定されています。");
                } else {
                    strtype = "RDN";
                }
                break;
            default:
                break;
        }
        return strtype;
    }
}
