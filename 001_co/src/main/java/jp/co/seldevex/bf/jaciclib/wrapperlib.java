package jp.co.seldevex.bf.jaciclib;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import jp.co.seldevex.bf.wrapper.ProviderManager;
import jp.co.seldevex.bf.wrapper.ProviderManagerFactory;
import jp.co.seldevex.bf.wrapper.utils.IUtils;
import jp.co.seldevex.bf.wrapper.utils.UtilsFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionDeviceException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionLoginFailedException;

public final class wrapperlib {
	private static String Host = null;
	private static int Port = 0;
	private static int intExplicit;
	private static int intInhibit;
	private static String vTrustSubDN;
	private static byte[] vTrustSubKeyID;
	private static String sTrustSubDN;
	private static byte[] sTrustSubKeyID;
	private static boolean FlagTrust = false;
	private static Vector initPolicyID = new Vector<>();
	private static Vector expectedPolicyID = new Vector<>();
	private static IX509Certificate cerObj;
	private static Vector cacheLinkCert_Dn = new Vector<>();
	private static Vector cacheLinkCert_LinkCert = new Vector<>();
	private static Vector STrustLinkCerts = new Vector<>();
	private static boolean isGPKIKeyRenewal = false;
	private ProviderManager providerManager;

	public native byte[] c_getCert(String a_pin, int a_slotid)
			throws DnpInterfaceException;

	public native byte[] c_sign(byte[] a_data, String a_pin, int a_slotid,
			String a_signaturealgorithm) throws DnpInterfaceException;

	public native boolean c_init() throws DnpInterfaceException;

	public wrapperlib() {
		WLogger.log_write("----wrapperlib.java wrapperlib() コンストラクタ 開始");

		WLogger.log_write("----wrapperlib.java wrapperlib() プロバイダ 登録");
		this.providerManager = ProviderManagerFactory.getProviderManager();

		WLogger.log_write("----wrapperlib.java wrapperlib() DLL 読込み");
		System.loadLibrary("dnjcpbdg");

		WLogger.log_write("----wrapperlib.java wrapperlib() コンストラクタ 終了");

		try {
			boolean bln_init = c_init();
			if (bln_init == false) {
				WLogger.log_write("----wrapperlib.java wrapperlib() 前処理　失敗");
			}
		} catch (Exception e) {
			WLogger.log_write("----wrapperlib.java wrapperlib() 前処理　例外発生");
			throw new RuntimeException(e.getMessage());
		}

		cerObj = null;
	}

	public byte[] getDigest(byte[] argDataBytes, String argAlgorithm)
			throws NoSuchAlgorithmException {

		WLogger.log_write("----wrapperlib.java getDigest() ダイジェスト生成処理開始");
		WLogger.log_write("----wrapperlib.java getDigest() argDataBytes Length = "
				+ argDataBytes.length);
		WLogger.log_write("----wrapperlib.java getDigest() argAlgorithm        = "
				+ argAlgorithm);

		WLogger.log_write("----wrapperlib.java getDigest() MessageDigest(OBJ)作成");
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(argAlgorithm,
					providerManager.getMessageDigestProviderName());
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java getDigest() ダイジェスト対象値セット");
		md.update(argDataBytes);

		WLogger.log_write("----wrapperlib.java getDigest() ダイジェスト値生成");
		byte[] res = md.digest();

		IUtils utils = UtilsFactory.createUtilsInstance();
		WLogger.log_write("----wrapperlib.java getDigest() return = "
				+ utils.toByteString(res));

		WLogger.log_write("----wrapperlib.java getDigest() ダイジェスト生成処理終了");

		return res;
	}

	public byte[] sign(byte[] argData, String argPin, int argSlot,
			String argAlgorithm) throws NoSuchAlgorithmException,
			SignatureException, InvalidKeyException,
			EbEncryptionDeviceException, EbEncryptionLoginFailedException {

		WLogger.log_write("----wrapperlib.java sign() 署名生成処理開始");
		if (argData != null) {
			WLogger.log_write("----wrapperlib.java sign() argData Length = "
					+ argData.length);
		}
		WLogger.log_write("----wrapperlib.java sign() argSlot        = "
				+ argSlot);
		WLogger.log_write("----wrapperlib.java sign() argAlgorithm   = "
				+ argAlgorithm);

		byte[] byteSign = null;

		WLogger.log_write("----wrapperlib.java sign() PINのNULLチェック");
		if (argPin == null) {
			throw new EbEncryptionLoginFailedException("Pin Null", null);
		}

		WLogger.log_write("----wrapperlib.java sign() 入力データのNULLチェック");
		if (argData == null) {
			throw new NullPointerException("Data Null");
		}

		try {
			WLogger.log_write("----wrapperlib.java sign() ICカードの証明書取得");
			byte[] byteCert = c_getCert(argPin, argSlot);

			if (byteCert == null) {

				WLogger.log_write("----wrapperlib.java sign() キャッシュ証明書を返す");

			} else {

				WLogger.log_write("----wrapperlib.java sign() 証明書(OBJ)作成");
				CertificateFactory factory = CertificateFactory.getInstance();
				cerObj = factory.generateCertificate(byteCert);

			}

			// JNIのc_signを呼び出して署名する
			WLogger.log_write("----wrapperlib.java sign() 署名生成");
			 byteSign = c_sign(argData, argPin, argSlot, argAlgorithm);

		} catch (DnpInterfaceException e) {

			int errCode = e.getErrorCode();
			String errMsg = e.getMessage();
			WLogger.log_write("----wrapperlib.java sign() ### JNI Exception Code    = "
					+ errCode + " ### ");
			WLogger.log_write("----wrapperlib.java sign() ### JNI Exception Comment = "
					+ errMsg + " ### ");

			if ((errCode == 4) || (errCode == 3)) {
				throw new EbEncryptionLoginFailedException(e.getMessage(), null);

			} else if (errCode <= 8) {
				// ハードウェア 例外系に置くキャッチの条件
				cerObj = null;
				throw new EbEncryptionDeviceException(e.getMessage(), null);

			} else if ((errCode >= 17) && (errCode <= 20)) {
				cerObj = null;
				throw new InvalidKeyException();

			} else {
				cerObj = null;
				throw new SignatureException(e.getMessage());
			}

		} catch (Exception e) {
			cerObj = null;
			throw new RuntimeException(e.getMessage());
		}

		return byteSign;

	}

