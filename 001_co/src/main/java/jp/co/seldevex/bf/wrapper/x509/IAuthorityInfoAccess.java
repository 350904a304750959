package jp.co.seldevex.bf.wrapper.x509;

/**
 * 認証局アクセスインターフェース.
 *
 */
public interface IAuthorityInfoAccess {

	/**
	 * AccessDescriptionの個数を返す.
	 *
	 * @return AccessDescriptionの個数
	 */
	int getNumberAccessDescription();
}
