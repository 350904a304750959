/*
 * Builds, in memory, a two-level RSA test PKI with a root CA, a sub CA, end entities covering
 * valid, revoked, expired, wrong-policy, root-issued and wrongly-issued cases, and three CRLs. The
 * constructor creates everything in a fixed order, because each issuer must exist before the
 * certificates it signs and serial numbers are handed out in sequence. The now and serial fields
 * are shared by cert and crl, so all validity periods and CRL dates are measured from one instant.
 * write stores the results as DER files plus a PKCS#12 card. startLdap serves the same LDIF that
 * write saves as demo.ldif.
 */
package jp.or.talberel.ebidfw.example;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.IssuingDistributionPoint;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

/**
 * 試験用PKI生成<br>
 * 両バージョンのテストとサンプルのデモデータが使う試験用PKIを生成します。<br>
 * ルートCA → サブCA → エンドエンティティの証明書、CRL/ARL、ICカード用のPKCS#12、
 * およびLDAPディレクトリ(LDIF)を作ります。すべて RSA 2048 / SHA256withRSA の X.509 v3 です。
 */
public final class DemoPki {

    /** エンドエンティティ証明書の証明書ポリシー(受信ポリシー)OID */
    public static final String POLICY = "1.3.6.1.4.1.55555.1.1";

    /** 受信ポリシーと異なる証明書ポリシーOID */
    private static final String BAD_POLICY = "1.3.6.1.4.1.55555.1.2";

    /** anyPolicy のOID */
    private static final String ANY_POLICY = "2.5.29.32.0";

    /** 1日のミリ秒数 */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** ルートCA証明書、サブCA証明書 */
    public final X509Certificate root, subCa;

    /** エンドエンティティ証明書(card は検証者としてICカードが持つ証明書) */
    public final X509Certificate card, good, revoked, expired, badPolicy, direct, directRevoked;

    /** good が発行した証明書(good の keyUsage に keyCertSign がないため、パス検証で拒否される) */
    public final X509Certificate issuedByEndEntity;

    /** ルートCAのCRL(ARL兼用)、サブCAのCRL、ルートCAのユーザ証明書専用CRL(IDP onlyContainsUserCerts) */
    public final X509CRL rootCrl, subCaCrl, rootUserCrl;

    /** ICカードの秘密鍵 */
    public final PrivateKey cardKey;

    /** 拡張生成ユーティリティ */
    private final JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();

    /** 生成時刻 */
    private final long now = System.currentTimeMillis();

    /** 次に払い出すシリアル番号 */
    private long serial = 1;

