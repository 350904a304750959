package jp.or.talberel.ebidfw.common.utility.crypto;

import java.security.cert.CertificateException;

/**
 * 証明書入出力例外クラス<br>
 */
public class EbCertificateIOException extends CertificateException {
    private static final long serialVersionUID = 1L;

    /**
     * 例外をスローする証明書入出力例外クラス<br>
     *
     * @param message メッセージ
     */
    public EbCertificateIOException(String message) {
        super(message);
    }

    /**
     * 例外をスローする証明書入出力例外クラス<br>
     *
     * @param message メッセージ
     * @param cause 例外
     */
    public EbCertificateIOException(String message, Throwable cause) {
        super(message, cause);
    }

}
