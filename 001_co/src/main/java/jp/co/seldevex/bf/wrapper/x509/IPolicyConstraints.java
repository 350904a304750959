package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;

/**
 * ポリシ制約インターフェース.
 *
 */
public interface IPolicyConstraints {

	/**
	 * ASN.1フィールドrequireExplicitPolicyを整数値で返す.<br>
	 * 値を取得できなかった場合は-1を返す.
	 *
	 * @return ASN.1フィールドrequireExplicitPolicy
	 *
	 * @throws ASN1Exception ASN1エラーが発生した場合
	 * @throws CoderException Decodeエラーが発生した場合
	 * @throws ExtensionsException 拡張フィールドエラーが発生した場合
	 */
	int getRequireExplicitPolicy()
	throws ASN1Exception, CoderException, ExtensionsException;

	/**
	 * ASN.1フィールドinhibitPolicyMappingを整数値で返す.<br>
	 * 値を取得できなかった場合は-1を返す.
	 *
	 * @return ASN.1フィールドinhibitPolicyMapping
	 *
	 * @throws ASN1Exception ASN1エラーが発生した場合
	 * @throws CoderException Decodeエラーが発生した場合
	 * @throws ExtensionsException 拡張フィールドエラーが発生した場合
	 */
	int getInhibitPolicyMapping()
	throws ASN1Exception, CoderException, ExtensionsException;
}