    /**
     * すべての証明書とCRLを生成します。<br>
     */
    private DemoPki() throws Exception {
        // Four key pairs are made: root, sub CA and card each have their own, and one pair is
        // shared by the other end entities.
        KeyPair rootKp = keyPair();
        KeyPair subKp = keyPair();
        KeyPair cardKp = keyPair();
        // 秘密鍵を使わないエンドエンティティは鍵ペアを共有します(生成時間の短縮)。
        KeyPair eeKp = keyPair();
        PublicKey eeKey = eeKp.getPublic();
        // With no issuer, the root signs itself. The range 0 to 3650 gives a validity from one day
        // before now to about ten years ahead.
        root = cert("OU=Test Root CA,O=TestOrg,C=JP", rootKp.getPublic(), null, rootKp.getPrivate(), ANY_POLICY, true, 0, 3650);
        // Both CA certificates carry anyPolicy, so the acceptable-policy check depends only on the
        // end entity's policy.
        subCa = cert("OU=Test Sub CA,O=TestOrg,C=JP", subKp.getPublic(), root, rootKp.getPrivate(), ANY_POLICY, true, 0, 3650);
        // The card needs its own key pair because its private key is stored in card.p12 and used
        // for signing.
        card = ee("card", cardKp.getPublic(), subCa, subKp.getPrivate(), POLICY, 0, 1825);
        good = ee("good", eeKey, subCa, subKp.getPrivate(), POLICY, 0, 1825);
        revoked = ee("revoked", eeKey, subCa, subKp.getPrivate(), POLICY, 0, 1825);
        // fromDays -730 and toDays -365 give notBefore = now - 731 days and notAfter = now - 365
        // days, so the certificate is already expired.
        expired = ee("expired", eeKey, subCa, subKp.getPrivate(), POLICY, -730, -365);
        // BAD_POLICY differs from POLICY, the value the test fixture configures as the initial
        // policy set.
        badPolicy = ee("badPolicy", eeKey, subCa, subKp.getPrivate(), BAD_POLICY, 0, 1825);
        // These two are issued straight by the root, giving a path without the sub CA, and their
        // revocation is judged by the root's CRLs.
        direct = ee("direct", eeKey, root, rootKp.getPrivate(), POLICY, 0, 1825);
        directRevoked = ee("directRevoked", eeKey, root, rootKp.getPrivate(), POLICY, 0, 1825);
        // Signed with the shared private key, which matches good's public key, so the signature is
        // valid. However, good has CA=false and no keyCertSign. Serials run 1 for root through 10
        // for this certificate.
        issuedByEndEntity = ee("issuedByEndEntity", eeKey, good, eeKp.getPrivate(), POLICY, 0, 1825);
        // By the serial order above, rootCrl and rootUserCrl list serial 9 (directRevoked) and
        // subCaCrl lists serial 5 (revoked).
        rootCrl = crl(root, rootKp.getPrivate(), directRevoked, false);
        subCaCrl = crl(subCa, subKp.getPrivate(), revoked, false);
        rootUserCrl = crl(root, rootKp.getPrivate(), directRevoked, true);
        cardKey = cardKp.getPrivate();
    }

    /**
     * 試験用PKIをメモリ上に生成します。<br>
     *
     * @return 生成した試験用PKI
     */
    public static DemoPki generate() throws Exception {
        return new DemoPki();
    }

