package jp.or.talberel.ebidfw.common.utility.crypto;

import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 暗号処理インタフェース<br>
 * 電子入札クライアントが暗号ライブラリを呼び出すためのインタフェースです。
 */
public interface EbEncryptionUtils {

    /**
     * データを暗号化します。<br>
     *
     * @param argData 暗号化するデータ
     * @param argKey 暗号化に使用する鍵
     * @param argAlgorithm 暗号アルゴリズム
     * @return 暗号化したデータ
     */
    byte[] encrypt(byte[] argData, Key argKey, String argAlgorithm)
        throws NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException,
               NoSuchPaddingException, BadPaddingException;

    /**
     * データを復号化します。<br>
     *
     * @param argData 復号化するデータ
     * @param argKey 復号化に使用する鍵
     * @param argAlgorithm 暗号アルゴリズム
     * @return 復号化したデータ
     */
    byte[] decrypt(byte[] argData, Key argKey, String argAlgorithm)
        throws NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException,
               NoSuchPaddingException, BadPaddingException;

    /**
     * ハッシュ値を生成します。<br>
     *
     * @param argData ハッシュ値を生成するデータ
     * @param argAlgorithm ハッシュアルゴリズム
     * @return ハッシュ値
     */
    byte[] getDigest(byte[] argData, String argAlgorithm) throws NoSuchAlgorithmException;

    /**
     * ICカードの秘密鍵で署名します。<br>
     *
     * @param argData 署名するデータ
     * @param argPin PIN
     * @param argSlot スロット番号
     * @param argAlgorithm 署名アルゴリズム
     * @return 署名値
     */
    byte[] sign(byte[] argData, String argPin, int argSlot, String argAlgorithm)
        throws NoSuchAlgorithmException, SignatureException, InvalidKeyException,
               EbEncryptionDeviceException, EbEncryptionLoginFailedException;

    /**
     * 署名を検証します。<br>
     *
     * @param argData 署名されたデータ
     * @param argSign 署名値
     * @param argAlgorithm 署名アルゴリズム
     * @param argCert 署名者の証明書
     * @return 検証結果
     */
    boolean verify(byte[] argData, byte[] argSign, String argAlgorithm, X509Certificate argCert)
        throws NoSuchAlgorithmException, SignatureException, InvalidKeyException;

    /**
     * 共通鍵を生成します。<br>
     *
     * @param argAlgorithm 共通鍵暗号アルゴリズム
     * @return 共通鍵
     */
    Key getSymmetricKey(String argAlgorithm) throws NoSuchAlgorithmException;

    /**
     * バイト列から共通鍵を復元します。<br>
     *
     * @param argKey 共通鍵のバイト列
     * @param argAlgorithm 共通鍵暗号アルゴリズム
     * @return 共通鍵
     */
    Key restoreSymmetricKey(byte[] argKey, String argAlgorithm) throws NoSuchAlgorithmException;

    /**
     * ICカードから証明書を取得します。<br>
     *
     * @param argPin PIN
     * @param argSlot スロット番号
     * @return 証明書
     */
    X509Certificate getCertificate(String argPin, int argSlot)
        throws CertificateException, EbEncryptionDeviceException, EbEncryptionLoginFailedException;

    /**
     * 証明書をLDAPリポジトリ経由のパス構築により検証します。<br>
     *
     * @param argCert 検証する証明書
     * @return 検証結果
     */
    boolean verifyCert(X509Certificate argCert)
        throws CertificateExpiredException, CertificateNotYetValidException, SignatureException,
               NoSuchProviderException, InvalidKeyException, NoSuchAlgorithmException,
               CertificateException, FileNotFoundException, CRLException, EbEncryptionCRLException;

    /**
     * 証明書を指定URLの証明書失効リストにより検証します。<br>
     *
     * @param argCert 検証する証明書
     * @param argUrlPoint 証明書失効リストのURL
     * @return 検証結果
     */
    boolean verifyCert(X509Certificate argCert, String argUrlPoint)
        throws CertificateExpiredException, CertificateNotYetValidException, SignatureException,
               NoSuchProviderException, InvalidKeyException, NoSuchAlgorithmException,
               CertificateException, FileNotFoundException, CRLException, EbEncryptionCRLException;
}
