/*
 * Handles ASN.1 BMPString values by plugging UTF-16BE into the DASN1CharacterStringObject hooks.
 * The constructors pass BMPSTRING and the value to the superclass, which turns strings and numbers
 * into bytes through convertBytes and reads them back through convertString.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.io.UnsupportedEncodingException;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1StringFormatException;

/**
 * BMPString型を扱う。
 */
public final class DASN1BMPString extends DASN1CharacterStringObject {
    
    /**
     * デフォルトコンストラクタ。
     */
    public DASN1BMPString() {
        super( DASN1Identifier.BMPSTRING );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param byteValue
     *            値。
     */
    public DASN1BMPString( final byte[] byteValue ) {
        super( DASN1Identifier.BMPSTRING, byteValue );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param strValue
     *            値。
     */
    public DASN1BMPString( final String strValue ) {
        super( DASN1Identifier.BMPSTRING, strValue );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param intValue
     *            値。
     */
    public DASN1BMPString( final int intValue ) {
        // Numbers are stored as their decimal text, so 12 becomes "12" and then the bytes 00 31 00
        // 32.
        super( DASN1Identifier.BMPSTRING, intValue );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param longValue
     *            値。
     */
    public DASN1BMPString( final long longValue ) {
        super( DASN1Identifier.BMPSTRING, longValue );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param doubleValue
     *            値。
     */
    public DASN1BMPString( final double doubleValue ) {
        super( DASN1Identifier.BMPSTRING, doubleValue );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param floatValue
     *            値。
     */
    public DASN1BMPString( final float floatValue ) {
        super( DASN1Identifier.BMPSTRING, floatValue );
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1CharacterStringObject #getObjectName()
     */
    public String getObjectName() {
        final String name = "BMPSTRING";
        return name;
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1CharacterStringObject
     *      #isSupportString(byte[])
     */
    protected boolean isSupportString( final byte[] bytes ) {
        // Every byte array, null included, is accepted, so setValue and setDefault never reject a
        // BMPString value.
        return true;
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1CharacterStringObject
     *      #convertBytes(java.lang.String)
     */
    protected byte[] convertBytes( final String str ) {
        byte[] bytes = null;
        
        try {
            if ( str != null ) {
                // UTF-16BE gives two bytes per BMP character and no byte order mark, and four-byte
                // surrogate pairs for characters beyond the BMP; "A" becomes 00 41.
                bytes = str.getBytes( "UTF-16BE" );
            }
            return bytes;
        }
        catch ( final UnsupportedEncodingException e ) {
            // The checked exception is rethrown as DASN1StringFormatException, which is unchecked
            // because this method declares no throws clause.
            throw new DASN1StringFormatException( e.toString() );
        }
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1CharacterStringObject
     *      #convertString(byte[])
     */
    protected String convertString( final byte[] bytes ) {
        String str = null;
        
        try {
            if ( bytes != null ) {
                // Bytes are read as big-endian UTF-16 without a byte order mark; null stays null,
                // and toString never passes null here.
                str = new String( bytes, "UTF-16BE" );
            }
            return str;
        }
        catch ( final UnsupportedEncodingException e ) {
            throw new DASN1StringFormatException( e.toString() );
        }
    }
}
