package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 *
 * <p>
 *   {@link #getContent()} の返却値 {@code Object} の型 :<br>
 *     {@link java.lang.String String}
 * </p>
 *
 *
 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier#VISIBLESTRING
 */
public final class DASN1VisibleString extends DASN1CharacterStringObject {

    /**
     * VisibleString を構築する。
     * <p>
     *   クラス・タグとして {@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier#UNIVERSAL UNIVERSAL} と、
     *   タグ番号として {@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1TagNumber#VISIBLESTRING VISIBLESTRING} の値を、
     *   それぞれ設定する。
     * </p>
     *
     */
    public DASN1VisibleString() {

        super(DASN1Identifier.VISIBLESTRING);

    }

    /**
     * {@code byte} 配列を指定して VisibleString を構築する。
     *
     * @param byteValue ペイロードとして設定する {@code byte} 配列
     */
    public DASN1VisibleString(byte[] byteValue) {

        super(DASN1Identifier.VISIBLESTRING, byteValue);

    }

    /**
     * {@code String} データを指定して VisibleString を構築する。
     *
     * @param strValue ペイロードとして設定する {@code String} データ
     */
    public DASN1VisibleString(String strValue) {

        super(DASN1Identifier.VISIBLESTRING, strValue);

    }

    /**
     * {@code int} データを指定して VisibleString を構築する。
     *
     * @param intValue ペイロードとして設定する {@code int} データ
     */
    public DASN1VisibleString(int intValue) {

        super(DASN1Identifier.VISIBLESTRING, intValue);

    }

    /**
     * {@code long} データを指定して VisibleString を構築する。
     *
     * @param longValue ペイロードとして設定する {@code long} データ
     */
    public DASN1VisibleString(long longValue) {

        super(DASN1Identifier.VISIBLESTRING, longValue);

    }

    /**
     * {@code double} データを指定して VisibleString を構築する。
     *
     * @param doubleValue ペイロードとして設定する {@code double} データ
     */
    public DASN1VisibleString(double doubleValue) {

        super(DASN1Identifier.VISIBLESTRING, doubleValue);

    }

    /**
     * {@code float} データを指定して VisibleString を構築する。
     *
     * @param floatValue ペイロードとして設定する {@code float} データ
     */
    public DASN1VisibleString(float floatValue) {

        super(DASN1Identifier.VISIBLESTRING, floatValue);

    }

    /**
     * {@inheritDoc}
     *
     */
    public String getObjectName() {

        final String name = "VISIBLESTRING"; //$NON-NLS-1$

        return name;

    }

    /**
     * {@inheritDoc}
     *
     */
    protected boolean isSupportString(byte[] bytes) {

        // VisibleString は Strict な文字列チェックなし

        return true;

    }

    /**
     * {@inheritDoc}
     *
     */
    protected byte[] convertBytes(String str) {

        char[] charArray = str.toCharArray();

        byte[] bytes = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {

            bytes[i] = (byte) charArray[i];

        }

        return bytes;

    }

    /**
     * {@inheritDoc}
     *
     */
    protected String convertString(byte[] bytes) {

        String str = null;

        char[] charArray = new char[bytes.length];

        for (int i = 0; i < charArray.length; i++) {

            charArray[i] = (char) (bytes[i] & 0x00FF);

        }

        str = new String(charArray);

        return str;

    }

}