    /**
     * 試験用PKIをファイルに書き出します。<br>
     * ca/root.cer, ca/subca.cer, root.crl, subca.crl, card.p12, &lt;名前&gt;.cer, demo.ldif を作ります。
     *
     * @param dir 出力先フォルダ
     * @param pin card.p12 のパスワード(ICカードのPIN)
     */
    public void write(Path dir, String pin) throws Exception {
        // Only the two CA certificates go into ca, the folder the test configuration names for
        // self-signed CA certificates.
        Files.createDirectories(dir.resolve("ca"));
        Files.write(dir.resolve("ca/root.cer"), root.getEncoded());
        Files.write(dir.resolve("ca/subca.cer"), subCa.getEncoded());
        Files.write(dir.resolve("root.crl"), rootCrl.getEncoded());
        Files.write(dir.resolve("subca.crl"), subCaCrl.getEncoded());
        // names and certs are parallel arrays and must stay in the same order. issuedByEndEntity
        // is not written to a file.
        String[] names = {"card", "good", "revoked", "expired", "badPolicy", "direct", "directRevoked"};
        X509Certificate[] certs = {card, good, revoked, expired, badPolicy, direct, directRevoked};
        for (int i = 0; i < names.length; i++) {
            Files.write(dir.resolve(names[i] + ".cer"), certs[i].getEncoded());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading with null initialises an empty keystore, which is required before setKeyEntry.
        ks.load(null, null);
        // The card entry holds the chain card, sub CA, root, and is protected by the PIN both as
        // entry password and store password.
        ks.setKeyEntry("card", cardKey, pin.toCharArray(), new Certificate[] {card, subCa, root});
        try (OutputStream out = Files.newOutputStream(dir.resolve("card.p12"))) {
            ks.store(out, pin.toCharArray());
        }
        Files.write(dir.resolve("demo.ldif"), ldif().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * demo.ldif と同じエントリを載せたLDAPサーバを 127.0.0.1 で起動します。<br>
     *
     * @param port 待ち受けポート(0 は空いている任意のポート)
     * @return 起動済みのLDAPサーバ
     */
    public InMemoryDirectoryServer startLdap(int port) throws Exception {
        // The base DN c=JP must match the top entry of the LDIF, or the import is refused.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("c=JP");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
                InetAddress.getByName("127.0.0.1"), port, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        // Passing true clears any existing entries before the LDIF is imported.
        ds.importFromLDIF(true, new LDIFReader(new ByteArrayInputStream(ldif().getBytes(StandardCharsets.UTF_8))));
        ds.startListening();
        return ds;
    }

    /**
     * 試験用PKIを生成してファイルに書き出します。<br>
     *
     * @param args 出力先フォルダ、PIN
     */
    public static void main(String[] args) throws Exception {
        // Needs both arguments, the output folder and then the PIN.
        generate().write(Path.of(args[0]), args[1]);
    }

    /**
     * LDAPディレクトリの内容をLDIF形式で返します。<br>
     * CAのエントリ名はCAのサブジェクトDNそのもので、属性名には ";binary" を付けます。
     *
     * @return LDIF文字列
     */
    private String ldif() throws Exception {
        // Entries are listed parent before child so each one is added under an existing entry.
        // "::" marks Base64 values. The root CA entry carries rootCrl both as ARL and as CRL,
        // while the sub CA entry has only its CRL. The good entry's DN mirrors good's subject, so
        // issuedByEndEntity's issuer can be found by name.
        return "dn: c=JP\nobjectClass: top\nobjectClass: country\nc: JP\n\n"
            + "dn: o=TestOrg,c=JP\nobjectClass: top\nobjectClass: organization\no: TestOrg\n\n"
            + caEntry(root, "Test Root CA")
            + "authorityRevocationList;binary:: " + b64(rootCrl.getEncoded()) + "\n"
            + "certificateRevocationList;binary:: " + b64(rootCrl.getEncoded()) + "\n\n"
            + caEntry(subCa, "Test Sub CA")
            + "certificateRevocationList;binary:: " + b64(subCaCrl.getEncoded()) + "\n\n"
            + "dn: ou=Users,o=TestOrg,c=JP\nobjectClass: top\nobjectClass: organizationalUnit\nou: Users\n\n"
            + "dn: cn=good,ou=Users,o=TestOrg,c=JP\nobjectClass: top\nobjectClass: applicationProcess\n"
            + "objectClass: pkiCA\ncn: good\ncACertificate;binary:: " + b64(good.getEncoded()) + "\n";
    }

    /**
     * CAエントリの先頭部分(DN、オブジェクトクラス、CA証明書)をLDIF形式で返します。<br>
     */
    private static String caEntry(X509Certificate ca, String ou) throws Exception {
        // The DN equals the CA's subject DN written in lower-case attribute names. The entry is
        // left open so the caller appends CRL attributes and the blank line that ends it.
        return "dn: ou=" + ou + ",o=TestOrg,c=JP\n"
            + "objectClass: top\nobjectClass: organizationalUnit\nobjectClass: pkiCA\n"
            + "ou: " + ou + "\n"
            + "cACertificate;binary:: " + b64(ca.getEncoded()) + "\n";
    }

    /** Base64 文字列を返します。 */
    private static String b64(byte[] der) {
        // The basic encoder adds no line breaks, so each value stays on one LDIF line.
        return Base64.getEncoder().encodeToString(der);
    }

    /** RSA 2048 ビットの鍵ペアを返します。 */
    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // Each call generates a new 2048-bit key, which is slow, hence the shared end-entity pair.
        kpg.initialize(2048);
        return kpg.generateKeyPair();
    }

    /** SHA256withRSA の署名器を返します。 */
    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").build(key);
    }

    /**
     * エンドエンティティ証明書(CN=&lt;名前&gt;,OU=Users,O=TestOrg,C=JP)を返します。<br>
     */
    private X509Certificate ee(String name, PublicKey pub, X509Certificate issuer, PrivateKey issuerKey,
            String policy, int fromDays, int toDays) throws Exception {
        // Always builds a non-CA certificate under OU=Users.
        return cert("CN=" + name + ",OU=Users,O=TestOrg,C=JP", pub, issuer, issuerKey, policy, false, fromDays, toDays);
    }

    /**
     * 証明書を発行して返します。<br>
     * SKI、AKI(keyid のみ)、basicConstraints、keyUsage(critical)、certificatePolicies を付けます。
     *
     * @param dn サブジェクトDN
     * @param pub サブジェクトの公開鍵
     * @param issuer 発行者の証明書(null は自己署名)
     * @param issuerKey 発行者の秘密鍵
     * @param policy 証明書ポリシーOID
     * @param ca CA証明書のとき true
     * @param fromDays 有効期間開始(現在からの日数。その1日前から有効)
     * @param toDays 有効期間終了(現在からの日数)
     */
    private X509Certificate cert(String dn, PublicKey pub, X509Certificate issuer, PrivateKey issuerKey,
            String policy, boolean ca, int fromDays, int toDays) throws Exception {
        X500Principal subject = new X500Principal(dn);
        // serial++ hands out the current number and advances it. For fromDays 0, (0 - 1) * DAY is
        // a long product, so notBefore is now minus one day without int overflow.
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(
                issuer == null ? subject : issuer.getSubjectX500Principal(), BigInteger.valueOf(serial++),
                new Date(now + (fromDays - 1) * DAY), new Date(now + toDays * DAY), subject, pub);
        // The AKI is the issuer's key, or the subject's own key when self-signed, so chains link
        // by key identifier.
        b.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(pub));
        b.addExtension(Extension.authorityKeyIdentifier, false,
                utils.createAuthorityKeyIdentifier(issuer == null ? pub : issuer.getPublicKey()));
        // basicConstraints is critical only on CA certificates.
        b.addExtension(Extension.basicConstraints, ca, new BasicConstraints(ca));
        // CAs get keyCertSign and cRLSign; end entities get digitalSignature and nonRepudiation
        // only.
        b.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                : KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        b.addExtension(Extension.certificatePolicies, false,
                new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(policy))));
        // Signs with SHA256withRSA and converts the result into a JDK X509Certificate.
        return new JcaX509CertificateConverter().getCertificate(b.build(signer(issuerKey)));
    }

    /**
     * v2 CRL を発行して返します。<br>
     * AKI(keyid のみ)と CRL番号を付け、指定の証明書を失効理由 keyCompromise で載せます。
     *
     * @param issuer 発行者(CA)の証明書
     * @param issuerKey 発行者の秘密鍵
     * @param revokedCert 失効させる証明書
     * @param onlyUsers ユーザ証明書専用(IDP onlyContainsUserCerts)とするとき true
     */
    private X509CRL crl(X509Certificate issuer, PrivateKey issuerKey, X509Certificate revokedCert, boolean onlyUsers)
            throws Exception {
        // thisUpdate, one day before now, also serves as the revocation date of the single entry.
        Date thisUpdate = new Date(now - DAY);
        JcaX509v2CRLBuilder b = new JcaX509v2CRLBuilder(issuer.getSubjectX500Principal(), thisUpdate);
        // 365 * DAY is computed as a long, giving nextUpdate about a year ahead.
        b.setNextUpdate(new Date(now + 365 * DAY));
        b.addCRLEntry(revokedCert.getSerialNumber(), thisUpdate, CRLReason.keyCompromise);
        b.addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(issuer.getPublicKey()));
        // All three CRLs carry CRL number 1.
        b.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.ONE));
        if (onlyUsers) {
            // Marked critical, the extension sets onlyContainsUserCerts to true, with no
            // distribution point, no reason subset, not indirect and no attribute certificates.
            b.addExtension(Extension.issuingDistributionPoint, true,
                    new IssuingDistributionPoint(null, true, false, null, false, false));
        }
        return new JcaX509CRLConverter().getCRL(b.build(signer(issuerKey)));
    }
}
