// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

import com.baltimore.jcrypto.utils.JCRYPTOException;

/**
 * ASN.1 例外クラス<br>
 * ASN.1 要素の生成・参照・符号化に失敗した場合にスローします。
 */
public class ASN1Exception extends JCRYPTOException {
    private static final long serialVersionUID = 1L;

    /**
     * ASN.1 例外を生成します。
     *
     * @param message メッセージ
     */
    public ASN1Exception(String message) {
        super(message);
    }

    /**
     * ASN.1 例外を生成します。
     *
     * @param message メッセージ
     * @param cause 例外
     */
    public ASN1Exception(String message, Throwable cause) {
        super(message, cause);
    }

}
