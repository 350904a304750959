/*
 * Represents an ASN.1 ANY value by wrapping another DASN1Object, which the second constructor
 * hands to DASN1LapperObject.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * ANY型を扱う。
 */
public final class DASN1Any extends DASN1LapperObject {
    
    /**
     * デフォルトコンストラクタ。
     */
    public DASN1Any() {
        ;
    }
    
    /**
     * ラップするオブジェクトを指定するコンストラクタ。
     * 
     * @param objValue
     *            ラップするオブジェクト。
     */
    public DASN1Any( final DASN1Object objValue ) {
        super( objValue );
    }
}
