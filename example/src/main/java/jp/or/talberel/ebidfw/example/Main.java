/*
 * Acts as a sample host: it loads the wrapper by class name, calls each EbEncryptionUtils
 * operation in turn and prints the results. Card access uses slot 0 with the PIN from the first
 * argument. The data file, the second argument, feeds signing, digest and 3DES. Certificate
 * verification runs only when a certificate file and a CRL URL are also given.
 */
package jp.or.talberel.ebidfw.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HexFormat;

import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionUtils;

/**
 * サンプルのホストプログラム<br>
 * 電子入札クライアントと同じく暗号ライブラリをクラス名で読み込み、
 * インタフェース EbEncryptionUtils を通して各処理を呼び出し、結果を表示します。<br>
 * 引数: PIN データファイル [検証する証明書ファイル CRLのURL]
 */
public final class Main {

    /** 暗号ライブラリのクラス名 */
    private static final String WRAPPER_CLASS = "jp.co.valbetix.talberel.wrapper";

    private Main() {
    }

    /**
     * ICカードの証明書取得、署名・検証、ハッシュ値、共通鍵、3DESとRSAの暗号化を順に実行します。
     * 証明書ファイルとCRLのURLがあれば、URLの失効リストとLDAPリポジトリによる証明書検証も実行します。
     *
     * @param args PIN、データファイルのパス、検証する証明書ファイルのパス、CRLのURL
     */
    public static void main(String[] args) throws Exception {
        String pin = args[0];
        byte[] data = Files.readAllBytes(Path.of(args[1]));
        HexFormat hex = HexFormat.of();

        // Loading by name keeps this class free of any compile-time link to the wrapper, and it
        // needs a no-argument constructor.
        EbEncryptionUtils utils = (EbEncryptionUtils) Class.forName(WRAPPER_CLASS)
                .getDeclaredConstructor().newInstance();

        X509Certificate cert = utils.getCertificate(pin, 0);
        System.out.println("getCertificate: " + cert.getSubjectX500Principal());

        // The PIN is passed again, because sign takes it on every call.
        byte[] sign = utils.sign(data, pin, 0, "SHA1withRSA");
        System.out.println("sign: " + hex.formatHex(sign));
        System.out.println("verify: " + utils.verify(data, sign, "SHA1withRSA", cert));

        System.out.println("getDigest: " + hex.formatHex(utils.getDigest(data, "SHA")));

        Key key = utils.getSymmetricKey("DES-EDE3");
        System.out.println("getSymmetricKey: " + key.getAlgorithm() + " " + key.getEncoded().length + " bytes");
        byte[] encrypted = utils.encrypt(data, key, "DES-EDE3");
        System.out.println("encrypt DES-EDE3: " + hex.formatHex(encrypted));
        // Decrypts with the same key object and prints only whether the bytes match the input.
        byte[] decrypted = utils.decrypt(encrypted, key, "DES-EDE3");
        System.out.println("decrypt DES-EDE3: " + (Arrays.equals(decrypted, data) ? "元のデータと一致" : "不一致"));

        // Wraps the encoded 3DES key with the card certificate's public key. The result is only
        // printed.
        byte[] wrapped = utils.encrypt(key.getEncoded(), cert.getPublicKey(), "RSA");
        System.out.println("encrypt RSA: " + hex.formatHex(wrapped));

        // With fewer than four arguments the run stops after the RSA step, so a certificate file
        // alone is ignored.
        if (args.length < 4) {
            return;
        }
        X509Certificate target;
        try (var in = Files.newInputStream(Path.of(args[2]))) {
            target = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // First checks against the CRL at the given URL, then through the LDAP repository.
        System.out.println("verifyCert " + target.getSubjectX500Principal() + " (CRL: " + args[3] + "): "
                + utils.verifyCert(target, args[3]));
        System.out.println("verifyCert " + target.getSubjectX500Principal() + " (LDAP): " + utils.verifyCert(target));
    }
}
