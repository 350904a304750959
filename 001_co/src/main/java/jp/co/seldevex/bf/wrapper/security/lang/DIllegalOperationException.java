/*
 * Unchecked exception for a disallowed operation; both constructors pass through
 * DSSRuntimeException, carrying the optional detail message to RuntimeException.
 */
package jp.co.seldevex.bf.wrapper.security.lang;

public class DIllegalOperationException extends DSSRuntimeException {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2706311631424730758L;

	/**
	 * 既定コンストラクタ
	 */
	public DIllegalOperationException() {
		super();
	}

	/**
	 * @param msg 詳細メッセージ
	 */
	public DIllegalOperationException(String msg) {
		super(msg);
	}

}
