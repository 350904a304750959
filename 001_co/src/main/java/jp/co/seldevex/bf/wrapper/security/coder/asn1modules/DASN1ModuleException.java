/*
 * Checked exception that module build methods throw when their input is missing or its structure
 * does not match the expected ASN.1 layout.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules;

import jp.co.seldevex.bf.wrapper.security.lang.DSSException;

/**
 * 構築中に例外が発生した際に発行されます。<br>
 */
public final class DASN1ModuleException extends DSSException {

	private static final long serialVersionUID = 7189293486910193668L;

	public DASN1ModuleException() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param msg エラーメッセージ
	 */
	public DASN1ModuleException(String msg) {
		super(msg);
	}
}
