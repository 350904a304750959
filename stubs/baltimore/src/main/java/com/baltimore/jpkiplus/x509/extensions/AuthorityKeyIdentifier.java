// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jpkiplus.x509.utils.GeneralNames;

/**
 * 機関鍵識別子（authorityKeyIdentifier）拡張です。
 */
public class AuthorityKeyIdentifier extends Extension {

    private byte[] keyIdentifier;
    private GeneralNames certIssuer;
    private byte[] certSerialNumber;

    /** コンストラクタ。 */
    public AuthorityKeyIdentifier(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、AuthorityKeyIdentifierの3要素を取り出します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        org.bouncycastle.asn1.x509.AuthorityKeyIdentifier aki =
            org.bouncycastle.asn1.x509.AuthorityKeyIdentifier.getInstance(value.getValue());
        keyIdentifier = aki.getKeyIdentifier();
        try {
            certIssuer = aki.getAuthorityCertIssuer() == null ? null : new GeneralNames(aki.getAuthorityCertIssuer());
        } catch (JCRYPTOException e) {
            throw new ExtensionsException(e.getMessage());
        }
        certSerialNumber = aki.getAuthorityCertSerialNumber() == null ? null : aki.getAuthorityCertSerialNumber().toByteArray();
    }

    /** keyIdentifier [0] を返します。無い場合はnullを返します。 */
    public byte[] getKeyIdentifier() {
        return keyIdentifier;
    }

    /** authorityCertIssuer [1] を返します。無い場合はnullを返します。 */
    public GeneralNames getCertIssuer() {
        return certIssuer;
    }

    /** authorityCertSerialNumber [2] の整数バイト列を返します。無い場合はnullを返します。 */
    public byte[] getCertSerialNumber() {
        return certSerialNumber;
    }
}
