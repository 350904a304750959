package jp.co.seldevex.bf.wrapper.x509.lang;

/**
 * CoderExceptionクラス.
 * 符号化・復号化に失敗した場合、又は入力がnullの場合にスローします。
 */
public class CoderException extends JCRYPTOException {
    /** シリライズID. */
    private static final long serialVersionUID = 1L;

    /**
     * CoderExceptionコンストラクタ.
     * @param message メッセージ文字列
     */
    public CoderException(final String message) {
        super(message);
    }

    /**
     * CoderExceptionコンストラクタ.
     * @param cause 原因
     */
    public CoderException(final Throwable cause) {
        super(cause);
    }
}
