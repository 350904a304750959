// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.utils;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;

/**
 * 証明書・失効リストの拡張のオブジェクト識別子です。
 */
public class OIDs {

    /** keyUsage */
    public static final ASN1ObjectIdentifier keyUsage = oid("2.5.29.15");
    /** basicConstraints */
    public static final ASN1ObjectIdentifier basicConstraints = oid("2.5.29.19");
    /** authorityKeyIdentifier */
    public static final ASN1ObjectIdentifier authorityKeyIdentifier = oid("2.5.29.35");
    /** deltaCRLIndicator */
    public static final ASN1ObjectIdentifier deltaCRLIndicator = oid("2.5.29.27");
    /** reasonCode */
    public static final ASN1ObjectIdentifier reasonCode = oid("2.5.29.21");
    /** cRLDistributionPoints */
    public static final ASN1ObjectIdentifier cRLDistributionPoints = oid("2.5.29.31");
    /** authorityInfoAccess (id-pe-authorityInfoAccess) */
    public static final ASN1ObjectIdentifier kpAuthorityInfoAccess = oid("1.3.6.1.5.5.7.1.1");
    /** issuingDistributionPoint */
    public static final ASN1ObjectIdentifier issuingDistributionPoint = oid("2.5.29.28");
    /** certificatePolicies */
    public static final ASN1ObjectIdentifier certificatePolicies = oid("2.5.29.32");
    /** policyMappings */
    public static final ASN1ObjectIdentifier policyMappings = oid("2.5.29.33");
    /** nameConstraints */
    public static final ASN1ObjectIdentifier nameConstraints = oid("2.5.29.30");

    private static ASN1ObjectIdentifier oid(String dotted) {
        try {
            return new ASN1ObjectIdentifier(dotted);
        } catch (ASN1Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

}
