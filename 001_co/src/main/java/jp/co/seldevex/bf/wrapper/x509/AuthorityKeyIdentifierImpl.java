/*
 * Adapts an authority key identifier extension to IAuthorityKeyIdentifier. The serial number
 * passes straight through, while an empty issuer list or an empty key identifier is turned into
 * null instead of an empty wrapper or array.
 */
package jp.co.seldevex.bf.wrapper.x509;

import java.math.BigInteger;
import java.util.Iterator;

import jp.co.seldevex.bf.wrapper.security.x509.DAuthorityKeyIdentifierExtension;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.seldevex.bf.wrapper.x509.utils.GeneralNamesImpl;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;

/**
 * 認証局鍵識別子インターフェース.
 *
 */
final class AuthorityKeyIdentifierImpl implements IAuthorityKeyIdentifier {

	/** 認証局鍵識別子拡張情報. */
	private DAuthorityKeyIdentifierExtension authorityKeyIdentifier;

	/**
	 * コンストラクタ.
	 *
	 * @param authorityKeyIdentifier 認証局鍵識別子拡張情報
	 */
	public AuthorityKeyIdentifierImpl(DAuthorityKeyIdentifierExtension authorityKeyIdentifier) {
		this.authorityKeyIdentifier = authorityKeyIdentifier;
	}

	/**
	 * {@inheritDoc}
	 */
	public BigInteger getAuthorityCertSN() throws JCRYPTOException {
		return this.authorityKeyIdentifier.getAuthorityCertSN();
	}

	/**
	 * {@inheritDoc}
	 */
	public IGeneralNames getCertIssuer() {
		// The extension yields issuer names as an iterator, which is handed to GeneralNamesImpl
		// only after hasNext confirms at least one entry.
		Iterator itAuthorityCertIssuer = this.authorityKeyIdentifier.getAuthorityCertIssuer();

		if(itAuthorityCertIssuer.hasNext())
			return new GeneralNamesImpl(itAuthorityCertIssuer);

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] getKeyIdentifier() {

		// A zero-length key identifier counts as absent, so callers get null rather than an empty
		// array; the array is fetched a second time for the return.
		if (this.authorityKeyIdentifier.getKeyId().length == 0) {
			return null;
		} else {
			return this.authorityKeyIdentifier.getKeyId();
		}
	}
}
