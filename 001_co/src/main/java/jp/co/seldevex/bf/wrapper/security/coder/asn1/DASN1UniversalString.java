package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.io.UnsupportedEncodingException;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1StringFormatException;

/**
 *
 * <p>
 *   {@link #getContent()} の返却値 {@code Object} の型 :<br>
 *     {@link java.lang.String String}
 * </p>
 *
 *
 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier#UNIVERSALSTRING
 */
public final class DASN1UniversalString extends DASN1CharacterStringObject {

    /**
     * UniversalString を構築する。
     * <p>
     *   クラス・タグとして {@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier#UNIVERSAL UNIVERSAL} と、
     *   タグ番号として {@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1TagNumber#UNIVERSALSTRING UNIVERSALSTRING} の値を、
     *   それぞれ設定する。
     * </p>
     *
     */
    public DASN1UniversalString() {

        super(DASN1Identifier.UNIVERSALSTRING);

    }

    /**
     * {@code byte} 配列を指定して UniversalString を構築する。
     *
     * @param byteValue ペイロードとして設定する {@code byte} 配列
     */
    public DASN1UniversalString(byte[] byteValue) {

        super(DASN1Identifier.UNIVERSALSTRING, byteValue);

    }

    /**
     * {@code String} データを指定して UniversalString を構築する。
     *
     * @param strValue ペイロードとして設定する {@code String} データ
     */
    public DASN1UniversalString(String strValue) {

        super(DASN1Identifier.UNIVERSALSTRING, strValue);

    }

    /**
     * {@code int} データを指定して UniversalString を構築する。
     *
     * @param intValue ペイロードとして設定する {@code int} データ
     */
    public DASN1UniversalString(int intValue) {

        super(DASN1Identifier.UNIVERSALSTRING, intValue);

    }

    /**
     * {@code long} データを指定して UniversalString を構築する。
     *
     * @param longValue ペイロードとして設定する {@code long} データ
     */
    public DASN1UniversalString(long longValue) {

        super(DASN1Identifier.UNIVERSALSTRING, longValue);

    }

    /**
     * {@code double} データを指定して UniversalString を構築する。
     *
     * @param doubleValue ペイロードとして設定する {@code double} データ
     */
    public DASN1UniversalString(double doubleValue) {

        super(DASN1Identifier.UNIVERSALSTRING, doubleValue);

    }

    /**
     * {@code float} データを指定して UniversalString を構築する。
     *
     * @param floatValue ペイロードとして設定する{@code float} データ
     */
    public DASN1UniversalString(float floatValue) {

        super(DASN1Identifier.UNIVERSALSTRING, floatValue);

    }

    /**
     * {@inheritDoc}
     *
     */
    public String getObjectName() {

        final String name = "UNIVERSALSTRING"; //$NON-NLS-1$

        return name;

    }

    /**
     * {@inheritDoc}
     *
     */
    protected boolean isSupportString(byte[] bytes) {

        // UniversalString は Strict な文字列チェックなし

        return true;

    }

    /**
     * {@inheritDoc}
     *
     */
    protected byte[] convertBytes(String str) {

        byte[] bytes = null;

        try {

            if (str != null) {

                // UTF-32BE writes four big-endian bytes per code point and no byte order mark,
                // e.g. "A" becomes 00 00 00 41. A surrogate pair becomes one 4-byte unit.
                bytes = str.getBytes("UTF-32BE"); //$NON-NLS-1$

            }

        } catch (UnsupportedEncodingException e) {

            throw new DASN1StringFormatException(e.toString());

        }

        return bytes;

    }

    /**
     * {@inheritDoc}
     *
     */
    protected String convertString(byte[] bytes) {

        String str = null;

        try {

            if (bytes != null) {

                str = new String(bytes, "UTF-32BE"); //$NON-NLS-1$

            }

        } catch (UnsupportedEncodingException e) {

            throw new DASN1StringFormatException(e.toString());

        }

        return str;

    }

}
