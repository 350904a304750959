package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.math.BigInteger;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1NumberFormatException;

/**
 * PrimitiveObject DASN1Integer
 */
public final class DASN1Integer extends DASN1SimpleObject {

	/**
	 * 値
	 */
	private BigInteger intValue = BigInteger.valueOf(0);
	private BigInteger defaultValue = null;

	/**
	 * コンストラクタ
	 */
	public DASN1Integer() {
		this(0);
	}

	/**
	 * コンストラクタ
	 *
	 * @param bigintValue
	 *            セット
	 */
	public DASN1Integer(final BigInteger bigintValue) {
		super(DASN1Identifier.INTEGER);
		intValue = bigintValue;
	}

	/**
	 * コンストラクタ
	 *
	 * @param intValue
	 *            セット
	 */
	public DASN1Integer(final int intValue) {
		this((long) intValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param longValue
	 *            セット
	 */
	public DASN1Integer(final long longValue) {
		super(DASN1Identifier.INTEGER);
		this.setValue(longValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param strValue
	 *            セット
	 */
	public DASN1Integer(final String strValue) {
		super(DASN1Identifier.INTEGER);
		this.setValue(strValue);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getObjectName()
	 */
	@Override
	public String getObjectName() {
		final String name = "INTEGER";
		return name;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.intValue.toString();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.math.BigInteger#toString(int)
	 */
	public String toString(final int radix) {
		return this.intValue.toString(radix);
	}

	/**
	 * intへ
	 *
	 * @return int値
	 */
	public int intValue() {
		return this.intValue.intValue();
	}

	/**
	 * longへ
	 *
	 * @return long値
	 */
	public long longValue() {
		return this.intValue.longValue();
	}

	/**
	 * doubleへ
	 *
	 * @return double値
	 */
	public double doubleValue() {
		return this.intValue.doubleValue();
	}

	/**
	 * floatへ
	 *
	 * @return float値
	 */
	public float floatValue() {
		return this.intValue.floatValue();
	}

	/**
	 * BigIntegerへ
	 *
	 * @return BigIntegerへ.
	 */
	public BigInteger bigIntegerValue() {
		return this.intValue;
	}

	/**
	 * 値をセット
	 *
	 * @param longValue
	 *            値をセット
	 */
	public void setValue(final long longValue) {
		this.intValue = BigInteger.valueOf(longValue);
	}

	/**
	 * 値をセット
	 *
	 * @param intValue
	 *            値をセット
	 */
	public void setValue(final int intValue) {
		this.setValue((long) intValue);
	}

	/**
	 * 値をセット
	 *
	 * @param strValue
	 *            値をセット
	 */
	public void setValue(final String strValue) {
		if (strValue == null) {
			throw new DASN1NumberFormatException("DASN1Integerに不正が値が指定されました");
		}

		try {
			final long longValue = Long.parseLong(strValue);
			this.intValue = BigInteger.valueOf(longValue);
		} catch (final NumberFormatException e) {
			throw new DASN1NumberFormatException("DASN1Integerに不正が値が指定されました");
		}
	}

	/**
	 * 値をセット
	 *
	 * @param longValue
	 *            值をセット
	 */
	public void setDefault(final long longValue) {
		this.defaultValue = BigInteger.valueOf(longValue);
	}

	/**
	 * 値をセット
	 *
	 * @param intValue
	 *            值をセット
	 */
	public void setDefault(final int intValue) {
		this.setDefault((long) intValue);
	}

	/**
	 * 値をセット
	 *
	 * @param strValue
	 *            值をセット
	 */
	public void setDefault(final String strValue) {
		if (strValue == null) {
			throw new DASN1NumberFormatException("DASN1Integerに不正が値が指定されました");
		}

		try {
			final long longValue = Long.parseLong(strValue);
			this.defaultValue = BigInteger.valueOf(longValue);
		} catch (final NumberFormatException e) {
			throw new DASN1NumberFormatException("DASN1Integerに不正が値が指定されました");
		}
	}

	@Override
	public boolean isDefault() {
		if (this.defaultValue == null) {
			return false;
		}
		// Both sides are compared as BigInteger values, so 7 set by setValue(7) matches setDefault("7").
		if (!this.defaultValue.equals(this.intValue)) {
			return false;
		}
		return true;
	}
}
