/*
 * Exception for cross-certificate-pair handling. Unlike the CRL and certificate exceptions it
 * holds no detail exception, and its four constructors only forward the optional message and
 * stack-trace flag to DSSException.
 */
package jp.co.seldevex.bf.wrapper.security.x509.lang;

/**
 * CrossCertificatePairに対する、例外を表します。
 * 
 */
public final class DCrossCertificatePairException extends
        jp.co.seldevex.bf.wrapper.security.lang.DSSException {

    /**
     * シリアル版ID.
     */
    private static final long serialVersionUID = 7284623584002830062L;

    /**
     * デフォルト値でインスタンスを生成します。
     */
    public DCrossCertificatePairException() {
        super();
    }

    /**
     * Stacktrace出力の設定をします。
     * 
     * @param stack
     *            Stacktraceの出力を設定します。
     */
    public DCrossCertificatePairException(boolean stack) {
        super(stack);
    }

    /**
     * メッセージを指定してインスタンスを生成します。
     * 
     */
    public DCrossCertificatePairException(String message) {
        super(message);
    }

    /**
     * メッセージとStacktrace出力の設定をして、インスタンスを生成します。
     * 
     */
    public DCrossCertificatePairException(String message, boolean stack) {
        // Both arguments go to the superclass unchanged.
        super(message, stack);
    }
}
