// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.transporter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jpkiplus.pkcs7.CertificateChain;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;

/**
 * 証明書ファイルを読み込みます。
 */
public class FileTransporter {

    private final String path;

    /**
     * コンストラクタ。
     * @param path 証明書ファイルのパス
     */
    public FileTransporter(String path) {
        this.path = path;
    }

    /** ファイルの証明書1枚（DERまたはPEM）を読み込み、それだけを持つチェーンを返します。 */
    public CertificateChain getCert() throws IOException, ASN1Exception, CoderException {
        CertificateChain chain = new CertificateChain();
        chain.addCertificate(new JCRYPTO_X509Certificate(Files.readAllBytes(Paths.get(path))));
        return chain;
    }
}
