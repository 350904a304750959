package jp.co.seldevex.bf.wrapper.x509;

import java.io.IOException;

import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * ファイル転送オブジェクト.
 *
 */
public interface IFileTransporter {

	/**
	 * 指定されたファイルを ICertificateChain として返す.
	 *
	 * @return 証明書チェーン
	 *
	 * @throws IOException ファイルのI/Oエラーの場合
	 * @throws ASN1Exception エンコーディングエラーの場合
	 * @throws CoderException デコーディングエラーの場合
	 */
	ICertificateChain getCert() throws IOException,
	        ASN1Exception, CoderException;
}
