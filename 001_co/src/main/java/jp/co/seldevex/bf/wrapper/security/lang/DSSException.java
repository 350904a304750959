package jp.co.seldevex.bf.wrapper.security.lang;

/**
 * Checked base exception of this library; callers must declare or catch it.
 */
public class DSSException extends java.lang.Exception {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7784806001238505143L;

	/**
	 * Creates a new instance of <code>DSSException<code> without detail message.
	 */
	public DSSException() {
		this(true);
	}

	/**
	 * Constructs a new <code>DSSException<code> with the specified detail message.
	 * 
	 * @param msg the detail message.
	 */
	public DSSException(String msg) {
		this(msg, true);
	}

	/**
	 * Constructs a new <code>DSSException<code> without detail message.
	 * 
	 * @param writeLog ログ出力するかどうか
	 */
	public DSSException(boolean writeLog) {
	}

	/**
	 * Constructs a new <code>DSSException<code> with the specified detail
	 * message.
	 * 
	 * @param msg
	 *            the detail message.
	 * @param writeLog
	 *            ログ出力するかどうか
	 */
	public DSSException(String msg, boolean writeLog) {
		// Only the message reaches Exception, where getMessage returns it.
		super(msg);
	}
}
