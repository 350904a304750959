package jp.or.talberel.ebidfw.common.utility.crypto;

/**
 * 証明書失効リスト処理例外クラス<br>
 * 証明書が失効している場合、及び失効リストの検証に失敗した場合にスローします。
 */
public class EbEncryptionCRLException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * 例外をスローする証明書失効リスト処理例外クラス<br>
     *
     * @param message メッセージ
     */
    public EbEncryptionCRLException(String message) {
        super(message);
    }

    /**
     * 例外をスローする証明書失効リスト処理例外クラス<br>
     *
     * @param message メッセージ
     * @param cause 例外
     */
    public EbEncryptionCRLException(String message, Throwable cause) {
        super(message, cause);
    }

}
