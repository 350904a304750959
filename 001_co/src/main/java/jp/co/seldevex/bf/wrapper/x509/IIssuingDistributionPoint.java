package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;

/**
 * 配布ポイントインターフェース.
 *
 */
public interface IIssuingDistributionPoint {

	/**
	 * 配布ポイントを取得し、その DistributionPointName フィールドを返す.
	 * ただし、フィールドがOrgNameの形式でない場合やURLの場合は null を返す.
	 *
	 * @return 配布ポイントのDistributionPointNameのGeneralNames
	 */
	IGeneralNames getDistributionPointName();

	/**
	 * onlyContainsCACertsの値を返す.
	 * 値がない場合はfalseを返す.
	 *
	 * @return onlyContainsCACertsの値(true or false)
	 */
	boolean getOnlyContainsCACerts();

	/**
	 * onlyContainsUserCertsの値を返す.
	 * 値がない場合はfalseを返す.
	 *
	 * @return onlyContainsUserCertsの値(true or false)
	 */
	boolean getOnlyContainsUserCerts();
}
