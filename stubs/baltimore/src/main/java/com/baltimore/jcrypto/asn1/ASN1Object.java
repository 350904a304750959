// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * ASN.1 要素です。BouncyCastle の ASN.1 値を包み、復号した要素は元の符号を保持して、
 * 再符号化で同じバイト列を返します。
 */
public class ASN1Object {

    /** 汎用型としての値 */
    ASN1Primitive prim;
    /** 復号した元の符号（変更後は null） */
    byte[] encoded;
    /** 暗黙タグ番号（なしは -1） */
    int implicitTag = -1;

    /**
     * タグ番号を返します。文脈特定要素では [n] の n、汎用型では型の番号です。
     *
     * @return タグ番号
     * @throws ASN1Exception 符号化に失敗した場合
     */
    public int taggedValue() throws ASN1Exception {
        byte[] b = encode();
        int n = b[0] & 0x1f;
        if (n == 0x1f) {
            n = 0;
            for (int i = 1; ; i++) {
                n = (n << 7) | (b[i] & 0x7f);
                if ((b[i] & 0x80) == 0) {
                    break;
                }
            }
        }
        return n;
    }

    /**
     * タグクラスを返します。文脈特定クラスは 1、それ以外は 0 です。
     *
     * @return タグクラス
     */
    public int taggedContext() {
        return implicitTag >= 0 || (encoded != null && (encoded[0] & 0xc0) == 0x80) ? 1 : 0;
    }

    /**
     * この要素を暗黙の文脈特定タグ [tag] で符号化するようにします。
     *
     * @param tag タグ番号
     * @throws ASN1Exception 設定に失敗した場合
     */
    public void setImplicit(int tag) throws ASN1Exception {
        implicitTag = tag;
        encoded = null;
    }

    /**
     * この要素の DER 符号を返します。復号した要素は元の符号を返します。
     *
     * @return 符号
     * @throws ASN1Exception 符号化に失敗した場合
     */
    public byte[] encode() throws ASN1Exception {
        if (encoded != null) {
            return encoded;
        }
        try {
            ASN1Primitive p = value();
            return (implicitTag < 0 ? p : new DERTaggedObject(false, implicitTag, p)).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new ASN1Exception(e.getMessage(), e);
        }
    }

    /** 汎用型としての値を返します。 */
    ASN1Primitive value() throws ASN1Exception {
        return prim;
    }

    /**
     * 符号を要素の木に復号します。各要素は自分の元の符号を保持します。
     *
     * @param enc BER/DER 符号
     * @return 要素
     * @throws CoderException 復号に失敗した場合
     */
    public static ASN1Object decode(byte[] enc) throws CoderException {
        ASN1Primitive p;
        try {
            p = ASN1Primitive.fromByteArray(enc);
        } catch (IOException e) {
            throw new CoderException(e.getMessage(), e);
        }
        return decode(enc, p);
    }

    /** 復号済みの値 p と元の符号 enc から要素を作ります。 */
    private static ASN1Object decode(byte[] enc, ASN1Primitive p) throws CoderException {
        ASN1Object o;
        if (p instanceof org.bouncycastle.asn1.ASN1Sequence) {
            ASN1Sequence s = new ASN1Sequence();
            s.components.addAll(children(enc));
            o = s;
        } else if (p instanceof ASN1TaggedObject && ((ASN1TaggedObject)p).getTagClass() == BERTags.CONTEXT_SPECIFIC) {
            ASN1ContextSpecific c = new ASN1ContextSpecific();
            if ((enc[0] & 0x20) != 0) {
                c.components.addAll(children(enc));
            }
            o = c;
        } else if (p instanceof org.bouncycastle.asn1.ASN1Integer) {
            o = new ASN1Integer();
        } else if (p instanceof org.bouncycastle.asn1.ASN1OctetString) {
            o = new ASN1OctetString();
        } else if (p instanceof org.bouncycastle.asn1.ASN1IA5String) {
            o = new ASN1IA5String();
        } else if (p instanceof org.bouncycastle.asn1.ASN1ObjectIdentifier) {
            o = new ASN1ObjectIdentifier();
        } else {
            o = new ASN1Object();
        }
        o.prim = p;
        o.encoded = enc;
        return o;
    }

    /** 構造型の符号の中身を要素ごとに切り出して復号します。 */
    private static List<ASN1Object> children(byte[] enc) throws CoderException {
        int i = 1;
        if ((enc[0] & 0x1f) == 0x1f) {
            while ((enc[i++] & 0x80) != 0) {
            }
        }
        int len = enc[i++] & 0xff;
        int end = len == 0x80 ? enc.length - 2 : enc.length;
        if (len > 0x80) {
            i += len & 0x7f;
        }
        byte[] content = Arrays.copyOfRange(enc, i, end);
        ByteArrayInputStream in = new ByteArrayInputStream(content);
        List<ASN1Object> list = new ArrayList<>();
        try (ASN1InputStream ais = new ASN1InputStream(in)) {
            int pos = 0;
            while (in.available() > 0) {
                ASN1Primitive p = ais.readObject();
                int next = content.length - in.available();
                list.add(decode(Arrays.copyOfRange(content, pos, next), p));
                pos = next;
            }
        } catch (IOException e) {
            throw new CoderException(e.getMessage(), e);
        }
        return list;
    }

    /** 要素列の index 番目を返します。 */
    static ASN1Object component(List<ASN1Object> components, int index) throws ASN1Exception {
        if (index < 0 || index >= components.size()) {
            throw new ASN1Exception("getComponent() - no component at index " + index);
        }
        return components.get(index);
    }

    /** 符号が等しい場合 true を返します。 */
    public boolean equals(Object obj) {
        try {
            return obj instanceof ASN1Object && Arrays.equals(encode(), ((ASN1Object)obj).encode());
        } catch (ASN1Exception e) {
            return false;
        }
    }

    /** 符号のハッシュ値を返します。 */
    public int hashCode() {
        try {
            return Arrays.hashCode(encode());
        } catch (ASN1Exception e) {
            return 0;
        }
    }

    /** 符号の16進文字列を返します。 */
    public String toString() {
        try {
            return Utils.toByteString(encode());
        } catch (ASN1Exception e) {
            return e.getMessage();
        }
    }

}
