/*
 * An exception that carries an int error code beside its message, readable through getErrorCode.
 */
package jp.co.seldevex.bf.jaciclib;

public class DnpInterfaceException extends Exception {
    /**
     * Predefined codes. The constructor stores any int as given and does not check it against
     * these.
     */
    public static final int PIN_BLOCKED = 1;
    public static final int USER_ABORT  = 2;
    public static final int CANNOT_OPEN_INPUT_STREAM = 3;
    public static final int METHOD_NOT_IMPLEMENTED = 4;
    public static final int MIME_TYPE_NOT_SUPPORTED = 5;
    public static final int OTHER_ERROR = 10;

    /**
     * エラーコードを指定して例外生成
     * @param errorCode エラーコード
     * @param detailMessage 詳細メッセージ
     */
    public DnpInterfaceException(int errorCode, String detailMessage) {
        super(detailMessage);
        errorCode_ = errorCode;
    }
    
    /**
     * エラーコードを取得します。
     * @return エラーコード
     */
    public int getErrorCode() {
        return errorCode_;
    }
    
    /** エラーコード */
    private int errorCode_;
}
