/*
 * Checked exception carrying a message and an optional cause. Each constructor that takes a cause
 * tries the standard Throwable cause chaining; if that method is absent at run time, it keeps the
 * cause in its own field, and getCause falls back to that field.
 */
package jp.co.seldevex.bf.wrapper.x509.lang;

/**
 * ExtensionsExceptionクラス．
 *
 */
public final class ExtensionsException extends Exception {

    private final static long serialVersionUID = 5600598711592841748L;

    /** .
     * @param s 文字列
     */
    public ExtensionsException(final String s) {
        super(s);
    }

    /** .
     * @param s 文字列
     * @param cause 原因
     */
    public ExtensionsException(final String s, final Throwable cause) {
        super(s);
        try {
            super.initCause(cause);
        } catch (NoSuchMethodError e) {
            this.cause = cause;
        }
    }

    /** .
     * @param cause 原因
     */
    public ExtensionsException(final Throwable cause) {
        // A null cause gives a null message instead of throwing NullPointerException.
        super(cause == null ? null : cause.getMessage());
        try {
            super.initCause(cause);
        } catch (NoSuchMethodError e) {
            this.cause = cause;
        }
    }

    /** 原因. */
    private Throwable cause;

    @Override
    public Throwable getCause() {
        try {
            return super.getCause();
        } catch (NoSuchMethodError e) {
            return cause == this ? null : cause;
        }
    }

}
