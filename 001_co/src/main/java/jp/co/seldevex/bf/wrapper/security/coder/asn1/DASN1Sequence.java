/*
 * Represents an ASN.1 SEQUENCE, which also covers SEQUENCE OF, as a constructed object: both
 * constructors pass DASN1Identifier.SEQUENCE to the superclass, which holds the element vector.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Vector;

/**
 * SEQ/SEQ-OFを扱うクラス。
 */
public final class DASN1Sequence extends DASN1ConstructedObject {

    /**
     * デフォルトコンストラクタ。
     */
    public DASN1Sequence() {
        super(DASN1Identifier.SEQUENCE);
    }

    /**
     * ASN1コンストラクタ。
     * 
     * @param vec オブジェクトのベクタ
     */
    public DASN1Sequence(Vector vec) {
        super(DASN1Identifier.SEQUENCE, vec);
    }

    /**
     * オブジェクト名を返す。
     * 
     * @return オブジェクト名を返す。
     */
    public String getObjectName() {
        return "SEQUENCE";
    }
}
