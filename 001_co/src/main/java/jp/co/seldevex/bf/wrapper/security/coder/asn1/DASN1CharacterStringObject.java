/*
 * Shared base for ASN.1 character string types: it keeps the value and an optional default as byte
 * arrays and leaves the text encoding to three hooks a subclass must supply. Each string or
 * numeric setter and constructor turns its input into text with String.valueOf, then into bytes
 * with convertBytes. It ends in setValue(byte[]) or setDefault(byte[]), which check
 * isSupportString before copying. toString decodes with convertString, and isDefault compares the
 * two stored arrays byte by byte.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1StringFormatException;

/**
 * 文字列型を扱う。
 */
public abstract class DASN1CharacterStringObject extends DASN1SimpleObject {
    
    /**
     * Null means no value yet; getBytes then returns null and toString an empty string.
     */
    private byte[] byteValue       = null;
    private byte[] defaultValue    = null;
    /**
     * Set by any setDefault call, even one with null; isDefault returns false while it is unset.
     */
    private boolean setDefault     = false;
    
    /**
     * デフォルトコンストラクタ。
     * 
     * @param src
     *            識別タグ値。
     */
    public DASN1CharacterStringObject( final DASN1Identifier src ) {
        super( src );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param src
     *            識別タグ値。
     * @param byteValue
     *            値。
     */
    public DASN1CharacterStringObject( final DASN1Identifier src, final byte[] byteValue ) {
        super( src );
        // Runs during construction, so the subclass hooks isSupportString and convertBytes are
        // called before the subclass's own field initializers; they must not depend on subclass
        // instance fields.
        this.setValue( byteValue );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param src
     *            識別タグ値。
     * @param strValue
     *            値。
     */
    public DASN1CharacterStringObject( final DASN1Identifier src, final String strValue ) {
        super( src );
        this.setValue( strValue );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param src
     *            識別タグ値。
     * @param intValue
     *            値。
     */
    public DASN1CharacterStringObject( final DASN1Identifier src, final int intValue ) {
        // The number is stored as its text, so 42 is encoded as the string "42" in the subclass
        // encoding, and 1.5f as "1.5".
        this( src, String.valueOf( intValue ) );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param src
     *            識別タグ値。
     * @param longValue
     *            値。
     */
    public DASN1CharacterStringObject( final DASN1Identifier src, final long longValue ) {
        this( src, String.valueOf( longValue ) );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param src
     *            識別タグ値。
     * @param doubleValue
     *            値。
     */
    public DASN1CharacterStringObject( final DASN1Identifier src, final double doubleValue ) {
        this( src, String.valueOf( doubleValue ) );
    }
    
    /**
     * 値を指定するコンストラクタ。
     * 
     * @param src
     *            識別タグ値。
     * @param floatValue
     *            値。
     */
    public DASN1CharacterStringObject( final DASN1Identifier src, final float floatValue ) {
        this( src, String.valueOf( floatValue ) );
    }
    
    /**
     * 文字列を出力する。
     * 
     * @return　文字列。
     */
    public String toString() {
        if ( this.byteValue == null ) {
            return "";
            
        }
        else {
            // Decoding goes through the subclass hook, so toString shows text in that type's
            // encoding rather than raw bytes.
            return this.convertString( this.byteValue );
        }
    } // toString
    
    /**
     * byte列の値を取得する。
     * 
     * @return　byte列。
     */
    public byte[] getBytes() {
        
        byte[] copyBytes = null;
        
        if ( this.byteValue != null ) {
            copyBytes = new byte[ byteValue.length ];
            // A copy is returned, so callers cannot alter the stored value through the array.
            System.arraycopy( this.byteValue, 0, copyBytes, 0, this.byteValue.length );
        }
        
        return copyBytes;
    }
    
    /**
     * 値を設定する（文字列値）。
     * 
     * @param strValue
     *            値。
     */
    public void setValue( final String strValue ) {
        
        byte[] bytes = null;
        
        // A null string skips conversion and passes null on, so setValue((String) null) keeps any
        // earlier value.
        if ( strValue != null ) {
            bytes = this.convertBytes( strValue );
        }
        
        this.setValue( bytes );
    }
    
    /**
     * 値を設定する（数字値）。
     * 
     * @param intValue
     *            値。
     */
    public void setValue( final int intValue ) {
        // Each numeric setter reuses the string path; for example, setValue(7L) stores the
        // encoding of "7".
        this.setValue( String.valueOf( intValue ) );
    }
    
    /**
     * 値を設定する（数字値）。
     * 
     * @param longValue
     *            値。
     */
    public void setValue( final long longValue ) {
        this.setValue( String.valueOf( longValue ) );
    }
    
    /**
     * 値を設定する（浮動小数点値）。
     * 
     * @param floatValue
     *            値。
     */
    public void setValue( final float floatValue ) {
        this.setValue( String.valueOf( floatValue ) );
    }
    
    /**
     * 値を設定する（倍精度浮動小数点値）。
     * 
     * @param doubleValue
     *            値。
     */
    public void setValue( final double doubleValue ) {
        this.setValue( String.valueOf( doubleValue ) );
    }
    
    /**
     * 値を設定する（byte値）。
     * 
     * @param byteValue
     *            値。
     */
    public void setValue( final byte[] byteValue ) {
        
        // サポート対象外文字列であるかの確認
        if (false == this.isSupportString( byteValue )) {
            // The check comes before any assignment, so a rejected value leaves the stored bytes
            // as they were; isSupportString is also called with null, so subclasses must accept
            // it.
            throw new DASN1StringFormatException("サポートしない文字が指定されました。");
        }
        
        // 初期化処理
        if ( byteValue != null ) {
            // A null array leaves the current value in place, so a value cannot be cleared back to
            // null here.
            this.byteValue = new byte[ byteValue.length ];
            System.arraycopy( byteValue, 0, this.byteValue, 0, byteValue.length );
        }
    }
    
    /**
     * デフォルト値を設定（文字列値）。
     * 
     * @param strValue
     *            デフォルト値。
     */
    public void setDefault( final String strValue ) {
        
        byte[] bytes = null;
        
        if ( strValue != null ) {
            // Defaults go through the same subclass encoding as values, so isDefault compares like
            // with like.
            bytes = this.convertBytes( strValue );
        }
        
        this.setDefault( bytes );
    }
    
    /**
     * デフォルト値を設定（数字値）。
     * 
     * @param intValue
     *            デフォルト値。
     */
    public void setDefault( final int intValue ) {
        this.setDefault( String.valueOf( intValue ) );
    }
    
    /**
     * デフォルト値を設定（数字値）。
     * 
     * @param longValue
     *            デフォルト値。
     */
    public void setDefault( final long longValue ) {
        this.setDefault( String.valueOf( longValue ) );
    }
    
    /**
     * デフォルト値を設定（浮動小数点値）。
     * 
     * @param floatValue
     *            デフォルト値。
     */
    public void setDefault( final float floatValue ) {
        this.setDefault( String.valueOf( floatValue ) );
    }
    
    /**
     * デフォルト値を設定（倍精度浮動小数点値）。
     * 
     * @param doubleValue
     *            デフォルト値。
     */
    public void setDefault( final double doubleValue ) {
        this.setDefault( String.valueOf( doubleValue ) );
    }
    
    /**
     * デフォルト値を設定（byte列）。
     * 
     * @param byteValue
     *            デフォルト値。
     */
    public void setDefault( final byte[] byteValue ) {
        
        // サポート対象外文字列であるかの確認
        if (false == this.isSupportString( byteValue )) {
            throw new DASN1StringFormatException("サポートしない文字が指定されました。");
        }
        
        // The flag is set before the null check, so setDefault(null) enables isDefault without
        // changing any earlier default bytes.
        this.setDefault = true;
        
        if ( byteValue != null ) {
            this.defaultValue = new byte[ byteValue.length ];
            System.arraycopy( byteValue, 0, this.defaultValue, 0, byteValue.length );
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
        
        // Both null counts as default and exactly one null as not default; the length and byte
        // comparison runs only when both are present.
        int nullflag = 0;
        
        if ( this.defaultValue == null ) {
            nullflag++;
        }
        
        if ( this.byteValue == null ) {
            nullflag++;
        }
        
        if ( nullflag == 2 ) {
            return true;
        }
        else
            if ( nullflag == 1 ) {
                return false;
            }
        
        // For example, stored bytes {0x41,0x42} against default {0x41,0x42} give true, while
        // against {0x41} they differ in length and give false.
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
    
    /**
     * サポート対象の文字列であるかの判断。
     * @param byteValue text値
     * @return 判断結果（true or false）
     */
    protected abstract boolean isSupportString(final byte[] byteValue);
    
    /**
     * 文字列値からbyte列値へ変換。
     * 
     * @param str 文字列値。
     * @return　byte列値。
     */
    protected abstract byte[] convertBytes( final String str );
    
    /**
     * byte列値から文字列値へ変換。
     * 
     * @param bytes byte列値。
     * @return　文字列値。
     */
    protected abstract String convertString( final byte[] bytes );
}
