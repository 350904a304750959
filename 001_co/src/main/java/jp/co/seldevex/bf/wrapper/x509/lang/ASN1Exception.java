/*
 * Carries only a message string, which it hands unchanged to the JCRYPTOException constructor; it
 * adds no fields or behavior.
 */
package jp.co.seldevex.bf.wrapper.x509.lang;

/**
 * ASN1Exceptionクラス.
 * ASN.1の構造又は形式が不正な場合にスローします。
 */
public class ASN1Exception extends JCRYPTOException {
    /** シリライズID. */
    private static final long serialVersionUID = 1L;

    /**
     * ASN1Exceptionコンストラクタ.
     * @param message メッセージ文字列
     */
    public ASN1Exception(final String message) {
        super(message);
    }
}
