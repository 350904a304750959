/*
 * Signs and reads certificates through a native smart-card library, and runs digests, signature
 * checks, symmetric key generation and ciphers through JCA providers that providerManager names.
 * Signer certificates are validated two ways. The two-argument verifyCert takes its chain from
 * files in a local CA folder and its CRL from a given URL. The one-argument verifyCert builds
 * verifier and signer chains over LDAP, joins their anchors through generation links or cross
 * certificates, and walks the joined path. That walk checks each issuer and subject pair with
 * chkCa, getCrl and chkCrl, then applies NameConstraints, chkPathLen and PolicyControl. Every
 * directory read goes through LdapConnect, which follows referrals by hand.
 */
package jp.co.seldevex.bf.jaciclib;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;

import jp.co.seldevex.bf.wrapper.ProviderManager;
import jp.co.seldevex.bf.wrapper.ProviderManagerFactory;
import jp.co.seldevex.bf.wrapper.directory.ILDAPDirectory;
import jp.co.seldevex.bf.wrapper.directory.LDAPDirectoryFactory;
import jp.co.seldevex.bf.wrapper.security.util.DBytes;
import jp.co.seldevex.bf.wrapper.utils.IUtils;
import jp.co.seldevex.bf.wrapper.utils.UtilsFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateChainFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.FileTransporterFactory;
import jp.co.seldevex.bf.wrapper.x509.IAuthorityInfoAccess;
import jp.co.seldevex.bf.wrapper.x509.IAuthorityKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.IBasicConstraints;
import jp.co.seldevex.bf.wrapper.x509.ICRLDistributionPoints;
import jp.co.seldevex.bf.wrapper.x509.ICertificateChain;
import jp.co.seldevex.bf.wrapper.x509.ICertificatePolicies;
import jp.co.seldevex.bf.wrapper.x509.IFileTransporter;
import jp.co.seldevex.bf.wrapper.x509.IIssuingDistributionPoint;
import jp.co.seldevex.bf.wrapper.x509.IKeyUsage;
import jp.co.seldevex.bf.wrapper.x509.INameConstraints;
import jp.co.seldevex.bf.wrapper.x509.IPolicyConstraints;
import jp.co.seldevex.bf.wrapper.x509.IPolicyMappings;
import jp.co.seldevex.bf.wrapper.x509.ISubjectKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.IX509CRL;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.IX509CrossCertificatePair;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralName;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralSubTree;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralSubTrees;
import jp.co.seldevex.bf.wrapper.x509.utils.IName;
import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertPathException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertificateIOException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionDeviceException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionLoginFailedException;

/**
 * All state is static, so every instance shares it; each verifyCert call overwrites the
 * trust-anchor fields, caches and policy vectors, and results from concurrent calls can mix.
 * <p>
 * Static helpers for certificate paths. They find link certificates, which carry the same DN as
 * subject and issuer but are not self-signed, and cache them per DN in the parallel vectors
 * cacheLinkCert_Dn and cacheLinkCert_LinkCert (the DN at index i belongs to the Vector of link
 * certificates at index i), which verifyCert empties at the start of each call. They also check
 * whether a candidate CA certificate issued a given certificate or CRL.
 * <p>
 * Checks used while building a certificate chain: finding a CA certificate
 * through LDAP, checking name constraints and path length, and matching CRL
 * issuing distribution points.
 * <p>
 * PolicyControl narrows expectedPolicyID in place and SetPolicyLimit only lowers intExplicit and
 * intInhibit, so all four must be set before a chain is walked. Each parseHostPort call rewrites
 * Host and Port.
 */
public final class wrapperlib {
	// ---------------------------------静的変数---------------------------------------------------------------------------------
	private static String Host = null;

	/**
	 * Copied from wrapper.Port on every verifyCert call and rewritten by parseHostPort; the
	 * connections to wrapper.ServerName read wrapper.Port directly.
	 */
	private static int Port = 0;

	//制約ポリシ処理
	private static int intExplicit;
	/**
	 * Path index from which policy mapping is refused. verifyCert sets it to the path length,
	 * SetPolicyLimit only lowers it, and PolicyControl rejects any certificate with mappings whose
	 * index has reached it.
	 */
	private static int intInhibit; //ポリシ制約対応
	/**
	 * Subject DN of the self-signed anchor that ends the verifier chain. The one-argument
	 * verifyCert writes it and compares it with sTrustSubDN to choose between same anchor,
	 * generation link and cross-certificate bridge.
	 */
	private static String vTrustSubDN;
	/**
	 * Subject key identifier of the verifier anchor. When both anchors share a DN, the
	 * generation-link search starts from this key.
	 */
	private static byte[] vTrustSubKeyID;
	/**
	 * Subject DN of the self-signed anchor that ends the signer chain. makePath treats a cross
	 * certificate whose subject equals it, and whose key matches sTrustSubKeyID, as the end of the
	 * bridge.
	 */
	private static String sTrustSubDN;
	/**
	 * Subject key identifier of the signer anchor. It is the key that makePath and
	 * getGenerationLink try to reach.
	 */
	private static byte[] sTrustSubKeyID;

	/**
	 * Set once any search level reaches the trust anchor. It is static, so it carries across
	 * recursion levels; verifyCert clears it before each path search.
	 */
	private static boolean FlagTrust = false;

	//受入ポリシー
	private static Vector initPolicyID = new Vector<>();
	/**
	 * Policy OIDs still acceptable at the current path index. PolicyControl narrows it by the
	 * certificate's policies and extends it with mapped policies, one index at a time and in path
	 * order.
	 */
	private static Vector expectedPolicyID = new Vector(); //ポリシ制約対応
	/**
	 * Last certificate read from the card by sign or getCertificate. It is kept when the card
	 * returns no bytes, so getCertificate can hand back the earlier one, and most error paths
	 * clear it.
	 */
	private static IX509Certificate cerObj;

	/**
	 * Parallel vectors filled by cacheLinkCerts and cleared at the start of every verification, so
	 * entries never outlive one call.
	 */
	private static Vector cacheLinkCert_Dn = new Vector<>();

  /**
   * キャッシュ連携証明書
   */
	private static Vector cacheLinkCert_LinkCert = new Vector<>();
	/**
	 * Non-self-signed link certificates that share the signer anchor's DN, collected by the
	 * one-argument verifyCert. makePath passes them to getGenerationLink as a list that is already
	 * parsed.
	 */
	private static Vector STrustLinkCerts = new Vector<>();

	/**
	 * Set by selectCrl and read by chkCrl, so selectCrl must run for the same CRL before chkCrl;
	 * as a static field it keeps the last value across calls.
	 */
	private static boolean isGPKIKeyRenewal = false;
	/**
	 * Gives the provider names for getDigest, verify, getSymmetricKey and both cipher methods. It
	 * is set once by the constructor and read on every call.
	 */
	private ProviderManager providerManager;

	/**
	 * Implemented in the native library that the constructor loads. The callers treat a null
	 * result as "keep the cached certificate", and map the error code carried by
	 * DnpInterfaceException onto the declared exception types.
	 */
	public native byte[] c_getCert(String a_pin, int a_slotid)
			throws DnpInterfaceException;

	/**
	 * Native signing with the card key in a_slotid after logging in with a_pin. sign converts the
	 * error codes raised here into login, device, key or signature failures.
	 */
	public native byte[] c_sign(byte[] a_data, String a_pin, int a_slotid,
			String a_signaturealgorithm) throws DnpInterfaceException;

	/**
	 * Native start-up routine that the constructor calls once per instance. A false result is only
	 * logged.
	 */
	public native boolean c_init() throws DnpInterfaceException;

	/**
	 * Looks up the provider manager, loads the native library, then calls c_init. A failure in
	 * c_init becomes a RuntimeException, so construction fails. cerObj is static, so building any
	 * instance also drops a certificate cached through another instance.
	 */
	public wrapperlib() {
		WLogger.log_write("----wrapperlib.java wrapperlib() コンストラクタ 開始");

		WLogger.log_write("----wrapperlib.java wrapperlib() プロバイダ 登録");
		this.providerManager = ProviderManagerFactory.getProviderManager();

		WLogger.log_write("----wrapperlib.java wrapperlib() DLL 読込み");
		// loadLibrary sits outside the try below. A missing library therefore reaches the caller
		// as UnsatisfiedLinkError and is not wrapped in RuntimeException.
		System.loadLibrary("dnjcpbdg");

		WLogger.log_write("----wrapperlib.java wrapperlib() コンストラクタ 終了");

		try {
			boolean bln_init = c_init();
			// A false return does not stop construction. The instance is still built, and later
			// native calls report their own errors.
			if (bln_init == false) {
				WLogger.log_write("----wrapperlib.java wrapperlib() 前処理　失敗");
			}
		} catch (Exception e) {
			WLogger.log_write("----wrapperlib.java wrapperlib() 前処理　例外発生");
			throw new RuntimeException(e.getMessage());
		}

		cerObj = null;
	}

	/**
	 * Hashes the whole array in a single update with the digest provider named by providerManager.
	 * An unknown provider is rethrown as NoSuchAlgorithmException, so callers handle one exception
	 * type for both problems.
	 */
	public byte[] getDigest(byte[] argDataBytes, String argAlgorithm)
			throws NoSuchAlgorithmException {

		WLogger.log_write("----wrapperlib.java getDigest() ダイジェスト生成処理開始");
		// A null argDataBytes throws NullPointerException here, before any provider is looked up.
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

		// The full digest is written to the log as a byte string on every call.
		IUtils utils = UtilsFactory.createUtilsInstance();
		WLogger.log_write("----wrapperlib.java getDigest() return = "
				+ utils.toByteString(res));

		WLogger.log_write("----wrapperlib.java getDigest() ダイジェスト生成処理終了");

		return res;
	}

	/**
	 * Reads the card certificate and then signs with c_sign, both under the same PIN and slot. The
	 * read comes first and refreshes cerObj when the card returns bytes. Native error codes are
	 * mapped to exceptions: 3 or 4 is a login failure, any other code up to 8 is a device failure,
	 * 17 to 20 is an invalid key, and every other code is a signature failure.
	 */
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
		// The PIN is checked before the data, so a call with both null reports a login failure
		// rather than NullPointerException.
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

			// A null certificate from the card leaves cerObj as it was. Only the log line tells
			// this case apart.
			if (byteCert == null) {

				WLogger.log_write("----wrapperlib.java sign() キャッシュ証明書を返す");

			} else {

				WLogger.log_write("----wrapperlib.java sign() 証明書(OBJ)作成");
				CertificateFactory factory = CertificateFactory.getInstance();
				// cerObj is static, so this replaces the certificate that getCertificate returns
				// on every instance.
				cerObj = factory.generateCertificate(byteCert);

			}

			// JNIのc_signを呼び出して署名する
			WLogger.log_write("----wrapperlib.java sign() 署名生成");
			 // The native layer signs argData as given. argSignaturealgorithm is passed through
			 // unchanged, and no digest is computed on the Java side.
			 byteSign = c_sign(argData, argPin, argSlot, argAlgorithm);

		} catch (DnpInterfaceException e) {

			int errCode = e.getErrorCode();
			String errMsg = e.getMessage();
			WLogger.log_write("----wrapperlib.java sign() ### JNI Exception Code    = "
					+ errCode + " ### ");
			WLogger.log_write("----wrapperlib.java sign() ### JNI Exception Comment = "
					+ errMsg + " ### ");

			// Order matters here. Codes 3 and 4 are tested before the range up to 8, so they
			// become a login failure and keep cerObj. Codes 1, 2 and 5 to 8, and zero or negative
			// codes, become device failures that clear it. Example: code 5 gives
			// EbEncryptionDeviceException and cerObj becomes null.
			if ((errCode == 4) || (errCode == 3)) {
				throw new EbEncryptionLoginFailedException(e.getMessage(), null);

			} else if (errCode <= 8) {
				// ハードウェア 例外系に置くキャッチの条件
				cerObj = null;
				throw new EbEncryptionDeviceException(e.getMessage(), null);

			} else if ((errCode >= 17) && (errCode <= 20)) {
				cerObj = null;
				// Codes 17 to 20 give a bare InvalidKeyException, and the native message is
				// dropped.
				throw new InvalidKeyException();

			} else {
				cerObj = null;
				// Codes 9 to 16 and every code above 20 end here.
				throw new SignatureException(e.getMessage());
			}

		} catch (Exception e) {
			// Any other Exception, such as a failure while parsing the card certificate, becomes
			// an unchecked RuntimeException that carries only the message. Exceptions thrown by
			// the handler above are not caught here, because sibling catch clauses never see each
			// other's throws.
			cerObj = null;
			throw new RuntimeException(e.getMessage());
		}

		// Reached only after c_sign returned, so the value is whatever the native call produced.
		return byteSign;

	}

	/**
	 * Checks argSignedBytes against argDataBytes using only the public key from argSenderCert. The
	 * certificate's validity dates, issuer and revocation state are left to verifyCert. The
	 * signature provider comes from providerManager.
	 */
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
		// A signature that is not properly encoded can make Signature.verify throw
		// SignatureException instead of returning false.
		res = sign.verify(argSignedBytes);

		if (res == true) {
			WLogger.log_write("----wrapperlib.java verify() return = True");
		} else {
			WLogger.log_write("----wrapperlib.java verify() return = False");
		}

		WLogger.log_write("----wrapperlib.java verify() 署名検証処理終了");

		return res;
	}

	/**
	 * Generates a key at the provider's default size, seeded from a SHA1PRNG of the SUN provider.
	 * The key is returned rewrapped as a SecretKeySpec under the algorithm name that was actually
	 * used.
	 */
	public Key getSymmetricKey(String argAlgorithm)
			throws NoSuchAlgorithmException {

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成開始");
		WLogger.log_write("----wrapperlib.java getSymmetricKey() argAlgorithm = "
				+ argAlgorithm);

		WLogger.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)作成");
		KeyGenerator kg = null;
	
		String algorithm = null; 
      	// Outside the JCRYPTO provider, DES-EDE3 is renamed to the JCA standard name DESede, and
      	// every other name passes through. Example: with a non-JCRYPTO provider, argAlgorithm
      	// DES-EDE3 asks KeyGenerator for DESede.
      	if(!"JCRYPTO".equals(providerManager.getKeyGeneratorProviderName()) && "DES-EDE3".equals(argAlgorithm)){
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
			// A missing SUN provider is rethrown as NoSuchAlgorithmException, the same type as an
			// unknown generator provider.
			sr = SecureRandom.getInstance("SHA1PRNG", "SUN");
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)に乱数をセット");
		// init with only a random source leaves the key size at the provider's default for the
		// algorithm.
		kg.init(sr);

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成");
		Key key = kg.generateKey();
		SecretKey desKey = null;
        // The encoded bytes are copied into a SecretKeySpec labelled with the mapped name. A
        // DES-EDE3 request made outside JCRYPTO therefore comes back with algorithm DESede.
        desKey = new SecretKeySpec(key.getEncoded(), algorithm);
        WLogger.log_write("----wrapperlib.java getSymmetricKey() " + "return.toString() = " + key.toString());

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成終了");

		return desKey;
	}

	/**
	 * Same steps as the one-argument form, but keySize is set explicitly. It does not rename
	 * DES-EDE3, and it returns the generator's own key object rather than a SecretKeySpec copy.
	 */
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
		// An unsupported keySize makes KeyGenerator.init throw InvalidParameterException. That
		// exception is unchecked and is not declared here.
		kg.init(keySize, sr);

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成");
		Key key = kg.generateKey();

		WLogger.log_write("----wrapperlib.java getSymmetricKey() " + "return.toString() = " + key.toString());

		WLogger.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成終了");

		return key;
	}

	/**
	 * Rebuilds a symmetric key from its raw bytes under argAlgorithm, with no provider involved.
	 * The bytes are not checked against the key length the algorithm expects.
	 */
	public Key restoreSymmetricKey(byte[] argDataBytes, String argAlgorithm)
			throws NoSuchAlgorithmException {

		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() 共通鍵復元開始");
		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() argDataBytes Length = "
				+ (argDataBytes != null ? argDataBytes.length : 0));
		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() argAlgorithm = "
				+ argAlgorithm);

		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() 入力データでKey(OBJ)作成");
		SecretKey desKey = null;
		// SecretKeySpec throws IllegalArgumentException for a null or empty array, even though the
		// log above reports a null array as length 0.
		desKey = new SecretKeySpec(argDataBytes, argAlgorithm);

		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() " + "return.toString() = " + desKey.toString());

		WLogger.log_write("----wrapperlib.java restoreSymmetricKey() 共通鍵復元終了");

		return desKey;
	}

	/**
	 * Reads the card certificate into cerObj and returns it as a JCA X509Certificate. When the
	 * card returns no bytes, the certificate cached by an earlier sign or getCertificate is
	 * returned, or null if there is none. Error codes 3 or 4 give a login failure, any other code
	 * up to 8 a device failure, and the rest CertificateException.
	 */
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

			// As in sign, the login codes are tested first, so they keep cerObj, while the other
			// codes clear it.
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
			// Parse failures and any other Exception become RuntimeException. Exceptions thrown by
			// the handler above pass through unwrapped.
			cerObj = null;
			throw new RuntimeException(e.getMessage());
		}

		WLogger.log_write("----wrapperlib.java getCertificate() 証明書取得処理終了");

		// cerObj can still be null when this is the first read and the card returned nothing.
		if (cerObj != null) {
			return cerObj.getX509Certificate();
		} else {
			return null;
		}
	}

	/**
	 * Encrypts or decrypts argDataBytes in one doFinal call. argMode is a Cipher mode constant
	 * such as Cipher.ENCRYPT_MODE. Both the algorithm name and the key may be rewritten for
	 * providers other than JCRYPTO.
	 */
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
      	// Same renaming as in getSymmetricKey: outside JCRYPTO, DES-EDE3 becomes DESede, so keys
      	// made there and ciphers made here agree on the name.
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
      	// The key is rebuilt as a DESede SecretKeySpec in two cases. The first is a non-JCRYPTO
      	// provider, the algorithm DES-EDE3 and a key naming itself DES-EDE3, DES3 or Triple-DES.
      	// The second is any key whose algorithm is 3DES, for any provider and argAlgorithm,
      	// because || binds looser than &&. Example: JCRYPTO with a 3DES key is still rewrapped.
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
		// doFinal processes the whole input at once. A wrong key or corrupt padding on decryption
		// surfaces as BadPaddingException.
		byte[] res = ci.doFinal(argDataBytes);
		WLogger.log_write("----wrapperlib.java cipher() return.toString Length = "
				+ res.length);

		WLogger.log_write("----wrapperlib.java cipher() 暗号/復号処理終了");

		return res;
	}

  /**
   * AES/CBC/PKCS5Padding による暗号/復号 (argAlgorithm は使用しない)
   */
  public byte[] cipher(byte[] argDataBytes, Key argKey, byte[] argIV, String argAlgorithm, int argMode)
    throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

    WLogger.log_write("----wrapperlib.java cipher() 暗号/復号処理開始");
    if (argDataBytes == null) {
      WLogger.log_write("----wrapperlib.java cipher() argDataBytes Length = 0");
    } else {
      WLogger.log_write("----wrapperlib.java cipher() argDataBytes Length = " + argDataBytes.length);
    }
    if (argIV == null) {
      WLogger.log_write("----wrapperlib.java cipher() argIV Length = 0");
    } else {
      WLogger.log_write("----wrapperlib.java cipher() argIV Length = " + argIV.length);
    }
    WLogger.log_write("----wrapperlib.java cipher() argAlgorithm        = " + argAlgorithm);
    WLogger.log_write("----wrapperlib.java cipher() argMode             = " + argMode);
    // Cipher(OBJ)作成
    WLogger.log_write("----wrapperlib.java cipher() Cipher(OBJ)作成");

    Cipher ci = null;
    try {
      // Only the provider name is configurable here. The block mode and padding are fixed by this
      // transformation string.
      ci = Cipher.getInstance("AES/CBC/PKCS5Padding", providerManager.getCipherProviderName());
    } catch (NoSuchProviderException e) {
      throw new NoSuchAlgorithmException(e.getMessage());
    }
    // Cipher(OBJ)初期化
    WLogger.log_write("----wrapperlib.java cipher() Cipher(OBJ)初期化");
    // IvParameterSpec rejects a null array, so a null argIV fails here even though the log above
    // reports it as length 0. AES-CBC needs a 16-byte IV.
    AlgorithmParameterSpec ivSpec = new IvParameterSpec(argIV);
    // Decryption must receive the same IV that encryption used, or the first decrypted block is
    // wrong.
    ci.init(argMode, argKey, ivSpec);
    // 暗号/復号演算
    WLogger.log_write("----wrapperlib.java cipher() 暗号/復号演算");
    // PKCS5 padding means the ciphertext length is always a multiple of 16 and at least one block
    // longer than an empty input.
    byte[] res = ci.doFinal(argDataBytes);
    // return作成
    WLogger.log_write("----wrapperlib.java cipher() return.toString Length = " + res.length);
    WLogger.log_write("----wrapperlib.java cipher() 暗号/復号処理終了");
    return res;
  }

  /**
   * 証明書検証( マルチトラスト対応 )
   * 例外処理時はそのまま例外エラーを返却
   *
   * @param argCert  確認する証明書
   * @param url  失効リスト参照先
   * @return 真偽値(true:検証OK　false:検証NG)
   * @exception CertificateExpiredException
   * @exception CertificateNotYetValidException
   * @exception SignatureException
   * @exception NoSuchProviderException
   * @exception CertificateException
   */

  public boolean verifyCert(X509Certificate argCert, String url) throws
      CertificateExpiredException,
      CertificateNotYetValidException,
      SignatureException,
      NoSuchProviderException,
      InvalidKeyException,
      NoSuchAlgorithmException,
      CertificateException,
      CRLException,
      FileNotFoundException,
      IOException,
      ASN1Exception, JCRYPTOException, Exception, EbEncryptionCRLException {

    // This variant reads its chain from the local CA folder and its CRL from url, and uses no
    // LDAP. Unlike the one-argument form, it does not check name constraints, path length or
    // certificate policies.
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書検証(マルチトラスト対応)処理開始");
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) Loaded Certificate [" + argCert.getSubjectDN().toString() + "]");
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) argUrlPoint  = " + url);

    // Set only when a CA file matches the signer by DN and key identifier and also has a trust
    // path to a self-signed root.
    boolean getflg = false;
    ICertificateChain wkChain = null;
    IX509Certificate Ccert = null;
    IX509Certificate Ucert = null;
    IX509CRL CRL = null;
    // Starts empty, and is replaced by getCertIssues with the list running from the matched CA up
    // to its self-signed root.
    List<IX509Certificate> certIssues = new ArrayList<>();

    CertificateFactory factory = CertificateFactory.getInstance();
    IUtils utils = UtilsFactory.createUtilsInstance();

    // キャッシュ的なものリセット
    cacheLinkCert_Dn.clear();
    // This variant never refills the caches. getCrlIssuerCert therefore always misses and falls
    // back to the CA certificate it is given.
    cacheLinkCert_LinkCert.clear();

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書取得");
    // 有効なCA証明書を検索
    File FDir = new File(wrapper.CaDir);
    IX509Certificate tmpEECert = null;
    try {
      // Converts the JCA certificate to the wrapper type. Any failure is rethrown as
      // CertificateException that keeps its message.
      tmpEECert = factory.generateCertificate(argCert);
    } catch (Exception ex) {
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + ex.getMessage());
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + ex.toString());
      WLogger.log_i_write("署名者証明書が不正です");
      throw new CertificateException(ex.getMessage());
    }

   // Ucert is parsed again from the DER bytes of the converted certificate, so every later check
   // works on an object built from the encoding alone.
   Ucert=factory.generateCertificate(tmpEECert.toDER());

    // Only version 3 certificates are accepted, because selectCa and the key usage check read v3
    // extensions such as the key identifiers.
    if (Ucert.getVersion() != 3) {
      // 不正のためエラー終了
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書バージョンが違います");
      WLogger.log_i_write("署名者証明書バージョンが違います");
      throw new CertificateException();
    }

    // CA証明書ディレクトリ内の証明書数分検索
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 対象のCA証明書検索ループ開始");
    // File.list() returns null when CaDir is missing or unreadable, which fails at CaList.length.
    // Listing order is unspecified, and the first matching CA in that order wins.
    String[] CaList = FDir.list();
    for (int i = 0; i < CaList.length; i++) {
      // wrapper.CaDir is joined to the file name by plain string concatenation, so it must end
      // with a path separator for these paths to point inside the folder.
      if (!new File(wrapper.CaDir + CaList[i]).isDirectory()) {
        // ディレクトリ以外のみ
        try {
          // .p7c または .p7b で終わる場合は証明書チェーンとして読み込む
          if(CaList[i].endsWith(".p7c") || CaList[i].endsWith(".p7b")){
            // A .p7c or .p7b bundle is loaded as a certificate chain. Any other regular file in
            // the folder goes through the file transporter.
            wkChain = CertificateChainFactory.createCertificateChainInstance(
                utils.loadMessage(wrapper.CaDir + CaList[i]));
          }else{
            IFileTransporter transporter = FileTransporterFactory.createFileTransporterInstance(wrapper.CaDir + CaList[i]);
            wkChain = transporter.getCert();
          }
        } catch (Exception ex) {
          // 不正のためエラー終了
          WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + ex.getMessage());
          WLogger.log_i_write("CA証明書が不正です");
          // One unreadable file ends the whole search, even when a later file would have matched.
          throw new CertificateException(ex.getMessage());
        }

        // Files holding no certificate are passed over. From each other file, only the certificate
        // returned by getCertificate() is tried as the issuer.
        if (wkChain.getNumberOfCerts() != 0) {
          Ccert = wkChain.getCertificate();
          WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書： " + CaList[i]);
          // A single non-v3 CA file ends verification, even when it would not have matched.
          if (Ccert.getVersion() != 3) {
            // 不正のためエラー終了
            WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書バージョンが違います");
            WLogger.log_i_write("CA証明書バージョンが違います");
            throw new CertificateException();
          }

          // 証明書サブジェクトのチェック
          if (selectCa(Ucert, Ccert, null)) {
            // トラスト証明書に記載の有効なCA証明書を取得する
            certIssues = getCertIssues(wrapper.CaDir, Ccert);
            // A null result means this CA has no trust path, so the search goes on to the next
            // file. Ccert keeps the matched CA only because the loop breaks here.
            if (certIssues != null) {
              // OK証明書
              WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書： " + CaList[i]);
              WLogger.log_i_write("CA証明書： " + CaList[i]);
              // Ccert keeps the CA that matched, and certIssues keeps its path to the root. Both
              // are used by the checks after the loop.
              getflg = true;   // フラグON
              break;
            }
          }
        }
      }
    }
    // Reached when no file both matched the signer's issuer by DN and key identifier and led to a
    // self-signed root.
    if (!getflg) {
      // 有効なCA証明書がなかった　エラー終了
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 発行元のCA自己署名証明書が見つかりません");
      WLogger.log_i_write("発行元のCA自己署名証明書が見つかりません");
      throw new EbCertPathException("証明書のパス構築・パス検証でエラーが発生(発行元のCA自己署名証明書が見つかりません)");
    }

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) トラスト証明書自身の署名検証");
    // トラスト証明書の署名検証(最後の証明書は自己署名として検証)
    for (int j = 1; j < certIssues.size(); j++) {
      // getCertIssues lists the matched CA first and its root last, so element j is checked as the
      // issuer of element j-1. Example: [CA, root] gives chkCa(root, CA). chkCa also checks each
      // subject's validity period at the current time.
      chkCa(certIssues.get(j), certIssues.get(j - 1));
    }
    chkCa(certIssues.get(certIssues.size() - 1), certIssues.get(certIssues.size() - 1));

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書(署名者EE)の署名検証");
    // The signer is checked last, against the matched CA, after that CA's own chain has passed.
    chkCa(Ccert, Ucert);

    // 失効リストの取得
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) Httpで失効リストファイルを取得");
    try {
      // Any URL scheme that URLConnection supports is accepted. A malformed url throws
      // MalformedURLException, which is an IOException and so is reported as
      // EbCertificateIOException below.
      URL crl_url = new URL( url);
      URLConnection url_connect;
      InputStream inStream;
      DBytes readBytes;
      int readByte;

      // 失効リストファイルの取得
      url_connect = crl_url.openConnection();
      inStream = url_connect.getInputStream();
      readBytes = new DBytes();
      // Reads one byte at a time into DBytes until the stream ends, then parses the whole buffer
      // as one CRL.
      while ((readByte = inStream.read()) != -1) {
        readBytes.add((byte) readByte);
      }
      byte[] crlBytes = readBytes.getBytes();

      // 失効リストファイルの設定

      CRL = factory.generateCRL(crlBytes);
      inStream.close();
    } catch (ConnectException e) {
      // ConnectException and FileNotFoundException are both IOException subclasses, so they must
      // come before the general IOException catch to be reached.
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + url + "]で接続に失敗しました");
      WLogger.log_i_write("URI[" + url + "]で接続に失敗しました");
      throw new EbCertificateIOException(e.getMessage());
    } catch (FileNotFoundException e) {
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + url + "]に失効リストが存在しません");
      WLogger.log_i_write("URI[" + url + "]に失効リストが存在しません");
      // A missing CRL keeps the FileNotFoundException type. Other I/O failures become
      // EbCertificateIOException.
      throw new FileNotFoundException(e.getMessage());
    } catch (IOException e) {
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + url + "]で接続に失敗しました");
      WLogger.log_i_write("URI[" + url + "]で接続に失敗しました");
      throw new EbCertificateIOException(e.getMessage());
    }
    if (CRL == null) {
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + url + "]に失効リストが存在しません");
      WLogger.log_i_write("URI[" + url + "]に失効リストが存在しません");
      throw new FileNotFoundException();
    }
    // 失効リストバージョンチェック
    if (CRL.getVersion() != 2) {
      // Version 2 is required because selectCrl needs the authority key identifier extension,
      // which only a v2 CRL can carry.
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストのバージョンが違います");
      WLogger.log_i_write("失効リストのバージョンが違います");
      throw new CRLException();
    }

    // 失効リストのissuerと証明書subjectの一致チェック
    if (!selectCrl(CRL, Ccert)) {
      // selectCrl compares the CRL issuer with the CA by name and throws when the CRL has no
      // extensions or no authority key identifier.
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元がCA証明書と一致しません");
      WLogger.log_i_write("失効リストの発行元がCA証明書と一致しません");
      throw new CRLException();
    }

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CRLの各種チェック/CRL署名検証/失効確認");
    try {
      // 鍵更新フラグのリセット
      isGPKIKeyRenewal = false;
      // The flag that selectCrl set just above was cleared first. This call therefore always
      // resolves the CRL issuer locally, through getCrlIssuerCert, rather than from the directory.
      if (!chkCrl(CRL, Ccert, Ucert)) {
        return false;
      }
    } catch (SignatureException e) {
      // 失効リストの発行元CA証明書が鍵更新されている可能性があるため
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元CA証明書が鍵更新されている可能性があるためCA証明書を再検索");
      // The CRL issuer is searched for again, and on a match Ccert is replaced and chkCrl is
      // retried once. A second SignatureException propagates to the caller.
      IX509Certificate cert = selectCa(CRL);
      // selectCa with the CRL returns the first folder CA that has a verified path to a root,
      // passes selectCrl, and has a subject key identifier equal to the CRL's authority key
      // identifier.
      if (cert == null) {
        WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元がCA証明書と一致しません");
        WLogger.log_i_write("失効リストの発行元がCA証明書と一致しません");
        throw new CRLException();
      } else {
        WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元のCA証明書が鍵更新されていた");
        WLogger.log_i_write("失効リストの発行元のCA証明書が鍵更新されていた");
        Ccert = cert;
        // The replacement passed selectCrl with equal key identifiers, which left isGPKIKeyRenewal
        // false. This retry therefore verifies the CRL under the replacement key while still
        // checking revocation of Ucert.
        if (!chkCrl(CRL, Ccert, Ucert)) {
          return false;
        }
      }
    }

    // 拡張/非拡張KeyUsageチェック
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 署名者EEのKeyUsageチェック");
    // クリティカルフラグがついていて、デジタル署名・否認防止フラグがどちらもONされていない場合
    IKeyUsage KU = Ucert.getKeyUsage();
    // A certificate with no key usage extension passes, and so does one whose key usage is not
    // critical.
    if (KU != null) {
      if (KU.isCritical()) {
        // Either digitalSignature or nonRepudiation is enough. The empty branch is the passing
        // case.
        if (KU.getField(IKeyUsage.DIGITAL_SIGNATURE) || KU.getField(IKeyUsage.NON_REPUDIATION)) {
        } else {
          WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 署名者証明書の鍵使用:" + KU.toString());
          WLogger.log_i_write("署名者証明書の鍵使用:" + KU.toString());
          throw new EbCertPathException("署名者証明書の鍵使用:" + KU.toString());
        }
      }
    }
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書検証処理終了");
    // A true result means the chain, the CRL signature and time window, the revocation status and
    // the key usage all passed.
    return true;
  }

    /**
     * Builds the verifier chain from wrapper.EECert and the signer chain from argCert, both up to
     * a self-signed anchor found over LDAP. It checks the verifier chain, joins the two anchors
     * into one path ending at the signer, saves that path as P7C and checks it. Returns false only
     * when chkCrl rejects a certificate; every other failure throws.
     */
    public boolean verifyCert(X509Certificate argCert)
			  	throws CertificateException,
			  		   NoSuchAlgorithmException,
			  		   InvalidKeyException,
			  		   NoSuchProviderException,
			  		   SignatureException,
			  		   CertificateExpiredException,
			  		   CertificateNotYetValidException,
			  		   CRLException,
			  		   ASN1Exception,
			  		   JCRYPTOException,
			  		   ExtensionsException,
			  		   IOException,
			  		   Exception,
			  		   FileNotFoundException
    {

		// Both chains are filled end-entity first and self-signed root last.
		ICertificateChain VerifyChain = CertificateChainFactory.createCertificateChainInstance();
		ICertificateChain SignChain = CertificateChainFactory.createCertificateChainInstance();

		// Holds the bridge from the verifier root toward the signer anchor. Whenever a bridge is
		// needed, index 0 is the verifier root.
		Vector PathArray = new Vector();
		// Raw cACertificate attribute values read from LDAP, reused for several lookups. A null
		// value means LdapConnect could not read the attribute.
		Vector Vect = new Vector();

		ISubjectKeyIdentifier TrustSelfsub = null;

		// ファクトリークラス生成
		CertificateFactory factory = CertificateFactory.getInstance();
		IUtils utils = UtilsFactory.createUtilsInstance();

		// Both caches are emptied together so their parallel indexes stay aligned. cacheLinkCerts
		// refills them below, and makePath adds to them while it searches.
		cacheLinkCert_Dn.clear();
		cacheLinkCert_LinkCert.clear();

		IX509Certificate Wkcert = null;
		IX509Certificate tmpEECert = null;

		IX509CRL CRL = null;

		// LDAP Server のポート番号
		Port = wrapper.Port;

		// Port is copied from wrapper.Port just above, so an earlier parseHostPort from a referral
		// does not carry into this run.
		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 証明書検証(GPKI対応)処理開始");

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) Loaded Certificate ["+argCert.getSubjectDN().toString()+"]");

