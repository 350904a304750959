package jp.co.seldevex.bf.jaciclib;

/**
 * Carries one of the integer codes below. The constructor does not check the code against them, so
 * any int is kept.
 */
public class DnpInterfaceException extends Exception {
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
        // Returns the code exactly as it was given to the constructor.
        return errorCode_;
    }
    
    /** エラーコード */
    private int errorCode_;
}
