package jp.or.talberel.ebidfw.common.utility.crypto;

/**
 * 証明書パス処理例外クラス<br>
 */
public class EbCertPathException extends EbEncryptionCRLException {
    /**
     * Keep this value fixed, since changing it stops previously serialized instances of this
     * exception from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 例外をスローする証明書パス処理例外クラス<br>
     *
     * @param message メッセージ
     */
    public EbCertPathException(String message) {
        super(message);
    }

    /**
     * 例外をスローする証明書パス処理例外クラス<br>
     *
     * @param message メッセージ
     * @param cause 例外
     */
    public EbCertPathException(String message, Throwable cause) {
        super(message, cause);
    }

}
