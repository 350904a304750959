/*
 * Checked exception with a message and an optional cause, built the same way: constructors try
 * Throwable.initCause and, when that method is missing at run time, store the cause in a private
 * field that getCause reads instead.
 */
package jp.co.seldevex.bf.wrapper.x509.lang;

/**
 * JCRYPTOExceptionクラス.
 *
 */
public class JCRYPTOException extends Exception { 
    /** シリライズID. */
    private static final long serialVersionUID = 6004065716192133478L;

    /**
     * JCRYPTOExceptionコンストラクタ.
     * @param message メッセージ文字列
     */
    public JCRYPTOException(final String message) {
        super(message);
    }

    /**
     * JCRYPTOExceptionコンストラクタ.
     * @param message メッセージ文字列
     * @param cause 原因
     */
    public JCRYPTOException(final String message, final Throwable cause) {
        super(message);
        try {
            super.initCause(cause);
        } catch (NoSuchMethodError nsme) {
            this.cause = cause;
        }
    }

    /**
     * JCRYPTOExceptionコンストラクタ.
     * @param cause 原因
     */
    public JCRYPTOException(final Throwable cause) {
        // This one-argument form copies the cause's message, or uses null when the cause is null.
        super(cause == null ? null : cause.getMessage());
        try {
            super.initCause(cause);
        } catch (NoSuchMethodError nsme) {
            this.cause = cause;
        }
    }

    /** 原因. */
    private Throwable cause;

    /**
     * 原因を返す.
     */
    @Override
    public Throwable getCause() {
        try {
            return super.getCause();
        } catch (NoSuchMethodError nsme) {
            // On the fallback path, a cause referring to this exception itself is reported as no
            // cause, following the Throwable convention.
            return cause == this ? null : cause;
        }
    }
    
}
