package jp.co.seldevex.bf.wrapper.security.coder.asn1modules;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;

/** 
 * 既存のASN.1定義を構築するインターフェースです。<br>
 * 個々のモジュールの解析は各ASN.1定義で個別に処理を記述を行います。<br>
 */
public interface DASN1Module {
	/**
	 * モジュール名を取得します
	 * @return モジュール名
	 **/
	public String getName();

	/**
	 * オブジェクトの構築を行います。
	 * @param obj 構築するオブジェクト
	 * @throws DASN1ModuleException 解析中に例外が発生した場合
	 */
	public void build(DASN1Object obj) throws DASN1ModuleException;
}
