/*
 * Wraps a subject key identifier extension and returns its key ID bytes, mapping an empty
 * identifier to null.
 */
package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.security.x509.DSubjectKeyIdentifierExtension;

/**
 * サブジェクト公開鍵識別子の情報を受け渡しするクラス。<br>
 */
final class SubjectKeyIdentifierImpl implements ISubjectKeyIdentifier {
	private DSubjectKeyIdentifierExtension subjectKeyIdentifier;

	/**
	 * コンストラクタ。<br>
	 * @param subjectKeyIdentifier
	 *            サブジェクト公開鍵識別子のクラス。
	 */

	public SubjectKeyIdentifierImpl(DSubjectKeyIdentifierExtension subjectKeyIdentifier) {
		this.subjectKeyIdentifier = subjectKeyIdentifier;
	}

	/**
	 * 公開鍵識別子を取得する。<br>
	 * @return 公開鍵識別子、ない場合においてはnull。
	 */
	@Override
	public byte[] getKeyIdentifier() {
		// A zero-length key ID yields null; otherwise the result of a second getKeyId call is
		// returned.
		if(subjectKeyIdentifier.getKeyId().length == 0) {
			return null;
		}
		return subjectKeyIdentifier.getKeyId();
	}
}
