package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * ASN1の単純型を定義する抽象クラス。
 * <code>DASN1PrimitiveObject</code>を拡張する。
 */
public abstract class DASN1SimpleObject extends DASN1PrimitiveObject {

    /**
     * コンストラクタ。
     *
     * @param identifier 識別子
     */
    public DASN1SimpleObject(DASN1Identifier identifier) {
        super(identifier, false);
    }

    /**
     * コンストラクタ。
     *
     * @param identifier 識別子
     * @param flag 構成要素フラグ
     */
    public DASN1SimpleObject(DASN1Identifier identifier, boolean flag) {
        super(identifier, flag);
    }

    /**
     * デフォルト値が挿入されているかチェック。
     *
     * @return デフォルト値が挿入されている場合、true、それ以外の場合、false。
     */
    public abstract boolean isDefault();
}
