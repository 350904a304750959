// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.utils;

/**
 * 暗号ライブラリ例外クラス<br>
 * ASN.1・コーダー・証明書処理の例外の基底クラスです。
 */
public class JCRYPTOException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 暗号ライブラリ例外を生成します。
     *
     * @param message メッセージ
     */
    public JCRYPTOException(String message) {
        super(message);
    }

    /**
     * 暗号ライブラリ例外を生成します。
     *
     * @param message メッセージ
     * @param cause 例外
     */
    public JCRYPTOException(String message, Throwable cause) {
        super(message, cause);
    }

}
