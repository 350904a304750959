// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * 復号した文脈特定タグ [n] の要素です。構造型では中の要素を順に保持します。
 */
public class ASN1ContextSpecific extends ASN1Object {

    /** 中の要素 */
    final List<ASN1Object> components = new ArrayList<>();

    ASN1ContextSpecific() {
    }

    /**
     * 中の index 番目の要素を返します。
     *
     * @param index 位置
     * @return 要素
     * @throws ASN1Exception 要素がない場合
     */
    public ASN1Object getComponent(int index) throws ASN1Exception {
        return component(components, index);
    }

}
