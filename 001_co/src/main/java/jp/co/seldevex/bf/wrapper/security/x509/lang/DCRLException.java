/*
 * Exception for CRL handling that adds an optional detail exception to the DSSException base. The
 * constructors pass the message and stack-trace flag straight to the superclass. The detail
 * exception is kept separately, so it is set only by calling setDetailException after
 * construction.
 */
package jp.co.seldevex.bf.wrapper.security.x509.lang;

/**
 * CRLに対する、例外を表します。
 * 
 */
public final class DCRLException extends jp.co.seldevex.bf.wrapper.security.lang.DSSException {

    /**
     * シリアル版ID.
     */
    private static final long serialVersionUID = -2188559782223989963L;

    /**
     * 
     * - 詳細例外を保持する
     * 
     */
    private java.lang.Exception exception = null;

    /**
     * デフォルト値でインスタンスを生成します。
     */
    public DCRLException() {
        super();
    }

    /**
     * Stacktrace出力の設定をします。
     * 
     * @param stack
     *            Stacktraceの出力を設定します。
     */
    public DCRLException(boolean stack) {
        super(stack);
    }

    /**
     * メッセージを指定してインスタンスを生成します。
     * 
     */
    public DCRLException(String message) {
        super(message);
    }

    /**
     * メッセージとStacktrace出力の設定をして、インスタンスを生成します。
     * 
     */
    public DCRLException(String message, boolean stack) {
        super(message, stack);
    }

    /**
     * Exceptionをセットします。
     * 
     */
    public void setDetailException(java.lang.Exception argException) {
        // A later call replaces the stored exception.
        this.exception = argException;
    }

    /**
     * Exceptionを返します。
     * 
     * @return Exception
     */
    public java.lang.Exception getDetailException() {
        // Returns null unless setDetailException was called with a non-null value.
        return (this.exception);
    }
}
