// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

/**
 * CHOICE です。選ばれた値として符号化します。
 */
public class ASN1Choice extends ASN1Object {

    private ASN1Object value;

    /**
     * 値のない CHOICE を生成します。
     */
    public ASN1Choice() {
    }

    /**
     * 選ばれた値を設定します。
     *
     * @param value 値
     */
    public void setValue(ASN1Object value) {
        this.value = value;
    }

    /**
     * 選ばれた値を返します。
     *
     * @return 値
     */
    public ASN1Object getValue() {
        return value;
    }

    public byte[] encode() throws ASN1Exception {
        return value.encode();
    }

}
