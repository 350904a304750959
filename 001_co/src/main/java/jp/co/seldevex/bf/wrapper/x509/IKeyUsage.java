package jp.co.seldevex.bf.wrapper.x509;

/**
 * Key使用目的.
 *
 */
public interface IKeyUsage {

	/** Key使用目的のstatic定義. */
	static final int DIGITAL_SIGNATURE = 0;
	/** Key使用目的のstatic定義. */
	static final int NON_REPUDIATION = 1;
	/** Key使用目的のstatic定義. */
	static final int KEY_ENCIPHERMENT = 2;
	/** Key使用目的のstatic定義. */
	static final int DATA_ENCIPHERMENT = 3;
	/** Key使用目的のstatic定義. */
	static final int KEY_AGREEMENT = 4;
	/** Key使用目的のstatic定義. */
	static final int KEY_CERT_SIGN = 5;
	/** Key使用目的のstatic定義. */
	static final int CRL_SIGN = 6;
	/** Key使用目的のstatic定義. */
	static final int ENCIPHER_ONLY = 7;
	/** Key使用目的のstatic定義. */
	static final int DECIPHER_ONLY = 8;

	/**
	 * Criticalが設定されるかどうかを返します（Issuer証明書用）
	 *
	 * @return 設定される場合true、設定されない場合false
	 */
	boolean isCritical();

	/**
	 * フィールドの値を返す.<br>
	 *
	 * @param index フィールドのインデックス
	 *
	 * @return フィールドの値
	 */
	boolean getField(int index);

	/**
	 * {@inheritDoc}
	 */
	String toString();
}
