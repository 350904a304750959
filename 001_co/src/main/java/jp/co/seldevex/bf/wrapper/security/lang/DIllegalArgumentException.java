/*
 * Unchecked exception for an invalid argument; both constructors pass through DSSRuntimeException,
 * carrying the optional detail message to RuntimeException.
 */
package jp.co.seldevex.bf.wrapper.security.lang;

public class DIllegalArgumentException extends DSSRuntimeException {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1006318566867732467L;

	/**
	 * 既定コンストラクタ
	 */
	public DIllegalArgumentException() {
		super();
	}

	/**
	 * @param msg 詳細メッセージ
	 */
	public DIllegalArgumentException(String msg) {
		super(msg);
	}
}
