/*
 * Holds a BIT STRING value as a raw byte array, with an optional default that isDefault compares
 * against. Byte arrays are copied on the way in and on the way out, so callers cannot change the
 * stored value through arrays they keep. Strings are converted with the platform default charset
 * in both directions.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * BIT STRING型を扱う。
 */
public final class DASN1BitString extends DASN1SimpleObject {
    
    /**
     * Null means no value; toString then gives an empty string and getBytes gives null.
     */
    private byte[] byteValue       = null;
    private byte[] defaultValue    = null;
    /**
     * Becomes true once either setDefault overload has run, even with a null default; isDefault
     * returns false until then.
     */
    private boolean setDefault     = false;
    
    /**
     * デフォルトコンストラクタ。
     */
    public DASN1BitString() {
        super( DASN1Identifier.BITSTRING );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param bytes
     *            値。
     */
    public DASN1BitString( final byte[] bytes ) {
        super( DASN1Identifier.BITSTRING );
        
        if ( bytes != null ) {
            this.byteValue = new byte[ bytes.length ];
            System.arraycopy( bytes, 0, this.byteValue, 0, bytes.length );
        }
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param strValue
     *            値。
     */
    public DASN1BitString( final String strValue ) {
        super( DASN1Identifier.BITSTRING );
        setValue( strValue );
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.seldevex.bf.wrapper.security.coder.
     * asn1.DASN1SimpleObject#getObjectName()
     */
    public String getObjectName() {
        final String name = "BITSTRING";
        return name;
    }
    
    /**
     * 文字列を出力する。 byte列を文字列に変換して返す。
     * 
     * @return　文字列。
     */
    public String toString() {
        if ( this.byteValue == null ) {
            return "";
            
        }
        else {
            return new String( this.byteValue );
        }
    }
    
    /**
     * byte列の値を取得する。
     * 
     * @return　byte列。
     */
    public byte[] getBytes() {
        
        byte[] copyBytes = null;
        
        if ( this.byteValue != null ) {
            copyBytes = new byte[ this.byteValue.length ];
            System.arraycopy( this.byteValue, 0, copyBytes, 0, this.byteValue.length );
        }
        
        return copyBytes;
    }
    
    /**
     * 値を設定する
     * 
     * @param bytes
     *            byte列値。
     */
    public void setValue( final byte[] bytes ) {
        
        // A null array leaves the current value unchanged, whereas setValue(String) clears it for
        // null or empty text.
        if ( bytes != null ) {
            this.byteValue = new byte[ bytes.length ];
            System.arraycopy( bytes, 0, this.byteValue, 0, bytes.length );
        }
    }
    
    /**
     * 値を設定する。
     * 
     * @param strValue
     *            文字列値。
     */
    public void setValue( final String strValue ) {
        
        if ( strValue == null || strValue.length() == 0 ) {
            this.byteValue = null;
            
        }
        else {
            // getBytes() uses the platform default charset, so the stored bytes for non-ASCII text
            // depend on the JVM setting.
            this.byteValue = strValue.getBytes();
        }
    }
    
    /**
     * デフォルト値を設定（byte列）
     * 
     * @param bytes
     *            デフォルト値。
     */
    public void setDefault( final byte[] bytes ) {
        
        this.setDefault = true;
        
        // A null array marks the default as set but keeps any earlier default bytes.
        if ( bytes != null ) {
            this.defaultValue = new byte[ bytes.length ];
            System.arraycopy( bytes, 0, this.defaultValue, 0, bytes.length );
        }
    }
    
    /**
     * デフォルト値を設定（文字列）
     * 
     * @param strValue
     *            デフォルト値。
     */
    public void setDefault( final String strValue ) {
        
        this.setDefault = true;
        
        if ( strValue == null || strValue.length() == 0 ) {
            this.defaultValue = null;
            
        }
        else {
            this.defaultValue = strValue.getBytes();
        }
    }
    
    /**
     * 対象オブジェクトがデフォルト値であるかの確認を行う。
     * 
     * @return デフォルト値の場合true,それ以外false。
     */
    public boolean isDefault() {
        
        if ( this.setDefault == false ) {
            return false;
        }
        
        // Counts how many of the two arrays are null: both null means equal, exactly one means
        // different, and none falls through to the byte comparison.
        int nullflag = 0;
        
        if ( this.defaultValue == null) {
            nullflag++;
        }
        
        if ( this.byteValue == null) {
            nullflag++;
        }
        
        if ( nullflag == 2 ) {
            return true;
        }
        else
            if ( nullflag == 1 ) {
                return false;
            }
        
        // Arrays are compared by length first, then byte by byte: value {1,2} against default
        // {1,2} gives true, and against {1,3} gives false at index 1.
        if ( this.byteValue.length != this.defaultValue.length ) {
            return false;
        }
        
        for ( int i = 0; i < this.byteValue.length; i++ ) {
            
            if ( this.byteValue[ i ] != this.defaultValue[ i ] ) {
                return false;
            }
        }
        
        return true;
    }
}