WLogger.log_write("----wrapperlib.java verifyCert(argCert) LDAPサーバ：["+wrapper.ServerName+"]に、ポート番号：["+wrapper.Port+"]で接続");
		// LDAPサーバへ接続
		ILDAPDirectory ldap = LDAPDirectoryFactory.createLDAPDirectoryInstance(wrapper.ServerName, wrapper.Port);
        Hashtable ht = new Hashtable(5, 0.75f);

        if (!ht.containsKey(Context.SECURITY_AUTHENTICATION)) {
            ht.put(Context.SECURITY_AUTHENTICATION, "simple");
        }

        ht.put(Context.PROVIDER_URL, wrapper.ServerName + ":" + wrapper.Port);
        ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        ht.put("java.naming.ldap.version","3");

        DirContext dc = null;
		try {
			// A failed connection or bind is reported as EbCertificateIOException that names the
			// server and port.
			dc = new InitialDirContext(ht);
        } catch (NamingException e){
						throw new EbCertificateIOException("LDAPサーバ：[" + wrapper.ServerName + "] ポート番号：[" + wrapper.Port + "] 接続失敗", e);
        }

        // With "throw", LDAP referrals surface as exceptions instead of being followed to another
        // server.
        dc.addToEnvironment(Context.REFERRAL, "throw");

        // From here on, ldap carries this context for every getCa, getCrl and LdapConnect call
        // made in this method.
        ldap.setDirContext(dc);

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者側トラストアンカーの取得とチェーン作成");

		// wrapper.EECert must be set before verification. Without it the method fails with a bare
		// CertificateException once the directory is connected.
		if(wrapper.EECert == null){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者証明書が存在しません");
			throw new CertificateException();
		}

		try {
			// The verifier certificate is converted and then parsed again from DER, exactly as the
			// signer certificate is below.
			tmpEECert = factory.generateCertificate(wrapper.EECert);
		} catch (Exception ex) {
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) " + ex.getMessage());
		    WLogger.log_i_write("検証者証明書が不正です");
			throw new CertificateException(ex.getMessage());
		}
		// DER を経由して証明書を作り直す
		Wkcert = factory.generateCertificate(tmpEECert.toDER());

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者EE証明書(主体者名)["+Wkcert.getSubjectDN().toString()+"]");

		if(Wkcert.getVersion() != 3){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 証明書バージョンが違います");
			WLogger.log_i_write("検証者証明書バージョンが違います");
			throw new CertificateException();
		}
		// do-while means the starting certificate is always added and its CA always looked up,
		// even if it is self-signed. A null CA ends the walk with EbCertPathException.
		do {
			// getCa reads the cACertificate attribute of the issuer DN and returns the first v3
			// value that selectCa accepts. Example: EE issued by CA, issued by root, gives
			// VerifyChain [EE, CA, root].
			VerifyChain.addCertificate(Wkcert);
			Wkcert = getCa(ldap, Wkcert);

			if (Wkcert == null) {
				throw new EbCertPathException("検証側トラストアンカーが見つからない");
			}
		} while (!Wkcert.isSelfSigned());

		// The self-signed certificate that ended the loop is added as the last element, so the
		// root sits at the highest index.
		VerifyChain.addCertificate(Wkcert);

		// 検証者側チェーンの自己署名証明書の主体者名とキー識別子を保存
		vTrustSubDN = Wkcert.getSubjectDN().toString();
		// The anchor is expected to carry a subject key identifier. Its bytes are read at once and
		// stored for the anchor comparison and the link search.
		ISubjectKeyIdentifier subKey = Wkcert.getSubjectKeyIdentifier();
		vTrustSubKeyID = subKey.getKeyIdentifier();

		byte[] vTrustAuthKeyID = null;

		// An anchor without an authority key identifier uses its own subject key identifier, so
		// the anchor comparison below always has two arrays to compare.
		IAuthorityKeyIdentifier authKey = Wkcert.getAuthorityKeyIdentifier();
		// A runtime failure while reading the authority key identifier is rethrown as
		// CertificateException.
		try{
			if(null == authKey){
				vTrustAuthKeyID = vTrustSubKeyID;
			}else{
				vTrustAuthKeyID = authKey.getKeyIdentifier();
			}
		}catch (RuntimeException e){
		    WLogger.log_write("----wrapperlib.java selectCa() 検証者トラストアンカーの機関鍵識別子が不正です");
		    WLogger.log_i_write("検証者トラストアンカーの機関鍵識別子が不正です");
			throw new CertificateException(e.getMessage());
		}

		// 検証者の自己署名証明書の取得
		try{
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者側トラスト(自己署名証明書)の対象キーが更新中か判断する");

			// The anchor's own DN entry lists every CA certificate stored under that DN, including
			// the certificates between its key generations, which are cached next.
			Vect = LdapConnect(ldap, Wkcert.getSubjectDN().toString(), "cACertificate");

		}catch (NameNotFoundException e) {
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate属性, " + Wkcert.getSubjectDN().toString() + "]が存在しません");
			WLogger.log_i_write("指定のDN[cACertificate属性, " + Wkcert.getSubjectDN().toString() + "]が存在しません");
			throw new FileNotFoundException(e.getMessage());
		}
		// LdapConnect returns null when it could not read the attribute, and that is treated the
		// same as a missing entry.
		if (null == Vect) {
	        WLogger.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
	        WLogger.log_i_write("CA証明書が存在しません");
			throw new FileNotFoundException();
		}

		TrustSelfsub = Wkcert.getSubjectKeyIdentifier();
		// With blSelf true, self-signed certificates of the DN are cached too. getCrlIssuerCert
		// can then match a CRL against any key generation of the verifier anchor.
		cacheLinkCerts(Vect, vTrustSubDN, cacheLinkCert_Dn,cacheLinkCert_LinkCert,true);

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者側トラストアンカーの取得とチェーン作成");

		try {
			tmpEECert = factory.generateCertificate(argCert);
		} catch (Exception ex) {
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) " + ex.getMessage());
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) " + ex.toString());
		    WLogger.log_i_write("署名者証明書が不正です");
			// Unlike the verifier side, the cause's message is not passed on in this exception.
			throw new CertificateException();
		}
		Wkcert = factory.generateCertificate(tmpEECert.toDER());

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者EE証明書(主体者名)["+Wkcert.getSubjectDN().toString()+"]");

		if(Wkcert.getVersion() != 3){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 証明書バージョンが違います");
			WLogger.log_i_write("署名者証明書バージョンが違います");
			throw new CertificateException();
		}
		// The same walk as for the verifier, filling SignChain from the signer's end entity up to
		// a self-signed root.
		do {
			SignChain.addCertificate(Wkcert);
			Wkcert = getCa(ldap, Wkcert);

			if (Wkcert == null) {
				throw new EbCertPathException("署名者側トラストアンカーが見つからない");
			}
		} while (!Wkcert.isSelfSigned());

		SignChain.addCertificate(Wkcert);

		// 署名者側チェーンの自己署名証明書の主体者名とキー識別子を保存
		sTrustSubDN = Wkcert.getSubjectDN().toString();
		// The same subject key identifier precondition applies to the signer anchor. Its key
		// becomes sTrustSubKeyID, the target of makePath.
		subKey = Wkcert.getSubjectKeyIdentifier();
		sTrustSubKeyID = subKey.getKeyIdentifier();

		byte[] sTrustAuthKeyID = null;
		authKey = Wkcert.getAuthorityKeyIdentifier();
		try{
			if(null == authKey){
				sTrustAuthKeyID = sTrustSubKeyID;
			}else{
				sTrustAuthKeyID = authKey.getKeyIdentifier();
			}
		}catch (RuntimeException e){
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者トラストアンカーの機関鍵識別子が不正です");
		    WLogger.log_i_write("署名者トラストアンカーの機関鍵識別子が不正です");
			throw new CertificateException(e.getMessage());
		}

		// 署名者側トラストアンカーの自己署名証明書を取得
		try{
			// Reads every certificate stored under the signer anchor's DN, the source of both the
			// link list and the cache entries below.
			Vect = LdapConnect(ldap, Wkcert.getSubjectDN().toString(), "cACertificate");

		}catch (NameNotFoundException e) {
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate, " + Wkcert.getSubjectDN().toString() + "]が存在しません");
			WLogger.log_i_write("指定のDN[cACertificate, " + Wkcert.getSubjectDN().toString() + "]が存在しません");
			throw new FileNotFoundException();
		}
		if (null == Vect) {
	        WLogger.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
	        WLogger.log_i_write("CA証明書が存在しません");
			throw new FileNotFoundException();
		}
		TrustSelfsub = Wkcert.getSubjectKeyIdentifier();

		// The first call only collects into tmpVect. Its first element becomes STrustLinkCerts,
		// and an empty result clears it. The second call adds the same entries to the shared
		// caches.
		Vector tmpVect = new Vector();
		cacheLinkCerts(Vect, sTrustSubDN, null, tmpVect, false);
		if(tmpVect.size()==0){
			STrustLinkCerts.clear();
		}else{
			// One cacheLinkCerts call appends at most one Vector, so element 0 is the whole list
			// of link certificates for this DN.
			STrustLinkCerts = (Vector)tmpVect.get(0);
		}
		// This second pass uses blSelf true, so the cache also gets the signer anchor's
		// self-signed generations, under the same DN index as its links.
		cacheLinkCerts(Vect, sTrustSubDN, cacheLinkCert_Dn,cacheLinkCert_LinkCert,true);

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者側チェーンの検証");

		// VArray runs from end entity to root, so the root is at cnt-1.
		IX509Certificate[] VArray = VerifyChain.getCertificates();

		int cnt = VArray.length;

		// Walks from the root at the last index down to the end entity. The root is checked
		// against itself, and each other certificate against the one above it.
		for (int i = cnt - 1; i >= 0; i--) {
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証対象:[" + VArray[i].getSubjectDN().toString() + "]");
			if (i + 1 == cnt) {
				chkCa(VArray[i], VArray[i]);
				// For the root, the revocation list is looked up with the root as both issuer and
				// subject. Because the root is a CA, getCrl looks for an authorityRevocationList
				// first.
				CRL = getCrl(ldap, VArray[i], VArray[i]);
				if (!chkCrl(CRL, VArray[i], VArray[i])) {
					return false;
				}
			} else {
				// The CRL for VArray[i] must be issued by VArray[i+1]. getCrl runs selectCrl on
				// it, so chkCrl next reads the isGPKIKeyRenewal value set for this very list.
				chkCa(VArray[i + 1], VArray[i]);
				CRL = getCrl(ldap, VArray[i + 1], VArray[i]);
				if (!chkCrl(CRL, VArray[i + 1], VArray[i])) {
					return false;
				}
			}
		}

				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーから署名者側トラストアンカーまでパス構築");
		WLogger.log_i_write("パス構築を行ないます");
		Vector WrkLinkPath = new Vector();
		// bRet holds the generation-link result. Scnt counts the signer chain's certificates. Bcnt
		// counts the certificates placed ahead of the signer chain in the final path.
		boolean bRet;
		int Scnt;
		int Bcnt;
		// Three cases. If DN and both key identifiers match, the anchors are the same and no
		// bridge is needed. If only the DN matches, a link certificate between generations is
		// searched. If the DNs differ, makePath builds a bridge.
		if (vTrustSubDN.equals(sTrustSubDN)) {
			// Both the subject and the authority key identifiers must match. A DN match with
			// different keys means the two anchors are different key generations of one authority.
			if (true == utils.compareByteArrays(vTrustSubKeyID,sTrustSubKeyID) &&
				true == utils.compareByteArrays(vTrustAuthKeyID,sTrustAuthKeyID)) {
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) トラストアンカーが同一です");
					WLogger.log_i_write("トラストアンカーが同一です");
					// The +1 offsets the -1 in Pathcnt. Example: signer chain EE, CA, root gives
					// Scnt 4, Bcnt 0, Pathcnt 3, and the path is root, CA, EE.
					Scnt = SignChain.getNumberOfCerts() + 1; //＋１ ルート証明書の数分加える
					// With Bcnt 0, PathArray is not used and the final path is the signer chain
					// alone, root included.
					Bcnt = 0;
			}else{
				try{
				    WLogger.log_write("----wrapperlib.java verifyCert(argCert) トラストアンカーが同一です(鍵更新中か確認)");
					// The verifier anchor's DN entry is read again to get every key generation
					// stored there, and getGenerationLink parses those raw values.
					Vect = LdapConnect(ldap, vTrustSubDN, "cACertificate");
				}catch (NameNotFoundException e){
				    WLogger.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate, " + vTrustSubDN + "]が存在しません");
				    WLogger.log_i_write("指定のDN[cACertificate, " + vTrustSubDN + "]が存在しません");
					throw new FileNotFoundException(e.getMessage());
				}
				if (null == Vect) {
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
					WLogger.log_i_write("CA証明書が存在しません");
					throw new FileNotFoundException();
				}

				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストと署名者トラストを繋ぐリンク証明書が存在するか判断");
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーの所有者鍵識別子: "+ utils.toByteString(vTrustSubKeyID));
				WLogger.log_i_write("検証者トラストアンカーの所有者鍵識別子: "+ utils.toByteString(vTrustSubKeyID));
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者トラストアンカーの機関鍵識別子: "+ utils.toByteString(sTrustAuthKeyID));
				WLogger.log_i_write("署名者トラストアンカーの機関鍵識別子: "+ utils.toByteString(sTrustAuthKeyID));
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索を始めます");
				try{
					// The verifier root is seeded first so the link certificates follow it in
					// PathArray.
					PathArray.addElement(VArray[cnt-1]);
					WrkLinkPath.clear();
					// The walk starts at the verifier anchor's SKI and ends at a link whose SKI
					// equals the signer anchor's AKI. Example: verifier key K1, signer AKI K3, and
					// links K1 to K2 and K2 to K3 give PathArray [vRoot, link to K2, link to K3].
					bRet = getGenerationLink(vTrustSubDN, vTrustSubKeyID, sTrustAuthKeyID, Vect,null, WrkLinkPath);
					if(bRet == false){
						PathArray.removeElement(VArray[cnt-1]);
						WLogger.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索が見つかりませんでした");
						WLogger.log_i_write("Link証明書の検索で見つかりませんでした");
						throw new CertificateException();
					}
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索が見つかりました");
					// WrkLinkPath holds the links in the order found, from the verifier key toward
					// the signer key, and they are appended after the verifier root.
					for(int jj=0;jj<WrkLinkPath.size();jj++){
						PathArray.addElement(WrkLinkPath.get(jj));
					}
				}catch(RuntimeException e){
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索でエラーが発生しました");
					WLogger.log_i_write("Link証明書の検索で例外エラーが発生しました");
					throw new CertificateException(e.getMessage());
				}
				// Bcnt counts the verifier root plus the generation links.
				Bcnt = PathArray.size();
				if (Bcnt == 0){
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストと署名者トラストを繋ぐリンク証明書が存在しない");
					WLogger.log_i_write("リンク証明書が存在しません");
					throw new EbCertPathException("リンク証明書が存在しません");
				}
				// The last link's SKI equals the signer anchor's AKI, so the signer root is left
				// out. Example: PathArray [vRoot, L1] and signer chain EE, CA, root give Pathcnt 3
				// - 1 + 2 = 4, with the path vRoot, L1, CA, EE.
				Scnt = SignChain.getNumberOfCerts();
			}
		}else{
			FlagTrust = false;
			PathArray.addElement(VArray[cnt-1]);

			// makePath starts from the verifier root's DN, reads its crossCertificatePair
			// attribute, and extends PathArray in place toward the signer anchor.
			makePath(ldap, VArray[cnt - 1], PathArray);
			if (!FlagTrust) {
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者のトラストアンカーまで辿り着けなかった");
				throw new EbCertPathException("署名者のトラストアンカーまで辿り着けなかった");
			}
			// Here the signer root is left out of the path. Example: PathArray [vRoot, cross] and
			// signer chain EE, CA, root give Pathcnt 3 - 1 + 2 = 4, and the path is vRoot, cross,
			// CA, EE.
			Scnt = SignChain.getNumberOfCerts();
			Bcnt = PathArray.size();
		}
		// Bridge certificates come first, then the signer chain minus its root; indexes run from
		// the verifier root at 0 to the signer end entity at Pathcnt-1.
		int Pathcnt = Scnt - 1 + Bcnt;
		IX509Certificate[] wkArray = null;
		wkArray = SignChain.getCertificates();
		IX509Certificate[] PathVArray = new IX509Certificate[Pathcnt];

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証パス");
		WLogger.log_i_write("パス検証を行ないます");

			// パスを作成
		int i;
		// The bridge part is copied in its own order. In the same-anchor case Bcnt is 0 and
		// nothing is copied.
		for(i = 0; i <  Bcnt; i++){
			PathVArray[i] = (IX509Certificate)PathArray.elementAt(i);
			WLogger.log_write("----["+i+"]発行者： ["+PathVArray[i].getIssuerDN().toString()+"]");
			WLogger.log_write("----["+i+"]主体者： ["+PathVArray[i].getSubjectDN().toString()+"]");
			WLogger.log_i_write("----["+i+"]発行者： ["+PathVArray[i].getIssuerDN().toString()+"]");
			WLogger.log_i_write("----["+i+"]主体者： ["+PathVArray[i].getSubjectDN().toString()+"]");
		}
		i = Bcnt;

		// 署名者側チェーンを上位から順に追加する
		for(int ii=Scnt-2;ii >= 0;ii--){
			// The signer chain is copied top-down from index Scnt-2, so its end entity always
			// lands in the last slot.
			PathVArray[i] = wkArray[ii];
			WLogger.log_write("----["+i+"]発行者： ["+PathVArray[i].getIssuerDN().toString()+"]");
			WLogger.log_write("----["+i+"]主体者： ["+PathVArray[i].getSubjectDN().toString()+"]");
			WLogger.log_i_write("----["+i+"]発行者： ["+PathVArray[i].getIssuerDN().toString()+"]");
			WLogger.log_i_write("----["+i+"]主体者： ["+PathVArray[i].getSubjectDN().toString()+"]");
			i++;
		}

		//#####################################################################################
		//# パスを P7C で保存
		//#####################################################################################
		ICertificateChain ChainFile = CertificateChainFactory.createCertificateChainInstance();

		// Pcnt counts the certificates whose issuer and subject DNs differ, and chkPathLen uses it
		// as the path length. Example: vRoot, CA, EE gives Pcnt 2.
		int Pcnt = 0;
		for (i = 0; i < Pathcnt; i++) {
			 ChainFile.addCertificate(PathVArray[i]);
			// Self-issued is judged by comparing DN strings, not by checking the signature.
			if(!PathVArray[i].getIssuerDN().toString().equals(PathVArray[i].getSubjectDN().toString())){
				Pcnt++;
			}		//自己署名証明書以外の証明書枚数を数える
		}
		byte[] FilePKCS =  ChainFile.getP7C();

		Date Ndt = new Date();
		// The name carries the local time to the second, so two verifications within the same
		// second use the same file name.
		SimpleDateFormat Nformat =
			new SimpleDateFormat("yyMMdd'_'HHmmss");
		// The backslash separators form a Windows-style path under WLogger.LOGDIR, inside an Info
		// folder.
		utils.saveMessage(FilePKCS,WLogger.LOGDIR+"\\Info"+"\\"+"Path"+Nformat.format(Ndt)+".p7c");

		//#####################################################################################
		//# パス検証
		//#####################################################################################

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーから署名者EEまでの検証処理");

		// The acceptance set holds a single policy, wrapper.ReceivePolicy. PolicyControl reads
		// only its first element to test for anyPolicy.
		initPolicyID.clear();
		initPolicyID.addElement(wrapper.ReceivePolicy);   //受入ポリシー
		for(i = 0;i< initPolicyID.size();i++){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 受入ポリシ："+initPolicyID.elementAt(i).toString());
			WLogger.log_i_write("受入ポリシ："+initPolicyID.elementAt(i).toString());
		}

		// Both limits start at Pathcnt, one past the last index. They only take effect if
		// SetPolicyLimit lowers them.
		intExplicit = Pathcnt;
		intInhibit = Pathcnt;

		expectedPolicyID.clear();	//制約ポリシ処理
		// The expected policy set starts as anyPolicy.
		expectedPolicyID.addElement("2.5.29.32.0");	//制約ポリシ処理

		// Counts the self-issued certificates met so far, which chkPathLen adds to the remaining
		// length.
		int Linkcnt = 0;
		for(i=0;i< Pathcnt;i++){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証対象["+i+"]:["+PathVArray[i].getSubjectDN().toString()+"]");

			// Index 0 is the verifier root, already checked in the verifier chain loop.
			if(i == 0){
				//最上位
			}else{
				// Each certificate is checked against the one before it, so issuer and subject run
				// top-down from the verifier root.
				chkCa(PathVArray[i - 1],PathVArray[i]);
				CRL = getCrl(ldap,PathVArray[i - 1], PathVArray[i]);
				if(!chkCrl(CRL,PathVArray[i - 1], PathVArray[i])){
					return false;
				}
				// 最終以外
				if(i!= Pathcnt-1){
					// NameConstraints reads the constraints of PathVArray[i] and tests every later
					// certificate, so the end entity, with nothing after it, is skipped.
					if(!NameConstraints(PathVArray, i)){
						throw new EbCertPathException("ネームスペース制約エラー");
					}
				}
				// Self-signed certificates inside the path (generation links) raise Linkcnt and
				// skip the path-length check.
				if (PathVArray[i].getIssuerDN().toString().equals(PathVArray[i].getSubjectDN().toString())) {
					Linkcnt++;
				}else{
					// 自己署名証明書でない場合、最終以外
					if(i!= Pathcnt-1){
						// chkPathLen gets the index, the count of non-self-issued certificates and
						// the links counted so far, and compares the remainder with the basic
						// constraints path length.
						if(!chkPathLen(PathVArray[i],i,Pcnt,Linkcnt)){
							throw new EbCertPathException("パス制約エラー");
						}
					}
				}
				// PolicyControl runs for every index from 1, end entity included. Each of those
				// certificates therefore needs a non-empty certificatePolicies extension, or the
				// path fails.
				if(!PolicyControl(PathVArray, i)){
					throw new EbCertPathException("ポリシー制御、制約エラー");
				}
			}
		}
		// After the loop i equals Pathcnt, so this is the signer's end-entity certificate.
		IKeyUsage KU = PathVArray[i-1].getKeyUsage();
		// A key usage that is absent or not critical passes. A critical one needs digitalSignature
		// or nonRepudiation.
		if(KU != null){
			if( KU.isCritical() && !KU.getField(IKeyUsage.DIGITAL_SIGNATURE) && !KU.getField(IKeyUsage.NON_REPUDIATION)){
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者証明書の鍵使用:"+KU.toString());
				WLogger.log_i_write("署名者証明書の鍵使用:"+KU.toString());
				throw new EbCertPathException("署名者証明書の鍵使用:"+KU.toString());
			}
		}

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 証明書検証処理終了");

		// Reached only when every pair passed its signature, CRL, name, length and policy checks.
		return true;
	}

	/**
	 * Recursively follows link certificates of the given DN from vSubKeyID
	 * until one whose subject key identifier equals sAuthKeyID is found,
	 * collecting the chain in PathArray.
	 */
	private static boolean getGenerationLink(
		String Dn,
		byte[] vSubKeyID,
		byte[] sAuthKeyID,
		Vector byteVect,
		Vector certVect,
		Vector PathArray)
		throws JCRYPTOException, CertificateException
	{
		IX509Certificate Wkcert;
		IAuthorityKeyIdentifier cASelfauth=null;
		ISubjectKeyIdentifier cASelfsub=null;
		IAuthorityKeyIdentifier chkASelfauth=null;
		ISubjectKeyIdentifier chkASelfsub=null;
		// Used only when raw encodings are searched, to parse each entry again at every recursion
		// level.
		CertificateFactory factory = CertificateFactory.getInstance();
		// Set when a candidate is already on the path, so it is passed over rather than followed.
		boolean blSameCert = false;
		boolean bRet = false;
		int cnt;
		
		IUtils utils = UtilsFactory.createUtilsInstance();
		
		// With byteVect null the search walks already parsed certificates in certVect. Otherwise
		// it parses the raw encodings and skips empty ones. cnt is fixed once for this level, so
		// each recursion level re-walks and re-parses the whole list.
		if(byteVect == null){
			cnt = certVect.size();
		}
		else{
			cnt = byteVect.size();
		}
		
		// Candidates are tried in list order. The first that reaches sAuthKeyID wins, even if a
		// shorter route exists further down the list.
		for (int i = 0; i < cnt; i++) {
			if(byteVect == null){
				Wkcert = (IX509Certificate)certVect.elementAt(i);
			}
			else{
				if(((byte[])byteVect.elementAt(i)).length == 0){
					continue;
				}
				// A parse failure leaves the method as JCRYPTOException and ends the whole search.
				Wkcert = factory.generateCertificate((byte[]) byteVect.elementAt(i));
			}

			// A single non-v3 entry aborts the whole search with an exception rather than being
			// skipped.
			if(Wkcert.getVersion() != 3){
				WLogger.log_write(
					"----wrapperlib.java getGenerationLink \u8a3c\u660e\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u9055\u3044\u307e\u3059");
				WLogger.log_i_write("CA\u8a3c\u660e\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u9055\u3044\u307e\u3059");
				throw new CertificateException();
			}
			
			// Only certificates that are not self-signed, with subject and issuer both equal to
			// Dn, are link candidates. Anchors and certificates of other DNs are passed over.
			if((!Wkcert.isSelfSigned())
				&&(Wkcert.getSubjectDN().toString().equals(Dn))
				&&(Wkcert.getIssuerDN().toString().equals(Dn))){

				// A candidate is expected to carry a subject key identifier. Its key becomes the
				// next vSubKeyID, or is compared with sAuthKeyID.
				cASelfsub = Wkcert.getSubjectKeyIdentifier();
				cASelfauth = Wkcert.getAuthorityKeyIdentifier();
				
				byte[] wkAuthKey;
				
				// A missing AKI, or a runtime failure while reading it, becomes a
				// CertificateException, so one malformed candidate ends the search for every
				// caller up the recursion.
				try{
					if(cASelfauth == null){
						WLogger.log_write(
							"----wrapperlib.java getGenerationLink \u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
						WLogger.log_i_write("\u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
						throw new CertificateException();
					}
					else{
						wkAuthKey = cASelfauth.getKeyIdentifier();
					}
				}
				catch(RuntimeException e){
					WLogger.log_write(
						"----wrapperlib.java getGenerationLink \u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					WLogger.log_i_write("\u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					throw new CertificateException(e.getMessage());
				}
				
				// A candidate extends the chain only when its AKI equals vSubKeyID, the SKI of the
				// previous link.
				if(utils.compareByteArrays(vSubKeyID, wkAuthKey)){
					// 添付済みの中間CAと同じかＣｈｅｃｋ
					blSameCert = false;
					
					// Skips a candidate already on the path with the same DN pair and either the
					// same SKI or the same AKI. A certificate can therefore appear at most once,
					// which bounds recursion depth by the number of candidates. It also stops link
					// certificates that point at each other from looping.
					for(int jj=0;jj<PathArray.size();jj++){
						// Only path entries with the same subject and issuer DNs as the candidate
						// are compared by key.
						IX509Certificate chkCert = (IX509Certificate)PathArray.get(jj);
						byte[] chkAuthKey;
					
						if((Wkcert.getSubjectDN().toString().
							equals(chkCert.getSubjectDN().toString()))
							&&(Wkcert.getIssuerDN().toString().
							equals(chkCert.getIssuerDN().toString()))){
		
							chkASelfsub = chkCert.getSubjectKeyIdentifier();
							chkASelfauth = chkCert.getAuthorityKeyIdentifier();
						
							try{
								// A path entry without an AKI is accepted only when self-signed,
								// and its own SKI then stands in for the issuer key.
								if(chkASelfauth == null){
									if(!chkCert.isSelfSigned()){
										WLogger.log_write(
											"----wrapperlib.java getGenerationLink \u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
										WLogger.log_i_write("\u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
										throw new CertificateException();
									}
									chkAuthKey = chkASelfsub.getKeyIdentifier();
								}
								else{
									chkAuthKey = chkASelfauth.getKeyIdentifier();
								}
							}
							catch(RuntimeException e){
								WLogger.log_write(
									"----wrapperlib.java getGenerationLink \u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
								WLogger.log_i_write("\u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
								throw new CertificateException(e.getMessage());
							}
							
							// The empty branch means "different certificate". A shared SKI or AKI
							// marks the candidate as already on the path.
							if((!utils.compareByteArrays(chkASelfsub.getKeyIdentifier(),
							cASelfsub.getKeyIdentifier()))&&
							(!utils.compareByteArrays(chkAuthKey, wkAuthKey))){
							}
							else{
								blSameCert = true;
								break;
							}
						}	
					}
		
					if(blSameCert){
						// 既に添付済みなので次の証明書へ
						continue;
					}
					else{
						// The chain is complete when this link's SKI equals the target key.
						if(utils.compareByteArrays(
						sAuthKeyID, cASelfsub.getKeyIdentifier())){
							// 接続完了
							WLogger.log_write(
								"----wrapperlib.java getGenerationLink LinkConnect Success");
							WLogger.log_write(
								"----wrapperlib.java getGenerationLink LINKCert AKI: " +
								utils.toByteString(sAuthKeyID)  
								+ " \uff08\u767a\u884c\u65e5 " + getYmdhmsString(Wkcert.getNotBeforeCalendar()) +"\uff09");
							// The final link is appended last, so PathArray ends with the
							// certificate that carries the target key.
							PathArray.addElement(Wkcert);
							return true;
						}
						else{
							// まだ足りなので、次の証明書を添付	
							PathArray.addElement(Wkcert);
								
							// 再帰処理(存在しなければ先に進む)
							bRet = getGenerationLink(
								Dn,
								cASelfsub.getKeyIdentifier(),
								sAuthKeyID,
								byteVect,
								certVect,
								PathArray);
							// Success is logged while unwinding, so the deepest link is logged
							// first.
							if(bRet){
								// 接続完了
								WLogger.log_write(
									"----wrapperlib.java getGenerationLink LinkCert SKI: " + 
									utils.toByteString(cASelfsub.getKeyIdentifier()) 
									+ " \uff08\u767a\u884c\u65e5 " + getYmdhmsString(Wkcert.getNotBeforeCalendar()) +"\uff09");
								// Returning true leaves every link from this level downward on
								// PathArray, in walking order.
								return true;
							}
							else{
								// Backtrack. Removing the element restores PathArray, so a false
								// return leaves it exactly as it was on entry.
								PathArray.removeElement(Wkcert);
								// After backtracking, the loop goes on to the next candidate at
								// this level.
								continue;
							}
						}
					}
				}
			}
		}
		// No candidate led to sAuthKeyID; PathArray is unchanged.
		return false;
	}
	
	/**
	 * Collects every certificate in CaVect whose subject and issuer both equal Dn and appends them
	 * as one Vector to linkCertVect. An empty entry is skipped, and a non-v3 entry throws before
	 * anything is appended.
	 */
	private static void cacheLinkCerts(
			Vector CaVect,
			String Dn,
			Vector dnVect,
			Vector linkCertVect,
			boolean blSelf)
	throws ASN1Exception, CoderException, CertificateException
	{
		IX509Certificate Wkcert;
		CertificateFactory factory = CertificateFactory.getInstance();

		// Gathers the matches of this call only. It is appended as one element, so linkCertVect
		// becomes a Vector of Vectors.
		Vector linkCerts = new Vector();
		
		WLogger.log_write(
			"----wrapperlib.java cacheLinkCerts \u30ea\u30f3\u30af\u8a3c\u660e\u66f8\u30ea\u30b9\u30c8\u306e\u53d6\u5f97");

		for (int i = 0; i < CaVect.size(); i++) {
			// A zero-length value is an empty attribute value and is skipped rather than parsed.
			if(((byte[]) CaVect.elementAt(i)).length == 0){
				continue;
			}
			// A parse failure ends the method, and nothing is appended for this DN.
			Wkcert = factory.generateCertificate((byte[]) CaVect.elementAt(i));
			if(Wkcert.getVersion() != 3){
				WLogger.log_write(
					"----wrapperlib.java cacheLinkCerts \u8a3c\u660e\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u9055\u3044\u307e\u3059");
				WLogger.log_i_write("CA\u8a3c\u660e\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u9055\u3044\u307e\u3059");
				throw new CertificateException();
			}
			// 指定DNでかつ特殊証明書のケースのみ取得
			if((Wkcert.getSubjectDN().toString().equals(Dn))
				&&(Wkcert.getIssuerDN().toString().equals(Dn))){
				// Because && binds tighter than ||, this reads as blSelf || !isSelfSigned(). With
				// blSelf true, self-signed certificates of the DN are kept too.
				if ((blSelf) || 
					(!blSelf) && (!Wkcert.isSelfSigned())) {
					// Example: with blSelf false, a self-signed root of the DN is dropped and only
					// the certificates linking its generations are kept.
					linkCerts.addElement(Wkcert);
				}
			}
		}
		
		WLogger.log_write(
				"----wrapperlib.java cacheLinkCerts \u53d6\u5f97\u6570\uff1a" + linkCerts.size());

		// Nothing is appended when nothing matched. If dnVect is passed on every call, dnVect and
		// linkCertVect grow together, and index i of one belongs to index i of the other.
		if(linkCerts.size() != 0){
			if(dnVect != null){
				// The DN goes into dnVect right before its list goes into linkCertVect, so the two
				// stay index-aligned.
				dnVect.addElement(Dn);
			}
			// 取得証明書リストを格納するベクターに追加（とりあえず全部格納）
			linkCertVect.addElement(linkCerts);
		}
	}
	
	/**
	 * Returns true when Ccert is the issuer of Ucert, judged by DN and key identifier. It throws
	 * when Ccert has no SKI, or when Ucert has no AKI and is not self-signed.
	 */
	private static boolean selectCa(
		IX509Certificate Ucert,
		IX509Certificate Ccert,
		Vector Vect)
		throws JCRYPTOException, CertificateException {
		IX509Certificate CACert = null;
		IGeneralNames Gn;
		IName[] Dname;

		CertificateFactory factory = CertificateFactory.getInstance();
		BigInteger Bint1;
		BigInteger Bint2;
		
		IUtils utils = UtilsFactory.createUtilsInstance();
		boolean caFlag = false;
		
		WLogger.log_write(
			"----wrapperlib.java selectCa() \u958b\u59cb");

		// The candidate issuer must carry a subject key identifier. Without it the check throws
		// instead of returning false.
		ISubjectKeyIdentifier Csub = Ccert.getSubjectKeyIdentifier();
		if(Csub==null){
			WLogger.log_write(
				"----wrapperlib.java selectCa() \u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			throw new CertificateException();
		}
		// Reads the authority key identifier of the certificate whose issuer is being looked for.
		IAuthorityKeyIdentifier Uauth = Ucert.getAuthorityKeyIdentifier();
		byte[] caAuthKeyid;
		try{
			// A self-signed certificate is its own issuer, so its SKI is used as the issuer key
			// id.
			if(Uauth == null){
				if(!Ucert.isSelfSigned()){
					WLogger.log_write(
						"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					WLogger.log_i_write("\u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					throw new CertificateException();
				}
				else{
					ISubjectKeyIdentifier Usub = Ucert.getSubjectKeyIdentifier();
					caAuthKeyid = Usub.getKeyIdentifier();
				}
			}
			else{
				caAuthKeyid = Uauth.getKeyIdentifier();
			}
		}
		catch(RuntimeException e){
			WLogger.log_write(
				"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
			WLogger.log_i_write("\u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
			throw new CertificateException(e.getMessage());
		}

		WLogger.log_write(
			"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u767a\u884c\u8005\u540d: " +
			Ucert.getIssuerDN().toString());
		WLogger.log_write(
			"----wrapperlib.java selectCa() \u767a\u884c\u8005\u306e\u4e3b\u4f53\u8005\u540d  : " +
			Ccert.getSubjectDN().toString());
		WLogger.log_write(
			"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50: " +
			utils.toByteString(caAuthKeyid));
		WLogger.log_write(
			"----wrapperlib.java selectCa() \u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50: " +
			utils.toByteString(Csub.getKeyIdentifier()));
		
		// The issuer DN is compared with equals on the DN objects, and the key identifiers by
		// content. Example: Ucert issuer CN=CA1 with AKI key K, and Ccert subject CN=CA1 with SKI
		// K, match.
		if ((Ucert.getIssuerDN().equals(Ccert.getSubjectDN())) &&
			utils.compareByteArrays(caAuthKeyid, 
					Csub.getKeyIdentifier())) {
			// When the AKI names an issuer, only its first directory name is compared, as a string
			// against Ccert's subject DN.
			if(Uauth != null){
				// The AKI issuer field is optional. When absent, DN and key identifier alone
				// decide.
				Gn = Uauth.getCertIssuer();
				if(Gn != null){
					Dname = Gn.getDirectoryNames();
					WLogger.log_write(
						"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50(\u767a\u884c\u8005\u540d): "
							+ Dname[0].getName());
		
					if(!Dname[0].getName().equals(
						Ccert.getSubjectDN().toString())){
						return(false);
					}
				}
			}
		
			// The serial numbers are only logged here; they are never compared.
			if((Uauth != null)&&(Uauth.getAuthorityCertSN() != null)){
				Bint2 = Uauth.getAuthorityCertSN();
				WLogger.log_write(
					"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50(\u30b7\u30ea\u30a2\u30ebNO): "+
					utils.toByteString(Bint2.toByteArray()));
		
				Bint1 = Ccert.getSerialNumber();
				WLogger.log_write(
					"----wrapperlib.java selectCa() \u767a\u884c\u8005\u306e\u30b7\u30ea\u30a2\u30ebNO  : " +
					utils.toByteString(Bint1.toByteArray()));
			}
				
			// If any entry of Vect is a v3 self-signed certificate, Ccert must itself be
			// self-signed to be accepted. The loop keeps going after a match, so one such entry
			// anywhere is enough.
			if(Vect != null){
				// CA証明書の中に自己署名証明書があるかどうかチェック
				for (int i = 0; i < Vect.size(); i++) {
					// Each entry of Vect is parsed again here, only to see whether it is a v3
					// self-signed certificate.
					CACert = 
						factory.
						generateCertificate((byte[]) Vect.elementAt(i));
					if((CACert.getVersion() == 3) && CACert.isSelfSigned()) {
						caFlag = true;
					}
				}
			
				// When the directory entry holds a v3 root, a certificate of that DN that is not
				// self-signed is not accepted as issuer, even if it matches by name and key.
				if(caFlag){
					if (!Ccert.isSelfSigned()) {
						WLogger.log_write(
							"----wrapperlib.java selectCa() NG");
						return(false);
					}
				}
			}
			
			WLogger.log_write(
				"----wrapperlib.java selectCa() OK");
			return(true);
		}
		else {
			return(false);
		}
	}
	
	/**
	 * CRL variant. It differs from the certificate version in that the CRL must carry an AKI, with
	 * no self-signed fallback.
	 */
	private static boolean selectCa(
		IX509CRL crl,
		IX509Certificate Ccert,
		Vector Vect)
		throws JCRYPTOException, CertificateException {
		IX509Certificate CACert = null;
		IGeneralNames Gn;
		IName[] Dname;

		BigInteger Bint1;
		BigInteger Bint2;
		
		IUtils utils = UtilsFactory.createUtilsInstance();
		boolean caFlag = false;
		
		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL \u958b\u59cb");

		// The candidate certificate must carry a subject key identifier, as in the certificate
		// variant.
		ISubjectKeyIdentifier Csub = Ccert.getSubjectKeyIdentifier();
		if(Csub==null){
			WLogger.log_write(
				"----wrapperlib.java selectCa() CRL \u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			throw new CertificateException();
		}
		// A CRL's authority key identifier names the key that signed it. It is compared with the
		// candidate's subject key identifier below.
		IAuthorityKeyIdentifier Uauth = crl.getAuthorityKeyIdentifier();
		byte[] caAuthKeyid;
		try{
			if(Uauth == null){
				WLogger.log_write(
					"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
				WLogger.log_i_write("CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
				throw new CertificateException();
			}
			else{
				caAuthKeyid = Uauth.getKeyIdentifier();
			}
		}
		catch(RuntimeException e){
			WLogger.log_write(
				"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
			WLogger.log_i_write("CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
			throw new CertificateException(e.getMessage());
		}

		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL CRL\u306e\u767a\u884c\u8005\u540d: " +
			crl.getIssuerDN().toString());
		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL \u767a\u884c\u8005\u306e\u4e3b\u4f53\u8005\u540d: " +
			Ccert.getSubjectDN().toString());
		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50: " +
			utils.toByteString(caAuthKeyid));
		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL \u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50: " +
			utils.toByteString(Csub.getKeyIdentifier()));
		
		// A CRL matches when its issuer DN equals the candidate's subject and its AKI key equals
		// the candidate's SKI key.
		if ((crl.getIssuerDN().equals(Ccert.getSubjectDN())) &&
			utils.compareByteArrays(caAuthKeyid, 
					Csub.getKeyIdentifier())) {
			// Uauth is non-null here, since a missing AKI already threw above.
			Gn = Uauth.getCertIssuer();
			if(Gn != null){
				Dname = Gn.getDirectoryNames();
				WLogger.log_write(
					"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50(\u767a\u884c\u8005\u540d): "
						+ Dname[0].getName());
	
				if(!Dname[0].getName().equals(
					Ccert.getSubjectDN().toString())){
					return(false);
				}
			}
		
			// As in the certificate variant, the serial numbers are logged but not compared.
			if(Uauth.getAuthorityCertSN() != null){
				Bint2 = Uauth.getAuthorityCertSN();
				WLogger.log_write(
					"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50(\u30b7\u30ea\u30a2\u30ebNO): " +
					utils.toByteString(Bint2.toByteArray()));
		
				Bint1 = Ccert.getSerialNumber();
				WLogger.log_write(
					"----wrapperlib.java selectCa() CRL \u767a\u884c\u8005\u306e\u30b7\u30ea\u30a2\u30ebNO  : " +
					utils.toByteString(Bint1.toByteArray()));
			}
				
			WLogger.log_write(
				"----wrapperlib.java selectCa() CRL OK");
			return(true);
		}
		else {
			return(false);
		}
	}

	/**
	 * Searches the local CA folder for the certificate that signed crl. It returns the first file
	 * whose certificate has a verified path to a self-signed root, passes selectCrl, and has a
	 * subject key identifier equal to the CRL's authority key identifier. Files are visited in
	 * listing order.
	 */
	@SuppressWarnings("null")
	private static IX509Certificate selectCa(IX509CRL crl) throws CertificateException {
		WLogger.log_write("----wrapperlib.java selectCa() 対象のCA証明書検索ループ開始");

		// CA証明書格納フォルダ
		File CaDirPath = new File(wrapper.CaDir);

		// CA証明書格納フォルダ内のファイル名取得
		String[] CaCertFileNames = CaDirPath.list();

		// インスタンス化
		IUtils utils = UtilsFactory.createUtilsInstance();

		// CA証明書検索ループ
		IX509Certificate caCert = null;
		// CaCertFileNames is null when wrapper.CaDir cannot be listed, and the for-each loop then
		// throws NullPointerException.
		for(String CaCertFileName:CaCertFileNames) {

			// CA証明書ファイル格納フルパス
			File certFile = new File(wrapper.CaDir, CaCertFileName);

			// ディレクトリの場合、次回ループ
			if(certFile.isDirectory() == true) {
				continue;
			}

			ICertificateChain wkChain = null;

			// Any unreadable file ends the whole search with CertificateException, while chains
			// that fail signature or CRL checks only skip to the next file.
			try {
				// CA証明書ファイルのフォーマットを確認
				if(CaCertFileName.endsWith(".p7c") || CaCertFileName.endsWith(".p7b")) {
					// CA証明書ファイルの読み込み(p7c/p7b形式)
					wkChain = CertificateChainFactory.createCertificateChainInstance(utils.loadMessage(certFile.getPath()));
				} else {
					// CA証明書ファイルの読み込み
					IFileTransporter transporter = FileTransporterFactory.createFileTransporterInstance(certFile.getPath());
					wkChain = transporter.getCert();
				}
			} catch(Exception e) {
				WLogger.log_write("----wrapperlib.java selectCa() " + e.getMessage());
				WLogger.log_i_write("CA証明書が不正です");
				throw new CertificateException(e.getMessage());
			}

			// 証明書が含まれない場合、次回ループ
			if(wkChain.getNumberOfCerts() == 0) {
				continue;
			}

			// つぎに証明書を取得
			IX509Certificate cert = wkChain.getCertificate();

			// 証明書バージョン
			if(cert.getVersion() != 3) {
				// A certificate that is not version 3 also ends the whole search rather than being
				// skipped.
				WLogger.log_write("----wrapperlib.java selectCa() 証明書バージョンが違います");
				WLogger.log_i_write("CA証明書バージョンが違います");
				throw new CertificateException();						// 証明書エラー
			}

			// 当該証明書の上位証明書を取得する。
			List<IX509Certificate> certIssues;
			try {
				// getCertIssues reads the .cer, .p7b and .p7c files of the same folder. Any
				// exception it throws only skips this candidate.
				certIssues = getCertIssues(wrapper.CaDir, cert);
				// 自分の上位証明書が存在しない場合、次回ループ
				if(certIssues == null) {
					continue;
				}
			} catch(Exception e) {
				continue;
			}

			WLogger.log_write("----wrapperlib.java selectCa() 証明書自身の署名検証");

			// 当該証明書が署名されていることを確認する。
			try {
				// chkCa takes the issuer first, so element i must have signed element i-1; the
				// list runs from the candidate up toward the root.
				for(int i = 1; i < certIssues.size(); i++) {
					chkCa(certIssues.get(i), certIssues.get(i-1));
				}
				// The last certificate is verified against itself, so a chain counts only when it
				// ends in a self-signed certificate; a one-element list gets only this check.
				chkCa(certIssues.get(certIssues.size()-1), certIssues.get(certIssues.size()-1));
			} catch(Exception e) {
				WLogger.log_write("----wrapperlib.java selectCa() " + e.getMessage());
				WLogger.log_i_write("署名検証に失敗したため、次のCA証明書を検証");
				continue;
			}

			// CRLの発行元CAの場合、検証に利用する
			try {
				// selectCrl sets isGPKIKeyRenewal as a side effect. The key identifier test below
				// still requires an exact key match, so a candidate with the CRL's name but
				// another key is never returned.
				if(selectCrl(crl, cert)) {

					// The candidate is expected to carry a subject key identifier. An exception
					// here is caught below and only moves on to the next file.
					if(utils.compareByteArrays(crl.getAuthorityKeyIdentifier().getKeyIdentifier(),
				    		   cert.getSubjectKeyIdentifier().getKeyIdentifier())) {

						WLogger.log_write("----wrapperlib.java selectCa() CA証明書： " + CaCertFileName);
						WLogger.log_i_write("CA証明書： " + CaCertFileName);
						return cert;
					}
				}
			}
			catch(Exception e) {
				WLogger.log_write("----wrapperlib.java selectCa() " + e.getMessage());
				WLogger.log_i_write("CRLの発行元CA証明書の検索に失敗したため、次のCA証明書を検証");
			}
		}

		// Null when no file in the folder yields a matching issuer CA; callers must handle it.
		return caCert;
	}

	/**
	 * Returns true when the CRL issuer name equals the issuer certificate's subject; throws when
	 * that certificate has no subject key identifier or the CRL has no extensions or authority key
	 * identifier.
	 */
	private static boolean selectCrl(IX509CRL CRLlist, IX509Certificate Wkcert) throws JCRYPTOException, CertificateException, CRLException {

		WLogger.log_write("----wrapperlib.java selectCrl() 開始");

		// When link certificates were cached for the CRL issuer DN, Ccert can be another key
		// generation than Wkcert. On a cache miss it is Wkcert itself.
		IX509Certificate Ccert = getCrlIssuerCert(CRLlist, Wkcert);
		IUtils utils = UtilsFactory.createUtilsInstance();

		// 発行者の所有者鍵識別子
		ISubjectKeyIdentifier Csub = Ccert.getSubjectKeyIdentifier();

		// 発行者の所有者鍵識別子がない場合、処理異常
		if(Csub == null) {
			WLogger.log_write("----wrapperlib.java selectCrl() 発行者の所有者鍵識別子が存在しません");
			WLogger.log_i_write("発行者の所有者鍵識別子が存在しません");
			throw new CertificateException();								// 証明書エラー
		}

		// A CRL without extensions cannot carry an authority key identifier, so it is rejected
		// before the lookup.
		if(CRLlist.hasExtensions() == false) {
			WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの拡張データが存在しません");
			WLogger.log_i_write("失効リストの拡張データが存在しません");
			throw new CRLException();
		}

		IAuthorityKeyIdentifier CRLauth = CRLlist.getAuthorityKeyIdentifier();
		if(CRLauth == null) {
			WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの機関鍵識別子が存在しません");
			WLogger.log_i_write("失効リストの機関鍵識別子が存在しません");
			throw new CRLException();
		}
		// When the names match but the keys differ, the method still returns true and sets
		// isGPKIKeyRenewal. chkCrl then looks up the issuer in the directory instead of using
		// Ccert.
		WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの発行者名: " + CRLlist.getIssuerDN().toString());
		WLogger.log_write("----wrapperlib.java selectCrl() 発行者の主体者名  : " + Ccert.getSubjectDN().toString());
		WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの機関鍵識別子: " + utils.toByteString(CRLauth.getKeyIdentifier()));
		WLogger.log_write("----wrapperlib.java selectCrl() 発行者の所有者鍵識別子: " + utils.toByteString(Csub.getKeyIdentifier()));
		// 発行者名の比較
		if(CRLlist.getIssuerDN().equals(Ccert.getSubjectDN())) {

			// 鍵識別子の比較
			if(utils.compareByteArrays(CRLauth.getKeyIdentifier(), Csub.getKeyIdentifier())) {
				// 鍵識別子が一致する場合
				isGPKIKeyRenewal = false;
			}
			else {
				// GPKI鍵更新の場合
				isGPKIKeyRenewal = true;
			}

			// 機関鍵識別子の発行者名
			IGeneralNames Gn = CRLauth.getCertIssuer();
			if(Gn != null) {
				IName[] Dname = Gn.getDirectoryNames();
				// Only the first directory name in the authority key identifier is compared with
				// the issuer subject.
				WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの機関鍵識別子(発行者名): " + Dname[0].getName());
				// Example: an AKI issuer naming CN=CA2 for a CRL issued by CN=CA1 returns false,
				// even when the key identifiers agree.
				if(Dname[0].getName().equals(Ccert.getSubjectDN().toString()) == false) {
					return false;
				}
			}

			// 機関鍵識別子のシリアル番号
			if(CRLauth.getAuthorityCertSN() != null) {

				// The serial number is only logged; it does not affect the result.
				BigInteger Bint2 = CRLauth.getAuthorityCertSN();
				WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの機関鍵識別子(シリアルNO): " + utils.toByteString(Bint2.toByteArray()));
				BigInteger Bint1 = Ccert.getSerialNumber();
				WLogger.log_write("----wrapperlib.java selectCrl() 発行者のシリアルNO  : " + utils.toByteString(Bint1.toByteArray()));
			}

		} else {
			// A name mismatch returns false and leaves isGPKIKeyRenewal at whatever value an
			// earlier call set.
			return false;
		}

		// True means the names matched, and the key comparison is left in isGPKIKeyRenewal.
		return true;
	}

	/**
	 * Icert is the issuer and Scert the certificate it signed; Scert must be valid at the current
	 * time and verify under Icert's public key.
	 */
	private static void chkCa(IX509Certificate Icert, IX509Certificate Scert)
		throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException, CertificateExpiredException, CertificateNotYetValidException {

		// Scert's validity is checked against the current time before any issuer test. An expired
		// subject therefore fails with CertificateExpiredException even when the issuer would also
		// fail. The signature check runs last.
		WLogger.log_write("----wrapperlib.java chkCa() 開始");
		WLogger.log_write("----wrapperlib.java chkCa() 発行者の主体者名：" + Icert.getSubjectDN());
		WLogger.log_write("----wrapperlib.java chkCa() 被発行者の主体者名：" + Scert.getSubjectDN());

		// 次レベルの証明書についてはここで検証をかける。
		Scert.checkValidity();

		// CA証明書でなければ失敗
		IBasicConstraints BC = Icert.getBasicConstraints();
		// Basic constraints are enforced whenever present, critical or not; without them any
		// certificate may act as issuer here.
		if(BC != null) {
			if(BC.getCA() == false) {
				WLogger.log_write("----wrapperlib.java chkCa() CA証明書ではありません");
				WLogger.log_i_write("CA証明書ではありません");
				throw new EbCertPathException(
						"証明書のパス構築・パス検証でエラーが発生(CA証明書ではありません)");
			}
		}

		// 証明書署名用でなければ失敗
		IKeyUsage KU = Icert.getKeyUsage();
		// A non-critical key usage does not limit certificate signing here.
		if(KU != null) {
			if(KU.isCritical() == true) {
				// keyCertSign must be set when the key usage is critical. A missing bit gives
				// EbCertPathException rather than a plain CertificateException.
				if(KU.getField(IKeyUsage.KEY_CERT_SIGN) == false) {
					WLogger.log_write("----wrapperlib.java chkCa() 証明書署名用ではありません");
					WLogger.log_i_write("証明書署名用ではありません");
					throw new EbCertPathException(
							"証明書のパス構築・パス検証でエラーが発生(証明書署名用ではありません)");
				}
			}
		}

		// 署名検証
		Scert.verify(Icert.getPublicKey());
	}

	/**
	 * Never returns false: a revoked Ucert, a name mismatch, a delta CRL or an out-of-window CRL
	 * all end in an exception.
	 */
	private static boolean chkCrl(IX509CRL CRLlist, IX509Certificate Wkcert, IX509Certificate Ucert)
		throws CertificateException, JCRYPTOException, CRLException, ExtensionsException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException, NamingException {

		WLogger.log_write("----wrapperlib.java chkCrl() 開始");

		// The certificate whose public key verifies the CRL. It can differ from Wkcert when the
		// issuing CA renewed its key.
		IX509Certificate Ccert;
		// When selectCrl saw differing key identifiers, the CRL issuer certificate is fetched from
		// the directory server instead of the local CA folder.
		if (isGPKIKeyRenewal) {

			// LDAPサーバ接続
			ILDAPDirectory directory = LDAPDirectoryFactory.createLDAPDirectoryInstance(wrapper.ServerName, wrapper.Port);

			// LDAP接続環境の設定
			Hashtable ht = new Hashtable(5, 0.75f);
			// The table is new, so "simple" authentication is always set.
			if (!ht.containsKey(Context.SECURITY_AUTHENTICATION))
				ht.put(Context.SECURITY_AUTHENTICATION, "simple");
			ht.put(Context.PROVIDER_URL, wrapper.ServerName + ":" + wrapper.Port);
			ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			ht.put("java.naming.ldap.version", "3");

			// LDAP接続実行
			DirContext dc = null;
			try {
				dc = new InitialDirContext(ht);
			} catch (NamingException e) {
				throw new EbCertificateIOException("LDAPサーバ：[" + wrapper.ServerName + "] ポート番号：[" + wrapper.Port + "] 接続失敗", e);
			}

			// リフェラルの扱いを設定
			dc.addToEnvironment(Context.REFERRAL, "throw");
			// getCa with the CRL picks the cACertificate value of the CRL issuer DN whose SKI
			// equals the CRL's AKI, which is the key that actually signed the list.
			directory.setDirContext(dc);

			// CA証明書を取得
			Ccert = getCa(directory, CRLlist);

		} else {

			// Otherwise a cached self-signed generation may supply the key. On a miss, Wkcert
			// itself is used.
			Ccert = getCrlIssuerCert(CRLlist, Wkcert);
		}

		// 発行者名比較
		if(Ucert.getIssuerDN().equals(CRLlist.getIssuerDN()) == false) {

			// The subject's issuer must equal the CRL issuer by name, so a CRL issued by a
			// different authority than the certificate's issuer is refused.
			WLogger.log_write("----wrapperlib.java chkCrl() 失効リスト発行者: " + CRLlist.getIssuerDN().toString() + " 証明書発行者: " + Ucert.getIssuerDN().toString());
			WLogger.log_i_write("失効リスト発行者: " + CRLlist.getIssuerDN().toString() + " 証明書発行者: " + Ucert.getIssuerDN().toString());
			throw new EbCertPathException(
					"証明書のパス構築・パス検証でエラーが発生(失効リスト発行者: " + CRLlist.getIssuerDN().toString() + " 証明書発行者: " + Ucert.getIssuerDN().toString() + ")");
		}

		// 差分CRLは未対応
		if(CRLlist.hasDeltaCRLIndicator() == true) {

			// A delta CRL is always refused, whatever it contains.
			WLogger.log_write("----wrapperlib.java chkCrl() 差分CRLには対応していません");
			WLogger.log_i_write("差分CRLには対応していません");
			throw new CRLException();
		}

		// 発行日時・次回発行日時の検証
		Date presentDate = new Date();
		// Both bounds are strict: a check made exactly at thisUpdate or nextUpdate fails.
		if(presentDate.after(CRLlist.getThisUpdate()) && presentDate.before(CRLlist.getNextUpdate())) {
		}
		else {

			WLogger.log_write("----wrapperlib.java chkCrl() 失効リストの発行日時・次回発行日時が検証時間外です");
			WLogger.log_i_write("失効リストの発行日時・次回発行日時が検証時間外です");
			throw new CRLException();
		}

		// 失効リスト署名用でなければ失敗
		IKeyUsage KU = Ccert.getKeyUsage();
		// An absent or non-critical key usage lets any issuer certificate sign CRLs here. A
		// critical one needs cRLSign.
		if(KU != null) {
			if(KU.isCritical() == true) {
				if(KU.getField(IKeyUsage.CRL_SIGN) == false) {
					WLogger.log_write("----wrapperlib.java chkCrl() 失効リスト署名用ではありません");
					WLogger.log_i_write("失効リスト署名用ではありません");
					throw new EbCertPathException(
							"証明書のパス構築・パス検証でエラーが発生(失効リスト署名用ではありません");
				}
			}
		}

		// 署名検証
		CRLlist.verify(Ccert.getPublicKey());

		// The revocation lookup follows the signature check, so only a list that verified under
		// Ccert is consulted.
		if(CRLlist.isRevoked(Ucert) == true) {

			// 失効リスト（CRL）の発行者名を出力
			WLogger.log_i_write("失効リストの発行者名：" + CRLlist.getIssuerDN().toString());

			// The CRL number is logged, so a revoked result expects the CRL number extension to be
			// present.
			BigInteger Bint1 = CRLlist.getCRLNumber();
			IUtils utils = UtilsFactory.createUtilsInstance();
			WLogger.log_i_write("失効リスト連番：" + utils.toByteString(Bint1.toByteArray()));

			// 失効している証明書の主体者名を出力
			WLogger.log_i_write("失効している証明書の主体者名：" + Ucert.getSubjectDN().toString());

			SimpleDateFormat Rformat;
			Date Rdate;
			Rdate = CRLlist.getRevocationDate(Ucert);
			// The revocation date is formatted in local time for the log.
			Rformat = new SimpleDateFormat("yyyy'年'MM'月'dd'日' HH:mm:ss");
			WLogger.log_i_write("失効日：" + Rformat.format(Rdate));	// yyyy年MM月dd日 HH:mm:ss

			WLogger.log_i_write("失効している証明書のシリアルNO：" + utils.toByteString(Ucert.getSerialNumber().toByteArray()));

			String revokedReason = CRLlist.getRevokedReason(Ucert);
			if (revokedReason != null) {
				WLogger.log_i_write("失効理由：" + revokedReason);
			}

			// A revoked certificate ends verification with this exception. The reason and date
			// appear only in the log.
			throw new EbEncryptionCRLException(null, null);
		}

		return true;
	}

	/**
	 * Searches the crossCertificatePair entries under Icert's subject DN for a chain to the trust
	 * anchor, filling PathArray from its current end. Returns false when a path is found (and sets
	 * FlagTrust) and true when none is. A missing DN or attribute also returns true.
	 */
	private static boolean makePath(ILDAPDirectory directory,IX509Certificate Icert,Vector PathArray)
		throws ASN1Exception,JCRYPTOException,CoderException,NamingException,CertificateException,CRLException
	{
		WLogger.log_write("----wrapperlib.java makePath() \u958b\u59cb");
		// true means "no path found". The method returns !rtn, which is false, once an anchor is
		// reached.
		boolean rtn = true;
		IX509CrossCertificatePair CrossPair;
		Vector linkVect;
		Vector CrossVect;
		// Candidate next certificates found in this level's cross certificate pairs, in attribute
		// order.
		Vector wkList = new Vector();
		boolean dupFlg;

		Vector WrkLinkPath = new Vector();

		ISubjectKeyIdentifier Isub;

		boolean valid_rtn = false;

		IAuthorityKeyIdentifier cASelfauth = null;		//自己署名
		IAuthorityKeyIdentifier cACrossAuth;
		ISubjectKeyIdentifier cACrossSub;

		// wkList, LinkFlagList and subLinkCerts are parallel lists. Each accepted candidate
		// appends one entry to all three, so index ii selects the same candidate in each.
		Vector LinkFlagList = new Vector();
		boolean bRet;
		Vector WrkSubLinkPath;

		Vector subLinkCerts = new Vector();
		Vector WrkSubLinkPath1;
		Vector WrkSubLinkPath2;

		CertificateFactory factory = CertificateFactory.getInstance();

		IUtils utils = UtilsFactory.createUtilsInstance();

		//相互認証元のcACertificates属性から取得
		String cACertName = "cACertificate";
		try {
			WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u5143\u306e\u4e3b\u4f53\u8005DN\u3067\u3001CA\u8a3c\u660e\u66f8\u3092\u53d6\u5f97\u3057\u3001\u5bfe\u8c61\u9375\u304c\u66f4\u65b0\u4e2d\u304b\u5224\u65ad\u3059\u308b");
			// LDAP errors other than NameNotFoundException propagate, since NamingException is
			// declared.
			linkVect = LdapConnect(directory,Icert.getSubjectDN().toString(),cACertName);
		} catch (NameNotFoundException mue) {
			WLogger.log_write("----wrapperlib.java makePath() \u6307\u5b9a\u306eDN[cACertificate, "+Icert.getSubjectDN().toString()+"]\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u6307\u5b9a\u306eDN[cACertificate, "+Icert.getSubjectDN().toString()+"]\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			return rtn;
		}
		if (linkVect == null){
			WLogger.log_write("----wrapperlib.java makePath() CA\u8a3c\u660e\u66f8\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("CA\u8a3c\u660e\u66f8\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			return rtn;
		}

		//認証元の所有者鍵識別子確認
		Isub = Icert.getSubjectKeyIdentifier();
		if (Isub == null) {
			WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u5143\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u76f8\u4e92\u8a8d\u8a3c\u5143\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			throw new CertificateException();
		}

		//認証元の更新に関しCA証明書をキャッシュに追加
		cacheLinkCerts(linkVect,Icert.getSubjectDN().toString(),cacheLinkCert_Dn,cacheLinkCert_LinkCert,true);
		String crossCertName = "crossCertificatePair";

		//相互認証証明書から検索
		try {
			WLogger.log_write("----wrapperlib.java makePath() \u4e3b\u4f53\u8005DN:["+Icert.getSubjectDN().toString() + "]\u3067\u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u3092\u691c\u7d22");
			CrossVect = LdapConnect(directory,Icert.getSubjectDN().toString(),crossCertName);
		} catch (NameNotFoundException mue) {
			WLogger.log_write("----wrapperlib.java makePath() \u6307\u5b9a\u306eDN[crossCertificatePair, "+Icert.getSubjectDN().toString()+"]\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u6307\u5b9a\u306eDN[crossCertificatePair, "+Icert.getSubjectDN().toString()+"]\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			return rtn;
		}
		if (CrossVect == null) {
			WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			return rtn;
		}
		WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u5c5e\u6027\u4ef6\u6570\uff1a "+ CrossVect.size());
		// Each pair adds at most one candidate. The forward half issued directly by Icert comes
		// first, then the reverse half, then each half reached through Icert's own generation
		// links.
		for ( int i =0; i<CrossVect.size(); i++) {
			IX509Certificate chkCross1;
			IX509Certificate chkCross2;

			byte[] Barray = (byte[])CrossVect.elementAt(i);
			if (Barray.length == 0) {
				continue;
			}
			// A parse failure of the pair propagates unchanged. Empty values were skipped just
			// above.
			CrossPair = factory.generateCrossCertificatePair(Barray);

			chkCross1 = null;
			cACrossAuth = null;
			cACrossSub = null;
			try {
				// Both halves must be readable v3 certificates. getCrossFRCert throws for either
				// one, which ends the whole search.
				chkCross1 = getCrossFRCert(CrossPair,0);
				cACrossSub = chkCross1.getSubjectKeyIdentifier();
				cACrossAuth = chkCross1.getAuthorityKeyIdentifier();
				WLogger.log_write("----wrapperlib.java makePath() crossCertificatePair\u5c5e\u6027["+ i +"] \u767a\u884c\u8005[0]" +chkCross1.getIssuerDN().toString()+"\u4e3b\u4f53\u8005[0]"+chkCross1.getSubjectDN().toString()+"SKI:"+(cACrossSub == null ? null : utils.toByteString(cACrossSub.getKeyIdentifier()))+" AKI:"+(cACrossAuth == null ? null : utils.toByteString(cACrossAuth.getKeyIdentifier())));

				chkCross2 = getCrossFRCert(CrossPair,1);
				cACrossSub = chkCross2.getSubjectKeyIdentifier();
				cACrossAuth = chkCross2.getAuthorityKeyIdentifier();
				WLogger.log_write("----wrapperlib.java makePath() crossCertificatePair\u5c5e\u6027["+ i +"] \u767a\u884c\u8005[1]" +chkCross2.getIssuerDN().toString()+"\u4e3b\u4f53\u8005[1]"+chkCross2.getSubjectDN().toString()+"SKI:"+(cACrossSub == null ? null : utils.toByteString(cACrossSub.getKeyIdentifier()))+" AKI:"+(cACrossAuth == null ? null : utils.toByteString(cACrossAuth.getKeyIdentifier())));

			} catch (JCRYPTOException ce){
				throw new CertificateException(ce.getMessage());
			}

			//最優先：発行者がCA証明書
			if (checkCaDn(chkCross1,Icert)) {
				// checkCaDn accepted this half: Icert issued it, and its subject is not Icert's
				// own issuer. No link certificates are needed, so the link flag is false.
				WLogger.log_write("----wrapperlib.java makePath() \u691c\u7d22\u5bfe\u8c61\u8a2d\u5b9a(\u767a\u884c\u8005[0])");
				wkList.addElement(chkCross1);
				LinkFlagList.addElement(new Boolean(false));
				subLinkCerts.addElement(new Vector());
				continue;
			}

			if (checkCaDn(chkCross2,Icert)) {
				WLogger.log_write("----wrapperlib.java makePath() \u691c\u7d22\u5bfe\u8c61\u8a2d\u5b9a(\u767a\u884c\u8005[1])");
				wkList.addElement(chkCross2);
				LinkFlagList.addElement(new Boolean(false));
				subLinkCerts.addElement(new Vector());
				continue;
			}

			//次優先：発行者がLink証明書
			bRet = false;
			WrkSubLinkPath1=new Vector();
			WLogger.log_write("----wrapperlib.java makePath() Link\u8a3c\u660e\u66f8\u306e\u691c\u7d22(\u767a\u884c\u8005[0])");
			// chkLinkConnect searches Icert's generation links from Icert's SKI to this half's
			// AKI. On success the links found fill WrkSubLinkPath.
			bRet = chkLinkConnect(chkCross1,Icert,Isub,linkVect,WrkSubLinkPath1);
			if(bRet){
				WLogger.log_write("----wrapperlib.java makePath() \u691c\u7d22\u5bfe\u8c61\u8a2d\u5b9a (\u767a\u884c\u8005[0] Link\u8a3c\u660e\u66f8\u6709\u308a)");
				wkList.addElement(chkCross1);
				LinkFlagList.addElement(new Boolean(true));
				subLinkCerts.addElement(WrkSubLinkPath1);
				continue;
			}

			WLogger.log_write("----wrapperlib.java makePath() Link\u8a3c\u660e\u66f8\u306e\u691c\u7d22(\u767a\u884c\u8005[1])");
			WrkSubLinkPath2=new Vector();
			bRet = chkLinkConnect(chkCross2,Icert,Isub,linkVect,WrkSubLinkPath2);
			if(bRet){
				WLogger.log_write("----wrapperlib.java makePath() \u691c\u7d22\u5bfe\u8c61\u8a2d\u5b9a (\u767a\u884c\u8005[1] Link\u8a3c\u660e\u66f8\u6709\u308a)");
				wkList.addElement(chkCross2);
				LinkFlagList.addElement(new Boolean(true));
				subLinkCerts.addElement(WrkSubLinkPath2);
				continue;
			}
		}

		if (wkList == null) {
			return rtn;
		}

		// pathCnt is the slot this level owns in PathArray. If that slot does not exist yet it is
		// inserted; otherwise a certificate placed there by an earlier candidate is overwritten.
		int pathCnt = PathArray.size();

		// pathCnt was taken before any candidate is placed, so every candidate of this level
		// competes for the same slot.
		int cnt = wkList.size();
		//対象にSKIが有るか、鍵ＩＤが、トラストアンカと同じか
		//無い場合、再帰検索を行う
		for ( int ii =0; ii<cnt;++ii) {
			IX509Certificate wkCert = (IX509Certificate)wkList.get(ii);

			//所有者鍵識別子
			ISubjectKeyIdentifier subKey = wkCert.getSubjectKeyIdentifier();
			// A candidate with no subject key identifier aborts the search instead of being
			// skipped.
			if (subKey == null) {
				WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
				WLogger.log_i_write("\u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
				throw new CertificateException();
			}
			//機関鍵識別子
			IAuthorityKeyIdentifier authKey = wkCert.getAuthorityKeyIdentifier();
			if (authKey == null) {
				if (!wkCert.isSelfSigned()) {
					WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u5148CA\u8a3c\u660e\u66f8\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					WLogger.log_i_write("\u76f8\u4e92\u8a8d\u8a3c\u5148CA\u8a3c\u660e\u66f8\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					throw new CertificateException();
				}
				byte[] bArray = subKey.getKeyIdentifier();
			} else {
				byte[] bArray = authKey.getKeyIdentifier();
			}

			// The bridge ends here when the candidate carries the signer anchor's DN and key.
			if (wkCert.getSubjectDN().toString().equals(sTrustSubDN) && utils.compareByteArrays(subKey.getKeyIdentifier() ,sTrustSubKeyID)) {
				WLogger.log_write("----wrapperlib.java makePath() \u76f4\u63a5\u63a5\u7d9a\u6210\u529f "+"\u767a\u884c\u8005"+wkCert.getIssuerDN().toString()+"\u4e3b\u4f53\u8005"+wkCert.getSubjectDN().toString());
				if (PathArray.size() == pathCnt) {
					PathArray.insertElementAt(wkCert,pathCnt);
				} else {
					PathArray.setElementAt(wkCert,pathCnt);
				}

				//Link証明書経由の場合、リンク証明書をパスに挿入する
				if(((Boolean)LinkFlagList.get(ii)).booleanValue()){
					WrkSubLinkPath=(Vector)subLinkCerts.get(ii);
					WLogger.log_write("----wrapperlib.java makePath() \u30ea\u30f3\u30af\u60c5\u5831\u8a2d\u5b9a \u30ea\u30f3\u30af\u6570:"+WrkSubLinkPath.size());
					for(int jj=0;jj<WrkSubLinkPath.size();++jj){
						// Links are inserted at pathCnt, ahead of wkCert, and pathCnt moves with
						// them so they keep the order found. Example: slot 2 and links [L1, L2]
						// give [..., L1, L2, wkCert].
						PathArray.insertElementAt(WrkSubLinkPath.get(jj),pathCnt);
						++pathCnt;
					}

				}
				// FlagTrust is static, so it also tells every caller up the recursion that a path
				// was found.
				FlagTrust = true;
				return !rtn;
			}

			//Link有り直接していない場合、Link有りの検索
			WrkLinkPath.clear();
			WLogger.log_write("----wrapperlib.java makePath() Link\u6709\u308a\u691c\u7d22\u3092\u884c\u3044\u307e\u3059(\u30c8\u30e9\u30b9\u30c8:"+ Integer.toString(ii) +")");
			try {
				// The links are matched on wkCert's subject DN, while STrustLinkCerts holds only
				// certificates of the signer anchor's DN. This can succeed only when wkCert
				// carries that DN with an older key.
				bRet = getGenerationLink(wkCert.getSubjectDN().toString(),subKey.getKeyIdentifier(),sTrustSubKeyID,null,STrustLinkCerts,WrkLinkPath);
				//最初の証明書が、最終まで辿り着いた場合
				if (bRet) {
					WLogger.log_write("----wrapperlib.java makePath() \u30ea\u30f3\u30af\u6709\u63a5\u7d9a\u6210\u529f "+"\u767a\u884c\u8005"+wkCert.getIssuerDN().toString()+"\u4e3b\u4f53\u8005"+wkCert.getSubjectDN().toString());
					if (PathArray.size() == pathCnt) {
						PathArray.insertElementAt(wkCert,pathCnt);
					} else {
						PathArray.setElementAt(wkCert,pathCnt);
					}

					// Generation-link certificates are appended after wkCert, while the sub-link
					// certificates below go before it.
					for (int jj = 0;jj<WrkLinkPath.size();jj++) {
						// The links go after wkCert, from its key toward the signer anchor's key,
						// ahead of the signer chain copied later.
						PathArray.addElement(WrkLinkPath.get(jj));
					}

					//Link証明書経由の場合、リンク証明書をパスに挿入する
					if(((Boolean)LinkFlagList.get(ii)).booleanValue()){
						WrkSubLinkPath=(Vector)subLinkCerts.get(ii);
						WLogger.log_write("----wrapperlib.java makePath() \u30ea\u30f3\u30af\u60c5\u5831\u8a2d\u5b9a \u30ea\u30f3\u30af\u6570:"+WrkSubLinkPath.size());
						for(int jj=0;jj<WrkSubLinkPath.size();++jj){
								PathArray.insertElementAt(WrkSubLinkPath.get(jj),pathCnt);
								++pathCnt;
						}

					}
					FlagTrust = true;
					return !rtn;
				}
				WLogger.log_write("----wrapperlib.java makePath Link\u6709\u308a\u691c\u7d22\u7d42\u4e86");
			} catch (RuntimeException wge) {
				WLogger.log_write("----wrapperlib.java makePath() Link\u6709\u308a\u691c\u7d22\u3067\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f");
				throw new CertificateException(wge.getMessage());
			}
		}

		//ディレクトリに繋がらなかった場合再帰
		for ( int ii =0; ii<cnt;++ii) {
			// Second pass, reached only when no candidate connected directly or through links:
			// each candidate is followed recursively.
			IX509Certificate wkCert  = (IX509Certificate)wkList.get(ii);

			dupFlg = false;
			// A candidate already on the path with the same subject and issuer DN is skipped,
			// because recursing into it would loop between cross-certified CAs.
			for (int jj = 0;jj<PathArray.size();++jj) {
				IX509Certificate chkCert = (IX509Certificate)PathArray.elementAt(jj);
				if (wkCert.getSubjectDN().toString().equals(chkCert.getSubjectDN().toString()) && wkCert.getIssuerDN().toString().equals(chkCert.getIssuerDN().toString()) ) {
					dupFlg = true;
					break;
				}
			}
			if (dupFlg) {
				// Stays false when an earlier candidate used this level's slot, so it is still removed.
				valid_rtn = (PathArray.size() == pathCnt);
				continue;
			}
			valid_rtn = false;

			if (PathArray.size() == pathCnt) {
				// The candidate takes this level's slot before recursing, and deeper levels add
				// their certificates after it.
				PathArray.insertElementAt(wkCert,pathCnt);
			} else {
				PathArray.setElementAt(wkCert,pathCnt);
			}

			WLogger.log_write("----wrapperlib.java makePath() \u518d\u5e30\u691c\u7d22\u3092\u884c\u3044\u307e\u3059("+ Integer.toString(ii) +")" +" \u767a\u884c\u8005"+wkCert.getIssuerDN().toString()+"\u4e3b\u4f53\u8005"+wkCert.getSubjectDN().toString());
			// The recursive call fills the slots after pathCnt. True means that branch reached no
			// anchor, so the next candidate reuses this slot; false ends the loop.
			rtn = makePath(directory,wkCert,PathArray);
			// The log records each branch's result, true meaning that branch ended without
			// reaching the anchor.
			WLogger.log_write("----wrapperlib.java makePath() \u518d\u5e30\u691c\u7d22\u7d42\u4e86("+ Integer.toString(ii) +"):"+rtn);

			if (rtn) {
				continue;
			}

			//Link証明書経由の場合、リンク証明書をパスに挿入する
			if(((Boolean)LinkFlagList.get(ii)).booleanValue()){
				WrkSubLinkPath=(Vector)subLinkCerts.get(ii);
				WLogger.log_write("----wrapperlib.java makePath() \u30ea\u30f3\u30af\u60c5\u5831\u8a2d\u5b9a(\u518d\u5e30\u76f4\u5f8c) \u30ea\u30f3\u30af\u6570:"+WrkSubLinkPath.size());
				for(int jj=0;jj<WrkSubLinkPath.size();++jj){
						// Link certificates are placed ahead of the candidate only after the
						// recursion succeeded, so failed branches never leave them behind.
						PathArray.insertElementAt(WrkSubLinkPath.get(jj),pathCnt);
						++pathCnt;
				}

			}
			// Only the first successful candidate is used.
			break;
		}
		// If no anchor was reached and a candidate filled the slot of this level, the slot is
		// removed. With no candidates or only duplicates nothing was placed, so nothing is removed.
		if (!FlagTrust && !valid_rtn) {
			WLogger.log_write("----wrapperlib.java makePath() \u691c\u8a3c\u30d1\u30b9\u30af\u30ea\u30a2("+ Integer.toString(cnt) +")");
			// 証明書パス削除
			if (cnt != 0) {
				// Removes this level's candidate from the path, so a caller trying its next
				// candidate sees the path as it was.
				PathArray.removeElementAt(pathCnt);
			}
		}
		// true tells the caller that this branch found no anchor.
		return rtn;
	}

/**
 * Finds the revocation list issued by Icert that covers Scert. Without a usable distribution point
 * it reads Scert's issuer entry. With one it follows the first point's DN or URI. An ldap URI is
 * read from the server it names; any other scheme is downloaded and returned after its own checks.
 * For a CA subject, authorityRevocationList is tried first and certificateRevocationList is used
 * when no non-empty value exists.
 */
private static IX509CRL getCrl(
	ILDAPDirectory Ldap, IX509Certificate Icert, IX509Certificate Scert)
	throws FileNotFoundException, CertificateException, JCRYPTOException, MalformedURLException, ExtensionsException, IOException, CRLException, NamingException {
	WLogger.log_write("----wrapperlib.java getCrl() 開始");
	// True when Scert is a CA certificate by basic constraints, which selects the ARL attribute.
	boolean FlagCa = false;
	// Set when a CA subject fell back from ARL to CRL. The selection loop then refuses lists
	// restricted to CA-only or user-only certificates.
	boolean FlagNonARL = false;
	// Set when the first distribution point gave a DN or URI. Only then must the CRL's issuing
	// distribution point match.
	boolean FlagCrldp = false;
	Vector Vect = null;
	IX509CRL CRL = null;
	IName DPname = null;
	String UrlDN = null;
	String UrlAtt = null;
	CertificateFactory factory = CertificateFactory.getInstance();
	ICRLDistributionPoints CRLDP = Scert.getCRLDistributionPoints();
	try {
		IBasicConstraints BC = Scert.getBasicConstraints();
		// Without basic constraints, or with cA false, Scert is treated as an end entity and a
		// plain CRL is searched.
		if (BC != null && BC.getCA() == true) {
			FlagCa = true;
		}
		if (CRLDP == null) {
			IAuthorityInfoAccess AIA = Scert.getAuthorityInfoAccess();
			// An authority information access extension without a CRL distribution point is
			// rejected. A certificate with neither extension falls back to its issuer's DN entry.
			if (AIA == null || AIA.getNumberAccessDescription() == 0){
				if (FlagCa) {
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在しない為、発行者DN["
						+ Scert.getIssuerDN().toString() + "]でARL検索");
				} else {
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在しない為、発行者DN["
						+ Scert.getIssuerDN().toString() + "]でCRL検索");
				}
				Vect = (FlagCa) ? LdapConnect(Ldap, Scert.getIssuerDN().toString(), "authorityRevocationList"): LdapConnect(Ldap, Scert.getIssuerDN().toString(), "certificateRevocationList");
				if (FlagCa) {
					// Counts as found only when at least one value is non-empty. An attribute
					// holding only empty values triggers the CRL fallback.
					boolean Bflag = false;
					if (Vect != null) {
						for (int i = 0; i < Vect.size(); i++) {
							if (((byte[]) Vect.elementAt(i)).length != 0) {
								Bflag = true;
								break;
							}
						}
					}
					if (!Bflag) {
						WLogger.log_write("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
						FlagNonARL = true;
						Vect = LdapConnect(Ldap, Scert.getIssuerDN().toString(), "certificateRevocationList");
					}
				}
			} else {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在しなくてAIAが存在します");
				WLogger.log_i_write("CRLDPが存在しなくてAIAが存在します");
				throw new CertificateException();
			}
		} else if (CRLDP.getSize() == 0) {
			if (FlagCa) {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在するがDistributionPointデータが存在しない為、発行者DN["
					+ Scert.getIssuerDN().toString() + "]でARL検索");
			} else {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在するがDistributionPointデータが存在しない為、発行者DN["
					+ Scert.getIssuerDN().toString() + "]でCRL検索");
			}
			Vect = (FlagCa) ? LdapConnect(Ldap, Scert.getIssuerDN().toString(), "authorityRevocationList"): LdapConnect(Ldap, Scert.getIssuerDN().toString(), "certificateRevocationList");
			if (FlagCa) {
				boolean Bflag = false;
				if (Vect != null) {
					for (int i = 0; i < Vect.size(); i++) {
						if (((byte[]) Vect.elementAt(i)).length != 0) {
							Bflag = true;
							break;
						}
					}
				}
				if (!Bflag) {
					WLogger.log_write("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
					FlagNonARL = true;
					Vect = LdapConnect(Ldap, Scert.getIssuerDN().toString(), "certificateRevocationList");
				}
			}
		} else {
			// 2.1 CRLDPにcRLIssuerの存在は認めない。
			IGeneralNames Gn = CRLDP.getCRLIssuerName(0);
			// A distribution point naming a separate CRL issuer is refused outright.
			if (Gn != null) {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPにcRLIssuerが存在します");
				WLogger.log_i_write("CRLDPにcRLIssuerが存在します");
				throw new CertificateException();
			}
			// 2.2 CRLDPのDPがあれば、DN形式又は、URI形式のみ取得
			Gn = CRLDP.getDistributionPointName(0);
			// Only the first distribution point and its first general name decide the route.
			// General name type 4 is a directory name and type 6 a URI.
			IGeneralName[] DPName = Gn.getGeneralNames();
			if (DPName[0].getType() == 4 || DPName[0].getType() == 6) {
				FlagCrldp = true;
				// A null DN name means the point is in URI form.
				DPname = CRLDP.getName(0);
				if (DPname == null) {
					String UrlStr = CRLDP.getURI(0);
					try {
						// URLDecoder.decode with one argument uses the platform default charset
						// and turns '+' into a space.
						UrlStr = URLDecoder.decode(UrlStr);
					} catch (Exception e) {
						WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURI["
							+ UrlStr + "]の変換失敗");
						throw new CRLException();
					}
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURI["
						+ UrlStr + "]を取得");
					// 3 CRLDPのURIから失効リスト取得
					int p1 = UrlStr.indexOf("://");
					// A URI without a scheme separator is rejected as a CRL error.
					if (p1 == -1) {
						WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURIが不正です");
						WLogger.log_i_write("CRLDPのURIが不正です");
						throw new CRLException();
					}
					String protocol = UrlStr.substring(0, p1);
					if (protocol.equalsIgnoreCase("ldap")) {
						// After skipping the separator, the text up to the next '/' is host with
						// an optional port, which parseHostPort stores in the static Host and
						// Port.
						p1 += 3;
						int p2 = UrlStr.indexOf('/', p1);
						String base = null;
						if (p2 == -1) {
							base = UrlStr.substring(p1);
							if (!parseHostPort(base)) {
								WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURIが不正です");
								WLogger.log_i_write("CRLDPのURIが不正です");
								throw new CRLException();
							}
						} else {
							base = UrlStr.substring(p1, p2);
							if (!parseHostPort(base)) {
								WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURIが不正です");
								WLogger.log_i_write("CRLDPのURIが不正です");
								throw new CRLException();
							}
						}
						// With no DN after the slash, or only a trailing slash, the issuer DN of
						// Scert is used, with the attribute chosen by FlagCa.
						if (p2 == -1 || p2 == UrlStr.length() - 1) {
							// ベースDN指定なし
							UrlDN = Scert.getIssuerDN().toString();
							UrlAtt = (FlagCa) ? "authorityRevocationList": "certificateRevocationList";
						} else {
							// Everything after the first '?' becomes the attribute name, including
							// any further ?-separated parts.
							UrlDN = UrlStr.substring(p2 + 1);
							p1 = UrlDN.indexOf('?');
							if (p1 == -1) {
								UrlAtt = (FlagCa) ? "authorityRevocationList": "certificateRevocationList";
							} else {
								UrlAtt = UrlDN.substring(p1 + 1);
								UrlDN = UrlDN.substring(0, p1);
							}
						}
						// Example: certificateRevocationList becomes
						// certificateRevocationList;binary, while a name already carrying ;binary
						// is left alone.
						if (UrlAtt.indexOf(";binary") == -1) {
							UrlAtt += ";binary";
						}
						try {
							// This connection goes to the host and port just parsed, not the
							// configured server. It is read directly, without LdapConnect's
							// referral handling.
							ILDAPDirectory uRldirectory = LDAPDirectoryFactory.createLDAPDirectoryInstance(Host, Port);
							Hashtable ht = new Hashtable(5, 0.75F);
							if (!ht.containsKey(Context.SECURITY_AUTHENTICATION)) {
								ht.put(Context.SECURITY_AUTHENTICATION, "simple");
							}
							ht.put(Context.PROVIDER_URL, "ldap://" + Host + ":" + Port);
							ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
							ht.put("java.naming.ldap.version", "3");
							DirContext dc = new InitialDirContext(ht);
							dc.addToEnvironment(Context.REFERRAL, "throw");
							uRldirectory.setDirContext(dc);
							WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURIで検索");
							Vect = uRldirectory.getAttributes(UrlDN, UrlAtt);
							if (FlagCa) {
								boolean Bflag = false;
								if (Vect != null) {
									for (int i = 0; i < Vect.size(); i++) {
										if (((byte[]) Vect.elementAt(i)).length != 0) {
											Bflag = true;
											break;
										}
									}
								}
								if (!Bflag) {
									WLogger.log_write("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
									FlagNonARL = true;
									// The fallback reads plain certificateRevocationList, without
									// the ;binary suffix added to UrlAtt.
									Vect = uRldirectory.getAttributes(UrlDN, "certificateRevocationList");
								}
							}
							uRldirectory.close();
						} catch (NamingException e) {
							// NameNotFoundException is a NamingException, so it is caught here and
							// reported as a connection failure rather than reaching the outer
							// handler.
							throw new EbCertificateIOException("LDAPサーバ：[" + Host
								+ "] ポート番号：[" + Port + "] 接続失敗", e);
						}
					} else {
						try {

							// Any other scheme is downloaded whole with URLConnection and parsed
							// as a single CRL.
							URL crl_url = new URL(UrlStr);
							URLConnection url_connect = crl_url.openConnection();
							InputStream inStream =
								url_connect.getInputStream();

							DBytes readBytes = new DBytes();
							int readByte;

							while ( (readByte = inStream.read()) != -1)
							{
							  readBytes.add( (byte) readByte);
							}

							byte[] crlBytes = readBytes.getBytes();

							CRL = factory.generateCRL(crlBytes);

							inStream.close();
						} catch (ConnectException e) {
						      WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURI["
								+ UrlStr + "]への接続に失敗しました");
							  WLogger.log_i_write("CRLDPのURI["
								+ UrlStr + "]への接続に失敗しました");
							  throw new EbCertificateIOException("CRLDPのURI["
								+ UrlStr + "]への接続に失敗",e);
						} catch (FileNotFoundException e) {
						      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI["
								+ UrlStr + "]に失効リストが存在しません");
							  WLogger.log_i_write("URI["
								+ UrlStr + "]に失効リストが存在しません");
							  throw new FileNotFoundException(e.getMessage());
						} catch (IOException e) {
						      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI["
								+ UrlStr + "]で接続に失敗しました");
							  WLogger.log_i_write("URI["
								+ UrlStr + "]で接続に失敗しました");
							  throw new EbCertificateIOException("URI["
								+ UrlStr + "]で接続に失敗",e);
						}

						if (CRL == null) {
							WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURI[" + UrlStr + "]が存在しません");
							WLogger.log_i_write("CRLDPのURI[" + UrlStr + "]が存在しません");
							throw new FileNotFoundException();
						}
						if (CRL.getVersion() != 2) {
							WLogger.log_write("----wrapperlib.java getCrl() 失効リストのバージョンが違います");
							WLogger.log_i_write("失効リストのバージョンが違います");
							throw new CRLException();
						}
						// This list is returned directly. The FlagNonARL restriction of the
						// selection loop below does not apply to it, but the distribution point
						// match is checked here without condition.
						if (!selectCrl(CRL, Icert)) {
							WLogger.log_write("----wrapperlib.java getCrl() 失効リストの発行元がCA証明書と一致しません");
							WLogger.log_i_write("失効リストの発行元がCA証明書と一致しません");
							throw new CRLException();
						}
						//3.1 IDP.DPチェック
						IIssuingDistributionPoint IDP = CRL.getIssuingDistributionPoint();
						if (!chkIdp(IDP, CRLDP)) {
							WLogger.log_write("----wrapperlib.java getCrl() IDP.DPと検証対象CRLDPが一致しません");
							WLogger.log_i_write("IDP.DPと検証対象CRLDPが一致しません");
							throw new CertificateException();
						}
						return CRL;
					}
				} else {
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPのDN["
						+ DPname.getName() + "]で検索");
					if (FlagCa) {
						WLogger.log_write("----wrapperlib.java getCrl() CRLDPのDN["
						+ DPname.getName() + "]でARL検索");
					} else {
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPのDN["
						+ DPname.getName() + "]でCRL検索");
					}
				//-------------------------------------------------
				//2. 基本CRL/ARLの検索。
				//-------------------------------------------------
				Vect = (FlagCa)?LdapConnect(Ldap, DPname.getName(), "authorityRevocationList"):LdapConnect(Ldap, DPname.getName(), "certificateRevocationList");
				// Same ARL-then-CRL fallback as in the issuer-DN routes, but under the
				// distribution point's DN.
				if (FlagCa) {
					boolean Bflag = false;
					if (Vect != null) {
						for (int i = 0; i < Vect.size(); i++) {
							if (((byte[]) Vect.elementAt(i)).length != 0) {
								Bflag = true;
								break;
							}
						}
					}
					if (!Bflag) {
						WLogger.log_write("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
						FlagNonARL = true;
						Vect = LdapConnect(Ldap, DPname.getName(), "certificateRevocationList");
					}
				}
				}
			} else {
				// A distribution point in any other general name form is rejected as a certificate
				// error.
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPのDPが、DN形式又は、URI形式以外");
				WLogger.log_i_write("CRLDPのDPが、DN形式又は、URI形式以外");
					throw new CertificateException();
			}
		}
	} catch (NameNotFoundException e) {
		// The branches only choose the log text. Every path ends in CertificateException carrying
		// the message.
		if (!(CRLDP == null || CRLDP.getSize() == 0)) {
			if (DPname == null) {
				if (FlagCa && !FlagNonARL) {
					WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性]が存在しません");
					WLogger.log_i_write("指定のDN[authorityRevocationList属性]が存在しません");
				} else {
					WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性]が存在しません");
					WLogger.log_i_write("指定のDN[certificateRevocationList属性]が存在しません");
				}
			} else {
				if (FlagCa && !FlagNonARL) {
					WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, " + UrlDN + "]が存在しません");
					WLogger.log_i_write("指定のDN[authorityRevocationList属性, " + UrlDN + "]が存在しません");
				} else {
					WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, " + UrlDN + "]が存在しません");
					WLogger.log_i_write("指定のDN[certificateRevocationList属性, " + UrlDN + "]が存在しません");
				}
			}
		} else {
			if (FlagCa && !FlagNonARL) {
				WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, " + Scert.getIssuerDN().toString() + "]が存在しません");
				WLogger.log_i_write("指定のDN[authorityRevocationList属性, " + Scert.getIssuerDN().toString() + "]が存在しません");
			} else {
				WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, " + Scert.getIssuerDN().toString() + "]が存在しません");
				WLogger.log_i_write("指定のDN[certificateRevocationList属性, " + Scert.getIssuerDN().toString() + "]が存在しません");
			}
		}
		throw new CertificateException(e.getMessage());
	}
	// A null list means the final attribute read failed, and is reported as a missing file.
	if (Vect == null) {
		WLogger.log_write("----wrapperlib.java getCrl() 失効リストが存在しません");
		WLogger.log_i_write("失効リストが存在しません");
		throw new FileNotFoundException();
	}
	WLogger.log_write("----wrapperlib.java getCrl() 失効リスト属性件数： " + Vect.size());
	//6.選別 Vector内の失効リストから対象CAが発行した失効リストを選ぶ。
	for (int i = 0; i < Vect.size(); i++) {
		// Empty values are skipped, and the others are tried in directory order.
		if (((byte[]) Vect.elementAt(i)).length == 0) {
			continue;
		}
		try {
			// A list that cannot be parsed ends the search, even if a later value would have been
			// valid.
			CRL = factory.generateCRL((byte[]) Vect.elementAt(i));
		} catch (JCRYPTOException ex) {
			WLogger.log_write("----wrapperlib.java getCrl() " + ex.getMessage());
			WLogger.log_i_write("失効リストが不正です");
			throw new CRLException(ex.getMessage());
		}
		WLogger.log_write("----wrapperlib.java getCrl() 失効リスト[" + i + "] 発行者: " +
			CRL.getIssuerDN().toString());
		// 失効リストのバージョンチェック
		if (CRL.getVersion() != 2) {
			// One CRL that is not v2 ends the search, even when it came from another issuer.
			WLogger.log_write("----wrapperlib.java getCrl() 失効リストのバージョンが違います");
			WLogger.log_i_write("失効リストのバージョンが違います");
			throw new CRLException();
		}
		// The first list that selectCrl accepts for Icert is used. Lists of other issuers are
		// passed over.
		if (selectCrl(CRL, Icert)) {
			//3.1 IDP.DPチェック
			IIssuingDistributionPoint IDP = CRL.getIssuingDistributionPoint();
			if (IDP != null) {
				// After a fallback from ARL to CRL, a list restricted to CA-only or user-only
				// certificates is refused.
				if (FlagNonARL && (IDP.getOnlyContainsCACerts() || IDP.getOnlyContainsUserCerts())) {
					WLogger.log_write("----wrapperlib.java getCrl() 失効リストが違います(ユーザのみのCRL又は、CAのみのCRL)");
					WLogger.log_i_write("失効リストが違います(ユーザのみのCRL又は、CAのみのCRL)");
					throw new CRLException();
				}
				// The issuing distribution point must match one of Scert's points only when the
				// route came from a distribution point.
				if (FlagCrldp && !chkIdp(IDP, CRLDP)) {
					WLogger.log_write("----wrapperlib.java getCrl() IDP.DPと検証対象CRLDPが一致しません");
					WLogger.log_i_write("IDP.DPと検証対象CRLDPが一致しません");
					throw new CertificateException();
				}
			}
			return CRL;
		}
	}
	WLogger.log_write("----wrapperlib.java getCrl() 対象CAが発行した失効リストが存在しません");
	WLogger.log_i_write("対象CAが発行した失効リストが存在しません");
	// Every value was empty or came from another issuer.
	throw new CRLException();
}

    private static boolean chkIdp(
        IIssuingDistributionPoint    IDP,
        ICRLDistributionPoints    CRLDP)
    throws    ExtensionsException, CRLException{
        // Returns true when the CRL has no issuing distribution point or no name in it, or when
        // the point's first name matches one of the certificate's distribution points in the same
        // form. URIs are compared as exact strings, and directory names by their string form.
        WLogger.log_write("----wrapperlib.java chkIdp() 開始");

        String[]    IDPUrl = null;
        boolean Flag = false;    //true:Url false:DN
        IGeneralNames   IDPGn;
        IName[]    IDPName;

        if( IDP == null ){
            return true;
        }

        IDPGn  = IDP.getDistributionPointName();
        if(IDPGn == null){
            return true;
        }

        // Only the first general name of the IDP point decides its form.
        IGeneralName[] DPName = IDPGn.getGeneralNames();
        // 4:DN形式 6:URI形式
        if(DPName[0].getType() != 4
            &&  DPName[0].getType() != 6){
                WLogger.log_write("----wrapperlib.java chkIdp() " +
                    "IDPのDPが、DN形式又は、URI形式以外");
                WLogger.log_i_write("IDPのDPが、DN形式又は、URI形式以外");
                throw new CRLException();
        }

        // An IDP point without directory names is treated as URI form, and its first URI is
        // compared.
        IDPName = IDPGn.getDirectoryNames();
        if( IDPName.length == 0 ){
            IDPUrl  = IDPGn.getUniformResourceIdentifiers();
            Flag = true;
        }

        if(Flag == true){
            WLogger.log_write("----wrapperlib.java chkIdp() " +
                "IDPのDPにURL["+IDPUrl[0]+"]がセットされている");
        }
        else{
            WLogger.log_write("----wrapperlib.java chkIdp() " +
                "IDPのDPにDN["+IDPName[0].getName()+"]がセットされている");
        }

        // Every distribution point of the certificate is tried. Points in the other form are
        // passed over, so a URI IDP never matches a DN point.
        for(int k=0; k < CRLDP.getSize(); k ++){
            IGeneralNames Gn = CRLDP.getDistributionPointName(k);
            IGeneralName[] CRLDPName = Gn.getGeneralNames();

            if(Flag == true){
                if(CRLDPName[0].getType() == 6){
                    if(IDPUrl[0].equals(CRLDP.getURI(k))){
                        return true;
                    }
                }
            }
            else{
                if(CRLDPName[0].getType() == 4){
                    // A DN-form point without a name is passed over rather than treated as a
                    // mismatch.
                    if(CRLDP.getName(k)==null){
                        continue;
                    }
                    if(IDPName[0].getName().equals(CRLDP.getName(k).toString())){
                        return true;
                    }
                }
            }
        }

        // No point matched, so the CRL is taken to cover a different scope.
        return false;
    }

    /**
     * 下位証明書に対するCA証明書検索
     * 発行者DNを元にLDAPよりCA証明書を取得
     * @param  ldap  LDAPディレクトリ
     * @param  Scert  下位証明書
     * @return CA証明書
     * @throws NamingException  LDAPディレクトリ例外
     * @throws ASN1Exception    ASN1形式例外
     * @throws CoderException   コーダ例外
     * @throws JCRYPTOException Java Crypto例外
     * @throws CertificateException 証明書例外
     */
    private static IX509Certificate getCa(
        ILDAPDirectory            ldap,
        IX509Certificate        Scert)
        throws  NamingException,ASN1Exception,CoderException,
                JCRYPTOException,CertificateException {
        WLogger.log_write("----wrapperlib.java getCa() 開始");

        IX509Certificate CACert = null;
        CertificateFactory    cf;
        Vector Vect;                //属性値
        cf = CertificateFactory.getInstance();

            try{
                WLogger.log_write("----wrapperlib.java getCa() 発行者DN:[" +
                Scert.getIssuerDN().toString() + "]で検索");

                // The issuer DN of Scert is the entry read. Referrals are resolved inside
                // LdapConnect.
                Vect =  LdapConnect(ldap,Scert.getIssuerDN().toString(),"cACertificate");
            }catch(NameNotFoundException nf){
                WLogger.log_write("----wrapperlib.java getCa()" +
                    " 指定のDN[cACertificate, " +
                    Scert.getIssuerDN().toString()   + "]が存在しません");
                WLogger.log_i_write( "指定のDN[cACertificate, " +
                   Scert.getIssuerDN().toString() + "]が存在しません" );
                // A missing entry returns null. verifyCert turns that into EbCertPathException,
                // and makePath never reaches this method.
                return null;
            }

            if(Vect == null){
                WLogger.log_write("----wrapperlib.java getCa() "
                                        + "CA証明書が存在しません");
                WLogger.log_i_write("CA証明書が存在しません");
                return null;
            }

        WLogger.log_write("----wrapperlib.java getCa() "
                        + "CA証明書属性件数： "
                        + Vect.size());

        // Values are tried in directory order, and the first one selectCa accepts is returned.
        for(int i=0;i<Vect.size();i ++){

            if( ((byte[])Vect.elementAt(i) ).length == 0 ){
                continue;
            }
            try{
                CACert = cf.generateCertificate((byte[])Vect.elementAt(i));
            }catch ( JCRYPTOException ex ) {
                WLogger.log_write("----wrapperlib.java getCa() " + ex.getMessage());
                WLogger.log_i_write("CA証明書が不正です");
                // A value that cannot be parsed ends the search with CertificateException instead
                // of being skipped.
                throw new CertificateException();
            }
            WLogger.log_write("----wrapperlib.java getCa() "
                        + "cACertificate属性["
                        + i + "]" + CACert.getSubjectDN().toString());

            if(CACert.getVersion()!=3){
                WLogger.log_write("----wrapperlib.java getCa() "
                    + "証明書バージョンが違います");
                WLogger.log_i_write("証明書バージョンが違います");
                throw    new CertificateException();
            }
            // The whole attribute list is passed, so selectCa refuses a non-self-signed
            // certificate when the entry also holds a v3 root.
            if(selectCa(Scert,CACert,Vect) == true){
                return    CACert;
            }
        }

        WLogger.log_write("----wrapperlib.java getCa() "
            + "証明書を発行したCA証明書が存在しません");
        WLogger.log_i_write("証明書を発行したCA証明書が存在しません");
        return null;
    }

    /**
     * CRLに対するCA証明書検索
     * 発行者DNを元にLDAPよりCA証明書を取得
     * @param  ldap  LDAPディレクトリ
     * @param  crl   CRL
     * @return CA証明書
     * @throws NamingException  LDAPディレクトリ例外
     * @throws ASN1Exception    ASN1形式例外
     * @throws CoderException   コーダ例外
     * @throws JCRYPTOException Java Crypto例外
     * @throws CertificateException 証明書例外
     */
    private static IX509Certificate getCa(
        ILDAPDirectory            ldap,
        IX509CRL            crl)
        throws  NamingException,ASN1Exception,CoderException,
                JCRYPTOException,CertificateException {
        WLogger.log_write("----wrapperlib.java getCa() CRL 開始");

        IX509Certificate CACert = null;
        CertificateFactory    cf;
        Vector Vect;        //属性値
        cf = CertificateFactory.getInstance();

            try{
                WLogger.log_write("----wrapperlib.java getCa() CRL 発行者DN:["+
                crl.getIssuerDN().toString()+"]で検索");

                // The CRL issuer DN is the entry read. Its cACertificate values may include
                // several key generations.
                Vect =  LdapConnect(ldap,crl.getIssuerDN().toString(),"cACertificate");
            }catch(NameNotFoundException nf){
                WLogger.log_write("----wrapperlib.java getCa() CRL "
                    + "指定のDN[cACertificate, " +
                    crl.getIssuerDN().toString()   + "]が存在しません");
                WLogger.log_i_write( "指定のDN[cACertificate, " +
                   crl.getIssuerDN().toString() + "]が存在しません" );
                return null;
            }

            if(Vect == null){
                WLogger.log_write("----wrapperlib.java getCa() CRL "
                                        + "CA証明書が存在しません");
                WLogger.log_i_write("CA証明書が存在しません");
                return null;
            }

        WLogger.log_write("----wrapperlib.java getCa() CRL "
                        + "CA証明書属性件数： "
                        + Vect.size());

        for(int i=0;i<Vect.size();i ++){
            if( ((byte[])Vect.elementAt(i) ).length == 0 ){
                continue;
            }
            try{
                CACert = cf.generateCertificate((byte[])Vect.elementAt(i));
            }catch ( JCRYPTOException ex ) {
                WLogger.log_write("----wrapperlib.java getCa() CRL "
                        + ex.getMessage());
                WLogger.log_i_write("CA証明書が不正です");
                throw new CertificateException();
            }

            WLogger.log_write("----wrapperlib.java getCa() CRL "
                        + "cACertificate属性["
                        + i + "]" + CACert.getSubjectDN().toString());

            if(CACert.getVersion()!=3){
               WLogger.log_write("----wrapperlib.java getCa() CRL "
                    + "証明書バージョンが違います");
               WLogger.log_i_write("証明書バージョンが違います");
               throw    new CertificateException();
            }

            // The CRL variant of selectCa matches by issuer DN and AKI, so the generation that
            // signed the CRL is chosen.
            if(selectCa(crl,CACert,Vect) == true){
                return    CACert;
            }
        }

        WLogger.log_write("----wrapperlib.java getCa() CRL "
            + "CRLを発行したCA証明書が存在しません");
        WLogger.log_i_write("CRLを発行したCA証明書が存在しません");
        return null;
    }

    /**
     * ネームスペース制約
     * サブジェクト・サブジェクト別名に対する発行者のネームスペース制約
     * @param pathUpper  パスオブジェクト
     * @param ndxCur     カレントインデックス
     * @return 制約内 true内、false外
     */
    private static boolean NameConstraints( IX509Certificate[] pathUpper,int ndxCur )
    throws CertificateException {

        int                     intTreeCnt = 0;
        int                     i = 0, ii = 0;
        Vector    Tree = null;
        IGeneralSubTree        st = null;
        IName             nameBase = null;
        String                    strBase = null;
        String                    strSubName = null;
        String[]            strSubAltNames = null;
        String                    strSubAltName = null;

        WLogger.log_write("----wrapperlib.java NameConstraints() " +
            "ネームスペース制約開始");

        // The constraints come from this certificate and are applied to the certificates after it
        // in the path.
        IX509Certificate cert = pathUpper[ ndxCur ];

        //自己署名は対象外
         if  (   cert.getIssuerDN().toString().equals(
                 (cert.getSubjectDN().toString())) ) {
                    // Self-issued certificates, judged by DN strings, carry no constraints that
                    // are enforced.
                    return true;
        }

        //ネームコストレイン取得
        INameConstraints nc = cert.getNameConstraints();
        // No name constraints extension means nothing to check.
        if( nc == null )    return true;

        //クリティカルチェック
        if( !nc.isCritical() ){
            // A non-critical name constraints extension counts as a failure rather than being
            // ignored.
            WLogger.log_write("----wrapperlib.java NameConstraints() " +
                "クリティカルが不正です");
            WLogger.log_i_write("クリティカルが不正です");
            return false;
        }

        IGeneralSubTrees gsExc = nc.getExcludedSubtrees();
        if( gsExc != null )
        {
            intTreeCnt = gsExc.getNumberOfSubTrees();
            Tree  = gsExc.getSubTrees();
            for(i = 0; i < intTreeCnt; i ++ ){
                st = (IGeneralSubTree)Tree.elementAt(i);
                // Only directory-name bases are evaluated. Subtrees with other base forms are
                // passed over.
                nameBase = st.getBase().getDirectoryName();
                if ( nameBase != null ){
                    strBase = nameBase.toString();
                    WLogger.log_write("----wrapperlib.java NameConstraints() "
                        + "ExcludedSubtree : " + strBase );
                     // Every later certificate that is not self-issued is tested against this
                     // excluded base.
                     for ( ii = ndxCur + 1; ii < pathUpper.length; ii++ )
                     {
                     try{
                        //自己署名は対象外
                         if  ( !(pathUpper[ii].getIssuerDN().toString().equals(
                            (pathUpper[ii].getSubjectDN().toString()))) ) {

                             //サブジェクトの対象範囲外チェック
                             strSubName = pathUpper[ii].getSubjectDN().getName().toUpperCase();
                             // Inclusion is a case-insensitive suffix test on RDN boundaries, and
                             // the leading comma keeps O=AB from matching base O=B. Example:
                             // subject CN=x,O=B,C=JP and base O=B,C=JP give ,CN=X,O=B,C=JP, which
                             // ends with ,O=B,C=JP, so it is excluded. Both sides must render the
                             // DN in the same order and spacing.
                             if(("," + strSubName).endsWith( "," + strBase.toUpperCase() )){
                                WLogger.log_write("----wrapperlib.java NameConstraints() "
                                    + "名前制約に違反しています(所有者)");
                                WLogger.log_i_write("名前制約に違反しています(所有者)");
                                return false;
                             }

                             //サブジェクト別名の対象範囲外チェック
                             if( pathUpper[ii].getSubjectAlternativeName() == null )   { continue; }

                             // Every directory name in the subject alternative name is tested in
                             // the same way as the subject.
                             strSubAltNames = pathUpper[ii].getSubjectAlternativeName().getDirectoryNames();
                             for (int j=0; j<strSubAltNames.length; j++)
                             {
                                strSubAltName = strSubAltNames[j].toUpperCase();

                                if(("," + strSubAltName).endsWith( "," + strBase.toUpperCase() )){
                                    WLogger.log_write("----wrapperlib.java NameConstraints() "
                                        + "名前制約に違反しています(所有者別名)");
                                    WLogger.log_i_write("名前制約に違反しています(所有者別名)");
                                    return false;
                                }
                             }
                         }
                     }catch(Exception e){
                            // Any exception while reading names counts as a violation.
                            WLogger.log_write("----wrapperlib.java NameConstraints() "
                                + "名前制約に違反しています");
                            WLogger.log_i_write("名前制約に違反しています");
                            return false;
                        }
                    }
                }
            }
        }

        IGeneralSubTrees gsPer = nc.getPermittedSubtrees();
        // Without permitted subtrees, passing the excluded check is enough.
        if( gsPer == null )    return true;

        intTreeCnt = gsPer.getNumberOfSubTrees();
        Tree  = gsPer.getSubTrees();
        // Every permitted base must contain every later subject. With two permitted bases, a
        // subject must fall under both.
        for(i = 0; i < intTreeCnt; i ++ ){
            st = (IGeneralSubTree)Tree.elementAt(i);
            nameBase = st.getBase().getDirectoryName();
            if ( nameBase != null ){
                strBase = nameBase.toString();
                WLogger.log_write("----wrapperlib.java NameConstraints()"
                    + " PermittedSubtree : " + strBase );
                for ( ii = ndxCur + 1; ii < pathUpper.length; ii++ ){

                    try{
                        //自己署名は対象外
                        if  (   pathUpper[ii].getIssuerDN().toString().equals(
                            (pathUpper[ii].getSubjectDN().toString())) ) {
                                continue;
                        }

                        //サブジェクトの対象範囲チェック
                        strSubName = pathUpper[ii].getSubjectDN().getName().toUpperCase();
                        // The same comma-anchored suffix test as above, here requiring inclusion.
                        if(!("," + strSubName).endsWith( "," + strBase.toUpperCase() )){
                            WLogger.log_write("----wrapperlib.java NameConstraints() "
                                + "名前制約に違反しています(PermittedSubtrees:Subject)");
                            WLogger.log_i_write("名前制約に違反しています");
                            return false;
                        }

                         //サブジェクト別名の対象範囲チェック
                         if(pathUpper[ii].getSubjectAlternativeName() != null){

                             strSubAltNames = pathUpper[ii].getSubjectAlternativeName().getDirectoryNames();
                             for (int j=0; j<strSubAltNames.length; j++)
                             {
                                strSubAltName = strSubAltNames[j].toUpperCase();

                                if(!("," + strSubAltName).endsWith( "," + strBase.toUpperCase() )){
                                    WLogger.log_write("----wrapperlib.java NameConstraints() "
                                        + "名前制約に違反しています(PermittedSubtrees:SubjectAlt)");
                                    WLogger.log_i_write("名前制約に違反しています");
                                    return false;
                                }
                            }
                         }
                     }catch(Exception e){
                        WLogger.log_write("----wrapperlib.java NameConstraints() "
                            + "名前制約に違反しています");
                        WLogger.log_i_write("名前制約に違反しています");
                        return false;
                    }
                }
            }
        }

         // True means no later certificate broke an excluded or permitted subtree.
         return true;
    }

    /**
     * パス制約
     * 対象の証明書のパス長チェック
     * @param Cert      基準となる証明書
     * @param point         対象証明書と基準証明書のパスの距離
     * @param pathlen           パスオブジェクトの証明書数
     * @param linkcnt           クロス証明書数
     * @return  制約範囲内 true範囲内、false範囲外
     */
    private static boolean chkPathLen(
        IX509Certificate        Cert,
        int                point,
        int                pathlen,
        int                linkcnt){

        // Example: path [vRoot, CA1, CA2, EE] gives pathlen 3. CA1 at index 1 with pathLen 0 gives
        // (3-2)+0 = 1, which exceeds 0 and fails because CA2 follows. CA2 at index 2 with pathLen
        // 0 gives 0 and passes. Self-issued certificates are excluded from pathlen and come back
        // through linkcnt.
        WLogger.log_write("----wrapperlib.java chkPathLen() 開始");

        int len;
        IBasicConstraints BC = Cert.getBasicConstraints();

        if(    BC != null){
            // A negative value is taken as "no limit", so the check is skipped.
            if(BC.getPathLenConstraint()>=0){
                len = BC.getPathLenConstraint();
            }
            else{
                return true;    //パス制約値がなければ対象外
            }
            WLogger.log_write("----wrapperlib.java chkPathLen() "
                        + "パス制約値：" + len);
        }
        else{
            return true;     //基本制約がなければ対象外
        }

        //基準証明書より後の証明書数にクロス証明書数を加えてパス制約値と比較
        if((pathlen-(point+1)) + linkcnt > len){
            WLogger.log_write("----wrapperlib.java chkPathLen() "
                + "パス制約に違反しています");
            WLogger.log_i_write("パス制約に違反しています");
            return false;
        }
        return true;
    }

	//********************************************************************************************************************
	//
	// 関数名 　　: PolicyControl()
	// 処理概要　 : 取引有効性確認内ポリシ制約対応
	// 引数 　　　: VArray : 証明書オブジェクトの配列
	// 引数 　　　: point : 証明書オブジェクトの配列の位置
	// 戻り値     : boolean : 検証結果
	//
	//********************************************************************************************************************
	private static boolean PolicyControl( IX509Certificate[] VArray ,int point) throws Exception
	{
		WLogger.log_write("----wrapperlib.java PolicyControl() 開始");
		IPolicyMappings pm = null;
		boolean flgLink = false;
		Vector wkPolicyID = new Vector();
		Vector wkMappingID = new Vector();
		int i;

		//有効ポリシIDをログに出力
		for (i=0; i < expectedPolicyID.size() ; i ++){
			WLogger.log_write("----wrapperlib.java PolicyControl() 有効ポリシ：" + expectedPolicyID.elementAt(i).toString());
			WLogger.log_i_write("有効ポリシ：" + expectedPolicyID.elementAt(i).toString());
		}
		WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ要求強制ポイント："+intExplicit);
		WLogger.log_write("----wrapperlib.java PolicyControl() ポリシマッピング禁止ポイント："+intInhibit);
		WLogger.log_i_write("ポリシ要求強制ポイント："+intExplicit);
		WLogger.log_i_write("ポリシマッピング禁止ポイント："+intInhibit);

		// Only this certificate's policies are applied. The earlier certificates' effect is
		// carried in expectedPolicyID.
		IX509Certificate cert = VArray[point];

		ICertificatePolicies cp = cert.getCertificatePolicies();

		// Link Certificate の判定
	    if (cert.getIssuerDN().toString().equals(cert.getSubjectDN().toString()) ){
	    	// 自己署名証明書の場合 Link Certificate
	    	flgLink = true;
	    }

	    // A certificate with no policies extension fails the path.
	    if(cp == null){
			WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました(cp)");
			WLogger.log_i_write("ポリシ制御に失敗しました");
	    	return false;
	    }
	    // The elements are compared with equals against OID strings, so the list is expected to
	    // hold dotted OID strings.
	    List cpList = cp.getPolicyInformations();

	    int cnt = cpList.size();
	    if(cnt == 0){
			WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました(cnt)");
			WLogger.log_i_write("ポリシ制御に失敗しました");
	    	return false;
	    }

	    // 証明書の先頭ポリシがanyPolicyでない場合、有効ポリシを絞り込む
		if (!cpList.get(0).equals("2.5.29.32.0")){
		    // Only the certificate's first policy is compared with anyPolicy (2.5.29.32.0).
		    // expectedPolicyID and initPolicyID must each hold at least one entry here, because
		    // get(0) on an empty Vector throws.
		    if (expectedPolicyID.get(0).equals("2.5.29.32.0")){
		    	// While the expected set is still anyPolicy, the first certificate with concrete
		    	// policies defines it. It takes all of that certificate's policies if the
		    	// acceptance policy is anyPolicy, and otherwise the acceptance policies the
		    	// certificate lists. Example: acceptance [P1] and certificate [P1, P2] give [P1].
		    	expectedPolicyID.clear();
				if (initPolicyID.get(0).equals("2.5.29.32.0")){
					for(i = 0; i < cnt; i ++){
						expectedPolicyID.addElement(cpList.get(i));
					}
				}else{
					for(int ii = 0; ii < initPolicyID.size(); ii ++){
						for(i = 0; i < cnt; i ++){
							if (initPolicyID.get(ii).equals(cpList.get(i))){
								expectedPolicyID.addElement(initPolicyID.get(ii));
								break;
							}
						}
					}
				}
		    }else{

				// 有効ポリシのうち証明書に含まれるものだけを残す
				for(int ii = 0; ii < expectedPolicyID.size(); ii ++){
					// This keeps the order of expectedPolicyID. Matches go through wkPolicyID so
					// the Vector being scanned is not changed mid-loop.
					for(i = 0; i < cnt; i ++){
						// Example: expected [P1, P3] and certificate [P3, P4] leave [P3].
						if (expectedPolicyID.get(ii).equals(cpList.get(i))){
							wkPolicyID.addElement(expectedPolicyID.get(ii));
							break;
						}
					}
				}
				expectedPolicyID.clear();
				for(int ii = 0; ii < wkPolicyID.size(); ii ++){
					expectedPolicyID.addElement(wkPolicyID.get(ii));
				}
		    }

			// 有効ポリシが残っていない場合
			if(expectedPolicyID.size() == 0){

				// Both branches return false. intExplicit only chooses the log message.
				if (intExplicit<=point){
					WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制約に違反しています(requireExplicitPolicy)");
					WLogger.log_i_write("ポリシ制約に違反しています(requireExplicitPolicy)");
					return false;
				}else{
					WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました");
					WLogger.log_i_write("ポリシ制御に失敗しました");
					return false;
				}
			}

			// ポリシマッピングの処理
			pm = cert.getPolicyMappings();

			// A certificate whose first policy is anyPolicy never gets here, so its mappings are
			// neither applied nor checked against inhibitPolicyMapping.
			if(pm != null){
				// A mappings extension with zero entries is treated as absent.
				int intCnt = pm.getNumberMappings();
				if(intCnt != 0){

					// マッピング禁止ポイントに達している場合
					if (intInhibit<=point){
						// A certificate with mappings at or past the inhibit index fails the whole
						// path rather than having its mappings ignored.
						WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制約に違反しています(inhibitPolicyMapping)");
						WLogger.log_i_write("ポリシ制約に違反しています(inhibitPolicyMapping)");
						return false;
					}else{

						// マッピング先のポリシを有効ポリシに追加する
						wkMappingID.clear();
						// Each mapped subject ID goes in just before its issuer ID, and the issuer
						// ID is kept. For example, expected [A,B] with mapping A to C gives
						// [C,A,B]. If two IDs map to the same target, that target is added twice.
						for(int ii = 0; ii < expectedPolicyID.size(); ii ++){
							for(i = 0; i < intCnt; i ++){
								if (pm.getIssuer(i).equals(expectedPolicyID.get(ii))){
									// Every mapping whose issuer policy is currently expected
									// contributes its subject policy.
									wkMappingID.addElement(pm.getSubject(i));
								}
							}
							wkMappingID.addElement(expectedPolicyID.get(ii));
						}
						expectedPolicyID.clear();
						for(int ii = 0; ii < wkMappingID.size(); ii ++){
							expectedPolicyID.addElement(wkMappingID.get(ii));
						}
					}
				}
			}
		}

		// Link Certificate を除いて、且つ End Certificate でない場合
		// 証明書のPolicy制約の設定を確認する
		if (!flgLink && VArray.length-1 != point){
			// Constraints on link certificates and on the end entity are not applied.
			SetPolicyLimit(cert,point,VArray);
		}

		return true;

	}

	//********************************************************************************************************************
	//
	// 関数名 　　: SetPolicyLimit()
	// 処理概要　 : ポリシ制約をセットする。
	// 引数 　　　: cert : 証明書オブジェクト
	// 引数 　　　: point : 証明書オブジェクトの配列の位置
	// 引数　　  : VArray : 証明書オブジェクトの配列
	// 戻り値     : なし
	//
	//********************************************************************************************************************
	private static void SetPolicyLimit(IX509Certificate cert, int point,IX509Certificate[] VArray) throws ExtensionsException, CoderException, ASN1Exception, CertificateException
	{
		// Lowers the two static limits from this certificate's policy constraints. Example: a
		// certificate at index 1 with requireExplicitPolicy 0, followed by non-self-issued
		// certificates, gets index 2 from getPolicyLimit, so intExplicit becomes 2 if it was
		// larger.
		WLogger.log_write("----wrapperlib.java SetPolicyLimit() 開始");
		// No policy constraints extension leaves both limits unchanged.
		IPolicyConstraints extPC = cert.getPolicyConstraints();

		if(extPC != null)
		{
			// requireExplicitPolicy の取得
			if(extPC.getRequireExplicitPolicy() != -1)
			{
				// -1 is read as the field being absent.
				WLogger.log_write("----wrapperlib.java SetPolicyLimit() CP制約値["+point+"] " + extPC.getRequireExplicitPolicy());
				int idx = getPolicyLimit(extPC.getRequireExplicitPolicy(),point,VArray);
				// The smaller index is kept, so a later, looser constraint never relaxes an
				// earlier one.
				if (idx < intExplicit){
					intExplicit =idx;
				}
			}

			// inhibityPolicyMapping の取得
			if(extPC.getInhibitPolicyMapping() != -1)
			{
				WLogger.log_write("----wrapperlib.java SetPolicyLimit() MP制約値["+point+"] " + extPC.getInhibitPolicyMapping());
				// The same conversion as for requireExplicitPolicy, applied to the mapping limit.
				int idx = getPolicyLimit(extPC.getInhibitPolicyMapping(),point,VArray);
				if (idx < intInhibit){
					intInhibit =idx;
				}
			}

		}
	}

	//********************************************************************************************************************
	//
	// 関数名 　　: getPolicyLimit()
	// 処理概要　 : 現在の証明書より後のLink Certificate以外の証明書を数え、
	// 　　　　　　: ポリシ制約強制または、マッピング禁止が有効となる証明書オブジェクトの配列のポイントを取得する。
	// 引数 　　　: cnt : 制約値
	// 引数 　　　: point : 現在の証明書オブジェクトの配列の位置
	// 引数　　  : VArray : 証明書オブジェクトの配列
	// 戻り値     : 強制ポイント
	//
	//********************************************************************************************************************
	private static int getPolicyLimit(int cnt,int point,IX509Certificate[] VArray) throws ExtensionsException, CoderException, ASN1Exception, CertificateException
	{
		// Counts the non-self-issued certificates after point. The limit applies at the
		// certificate that brings the count to cnt+1.
		int i = 0;
		// This is returned when fewer than cnt+1 non-self-issued certificates follow point, which
		// puts the limit past the end so it never applies.
		int idx = VArray.length;
		IX509Certificate Wkcert;
		// Example: cnt 1 and point 0 in [root, CA, link, EE], where only the link is self-issued,
		// count CA as 1 and EE as 2, so the index is 3.
		for(int ii = point+1; ii < VArray.length; ii ++){
			Wkcert = VArray[ii];

	    	// Link Certificateか
	    	if (Wkcert.getIssuerDN().toString().equals(Wkcert.getSubjectDN().toString())){
	    		// すすめる
	    	}else{
	    		i++; // Link Certificate以外の証明書件数をカウント

		    	// 件数が制約値＋１となった場合、強制またはマッピング禁止が有効となる証明書オブジェクトの配列のポイントを取得
		    	if(i == cnt+1){
					idx=ii;
		    		break;
		    	}
	    	}
		}

		return idx;
	}

	//********************************************************************************************************************
	//
	// 関数名 　　: LdapConnect()
	// 処理概要　 : LDAPサーバに接続し、証明書情報の検索を行う。
	// 　　　　　　: リファラルの場合は、手動にてリファラル接続を行う。
	// 引数 　　　: ldap : LDAPへの接続情報
	// 　　　　　　: strDN : 検索のためのDNの設定
	// 　　　　　　: strAttri : 属性種別の設定
	// 戻り値     : ベクター : 検索結果
	//
	//********************************************************************************************************************
	private static Vector LdapConnect(ILDAPDirectory ldap, String strDN, String strAttri) throws NamingException, EbCertificateIOException
	{
		// Before reading the attribute, lists the entries under the DN's O= suffix and looks for
		// an entry or referral naming strDN, moving to new referral contexts as they appear. On a
		// match, the referral's host and port are parsed and the attribute is read from that
		// server; otherwise it is read from ldap itself. Any failure of the final read yields
		// null.
		WLogger.log_write("----wrapperlib.java LdapConnect() 開始");
		WLogger.log_write("----wrapperlib.java LdapConnect() strDN    : " + strDN);
		// The requested DN stays unchanged while ctx moves between referral contexts, and every
		// match is tested against it.
		String rfDN = strDN;

		// The LDAP ;binary option asks for the attribute in binary transfer form. Every lookup
		// below uses the suffixed name.
		strAttri += ";binary";
		WLogger.log_write("----wrapperlib.java LdapConnect() strAttri : " + strAttri);
		Vector	Vect;

		// The name of the last entry or referral examined. Once refFlg is set, it is the referral
		// URL that gets parsed for host and port.
		String	refN = null;
		boolean refFlg = false;
		boolean noHasMore = false;
		Context ctx;
		NamingEnumeration results;
		/* リファラルチェック */
		try {
			// The walk starts from the context that was set on ldap, with referrals set to throw.
			ctx = ldap.getDirContext();

			// The listing repeats on each new referral context until one of three things happens:
			// a referral naming the same DN is found, the results run out, or a referral can be
			// neither followed nor skipped.
			while((! refFlg) && (! noHasMore)) {
				try {
					// The listing starts from the last O= component of the DN. getO throws when
					// the DN has none, and the Throwable catch below absorbs that.
					results = ctx.list(getO(rfDN));
					while(true) {
						try {
							// 検索結果がなくなった場合は終了
							if (!results.hasMore()) {
								// hasMore and next can themselves raise ReferralException, which
								// the catch below handles.
								noHasMore = true;
								break;
							}
							SearchResult si = (SearchResult)results.next();
							// Each listed name is compared with the requested DN through isSameDN.
							WLogger.log_write("----wrapperlib.java LdapConnect() SerchResult.getName() : " + si.getName());
							refN = si.getName();
							// O.U.検索リファラルの場合
							if( isSameDN(rfDN, refN) ){
								refFlg = true;
								break;
							}
						} catch(ReferralException re) {
							WLogger.log_write("----wrapperlib.java LdapConnect() 1 ReferralException.getReferralInfo() : " + re.getReferralInfo());
							// getReferralInfo is cast to String, so the referral is expected as a
							// URL string.
							refN = (String)re.getReferralInfo();
							// リファラル判定
							if( isSameDN(rfDN, refN) ){
								refFlg = true;
								break;
							} else {
								try {
									WLogger.log_write("----wrapperlib.java LdapConnect() getReferralContext1");
									ctx = re.getReferralContext();
									// This leaves the result loop so the outer loop lists again on
									// the referral context.
									break;
								} catch (ReferralException e) {
									// skipReferral returns true when another referral follows, and
									// that next referral's context is then used.
									if (e.skipReferral()) {
										WLogger.log_write("----wrapperlib.java LdapConnect() skipReferral1 : true");

										ctx = e.getReferralContext();
										break;
									} else {
										WLogger.log_write("----wrapperlib.java LdapConnect() skipReferral1 : false");
										noHasMore = true;
										break;
									}
								}
							}
						} catch (NamingException e) {
							// 検索結果を読めない場合は終了(hasMoreが同じ例外を繰り返すため)
							noHasMore = true;
							// A NamingException other than a referral ends the walk, and the plain
							// read below is used.
							break;
						} catch (Exception e) {
							// リファラルではない場合の処理
							WLogger.log_write("----wrapperlib.java LdapConnect() Exception1");
							// Any other exception moves on to the next result.
							continue;
						}
					}
				} catch(ReferralException re) {
					WLogger.log_write("----wrapperlib.java LdapConnect() 2 ReferralException.getReferralInfo() : " + re.getReferralInfo());
					refN = (String)re.getReferralInfo();
					// A referral thrown by list itself is tested in the same way as one raised
					// while reading results.
					if( isSameDN(rfDN, refN) ){
						refFlg = true;
					} else {
						try {
							WLogger.log_write("----wrapperlib.java LdapConnect() getReferralContext2");
							ctx = re.getReferralContext();

						} catch (ReferralException e) {
							if (e.skipReferral()) {
								WLogger.log_write("----wrapperlib.java LdapConnect() skipReferral2 : true");
								ctx = e.getReferralContext();
							} else {
								WLogger.log_write("----wrapperlib.java LdapConnect() skipReferral2 : false");
								// Leaves the outer loop with refFlg false, so the plain read below
								// is used.
								break;
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			// リファラルチェック中のエラーは無視して通常接続を行う
		}

		// This is also reached when an error cut the referral walk short before a match. The
		// lookup then goes to the original directory.
		if (!refFlg){
			WLogger.log_write("----wrapperlib.java LdapConnect() リファラルではないため、通常接続");
			//属性の取得
			try{
				// Any exception from this read is logged and turned into null.
				Vect = ldap.getAttributes(rfDN, strAttri);
			} catch (Exception e){

				WLogger.log_write("----wrapperlib.java LdapConnect() 接続[" + wrapper.ServerName + ", " + wrapper.Port + ", " + rfDN + "]に失敗しました");
				WLogger.log_i_write("接続[" + wrapper.ServerName + ", " + wrapper.Port + ", " + rfDN + "]に失敗しました");
				return null;
			}

			return Vect;
		}

		// A matched name without a scheme separator cannot be parsed for a server, and the lookup
		// returns null.
		int intPos1 = refN.indexOf("://");

		if(intPos1 == -1)
		{
			WLogger.log_write("----wrapperlib.java LdapConnect() リファラル検索エラー(取得したリファラル名不正)");
			WLogger.log_i_write("リファラル検索エラー(取得したリファラル名不正)");
			return null;
		}

		// Moves past the separator to the start of host with an optional port.
		intPos1 += 3;

		// リファラルからホスト:ポート部分を取得
		int intPos2 = refN.indexOf("/",intPos1);

		String strBase = null;
		if(intPos2 == -1)
		{
			// There is no path after the authority, so the whole remainder is host[:port].
			strBase = refN.substring(intPos1);

			if(! parseHostPort(strBase))
			{
				WLogger.log_write("----wrapperlib.java LdapConnect() リファラル検索エラー(ポート番号取得失敗)");
				WLogger.log_i_write("リファラル検索エラー(ポート番号取得失敗)");
				return null;
			}
		}
		else
		{

			// Example: host:636/OU=A,C=JP gives the base host:636, so Host is host and Port is
			// 636.
			strBase = refN.substring(intPos1, intPos2);
			if(! parseHostPort(strBase))
			{
				WLogger.log_write("----wrapperlib.java LdapConnect() リファラル検索エラー(ポート番号取得失敗)");
				WLogger.log_i_write("リファラル検索エラー(ポート番号取得失敗)");
				return null;
			}
		}

		// リファラル先のLDAPサーバへ接続
		ILDAPDirectory Refdirectory = LDAPDirectoryFactory.createLDAPDirectoryInstance(Host, Port);
        // Host and Port were just set by parseHostPort. The referral server is reached with simple
        // authentication and LDAP version 3.
        Hashtable        ht    = new Hashtable(5, 0.75f);
        // This table is new, so simple authentication is always set.
        if( !ht.containsKey( Context.SECURITY_AUTHENTICATION ) ){
            ht.put(Context.SECURITY_AUTHENTICATION, "simple");
        }
        ht.put(Context.PROVIDER_URL,            "ldap://" + Host + ":" + Port);
        ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        ht.put("java.naming.ldap.version",      "3");

        DirContext    dc  = null;
        try{
            dc  = new InitialDirContext( ht );
        } catch( NamingException ne ){
        	throw new EbCertificateIOException("LDAPサーバ：[" + Host + "] ポート番号：[" + Port + "] 接続失敗" ,ne);
        }
		// With "throw", JNDI reports further referrals as ReferralException instead of following
		// them.
		dc.addToEnvironment(Context.REFERRAL, "throw");
        Refdirectory.setDirContext( dc );

		try{
			// The attribute is read under the original DN from the referral server. The connection
			// is closed only after a successful read.
			Vect = Refdirectory.getAttributes(rfDN, strAttri);
			//ソケットクローズ
			Refdirectory.close();
		} catch (Exception e){
           	WLogger.log_write("----wrapperlib.java LdapConnect() 再接続[" + Host + ", " + Port + ", " + rfDN + "]に失敗しました");
           	WLogger.log_i_write("再接続[" + Host + ", " + Port + ", " + rfDN + "]に失敗しました");
			return null;
		}

		// A null result from the referral server is passed on as null.
		if(Vect == null )
		{
			return null;
		}

		return Vect;
	}

	//********************************************************************************************************************
	//
	// 関数名 　　: isSameDN()
	// 処理概要　 : LDAPサーバに接続する際にOU（証明書の発行者DN）と取得したリファラルが異なるか否かを判定する。
	// 引数 　　　: searchDN : LDAPの設定DN
	// 　　　　　　: referralInfo : リファラルで取得したDN
	// 戻り値     : true(同一のリファラル)／false(異なるリファラル)
	//
	//********************************************************************************************************************
	private static boolean isSameDN( String searchDN, String referralInfo ) throws  UnsupportedEncodingException {
		// Decides whether a listed name or referral names the same entry as the searched DN. Both
		// are uppercased, the referral is URL-decoded and stripped of its query, and each is split
		// on commas into attribute and value pairs that are compared as maps.
		WLogger.log_write("----wrapperlib.java isSameDN() 開始");
		WLogger.log_write("----wrapperlib.java isSameDN() searchDN     = " + searchDN);
		WLogger.log_write("----wrapperlib.java isSameDN() referralInfo = " + referralInfo);

		// Uppercasing both makes attribute names and values compare case-insensitively.
		String searchDNU     = searchDN.toUpperCase();
		String referralInfoU = referralInfo.toUpperCase();

		// 属性情報有無の判定用
		String referralInfoTmp = URLDecoder.decode(referralInfoU, "utf-8");
		// Spaces are removed only for this presence test. The map comparison below keeps them
		// inside values.
		referralInfoTmp = referralInfoTmp.replace(" ", "");

		// リファラルの属性情報がない場合
		if(referralInfoTmp.indexOf("OU=") == -1 && referralInfoTmp.indexOf("O=") == -1 && referralInfoTmp.indexOf("C=") == -1)
		{
			// A referral with no OU=, O= or C= component counts as a match.
			WLogger.log_write("----wrapperlib.java isSameDN() 終了 OK(属性情報なし)");
			return true;
		}

		// The URL query part (attributes, scope, filter) is dropped before decoding.
		int index = referralInfoU.indexOf("?");
		// Only the first '?' matters, and everything after it is dropped.
		if(index > -1) {
			referralInfoU  = referralInfoU.substring(0, index);
		}

		referralInfoU = URLDecoder.decode(referralInfoU, "utf-8");					// リファラル（取得したＤＮ情報）をURLデコード

		Map<String, String> sProperties = new HashMap<String, String>();
		Map<String, String> rProperties = new HashMap<String, String>();

		Pattern p  = Pattern.compile(".*?([A-Z]*)=([\\S ]*).*?");			// CaＤＮ情報を整理

		// 設定されたＤN情報の組み立て
		for(String property : searchDNU.split(",")){
            // Components are trimmed, so spaces after the commas do not change the keys or values.
            Matcher m   = p.matcher(property.trim());
            if(m.matches()) {
                sProperties.put(m.group(1), m.group(2));
            }
        }

		// リファラルで取得したＤＮ情報の組み立て
		for(String property : referralInfoU.split(",")){
            // Components that do not match the pattern, such as ones without '=', are left out of
            // the map.
            Matcher m   = p.matcher(property.trim());
            if(m.matches()) {
                rProperties.put(m.group(1), m.group(2));
            }
        }
		// Map equality ignores component order. A repeated attribute keeps only its last value, so
		// "OU=A,OU=B" and "OU=B" compare equal.
		boolean result = sProperties.equals(rProperties);
		WLogger.log_write("----wrapperlib.java isSameDN() 終了 " + ((result)?"OK":"NG"));
        return result;
	}

	//********************************************************************************************************************
	//
	// 関数名 　　: parseHostPort()
	// 処理概要　 : リファラルを解析してリファラルのＬＤＡＰサーバＨＯＳＴ、ポートを取得する。
	// 引数 　　　: strRN : リファラル
	// 戻り値     : ＴＲＵＥ（正常）／ＦＡＬＳＥ（エラー）
	//
	//********************************************************************************************************************
	private static boolean parseHostPort(String strRN)
	{
		// Splits host and port at the first colon and stores both in the static Host and Port,
		// which the next directory connection reads.
		int intPos = strRN.indexOf(":");

		if(intPos == -1) {
			// Example: host gives Host host and Port 389, while host:636 gives Port 636.
			Host = strRN;
			// 389 is the standard LDAP port and is used when the referral gives none.
			Port = 389;
		}
		else{
			// The split is at the first colon. A non-numeric port makes the method return false
			// after Host has already changed.
			Host         = strRN.substring(0, intPos);
			String strPort = strRN.substring(intPos + 1);

				try
				{
					// Leading or trailing spaces around the port make parseInt fail, and the
					// method returns false.
					Port = Integer.parseInt(strPort);
				}
				catch(Exception e) //number format fault
				{
					return false;
				}
		}

		return true;
	}

	//********************************************************************************************************************
	//
	// 関数名 　　: getO()
	// 処理概要　 : 最後のO=以降のDNを取得する。
	// 引数 　　　: strDN : DN
	// 戻り値     : String : 該当のDN
	//
	//********************************************************************************************************************
	private static String getO(String strDN)
	{

		// Example: "CN=a,O=b,C=JP" gives "O=b,C=JP". With no O= the index is -1 and substring
		// throws.
		int pp = strDN.toUpperCase().lastIndexOf("O=");

		// Example: cn=a,o=b,c=jp also gives o=b,c=jp, because the search is made on an uppercased
		// copy while the original is cut.
		return strDN.substring(pp);
	}

  /**
   * CA証明書の取得（失効リスト用）
   * 
   * キャッシュ済みのリンク証明書から、失効リストの機関鍵識別子と一致する自己署名証明書を探します。
   * 見つからない場合はCcertを返します。
   */
  private static IX509Certificate getCrlIssuerCert(IX509CRL CRLlist, IX509Certificate Ccert) throws ASN1Exception,
      CoderException, CertificateException, CRLException
  {
    // Set to the subject key identifier of each self-signed cached certificate as it is examined.
    ISubjectKeyIdentifier cASelfsub = null;
    // The CRL issuer DN as a string, compared exactly with the cached DN strings.
    String issuerDn = CRLlist.getIssuerDN().toString();
    int hitIndex = -1;
    int ii;
    // 発行者DNに一致するキャッシュを探します。
    for (ii = 0; ii < cacheLinkCert_Dn.size(); ii++)
    {
      if (issuerDn.equals(cacheLinkCert_Dn.get(ii)))
      {
        hitIndex = ii;
        break;
      }
    }
    // On a cache miss Ccert is returned without reading the CRL extensions.
    if (hitIndex != -1)
    {
      Vector linkCertVect = (Vector) cacheLinkCert_LinkCert.get(hitIndex);
      for (ii = 0; ii < linkCertVect.size(); ii++)
      {
        IX509Certificate Wkcert = (IX509Certificate) linkCertVect.elementAt(ii);
        // Certificates that are not self-signed are passed over, so only a key generation of the
        // anchor itself can be returned.
        if (Wkcert.isSelfSigned())
        {
          // The CRL extension checks run only once a self-signed cached certificate is found, so a
          // CRL without an authority key identifier fails only in that case.
          if (!CRLlist.hasExtensions())
          {
            WLogger.log_write("----wrapperlib.java getCrlIssuerCert() " + "失効リストの拡張データが存在しません");
            WLogger.log_i_write("失効リストの拡張データが存在しません");
            throw new CRLException();
          }
          IAuthorityKeyIdentifier CRLauth = CRLlist.getAuthorityKeyIdentifier();
          if (CRLauth == null)
          {
            WLogger.log_write("----wrapperlib.java getCrlIssuerCert() " + "失効リストの機関鍵識別子が存在しません");
            WLogger.log_i_write("失効リストの機関鍵識別子が存在しません");
            throw new CRLException();
          }
          cASelfsub = Wkcert.getSubjectKeyIdentifier();
          if (cASelfsub == null)
          {
            WLogger.log_write("----wrapperlib.java getCrlIssuerCert() "
                + "CA自己署名証明書又はリンク証明書の所有者鍵識別子が存在しません");
            WLogger.log_i_write("CA自己署名証明書又はリンク証明書の所有者鍵識別子が存在しません");
            throw new CertificateException();
          }
          IUtils utils = UtilsFactory.createUtilsInstance();
          // The first self-signed certificate whose subject key identifier equals the CRL
          // authority key identifier is returned. If none matches, Ccert is returned.
          if (utils.compareByteArrays(CRLauth.getKeyIdentifier(), cASelfsub.getKeyIdentifier()))
          {
            // The matching generation replaces Ccert as the certificate whose key verifies the
            // CRL.
            return (Wkcert);
          }
        }
      }
      return (Ccert);
    }
    return (Ccert);
  }

  /**
   * 相互認証証明書の順方向／逆方向の証明書の取得
   * 
   * 
   */
  private static IX509Certificate getCrossFRCert(IX509CrossCertificatePair CrossPair, int direction)
      throws ASN1Exception, CoderException, CertificateException, CRLException
  {
    // 順方向又は逆方向の相互認証証明書を取得します。
    IX509Certificate CrossCert;
    // direction 0 selects the forward certificate and 1 the reverse one. Any other value throws
    // CertificateException.
    try
    {
      if (direction == 0)
      {
        CrossCert = CrossPair.getForward();
      }
      else if (direction == 1)
      {
        CrossCert = CrossPair.getReverse();
      }
      else
      {
        WLogger.log_write("----wrapperlib.java getCrossFRCert() " + "不正な引数が渡されました");
        throw new CertificateException();
      }
    }
    catch (JCRYPTOException e)
    {
      WLogger.log_write("----wrapperlib.java getCrossFRCert() " + e.getMessage());
      WLogger.log_i_write("相互認証証明書が不正です");
      throw new CertificateException(e.getMessage());
    }
    // Either half must be version 3. A v1 or v2 half ends the search instead of being skipped.
    if (CrossCert.getVersion() != 3)
    { // version番号確認
      WLogger.log_write("----wrapperlib.java getCrossFRCert() " + "証明書バージョンが違います");
      WLogger.log_i_write("相互認証証明書バージョンが違います");
      throw new CertificateException();
    }
    return (CrossCert);
  }

  /**
   * chkCross1がIcertの発行者と判定され、かつchkCross1の所有者名とIcertの発行者名が一致しないかの確認
   * 
   * 
   */
  private static boolean checkCaDn(IX509Certificate chkCross1, IX509Certificate Icert)
      throws CertificateException, JCRYPTOException
  {
    // selectCa is called with chkCross1 as subject and Icert as issuer, so Icert must have issued
    // chkCross1 by DN and key identifier. A cross certificate whose subject equals Icert's own
    // issuer is refused.
    if ((selectCa(chkCross1, Icert, null)) && (!chkCross1.getSubjectDN().equals(Icert.getIssuerDN())))
    {
      return (true);
    }
    return (false);
  }

  /**
   * 署名鍵の構成連携チェック
   * 
   * 
   */
  private static boolean chkLinkConnect(IX509Certificate wkCert, IX509Certificate Icert, ISubjectKeyIdentifier Isub,
      Vector linkVect, Vector WrkSubLinkPath) throws ASN1Exception, CoderException, CertificateException, CRLException,
      JCRYPTOException, CertificateException
  {
    // 被発行者の機関鍵識別子を取得しデータを取得します。
    byte[] crsAuthKey = getAuthKey(wkCert);
    // 世代リンクの連携を確認します。
    return (getGenerationLink(Icert.getSubjectDN().toString(), Isub.getKeyIdentifier(), crsAuthKey, linkVect, null,
        WrkSubLinkPath));
  }

  /**
   * 機関鍵識別子の取得
   * 
   * 
   */
  private static byte[] getAuthKey(IX509Certificate chkCert) throws ASN1Exception, CoderException, CertificateException,
      CRLException
  {
    // 被発行者の機関鍵識別子を取得します。
    IAuthorityKeyIdentifier CrsAuth = chkCert.getAuthorityKeyIdentifier();
    byte[] crsAuthKey;
    // A missing authority key identifier is accepted only on a self-signed certificate, whose own
    // subject key identifier then stands in.
    if (CrsAuth == null)
    { // 被発行者の機関鍵識別子が無い場合
      // 自己署名証明書かチェックします。
      if (!chkCert.isSelfSigned())
      {
        WLogger.log_write("----wrapperlib.java getAuthKey() " + "被発行者の機関鍵識別子が不正です");
        WLogger.log_i_write("被発行者の機関鍵識別子が不正です");
        throw new CertificateException();
      }
      ISubjectKeyIdentifier crsSub = chkCert.getSubjectKeyIdentifier();
      // The self-signed certificate is expected to carry a subject key identifier.
      crsAuthKey = crsSub.getKeyIdentifier();
    }
    else
    {
      crsAuthKey = CrsAuth.getKeyIdentifier();
    }
    return (crsAuthKey);
  }

  /**
   * 時間からYYYY/MM/DD hh:mm:ss形式のStringを返す処理
   * 
   * 
   */
  private static String getYmdhmsString(Calendar cal)
  {
    // 日時文字列作成
    String calStr = String.valueOf(cal.get(Calendar.YEAR)) + "/" + (cal.get(Calendar.MONTH) + 1) + "/"
        + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":"
        + cal.get(Calendar.SECOND);

    // Fields are not zero-padded, so seven minutes past the hour prints as 7 rather than 07.
    return calStr;
  }

  /**
   * 証明書の検証順取得.
   * 
   * @param dirPath  検索対象フォルダパス
   * @param cert     リストの先頭に設定する証明書
   * @return 検証順にソートされた証明書のリスト（自己署名証明書まで辿れない場合はnull）
   */
  private static List<IX509Certificate> getCertIssues(String dirPath, IX509Certificate cert) throws Exception
  {

    // Built from cert upward: each element is the issuer of the one before it, ending at a
    // self-signed root when the search succeeds.
    List<IX509Certificate> workCertList = new ArrayList<IX509Certificate>();
    List<IX509Certificate> resultCertList = null;
    // The file names already used. Every filter built below shares this list, so later listings
    // skip them.
    List<String> exceptList = new ArrayList<String>();

    IX509Certificate issuedCert = null;
    IX509Certificate issueCert = null;

    // 引数Certを作業用リストに追加
    issuedCert = cert;
    workCertList.add(issuedCert);
    // 引数Certと同じ証明書ファイルを検索対象から除外
    IUtils utils = UtilsFactory.createUtilsInstance();
    // The first .cer file whose DER encoding equals cert is excluded, so cert is not taken as its
    // own issuer. The filter keeps this same exceptList, so names added later apply to every later
    // listing.
    for (File file : new File(dirPath).listFiles(new CertFileFilter(".*\\.cer", exceptList)))
    {
      // Every .cer file in the folder is parsed, so one unreadable .cer makes the whole method
      // throw.
      issueCert = getIX509Certificate(file.getPath());
      // エンコードバイトの文字列化
      String s1 = utils.toByteString(issuedCert.toDER());
      String s2 = utils.toByteString(issueCert.toDER());
      // Certificates are compared by their DER bytes rendered as strings, so identical encodings
      // in different files also count as the same certificate.
      if (s1.equals(s2))
      {
        exceptList.add(file.getName());
        break;
      }
    }
    // The chain is first built from .cer files. Each issuer's file name is excluded afterwards, so
    // no file is used twice and the loop ends.
    do
    {
      // A self-signed certificate ends the chain, and the list built so far is the result.
      if (issuedCert.isSelfSigned())
      {
        // 発行元がCA局証明書であった場合
        resultCertList = workCertList;
        break;
      }
      boolean isIssue = false; // 発行者が見つかったか否か
      // フォルダ直下のcerファイルを取り込み、発行者を探す。
      for (File file : new File(dirPath).listFiles(new CertFileFilter(".*\\.cer", exceptList)))
      {
        issueCert = getIX509Certificate(file.getPath());
        // selectCa accepts the file's certificate as issuer when DN and key identifiers line up
        // with issuedCert.
        if (!selectCa(issuedCert, issueCert, null))
        {
          continue;
        }
        // 発行者が見つかった場合、作業用リストに追加
        exceptList.add(file.getName());
        workCertList.add(issueCert);
        issuedCert = issueCert;
        isIssue = true;
        break;
      }
      if (!isIssue)
      {
        // No .cer file issued the current certificate, so the search moves on to the bundles.
        break;
      }
    } while (true);
    // Runs only when the .cer files did not reach a self-signed certificate. The search then
    // continues in p7b and p7c bundles.
    while (!issuedCert.isSelfSigned())
    {
      boolean isIssue = false; // 発行者が見つかったか否か
      // フォルダ直下のp7b/p7cファイルを取り込み、発行者を探す。
      for (File pFile : new File(dirPath).listFiles(new CertFileFilter(".*\\.(p7b|p7c)", exceptList)))
      {
        // Every .p7b and .p7c bundle is listed again on each pass, and all its certificates are
        // tried.
        ICertificateChain wkChain = CertificateChainFactory.createCertificateChainInstance(utils.loadMessage(pFile
            .getPath()));
        // p7b/p7c証明書ファイルから証明書を一枚ずつ取得
        for (IX509Certificate ch : wkChain.getCertificates())
        {
          // Certificates already in the list are skipped by DER comparison. Each pass therefore
          // adds a new certificate or returns, so the loop ends.
          boolean isSameCert = false;
          for (IX509Certificate cc : workCertList)
          {
            if (utils.toByteString(cc.toDER()).equals(utils.toByteString(ch.toDER())))
            {
              isSameCert = true;
              break;
            }
          }
          if (isSameCert)
          {
            continue;
          }
          // The first certificate in the bundle that issued the current top of the chain is taken.
          issueCert = ch;
          // 発行者を見つけたか
          if (selectCa(issuedCert, issueCert, null))
          {
            // はい
            // 結果リストに追加
            workCertList.add(issueCert);
            issuedCert = issueCert;
            isIssue = true;
            // This leaves only the bundle's certificate loop. Later files are still searched with
            // the updated issuedCert.
            break;
          }
        }
      }
      if (!isIssue)
      {
        // resultCertList is still null here, so an incomplete chain yields null.
        return resultCertList;
      }
    }
    // Reached only when the last certificate added is self-signed.
    resultCertList = workCertList;
    return resultCertList;
  }

  /**
   * cerファイルから証明書オブジェクトを取得.
   * 
   * @param filePath cerファイルのフルパス
   * @return 証明書オブジェクト
   * @throws Exception 読込み又は変換に失敗した場合
   */
  private static IX509Certificate getIX509Certificate(String filePath) throws Exception
  {

    // The stream is closed in finally, also when parsing fails.
    InputStream inStream = null;
    try
    {
      // Only the first certificate in the file is read. The stream is closed in finally, also when
      // parsing fails.
      inStream = new FileInputStream(filePath);

      // The standard JCA X.509 factory parses the file, which takes DER or PEM input, and the
      // result is then converted to the wrapper type.
      java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance("X.509");
      X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(inStream);
      return CertificateFactory.getInstance().generateCertificate(x509Cert);
    }
    finally
    {
      if (inStream != null)
      {
        inStream.close();
      }
    }
  }

  // ------------------------------------------------------
  // インナークラス
  // ------------------------------------------------------
  /**
   * フォルダからファイルを取得するためのフィルタークラス
   * 
   */
  private static class CertFileFilter implements FilenameFilter
  {

    /**
     * 正規表現
     */
    Pattern p = null;
    /**
     * 除外のファイル名リスト
     */
    List<String> exceptList = new ArrayList<String>();

    /**
     * コンストラクタ.
     * 
     * @param fileFilter 正規表現
     * @param exceptList 除外のファイル名リスト
     */
    public CertFileFilter(String fileFilter, List<String> exceptList)
    {
      // The pattern is matched against the lowercased name, so .CER files pass too, and matches()
      // needs the whole name to fit.
      p = Pattern.compile(fileFilter);
      // The list is shared, not copied, so names added by the caller after this filter is built
      // take effect at once.
      this.exceptList = exceptList;
    }

    /*
     * (非 Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(File dir, String name)
    {
      // A name found in the exclusion list is refused before the file-type test.
      Iterator iterator = exceptList.iterator();
      while (iterator.hasNext())
      {
        String exceptFile = (String) iterator.next();
        if (name.equals(exceptFile))
        {
          return false;
        }
      }
      // Only regular files are accepted, so folders whose names end in .cer are passed over.
      return new File(dir, name).isFile() && p.matcher(name.toLowerCase()).matches();
    }
  }
}
