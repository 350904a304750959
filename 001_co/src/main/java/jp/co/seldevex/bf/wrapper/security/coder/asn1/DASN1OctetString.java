package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * PrimitiveObject DASN1OctetString BYTE文字列
 *
 */
public final class DASN1OctetString extends DASN1CharacterStringObject {

	/**
	 * コンストラクタ
	 */
	public DASN1OctetString() {
		super(DASN1Identifier.OCTETSTRING);
	}

	/**
	 * コンストラクタ
	 *
	 * @param byteValue
	 *            セット
	 */
	public DASN1OctetString(final byte byteValue[]) {
		super(DASN1Identifier.OCTETSTRING, byteValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param strValue
	 *            セット
	 */
	public DASN1OctetString(final String strValue) {
		super(DASN1Identifier.OCTETSTRING, strValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param intValue
	 *            セット
	 */
	public DASN1OctetString(final int intValue) {
		super(DASN1Identifier.OCTETSTRING, intValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param longValue
	 *            セット
	 */
	public DASN1OctetString(final long longValue) {
		super(DASN1Identifier.OCTETSTRING, longValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param doubleValue
	 *            セット
	 */
	public DASN1OctetString(final double doubleValue) {
		super(DASN1Identifier.OCTETSTRING, doubleValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param floatValue
	 *            セット
	 */
	public DASN1OctetString(final float floatValue) {
		super(DASN1Identifier.OCTETSTRING, floatValue);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getObjectName()
	 */
	@Override
	public String getObjectName() {
		final String name = "OCTETSTRING";
		return name;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.
	 * DASN1CharacterStringObject#isSupportString(byte[])
	 */
	@Override
	protected boolean isSupportString(final byte[] bytes) {
		return true;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.
	 * DASN1CharacterStringObject#convertBytes(java.lang.String)
	 */
	@Override
	protected byte[] convertBytes(final String str) {
		byte[] bytes = null;

		if (str != null) {
			// Encodes with the platform default charset, so non-ASCII text can give different
			// bytes on different platforms. Null gives null.
			bytes = str.getBytes();
		}
		return bytes;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.
	 * DASN1CharacterStringObject#convertString(byte[])
	 */
	@Override
	protected String convertString(final byte[] bytes) {
		String str = null;
		if (bytes != null) {
			// Decodes with the platform default charset. Bytes that are not valid in it are
			// replaced, so the result may not convert back to the same bytes.
			str = new String(bytes);
		}
		return str;
	}

}
