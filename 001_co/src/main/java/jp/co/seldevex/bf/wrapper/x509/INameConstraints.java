package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralSubTrees;

/**
 * 名前制約インターフェース.
 *
 */
public interface INameConstraints {

	/**
	 * Criticalが設定されるかどうかを返します（Issuer証明書用）
	 *
	 * @return 設定される場合true、設定されない場合false
	 */
	boolean isCritical();

	/**
	 * ASN.1フィールドpermittedSubtrees
	 * に含まれるGeneralSubtreesを取得し、IGeneralSubTrees として返す.
	 *
	 * @return permittedSubtrees の IGeneralSubTrees
	 */
	IGeneralSubTrees getPermittedSubtrees();

	/**
	 * ASN.1フィールドexcludedSubtrees
	 * に含まれるGeneralSubtreesを取得し、IGeneralSubTrees として返す.
	 *
	 * @return excludedSubtrees の IGeneralSubTrees
	 */
	IGeneralSubTrees getExcludedSubtrees();
}
