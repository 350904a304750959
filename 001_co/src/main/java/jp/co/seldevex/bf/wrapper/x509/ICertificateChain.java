package jp.co.seldevex.bf.wrapper.x509;

import java.security.NoSuchAlgorithmException;

import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * 証明書チェーンインターフェース.
 *
 */
public interface ICertificateChain {

	/**
	 * 証明書の個数を返す.
	 *
	 * @return 証明書の個数
	 */
	int getNumberOfCerts();

	/**
	 * 証明書の論理的なチェーンを判断して、EEを返す.<br>
	 * この処理は暗号アルゴリズムの処理はなく、パス構築処理も発生しない.<br>
	 * 証明書が一つもない場合は ArrayIndexOutOfBoundsException が発生する.
     * @return 証明書
     *
	 */
    IX509Certificate getCertificate();

	/**
	 * 証明書を追加する.
	 *
	 * @param cert X509証明書
	 */
	void addCertificate(IX509Certificate cert);

	/**
	 * 全ての証明書を含む証明書列を返す.
	 *
	 * @return 証明書の配列
	 */
	IX509Certificate[] getCertificates();

	/**
	 * 証明書チェーンをP7C形式にエンコードしたものをbyteデータとして返す.
	 *
	 * @return 証明書バイトデータ
	 *
	 * @throws NoSuchAlgorithmException 暗号アルゴリズムがない場合
	 * @throws CoderException エンコーディングエラーの場合
	 * @throws ASN1Exception 値異常の場合
	 */
	byte[] getP7C() throws NoSuchAlgorithmException, CoderException,
			ASN1Exception;
}
