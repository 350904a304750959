// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;

/**
 * 機関情報アクセス（authorityInfoAccess）拡張です。
 */
public class AuthorityInformationAccess extends Extension {

    private int count;

    /** コンストラクタ。 */
    public AuthorityInformationAccess(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、AccessDescriptionの数を数えます。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        count = org.bouncycastle.asn1.x509.AuthorityInformationAccess.getInstance(value.getValue()).getAccessDescriptions().length;
    }

    /** AccessDescriptionの数を返します。 */
    public int getNumberAccessDescription() {
        return count;
    }
}
