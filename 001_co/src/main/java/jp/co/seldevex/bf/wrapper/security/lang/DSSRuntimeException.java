package jp.co.seldevex.bf.wrapper.security.lang;

/**
 * Unchecked base of the D*Exception classes in this package, so subclasses need not be declared.
 */
public class DSSRuntimeException extends RuntimeException {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6591466143214291138L;

	/**
	 * Creates a new instance of <code>DSSRuntimeException<code> without detail message.
	 */
	public DSSRuntimeException() {
		this(true);
	}

	/**
	 * Constructs a new <code>DSSRuntimeException<code> with the specified detail message.
	 * 
	 * @param msg the detail message.
	 */
	public DSSRuntimeException(String msg) {
		this(msg, true);
	}

	/**
	 * Constructs a new <code>DSSRuntimeException<code> without detail message.
	 * 
	 * @param writeLog ログ出力するかどうか
	 */
	public DSSRuntimeException(boolean writeLog) {
	}

	/**
	 * Constructs a new <code>DSSRuntimeException<code> with the specified detail message.
	 * 
	 * @param msg the detail message.
	 * @param writeLog ログ出力するかどうか
	 */
	public DSSRuntimeException(String msg, boolean writeLog) {
		// Only the message reaches RuntimeException, where getMessage returns it.
		super(msg);
	}
}
