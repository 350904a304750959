// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.coders;

import com.baltimore.jcrypto.asn1.ASN1ContextSpecific;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jcrypto.asn1.ASNTag;

/**
 * DER の符号化・復号です。
 */
public class DERCoder {

    /**
     * DER 符号を要素の木に復号します。
     *
     * @param der DER 符号
     * @return 要素
     * @throws ASN1Exception 要素の生成に失敗した場合
     * @throws CoderException 復号に失敗した場合
     */
    public static ASN1Object decode(byte[] der) throws ASN1Exception, CoderException {
        return ASN1Object.decode(der);
    }

    /**
     * 要素の DER 符号を返します。復号した要素は元の符号を返します。
     *
     * @param value 要素
     * @return DER 符号（呼出し元が書き換えてよい複製）
     * @throws ASN1Exception 符号化に失敗した場合
     * @throws CoderException 符号化に失敗した場合
     */
    public static byte[] encode(ASN1Object value) throws ASN1Exception, CoderException {
        return value.encode().clone();
    }

    /**
     * 暗黙タグ [n] 付きの要素を汎用型 type として読み直して返します。結果のタグ番号は n のままです。
     *
     * @param tagged 暗黙タグ付きの要素
     * @param type 汎用型
     * @return 読み直した要素
     * @throws ASN1Exception 符号化に失敗した場合
     * @throws CoderException 読み直しに失敗した場合
     */
    public static ASN1Object decodeImplicit(ASN1Object tagged, ASNTag type) throws ASN1Exception, CoderException {
        byte[] b = tagged.encode();
        int id = 1;
        if ((b[0] & 0x1f) == 0x1f) {
            while ((b[id++] & 0x80) != 0) {
            }
        }
        byte[] u = new byte[b.length - id + 1];
        u[0] = (byte)type.getTag();
        System.arraycopy(b, id, u, 1, b.length - id);
        ASN1Object result = ASN1Object.decode(u);
        result.setImplicit(tagged.taggedValue());
        return result;
    }

    /**
     * 明示タグ [n] の中の要素を返します。
     *
     * @param tagged 明示タグ付きの要素
     * @return 中の要素
     * @throws ASN1Exception 中に要素がない場合
     */
    public static ASN1Object decodeExplicit(ASN1Object tagged) throws ASN1Exception {
        return ((ASN1ContextSpecific)tagged).getComponent(0);
    }

}
