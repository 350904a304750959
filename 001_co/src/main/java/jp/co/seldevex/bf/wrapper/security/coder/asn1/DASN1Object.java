package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/***
 * ASN1データ構造要素になるInterface.
 */
public interface DASN1Object {

	/**
	 * 種別を取得
	 *
	 * @return 種別
	 */
	public int getClassValue();

	/**
	 * クラス名を取得
	 *
	 * @return クラス名
	 */
	public String getClassName();

	/**
	 * TAG値を取得
	 *
	 * @return TAG値
	 */
	public int getTagValue();

	/**
	 * オブジェクト名を取得
	 *
	 * @return オブジェクト名
	 */
	public String getObjectName();

	/**
	 * 文字列化
	 *
	 * @return 文字列
	 */
	@Override
	public String toString();

	/**
	 * Constructed型か
	 *
	 * @return true Constructed型
	 */
	public boolean isConstructed();

	/**
	 * 比較
	 *
	 * @param indt
	 *            比較値
	 * @return true 同じ
	 */
	public boolean equals(DASN1Identifier indt);

	/**
	 * Implementations that override equals(Object) must override this so that equal objects give
	 * equal hash codes. The equals(DASN1Identifier) overload above does not take part in that
	 * contract.
	 */
	@Override
	public int hashCode();

	/**
	 * Explicit属性をセット
	 *
	 * @param tag
	 *            セット
	 */
	public void setExplicit(int tag);

	/**
	 * Explicit属性を取得
	 *
	 * @return Explicit属性
	 */
	public int getExplicit();

	/**
	 * Implicit属性をセット
	 *
	 * @param tag
	 *            セット。
	 */
	public void setImplicit(int tag);

	/**
	 * Implicit属性を取得
	 *
	 * @return Implicit属性
	 */
	public int getImplicit();

	/**
	 * オリジナルバイトを取得
	 *
	 * @return オリジナルバイト
	 */
	public byte[] getOrignalBytes();

	/**
	 * オリジナルバイトをセット
	 *
	 * @param bytes
	 *            セット
	 */
	public void setOriginalBytes(byte[] bytes);
}
