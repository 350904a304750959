package jp.co.seldevex.bf.wrapper.x509;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * X509証明書、証明書失効リスト、相互認証証明書のファクトリークラス.
 *
 * このクラスのインスタンスは一つだけ生成される.
 *
 */
public class CertificateFactory {

	/** 証明書のインスタンス. */
	private static CertificateFactory factory = null;

	/**
	 * コンストラクタ.<br>
	 * 当クラスのインスタンスをクラス外で生成することは禁ずる.
	 */
	CertificateFactory() {
	}

	/**
     * 証明書ファクトリーを生成します.
     *
     * @return 証明書ファクトリー
	 */
	public synchronized static CertificateFactory getInstance() {
		if (factory == null)
			factory = new CertificateFactory();
		 return factory;
    }

	/**
     * 証明書を生成します.<br>
     *
     * @param bytes バイナリデータ
     *
     * @return 証明書のインタフェース
     *
     * @throws ASN1Exception ASN.1フォーマットが不正の場合
     * @throws CoderException デコード異常が発生する場合
	 */
	public IX509Certificate generateCertificate(byte[] bytes)
	throws ASN1Exception, CoderException {

		return new X509CertificateImpl(bytes);
    }

	/**
     * 証明書を生成します.<br>
     *
     * @param cert 証明書
     *
     * @return 証明書のインタフェース
     *
     * @throws CertificateException 証明書エラーが発生した場合
	 */
	public IX509Certificate generateCertificate(X509Certificate cert)
	    throws CertificateException {

	return new X509CertificateImpl(cert);
   }

	/**
     * 証明書失効リストを生成します.
     *
     * @param bytes バイナリデータ
     *
     * @return 証明書失効リストのインタフェース
     *
     * @throws ASN1Exception ASN1エラーが発生した場合
     * @throws CoderException デコードエラーが発生した場合
	 */
	public IX509CRL generateCRL(byte[] bytes)
	throws ASN1Exception, CoderException {

		return new X509CRLImpl(bytes);
    }

	/**
     * 相互認証証明書を生成します.
     *
     * @param bytes バイナリデータ
     *
     * @return 相互認証証明書
     *
     * @throws ASN1Exception ASN1エラーが発生した場合
     * @throws CoderException デコードエラーが発生した場合
     * @throws CertificateException 証明書エラーが発生場合
	 */
	public IX509CrossCertificatePair generateCrossCertificatePair(byte[] bytes)
	throws ASN1Exception, CoderException, CertificateException {

		return new X509CrossCertificatePairImpl(bytes);
    }
}
