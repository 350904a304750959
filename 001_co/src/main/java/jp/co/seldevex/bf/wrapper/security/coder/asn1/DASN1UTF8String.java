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
 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier#UTF8STRING
 */
public final class DASN1UTF8String extends DASN1CharacterStringObject {

    /**
     * UTF8String を構築する。
     * <p>
     *   クラス・タグとして {@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier#UNIVERSAL UNIVERSAL} と、
     *   タグ番号として {@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1TagNumber#UTF8STRING UTF8STRING} の値を、
     *   それぞれ設定する。
     * </p>
     *
     */
    public DASN1UTF8String() {

        super(DASN1Identifier.UTF8STRING);

    }

    /**
     * {@code byte} 配列を指定して UTF8String を構築する。
     *
     * @param byteValue ペイロードとして設定する {@code byte} 配列
     */
    public DASN1UTF8String(byte[] byteValue) {

        super(DASN1Identifier.UTF8STRING, byteValue);

    }

    /**
     * {@code String} データを指定して UTF8String を構築する。
     *
     * @param strValue ペイロードとして設定する {@code String} データ
     */
    public DASN1UTF8String(String strValue) {

        super(DASN1Identifier.UTF8STRING, strValue);

    }

    /**
     * {@code int} データを指定して UTF8String を構築する。
     *
     * @param intValue ペイロードとして設定する {@code int} データ
     */
    public DASN1UTF8String(int intValue) {

        super(DASN1Identifier.UTF8STRING, intValue);

    }

    /**
     * {@code long} データを指定して UTF8String を構築する。
     *
     * @param longValue ペイロードとして設定する {@code long} データ
     */
    public DASN1UTF8String(long longValue) {

        super(DASN1Identifier.UTF8STRING, longValue);

    }

    /**
     * {@code double} データを指定して UTF8String を構築する。
     *
     * @param doubleValue ペイロードとして設定する {@code double} データ
     */
    public DASN1UTF8String(double doubleValue) {

        super(DASN1Identifier.UTF8STRING, doubleValue);

    }

    /**
     * {@code float} データを指定して UTF8String を構築する。
     *
     * @param floatValue ペイロードとして設定する {@code float} データ
     */
    public DASN1UTF8String(float floatValue) {

        super(DASN1Identifier.UTF8STRING, floatValue);

    }

    /**
     * {@inheritDoc}
     *
     */
    public String getObjectName() {

        final String name = "UTF8STRING"; //$NON-NLS-1$

        return name;

    }

    /**
     * {@inheritDoc}
     *
     */
    protected boolean isSupportString(byte[] bytes) {

        // UTF8String は Strict な文字列チェックなし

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

                // "UTF8" is the historical Java name for the UTF-8 charset.
                bytes = str.getBytes("UTF8"); //$NON-NLS-1$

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

                str = new String(bytes, "UTF8"); //$NON-NLS-1$

            }

        } catch (UnsupportedEncodingException e) {

            throw new DASN1StringFormatException(e.toString());

        }

        return str;

    }

}
