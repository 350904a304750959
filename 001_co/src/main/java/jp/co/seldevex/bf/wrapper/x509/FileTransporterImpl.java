/*
 * Reads the certificate file named at construction and returns it as a single-certificate
 * ICertificateChain. getCert first checks the name and that the file exists. It then decodes the
 * file with the JDK X.509 factory, requires exactly one certificate, wraps it through this
 * package's CertificateFactory and adds it to a fresh chain.
 */
package jp.co.seldevex.bf.wrapper.x509;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * ファイル転送オブジェクト.
 *
 */
final class FileTransporterImpl implements IFileTransporter {

	/** ファイル転送のファイル名. */
	private String filename;

    /**
     * コンストラクタ.
     *
     * @param filename ファイルのパス
     */
	FileTransporterImpl(String filename) {
		this.filename = filename;
	}
	/**
	 * {@inheritDoc}
	 */
	public ICertificateChain getCert()
    throws IOException, ASN1Exception, CoderException{

		// ファイルの存在チェック
		if (this.filename == null) {
			// A null name is rejected with NullPointerException and a nonexistent path with
			// FileNotFoundException, both before any stream is opened.
			throw new java.lang.NullPointerException(
					"\u30d5\u30a1\u30a4\u30eb\u540d\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002");
		}
		File file = new File(this.filename);
		if (!file.exists()) {
			throw new FileNotFoundException(
			this.filename + "\u306f\u5b58\u5728\u3057\u307e\u305b\u3093.");
		}
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		ICertificateChain chain = CertificateChainFactory
				.createCertificateChainInstance();
		try {

			//  証明書ファイルを読み込み、証明書情報に変換する
			fis = new FileInputStream(this.filename);
			bis = new BufferedInputStream(fis);

			java.security.cert.CertificateFactory factory = java.security.cert.CertificateFactory.getInstance(
					 "X.509"
					, "SUN");

			Collection certs = factory.generateCertificates(bis);
			// Zero certificates and more than one both end in a CoderException with the same
			// message, so a file holding a whole chain is refused.
			if (certs.size() == 0) {
				throw new CoderException(
						"\u8a3c\u660e\u66f8\u30d5\u30a1\u30a4\u30eb\u3067\u306f\u3042\u308a\u307e\u305b\u3093");
			} else if (certs.size() > 1) {
				throw new CoderException(
						"\u8a3c\u660e\u66f8\u30d5\u30a1\u30a4\u30eb\u3067\u306f\u3042\u308a\u307e\u305b\u3093");
			}

			final Iterator it = certs.iterator();
			if (it.hasNext()) {
				X509Certificate cert = (X509Certificate) it.next();
				chain.addCertificate(CertificateFactory.getInstance().generateCertificate(
						cert));
			}
		} catch (CertificateException e) {
			// Parse errors and a missing provider become CoderException; the finally block still
			// closes both streams, the buffered one first.
			throw new CoderException(e);
		} catch (NoSuchProviderException e) {
			throw new CoderException(e);
		} finally {
			if (bis != null) {
				bis.close();
			}
			if (fis != null) {
				fis.close();
			}
		}
        return chain;
	}
}
