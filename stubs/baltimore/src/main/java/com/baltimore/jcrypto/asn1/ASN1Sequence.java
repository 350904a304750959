// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * SEQUENCE です。要素を順に保持します。
 */
public class ASN1Sequence extends ASN1Object {

    /** 要素 */
    final List<ASN1Object> components = new ArrayList<>();

    /**
     * 空の SEQUENCE を生成します。
     */
    public ASN1Sequence() {
    }

    /**
     * 要素を末尾に追加します。
     *
     * @param component 要素
     * @throws ASN1Exception 追加に失敗した場合
     */
    public void addComponent(ASN1Object component) throws ASN1Exception {
        components.add(component);
        encoded = null;
    }

    /**
     * index 番目の要素を返します。
     *
     * @param index 位置
     * @return 要素
     * @throws ASN1Exception 要素がない場合
     */
    public ASN1Object getComponent(int index) throws ASN1Exception {
        return component(components, index);
    }

    /**
     * 要素数を返します。
     *
     * @return 要素数
     * @throws ASN1Exception 取得に失敗した場合
     */
    public int getNumberOfComponents() throws ASN1Exception {
        return components.size();
    }

    /**
     * index 番目の要素を暗黙の文脈特定タグ [tag] で符号化するようにします。
     *
     * @param index 位置
     * @param tag タグ番号
     * @throws ASN1Exception 要素がない場合
     */
    public void setComponentImplicit(int index, int tag) throws ASN1Exception {
        getComponent(index).setImplicit(tag);
        encoded = null;
    }

    ASN1Primitive value() throws ASN1Exception {
        ASN1EncodableVector v = new ASN1EncodableVector();
        try {
            for (ASN1Object c : components) {
                v.add(ASN1Primitive.fromByteArray(c.encode()));
            }
        } catch (IOException e) {
            throw new ASN1Exception(e.getMessage(), e);
        }
        return new DERSequence(v);
    }

}
