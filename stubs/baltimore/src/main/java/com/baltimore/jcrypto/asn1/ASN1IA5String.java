// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

import org.bouncycastle.asn1.DERIA5String;

/**
 * IA5String です。
 */
public class ASN1IA5String extends ASN1Object {

    ASN1IA5String() {
    }

    /**
     * 文字列から IA5String を生成します。
     *
     * @param value 文字列
     */
    public ASN1IA5String(String value) {
        prim = new DERIA5String(value);
    }

    /**
     * 文字列を返します。
     *
     * @return 文字列
     */
    public String getValue() {
        return ((org.bouncycastle.asn1.ASN1IA5String)prim).getString();
    }

}
