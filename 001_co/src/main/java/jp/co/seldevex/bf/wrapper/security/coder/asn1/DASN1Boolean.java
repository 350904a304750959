/*
 * Holds an ASN.1 BOOLEAN as a Java boolean, plus an optional default that isDefault compares
 * against; the no-argument constructor starts at false.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * BOOLEAN型を扱う。
 */
public final class DASN1Boolean extends DASN1SimpleObject {
    
    private boolean boolValue      = false;
    private boolean defaultValue   = false;
    /**
     * Stays false until setDefault runs, because defaultValue also starts false and would
     * otherwise make a false value look like a default.
     */
    private boolean setDefault     = false;
    
    /**
     * デフォルトコンストラクタ。
     */
    public DASN1Boolean() {
        this( false );
    }
    
    /**
     * 値を持たせるためのコンストラクタ。
     * 
     * @param boolValue
     *            値。
     */
    public DASN1Boolean( final boolean boolValue ) {
        super( DASN1Identifier.BOOLEAN );
        this.setValue( boolValue );
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.seldevex.bf.wrapper.security.coder.asn1
     * .DASN1SimpleObject#getObjectName()
     */
    public String getObjectName() {
        final String name = "BOOLEAN";
        return name;
    }
    
    /**
     * 文字列を出力する。
     * 
     * @return　文字列。
     */
    public String toString() {
        // Gives "true" or "false" through String.valueOf.
        return String.valueOf( this.boolValue );
    }
    
    /**
     * Booleanの値を取得する。
     * 
     * @return　Boolean値。
     */
    public boolean getValue() {
        return this.boolValue;
    }
    
    /**
     * Booleanの値を設定する。
     * 
     * @param bool
     *            Boolean値。
     */
    public void setValue( final boolean bool ) {
        this.boolValue = bool;
    }
    
    /**
     * デフォルト値を設定する。
     * 
     * @param bool
     *            デフォルト値。
     */
    public void setDefault( final boolean bool ) {
        
        this.setDefault = true;
        this.defaultValue = bool;
    }
    
    /**
     * 対象オブジェクトがデフォルト値であるかの確認を行う。
     * 
     * @return デフォルト値の場合true,それ以外false。
     */
    public boolean isDefault() {
        
        // Without a default set, even a value equal to defaultValue's initial false is reported as
        // not default.
        if ( this.setDefault == false ) {
            return false;
        }
        
        // After setDefault(true), a value of true gives true and a value of false gives false.
        if ( this.boolValue != this.defaultValue ) {
            return false;
        }
        
        return true;
    }
}
