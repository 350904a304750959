// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509;

import java.security.cert.X509Extension;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jpkiplus.x509.extensions.AuthorityInformationAccess;
import com.baltimore.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.baltimore.jpkiplus.x509.extensions.BasicConstraints;
import com.baltimore.jpkiplus.x509.extensions.CRLDistributionPoints;
import com.baltimore.jpkiplus.x509.extensions.CertificatePolicies;
import com.baltimore.jpkiplus.x509.extensions.DeltaCRLIndicator;
import com.baltimore.jpkiplus.x509.extensions.Extension;
import com.baltimore.jpkiplus.x509.extensions.ExtensionsException;
import com.baltimore.jpkiplus.x509.extensions.IssuingDistributionPoint;
import com.baltimore.jpkiplus.x509.extensions.KeyUsage;
import com.baltimore.jpkiplus.x509.extensions.PolicyMappings;
import com.baltimore.jpkiplus.x509.extensions.ReasonCode;
import com.baltimore.jpkiplus.x509.extensions.SubjectKeyIdentifier;

/**
 * 証明書・失効リスト・失効エントリの拡張の集まりです。
 */
public class JCRYPTO_X509Extensions {

    private final X509Extension source;

    /**
     * コンストラクタ。
     * @param source 拡張を持つJDKの証明書・失効リスト・失効エントリ
     */
    JCRYPTO_X509Extensions(X509Extension source) {
        this.source = source;
    }

    /**
     * 指定したOIDの拡張を型付きのExtensionで返します。無い場合はnullを返します。
     * @param oid 拡張のOID
     */
    public Extension getExtension(ASN1ObjectIdentifier oid) {
        String id = oid.toString();
        byte[] value = source.getExtensionValue(id);
        if (value == null) {
            return null;
        }
        Extension ext;
        switch (id) {
            case "2.5.29.14": ext = new SubjectKeyIdentifier(oid); break;
            case "2.5.29.15": ext = new KeyUsage(oid); break;
            case "2.5.29.19": ext = new BasicConstraints(oid); break;
            case "2.5.29.21": ext = new ReasonCode(oid); break;
            case "2.5.29.27": ext = new DeltaCRLIndicator(oid); break;
            case "2.5.29.28": ext = new IssuingDistributionPoint(oid); break;
            case "2.5.29.31": ext = new CRLDistributionPoints(oid); break;
            case "2.5.29.32": ext = new CertificatePolicies(oid); break;
            case "2.5.29.33": ext = new PolicyMappings(oid); break;
            case "2.5.29.35": ext = new AuthorityKeyIdentifier(oid); break;
            case "1.3.6.1.5.5.7.1.1": ext = new AuthorityInformationAccess(oid); break;
            default: ext = new Extension(oid); break;
        }
        ext.setCritical(source.getCriticalExtensionOIDs().contains(id));
        try {
            // getExtensionValue はextnValueのOCTET STRINGを符号化したまま返すので、中身を取り出す。
            ext.setExtensionValue(new ASN1OctetString(org.bouncycastle.asn1.ASN1OctetString.getInstance(value).getOctets()));
        } catch (ASN1Exception | ExtensionsException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return ext;
    }
}
