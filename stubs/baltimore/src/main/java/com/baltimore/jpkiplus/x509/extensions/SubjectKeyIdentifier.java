// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;

/**
 * 主体者鍵識別子（subjectKeyIdentifier）拡張です。
 */
public class SubjectKeyIdentifier extends Extension {

    private byte[] keyIdentifier;

    /** コンストラクタ。 */
    public SubjectKeyIdentifier(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、鍵識別子を取り出します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        keyIdentifier = org.bouncycastle.asn1.x509.SubjectKeyIdentifier.getInstance(value.getValue()).getKeyIdentifier();
    }

    /** 鍵識別子のオクテットを返します。 */
    public byte[] getKeyIdentifier() {
        return keyIdentifier;
    }
}
