/*
 * Represents an ASN.1 SET as a constructed object: both constructors pass DASN1Identifier.SET to
 * the superclass, which holds the element vector, and getObjectName reports "SET".
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Vector;

/**
 * SETを扱うクラス。
 */
public final class DASN1Set extends DASN1ConstructedObject {

    /**
     * デフォルトコンストラクタ。
     */
    public DASN1Set() {
        super(DASN1Identifier.SET);
    }

    /**
     * ASN1コンストラクタ。
     * 
     * @param vec オブジェクトのベクタ
     */
    public DASN1Set(Vector vec) {
        super(DASN1Identifier.SET, vec);
    }

    /**
     * オブジェクト名を返す。
     * 
     * @return オブジェクト名を返す。
     */
    public String getObjectName() {
        return "SET";
    }
}
