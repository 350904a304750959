// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509;

import javax.security.auth.x500.X500Principal;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.coders.DERCoder;

/**
 * X.500の識別名（DN）を保持します。文字列はJDKの書式（例 {@code CN=Taro, OU=Unit, O=Org, C=JP}）で、
 * 証明書の {@code getSubjectDN().toString()} と同じになります。
 */
public class Name {

    private final ASN1Object name;
    private final String text;

    /**
     * コンストラクタ。
     * @param name NameのSEQUENCE
     */
    public Name(ASN1Object name) throws ASN1Exception, CoderException {
        this.name = name;
        this.text = new X500Principal(DERCoder.encode(name)).toString();
    }

    /** DN文字列を返します。 */
    public String getName() {
        return text;
    }

    /** DN文字列を返します（getNameと同じ）。 */
    public String toString() {
        return text;
    }

    /** NameのSEQUENCEを返します。 */
    public ASN1Object toASN1Object() {
        return name;
    }
}
