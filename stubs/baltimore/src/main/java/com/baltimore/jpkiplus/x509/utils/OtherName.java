// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.utils;

import com.baltimore.jcrypto.asn1.ASN1Object;

/**
 * otherName（SEQUENCE）を保持します。
 */
public class OtherName {

    private final ASN1Object value;

    /**
     * コンストラクタ。
     * @param value otherNameのSEQUENCE
     */
    public OtherName(ASN1Object value) {
        this.value = value;
    }

    /** otherNameのSEQUENCEを返します。 */
    public ASN1Object toASN1Object() {
        return value;
    }
}
