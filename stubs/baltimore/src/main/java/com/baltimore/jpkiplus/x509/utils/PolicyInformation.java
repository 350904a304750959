// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.utils;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;

/**
 * certificatePoliciesのPolicyInformation1つを保持します。
 */
public class PolicyInformation {

    private final ASN1ObjectIdentifier policyIdentifier;

    /**
     * コンストラクタ。
     * @param policyIdentifier ポリシーOID
     */
    public PolicyInformation(ASN1ObjectIdentifier policyIdentifier) {
        this.policyIdentifier = policyIdentifier;
    }

    /** ポリシーOIDを返します（toStringはドット区切り）。 */
    public ASN1ObjectIdentifier getPolicyIdentifier() {
        return policyIdentifier;
    }
}
