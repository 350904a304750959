// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

/**
 * OBJECT IDENTIFIER です。値（ドット区切りの番号）で比較します。
 */
public class ASN1ObjectIdentifier extends ASN1Object {

    ASN1ObjectIdentifier() {
    }

    /**
     * ドット区切りの文字列からオブジェクト識別子を生成します。
     *
     * @param dotted ドット区切りの文字列（例: 2.5.29.15）
     * @throws ASN1Exception 文字列が識別子でない場合
     */
    public ASN1ObjectIdentifier(String dotted) throws ASN1Exception {
        try {
            prim = new org.bouncycastle.asn1.ASN1ObjectIdentifier(dotted);
        } catch (IllegalArgumentException e) {
            throw new ASN1Exception(e.getMessage(), e);
        }
    }

    /** 識別子の値が等しい場合 true を返します。 */
    public boolean equals(Object obj) {
        return obj instanceof ASN1ObjectIdentifier && toString().equals(obj.toString());
    }

    /** 識別子の値のハッシュ値を返します。 */
    public int hashCode() {
        return toString().hashCode();
    }

    /** ドット区切りの識別子を返します。 */
    public String toString() {
        return ((org.bouncycastle.asn1.ASN1ObjectIdentifier)prim).getId();
    }

}
