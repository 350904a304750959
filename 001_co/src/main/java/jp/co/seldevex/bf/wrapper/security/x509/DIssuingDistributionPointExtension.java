package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DIssuingDistributionPointModule;

/**
 * IssuingDistributionPoint X.509 CRL 拡張領域のラッパークラスです。
 */
public final class DIssuingDistributionPointExtension implements DX509Extension {
	/**
	 * issuingDistributionPoint
	 */
	private DIssuingDistributionPointModule point =
		new DIssuingDistributionPointModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DIssuingDistributionPointExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DIssuingDistributionPointExtensionの構築するための値が不正です。");
		}
		// isCritical is stored only after build returns.
		point.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.28";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "IssuingDistributionPoint";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * distributionPoint を返します。
	 * @return distributionPoint (ない場合 null)
	 */
	public DDistributionPointName getDistributionPoint() {
		if (point.getDistributionPointName() == null) {
			return null;
		}
		return new DDistributionPointName(point.getDistributionPointName());
	}

	/**
	 * onlyContainsUserCerts 値を返します。
	 * @return onlyContainsUserCerts 値 (未設定の場合、false)
	 */
	public boolean getOnlyContainsUserCerts() {
		return point.getOnlyContainsUserCerts().getValue();
	}

	/**
	 * onlyContainsCACerts 値を返します。
	 * @return onlyContainsCACerts 値 (未設定の場合、false)
	 */
	public boolean getOnlyContainsCACerts() {
		return point.getOnlyContainsCACerts().getValue();
	}
}
