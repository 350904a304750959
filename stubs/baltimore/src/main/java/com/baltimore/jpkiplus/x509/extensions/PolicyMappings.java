// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import org.bouncycastle.asn1.ASN1Sequence;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;

/**
 * ポリシーマッピング（policyMappings）拡張です。
 */
public class PolicyMappings extends Extension {

    private String[] issuers;
    private String[] subjects;

    /** コンストラクタ。 */
    public PolicyMappings(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、issuerDomainPolicyとsubjectDomainPolicyの組を取り出します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        ASN1Sequence mappings = ASN1Sequence.getInstance(value.getValue());
        issuers = new String[mappings.size()];
        subjects = new String[mappings.size()];
        for (int i = 0; i < mappings.size(); i++) {
            ASN1Sequence pair = ASN1Sequence.getInstance(mappings.getObjectAt(i));
            issuers[i] = org.bouncycastle.asn1.ASN1ObjectIdentifier.getInstance(pair.getObjectAt(0)).getId();
            subjects[i] = org.bouncycastle.asn1.ASN1ObjectIdentifier.getInstance(pair.getObjectAt(1)).getId();
        }
    }

    /** マッピングの組の数を返します。 */
    public int getNumberMappings() {
        return issuers.length;
    }

    /** i番目のissuerDomainPolicyをドット区切りのOID文字列で返します。 */
    public String getIssuer(int i) {
        return issuers[i];
    }

    /** i番目のsubjectDomainPolicyをドット区切りのOID文字列で返します。 */
    public String getSubject(int i) {
        return subjects[i];
    }
}
