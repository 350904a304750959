/*
 * Character-string type that accepts only the ten digits and the space, converting between strings
 * and bytes at one character per byte. A static table built once holds the allowed characters, and
 * isSupportString scans input against it. convertBytes and convertString map each character to its
 * low eight bits and back. Constructors pass their value and the NUMERICSTRING identifier on to
 * DASN1CharacterStringObject.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * PrimitiveObject DASN1NumericString
 *
 */
public final class DASN1NumericString extends DASN1CharacterStringObject {

	/**
	 * 許容文字セット
	 */
	private static char charSet[];

	/**
	 * static初期化
	 */
	static {
		charSet = null;
		// Eleven slots: '0' through '9' fill indexes 0 to 9, leaving index 10 for the space added
		// after the loop.
		charSet = new char[11];

		int idx = 0;
		for (char i = '0'; i <= '9'; i++) {
			charSet[idx] = i;
			idx++;
		}
		charSet[idx] = ' ';
	}

	/**
	 * コンストラクタ
	 */
	public DASN1NumericString() {
		super(DASN1Identifier.NUMERICSTRING);
	}

	/**
	 * コンストラクタ
	 *
	 * @param byteValue
	 *            セット
	 */
	public DASN1NumericString(final byte byteValue[]) {
		super(DASN1Identifier.NUMERICSTRING, byteValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param strValue
	 *            セット
	 */
	public DASN1NumericString(final String strValue) {
		super(DASN1Identifier.NUMERICSTRING, strValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param intValue
	 *            セット
	 */
	public DASN1NumericString(final int intValue) {
		super(DASN1Identifier.NUMERICSTRING, intValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param longValue
	 *            セット
	 */
	public DASN1NumericString(final long longValue) {
		super(DASN1Identifier.NUMERICSTRING, longValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param doubleValue
	 *            セット
	 */
	public DASN1NumericString(final double doubleValue) {
		super(DASN1Identifier.NUMERICSTRING, doubleValue);
	}

	/**
	 * コンストラクタ
	 *
	 * @param floatValue
	 *            セット
	 */
	public DASN1NumericString(final float floatValue) {
		super(DASN1Identifier.NUMERICSTRING, floatValue);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getObjectName()
	 */
	@Override
	public String getObjectName() {
		final String name = "NUMERICSTRING";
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

		if (bytes == null) {
			return false;
		}

		// Decodes with the platform default charset before the characters are checked.
		final String str = new String(bytes);

		// An empty value is rejected, so at least one character is required.
		if (str.equals("")) {
			return false;
		}

		// 文字列が許容文字のみで構成されているかの確認
		boolean find = false;
		for (int i = 0; i < str.length(); i++) {
			final char c = str.charAt(i);
			find = false;
			// Linear scan of the eleven allowed characters; for example '7' matches at index 7,
			// while '-' matches nothing and fails the whole string.
			for (int j = 0; j < DASN1NumericString.charSet.length; j++) {
				if (c == DASN1NumericString.charSet[j]) {
					find = true;
					break;
				}
			}

			if (!find) {
				return false;
			}
		}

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
		final char[] charArray = str.toCharArray();
		final byte[] bytes = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			// Keeps only the low eight bits of each char; allowed characters such as '5' (53) map
			// unchanged.
			bytes[i] = (byte) charArray[i];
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
		final char[] charArray = new char[bytes.length];

		for (int i = 0; i < charArray.length; i++) {
			// Masking with 0xff turns a negative byte into a char from 128 to 255 instead of a
			// sign-extended value near 65535.
			charArray[i] = (char) (bytes[i] & 0xff);
		}
		str = new String(charArray);
		return str;
	}
}