	public boolean verify(byte[] argDataBytes, byte[] argSignedBytes,
			String argAlgorithm, X509Certificate argSenderCert)
			throws NoSuchAlgorithmException, SignatureException,
			InvalidKeyException {

		WLogger.log_write("----wrapperlib.java verify() 署名検証処理開始");
		WLogger.log_write("----wrapperlib.java verify() argDataBytes Length   = "
				+ argDataBytes.length);
		WLogger.log_write("----wrapperlib.java verify() argSignedBytes Length = "
				+ argSignedBytes.length);
		WLogger.log_write("----wrapperlib.java verify() argAlgorithm          = "
				+ argAlgorithm);

		boolean res = false;

		WLogger.log_write("----wrapperlib.java verify() Signature(OBJ)作成");
		Signature sign = null;
		try {
			sign = Signature.getInstance(argAlgorithm,
					providerManager.getSignatureProviderName());
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java verify() 証明書から公開鍵取得");
		PublicKey pubKey = argSenderCert.getPublicKey();

		WLogger.log_write("----wrapperlib.java verify() Signature(OBJ)を公開鍵で初期化");
		sign.initVerify(pubKey);

		WLogger.log_write("----wrapperlib.java verify() Signature(OBJ)に署名対象データをセット");
		sign.update(argDataBytes);

		WLogger.log_write("----wrapperlib.java verify() Signature(OBJ)へ署名データをセットし、検証");
		res = sign.verify(argSignedBytes);

		if (res == true) {
			WLogger.log_write("----wrapperlib.java verify() return = True");
		} else {
			WLogger.log_write("----wrapperlib.java verify() return = False");
		}

		WLogger.log_write("----wrapperlib.java verify() 署名検証処理終了");

		return res;
	}

	public Key getSymmetricKey(String argAlgorithm)
			throws NoSuchAlgorithmException {

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成開始");
		WLogger.log_write("----wrapperlib.java getSymmetricKey() argAlgorithm = "
				+ argAlgorithm);

		WLogger.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)作成");
		KeyGenerator kg = null;
	
		String algorithm = null; 
      	if(!"JCRYPTO".equals(providerManager.getKeyGeneratorProviderName())){
      		algorithm = "DESede";
      	}else{
          	algorithm = argAlgorithm;
          }
		try {
			kg = KeyGenerator.getInstance(algorithm,
					providerManager.getKeyGeneratorProviderName());
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java getSymmetricKey() SecureRandom(OBJ)作成");
		SecureRandom sr = null;
		try {
			sr = SecureRandom.getInstance("SHA1PRNG", "SUN");
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)に乱数をセット");
		kg.init(sr);

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成");
		Key key = kg.generateKey();
		SecretKey desKey = null;
        desKey = new SecretKeySpec(key.getEncoded(), algorithm);
        WLogger.log_write("----wrapperlib.java getSymmetricKey() " + "return.toString() = " + key.toString());

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成終了");

		return desKey;
	}

	public Key getSymmetricKey(String argAlgorithm, int keySize)
			throws NoSuchAlgorithmException {

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成開始");
		WLogger.log_write("----wrapperlib.java getSymmetricKey() argAlgorithm = "
				+ argAlgorithm);

		WLogger.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)作成");
		KeyGenerator kg = null;
		try {
			kg = KeyGenerator.getInstance(argAlgorithm,
					providerManager.getKeyGeneratorProviderName());
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java getSymmetricKey() SecureRandom(OBJ)作成");
		SecureRandom sr = null;
		try {
			sr = SecureRandom.getInstance("SHA1PRNG", "SUN");
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)に乱数をセット");
		kg.init(keySize, sr);

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成");
		Key key = kg.generateKey();

		WLogger.log_write("----wrapperlib.java getSymmetricKey() " + "return.toString() = " + key.toString());

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成終了");

		return key;
	}

	public Key restoreSymmetricKey(byte[] argDataBytes, String argAlgorithm)
			throws NoSuchAlgorithmException {

		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() 共通鍵復元開始");
		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() argDataBytes Length = "
				+ (argDataBytes != null ? argDataBytes.length : 0));
		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() argAlgorithm = "
				+ argAlgorithm);

		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() 入力データでKey(OBJ)作成");
		SecretKey desKey = null;
		desKey = new SecretKeySpec(argDataBytes, argAlgorithm);

		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() " + "return.toString() = " + desKey.toString());

		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() 共通鍵復元終了");

