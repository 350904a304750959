package jp.co.seldevex.bf.wrapper.security.x509;

/**
 * X.509 拡張領域のラッパークラスが実装するインタフェースです。
 */
public interface DX509Extension {
	/**
	 * 拡張領域のオブジェクト識別子を返します。
	 * @return オブジェクト識別子 (ドット区切り)
	 */
	String getOID();

	/**
	 * 拡張領域の名前を返します。
	 * @return 名前
	 */
	String getName();

	/**
	 * 重要度を返します。
	 * @return 重要な拡張領域の場合 true
	 */
	boolean isCritical();
}
