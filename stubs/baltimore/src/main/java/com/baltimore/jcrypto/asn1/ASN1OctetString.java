// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

import org.bouncycastle.asn1.DEROctetString;

/**
 * OCTET STRING です。
 */
public class ASN1OctetString extends ASN1Object {

    ASN1OctetString() {
    }

    /**
     * バイト列から OCTET STRING を生成します。
     *
     * @param value バイト列
     * @throws ASN1Exception 生成に失敗した場合
     */
    public ASN1OctetString(byte[] value) throws ASN1Exception {
        prim = new DEROctetString(value);
    }

    /**
     * 内容のバイト列を返します。
     *
     * @return バイト列
     */
    public byte[] getValue() {
        return ((org.bouncycastle.asn1.ASN1OctetString)prim).getOctets();
    }

}
