// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

/**
 * INTEGER です。
 */
public class ASN1Integer extends ASN1Object {

    ASN1Integer() {
    }

    /**
     * 整数値を返します。
     *
     * @return 整数値
     */
    public int getIntValue() {
        return ((org.bouncycastle.asn1.ASN1Integer)prim).getValue().intValue();
    }

}
