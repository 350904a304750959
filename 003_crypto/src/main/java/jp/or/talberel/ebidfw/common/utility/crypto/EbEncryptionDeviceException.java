package jp.or.talberel.ebidfw.common.utility.crypto;

/**
 * デバイス例外クラス<br>
 * ICカード又はカードリーダが使用できない場合にスローします。
 */
public class EbEncryptionDeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 例外をスローするデバイス例外クラス<br>
     *
     * @param message メッセージ
     * @param cause 例外
     */
    public EbEncryptionDeviceException(String message, Throwable cause) {
        super(message, cause);
    }

}
