// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;

import com.baltimore.jcrypto.coders.CoderException;

/**
 * X.509失効リストです。解析と検証はJDK（SUNプロバイダ）の失効リストに委ねます。
 */
public class JCRYPTO_X509CRL extends X509CRL {

    private final X509CRL crl;

    /**
     * DER（またはPEM）の失効リストを解析します。
     * @param der 失効リストの符号
     */
    public JCRYPTO_X509CRL(byte[] der) throws CoderException {
        try {
            // JCRYPTO が先頭のプロバイダなので、名前を指定しないと自分自身に戻ってしまう。
            crl = (X509CRL)CertificateFactory.getInstance("X.509", "SUN").generateCRL(new ByteArrayInputStream(der));
        } catch (GeneralSecurityException e) {
            throw new CoderException(e.getMessage(), e);
        }
    }

    /** crlExtensionsを返します。拡張が無い場合はnullを返します。 */
    public JCRYPTO_X509Extensions getCRLExtensions() {
        return crl.getNonCriticalExtensionOIDs() == null ? null : new JCRYPTO_X509Extensions(crl);
    }

    /** CRL番号の整数バイト列を返します。無い場合はnullを返します。 */
    public byte[] getCRLNumber() {
        byte[] value = crl.getExtensionValue("2.5.29.20");
        if (value == null) {
            return null;
        }
        return ASN1Integer.getInstance(ASN1OctetString.getInstance(value).getOctets()).getValue().toByteArray();
    }

    /** 証明書の失効日時を返します。 */
    public Date getRevocationDate(JCRYPTO_X509Certificate cert) {
        return crl.getRevokedCertificate(cert).getRevocationDate();
    }

    /** 証明書の失効エントリの拡張を返します。拡張が無い場合はnullを返します。 */
    public JCRYPTO_X509Extensions getCRLEntryExtensions(JCRYPTO_X509Certificate cert) {
        X509CRLEntry entry = crl.getRevokedCertificate(cert);
        return entry.hasExtensions() ? new JCRYPTO_X509Extensions(entry) : null;
    }

    // 以下はJDKの失効リストへの委譲

    public byte[] getEncoded() throws CRLException {
        return crl.getEncoded();
    }

    public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        crl.verify(key);
    }

    public void verify(PublicKey key, String sigProvider) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        crl.verify(key, sigProvider);
    }

    public int getVersion() {
        return crl.getVersion();
    }

    public Principal getIssuerDN() {
        return crl.getIssuerDN();
    }

    public Date getThisUpdate() {
        return crl.getThisUpdate();
    }

    public Date getNextUpdate() {
        return crl.getNextUpdate();
    }

    public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
        return crl.getRevokedCertificate(serialNumber);
    }

    public Set<? extends X509CRLEntry> getRevokedCertificates() {
        return crl.getRevokedCertificates();
    }

    public byte[] getTBSCertList() throws CRLException {
        return crl.getTBSCertList();
    }

    public byte[] getSignature() {
        return crl.getSignature();
    }

    public String getSigAlgName() {
        return crl.getSigAlgName();
    }

    public String getSigAlgOID() {
        return crl.getSigAlgOID();
    }

    public byte[] getSigAlgParams() {
        return crl.getSigAlgParams();
    }

    public String toString() {
        return crl.toString();
    }

    public boolean isRevoked(Certificate cert) {
        return crl.isRevoked(cert);
    }

    public boolean hasUnsupportedCriticalExtension() {
        return crl.hasUnsupportedCriticalExtension();
    }

    public Set<String> getCriticalExtensionOIDs() {
        return crl.getCriticalExtensionOIDs();
    }

    public Set<String> getNonCriticalExtensionOIDs() {
        return crl.getNonCriticalExtensionOIDs();
    }

    public byte[] getExtensionValue(String oid) {
        return crl.getExtensionValue(oid);
    }
}
