/*
 * Holds a certificate chain as two parallel lists, the JDK certificates and their issuer DN
 * strings. The lists are filled from PKCS#7 bytes by the decoding constructor or one certificate
 * at a time through addCertificate. getCertificate reads the issuer list to pick the end entity
 * without checking signatures, and getP7C re-encodes the list. Index i of one list always
 * describes index i of the other.
 */
package jp.co.seldevex.bf.wrapper.x509;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertPath;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.seldevex.bf.wrapper.utils.LogWriter;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**<p>
 * 証明書チェーンクラス.
 *
 */
final class CertificateChainImpl implements ICertificateChain {

	/** X509Certificateのリスト. */
	private List certPathList;

	/** 発行者DNのリスト. */
	private List issuerDNList;

	/**
	 * コンストラクタ.
	 */
	CertificateChainImpl() {
		this.certPathList = new ArrayList();
		this.issuerDNList = new ArrayList();
	}

	/**
	 * コンストラクタ.
	 *
	 * @param bytes 証明書チェーンデータ
	 *
	 * @throws CoderException 証明書チェーンデータが不正の場合
	 * @throws ASN1Exception ASN1エラーが発生した場合
	 */
	CertificateChainImpl(byte[] bytes)
	throws CoderException, ASN1Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		List pathList = null;
		try {
			java.security.cert.CertificateFactory cf
				= java.security.cert.CertificateFactory.getInstance(
						  "X.509"
						, "SUN");
			// Decodes the bytes as a PKCS#7 certificate path with the named provider; decoding
			// errors and a missing provider are logged and rethrown as CoderException.
			CertPath certPath = cf.generateCertPath(bis, "PKCS7");
			pathList = certPath.getCertificates();
		} catch (java.security.cert.CertificateException e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(getClass(), e);
			throw new CoderException(e);
		} catch (NoSuchProviderException e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(getClass(), e);
			throw new CoderException(e);

		} finally {
			// Closes the stream on every path; a close failure is only logged, so it cannot mask
			// the result or the original exception.
			if (bis != null)
				try {
					bis.close();
				} catch (IOException e) {
					LogWriter writer = LogWriter.getInstance();
					writer.writeLog(getClass(), e);
				}
		}
		// The lists are built only after decoding succeeds, copying the certificates in path order
		// with each issuer DN alongside.
		this.certPathList = new ArrayList();
		this.issuerDNList = new ArrayList();
		for (Iterator it = pathList.iterator(); it.hasNext();) {
			X509Certificate cert = (X509Certificate) it.next();
			this.certPathList.add(cert);
			this.issuerDNList.add(cert.getIssuerDN().getName());
		}
    }

	/**
	 * {@inheritDoc}
	 */
	public void addCertificate(IX509Certificate cert) {
		// Appends to both lists together to keep them aligned.
		X509Certificate x509Cert = cert.getX509Certificate();
		this.certPathList.add(x509Cert);
		this.issuerDNList.add(cert.getIssuerDN().getName());
	}

	/**
	 * {@inheritDoc}
	 *
	 * 他の証明書の発行者になっていない最初の証明書をEEとして返す.
	 * 該当する証明書がない場合はリストの先頭の証明書を返す.
     */
	public IX509Certificate getCertificate() {
		if (this.certPathList.size() == 0) {
			throw new ArrayIndexOutOfBoundsException(
					"\u8a3c\u660e\u66f8\u30c1\u30a7\u30fc\u30f3\u306b\u8a3c\u660e\u66f8\u304c\u4e00\u3064\u3082\u3042\u308a\u307e\u305b\u3093\u3002");
		}
		X509Certificate cert = null;
		// Takes the first certificate whose subject DN is in no issuer DN. For [root: subject R,
		// issuer R; leaf: subject E, issuer R], the issuers are [R, R]; R is found but E is not,
		// so the leaf is returned.
		for (Iterator it = this.certPathList.iterator(); it.hasNext();) {
			X509Certificate listCert = (X509Certificate) it.next();
			if (!this.issuerDNList.contains(listCert.getSubjectDN().getName())) {
				cert = listCert;
				break;
			}
		}
		// When every subject is also an issuer, as with a lone self-signed certificate, the first
		// stored certificate is returned.
		if (cert == null) {
			cert = (X509Certificate) this.certPathList.get(0);
		}
		try {
			// CertificateFactory here is this package's wrapper, not the JDK class; if wrapping
			// fails, the error is logged and null is returned.
			CertificateFactory certFactory = CertificateFactory.getInstance();
			return (certFactory.generateCertificate(cert));
		} catch (CertificateException e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(getClass(), e);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IX509Certificate[] getCertificates() {
		List certList = new ArrayList();
		CertificateFactory certFactory = CertificateFactory.getInstance();
		for (Iterator it = this.certPathList.iterator(); it.hasNext();) {
			try {
				// A certificate that fails to wrap is logged and skipped, so the array can be
				// shorter than getNumberOfCerts.
				certList.add(certFactory.generateCertificate(
						    (X509Certificate) it.next()));
			} catch (CertificateException e) {
				LogWriter writer = LogWriter.getInstance();
				writer.writeLog(getClass(), e);
			}
		}

		IX509Certificate[] certs = new IX509Certificate[certList.size()];
		int i = 0;
		for (Iterator it = certList.iterator(); it.hasNext(); i++) {
			certs[i] = (IX509Certificate) it.next();
		}
	    return (certs);
    }

	/**
	 * {@inheritDoc}
	 */
	public int getNumberOfCerts() {
		return this.certPathList.size();
    }

	/**
	 * {@inheritDoc}
	 */
	public byte[] getP7C()
	throws NoSuchAlgorithmException, CoderException, ASN1Exception {
		try {
			java.security.cert.CertificateFactory cf
			    = java.security.cert.CertificateFactory.getInstance(
			    		  "X.509"
			    		, "SUN");
			// CertificateEncodingException is caught first because it extends
			// CertificateException. Both become a CoderException carrying only the message, while
			// a missing provider becomes NoSuchAlgorithmException.
			CertPath certPath = cf.generateCertPath(this.certPathList);
			return (certPath.getEncoded("PKCS7"));
		} catch (CertificateEncodingException e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(getClass(), e);
			throw new CoderException(e.getMessage());
		} catch (java.security.cert.CertificateException e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(getClass(), e);
			throw new CoderException(e.getMessage());
		} catch (NoSuchProviderException e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(getClass(), e);
			throw new NoSuchAlgorithmException(e.getMessage());
		}
    }
}
