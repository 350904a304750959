// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.coders;

import com.baltimore.jcrypto.utils.JCRYPTOException;

/**
 * コーダー例外クラス<br>
 * 符号の復号に失敗した場合にスローします。
 */
public class CoderException extends JCRYPTOException {
    private static final long serialVersionUID = 1L;

    /**
     * コーダー例外を生成します。
     *
     * @param message メッセージ
     */
    public CoderException(String message) {
        super(message);
    }

    /**
     * コーダー例外を生成します。
     *
     * @param message メッセージ
     * @param cause 例外
     */
    public CoderException(String message, Throwable cause) {
        super(message, cause);
    }

}
