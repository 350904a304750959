/*
 * Wraps an AuthorityInfoAccess extension object and exposes only its access-description count
 * through IAuthorityInfoAccess.
 */
package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.security.x509.DAuthorityInfoAccessExtension;

/**
 * 認証局アクセスインターフェース.
 *
 */
final class AuthorityInfoAccessImpl implements IAuthorityInfoAccess {

	/** AuthorityInfoAccess拡張情報. */
	private DAuthorityInfoAccessExtension authorityInfoAccess;

	/**
	 * コンストラクタ.
	 *
	 * @param authorityInfoAccess AuthorityInfoAccess拡張情報
	 */
	public AuthorityInfoAccessImpl(DAuthorityInfoAccessExtension authorityInfoAccess) {
		this.authorityInfoAccess = authorityInfoAccess;
	}
	/**
	 * {@inheritDoc}
	 */
	public int getNumberAccessDescription() {
		// Delegates to the wrapped extension's count; if the constructor was given null, this call
		// throws NullPointerException.
		return this.authorityInfoAccess.getAIACount();
	}
}
