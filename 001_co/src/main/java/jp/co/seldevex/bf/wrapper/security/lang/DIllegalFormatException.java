/*
 * Unchecked exception for badly formatted input; both constructors pass through
 * DSSRuntimeException, carrying the optional detail message to RuntimeException.
 */
package jp.co.seldevex.bf.wrapper.security.lang;

public class DIllegalFormatException extends DSSRuntimeException {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 963268958339920332L;

	/**
	 * 既定コンストラクタ
	 */
	public DIllegalFormatException() {
		super();
	}

	/**
	 * @param msg 詳細メッセージ
	 */
	public DIllegalFormatException(String msg) {
		super(msg);
	}

}
