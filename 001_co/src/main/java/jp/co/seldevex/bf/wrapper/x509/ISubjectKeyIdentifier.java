package jp.co.seldevex.bf.wrapper.x509;

/**
 * 証明書所持者の公開鍵識別子インターフェース.
 *
 */
public interface ISubjectKeyIdentifier {

	/**
	 * 公開鍵からSHA1に従って生成された証明書所持者公開鍵識別子
	 * を返す.<br>
	 * 当フィールドが無い場合は null を返す.<br>
	 *
	 * @return 証明書所持者公開鍵識別子
	 */
	byte[] getKeyIdentifier();
}
