// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

import java.util.Arrays;

/**
 * 汎用型の定数と ASN.1 要素の補助処理です。
 */
public class ASN1 {

    /** SEQUENCE */
    public static final ASNTag SEQUENCE = new ASNTag(0x30);
    /** INTEGER */
    public static final ASNTag INTEGER = new ASNTag(0x02);
    /** IA5String */
    public static final ASNTag IA5String = new ASNTag(0x16);
    /** OCTET STRING */
    public static final ASNTag OCTET_STRING = new ASNTag(0x04);
    /** OBJECT IDENTIFIER */
    public static final ASNTag OBJECT_IDENTIFIER = new ASNTag(0x06);

    /**
     * CHOICE ならその値を、それ以外は要素そのものを返します。
     *
     * @param value 要素
     * @return タグ付きの要素
     * @throws ASN1Exception 取得に失敗した場合
     */
    public static ASN1Object extractSpecial(ASN1Object value) throws ASN1Exception {
        return value instanceof ASN1Choice ? ((ASN1Choice)value).getValue() : value;
    }

    /**
     * 二つの要素の DER 符号が等しいかを返します。
     *
     * @param a 要素
     * @param b 要素
     * @return 等しい場合 true
     * @throws ASN1Exception 符号化に失敗した場合
     */
    public static boolean compare(ASN1Object a, ASN1Object b) throws ASN1Exception {
        return Arrays.equals(a.encode(), b.encode());
    }

}