		return desKey;
	}

	public X509Certificate getCertificate(String argPin, int argSlot)
			throws CertificateException,
			EbEncryptionDeviceException, EbEncryptionLoginFailedException {

		WLogger.log_write("----wrapperlib.java getCertificate() 証明書取得処理開始");
		WLogger.log_write("----wrapperlib.java getCertificate() argSlot = "
				+ argSlot);

		WLogger.log_write("----wrapperlib.java getCertificate() PINのNULLチェック");
		if (argPin == null) {
			throw new EbEncryptionLoginFailedException("Pin Null", null);
		}

		try {
			WLogger.log_write("----wrapperlib.java getCertificate() ICカードの証明書取得");
			byte[] byteCert = c_getCert(argPin, argSlot);

			if (byteCert == null) {

				WLogger.log_write("----wrapperlib.java getCertificate() キャッシュ証明書を返す");

			} else {

				WLogger.log_write("----wrapperlib.java getCertificate() 証明書(OBJ)作成");
				CertificateFactory factory = CertificateFactory.getInstance();
				cerObj = factory.generateCertificate(byteCert);

			}
		} catch (DnpInterfaceException e) {

			int errCode = e.getErrorCode();
			String errMsg = e.getMessage();
			WLogger.log_write("----wrapperlib.java getCertificate() ### JNI Exception Code    = "
					+ errCode + " ### ");
			WLogger.log_write("----wrapperlib.java getCertificate() ### JNI Exception Comment = "
					+ errMsg + " ### ");

			if ((errCode == 4) || (errCode == 3)) {
				throw new EbEncryptionLoginFailedException(errMsg, null);
			} else if (errCode <= 8) {
				// ハードウェア 例外系に置くキャッチの条件
				cerObj = null;
				throw new EbEncryptionDeviceException(errMsg, null);
			} else {
				cerObj = null;
				throw new CertificateException(errMsg);
			}

		} catch (Exception e) {
			cerObj = null;
			throw new RuntimeException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java getCertificate() 証明書取得処理終了");

		if (cerObj != null) {
			return cerObj.getX509Certificate();
		} else {
			return null;
		}
	}

	public byte[] cipher(byte[] argDataBytes, Key argKey, String argAlgorithm,
			int argMode) throws NoSuchAlgorithmException, InvalidKeyException,
			IllegalBlockSizeException, NoSuchPaddingException,
			BadPaddingException {

		WLogger.log_write("----wrapperlib.java cipher() 暗号/復号処理開始");
		WLogger.log_write("----wrapperlib.java cipher() argDataBytes Length = "
				+ argDataBytes.length);
		WLogger.log_write("----wrapperlib.java cipher() argAlgorithm        = "
				+ argAlgorithm);
		WLogger.log_write("----wrapperlib.java cipher() argMode             = "
				+ argMode);

		WLogger.log_write("----wrapperlib.java cipher() Cipher(OBJ)作成");
		Cipher ci = null;
      	String algorithm = null; 
      	if(!"JCRYPTO".equals(providerManager.getCipherProviderName()) && "DES-EDE3".equals(argAlgorithm)){
          	algorithm = "DESede";
      	}else{
          	algorithm = argAlgorithm;
          }
		try {
			ci = Cipher.getInstance(algorithm,
					providerManager.getCipherProviderName());
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java cipher() Cipher(OBJ)初期化");
      	if ((!"JCRYPTO".equals(providerManager.getCipherProviderName()) 
              	&& "DES-EDE3".equals(argAlgorithm)
              	&& ("DES-EDE3".equals(argKey.getAlgorithm()) 
                      	|| "DES3".equals(argKey.getAlgorithm()) 
                      	|| "Triple-DES".equals(argKey.getAlgorithm()))) 
              		|| "3DES".equals(argKey.getAlgorithm())) {
          	ci.init(argMode, new SecretKeySpec(argKey.getEncoded(), "DESede"));
      	}else{
          	ci.init(argMode, argKey);
      	}

		WLogger.log_write("----wrapperlib.java cipher() 暗号/復号演算");
		byte[] res = ci.doFinal(argDataBytes);
		WLogger.log_write("----wrapperlib.java cipher() return.toString Length = "
				+ res.length);

		WLogger.log_write("----wrapperlib.java cipher() 暗号/復号処理終了");

		return res;
	}

}
