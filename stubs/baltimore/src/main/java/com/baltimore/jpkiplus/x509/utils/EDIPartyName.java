// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.utils;

import com.baltimore.jcrypto.asn1.ASN1Object;

/**
 * ediPartyName（SEQUENCE）を保持します。
 */
public class EDIPartyName {

    private final ASN1Object value;

    /**
     * コンストラクタ。
     * @param value ediPartyNameのSEQUENCE
     */
    public EDIPartyName(ASN1Object value) {
        this.value = value;
    }

    /** ediPartyNameのSEQUENCEを返します。 */
    public ASN1Object toASN1Object() {
        return value;
    }
}
