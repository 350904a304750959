package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * 証明書チェーンのファクトリークラス.
 *
 */
public class CertificateChainFactory {

	/** 自身のインスタンス. */
	static private CertificateChainFactory factory = null;

	/**
	 * コンストラクタ.<br>
	 * 当クラスのインスタンスをクラス外で生成するのは禁ずる.
	 */
	CertificateChainFactory() {
	}

	/**
	 * ICertificateChainを生成します.
	 *
	 * @return 証明書チェーンインターフェース
	 */
	public synchronized static ICertificateChain
	createCertificateChainInstance() {
		if (factory == null) {
			factory = new CertificateChainFactory();
		}
		return factory.createInstance();
	}

	/**
	 * P7Bデータから証明書情報を生成します.
	 *
     * @param p7c バイナリデータ
     *
	 * @return ICertificateChain
	 *
	 * @throws CoderException 証明書のデコードに失敗した場合
	 * @throws ASN1Exception 証明書の値異常の場合
	 */
	public synchronized static ICertificateChain
	createCertificateChainInstance(
			byte[] p7c)
	throws CoderException, ASN1Exception {
		if (factory == null) {
			factory = new CertificateChainFactory();
		}
		return factory.createInstance(p7c);
	}

	/**
	 * ICertificateChainを生成します.
	 *
	 * @return ICertificateChain
	 */
	ICertificateChain createInstance() {
		return new CertificateChainImpl();
	}

	/**
	 * P7Bデータから証明書情報を生成します.
	 *
     * @param p7c バイナリデータ
     *
	 * @return ICertificateChain
	 *
	 * @throws CoderException 証明書のデコードに失敗した場合
	 * @throws ASN1Exception 証明書の値異常の場合
	 */
	ICertificateChain createInstance(byte[] p7c)
	throws CoderException, ASN1Exception {
		return new CertificateChainImpl(p7c);
	}
}
