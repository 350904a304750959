/*
 * Carries an int error code alongside the message, so callers can branch on the kind of failure by
 * comparing getErrorCode() with the constants declared here; the message goes to Exception and the
 * code is held in this object.
 */
package jp.co.seldevex.bf.jaciclib;

/**
 * DNPインタフェースでTHROWされる例外です。
 */
public class DnpInterfaceException extends Exception {

    /**
     * Set once by the constructor and never changed afterwards; holds one of the constants below
     * or any other int the thrower passed.
     */
    private int errorCode_;

    /*****************************************************************/
    //  定数群                                                                                                       //
    /*****************************************************************/

    //PIN BLOCKING（BIO回数オーバなど）が発生しました。
    /**
     * エラーコード「PIN BLOCKING（BIO回数オーバなど）が発生しました。」
     */
    public static final int PIN_BLOCKED = 1;
    //ユーザ操作によってBIO認証をアボードしたことを通知します。
    /**
     * エラーコード「ユーザ操作によってBIO認証をアボードしたことを通知します。」
     */
    public static final int USER_ABORT = 2;
    /**
     * エラーコード「CANNOT_OPEN_INPUT_STREAM」
     */
    public static final int CANNOT_OPEN_INPUT_STREAM = 3;
    /**
     * エラーコード「METHOD_NOT_IMPLEMENTED」
     */
    public static final int METHOD_NOT_IMPLEMENTED = 4;
    /**
     * エラーコード「MIME_TYPE_NOT_SUPPORTED」
     */
    public static final int MIME_TYPE_NOT_SUPPORTED = 5;


    /**
     * エラーコード「上記以外のエラー」
     */
    public static final int OTHER_ERROR = 10;

    /**
     * コンストラクタ
     *
     * @param iErrorCode_   エラーコード
     * @param sErrorMsg_ エラーメッセージ
     */
    public DnpInterfaceException(int iErrorCode_, String sErrorMsg_) {
        super(sErrorMsg_);
        // The code is not checked against the constants, so any int is accepted as given.
        this.errorCode_ = iErrorCode_;
    }

    /**
     * エラーコードを返します。
     *
     * @return エラーコード
     */
    public int getErrorCode() {
        return this.errorCode_;
    }
}
