// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.provider;

import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509CRL;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * X.509 証明書ファクトリです。SUN プロバイダで読み込み、JCRYPTO_X509Certificate・
 * JCRYPTO_X509CRL として返します。
 */
public class JCRYPTO_CertificateFactory extends CertificateFactorySpi {

    /** 読込みに使う SUN の証明書ファクトリ（プロバイダ名を指定しないと自分自身が選ばれる） */
    private final CertificateFactory sun;

    /**
     * 証明書ファクトリを生成します。
     *
     * @throws GeneralSecurityException SUN の証明書ファクトリを取得できない場合
     */
    public JCRYPTO_CertificateFactory() throws GeneralSecurityException {
        sun = CertificateFactory.getInstance("X.509", "SUN");
    }

    public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
        return toJcrypto(sun.generateCertificate(in));
    }

    public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
        return toJcrypto(sun.generateCertificates(in));
    }

    public CRL engineGenerateCRL(InputStream in) throws CRLException {
        return toJcrypto(sun.generateCRL(in));
    }

    public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException {
        List<CRL> list = new ArrayList<>();
        for (CRL crl : sun.generateCRLs(in)) {
            list.add(toJcrypto(crl));
        }
        return list;
    }

    public CertPath engineGenerateCertPath(InputStream in) throws CertificateException {
        return sun.generateCertPath(toJcrypto(sun.generateCertPath(in).getCertificates()));
    }

    public CertPath engineGenerateCertPath(InputStream in, String encoding) throws CertificateException {
        return sun.generateCertPath(toJcrypto(sun.generateCertPath(in, encoding).getCertificates()));
    }

    public CertPath engineGenerateCertPath(List<? extends Certificate> certificates) throws CertificateException {
        return sun.generateCertPath(certificates);
    }

    /** 証明書を JCRYPTO_X509Certificate として返します。 */
    private static Certificate toJcrypto(Certificate cert) throws CertificateException {
        try {
            return new JCRYPTO_X509Certificate(cert.getEncoded());
        } catch (JCRYPTOException e) {
            throw new CertificateException(e.getMessage(), e);
        }
    }

    /** 証明書の並びを JCRYPTO_X509Certificate の並びとして返します。 */
    private static List<Certificate> toJcrypto(Collection<? extends Certificate> certs) throws CertificateException {
        List<Certificate> list = new ArrayList<>();
        for (Certificate cert : certs) {
            list.add(toJcrypto(cert));
        }
        return list;
    }

    /** 失効リストを JCRYPTO_X509CRL として返します。 */
    private static CRL toJcrypto(CRL crl) throws CRLException {
        try {
            return new JCRYPTO_X509CRL(((X509CRL)crl).getEncoded());
        } catch (JCRYPTOException e) {
            throw new CRLException(e.getMessage(), e);
        }
    }

}
