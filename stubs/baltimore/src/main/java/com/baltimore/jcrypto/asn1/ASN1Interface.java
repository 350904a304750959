// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

/**
 * ASN.1 要素との変換を持つ型です。
 */
public interface ASN1Interface {

    /**
     * ASN.1 要素に変換して返します。
     *
     * @return 要素
     * @throws ASN1Exception 変換に失敗した場合
     */
    ASN1Object toASN1Object() throws ASN1Exception;

    /**
     * ASN.1 要素から値を設定します。
     *
     * @param value 要素
     * @throws ASN1Exception 変換に失敗した場合
     */
    void fromASN1Object(ASN1Object value) throws ASN1Exception;

}
