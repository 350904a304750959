// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

/**
 * 汎用型の識別子です（DERCoder.decodeImplicit の読み直し先）。
 */
public class ASNTag {

    private final int tag;

    /**
     * 汎用型の識別子を生成します。
     *
     * @param tag 識別子オクテット（例: SEQUENCE は 48）
     */
    public ASNTag(int tag) {
        this.tag = tag;
    }

    /**
     * 識別子オクテットを返します。
     *
     * @return 識別子オクテット
     */
    public int getTag() {
        return tag;
    }

}
