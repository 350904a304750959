package jp.co.seldevex.bf.wrapper.security.x509;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DAuthorityKeyIdentifierModule;

/**
 * AuthorityKeyIdentifierExtension X.509 拡張領域のラッパークラスです。
 */
public final class DAuthorityKeyIdentifierExtension implements DX509Extension {
	/**
	 * AuthorityKeyIdentifier
	 */
	private DAuthorityKeyIdentifierModule authKeyIdentifier =
		new DAuthorityKeyIdentifierModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DAuthorityKeyIdentifierExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null object is rejected before build, so build is only ever called with a non-null
		// object.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DAuthorityKeyIdentifierExtensionの構築するための値が不正です。");
		}
		this.authKeyIdentifier.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.35";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "AuthorityKeyIdentifier";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * AuthorityKeyIdentifierの値を返します。
	 * @return AuthorityKeyIdentifierの値(DER 値)
	 */
	public byte[] getKeyId() {
		// An absent keyIdentifier yields a zero-length array rather than null, so callers can test
		// for length 0.
		if (authKeyIdentifier.getKeyIdentifier() == null) {
			return new byte[0];
		}
		return authKeyIdentifier.getKeyIdentifier().getBytes();
	}

	/**
	 * authorityCertIssuer の値を返します。
	 * @return Iterator GeneralName 値
	 */
	public Iterator getAuthorityCertIssuer() {
		// Copies the module's issuers into a new Vector, so removing through the returned iterator
		// changes only that copy.
		Vector vec = new Vector();
		Iterator it;
		it = authKeyIdentifier.getAuthorityCertIssuers();
		while (it.hasNext()) {
			vec.addElement(it.next());
		}
		return vec.iterator();
	}

	/**
	 * authorityCertSerialNumberの値を返します。
	 * @return シリアル番号
	 */
	public BigInteger getAuthorityCertSN() {
		// Unlike getKeyId, a missing serial number returns null instead of an empty value.
		if (this.authKeyIdentifier.getAuthorityCertSerialNumber() == null) {
			return null;
		}

		return authKeyIdentifier.getAuthorityCertSerialNumber().bigIntegerValue();
	}
}
