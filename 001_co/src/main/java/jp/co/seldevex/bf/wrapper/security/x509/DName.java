package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DNameModule;

/**
 * Name (識別名) のラッパークラスです。
 */
public final class DName {
	/**
	 * Name
	 */
	private DNameModule name = null;

	/**
	 * 新しいインスタンスを生成します。
	 * @param name Name モジュール
	 */
	protected DName(DNameModule name) {
		this.name = name;
	}

	/**
	 * RFC 2253 形式の識別名を返します。
	 * RDN を逆順 (最も詳細な RDN が先頭) に "," で連結します。例: CN=a,OU=b,O=c,C=JP
	 * @return 識別名 (RDN がない場合 "")
	 */
	public String toRString() {
		// Only the RDN order is reversed; the pairs inside a multi-valued RDN keep their encoded
		// order. Every DN string of this package comes from here, so they all compare equal.
		StringBuffer buf = new StringBuffer();
		for (int i = name.getLength() - 1; i >= 0; i--) {
			DRelativeDistinguishedName rdn =
				new DRelativeDistinguishedName(name.getRelativeDistinguishedName(i));
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append(rdn.toEscapedString(false));
		}
		return buf.toString();
	}
}
