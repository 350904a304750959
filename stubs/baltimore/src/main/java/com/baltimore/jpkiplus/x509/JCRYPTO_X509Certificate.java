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
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.baltimore.jpkiplus.x509.extensions.Extension;
import com.baltimore.jpkiplus.x509.extensions.SubjectKeyIdentifier;
import com.baltimore.jpkiplus.x509.utils.GeneralNames;

/**
 * X.509証明書です。解析と検証はJDK（SUNプロバイダ）の証明書に委ねます。
 */
public class JCRYPTO_X509Certificate extends X509Certificate {

    private static final long serialVersionUID = 1L;

    private X509Certificate cert;

    /** 空のオブジェクトを作成します。 */
    public JCRYPTO_X509Certificate() {
    }

    /**
     * DER（またはPEM）の証明書を解析します。
     * @param der 証明書の符号
     */
    public JCRYPTO_X509Certificate(byte[] der) throws ASN1Exception, CoderException {
        try {
            // JCRYPTO が先頭のプロバイダなので、名前を指定しないと自分自身に戻ってしまう。
            cert = (X509Certificate)CertificateFactory.getInstance("X.509", "SUN").generateCertificate(new ByteArrayInputStream(der));
        } catch (GeneralSecurityException e) {
            throw new CoderException(e.getMessage(), e);
        }
    }

    /** 引数がこのクラスならそのまま、そうでなければ符号から作り直して返します。 */
    public static JCRYPTO_X509Certificate cast(X509Certificate cert) throws CertificateEncodingException, ASN1Exception, CoderException {
        if (cert instanceof JCRYPTO_X509Certificate) {
            return (JCRYPTO_X509Certificate)cert;
        }
        return new JCRYPTO_X509Certificate(cert.getEncoded());
    }

    /** 証明書のDER符号を返します。 */
    public byte[] toDER() throws CertificateEncodingException {
        return cert.getEncoded();
    }

    /**
     * 自己署名証明書のときtrueを返します。主体者と発行者が同じで、かつ自身の公開鍵で署名が検証できることが条件です
     * （同じDNのリンク証明書はfalse）。
     */
    public boolean isSelfSigned() {
        if (!cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
            return false;
        }
        try {
            cert.verify(cert.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** 主体者鍵識別子を返します。無い場合はnullを返します。 */
    public SubjectKeyIdentifier getSubjectKeyIdentifier() throws ASN1Exception {
        return (SubjectKeyIdentifier)getExtension(new ASN1ObjectIdentifier("2.5.29.14"));
    }

    /** 機関鍵識別子を返します。無い場合はnullを返します。 */
    public AuthorityKeyIdentifier getAuthorityKeyIdentifier() {
        return (AuthorityKeyIdentifier)getExtension(OIDs.authorityKeyIdentifier);
    }

    /** 指定したOIDの拡張を型付きのExtensionで返します。無い場合はnullを返します。 */
    public Extension getExtension(ASN1ObjectIdentifier oid) {
        return new JCRYPTO_X509Extensions(cert).getExtension(oid);
    }

    /** 主体者別名を返します。無い場合はnullを返します。 */
    public GeneralNames getSubjectAltName() throws ASN1Exception, CoderException {
        byte[] value = cert.getExtensionValue("2.5.29.17");
        if (value == null) {
            return null;
        }
        return new GeneralNames(org.bouncycastle.asn1.x509.GeneralNames.getInstance(
            org.bouncycastle.asn1.ASN1OctetString.getInstance(value).getOctets()));
    }

    /** 有効期間の開始日時をCalendarで返します。 */
    public Calendar getNotBeforeCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cert.getNotBefore());
        return calendar;
    }

    // 以下はJDKの証明書への委譲

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity();
    }

    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity(date);
    }

    public int getVersion() {
        return cert.getVersion();
    }

    public BigInteger getSerialNumber() {
        return cert.getSerialNumber();
    }

    public Principal getIssuerDN() {
        return cert.getIssuerDN();
    }

    public Principal getSubjectDN() {
        return cert.getSubjectDN();
    }

    public Date getNotBefore() {
        return cert.getNotBefore();
    }

    public Date getNotAfter() {
        return cert.getNotAfter();
    }

    public byte[] getTBSCertificate() throws CertificateEncodingException {
        return cert.getTBSCertificate();
    }

    public byte[] getSignature() {
        return cert.getSignature();
    }

    public String getSigAlgName() {
        return cert.getSigAlgName();
    }

    public String getSigAlgOID() {
        return cert.getSigAlgOID();
    }

    public byte[] getSigAlgParams() {
        return cert.getSigAlgParams();
    }

    public boolean[] getIssuerUniqueID() {
        return cert.getIssuerUniqueID();
    }

    public boolean[] getSubjectUniqueID() {
        return cert.getSubjectUniqueID();
    }

    public boolean[] getKeyUsage() {
        return cert.getKeyUsage();
    }

    public int getBasicConstraints() {
        return cert.getBasicConstraints();
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        return cert.getEncoded();
    }

    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        cert.verify(key);
    }

    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        cert.verify(key, sigProvider);
    }

    public String toString() {
        return cert.toString();
    }

    public PublicKey getPublicKey() {
        return cert.getPublicKey();
    }

    public boolean hasUnsupportedCriticalExtension() {
        return cert.hasUnsupportedCriticalExtension();
    }

    public Set<String> getCriticalExtensionOIDs() {
        return cert.getCriticalExtensionOIDs();
    }

    public Set<String> getNonCriticalExtensionOIDs() {
        return cert.getNonCriticalExtensionOIDs();
    }

    public byte[] getExtensionValue(String oid) {
        return cert.getExtensionValue(oid);
    }
}
