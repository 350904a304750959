// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import java.util.ArrayList;
import java.util.List;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jpkiplus.x509.utils.PolicyInformation;

/**
 * 証明書ポリシー（certificatePolicies）拡張です。
 */
public class CertificatePolicies extends Extension {

    private final List<PolicyInformation> policies = new ArrayList<PolicyInformation>();

    /** コンストラクタ。 */
    public CertificatePolicies(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、PolicyInformationを証明書の順に取り出します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        policies.clear();
        try {
            for (org.bouncycastle.asn1.x509.PolicyInformation info
                    : org.bouncycastle.asn1.x509.CertificatePolicies.getInstance(value.getValue()).getPolicyInformation()) {
                policies.add(new PolicyInformation(new ASN1ObjectIdentifier(info.getPolicyIdentifier().getId())));
            }
        } catch (ASN1Exception e) {
            throw new ExtensionsException(e.getMessage());
        }
    }

    /** PolicyInformationのListを証明書の順で返します。 */
    public List<PolicyInformation> getPolicyInformations() {
        return policies;
    }
}
