/*
 * Wraps a CRL issuing distribution point extension and exposes its full distribution point names
 * and its two scope flags through IIssuingDistributionPoint. Each method reads the wrapped
 * extension on every call and caches nothing, so the wrapper always shows what the extension
 * object currently returns.
 */
package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.security.x509.DDistributionPointName;
import jp.co.seldevex.bf.wrapper.security.x509.DGeneralName;
import jp.co.seldevex.bf.wrapper.security.x509.DIssuingDistributionPointExtension;
import jp.co.seldevex.bf.wrapper.x509.utils.GeneralNamesImpl;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;

/**
 * CRLの発行配布ポイント(IssuingDistributionPoint）の情報を受け渡しするクラス。<br>
 */
final class IssuingDistributionPointImpl implements IIssuingDistributionPoint {
	/**
	 * Set only by the constructor and dereferenced by all three getters, so it must be non-null.
	 */
	private DIssuingDistributionPointExtension issuingDistributionPoint;

	/**
	 * コンストラクタ。
	 * 
	 * @param issuingDistributionPoint
	 *            発行配布ポイント拡張の情報。
	 */

	public IssuingDistributionPointImpl(DIssuingDistributionPointExtension issuingDistributionPoint) {
		this.issuingDistributionPoint = issuingDistributionPoint;
	}

	/**
	 * 配布ポイント名 
	 * (IIssuingDistributionPointのdistributionPoint拡張領域の DistributionPointName)
	 * の情報を取得する。
	 * @return 配布ポイント名 となるIGeneralNamesインスタンス。<br>
	 * （存在しない場合はnull）
	 */
	@Override
	public IGeneralNames getDistributionPointName() {

		// Only the full-name form of the distribution point is read; if the point itself is
		// absent, the method returns before any names are touched.
		DDistributionPointName distributionPointName = issuingDistributionPoint.getDistributionPoint();
		if (distributionPointName == null) {
			// 「distributionPointName」が存在しない場合はnullを返す。
			return null;
		}

		// フルネームから情報を取得する。
		DGeneralName[] generalName = distributionPointName.getPointFullName();
		// An empty full-name array is also reported as null, so callers see a single null case
		// whether the point or its names are missing, and never get an empty IGeneralNames.
		if (generalName.length == 0) {
			return null;
		}

		return new GeneralNamesImpl(generalName);
	}

	/**
	 * この配布ポイント名が認証局証明書のみを保持することを示す「boolean」型の情報を取得する。<br>
	 * （IIssuingDistributionPointのonlyContainsCACerts拡張領域の値）<br>
	 * この配布ポイント名が認証局証明書のみを保持する場合 = "True"。
	 * @return この配布ポイント名が認証局証明書のみを保持することを示す「boolean」型の情報。
	 */
	@Override
	public boolean getOnlyContainsCACerts() {
		return issuingDistributionPoint.getOnlyContainsCACerts();
	}

	/**
	 * この配布ポイント名がエンドエンティティ証明書のみを保持することを示す「boolean」型の情報を取得する。<br>
	 * （IIssuingDistributionPointのonlyContainsUserCerts拡張領域の値）<br>
	 * この配布ポイント名がエンドエンティティ証明書のみを保持する場合 = "True"。
	 * @return この配布ポイント名がエンドエンティティ証明書のみを保持することを示す「boolean」型の情報。
	 */
	@Override
	public boolean getOnlyContainsUserCerts() {
		return issuingDistributionPoint.getOnlyContainsUserCerts();
	}

}
