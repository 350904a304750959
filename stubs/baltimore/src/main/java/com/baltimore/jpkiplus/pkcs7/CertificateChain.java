// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.pkcs7;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;

/**
 * 証明書の並び（PKCS#7 certs-only）です。証明書は追加した順に保持します。
 */
public class CertificateChain {

    private final List<JCRYPTO_X509Certificate> certs = new ArrayList<JCRYPTO_X509Certificate>();

    /** 空のチェーンを作成します。 */
    public CertificateChain() {
    }

    /** 証明書を末尾に追加します。 */
    public void addCertificate(JCRYPTO_X509Certificate cert) {
        certs.add(cert);
    }

    /** 証明書を追加した順に返します。 */
    public JCRYPTO_X509Certificate[] getCertificates() {
        return certs.toArray(new JCRYPTO_X509Certificate[0]);
    }

    /** 証明書の数を返します。 */
    public int getNumberOfCerts() {
        return certs.size();
    }

    /** 先頭の証明書を返します。 */
    public JCRYPTO_X509Certificate getCertificate() throws GeneralSecurityException {
        return certs.get(0);
    }

    /**
     * PKCS#7 certs-only SignedData（DERまたはPEM）を読み込みます。
     * @param p7c .p7c/.p7bファイルの内容
     */
    public static CertificateChain fromP7C(byte[] p7c) throws GeneralSecurityException, ASN1Exception, CoderException {
        CertificateChain chain = new CertificateChain();
        for (Certificate cert : CertificateFactory.getInstance("X.509", "SUN").generateCertificates(new ByteArrayInputStream(p7c))) {
            chain.addCertificate(new JCRYPTO_X509Certificate(cert.getEncoded()));
        }
        return chain;
    }

    /**
     * チェーンをPKCS#7 certs-only SignedData（DER）で返します。
     * @param chain 証明書チェーン
     */
    public static byte[] getP7C(CertificateChain chain) throws GeneralSecurityException {
        return CertificateFactory.getInstance("X.509", "SUN").generateCertPath(chain.certs).getEncoded("PKCS7");
    }
}
