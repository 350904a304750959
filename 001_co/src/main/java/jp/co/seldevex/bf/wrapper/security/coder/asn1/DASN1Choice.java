/*
 * Represents an ASN.1 CHOICE by wrapping the chosen DASN1Object, which the second constructor
 * hands to DASN1LapperObject.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * CHOICE型を扱う。
 */
public final class DASN1Choice extends DASN1LapperObject {

    /**
     * デフォルトコンストラクタ。
     */
    public DASN1Choice() {}

    /**
     * ラップするオブジェクトを指定するコンストラクタ。
     * 
     * @param objValue
     *            ラップするオブジェクト。
     */
    public DASN1Choice(DASN1Object objValue) {
        super(objValue);
    }
}
