package jp.or.talberel.ebidfw.common.utility.crypto;

/**
 * ログイン失敗例外クラス<br>
 * PINが未入力又は誤っている場合にスローします。
 */
public class EbEncryptionLoginFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 例外をスローするログイン失敗例外クラス<br>
     *
     * @param message メッセージ
     * @param cause 例外
     */
    public EbEncryptionLoginFailedException(String message, Throwable cause) {
        super(message, cause);
    }

}
