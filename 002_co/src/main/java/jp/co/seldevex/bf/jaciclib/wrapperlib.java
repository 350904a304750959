/*
 * Wraps a native card-signing library and runs X.509 certificate path checks against a local CA
 * folder and an LDAP directory. The instance methods hash, sign with the card key, verify
 * signatures, create and rebuild secret keys and run ciphers through the JCA; sign and
 * getCertificate share one cached card certificate. The one-argument verifyCert climbs the
 * verifier's and the signer's chains in LDAP. It joins their trust anchors through key-rollover
 * link certificates or cross-certificate pairs, then checks signatures, CRLs, name constraints,
 * path length, policies and key usage down the joined path. The helpers hand results to each other
 * through static fields, including the Host/Port pair that referral and URI parsing overwrite, so
 * a check must run to the end before the next one starts.
 */
package jp.co.seldevex.bf.jaciclib;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;

import com.baltimore.jcrypto.asn1.ASN1;
import com.baltimore.jcrypto.asn1.ASN1ContextSpecific;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Integer;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1Sequence;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.coders.DERCoder;
import com.baltimore.jcrypto.mpa.mpa_num;
import com.baltimore.jcrypto.provider.JCRYPTO;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.directory.LDAPDirectory;
import com.baltimore.jpkiplus.pkcs7.CertificateChain;
import com.baltimore.jpkiplus.transporter.FileTransporter;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509CRL;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Extensions;
import com.baltimore.jpkiplus.x509.Name;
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
import com.baltimore.jpkiplus.x509.utils.GeneralName;
import com.baltimore.jpkiplus.x509.utils.GeneralNames;
import com.baltimore.jpkiplus.x509.utils.PolicyInformation;
import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionDeviceException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionLoginFailedException;

/**
 * All state here is static, so each verifyCert call overwrites the anchors, caches and policy
 * tables left by the previous call.
 * <p>
 * 証明書チェーン処理で使います。
 * <p>
 * Certificate-authority and certificate-revocation-list checks, which validate
 * issuer certificates and CRLs and log the outcome.
 * <p>
 * libクラス<br>
 */
public class wrapperlib 
{
	/** LDAPホスト名 */
	private static String Host = null;

	/** LDAPポート番号 */
	private static int Port = 0;				
	/**
	 * Chain indices from which an empty valid-policy set (intExplicit) or any policy mapping
	 * (intInhibit) is refused. The one-argument verifyCert starts both at the path length, past
	 * the last index, so neither applies until SetPolicyLimit lowers them from a policyConstraints
	 * extension; it only ever keeps the smaller value.
	 */
	private static int intExplicit = 0 ;
	private static int intInhibit = 0 ;

	//
	// 検証者自己署名証明書の情報
	//
	private static String vTrustSubDN;
	/**
	 * Subject key identifier of the verifier's self-signed trust anchor, set together with
	 * vTrustSubDN when the verifier chain climb reaches its top.
	 */
	private static byte[] vTrustSubKeyID;

	/** sTrustSubDN:文字型
		sTrustSubKeyID:バイト型*/
	private static String sTrustSubDN;                                  // 自サブジェクト確認用文字列
	/**
	 * makePath compares cross-certificate subjects with sTrustSubDN and their key identifiers with
	 * this value to decide that the signer's anchor has been reached.
	 */
	private static byte sTrustSubKeyID[];                               // 自ＣＡ証明書ＳＫＩ

	/**
	 * Cleared by verifyCert before makePath runs and set only inside makePath when a path reaches
	 * the signer anchor; makePath also reads it to decide whether to drop the path slot it used.
	 */
	private static boolean FlagTrust = false;                           // 自ＣＡを見つけた時に立てる

	/**
	 * 有効政策ID TABLE.
	 */
	private static Vector initPolicyID = new Vector();

	/**
	 * 期待政策TABLE.
	 */
	private static Vector expectedPolicyID = new Vector();
	/**
	 * Card certificate cached by sign and getCertificate. A null read from the card leaves it
	 * unchanged, most error paths reset it to null, and the constructor clears it; it is static,
	 * so every instance shares it.
	 */
	private static JCRYPTO_X509Certificate cerObj;

	/** リンク証明書のキャッシュ（ＤＮとリンク証明書） */
	private static Vector cacheLinkCert_Dn = new Vector() ;

    /** 世代管理用リンク証明書（Ｄｎごとの一覧）<br> */
	private static Vector cacheLinkCert_LinkCert = new Vector() ;

	// getGenerationLink に渡すリンク証明書
	private static Vector STrustLinkCerts = new Vector() ;
	public static String Version ="1.0.13" ;

	/**
	 * Native entry points served by the library loaded in the constructor. Callers treat a null
	 * from c_getCert as "the cached certificate is still current", and they map failures, reported
	 * as DnpInterfaceException with an integer code, to their own exception types.
	 */
	public native byte[] c_getCert(String Pin,int ID) throws DnpInterfaceException;
	public native byte[] c_sign(byte[] Data,String Pin,int ID,String type) throws DnpInterfaceException;
	/**
	 * Called once from the constructor after loadLibrary; a false result is only logged.
	 */
	public native boolean c_init() throws DnpInterfaceException;

	/**
	 * コンストラクタ
	 */
	public wrapperlib()
	{
		wrapper.log_write("----wrapperlib.java wrapperlib() コンストラクタ 開始") ;
		
		// Security拡張プロバイダ登録
		wrapper.log_write("----wrapperlib.java wrapperlib() プロバイダ 登録") ;
		// A fresh JCRYPTO provider gets DES-EDE3 cipher and key-generator entries mapped to
		// implementation classes, so getSymmetricKey and cipher can ask for DES-EDE3 by that name.
		Provider Provider = new JCRYPTO();
		Provider.setProperty("Cipher.DES-EDE3", "com.baltimore.jcrypto.provider.crypto.cipher.JCRYPTO_DES3Cipher");
		Provider.setProperty("KeyGenerator.DES-EDE3", "com.baltimore.jcrypto.provider.crypto.keygen.JCRYPTO_DES3KeyGenerator");
    	// Position 1 makes this provider preferred for every JCA lookup, including the X.509
    	// CertificateFactory used for CRLs. If a provider with the same name is already installed,
    	// insertProviderAt returns -1 and leaves the list unchanged, so later constructions add
    	// nothing.
    	Security.insertProviderAt(Provider,1) ;
    	
    	// DLL読み込み
    	wrapper.log_write("----wrapperlib.java wrapperlib() DLL 読込み") ;
        // Loads the native library behind c_init, c_getCert and c_sign, which is why c_init can
        // only be called after this line. A missing library raises UnsatisfiedLinkError, an Error
        // that the catch below does not handle.
        System.loadLibrary("dnjcpbdg") ;
    	wrapper.log_write("----wrapperlib.java wrapperlib() コンストラクタ 終了") ;
    	
    	try {
    		// 前処理
    		if (c_init() == false){
    			// A false result from c_init does not stop construction; only card calls made
    			// later will show the problem.
    			wrapper.log_write("----wrapperlib.java wrapperlib() 前処理　失敗") ;
    		}
    	}
    	catch (Exception e) {
			wrapper.log_write("----wrapperlib.java wrapperlib() 前処理　例外発生") ;
    		// Any exception from c_init, DnpInterfaceException included, leaves the constructor as
    		// a RuntimeException carrying only the message text.
    		throw new RuntimeException(e.getMessage());
    	}
    	
		// 証明書キャッシュクリア
		cerObj = null ;
	}
			
	/**
	 *  ハッシュ生成 
	 * @param argDataBytes
	 * @param argAlgorithm
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
    public byte[] getDigest(
	        byte[] argDataBytes,
	        String argAlgorithm )
	throws NoSuchAlgorithmException {
    	// A null argDataBytes already fails with NullPointerException in the length log below.
    	wrapper.log_write("----wrapperlib.java getDigest() ダイジェスト生成処理開始") ;
    	wrapper.log_write("----wrapperlib.java getDigest() argDataBytes Length = " + argDataBytes.length) ;
    	wrapper.log_write("----wrapperlib.java getDigest() argAlgorithm        = " + argAlgorithm) ;
    	
		MessageDigest r_md = null;
		byte[] r_DigestBytes = null;
		
		//　ダイジェスト対象セット
		wrapper.log_write("----wrapperlib.java getDigest() MessageDigest(OBJ)作成") ;
		// An unknown algorithm name throws NoSuchAlgorithmException to the caller; providers are
		// searched in preference order, with JCRYPTO first once the constructor has run.
		r_md = MessageDigest.getInstance(argAlgorithm);
		wrapper.log_write("----wrapperlib.java getDigest() ダイジェスト対象値セット") ;
		r_md.update(argDataBytes);

		//　ダイジェスト値生成
		wrapper.log_write("----wrapperlib.java getDigest() ダイジェスト値生成") ;
		// digest() hashes everything given to update and resets the object; a new instance is made
		// per call, so concurrent calls share no digest state.
		r_DigestBytes = r_md.digest();

		wrapper.log_write("----wrapperlib.java getDigest() return = " + Utils.toByteString(r_DigestBytes)) ;
    	wrapper.log_write("----wrapperlib.java getDigest() ダイジェスト生成処理終了") ;
		return r_DigestBytes;
    }
 
    /**
	 * 署名生成
     * @param argData
     * @param argPin
     * @param argSlot
     * @param argAlgorithm
     * @return
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeyException
     * @throws EbEncryptionDeviceException
     * @throws EbEncryptionLoginFailedException
     */
	public byte[] sign(
		byte argData[],
		String argPin,
		int argSlot,
		String argAlgorithm)
		throws
			NoSuchAlgorithmException,
			SignatureException,
			InvalidKeyException,
			EbEncryptionDeviceException,
			EbEncryptionLoginFailedException {

		// Reads the card certificate before signing so that cerObj follows the card in use. The
		// native side then signs argData with the key in argSlot, unlocked by argPin, under
		// argAlgorithm.
		wrapper.log_write("----wrapperlib.java sign() 署名生成処理開始") ;
		// A null argData throws NullPointerException here, in the log, before the explicit null
		// check further down is reached.
		wrapper.log_write("----wrapperlib.java sign() argData Length = " + argData.length) ;
		wrapper.log_write("----wrapperlib.java sign() argSlot        = " + argSlot) ;
		wrapper.log_write("----wrapperlib.java sign() argAlgorithm   = " + argAlgorithm) ;
		byte[] InitData = null;

		wrapper.log_write("----wrapperlib.java sign() PINのNULLチェック") ;
        // A null PIN is refused as a login failure before the card is touched.
        if (argPin == null) {
			throw new EbEncryptionLoginFailedException("Pin Null", null);           
        }

        wrapper.log_write("----wrapperlib.java sign() 入力データのNULLチェック") ;
        if (argData == null) {
			throw new NullPointerException("Data Null");          
        }
        		                     
        try {
        	wrapper.log_write("----wrapperlib.java sign() ICカードの証明書取得") ;
        	// The certificate read comes first. A null result keeps the cached cerObj; bytes that
        	// fail to parse fall to the general handler below, which clears the cache.
        	InitData = c_getCert(argPin,argSlot);

        	// 証明書オブジェクト作成
        	if ( InitData == null ){
        		wrapper.log_write("----wrapperlib.java sign() キャッシュ証明書を返す") ;
        	}else{
        		wrapper.log_write("----wrapperlib.java sign() 証明書(OBJ)作成") ;
        		cerObj = new JCRYPTO_X509Certificate(InitData);
        	}
        	
    		wrapper.log_write("----wrapperlib.java sign() 署名生成") ;
        	// The signature bytes come straight from the native call; they are not checked against
        	// cerObj here.
        	return c_sign(argData,argPin,argSlot,argAlgorithm);
			}
			catch (DnpInterfaceException DnpEx) {
				// Error codes map as follows. 3 or 4 become a login failure and keep cerObj. Any
				// other code up to 8, including zero and negatives, becomes a device failure. 17
				// to 20 become InvalidKeyException. Everything else (9 to 16 and above 20) becomes
				// SignatureException. Every branch except login failure clears cerObj.
				int ErrNo = DnpEx.getErrorCode();
	    		String ErrMessage = DnpEx.getMessage();
	    		wrapper.log_write("----wrapperlib.java sign() ### JNI Exception Code    = " + ErrNo + " ### " );
	    		wrapper.log_write("----wrapperlib.java sign() ### JNI Exception Comment = " + ErrMessage + " ### " );
					
	    		if ( (ErrNo == 4) || (ErrNo == 3) ) {    			
					throw new EbEncryptionLoginFailedException(DnpEx.getMessage(), null);
	    		}
	    		else if ( ErrNo <= 8 ) {
					cerObj = null;
					throw new EbEncryptionDeviceException(DnpEx.getMessage(), null);
	    		}
	    		else if ( (ErrNo >= 17) && (ErrNo <= 20) ) {
    				cerObj = null;
    				throw new InvalidKeyException();
	    		}
				else {
					// それ以外
		            cerObj = null;
			        throw new SignatureException(DnpEx.getMessage());
	    		}

	}
	catch (Exception e) {	
		// 例外の発生
		cerObj = null;
		// Any other exception, such as a parse failure of the card bytes, clears cerObj and is
		// rethrown as RuntimeException with only its message. Exceptions thrown by the
		// DnpInterfaceException handler above do not come here, because one catch clause never
		// catches what a sibling clause throws.
		throw new RuntimeException(e.getMessage());
	}
	}
	/**
	 * 署名検証
	 * @param argDataBytes
	 * @param argSignedBytes
	 * @param argAlgorithm
	 * @param argCertificate
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 * @throws InvalidKeyException
	 */
	public boolean verify(
		byte[] argDataBytes,
		byte[] argSignedBytes,
		String argAlgorithm,
		X509Certificate argCertificate)
		throws
			NoSuchAlgorithmException,
			SignatureException,
			InvalidKeyException {

		// Null arrays fail with NullPointerException in these length logs.
		wrapper.log_write("----wrapperlib.java verify() 署名検証処理開始") ;
		wrapper.log_write("----wrapperlib.java verify() argDataBytes Length   = " + argDataBytes.length) ;
		wrapper.log_write("----wrapperlib.java verify() argSignedBytes Length = " + argSignedBytes.length) ;
		wrapper.log_write("----wrapperlib.java verify() argAlgorithm          = " + argAlgorithm) ;
        
        PublicKey r_PublicKey = null;
		boolean r_bool = false;
		//署名Obj作成
		wrapper.log_write("----wrapperlib.java verify() Signature(OBJ)作成") ;
		// An unknown algorithm throws NoSuchAlgorithmException. The algorithm must also fit the
		// certificate's key type, or initVerify below throws InvalidKeyException.
		Signature r_Signature = Signature.getInstance(argAlgorithm);
		//署名Objに公開鍵をセット
		wrapper.log_write("----wrapperlib.java verify() 証明書から公開鍵取得") ;
		// Only the public key is used. The certificate's dates, revocation status and chain are
		// not looked at here; the verifyCert methods do that.
		r_PublicKey = argCertificate.getPublicKey();
		wrapper.log_write("----wrapperlib.java verify() Signature(OBJ)を公開鍵で初期化") ;
		r_Signature.initVerify(r_PublicKey);
		//署名対象データセット
		wrapper.log_write("----wrapperlib.java verify() Signature(OBJ)に署名対象データをセット") ;
		r_Signature.update(argDataBytes);
		//署名Objへ署名データをセットし、検証
		wrapper.log_write("----wrapperlib.java verify() Signature(OBJ)へ署名データをセットし、検証") ;
		// false means the signature does not match the data; a signature whose encoding cannot be
		// read throws SignatureException instead.
		r_bool = r_Signature.verify(argSignedBytes);
		if (r_bool == true) {
			wrapper.log_write("----wrapperlib.java verify() return = True") ;
		}else{
			wrapper.log_write("----wrapperlib.java verify() return = False") ;
		}
       	wrapper.log_write("----wrapperlib.java verify() 署名検証処理終了") ;
		return r_bool;
	}
	/**
	 * Makes a random secret key for argAlgorithm (for example DES-EDE3, registered in the
	 * constructor) and returns it as a SecretKeySpec.
	 */
	public Key getSymmetricKey(String argAlgorithm)
	throws NoSuchAlgorithmException {
		wrapper.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成開始") ;
		wrapper.log_write("----wrapperlib.java getSymmetricKey() argAlgorithm = " + argAlgorithm) ;
		
		Key r_Key = null;
		SecretKeySpec r_SecretKey = null;

		//KeyGeneratorオブジェクト作成
		wrapper.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)作成") ;
		KeyGenerator r_KeyGenerator = KeyGenerator.getInstance(argAlgorithm);

		//SecureRandomオブジェクト作成（自己シードに任せる）
		wrapper.log_write("----wrapperlib.java getSymmetricKey() SecureRandom(OBJ)作成") ;
		// No seed is supplied, so SHA1PRNG seeds itself on first use; NoSuchAlgorithmException
		// propagates if no provider offers it.
		SecureRandom r_SecureRandom = SecureRandom.getInstance("SHA1PRNG");

		//KeyGeneratorオブジェクトに乱数をセット
		wrapper.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)に乱数をセット") ;
		// Initialising with only a random source leaves the key size at the generator's default
		// for the algorithm.
		r_KeyGenerator.init(r_SecureRandom);

		//共通鍵生成
		wrapper.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成") ;
		r_Key = r_KeyGenerator.generateKey();
		// The encoded key bytes are wrapped in a SecretKeySpec under argAlgorithm. This gives a
		// provider-neutral key whose getEncoded() bytes restoreSymmetricKey can later turn back
		// into an equal key.
		r_SecretKey = new SecretKeySpec(r_Key.getEncoded(), argAlgorithm);

		wrapper.log_write("----wrapperlib.java getSymmetricKey() return.toString() = " + r_Key.toString()) ;
       	wrapper.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成終了") ;
		return r_SecretKey;
	}
	/**
	 * 共通鍵復元
	 * @param argDataBytes
	 * @param argAlgorithm
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public Key restoreSymmetricKey(byte[] argDataBytes, String argAlgorithm)
			throws NoSuchAlgorithmException {

		wrapper.log_write("----wrapperlib.java restoreSymmetricKey() 共通鍵復元開始") ;
		// The conditional keeps this log line from failing on null input, so a null key is
		// reported by the SecretKeySpec constructor instead.
		wrapper.log_write("----wrapperlib.java restoreSymmetricKey() argDataBytes Length = " + (argDataBytes == null ? 0 : argDataBytes.length)) ;
		wrapper.log_write("----wrapperlib.java restoreSymmetricKey() argAlgorithm = " + argAlgorithm) ;
        
        SecretKeySpec r_KeySepc = null;

        wrapper.log_write("----wrapperlib.java restoreSymmetricKey() 入力データでKey(OBJ)作成") ;
		// SecretKeySpec throws IllegalArgumentException for null or empty key bytes or a null
		// algorithm. The byte count is not checked against what the algorithm needs; that surfaces
		// only when the key is used.
		r_KeySepc = new SecretKeySpec(argDataBytes, argAlgorithm);
       	
        wrapper.log_write("----wrapperlib.java restoreSymmetricKey() return.toString() = " + r_KeySepc.toString()) ;
       	wrapper.log_write("----wrapperlib.java restoreSymmetricKey() 共通鍵復元終了") ;
		return r_KeySepc;
	}

	/**
	 *  証明書取得
	 * @param argPin
	 * @param argSlot
	 * @return
	 * @throws EbEncryptionDeviceException
	 * @throws EbEncryptionLoginFailedException
	 * @throws CertificateException
	 */
	public X509Certificate getCertificate(String argPin, int argSlot)
		throws 
			CertificateException,
		EbEncryptionDeviceException,
		EbEncryptionLoginFailedException{
	    	
    	wrapper.log_write("----wrapperlib.java getCertificate() 証明書取得処理開始") ;
    	wrapper.log_write("----wrapperlib.java getCertificate() argSlot = " + argSlot) ;
    							   
		byte[] InitData = null;

		wrapper.log_write("----wrapperlib.java getCertificate() PINのNULLチェック") ;
		// A null PIN is reported as a login failure without calling the card.
		if (argPin == null) {
			throw new EbEncryptionLoginFailedException("Pin Null", null);           
		}														

		try{

			wrapper.log_write("----wrapperlib.java getCertificate() ICカードの証明書取得") ;
			// A null result means no new certificate, so the cached cerObj is returned unchanged.
			// That is null if nothing was cached yet or an earlier error cleared it.
			InitData = c_getCert(argPin,argSlot);

			// 証明書オブジェクト作成
			if ( InitData == null ){
					wrapper.log_write("----wrapperlib.java getCertificate() キャッシュ証明書を返す") ;
			}else{
				wrapper.log_write("----wrapperlib.java getCertificate() 証明書(OBJ)作成");
				cerObj = new JCRYPTO_X509Certificate(InitData);
			}
		}
		catch (DnpInterfaceException DnpEx) {
			// Codes 3 and 4 become a login failure and keep the cache. Other codes up to 8 become
			// a device failure, and all remaining codes become CertificateException; both of those
			// clear cerObj.
			int ErrNo = DnpEx.getErrorCode();
			String ErrMessage = DnpEx.getMessage();
			wrapper.log_write("----wrapperlib.java getCertificate() ### JNI Exception Code    = " + ErrNo + " ### " );
			wrapper.log_write("----wrapperlib.java getCertificate() ### JNI Exception Comment = " + ErrMessage + " ### " );

			if ( (ErrNo == 4) || (ErrNo == 3) ) { 
				throw new EbEncryptionLoginFailedException(ErrMessage, null);
			}
			else if ( ErrNo <= 8 ){
				cerObj = null;
				throw new EbEncryptionDeviceException(ErrMessage, null);

			}else {
				// それ以外
				cerObj = null;
					throw new CertificateException(ErrMessage);
			}
		}
		catch (Exception e) {	
			// 例外の発生
			cerObj = null;
			// Other exceptions, for example certificate bytes that cannot be parsed, clear the
			// cache and leave as RuntimeException with only the message.
			throw new RuntimeException(e.getMessage());
		}
   	
    	wrapper.log_write("----wrapperlib.java getCertificate() 証明書取得処理終了") ;
    	// Returns the shared static object itself; a later card call on any instance replaces the
    	// field but not the reference already handed out.
    	return cerObj;
    }
  /**
	 * 暗号/復号
   * @param argDataBytes
   * @param argSecretKey
   * @param argAlgorithm
   * @param argMode
   * @return
   * @throws NoSuchAlgorithmException
   * @throws InvalidKeyException
   * @throws IllegalBlockSizeException
   * @throws NoSuchPaddingException
   * @throws BadPaddingException
   */
	public byte[] cipher(
		byte[] argDataBytes,
		Key argSecretKey,
		String argAlgorithm,
		int argMode)
		throws
			NoSuchAlgorithmException,
			InvalidKeyException,
			IllegalBlockSizeException,
			NoSuchPaddingException,
			BadPaddingException {

		// A null argDataBytes fails with NullPointerException in this log line.
		wrapper.log_write("----wrapperlib.java cipher() 暗号/復号処理開始") ;
		wrapper.log_write("----wrapperlib.java cipher() argDataBytes Length = " + argDataBytes.length) ;
		wrapper.log_write("----wrapperlib.java cipher() argAlgorithm        = " + argAlgorithm) ;
		wrapper.log_write("----wrapperlib.java cipher() argMode             = " + argMode) ;
        
        byte[] r_ComData = null;
		//Cipherオブジェクト作成
		wrapper.log_write("----wrapperlib.java cipher() Cipher(OBJ)作成") ;
		// argAlgorithm is a JCA transformation name; the key passed in must belong to an algorithm
		// that transformation accepts, or init throws InvalidKeyException.
		Cipher r_Cipher = Cipher.getInstance(argAlgorithm);
		//Cipherオブジェクト初期化（暗号/復号）
		wrapper.log_write("----wrapperlib.java cipher() Cipher(OBJ)初期化") ;
		// argMode is a Cipher mode constant such as Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE. No
		// IV or other parameters are passed, so the transformation must work without them.
		r_Cipher.init(argMode, argSecretKey);
		//暗号/復号演算
		wrapper.log_write("----wrapperlib.java cipher() 暗号/復号演算") ;
		// doFinal processes the whole buffer in one step, padding included; a wrong key or damaged
		// input during decryption shows up as BadPaddingException or IllegalBlockSizeException.
		r_ComData = r_Cipher.doFinal(argDataBytes);

		wrapper.log_write("----wrapperlib.java cipher() return.toString Length = " + r_ComData.length) ;
       	wrapper.log_write("----wrapperlib.java cipher() 暗号/復号処理終了") ;
		return r_ComData;
	}
	/**
	 * CRLチェックログ出力 
	 * @param logstr　:ログ文字列
	 */
	private static void crlLog(String logstr)
	{
		// Writes one line to a file whose name carries the date and the second. Each call
		// therefore opens its own file, and two calls in the same second overwrite each other
		// because the stream is opened without append.
		try
		{
			// ファイル名設定
			java.util.Date nowtime = new java.util.Date();
			java.sql.Date today = new java.sql.Date(nowtime.getTime());
			java.sql.Time now = new java.sql.Time(nowtime.getTime());
			String crlLogDir = wrapper.LogDir+"\\"+"CrlLog";
			// The path is LogDir\CrlLog\CRL <date> HHMMSS.log. The time comes from java.sql.Time's
			// hh:mm:ss text with the colons dropped, so 09:05:30 becomes 090530. The CrlLog folder
			// is not created here.
			PrintWriter logfile = new PrintWriter(new FileOutputStream(crlLogDir+"\\CRL "+today.toString()+" "+now.toString().substring(0,2)+now.toString().substring(3,5)+now.toString().substring(6,8)+".log"));
			logfile.write("("+today.toString()+" "+now.toString()+")"+logstr+"\n");
			logfile.flush();
			logfile.close();
		} catch(Exception e)
		{
			// Any failure, such as a missing folder, becomes a RuntimeException and the original
			// cause is dropped.
			throw new RuntimeException("CRL Log File not ");
		}
	}

	/**
	* 署名者証明書をCAディレクトリ内の自己署名CA証明書と失効リストで検証する
	* @param argCert : 検証対象の署名者証明書
	* @param argUrlPoint : Certから取得したCRLの公開場所
	* @return boolean : true:処理終了 false:例外が発生していないがチェックでNGのとき
	* ------------------------
	* チェック項目
	* ------------------------
	*   -署名者証明書のバージョンチェック( バージョン = 3 )
	*   -発行元の自己署名CA証明書の検索( CA証明書のバージョン = 3 )
	*   -CA証明書自身の署名検証
	*   -署名者証明書の署名検証
	*   -失効リストの取得( バージョン = 2、発行元がCA証明書と一致すること )
	*   -CRLの各種チェック/CRL署名検証/失効確認
	*   -署名者証明書のKeyUsageチェック
	*
	* 発行元のCA自己署名証明書が見つからない場合はFileNotFoundExceptionを投げる
	*/
	public boolean verifyCert(X509Certificate argCert, String argUrlPoint) throws CertificateExpiredException, CertificateNotYetValidException, SignatureException, NoSuchProviderException, InvalidKeyException, NoSuchAlgorithmException, CertificateException, CRLException, FileNotFoundException, IOException, ASN1Exception, JCRYPTOException, Exception, EbEncryptionCRLException {

		// One-step check of a signer certificate against a single self-signed CA found in the
		// wrapper.CaDir folder and a CRL fetched from argUrlPoint. No LDAP is involved.
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書検証(マルチトラスト対応)処理開始");
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) Loaded Certificate [" + argCert.getSubjectDN().toString() + "]");
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) argUrlPoint  = " + argUrlPoint);
		boolean Verify_iSign = false, find = false;
		JCRYPTO_X509CRL crl = null;
		JCRYPTO_X509Certificate ca_cert = null, jto_Cert = null;
		CertificateFactory cf = null;
		Object chkCrldata = null;
		Vector chkCaData = null;
		// The link caches are cleared and nothing in this method fills them again. As a result
		// getCrlIssuerCert, reached through selectCrl and chkCrl, always falls back to the CA
		// certificate passed to it.
		cacheLinkCert_Dn.clear();
		cacheLinkCert_LinkCert.clear();
		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊EEとCAの相互認証
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		String CacertPath = wrapper.CaDir;
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書取得");
		// CacertPath is joined to each file name by plain concatenation, so wrapper.CaDir must end
		// with a path separator for the paths below to resolve.
		File CaDir = new File(CacertPath);
		JCRYPTO_X509Certificate CaCert = new JCRYPTO_X509Certificate();

		try {
		    // cast turns the standard certificate into the library's certificate type; any failure
		    // is reported as an invalid signer certificate.
		    jto_Cert = JCRYPTO_X509Certificate.cast(argCert);
		} catch (Exception e) {
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + e.getMessage());
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + e.toString());
		    wrapper.log_i_write("署名者証明書が不正です");
		    throw new CertificateException();
		}
		// Re-parsing from the DER bytes gives a separate object built only from the encoded
		// certificate; every later check reads this object.
		JCRYPTO_X509Certificate signerCert = new JCRYPTO_X509Certificate(jto_Cert.toDER());

		// Only version 3 certificates can carry the key identifier extensions that selectCa
		// matches on, so anything else is refused up front.
		if(signerCert.getVersion() != 3)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書バージョンが違います");
			wrapper.log_i_write("署名者証明書バージョンが違います");
			throw new CertificateException();
		}
		try
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 対象のCA証明書検索ループ開始");

			// If the folder is missing or cannot be read, list() returns null and the loop throws
			// NullPointerException, which the handlers below pass on unchanged.
			String files[] = CaDir.list();
			for(int i = 0; i < files.length; i++)
			{
				// Subfolders are skipped. Every other file must load as a certificate, or the
				// whole check fails with CertificateException.
				if (new File(CacertPath + files[i]).isDirectory()) {
					continue;
				}
				CertificateChain cc = null;
				try {
					// .p7c and .p7b files are read as PKCS#7 certificate bundles; any other file
					// is read through FileTransporter, which also yields a CertificateChain.
					if (files[i].endsWith(".p7c") || files[i].endsWith(".p7b")) {
					  cc = CertificateChain.fromP7C( Utils.loadMessage(CacertPath + files[i]));
					}
					else {
					  FileTransporter ft = new FileTransporter(CacertPath + files[i]);
					  cc = ft.getCert();
					}
				} catch(Exception e) {
					wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + e.getMessage());
					wrapper.log_i_write("CA証明書が不正です");
					throw new CertificateException();
				}

				// Empty bundles are passed over. Otherwise only the certificate returned by
				// getCertificate() is tried, so other certificates in the same bundle are never
				// considered.
				if (cc.getNumberOfCerts() == 0) {
					continue;
				}
				else {
					ca_cert = cc.getCertificate();
				}

				wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書： " + files[i]);

				// A non-v3 CA file met before the match aborts the search instead of being
				// skipped.
				if(ca_cert.getVersion() != 3)
				{
					wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書バージョンが違います");
					wrapper.log_i_write("CA証明書バージョンが違います");
					throw new CertificateException();
				}
				// chkCaData is always null here, so selectCa skips its self-signed-sibling rule
				// and matches on issuer DN and key identifiers only.
				Verify_iSign = selectCa(signerCert, ca_cert, chkCaData);
				// The first CA that matches ends the search whether or not it is self-signed; a
				// matching intermediate leaves find false and leads to FileNotFoundException
				// below.
				if(Verify_iSign)
				{
					if(ca_cert.isSelfSigned())
					{
						wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書： " + files[i]);
						wrapper.log_i_write("CA証明書： " + files[i]);
						find = true;
					}
					break;
				}
			}

		} catch (CertificateNotYetValidException certificatenotyetvalidexception) {
		    // Each handler rethrows the exception it caught, so any failure inside the search
		    // reaches the caller unchanged.
		    throw certificatenotyetvalidexception;
		} catch (SignatureException signatureexception) {
		    throw signatureexception;
		} catch (NoSuchProviderException nosuchproviderexception) {
		    throw nosuchproviderexception;
		} catch (InvalidKeyException invalidkeyexception) {
		    throw invalidkeyexception;
		} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
		    throw nosuchalgorithmexception;
		} catch (CertificateException certificateexception) {
		    throw certificateexception;
		} catch (JCRYPTOException jcryptoexception) {
		    throw jcryptoexception;
		} catch (Exception exception) {
		    throw exception;
		}
		if(!find)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 発行元のCA自己署名証明書が見つかりません");
			wrapper.log_i_write("発行元のCA自己署名証明書が見つかりません");
			throw new FileNotFoundException();
		}

		//署名者証明書のCA証明書に値するものが選別されるとループから抜けてくる

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊CA証明書自身の署名チェック
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) トラスト証明書自身の署名検証");
		// Passing the same certificate twice checks the anchor's validity dates, its
		// basicConstraints and keyUsage, and its self-signature.
		chkCa(ca_cert, ca_cert);

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊署名者証明書の署名チェック
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書(署名者EE)の署名検証");
		// Checks the signer's validity dates and its signature under the anchor's public key; the
		// anchor's CA flags are checked again along the way.
		chkCa(ca_cert, signerCert);

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊Httpで失効リストファイルを取得
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) Httpで失効リストファイルを取得");
		try
		{
			// argUrlPoint is opened with whatever URL handler its scheme selects. A null or
			// malformed value throws MalformedURLException, which is an IOException and lands in
			// the last handler below.
			URL url = new URL(argUrlPoint);
			URLConnection uc = url.openConnection();
			InputStream is = uc.getInputStream();
			cf =CertificateFactory.getInstance("X.509");
			// The cast relies on the X.509 CertificateFactory returning the library's CRL class,
			// which is the case when the JCRYPTO provider registered in the constructor comes
			// first.
			crl = (JCRYPTO_X509CRL)cf.generateCRL(is);
			is.close();
		} catch(ConnectException e) {
		    // ConnectException and FileNotFoundException are subclasses of IOException, so they
		    // must be caught first. Both become FileNotFoundException, any other I/O failure a
		    // bare IOException, and the original cause is not kept.
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + argUrlPoint + "]で接続に失敗しました");
		    wrapper.log_i_write("URI[" + argUrlPoint + "]で接続に失敗しました");
		    throw new FileNotFoundException();
		} catch(FileNotFoundException e) {
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + argUrlPoint + "]に失効リストが存在しません");
		    wrapper.log_i_write("URI[" + argUrlPoint + "]に失効リストが存在しません");
		    throw new FileNotFoundException();
		} catch(IOException e) {
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + argUrlPoint + "]で接続に失敗しました");
		    wrapper.log_i_write("URI[" + argUrlPoint + "]で接続に失敗しました");
		    throw new IOException();
		}
		if(crl == null)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + argUrlPoint + "]に失効リストが存在しません");
			wrapper.log_i_write("URI[" + argUrlPoint + "]に失効リストが存在しません");
			throw new FileNotFoundException();
		}

		// Only version 2 CRLs carry extensions, and selectCrl needs the authority key identifier
		// extension.
		if(crl.getVersion() != 2)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストのバージョンが違います");
			wrapper.log_i_write("失効リストのバージョンが違います");
			throw new CRLException();
		}

		// selectCrl compares the CRL's issuer DN and authority key identifier with the anchor's
		// subject DN and subject key identifier. A mismatch returns false and becomes CRLException
		// here; missing extensions throw inside selectCrl.
		boolean chk = selectCrl(crl, ca_cert);
		if(!chk)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元がCA証明書と一致しません");
			wrapper.log_i_write("失効リストの発行元がCA証明書と一致しません");
			throw new CRLException();
		}

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊CRLの各種チェック/CRL署名検証/失効確認
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CRLの各種チェック/CRL署名検証/失効確認");
		// chkCrl checks the issuer again, refuses delta CRLs, checks the current time against
		// thisUpdate and nextUpdate, and verifies the CRL signature. It throws
		// EbEncryptionCRLException if the signer is listed as revoked.
		boolean RET = chkCrl(crl, ca_cert, signerCert);
		if(!RET)
			return false;

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊署名者EEのKeyUsageチェック
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 署名者EEのKeyUsageチェック");

		// keyUsage is enforced only when the extension is present and critical. In that case bit 0
		// or bit 1 must be set; in the X.509 KeyUsage bit order these are digitalSignature and
		// nonRepudiation. An absent or non-critical extension passes.
		KeyUsage KeyUse = (KeyUsage)signerCert.getExtension(OIDs.keyUsage);
		boolean boRet = false;
		if(KeyUse != null)
		{
			if(KeyUse.isCritical() == true)
			{
				boolean b0 = KeyUse.getField(0);
				boolean b1 = KeyUse.getField(1);
				if(b0 || b1)
					boRet = true;
				if(!boRet)
				{
					wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 署名者証明書の鍵使用:" + KeyUse.toString());
					wrapper.log_i_write("署名者証明書の鍵使用:" + KeyUse.toString());
					throw new CertificateException();
				}
			}
		}

		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書検証処理終了");
		return true;
	}

	/**
	 * 署名検証処理
	 */
	public static boolean verifyCert(X509Certificate argCert) throws
		CertificateException, NoSuchAlgorithmException,
		InvalidKeyException, NoSuchProviderException, SignatureException,
		CertificateExpiredException, CertificateNotYetValidException,
		CRLException, ASN1Exception,
		JCRYPTOException,
		ExtensionsException,
		IOException, Exception, FileNotFoundException {

		// Chain collects the verifier's certificates from its own end entity up to its self-signed
		// anchor, SignerChain does the same for the signer, and both are filled leaf first.
		CertificateChain Chain = new CertificateChain();
        CertificateChain SignerChain = new CertificateChain();
        // verifyPathCert holds the bridge from the verifier's anchor toward the signer's side. It
        // is built in one of the three cases further down and holds the verifier's anchor followed
        // by link or cross certificates.
        java.util.Vector verifyPathCert = new java.util.Vector();
        java.util.Vector verifyPathCrl = new java.util.Vector();

		Object temp = null;
		Object obj = null;
		Object linkCerts = null;

		//
		// プログラムスタート前にメモリ上に残っていた場合に備え、各変数はインスタンス毎にクリア
		//
		cacheLinkCert_Dn.clear();
		// Both caches are refilled below, first from the two anchors' directory entries and then
		// by makePath. getCrlIssuerCert reads them during every CRL check of this call.
		cacheLinkCert_LinkCert.clear();

		//
		// ポート番号設定
		//
		Port = wrapper.Port;

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 証明書検証(GPKI対応)処理開始");
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) Loaded Certificate ["+argCert.getSubjectDN().toString()+"]");

		//
		// LDAP に接続
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) LDAPサーバ：["+wrapper.ServerName+"]に、ポート番号：["+wrapper.Port+"]で接続");
		// The LDAPDirectory's context is replaced below by the one configured here, so every
		// lookup in this call goes through that context with referrals set to throw.
		LDAPDirectory ldap = new LDAPDirectory(wrapper.ServerName, wrapper.Port, "", "");

		Hashtable environment = new Hashtable(5, 0.75F);
		// The table is new, so simple authentication is always set. No principal or credentials
		// are put in it.
		if (!environment.containsKey(Context.SECURITY_AUTHENTICATION))
		{
			environment.put(Context.SECURITY_AUTHENTICATION, "simple");
		}
		environment.put(Context.PROVIDER_URL, wrapper.ServerName + ":" + wrapper.Port);
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		environment.put("java.naming.ldap.version", "3");
		DirContext existdnCtx = new InitialDirContext(environment);

		//
		// existdnCtxの設定
		//
		existdnCtx.addToEnvironment(Context.REFERRAL, "throw");
		// With referral mode throw, the directory raises ReferralException instead of following
		// referrals; LdapConnect relies on this to learn the referred host.
		ldap.setDirContext(existdnCtx);

		//
		// 検証者EE証明書を引数からチェーンを作成
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者側トラストアンカーの取得とチェーン作成");
		// wrapper.EECert, the verifier's own certificate, must be set before this call, or
		// validation stops here.
		if (wrapper.EECert == null) {
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者証明書が存在しません");
			throw new CertificateException();
		}

		JCRYPTO_X509Certificate verifyEE = null;

		// The cast below requires EECert to already be the library's certificate class; a
		// ClassCastException is reported as an invalid verifier certificate.
		try {
			//
			// 検証者EE証明書のキャスト
			//
			verifyEE = (JCRYPTO_X509Certificate) wrapper.EECert;

		} catch (Exception e) {
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) " + e.getMessage());
			wrapper.log_i_write("検証者証明書が不正です");
			throw new CertificateException();
		}

		//
		// 検証者EE証明書のバージョン確認
		//
		JCRYPTO_X509Certificate ee = new JCRYPTO_X509Certificate(verifyEE.toDER());

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者EE証明書(主体者名)[" + ee.getSubjectDN().toString() + "]");

		// The climb adds each certificate and asks getCa for its issuer until a self-signed
		// certificate turns up. A null from getCa means the directory has no matching issuer, and
		// validation ends with FileNotFoundException.
		if(ee.getVersion() == 3){
			//
			// 再帰的に上位証明書を取得してチェーンを作成(上位方向)
			//
			do {
				Chain.addCertificate(ee);

				ee = getCa(ldap, ee);
				if (ee == null)
				{
					throw new java.io.FileNotFoundException();
				}
			} while (!ee.isSelfSigned());

			// The self-signed anchor is added last, so Chain reads end entity first and anchor
			// last. The anchor's DN and key identifier become the verifier's trust values.
			Chain.addCertificate(ee);

			vTrustSubDN = ee.getSubjectDN().toString();
			vTrustSubKeyID = ee.getSubjectKeyIdentifier().getKeyIdentifier();

		}else{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 証明書バージョンが違います");
			wrapper.log_i_write("検証者証明書バージョンが違います");
			throw new CertificateException();
		}

		//
		// 検証者Eeのトラストアンカーを取得
		//
		byte[] vTrustEeVKeyID;
		AuthorityKeyIdentifier AuthKeyID;
		// vTrustEeVKeyID is the anchor's authority key identifier, or its subject key identifier
		// when it has none. It is compared with the signer side's value to tell one shared anchor
		// from a renewed one.
		AuthKeyID = ee.getAuthorityKeyIdentifier();
		try {
			if (AuthKeyID == null) {
				vTrustEeVKeyID = vTrustSubKeyID;
			} else {
				vTrustEeVKeyID = AuthKeyID.getKeyIdentifier();
			}
		} catch (RuntimeException e) {
			wrapper.log_write("----wrapperlib.java selectCa() 検証者トラストアンカーの機関鍵識別子が不正です");
			wrapper.log_i_write("検証者トラストアンカーの機関鍵識別子が不正です");
			throw new CertificateException();
		}

			//
			// CAを取得
			//
			try{
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者側トラスト(自己署名証明書)の対象キーが更新中か判断する");
				// Reads every cACertificate value stored at the anchor's DN. From these,
				// cacheLinkCerts keeps the ones whose subject and issuer are both that DN.
				temp = LdapConnect(ldap, ee.getSubjectDN().toString(), "cACertificate");
			} catch (NameNotFoundException ee2) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate属性, " + ee.getSubjectDN().toString() + "]が存在しません");
				wrapper.log_i_write("指定のDN[cACertificate属性, " + ee.getSubjectDN().toString() + "]が存在しません");

				throw new java.io.FileNotFoundException();
			}

			if (temp == null) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
				wrapper.log_i_write("CA証明書が存在しません");

				throw new java.io.FileNotFoundException();
			 }

		 	//
		 	// LDAPから取得した証明書のチェーン作成
		 	//
		 	ee.getSubjectKeyIdentifier();

		 	// All such self-issued certificates, self-signed ones included, are cached under the
		 	// anchor's DN so that getCrlIssuerCert can find whichever of them holds the key that
		 	// signed a CRL.
		 	cacheLinkCerts((java.util.Vector)temp, vTrustSubDN, cacheLinkCert_Dn, cacheLinkCert_LinkCert, true);

		 	linkCerts = null;

		//
		// 自己署名証明書の取得とチェーンの作成(署名者)
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者側トラストアンカーの取得とチェーン作成");

		// ee is reused for the signer side; the verifier's anchor stays available as the last
		// entry of Chain.
		ee = null;

		//
		// 署名者証明書を引数からチェーンを作成
		//
			try {
				//
				// 署名者証明書のキャスト
				//
				ee = JCRYPTO_X509Certificate.cast(argCert);

			} catch (Exception e) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) " + e.getMessage());
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) " + e.toString());
				wrapper.log_i_write("署名者証明書が不正です");

				throw new CertificateException();
			}

			//
			// 署名者EE証明書のバージョン確認
			//
			ee = new JCRYPTO_X509Certificate(ee.toDER());

			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者EE証明書(主体者名)[" + ee.getSubjectDN().toString() + "]");

			// Same climb as for the verifier, filling SignerChain from the signer's certificate up
			// to its self-signed anchor, whose DN and key identifier makePath later looks for.
			if(ee.getVersion() == 3){
				//
				// 再帰的に上位証明書を取得してチェーンを作成(上位方向)
				//
				do {
					SignerChain.addCertificate(ee);

					ee = getCa(ldap, ee);
					if (ee == null)
					{
						throw new java.io.FileNotFoundException();
					}
				} while (!ee.isSelfSigned());

				SignerChain.addCertificate(ee);

				sTrustSubDN = ee.getSubjectDN().toString();
				sTrustSubKeyID = ee.getSubjectKeyIdentifier().getKeyIdentifier();

			}else{
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 証明書バージョンが違います");
				wrapper.log_i_write("署名者証明書バージョンが違います");
				throw new CertificateException();
			}

			//
			// 署名者Eeのトラストアンカーを取得
			//
			byte[] vTrustEeSKeyID;
			// vTrustEeSKeyID follows the same rule as the verifier's value. In the renewed-anchor
			// case it is the key that getGenerationLink must reach.
			AuthKeyID = ee.getAuthorityKeyIdentifier();
			try {
				if (AuthKeyID == null) {
					vTrustEeSKeyID = sTrustSubKeyID;
				} else {
					vTrustEeSKeyID = AuthKeyID.getKeyIdentifier();
				}
			} catch (RuntimeException e) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者トラストアンカーの機関鍵識別子が不正です");
				wrapper.log_i_write("署名者トラストアンカーの機関鍵識別子が不正です");

				throw new CertificateException();
			}

			//
			// CAを取得
			//
			try{
					temp = LdapConnect(ldap, ee.getSubjectDN().toString(), "cACertificate");
			} catch (NameNotFoundException ee2) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate, " + ee.getSubjectDN().toString() + "]が存在しません");
				wrapper.log_i_write("指定のDN[cACertificate, " + ee.getSubjectDN().toString() + "]が存在しません");
				throw new java.io.FileNotFoundException();
			}

			if (temp == null) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
				wrapper.log_i_write("CA証明書が存在しません");
				throw new java.io.FileNotFoundException();
			 }

		 	//
		 	// LDAPから取得した証明書のチェーン作成
		 	//
		 	ee.getSubjectKeyIdentifier();
		 	// With deluxe false, linkCert receives at most one list: the certificates at the
		 	// signer anchor's DN that are self-issued but not self-signed, i.e. the key-rollover
		 	// links. makePath searches that list for a path into the signer anchor's key.
		 	Vector linkCert = new Vector();
		 	cacheLinkCerts((java.util.Vector)temp, sTrustSubDN, null, linkCert, false);
		 	if (linkCert.size() == 0) {
		 		// Clearing keeps a list from an earlier call from being searched; otherwise
		 		// STrustLinkCerts is replaced by the new list object.
		 		STrustLinkCerts.clear();
		 	} else {
		 		STrustLinkCerts = (Vector)linkCert.get(0);
		 	}

		 	// The same values are cached again with self-signed certificates kept, so CRL issuer
		 	// lookups can find the signer's anchors.
		 	cacheLinkCerts((java.util.Vector)temp, sTrustSubDN, cacheLinkCert_Dn, cacheLinkCert_LinkCert, true);

		 	linkCerts = null;

		//
		// 検証者側チェーンの検証
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者側チェーンの検証");

		// certs[max-1] is taken as the verifier's anchor and each certs[i+1] as the issuer of
		// certs[i], following the order in which the climb added them.
		JCRYPTO_X509Certificate[] certs = Chain.getCertificates();

		int max = certs.length;

		// Walks from the anchor down to the verifier's end entity. The anchor is checked against
		// itself; every other certificate gets chkCa and a CRL from getCrl for its issuer. A
		// revoked or invalid verifier chain therefore stops validation before any path is built.
		for (int i = (max-1); i >= 0; --i) {
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証対象:[" + certs[i].getSubjectDN().toString() + "]");
			if((i+1) == max){
				//
				// トラストアンカーは循環無しCA
				//
				chkCa(certs[i], certs[i]);
				if (!chkCrl(getCrl(ldap, certs[i], certs[i]), certs[i], certs[i])) {
					return false;
				}
			}else {
				chkCa(certs[i+1], certs[i]);
				if (!chkCrl(getCrl(ldap, certs[i+1], certs[i]), certs[i+1], certs[i])) {
					return false;
				}
			}
		}

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーから署名者側トラストアンカーまでパス構築");
		wrapper.log_i_write("パス構築を行ないます");

		//
		// 自己署名証明書が同じ場合
		//
		int pathCount;
		int linkCount = 0;

		// Three cases choose the bridge between the two anchors: the anchors are identical; they
		// share a DN but hold different keys; or their DNs differ and must be joined through cross
		// certificates.
		if (vTrustSubDN.equals(sTrustSubDN)) {
			// The anchors count as the same only when both their subject key identifiers and the
			// authority key values taken above match; then no bridge is needed.
			if (Utils.cmpByteArrays(vTrustSubKeyID, sTrustSubKeyID) && Utils.cmpByteArrays(vTrustEeVKeyID, vTrustEeSKeyID)) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) トラストアンカーが同一です");
				wrapper.log_i_write("トラストアンカーが同一です");
					// pathCount is raised by one so the copy loop below, which starts at
					// pathCount-2, also takes the signer's anchor. Example: SignerChain [EE, CA,
					// anchor] gives pathCount 4, count 3 and the path anchor, CA, EE.
					pathCount = SignerChain.getNumberOfCerts();
					pathCount++;
					linkCount = 0;
				}else {
					try{
						//
						// 自己署名証明書が同じ場合でリンク証明書の確認
						//
						wrapper.log_write("----wrapperlib.java verifyCert(argCert) トラストアンカーが同一です(鍵更新中か確認)");
						// Same DN with different keys: the rollover link certificates stored at
						// that DN are searched for a chain from the verifier anchor's key to the
						// key named by vTrustEeSKeyID.
						temp = LdapConnect(ldap, vTrustSubDN , "cACertificate");
					} catch (NameNotFoundException ee2) {
						wrapper.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate, " + vTrustSubDN + "]が存在しません");
						wrapper.log_i_write("指定のDN[cACertificate, " + vTrustSubDN + "]が存在しません");

						throw new java.io.FileNotFoundException();
					}

					if (temp == null) {
						wrapper.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
						wrapper.log_i_write("CA証明書が存在しません");

						throw new java.io.FileNotFoundException();
					 }

				 	//
				 	// LDAPから取得した証明書のチェーン作成
				 	//
				 	wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストと署名者トラストを繋ぐリンク証明書が存在するか判断");
				 	wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーの所有者鍵識別子: "+ Utils.toByteString(vTrustSubKeyID));
					wrapper.log_i_write("検証者トラストアンカーの所有者鍵識別子: "+ Utils.toByteString(vTrustSubKeyID));

					wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者トラストアンカーの機関鍵識別子: "+ Utils.toByteString(vTrustEeSKeyID));
					wrapper.log_i_write("署名者トラストアンカーの機関鍵識別子: "+ Utils.toByteString(vTrustEeSKeyID));

					wrapper.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索を始めます");

					java.util.Vector verifyLinkCert = new java.util.Vector();
						try{
					 	 	// The verifier's anchor starts the bridge, so linkCount counts it
					 	 	// together with the links that are found.
					 	 	verifyPathCert.addElement(certs[max - 1]);

							verifyLinkCert.clear();

					 	 	// getGenerationLink fills verifyLinkCert in order, from the link
					 	 	// signed by the verifier's key to the one whose subject key is the
					 	 	// target. If none is found, the anchor is taken off again and
					 	 	// validation fails.
					 	 	if(!getGenerationLink(vTrustSubDN, vTrustSubKeyID, vTrustEeSKeyID, (java.util.Vector)temp, null, verifyLinkCert)){
					 	 		verifyPathCert.removeElement(certs[max - 1]);

					 	 		wrapper.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索が見つかりませんでした");
					 	 		wrapper.log_i_write("Link証明書の検索で見つかりませんでした");

					 	 		throw new CertificateException();
					 			}else {
					 				wrapper.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索が見つかりました");
					 	 		for (int i=0; i<verifyLinkCert.size(); i++) {
					 	 			verifyPathCert.addElement(verifyLinkCert.get(i));
					 	 		}
					 			}
				 	 	}catch (RuntimeException lee2) {
				 			wrapper.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索でエラーが発生しました");
				 			wrapper.log_i_write("Link証明書の検索で例外エラーが発生しました");
					 		throw new CertificateException();
				 	 	}

					// linkCount counts the anchor plus the links. Example: one link and
					// SignerChain [EE, CA, anchor] give linkCount 2, pathCount 3, count 4 and the
					// path verifier anchor, link, CA, EE. The signer's own anchor is left out
					// because the last link already certifies its key.
					linkCount = verifyPathCert.size();

					if(linkCount == 0){
						wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストと署名者トラストを繋ぐリンク証明書が存在しない");

						wrapper.log_i_write("リンク証明書が存在しません");
					 	throw new java.io.FileNotFoundException();
					}
					pathCount = SignerChain.getNumberOfCerts();
				}
		}else {
			// FlagTrust is cleared so that only a success inside makePath can set it. The
			// verifier's anchor seeds the path, and makePath appends cross and link certificates
			// after it.
			FlagTrust = false;

			verifyPathCert.addElement(certs[max - 1]);
			// makePath's return value is not used here; whether the signer anchor was reached is
			// read from FlagTrust.
			makePath(ldap, certs[max - 1], verifyPathCert);
			if(!FlagTrust){
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者のトラストアンカーまで辿り着けなかった");
				throw new java.io.FileNotFoundException();
			}
			// The cross certificate that matched the signer anchor's DN and key stands in for that
			// anchor, so the copy below again starts one below it, at pathCount-2.
			pathCount = SignerChain.getNumberOfCerts();
			linkCount = verifyPathCert.size();
		}

		//
		// 検証パス格納用の変数
		//
		int count = pathCount - 1 + linkCount;
		certs = SignerChain.getCertificates();
		CertificateChain verifyChain = new CertificateChain();
		// count is the bridge length plus the signer chain minus its anchor; it sizes this array
		// and sets the starting policy limits.
		JCRYPTO_X509Certificate[] verifyCert = new JCRYPTO_X509Certificate[count];

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証パス");
		wrapper.log_i_write("パス検証を行ないます");
	 	// The bridge entries fill the front of the array in their own order.
	 	for(int i=0; i<linkCount; i++) {
	 		verifyCert[i] = (JCRYPTO_X509Certificate)verifyPathCert.elementAt(i);
	 		wrapper.log_write("----["+i+"]発行者： ["+verifyCert[i].getIssuerDN().toString()+"]");
	 		wrapper.log_write("----["+i+"]主体者： ["+verifyCert[i].getSubjectDN().toString()+"]");
	 		wrapper.log_i_write("----["+i+"]発行者： ["+verifyCert[i].getIssuerDN().toString()+"]");
	 		wrapper.log_i_write("----["+i+"]主体者： ["+verifyCert[i].getSubjectDN().toString()+"]");
	 	}

	 	int k = linkCount;

	 	// The signer chain is copied in reverse, from the certificate just below its anchor down
	 	// to the end entity, so the array reads trust anchor first and signer last.
	 	for (int j = (pathCount - 2); j >= 0; --j) {
	 		verifyCert[k] = certs[j];
	 		wrapper.log_write("----["+k+"]発行者： ["+verifyCert[k].getIssuerDN().toString()+"]");
	 		wrapper.log_write("----["+k+"]主体者： ["+verifyCert[k].getSubjectDN().toString()+"]");
	 		wrapper.log_i_write("----["+k+"]発行者： ["+verifyCert[k].getIssuerDN().toString()+"]");
	 		wrapper.log_i_write("----["+k+"]主体者： ["+verifyCert[k].getSubjectDN().toString()+"]");
	 		k++;
	 	}

	 	//
		// 証明パスの保存
		//
		int notSelfIssuedCount = 0;

	 	// notSelfIssuedCount counts the path entries whose issuer and subject DN strings differ.
	 	// The anchor and the link certificates have equal DNs and are not counted; chkPathLen uses
	 	// this total.
	 	for(int m=0; m<verifyCert.length; m++){
	 		verifyChain.addCertificate(verifyCert[m]);
	 		if(!verifyCert[m].getIssuerDN().toString().equals(verifyCert[m].getSubjectDN().toString()))notSelfIssuedCount++;
	 	}

	 	// The assembled path is written as a PKCS#7 bundle into LogDir\Info under the name Path
	 	// followed by yyMMdd_HHmmss and .p7c.
	 	byte[] ret = CertificateChain.getP7C(verifyChain);

	 	Date now = new Date();
	 	SimpleDateFormat MsgDateFormat = new SimpleDateFormat("yyMMdd'_'HHmmss");

	 	Utils.saveMessage(ret, wrapper.LogDir + "\\Info", "Path" + MsgDateFormat.format(now) + ".p7c");

	 	//
		// トラストアンカーから署名者・検証者EEまでの検証処理
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーから署名者EEまでの検証処理");

		// The initial policy set holds only wrapper.ReceivePolicy, and the valid set starts as
		// anyPolicy; PolicyControl narrows the valid set one certificate at a time.
		initPolicyID.clear();		//初期化(必ずすべてをクリアする)
		initPolicyID.addElement(wrapper.ReceivePolicy);		//受入政策をセットする

		for (int i=0; i<initPolicyID.size(); i++) {
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 受入ポリシ："+initPolicyID.elementAt(i).toString());
			wrapper.log_i_write("受入ポリシ："+initPolicyID.elementAt(i).toString());
		}

		expectedPolicyID.clear();
		//有効政策IDの整合性チェック
		expectedPolicyID.addElement("2.5.29.32.0");

		// Both limits start at count, past the last index, so requireExplicitPolicy and
		// inhibitPolicyMapping take effect only where SetPolicyLimit lowers them.
		intExplicit = count;
		intInhibit = count;

		int s = 0;

		// Index 0, the anchor, acts only as an issuer; every later certificate is checked against
		// the one before it.
		for (int i = 0; i < count;i++)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証対象["+i+"]:[" + verifyCert[i].getSubjectDN().toString() + "]");
			if (i != 0) {
				// Each step checks validity dates and the signature, then revocation, through a
				// CRL that getCrl finds from the certificate's distribution point or its issuer's
				// directory entry.
				chkCa(verifyCert[i - 1], verifyCert[i]);
				if (!chkCrl(getCrl(ldap, verifyCert[i - 1], verifyCert[i]), verifyCert[i - 1], verifyCert[i]))
				{
					return false;
				}
				//
				// Name Constraintsチェック（最終証明書のチェックは不要）
				//
				if (i != (count-1)) {
					// The name constraints of certificate i are applied to all certificates after
					// it; the last certificate has none to apply.
					if (!NameConstraints(verifyCert, i))
					{
						throw new CertificateException();
					}
				}
				// s counts the self-issued certificates met so far, links included. They are left
				// out of the path length limit, and chkPathLen adds s back to correct for their
				// positions.
				if(verifyCert[i].getIssuerDN().toString().equals(verifyCert[i].getSubjectDN().toString())){
					s++;							//自己発行証明書（リンク）
				} else if(i != (count-1)){		//最終証明書はパスできない
					// Example: path anchor, CA1 with pathLen 0, CA2, EE has notSelfIssuedCount 3.
					// At i 1 chkPathLen computes 3 - 2 + 0 = 1, which is above 0, so validation
					// fails.
					if (!chkPathLen(verifyCert[i], i, notSelfIssuedCount, s))
						throw new CertificateException();
				}
				// PolicyControl updates the shared valid-policy set and limits; false, which
				// includes an empty set, fails validation.
				if (!PolicyControl(verifyCert, i))
				{
					throw new CertificateException();
				}
			}
		}
		// The end entity's keyUsage, when present and critical, must allow bit 0 or bit 1, the
		// same rule the one-step verifyCert applies.
		KeyUsage keyuse =  (KeyUsage) verifyCert[(count - 1)].getExtension(OIDs.keyUsage);
		if ((keyuse != null) && (keyuse.isCritical()) && (!keyuse.getField(0)) && (!keyuse.getField(1)))
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者証明書の鍵使用:" + keyuse.toString());
			wrapper.log_i_write("署名者証明書の鍵使用:" + keyuse.toString());
			throw new CertificateException();
		}

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 証明書検証処理終了");

		return true;
	}

    /**
     * Depth-first search, under one DN, for a chain of rollover link certificates from the key
     * sarchAuthorityKeyId to the key linkCertAKI. Candidates come from the DER values in oDER
     * (empty ones skipped) or, when oDER is null, from the certificates in oObj. On success oChain
     * holds the chain in order. Example: link L with authority key K1 and subject key K2, searched
     * from K1 to K2, leaves oChain [L] and returns true.
     */
    private static boolean getGenerationLink(String subjectdn,byte[] sarchAuthorityKeyId,byte[] linkCertAKI,Vector oDER,Vector oObj,Vector oChain) throws JCRYPTOException, CertificateException
    {
        JCRYPTO_X509Certificate cert = null;
        AuthorityKeyIdentifier aki = null;
        SubjectKeyIdentifier ski = null; 
        byte[] aki_keyId = null;
            
        int certLen = 0;
        // oDER takes priority; oObj is read only when oDER is null.
        if( oDER == null ) { certLen = oObj.size(); }
        else { certLen = oDER.size(); }
		
        for(int i=0;i < certLen;i++){

	    	if( oDER == null) { cert = (JCRYPTO_X509Certificate) oObj.elementAt(i); }
		    else
		    {
			    byte[] workBuf = (byte[])oDER.elementAt(i);
			    if( workBuf.length == 0 ) { continue; } // 解析済み長さ０
			    else {
				    cert = new JCRYPTO_X509Certificate( (byte[])oDER.elementAt(i) ); }
		    }

            // 証明書バージョン確認
            if( cert.getVersion() != 3 ) {
                wrapper.log_write( "----wrapperlib.java getGenerationLink 証明書バージョンが違います" );
                wrapper.log_i_write( "CA証明書バージョンが違います" );
                // A non-v3 certificate anywhere in the list aborts the whole search, even if it
                // would never have matched.
                throw new CertificateException();
            }

            // 自己発行は除く
            if ( cert.isSelfSigned() == false ) {

                // 主体者名＜＝発行者名
                if ( ( cert.getSubjectDN().toString().equals(subjectdn) == true ) &&
                     ( cert.getIssuerDN().toString().equals(subjectdn) == true ) ) {

                    // Only certificates that are self-issued (subject and issuer both equal to
                    // subjectdn) but not self-signed are followed; each of them carries one key of
                    // that DN to another.
                    ski = cert.getSubjectKeyIdentifier();
                    aki = cert.getAuthorityKeyIdentifier();

                    // A link without an authority key identifier is refused, since the search
                    // follows those identifiers.
                    try {
                        // 取得CAの機関鍵識別子を保持
                        if(aki != null) {
                            aki_keyId = aki.getKeyIdentifier();
                        }
                        else {
                            wrapper.log_write( "----wrapperlib.java getGenerationLink 取得CAの機関鍵識別子が不正です" );
                            wrapper.log_i_write( "取得CAの機関鍵識別子が不正です" );
                            throw new CertificateException();
                        }
                    }
                    catch (RuntimeException e) {
                        wrapper.log_write( "----wrapperlib.java getGenerationLink 取得CAの機関鍵識別子が不正です" );
                        wrapper.log_i_write( "取得CAの機関鍵識別子が不正です" );
                        throw new CertificateException();
                    }

                    //検索CAの機関鍵識別子＝＝取得CAの主体者鍵識別子
                    if( Utils.cmpByteArrays( sarchAuthorityKeyId, aki_keyId ) == true ) {

                        // bFind marks a candidate that would repeat a link already in oChain: same
                        // DN pair and either the same subject key or the same authority key.
                        // Skipping it stops the recursion from cycling between keys.
                        boolean bFind = false;
                        
                        for(int j = 0;j < oChain.size();j++)
                        {
                            // 既存証明書の場合
                            // 同じ証明書は加えない
                            JCRYPTO_X509Certificate objcert = (JCRYPTO_X509Certificate) oChain.get(j);
                            
                            // 主体者名＜＝発行者名
                            if ( ( cert.getSubjectDN().toString().equals(objcert.getSubjectDN().toString()) == true ) &&
                                 ( cert.getIssuerDN().toString().equals(objcert.getIssuerDN().toString()) == true ) ) {

                                SubjectKeyIdentifier obj_ski = objcert.getSubjectKeyIdentifier();
                                AuthorityKeyIdentifier obj_aki = objcert.getAuthorityKeyIdentifier();
                                byte[] obj_aki_keyId = null;
                                    
                                try {
                                    // 取得CAの機関鍵識別子を保持
                                    if( obj_aki != null )
                                        obj_aki_keyId = obj_aki.getKeyIdentifier();
                                    else{
                                        // A self-signed chain member without an authority key
                                        // identifier is compared by its subject key instead.
                                        if( objcert.isSelfSigned() == true )
                                            obj_aki_keyId = obj_ski.getKeyIdentifier();
                                        else {
                                            wrapper.log_write( "----wrapperlib.java getGenerationLink 取得CAの機関鍵識別子が不正です" );
                                            wrapper.log_i_write( "取得CAの機関鍵識別子が不正です" );
                                            throw new CertificateException();
                                        }
                                    }
                                }
                                catch (RuntimeException e) {
                                    wrapper.log_write( "----wrapperlib.java getGenerationLink 取得CAの機関鍵識別子が不正です" );
                                    wrapper.log_i_write( "取得CAの機関鍵識別子が不正です" );
                                    throw new CertificateException();
                                }
                                    
                                // 検索CAマッチ
                                // ・取得CA機関識別子＝既存CA主体者識別子
                                // ・既存CA機関識別子＝検索CA機関識別子
                                // どちらかを満たす既存CAの場合は加えない
                                if( Utils.cmpByteArrays(obj_ski.getKeyIdentifier(),ski.getKeyIdentifier()) == true ||
                                    Utils.cmpByteArrays(obj_aki_keyId, aki_keyId) == true){

                                    bFind = true;
                                    break;
                                }
                            }
                        }

                        // 重複なし
                        if( bFind == false ){

                            // リンク連結判定(リンク用AKIと一致の場合連結完了)
                            if( Utils.cmpByteArrays( linkCertAKI, ski.getKeyIdentifier() ) == true ){
                                // The candidate's subject key equals the target key, so the chain
                                // is complete with this certificate last.
                                wrapper.log_write( "----wrapperlib.java getGenerationLink LinkConnect Success" );
                                wrapper.log_write( "----wrapperlib.java getGenerationLink LINKCert AKI: " + Utils.toByteString(linkCertAKI) + " （発行日 " +
                                           getYmdhmsString(cert.getNotBeforeCalendar()) + "）" );
                                oChain.addElement( cert );
                                return true;
                            }
                            else {
                                // Otherwise the candidate is kept for now and the search continues
                                // from its subject key. If that fails it is removed, so oChain
                                // only ever holds a connected chain.
                                oChain.addElement( cert );

                                boolean bRet = getGenerationLink( subjectdn, ski.getKeyIdentifier(),linkCertAKI,oDER,oObj,oChain );
                                if( bRet == true ) {
                                    wrapper.log_write( "----wrapperlib.java getGenerationLink LinkCert SKI: " + Utils.toByteString(ski.getKeyIdentifier()) + " （発行日 " +
                                               getYmdhmsString(cert.getNotBeforeCalendar()) + "）" );
                                    return true;
                                }
                                else {
                                    oChain.removeElement( cert );
                                }
                            }
                        }
                    }
                }
            }
        }
		
        // No candidate starting at this key leads to the target, and oChain is as it was when this
        // call began.
        return false;
    }
    
    /**
     * Collects, from DER values, every v3 certificate whose subject and issuer DN both equal
     * subjectdn, keeping self-signed ones only when deluxe is true. A non-empty result is appended
     * to oCA_cert as one Vector, and subjectdn to oCA_name when that is given, so the two caches
     * stay index-aligned for getCrlIssuerCert.
     */
    private static void cacheLinkCerts(Vector oDER,String subjectdn,Vector oCA_name,Vector oCA_cert,boolean deluxe) throws ASN1Exception, CoderException, CertificateException {

    	// キャッシュ取得用引数
    	// 1. 証明書のDER配列
    	// 2. 取得CAの名前（String型）
    	// 3. 取得CA名前を保持する配列（非必須パラメータ）
    	// 4. キャッシュされた取得CAを保持する配列
    	// 5. true: 自己発行証明書を除かない
    	//    false: 自己発行証明書を除く

    	Vector link_cert = new Vector();
    	
        JCRYPTO_X509Certificate objCert = null;
        
        wrapper.log_write( "----wrapperlib.java cacheLinkCerts リンク証明書リストの取得" );

        for (int i = 0; i < oDER.size(); i++) {

            if (((byte[])oDER.elementAt(i)).length == 0)
            {
                // 解析済み長さ０
                continue;
            }
            else {
                objCert = new JCRYPTO_X509Certificate( (byte[])oDER.elementAt(i) );

                // 証明書バージョン確認
                if( objCert.getVersion() != 3 ) {
                    // Any non-v3 value at the DN aborts caching with CertificateException.
                    wrapper.log_write( "----wrapperlib.java cacheLinkCerts 証明書バージョンが違います" );
                    wrapper.log_i_write( "CA証明書バージョンが違います" );
                    throw new CertificateException();
                }
            	
            	// 主体者名＜＝発行者名
                if ( ( objCert.getSubjectDN().toString().equals(subjectdn) == true ) &&
                     ( objCert.getIssuerDN().toString().equals(subjectdn) == true ) ) {

                    // 自己発行は除く
                    if( ( deluxe == true ) || ( objCert.isSelfSigned() == false ) ) {
                        link_cert.addElement( objCert );
                    }
                }
            }
        }
        
        wrapper.log_write( "----wrapperlib.java cacheLinkCerts 取得数：" + link_cert.size() );
        // An empty result adds nothing to either list. The same DN can be added more than once
        // across calls; getCrlIssuerCert uses the first entry it finds.
        if( link_cert.size() != 0 ) {
        	if( oCA_name != null ) {
                oCA_name.addElement( subjectdn );
        	}
            oCA_cert.addElement( link_cert );
        }
    }

    /**
     * Decides whether ca_cert issued cert. cert's issuer DN must equal ca_cert's subject DN, and
     * cert's authority key identifier (its own subject key when it is self-signed without one)
     * must equal ca_cert's subject key identifier. An authorityCertIssuer name must also match,
     * while serial numbers are only logged. When oSelfSign holds any v3 self-signed value, a match
     * that is not itself self-signed is refused.
     */
    private static boolean selectCa(JCRYPTO_X509Certificate cert,JCRYPTO_X509Certificate ca_cert,Vector oSelfSign) throws JCRYPTOException, CertificateException{
        AuthorityKeyIdentifier  aki = null;
        SubjectKeyIdentifier    skifier = null;
        byte[]                  aki_keyid;

        wrapper.log_write( "----wrapperlib.java selectCa() 開始" );

        // 発行者の主体者鍵識別子
        skifier = ca_cert.getSubjectKeyIdentifier();
        // An issuer candidate without a subject key identifier is an error, not a non-match.
        if( skifier == null ) {
            wrapper.log_write( "----wrapperlib.java selectCa() 発行者の所有者鍵識別子が存在しません" );
            wrapper.log_i_write( "発行者の所有者鍵識別子が存在しません" );
            throw new CertificateException();
        }

        aki = cert.getAuthorityKeyIdentifier();
        try {
            // 被発行者の機関鍵識別子を保持
            if( aki != null ) {
                aki_keyid = aki.getKeyIdentifier();
            }
            else {
                // Only a self-signed certificate may lack the authority key identifier; a
                // RuntimeException while reading, such as a missing subject key identifier, also
                // becomes CertificateException.
                if( cert.isSelfSigned() == true )
                    aki_keyid = cert.getSubjectKeyIdentifier().getKeyIdentifier();
                else {
                    wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子が不正です" );
                    wrapper.log_i_write( "被発行者の機関鍵識別子が不正です" );
                    throw new CertificateException();
                }
            }
        }
        catch (RuntimeException e) {
            wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子が不正です" );
            wrapper.log_i_write( "被発行者の機関鍵識別子が不正です" );
            throw new CertificateException();
        }

        wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の発行者名: " + cert.getIssuerDN().toString() );
        wrapper.log_write( "----wrapperlib.java selectCa() 発行者の主体者名  : " + ca_cert.getSubjectDN().toString() );
        wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子: " + Utils.toByteString(aki_keyid) );
        wrapper.log_write( "----wrapperlib.java selectCa() 発行者の所有者鍵識別子: " + Utils.toByteString(skifier.getKeyIdentifier()) );

        // 発行者名＜＝主体者名 かつ 被発行機関鍵識別子＝発行者主体者鍵識別子
        if( cert.getIssuerDN().equals(ca_cert.getSubjectDN()) == true &&
            Utils.cmpByteArrays(aki_keyid, skifier.getKeyIdentifier()) == true )
        {
            // 検索対象CAにaki,aki.getCertIssuer()有りの場合
            // 機関鍵識別子の機関情報＝発行者主体者名
            if( aki != null ) {
                GeneralNames general = aki.getCertIssuer();
                if (general != null) {
                    // Only the first directory name is compared, using its string form against the
                    // string of ca_cert's subject DN.
                    Name[] name = general.getDirectoryNames();    // 1つのみ対応

                    wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子(発行者名): " + name[0].getName() );
                    if (name[0].getName().equals(ca_cert.getSubjectDN().toString()) != true) {
                        return false;
                    }
                }
            }

            // The serial numbers on both sides are logged but never compared.
            if( aki != null && aki.getCertSerialNumber() != null ) {
                // 被発行者の機関鍵識別子のシリアルNO
                BigInteger val = mpa_num.convertToBigInteger(aki.getCertSerialNumber());
                wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子(シリアルNO): " + Utils.toByteString(val.toByteArray()) );
                // 発行者CAのシリアルNO
                BigInteger val2 = ca_cert.getSerialNumber();
                    
                wrapper.log_write( "----wrapperlib.java selectCa() 発行者のシリアルNO  : " + Utils.toByteString(val2.toByteArray()) );
            }
            
            if( oSelfSign != null ) {
                boolean bSelf = false;
                // 自己発行証明書がある場合に検証する
                for( int i=0;i<oSelfSign.size();i++ ) {
                	// Every value is parsed. Non-v3 and non-self-signed entries are ignored, and a
                	// single v3 self-signed one is enough to set bSelf.
                	JCRYPTO_X509Certificate objSign = new JCRYPTO_X509Certificate( (byte[])oSelfSign.elementAt(i));
                	if( objSign.getVersion() != 3 )
                	{
                		continue;    // バージョン3でない
                	}
                	if( objSign.isSelfSigned() == false ){
                		continue;    // 自己発行ではない
                	}
                	else {
                		bSelf = true;
                	}
                }
                if( bSelf == true ){

                	if( ca_cert.isSelfSigned() == false )
                	{
                        // NGにする
                        wrapper.log_write( "----wrapperlib.java selectCa() NG" );
                        return false;
                	}
                }
            }
                
            // 成功
            wrapper.log_write( "----wrapperlib.java selectCa() OK" );
            return true;
        }
            
        return false;
    }

    /**
     * Decides whether the CRL was issued by cert, or by the cached self-signed certificate that
     * getCrlIssuerCert picks for the CRL's key. The match rules follow selectCa, but missing
     * extensions or identifiers throw instead of returning false.
     */
    private static boolean selectCrl(JCRYPTO_X509CRL crl,JCRYPTO_X509Certificate cert) throws JCRYPTOException, CertificateException, CRLException{
        AuthorityKeyIdentifier  aki = null;
        SubjectKeyIdentifier    ski = null;
        JCRYPTO_X509Extensions  dx509v2;
        JCRYPTO_X509Certificate ca_cert = null;

        wrapper.log_write( "----wrapperlib.java selectCrl() 開始" );

        // During key rollover the cache can return another anchor of the same DN instead of cert;
        // with empty caches, as in the one-step verifyCert, cert itself is used.
        ca_cert = getCrlIssuerCert( crl,cert );
        
        // 発行者の主体者鍵識別子
        ski = ca_cert.getSubjectKeyIdentifier();
        if( ski == null ) {
            wrapper.log_write( "----wrapperlib.java selectCrl() 発行者の所有者鍵識別子が存在しません" );
            wrapper.log_i_write( "発行者の所有者鍵識別子が存在しません" );
            throw new CertificateException();
        }

        // 失効リストの拡張データ
        dx509v2 = crl.getCRLExtensions();
        // CRLs without extensions, or without an authority key identifier, are refused outright
        // because matching depends on that identifier.
        if( dx509v2 == null ) {
            wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの拡張データが存在しません" );
            wrapper.log_i_write( "失効リストの拡張データが存在しません" );
            throw new CRLException();
        }

        // 失効リストの機関鍵識別子
        aki = (AuthorityKeyIdentifier)dx509v2.getExtension( OIDs.authorityKeyIdentifier );
        if( aki == null ) {
            wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの機関鍵識別子が存在しません" );
            wrapper.log_i_write( "失効リストの機関鍵識別子が存在しません" );
            throw new CRLException();
        }

        wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの発行者名: " + crl.getIssuerDN().toString() );
        wrapper.log_write( "----wrapperlib.java selectCrl() 発行者の主体者名  : " + ca_cert.getSubjectDN().toString() );
        wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの機関鍵識別子: " + Utils.toByteString(aki.getKeyIdentifier()) );
        wrapper.log_write( "----wrapperlib.java selectCrl() 発行者の所有者鍵識別子: " + Utils.toByteString(ski.getKeyIdentifier()) );

        // 発行者名＜＝主体者名 and 失効リスト機関鍵識別子＝発行者主体者鍵識別子
        if( crl.getIssuerDN().equals(ca_cert.getSubjectDN()) == true &&
            Utils.cmpByteArrays(aki.getKeyIdentifier(), ski.getKeyIdentifier()) == true )
        {
            // 検索対象CAにaki,aki.getCertIssuer()有りの場合
            // 機関鍵識別子の機関情報＝発行者主体者名
            GeneralNames general = aki.getCertIssuer();
            if (general != null) {
                Name[] name = general.getDirectoryNames();    // 1つのみ対応

                wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの機関鍵識別子(発行者名): " + name[0].getName() );

                if (name[0].getName().equals(ca_cert.getSubjectDN().toString()) != true) {
                    return false;
                }
            }

            if( aki.getCertSerialNumber() != null ) {
                // 失効リストの機関鍵識別子のシリアルNO
                BigInteger val = mpa_num.convertToBigInteger(aki.getCertSerialNumber());
                wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの機関鍵識別子(シリアルNO): " + Utils.toByteString(val.toByteArray()) );

                BigInteger val2 = ca_cert.getSerialNumber();
                wrapper.log_write( "----wrapperlib.java selectCrl() 発行者のシリアルNO  : " + Utils.toByteString(val2.toByteArray()) );
            }

            return true;
        }
        return false;
    }

  /**
   * A basicConstraints with CA false rejects the issuer, critical or not; keyUsage rejects it only
   * when critical. An absent extension passes.
   */
  static private void chkCa(JCRYPTO_X509Certificate ca,
                            JCRYPTO_X509Certificate cert)
                             throws CertificateException ,
                             NoSuchAlgorithmException, InvalidKeyException ,
                             NoSuchProviderException , SignatureException ,
                             CertificateExpiredException ,
                             CertificateNotYetValidException {

    // checkValidity runs on cert, not on ca, so chkCa(ca, ca) is how an anchor's own dates get
    // checked.
    wrapper.log_write("----wrapperlib.java chkCa() 開始");

    // ****************************************
    //  ＣＡ証明書の妥当性検証
    // ****************************************
    cert.checkValidity();  // 有効期限チェック

    // 基本制約
    BasicConstraints bcons = (BasicConstraints)ca.getExtension(OIDs.basicConstraints);
    if ((bcons != null) &&
        (bcons.getCA() != true)) {
        // CA証明書ではありません
        // ログ設定  デバッグログ
        wrapper.log_write("----wrapperlib.java chkCa() CA証明書ではありません");
        // ログ設定  システムログ
        wrapper.log_i_write("CA証明書ではありません");
        throw new CertificateException();
    }
    // 鍵利用 (5: 証明書署名)
    KeyUsage kused = (KeyUsage)ca.getExtension(OIDs.keyUsage);
    if (kused != null && kused.isCritical() == true) {
      if (!kused.getField(5)) {
        // 証明書署名用ではありません
        // ログ設定  デバッグログ
        wrapper.log_write("----wrapperlib.java chkCa() 証明書署名用ではありません");
        // ログ設定  システムログ
        wrapper.log_i_write("証明書署名用ではありません");
        throw new CertificateException();
      }
    }

    // ＣＡ証明書のパブリックキーにて、証明書の電子署名を確認
    cert.verify( ca.getPublicKey() );

}
/**
 * Returns true or throws. A mismatched issuer, a delta CRL, a time outside the update window or an
 * unsuitable keyUsage throw CertificateException or CRLException; a bad signature throws from
 * verify; a revoked certificate throws EbEncryptionCRLException after its details are logged.
 */
private static boolean chkCrl(JCRYPTO_X509CRL crl, JCRYPTO_X509Certificate ca, JCRYPTO_X509Certificate cert)
			throws CertificateException, JCRYPTOException, CRLException, ExtensionsException
		   ,NoSuchAlgorithmException, InvalidKeyException,NoSuchProviderException, SignatureException {
    wrapper.log_write("----wrapperlib.java chkCrl() 開始");

    // The CRL signature is checked with the key that getCrlIssuerCert picks, which can be a
    // cached, rolled-over self-signed anchor rather than ca; ca is not used otherwise.
    JCRYPTO_X509Certificate crlIssuerCert = getCrlIssuerCert(crl,ca);

    // ****************************************
    //  失効リストの妥当性検証
    // ****************************************
    JCRYPTO_X509Extensions crlExten = crl.getCRLExtensions();

    // 失効リスト発行者と証明書発行者の整合性確認
    if (!(cert.getIssuerDN().equals(crl.getIssuerDN()))) {
        // 失効リスト発行者と証明書発行者が異なります
        wrapper.log_write("----wrapperlib.java chkCrl() 失効リスト発行者: " + crl.getIssuerDN().toString() + " 証明書発行者: " + cert.getIssuerDN().toString());
        wrapper.log_i_write("失効リスト発行者: " + crl.getIssuerDN().toString() + " 証明書発行者: " + cert.getIssuerDN().toString());

        throw new CertificateException();
    }

    // CRLの種類(差分ではないか？？)
    DeltaCRLIndicator dci = (DeltaCRLIndicator)crlExten.getExtension(OIDs.deltaCRLIndicator);
    // Only complete CRLs are accepted; a delta CRL indicator ends the check.
    if (dci != null) {
        // 差分CRLには対応していません
        wrapper.log_write("----wrapperlib.java chkCrl() 差分CRLには対応していません");
        wrapper.log_i_write("差分CRLには対応していません");
        throw new CRLException();

    }

    // 発行時間・次回発行時間の確認
    Date now = new Date();

    // Both bounds are strict, so a CRL is refused at the exact instant of thisUpdate or nextUpdate
    // as well as outside that window.
    if ((now.after(crl.getThisUpdate()) == true) &&
        (now.before(crl.getNextUpdate()) == true)) {

    } else {
        // 失効リストの発行日時・次回発行日時が検証時間外です
         wrapper.log_write("----wrapperlib.java chkCrl() 失効リストの発行日時・次回発行日時が検証時間外です");
        wrapper.log_i_write("失効リストの発行日時・次回発行日時が検証時間外です");

        throw new CRLException();
    }

    // 署名検証に使用する証明書の鍵利用をチェック (6: 失効リスト署名)
    KeyUsage kused2 = (KeyUsage)crlIssuerCert.getExtension(OIDs.keyUsage);

    // As in chkCa, the keyUsage bit is required only when the extension is critical.
    if (kused2 != null && kused2.isCritical() == true) {
      if (!kused2.getField(6)) {
        // 失効リスト署名用ではありません
        wrapper.log_write("----wrapperlib.java chkCrl() 失効リスト署名用ではありません");
        wrapper.log_i_write("失効リスト署名用ではありません");
        throw new CertificateException();

      }
    }

    // 失効リスト発行者証明書のパブリックキーにて、失効リストの電子署名を確認
    crl.verify( crlIssuerCert.getPublicKey() );

    // 失効しているかどうかのチェック
    if( crl.isRevoked(cert) ) {

        // 失効時のログ出力
        //発行者の識別名属性を取得
        java.security.Principal p = crl.getIssuerDN();
        wrapper.log_i_write("失効リストの発行者名：" + p.toString());

        // CRLシリアルを取得
        byte[] crlNumber = crl.getCRLNumber();
        // The CRL number is converted to a BigInteger only so it can be logged.
        BigInteger crlNumberValue = mpa_num.convertToBigInteger(crlNumber);
        wrapper.log_i_write("失効リスト連番：" + Utils.toByteString(crlNumberValue.toByteArray() ) );

        wrapper.log_i_write("失効している証明書の主体者名：" + cert.getSubjectDN().toString());

        Date d = crl.getRevocationDate(cert);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日' HH:mm:ss");

        wrapper.log_i_write("失効日：" + sdf.format(d) );
        wrapper.log_i_write("失効している証明書のシリアルNO：" + Utils.toByteString( (cert.getSerialNumber()).toByteArray() ) );
        JCRYPTO_X509Extensions crl_ex = crl.getCRLEntryExtensions(cert);
        if(crl_ex!=null){
            ReasonCode reasonCode = (ReasonCode)crl_ex.getExtension(OIDs.reasonCode);
            if(reasonCode!=null)
                wrapper.log_i_write("失効理由：" + reasonCode.toString());
        }

        // 証明書が失効している場合は例外を投げる
        throw new EbEncryptionCRLException(null,null);
    } else {
        // ＣＲＬで失効していない場合には、trueを返す
        return true;
    }

}

	/**
	 * 検証パスを作るのですが再帰的に呼び出されるようになっているので初期処理として下のようにして呼び出してください
	 * makePath(LDAPDirectory dir, selectedCert, path);
	 */
	private static boolean makePath( LDAPDirectory        dir,
									 JCRYPTO_X509Certificate selectedCert,
									 Vector              path ) throws ASN1Exception,
																	   JCRYPTOException,
																	   CoderException,
																	   NamingException,
																	   CertificateException,
																	   java.security.cert.CRLException
	{
		// Depth-first search from selectedCert through the crossCertificatePair values in the
		// directory until it finds a certificate matching the signer anchor's DN and key. path is
		// shared across the recursion, and each level owns the slot at its depth. The method
		// returns false, with FlagTrust set, when the anchor is reached, and true otherwise,
		// including when an entry is missing.
		wrapper.log_write("----wrapperlib.java makePath() 開始");

		/* vector 作成*/
		boolean  ret = true;                                         // 戻り値用
		Vector   matches = new Vector();                             // 再帰検索の対象となる相互認証証明書
		Vector   caCerts;                                            // ＣＡ証明書の検索結果
		Vector   crossPairs;                                         // 相互認証証明書対の検索結果
		int      depth;                                              // パスの深さ
		byte     keyIdentifierExtStr[] = null;
		Vector   linkCerts        = new Vector();                    // getGenerationLink で得たリンク証明書
		Vector   trustLinkFlags   = new Vector();                    // ＬｉｎｋＣＡがあったか
		Vector   trustLinkLists   = new Vector();                    // 個数分のＬｉｎｋＣＡ証明書（　リンクＣＡを見つけた時にできるもの ）
		Vector   trustLinkList;                                      // ＬｉｎｋＣＡの（複数）格納領域
		boolean  linkFlag;                                           // パスに同じ証明書があったか
		boolean  inPath = false;                                     // 最後に調べた証明書がパスに既にあったか

		//  ＣＡ証明書を取得する
		try {
			// A missing entry or attribute ends this branch with true, so the caller goes on to
			// its other candidates.
			wrapper.log_write("----wrapperlib.java makePath() 相互認証元の主体者DNで、CA証明書を取得し、対象鍵が更新中か判断する");
			// ＣＡで検索
			caCerts = LdapConnect( dir,
								   selectedCert.getSubjectDN().toString(), // 同じＣＡでの下位サブジェクトを検索する文字列
								   "cACertificate" );                      // ＣＡ証明書
		}
		catch (javax.naming.NameNotFoundException e) {
			wrapper.log_write("----wrapperlib.java makePath() 指定のDN[cACertificate, " +
							  selectedCert.getSubjectDN().toString() +
							  "]が存在しません");

			wrapper.log_i_write("指定のDN[cACertificate, " +
							  selectedCert.getSubjectDN().toString() +
							  "]が存在しません");

			ret = true;                                        // 戻り値　真
			return ret;
		}

		if ( caCerts == null ) {
			wrapper.log_write("----wrapperlib.java makePath() CA証明書が存在しません");

			wrapper.log_i_write("CA証明書が存在しません");

			ret = true;
			return ret;
		}

		// ＳＫＩを取得
		SubjectKeyIdentifier selectedSki = selectedCert.getSubjectKeyIdentifier();
		// The selected certificate's key identifier is needed to follow link certificates under
		// its DN, so its absence is an error.
		if (selectedSki == null) {
			wrapper.log_write("----wrapperlib.java makePath() 相互認証元の所有者鍵識別子が存在しません");

			wrapper.log_i_write("相互認証元の所有者鍵識別子が存在しません");

			throw new CertificateException();
		}

		// リンク証明書をキャッシュする
		cacheLinkCerts(caCerts, selectedCert.getSubjectDN().toString(),
					   cacheLinkCert_Dn, cacheLinkCert_LinkCert, true);

		// 同じ DN のサブジェクトを捜す （ＣＲＯＳＳ）
		try {
			// The self-issued certificates at this DN were cached just before this, so CRL checks
			// of the finished path can find this CA's issuer keys; the cross pairs stored at the
			// same DN are read next.
			wrapper.log_write("----wrapperlib.java makePath() 主体者DN:[" +
							  selectedCert.getSubjectDN().toString() +
							  "]で相互認証証明書を検索");

			crossPairs = LdapConnect( dir,
								   selectedCert.getSubjectDN().toString(),     // 同じＣＡでの下位サブジェクト検索文字列
								   "crossCertificatePair" );                   // ＣＲＯＳＳ証明書
		}
		catch (javax.naming.NameNotFoundException e) {
			wrapper.log_write("----wrapperlib.java makePath() 指定のDN[crossCertificatePair, " +
							  selectedCert.getSubjectDN().toString() +
							  "]が存在しません");

			wrapper.log_i_write("指定のDN[crossCertificatePair, " +
							  selectedCert.getSubjectDN().toString() +
							  "]が存在しません");

			ret = true;                                    // 戻り値　真
			return ret;
		}

		if (crossPairs == null) {

			wrapper.log_write("----wrapperlib.java makePath() 相互認証証明書が存在しません");
			wrapper.log_i_write("相互認証証明書が存在しません");

			ret = true;
			return ret;
		}

		wrapper.log_write("----wrapperlib.java makePath() 相互認証証明書属性件数： " + crossPairs.size());

		// CrossCertPair がなんぼあるのかループで調べる 
		for (int i = 0; i < crossPairs.size(); i++) {
			// 一つの CrossCertPiar
			byte [] crossByte = (byte [])crossPairs.elementAt(i);
			if (crossByte.length == 0) {
				continue;
			}
			
			// DER デコード
			ASN1Sequence crossCert =
				(ASN1Sequence)DERCoder.decode(crossByte);

			JCRYPTO_X509Certificate cert0 = null;
			SubjectKeyIdentifier subjectKey0 = null;
			JCRYPTO_X509Certificate cert1 = null;
			SubjectKeyIdentifier subjectKey1 = null;
			
			// 交差証明書対から証明書を取り出す
			try {

				// Both elements of each pair are read; each must be a v3 certificate, or the whole
				// search fails.
				cert0 = getCrossFRCert(crossCert, 0);

				subjectKey0 = cert0.getSubjectKeyIdentifier();
				AuthorityKeyIdentifier authorityKey0 = cert0.getAuthorityKeyIdentifier();

				wrapper.log_write("----wrapperlib.java makePath() " + 
								  "crossCertificatePair属性[" + i + "] " +
								  "発行者[0]" + cert0.getIssuerDN().toString() +
								  "主体者[0]" + cert0.getSubjectDN().toString() +
								  "SKI:" + (subjectKey0 == null ? null : Utils.toByteString(subjectKey0.getKeyIdentifier())) +
								  " AKI:" + (authorityKey0 == null ? null : Utils.toByteString(authorityKey0.getKeyIdentifier())));

				cert1 = getCrossFRCert(crossCert, 1);

				subjectKey1 = cert1.getSubjectKeyIdentifier();
				AuthorityKeyIdentifier authorityKey1 = cert1.getAuthorityKeyIdentifier();

				wrapper.log_write("----wrapperlib.java makePath() " + 
								  "crossCertificatePair属性["+ i + "] " +
								  "発行者[1]" + cert1.getIssuerDN().toString() +
								  "主体者[1]" + cert1.getSubjectDN().toString() +
								  "SKI:" + (subjectKey1 == null ? null : Utils.toByteString(subjectKey1.getKeyIdentifier())) +
								  " AKI:" + (authorityKey1 == null ? null : Utils.toByteString(authorityKey1.getKeyIdentifier())));
				
			} catch (JCRYPTOException e) {
				throw new CertificateException();
			}

			// A pair element qualifies when selectedCert issued it, by DN and key identifier, and
			// it does not lead back to selectedCert's own issuer. Element 0 is tried first, and at
			// most one element per pair is taken.
			if ( checkCaDn(cert0, selectedCert) ) {                     // 項目が一致した場合
				
				wrapper.log_write("----wrapperlib.java makePath() 検索対象設定(発行者[0])");

				matches.addElement(cert0);

				trustLinkFlags.addElement(new Boolean(false));   // ＣＡ
				trustLinkLists.addElement(new Vector());      // ＳＫＩリンク
			}
			else if ( checkCaDn(cert1, selectedCert) ) {
				
				wrapper.log_write("----wrapperlib.java makePath() 検索対象設定(発行者[1])");

				matches.addElement(cert1);

				trustLinkFlags.addElement(new Boolean(false));   // ＣＡ
				trustLinkLists.addElement(new Vector());      // ＳＫＩリンク
			}
			else {
				// Ｌｉｎｋ証明書のチェック
				Vector crossLinkCerts = new Vector();

				wrapper.log_write("----wrapperlib.java makePath() Link証明書の検索(発行者[0])");

				// Failing a direct match, an element signed by another key of selectedCert's DN
				// qualifies if rollover links starting at selectedSki reach that key. The links
				// are kept so they can be placed before it in the path.
				if ( chkLinkConnect(cert0, selectedCert, selectedSki, caCerts, crossLinkCerts) ) {
					wrapper.log_write("----wrapperlib.java makePath() 検索対象設定 (発行者[0] Link証明書有り)");

					matches.addElement(cert0);

					trustLinkFlags.addElement(new Boolean(true));
					trustLinkLists.addElement(crossLinkCerts);
				}
				else{

					wrapper.log_write("----wrapperlib.java makePath() Link証明書の検索(発行者[1])");

					Vector crossLinkCerts1 = new Vector();
					if ( chkLinkConnect(cert1, selectedCert, selectedSki, caCerts,
										crossLinkCerts1) ) {
						wrapper.log_write("----wrapperlib.java makePath() 検索対象設定 (発行者[1] Link証明書有り)");

						matches.addElement(cert1);
						
						trustLinkFlags.addElement(new Boolean(true));
						trustLinkLists.addElement(crossLinkCerts1);
					}
				}
			}
		}

		if (matches == null) {
			return ret;
		}

		// 現在のパスの深さ
		depth = path.size();
	
		// First pass: a candidate that is the signer anchor itself, or that the signer anchor's
		// link certificates join to it, ends the search without recursing.
		for (int i = 0; i < matches.size(); i++) {
			JCRYPTO_X509Certificate currentCert = (JCRYPTO_X509Certificate)matches.get(i);

			// SubjectKeyId の取得
			SubjectKeyIdentifier currentSki = currentCert.getSubjectKeyIdentifier();
			if (currentSki == null) {
				wrapper.log_write("----wrapperlib.java makePath() 相互認証証明書の所有者鍵識別子が存在しません");

				wrapper.log_i_write("相互認証証明書の所有者鍵識別子が存在しません");

				throw new CertificateException();
			}
			
			// AuthorityKeyId の取得（自己署名でなければ必須）
			AuthorityKeyIdentifier currentAki = currentCert.getAuthorityKeyIdentifier();
			// Non-self-signed candidates must carry an authority key identifier.
			if(currentAki == null) {
				if(currentCert.isSelfSigned() == false) {
					wrapper.log_write("----wrapperlib.java makePath() 相互認証先CA証明書の機関鍵識別子が不正です");
					
					wrapper.log_i_write("相互認証先CA証明書の機関鍵識別子が不正です");

					throw new CertificateException();
				}
				else{
					keyIdentifierExtStr = currentSki.getKeyIdentifier();
				}
			}
			else{
				keyIdentifierExtStr = currentAki.getKeyIdentifier();
			}

/*-------------------------------------------------------------------------------*
 * 検索したCrossの主体者DNと自ＣＡのＤＮが一致し、かつ SKI も等しいか
 *-------------------------------------------------------------------------------*/
			// 主体者が一致する。ＳＫＩも同じ
			if ( (currentCert.getSubjectDN().toString()).equals(sTrustSubDN) &&
				 ((Utils.cmpByteArrays(currentSki.getKeyIdentifier(),
									   sTrustSubKeyID)))) {

				wrapper.log_write("----wrapperlib.java makePath() " +
								  "直接接続成功 " +
								  "発行者" + currentCert.getIssuerDN().toString() + 
								  "主体者" + currentCert.getSubjectDN().toString());

				// The slot at depth is inserted the first time and replaced afterwards, so one
				// slot per level is reused across candidates.
				if ( path.size() == depth ) {
					path.insertElementAt( currentCert, depth );
				}
				else {
					path.setElementAt( currentCert, depth );
				}		
				
				// リンク証明書があるとき
				if ( ((Boolean)trustLinkFlags.get(i)).booleanValue()) {	   

					trustLinkList = (Vector)trustLinkLists.get(i);

					wrapper.log_write("----wrapperlib.java makePath() リンク情報設定 リンク数:" + trustLinkList.size());

					// Each link goes in at depth and depth then advances, so the links end up in
					// order just before the candidate. Example: links L1, L2 and candidate C at
					// depth 3 give the path ..., L1, L2, C.
					for (int k = 0; k < trustLinkList.size(); k++) {
						path.insertElementAt( trustLinkList.get(k), depth);
						depth++;
					}
				}
					
				// false tells every caller up the recursion to stop, and FlagTrust tells
				// verifyCert the path is complete.
				FlagTrust = true;
				return false;        // 再帰終了（ 自ＣＡ証明書の内容と同じものが発見出来た ）
			}

/*-------------------------------------------------------------------------------*
 * リンク有り接続
 *-------------------------------------------------------------------------------*/
			linkCerts.clear();

			wrapper.log_write("----wrapperlib.java makePath() Link有り検索を行います(トラスト:" + i + ")");

			try{
				// Links are searched among the signer anchor's link certificates, from the
				// candidate's key to the signer anchor's key. They can only match when the
				// candidate's subject DN is the signer anchor's DN.
				if ( getGenerationLink( currentCert.getSubjectDN().toString(),
										currentSki.getKeyIdentifier(),
										sTrustSubKeyID,
										null,
										STrustLinkCerts,
										linkCerts ) ) 
				{
					wrapper.log_write("----wrapperlib.java makePath() リンク有接続成功 発行者" + 
									  currentCert.getIssuerDN().toString() + "主体者" + currentCert.getSubjectDN().toString());

					if ( path.size() == depth ) {
						path.insertElementAt( currentCert, depth );
					}
					else {
						path.setElementAt( currentCert, depth );
					}		
					
					// 取得したリンク証明書をパスの末尾に追加
					for (int k = 0; k < linkCerts.size(); k++) {
						// These links follow the candidate at the end of the path and lead from
						// its key to the signer anchor's key.
						path.addElement( linkCerts.get(k) );
					}
					
					if ( ((Boolean)trustLinkFlags.get(i)).booleanValue()) {	   

						trustLinkList = (Vector)trustLinkLists.get(i);

						wrapper.log_write("----wrapperlib.java makePath() リンク情報設定 リンク数:" + trustLinkList.size());

						for (int k = 0; k < trustLinkList.size(); k++) {
							path.insertElementAt( trustLinkList.get(k), depth);
							depth++;
						}
					}

					FlagTrust = true;
					return false;    // 再帰終了
				}
				wrapper.log_write("----wrapperlib.java makePath Link有り検索終了");
			}
			catch (RuntimeException re) {
				wrapper.log_write("----wrapperlib.java makePath() Link有り検索でエラーが発生しました");
				throw new CertificateException();
			}
		}

		// パスにない証明書で再帰検索する
		for (int i = 0; i < matches.size(); i++) {
			// Second pass: recurse into each candidate not already in the path. A candidate counts
			// as present when some path entry has the same subject and issuer DN, which keeps the
			// search from looping through mutually cross-certified CAs.
			JCRYPTO_X509Certificate cert = (JCRYPTO_X509Certificate)matches.get(i);

			linkFlag = false;
			for (int j = 0; j < path.size(); j++) {
				JCRYPTO_X509Certificate pathCert = 
					(JCRYPTO_X509Certificate)path.elementAt(j);
				
				if ((cert.getSubjectDN().toString()).
					equals(pathCert.getSubjectDN().toString()) &&
					(cert.getIssuerDN().toString()).
					equals(pathCert.getIssuerDN().toString())) {
					linkFlag = true;
					break;
				}
			}
			if (linkFlag) {
				// inPath stays false when an earlier queued certificate used this depth, so that
				// the removal at the end still clears it.
				inPath = (path.size() == depth);
				continue;
			}
			inPath = false;

			if ( path.size() == depth ) {
				path.insertElementAt( cert, depth );
			}
			else {
				path.setElementAt( cert, depth );
			}

			wrapper.log_write("----wrapperlib.java makePath() 再帰検索を行います(" + i + ")" +
							  " 発行者" + cert.getIssuerDN().toString() +
							  "主体者" + cert.getSubjectDN().toString());

			// The recursive call sees the path with this candidate at depth and fills the deeper
			// slots itself.
			ret = makePath( dir, cert, path );

			wrapper.log_write("----wrapperlib.java makePath() 再帰検索終了(" + i + "):" + ret);
			
			// On success the candidate's own rollover links are inserted before it; a failure
			// leaves the slot for the next candidate.
			if(ret == false) {
				if ( ((Boolean)trustLinkFlags.get(i)).booleanValue()) {	   

					trustLinkList = (Vector)trustLinkLists.get(i);

					wrapper.log_write("----wrapperlib.java makePath() リンク情報設定(再帰直後) リンク数:" + trustLinkList.size());

					for (int k = 0; k < trustLinkList.size(); k++) {
						path.insertElementAt( trustLinkList.get(k), depth);
						depth++;
					}
				}
			   break;
			}
		}
		// 自ＣＡに届かなかった場合はこの深さの証明書をパスから外す
		if(FlagTrust == false && !inPath) {
			// Without success the slot this level used is removed, so the caller gets its path
			// back as it handed it over.
			wrapper.log_write("----wrapperlib.java makePath() 検証パスクリア(" + matches.size() + ")");
			if (matches.size() != 0) {
				path.removeElementAt(depth);
			}
		}

		// ret is false here only when a recursive call reached the anchor.
		return ret;
	}

	/**
	 * CRLの取得
	 *
	 * @param	argLDAPDir		LDAPコネクションクラス
	 * @param	pCaCert			CA証明書クラス
	 * @param	argCert			証明書クラス
	 * @return	X.509CRLクラス
	 */
	private static JCRYPTO_X509CRL getCrl (
			LDAPDirectory		argLDAPDir	,
			JCRYPTO_X509Certificate		pCaCert		,
			JCRYPTO_X509Certificate		argCert
			)
	throws FileNotFoundException, CertificateException, JCRYPTOException, MalformedURLException, ExtensionsException, IOException, CRLException, NamingException
	{
		// Finds the CRL, or the ARL for a CA certificate, that covers argCert and was issued by
		// pCaCert. The location comes from the first CRL distribution point if there is one,
		// otherwise from the issuer's directory entry. LDAP results are parsed and the first CRL
		// that selectCrl matches to pCaCert is returned after issuing-distribution-point checks; a
		// non-LDAP URI is fetched and checked directly.
		JCRYPTO_X509CRL		wCrl		=	null;
		CRLDistributionPoints	wCRLDP	=	null;
		BasicConstraints		wBcex	=	null;
		boolean					wCrlCaFlg	=	false;
		AuthorityInformationAccess	wAia	=	null;
		Vector					wCrlBytes	=	null;
		boolean					wErrFlg		=	false;
		boolean					wCrlRetryFlg	=	false;	//ARLが無くCRLで再検索したフラグ
		boolean					wDpFlg		=	false;	//CRLDPのDPで検索したフラグ
		Name					wDn		= 	null;
		IssuingDistributionPoint	wIDPex	=	null;
		String					wUrl	=	null;
		String					wDoc	=	null;
		
		wrapper.log_write ("----wrapperlib.java getCrl() 開始");
		//拡張機能からCRLDPを取得
		wCRLDP = (CRLDistributionPoints)argCert.getExtension(OIDs.cRLDistributionPoints);
		// A CA certificate (basicConstraints CA true) is looked up in authorityRevocationList, an
		// end entity in certificateRevocationList.
		try {
			//終端の判定
			wBcex = (BasicConstraints)argCert.getExtension(OIDs.basicConstraints);
			if ( wBcex != null ) {
				if ( wBcex.getCA() == true ) {
					wCrlCaFlg = true;
				}
			}
			//CRLDPの有無の判定
			if (wCRLDP == null) {
				//CRLDPが存在しない場合
				
				//AIAの取得
				wAia = (AuthorityInformationAccess)argCert.getExtension(OIDs.kpAuthorityInfoAccess);
				// Without a CRL distribution point, a certificate that lists authority information
				// access locations is refused instead of being searched by issuer DN.
				if ( wAia != null ) {
					if ( wAia.getNumberAccessDescription() != 0 ) {
						wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在しなくてAIAが存在します");
						wrapper.log_i_write ("CRLDPが存在しなくてAIAが存在します");
						throw new CertificateException();
					}
				}

				if (wCrlCaFlg != false) {
					wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在しない為、発行者DN["+argCert.getIssuerDN().toString()+"]でARL検索");
				} else {
					wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在しない為、発行者DN["+argCert.getIssuerDN().toString()+"]でCRL検索");
				}
				//発行者DNで検索（直接接続）
				if (wCrlCaFlg != false) {
					wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "authorityRevocationList");
				}
				else {
					wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "certificateRevocationList");
				}
				// When the ARL attribute yields no non-empty value, the CRL attribute is read
				// instead, and wCrlRetryFlg records this; later it causes CRLs limited to only CA
				// or only user certificates to be refused.
				if (wCrlCaFlg != false) {
					//ARLが存在しない場合に、CRLで検索
					wErrFlg = false;
					if (wCrlBytes != null) {
						for (int i = 0; i < wCrlBytes.size(); i++) {
							if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
								wErrFlg = true;
								break;
							}
						}
					}
        			if (wErrFlg == false) {
						wrapper.log_write ("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
						wCrlRetryFlg = true;
						//CRLで検索（直接接続）
						wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "certificateRevocationList");
					}
				}
			} else {
				// A distribution point extension with no points is handled like an absent one.
				if (wCRLDP.getSize() == 0) {
					//DistributionPointデータが存在しない場合
					if (wCrlCaFlg != false) {
						wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在するが" +
							"DistributionPointデータが存在しない為、発行者DN["+argCert.getIssuerDN().toString()+"]でARL検索");
					} else {
						wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在するが" +
							"DistributionPointデータが存在しない為、発行者DN["+argCert.getIssuerDN().toString()+"]でCRL検索");
					}
					// DNで検索（直接接続）
					if (wCrlCaFlg != false) {
						wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "authorityRevocationList");
					}
					else {
						wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "certificateRevocationList");
					}
					if (wCrlCaFlg != false) {
						// ARLが存在しない場合に、CRLで検索
						wErrFlg = false;
						if (wCrlBytes != null) {
							for (int i = 0; i < wCrlBytes.size(); i++) {
								if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
									wErrFlg = true;
									break;
								}
							}
						}
						if (wErrFlg == false) {
							wrapper.log_write ("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
							wCrlRetryFlg = true;
							// CRLで検索（直接接続）
							wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "certificateRevocationList");
						}
					}
				} else {
					//CRLDPが存在する場合

					if (wCRLDP.getCRLIssuerName(0) != null) {
						//cRLIssuerが存在する場合
						wrapper.log_write ("----wrapperlib.java getCrl() CRLDPにcRLIssuerが存在します");
						// A separate CRL issuer named in the first distribution point is not
						// supported and ends validation.
						wrapper.log_i_write ("CRLDPにcRLIssuerが存在します");
						throw new CertificateException();
					} else {
						//cRLIssuerが存在しない場合
						GeneralName[]	wDpn = wCRLDP.getDistributionPointName(0).getGeneralNames();
						// Only the first name of the first point is used, and it must be a
						// directoryName (type 4) or a URI (type 6).
						if ((wDpn[0].getType() != 4) && (wDpn[0].getType() != 6)) {
							wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのDPが、DN形式又は、URI形式以外");
							wrapper.log_i_write ("CRLDPのDPが、DN形式又は、URI形式以外");
							throw new CertificateException();
						} else {
							//DP[0]がDN形式またはURI形式の場合
							wDpFlg = true;
							// wDpFlg records that a distribution point was followed, so chkIdp
							// must later confirm the CRL's issuing distribution point.
							wDn = wCRLDP.getName(0);
							if (wDn != null) {
								// DN形式の場合
								wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのDN["+wDn.getName()+"]で検索");
								if (wCrlCaFlg != false) {
									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのDN["+wDn.getName()+"]でARL検索");
								} else {
									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのDN["+wDn.getName()+"]でCRL検索");
								}
								// DNで検索（直接接続）
								if (wCrlCaFlg != false) {
									wCrlBytes = LdapConnect(argLDAPDir, wDn.getName(), "authorityRevocationList");
								}
								else {
									wCrlBytes = LdapConnect(argLDAPDir, wDn.getName(), "certificateRevocationList");
								}
								if (wCrlCaFlg != false) {
									// ARLが存在しない場合に、CRLで検索
									wErrFlg = false;
									if (wCrlBytes != null) {
										for (int i = 0; i < wCrlBytes.size(); i++) {
											if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
												wErrFlg = true;
												break;
											}
										}
									}
									if (wErrFlg == false) {
										wrapper.log_write ("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
										wCrlRetryFlg = true;
										// CRLで検索（直接接続）
										wCrlBytes = LdapConnect(argLDAPDir, wDn.getName(), "certificateRevocationList");
									}
								}
							} else {
								// URI形式の場合
								wUrl = wCRLDP.getURI(0);

								try {
									// The URI is percent-decoded with the platform's default
									// charset before its parts are read.
									wUrl = URLDecoder.decode(wUrl);
								}
								catch (Exception e) {
									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURI["+wUrl+"]の変換失敗");
									throw new CRLException();
								}

								wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURI["+wUrl+"]を取得");
								int				si;
								int				ei	= 0;
								String			sSubStrUrl;
								//ハンドラを特定
								ei = wUrl.indexOf("://");
								// A URI without a scheme separator is refused.
								if (ei == -1)
								{
									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURIが不正です");
									wrapper.log_i_write ("CRLDPのURIが不正です");
									throw new CRLException();
								}
								if (wUrl.substring(0, ei).equalsIgnoreCase("ldap") )
								{
									//LDAP形式のUrl
									//ホスト名・ポート番号を設定
									si = ei + 3;	//ハンドラ文字列の最後位置		"ldap://"
									ei = wUrl.indexOf('/', si);

									if (ei == -1) {
										// "/"が無い場合
										if (parseHostPort(wUrl.substring(si)) == false)
										{
											wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURIが不正です");
											wrapper.log_i_write ("CRLDPのURIが不正です");
											throw new CRLException();
										}
									} else {
										// "/"が有る場合
										if (parseHostPort(wUrl.substring(si, ei)) == false) {
											wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURIが不正です");
											wrapper.log_i_write ("CRLDPのURIが不正です");
											throw new CRLException();
										}
									}

									//ホスト名・ポート番号以下の文字列の取り出し
									if (ei == -1 || ei == wUrl.length() - 1)
									{
										//検索文字無しの場合
										wDoc = argCert.getIssuerDN().toString();
										if (wCrlCaFlg != false) {
											sSubStrUrl = "authorityRevocationList";
										}
										else {
											sSubStrUrl = "certificateRevocationList";
										}
									}
									else
									{
										//検索文字が有る場合
										wDoc = wUrl.substring(ei + 1);
										ei = wDoc.indexOf('?');
										if (ei == -1) {
											//属性が無い場合
											if (wCrlCaFlg != false) {
												//CAのみCRLの場合
												sSubStrUrl = "authorityRevocationList";
											} else {
												sSubStrUrl = "certificateRevocationList";
											}
										} else {
											//属性が有る場合
											sSubStrUrl = wDoc.substring(ei + 1);
											wDoc = wDoc.substring(0, ei);
										}
									}
									//属性の付属
									if (sSubStrUrl.indexOf(";binary") == -1) {
										// ;binary is appended unless already present, matching how
										// LdapConnect reads certificate attributes.
										sSubStrUrl += ";binary";
									}

									//接続設定
									LDAPDirectory wLdapConnection = new LDAPDirectory(Host, Port, "", "");
									Hashtable wEnv = new Hashtable(5,.75f);
									if ( wEnv.containsKey (Context.SECURITY_AUTHENTICATION) == false ) {
										wEnv.put (Context.SECURITY_AUTHENTICATION,"simple");
									}
									wEnv.put (Context.PROVIDER_URL, "ldap://"+Host+":"+Port);
									wEnv.put (Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
									wEnv.put ("java.naming.ldap.version","3");
									DirContext iniCtx = new InitialDirContext(wEnv);
									iniCtx.addToEnvironment	(Context.REFERRAL ,"throw" );
									wLdapConnection.setDirContext (iniCtx);

									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURIで検索");
									// This read goes straight to the library, not through
									// LdapConnect, so no referral following applies to it.
									wCrlBytes = wLdapConnection.getAttributes(wDoc, sSubStrUrl);
									if (wCrlCaFlg != false) {
										//ARLが存在しない場合に、CRLで検索
										wErrFlg = false;
										if (wCrlBytes != null) {
											for (int i = 0; i < wCrlBytes.size(); i++) {
												if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
													wErrFlg = true;
													break;
												}
											}
										}
										if (wErrFlg == false) {
											wrapper.log_write ("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
											wCrlRetryFlg = true;
											wCrlBytes = wLdapConnection.getAttributes(wDoc, "certificateRevocationList");
										}
									}
                                    wLdapConnection.close ();
								}
								else
								{
									//URI形式("ldap://" 以外)の場合
									InputStream			wInStream;
									URL					wUrlInet;

									try
									{
										// Other schemes are fetched by URL and fully checked here:
										// version 2, issuer match through selectCrl, and the
										// issuing distribution point. The CRL is returned without
										// going through the search loop below.
										wUrlInet = new URL(wUrl);
										wInStream = wUrlInet.openConnection().getInputStream();
										CertificateFactory		cf = CertificateFactory.getInstance ("X.509");
										wCrl = (JCRYPTO_X509CRL)cf.generateCRL(wInStream);
										wInStream.close();
									}
									catch (ConnectException e)
									{
										wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURI["+wUrl+"]への接続に失敗しました");
										wrapper.log_i_write ("CRLDPのURI["+wUrl+"]への接続に失敗しました");
										throw new FileNotFoundException();
									}
									catch (FileNotFoundException e)
									{
										wrapper.log_write ("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI["+wUrl+"]に失効リストが存在しません");
										wrapper.log_i_write ("URI["+wUrl+"]に失効リストが存在しません");
										throw new FileNotFoundException();
									}
									catch (IOException e)
									{
										wrapper.log_write ("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI["+wUrl+"]で接続に失敗しました");
										wrapper.log_i_write ("URI["+wUrl+"]で接続に失敗しました");
										throw new IOException();
									}
									if (wCrl == null)
									{
										wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURI["+wUrl+"]が存在しません");
										wrapper.log_i_write ("CRLDPのURI["+wUrl+"]が存在しません");
										throw new FileNotFoundException();
									}
									// バージョンチェック
									if (wCrl.getVersion() != 2) {
										wrapper.log_write ("----wrapperlib.java getCrl() 失効リストのバージョンが違います");
										wrapper.log_i_write ("失効リストのバージョンが違います");
										throw new CRLException();
									}
									//発行元の確認
									if (selectCrl(wCrl, pCaCert) != true) {
										wrapper.log_write ("----wrapperlib.java getCrl() 失効リストの発行元がCA証明書と一致しません");
										wrapper.log_i_write ("失効リストの発行元がCA証明書と一致しません");
										throw new CRLException();
									}
									//IDPとCRLDPの確認
									wIDPex = (IssuingDistributionPoint)wCrl.getCRLExtensions()
										 .getExtension(OIDs.issuingDistributionPoint);
									// chkIdp accepts a CRL without an issuing distribution point,
									// or one whose point names one of argCert's distribution
									// points.
									if (chkIdp(wIDPex, wCRLDP) == false) {
										wrapper.log_write ("----wrapperlib.java getCrl() IDP.DPと検証対象CRLDPが一致しません");
										wrapper.log_i_write ("IDP.DPと検証対象CRLDPが一致しません");
										throw new CertificateException();
									}
									return (wCrl);
								}
							}
						}
					}
				}
			}
		}
		catch (NameNotFoundException e) {
			//DNで失効リストが存在しない(エラー有り)の場合
			if ((wCRLDP != null) && (wCRLDP.getSize() != 0)) {
				//CRLDPデータ有の場合
				if (wDn != null) {
					// DN形式の場合
					if ((wCrlCaFlg != false) && (wCrlRetryFlg == false)) {
						// The attribute named in the log follows the last lookup made: ARL for CA
						// certificates unless the fallback to CRL already ran.
						wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, "+wDn.getName()+"]が存在しません");
						wrapper.log_i_write ("指定のDN[authorityRevocationList属性, "+wDn.getName()+"]が存在しません");
					} else {
						wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, "+wDn.getName()+"]が存在しません");
						wrapper.log_i_write ("指定のDN[certificateRevocationList属性, "+wDn.getName()+"]が存在しません");
					}
				} else {
					// URI形式の場合
					if ((wCrlCaFlg != false) && (wCrlRetryFlg == false)) {
						wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, "+wDoc+"]が存在しません");
						wrapper.log_i_write ("指定のDN[authorityRevocationList属性, "+wDoc+"]が存在しません");
					} else {
						wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, "+wDoc+"]が存在しません");
						wrapper.log_i_write ("指定のDN[certificateRevocationList属性, "+wDoc+"]が存在しません");
					}
				}
			} else {
				//CRLDPデータ無の場合
				if ((wCrlCaFlg != false) && (wCrlRetryFlg == false)) {
					wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, "+argCert.getIssuerDN().toString()+"]が存在しません");
					wrapper.log_i_write ("指定のDN[authorityRevocationList属性, "+argCert.getIssuerDN().toString()+"]が存在しません");
				} else {
					wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, "+argCert.getIssuerDN().toString()+"]が存在しません");
					wrapper.log_i_write ("指定のDN[certificateRevocationList属性, "+argCert.getIssuerDN().toString()+"]が存在しません");
				}
			}
			// Every missing-entry case ends as CertificateException once it has been logged.
			throw new CertificateException();
		}
		//失効リスト属性が取得できているか？
		if (wCrlBytes == null) {
			//証明書の失効リストが存在しない
			wrapper.log_write ("----wrapperlib.java getCrl() 失効リストが存在しません");
			wrapper.log_i_write ("失効リストが存在しません");
			// No attribute values at all means no CRL was published there, reported as
			// FileNotFoundException.
			throw new FileNotFoundException();
		}
		//CRLデータの精査
		wrapper.log_write ("----wrapperlib.java getCrl() 失効リスト属性件数： "+wCrlBytes.size());
		// Values are tried in order. Each non-empty value must parse and be version 2; otherwise
		// the whole lookup fails instead of moving on to the next value.
		for (int i = 0; i < wCrlBytes.size(); i++) {
			if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
				try {
					wCrl = new JCRYPTO_X509CRL ((byte[])wCrlBytes.elementAt(i));
				}
				catch (JCRYPTOException e) {
					wrapper.log_write ("----wrapperlib.java getCrl() "+e.getMessage());
					wrapper.log_i_write ("失効リストが不正です");
					throw new CRLException();
				}
				wrapper.log_write ("----wrapperlib.java getCrl() 失効リスト["+i+"] 発行者: "+wCrl.getIssuerDN().toString());
				//バージョンチェック
				if ( wCrl.getVersion() != 2 ) {
					wrapper.log_write ("----wrapperlib.java getCrl() 失効リストのバージョンが違います");
					wrapper.log_i_write ("失効リストのバージョンが違います");
					throw new CRLException();
				}
				// Values from another issuer or key are skipped, and the first one that selectCrl
				// accepts is returned.
				if (selectCrl (wCrl, pCaCert) != false) {
					//発行元が合致の場合
					wIDPex = (IssuingDistributionPoint)wCrl.getCRLExtensions()
							 .getExtension(OIDs.issuingDistributionPoint);
					if (wIDPex != null) {
						//CRLで再検索した場合で、IDPがCAのみ又はユーザのみの場合
						if ((wCrlRetryFlg != false) &&
							((wIDPex.getOnlyContainsCACerts() != false) || (wIDPex.getOnlyContainsUserCerts() != false))) {
							// After falling back from ARL to CRL, a CRL limited to only CA or only
							// user certificates is refused.
							wrapper.log_write ("----wrapperlib.java getCrl() 失効リストが違います(ユーザのみのCRL又は、CAのみのCRL)");
							wrapper.log_i_write ("失効リストが違います(ユーザのみのCRL又は、CAのみのCRL)");
							throw new CRLException();
						}
						//wIDPexの確認
						if (wDpFlg != false) {
							//CRLDPのDPで検索した場合
							boolean check = chkIdp(wIDPex, wCRLDP);
							if ( check == false ) {
								wrapper.log_write ("----wrapperlib.java getCrl() IDP.DPと検証対象CRLDPが一致しません");
								wrapper.log_i_write ("IDP.DPと検証対象CRLDPが一致しません");
								throw new CertificateException();
							}
						}
					}
					
					return wCrl;
				}
			}
		}
		// No accepted CRL among the values ends with CRLException.
		wrapper.log_write ("----wrapperlib.java getCrl() 対象CAが発行した失効リストが存在しません");
		wrapper.log_i_write ("対象CAが発行した失効リストが存在しません");
		//存在しないので、例外発行
		throw new CRLException();
	}

    /**
     * Compares the CRL's issuing distribution point with argCert's distribution points. An absent
     * point, or a point without a name, is accepted. Otherwise the first IDP name decides whether
     * URIs or directory names are compared, and the first name of some CRLDP point of the same
     * kind must equal it. Example: an IDP URI X matches a CRLDP point whose URI is X.
     */
    private static boolean chkIdp(IssuingDistributionPoint idp, CRLDistributionPoints crlDP) throws ExtensionsException, CRLException{
    	wrapper.log_write("----wrapperlib.java chkIdp() 開始");
    	
    	GeneralName[] names;
    	Name[] dirNames;
    	String[] uris = null;
    	boolean bUri = false;
    	GeneralNames gn;
    	
    	if(idp == null){
    		return true;
    	}
    	
		gn = idp.getDistributionPointName();
		if(gn == null){
			return true;
		}
		names = gn.getGeneralNames();
		if(names[0].getType() != 4 && names[0].getType() != 6){
    		wrapper.log_write("----wrapperlib.java chkIdp() IDPのDPが、DN形式又は、URI形式以外");
			wrapper.log_i_write("IDPのDPが、DN形式又は、URI形式以外");
			throw new CRLException();
		}
		// With no directory names, the URIs are used; only the first name of either kind is
		// compared.
		dirNames = gn.getDirectoryNames();
		if(dirNames.length == 0){
			uris = gn.getUniformResourceIdentifiers();
			bUri = true;
		}
		if(bUri){
			wrapper.log_write("----wrapperlib.java chkIdp() IDPのDPにURL[" + uris[0] + "]がセットされている");
		}else{
			wrapper.log_write("----wrapperlib.java chkIdp() IDPのDPにDN[" + dirNames[0].getName() + "]がセットされている");
		}
    	for(int i = 0; i < crlDP.getSize(); i++){
    		names = crlDP.getDistributionPointName(i).getGeneralNames();
    		if(bUri){
    			// URIs are compared as exact strings, and directory names by the IDP name's string
    			// against getName(i).toString().
    			if(names[0].getType()== 6 && uris[0].equals(crlDP.getURI(i))){
    				return true;
    			}
    		}else{
    			if(names[0].getType() == 4 && crlDP.getName(i) != null && dirNames[0].getName().equals(crlDP.getName(i).toString())){
    				return true;
    			}
    		}

    	}
    	// No point of the matching kind and value means the CRL does not cover argCert.
    	return false;
    }

    /**
     * Reads the cACertificate values at cert's issuer DN and returns the first v3 one that
     * selectCa accepts as cert's issuer. The same values are passed as siblings, so a link
     * certificate is refused whenever the entry also holds a self-signed certificate. Returns null
     * when the entry, the attribute or a match is missing; a value that is unreadable or not v3
     * throws.
     */
    private static JCRYPTO_X509Certificate getCa(LDAPDirectory ldapDir, JCRYPTO_X509Certificate cert)
             throws NamingException, ASN1Exception, CoderException, JCRYPTOException, CertificateException{
    	Vector result = null;
    	
    	wrapper.log_write("----wrapperlib.java getCa() 開始");

		JCRYPTO_X509Certificate caCert = null;
		
		try {
			wrapper.log_write("----wrapperlib.java getCa() 発行者DN:[" + cert.getIssuerDN().toString() + "]で検索");
			result = LdapConnect(ldapDir, cert.getIssuerDN().toString(), "cACertificate");
		} catch (NameNotFoundException e3) {
			//DNが存在しないとき
			wrapper.log_write("----wrapperlib.java getCa() 指定のDN[cACertificate, " + cert.getIssuerDN().toString() + "]が存在しません");
			wrapper.log_i_write("指定のDN[cACertificate, " + cert.getIssuerDN().toString() + "]が存在しません");
			return null;
		}
		
		if(result == null){
    		wrapper.log_write("----wrapperlib.java getCa() CA証明書が存在しません");
			wrapper.log_i_write("CA証明書が存在しません");
			return null;
		}
		wrapper.log_write("----wrapperlib.java getCa() CA証明書属性件数： " + result.size());
		
		for(int i = 0; i < result.size(); i++) {
			if(((byte[])result.elementAt(i)).length == 0){
				continue;
			}
			
			try {
				caCert = new JCRYPTO_X509Certificate((byte[])result.elementAt(i));
			} catch (JCRYPTOException e2) {
				//エラー時
				wrapper.log_write("----wrapperlib.java getCa() " + e2.getMessage());
				wrapper.log_i_write("CA証明書が不正です");
				throw new CertificateException();
			}
			
			wrapper.log_write("----wrapperlib.java getCa() cACertificate属性[" + i + "]" + caCert.getSubjectDN().toString());

			if(caCert.getVersion() != 3){
    			wrapper.log_write("----wrapperlib.java getCa() 証明書バージョンが違います");
    			wrapper.log_i_write("証明書バージョンが違います");
    			throw new CertificateException();
    		}
    		
    		boolean bSelect;
    		bSelect = selectCa(cert, caCert, result);
    						
    		if(bSelect == true) {
    			return caCert;
    		}
		}
		wrapper.log_write("----wrapperlib.java getCa() 証明書を発行したCA証明書が存在しません");
		wrapper.log_i_write("証明書を発行したCA証明書が存在しません");
		return null;
    	
    }
    
    private static boolean NameConstraints(JCRYPTO_X509Certificate[] cert, int point)
    										 				throws CertificateException
    {
        int iCnt = 0;
        int jCnt = 0;
        String strWork = null;

        wrapper.log_write("----wrapperlib.java NameConstraints() ネームスペース制約開始");

        JCRYPTO_X509Certificate x509Tmp = cert[point];

		if(x509Tmp.getIssuerDN().toString().equals(x509Tmp.getSubjectDN().toString())){
			return true;
		}
        
		// ExtensionsFactory returns null when the certificate has no name constraints, and that
		// passes.
		AlternativeNameConstraints nameConstraints = ExtensionsFactory.getNameConstraints(x509Tmp);
		
        if (nameConstraints == null){
            //拡張子なし
            return true;
            
        } else { // Extension *is* available:
            // A present but non-critical extension is treated as a failure rather than ignored.
            if (!nameConstraints.isCritical()){
    			wrapper.log_write("----wrapperlib.java NameConstraints() クリティカルが不正です");
    			wrapper.log_i_write("クリティカルが不正です");
                return false;
            }
	    }
        //All Name Constraints are present and critical then process.

		//excludedSubtree処理
	    {
	        AltGeneralSubTrees excludedNames = nameConstraints.getExcludedSubtrees();
	        if (excludedNames != null) {
	            //Let's make sure that subject and subject alt name do not belong to the excludedNames domain.
	            int numExcludedNames = excludedNames.getNumberOfSubTrees();
	            Vector exclude = excludedNames.getSubTrees();
	            
	            // Excluded bases: only directoryName bases are checked. Any later subject ending
	            // with the base, or any alt name containing it, is a violation. The ', ' prefix on
	            // both sides makes matches start at an attribute boundary. Example: base O=B, C=JP
	            // excludes subject CN=U, O=B, C=JP. Both DN strings must use the same separator
	            // format for this to work.
	            for(jCnt=0; jCnt < numExcludedNames; jCnt++){
	            	//excludedsubtreeが取得できない場合、無視
	                Name name = ((AltGeneralSubTree)exclude.elementAt(jCnt)).getBase().getDirectoryName();
	                if(name == null){
                		//directory_nameではなかった
	                	continue;
	                }
	                strWork = name.toString();
		    		wrapper.log_write("----wrapperlib.java NameConstraints() ExcludedSubtree : " + strWork);
	                for (iCnt = point + 1; iCnt < cert.length; iCnt++) {
		                try {
		                    x509Tmp = cert[iCnt];
		                    
		        			if(x509Tmp.getIssuerDN().toString().equals(x509Tmp.getSubjectDN().toString())){
		        				continue;
		        			}

		        			//Here we have to be very careful and make sure that CA does not have overlapping name with its descendants.
		                    if ((", " + x509Tmp.getSubjectDN().getName().toUpperCase()).endsWith(", " + strWork.toUpperCase())){
		        	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています(所有者)");
		        				wrapper.log_i_write("名前制約に違反しています(所有者)");
		                        return false;
		                    }
		                    
		                    if(x509Tmp.getExtension(new ASN1ObjectIdentifier("2.5.29.17")) != null){
		                        //所有者別名あり
		                        if (x509Tmp.getSubjectAltName().toString().toUpperCase().indexOf(strWork.toUpperCase()) != -1){
		            	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています(所有者別名)");
			        				wrapper.log_i_write("名前制約に違反しています(所有者別名)");
		                            return false;
		                        }
		                    }
		                    
		                } catch (Exception e) {
		                    //判定中の例外は名前制約違反として扱う
		    	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています");
	        				wrapper.log_i_write("名前制約に違反しています");
		                    return false;
		                }
	                }
	            }
	        }
	    }

		//permittedSubtree処理
	    {
	        AltGeneralSubTrees permittedNames = nameConstraints.getPermittedSubtrees();
	        if (permittedNames == null){
	            // Without permitted subtrees the check ends here, once the excluded ones have
	            // passed.
	            return true; //Permitted subtrees are not there
	        
	        } else {
	            //Let's make sure that subject and subject alt name belong to the permitted domain.
	            int numPermittedNames  = permittedNames.getNumberOfSubTrees();
	            Vector include = permittedNames.getSubTrees();
	            // Each permitted directoryName base must match every later subject on its own, so
	            // with two bases a certificate has to satisfy both.
	            for(jCnt=0; jCnt < numPermittedNames; jCnt++){
	            	
	                Name name = ((AltGeneralSubTree)include.elementAt(jCnt)).getBase().getDirectoryName();
	            	//include_subtree処理
	                if (name == null){
                		//directory_nameではなかった
	                	continue;
	                }
	                strWork = name.toString();
		    		wrapper.log_write("----wrapperlib.java NameConstraints() PermittedSubtree : " + strWork);

	                for (iCnt = point + 1; iCnt < cert.length; iCnt++){
	                	
		                try {
			                x509Tmp = cert[iCnt];
			                
		        			if(x509Tmp.getIssuerDN().toString().equals(x509Tmp.getSubjectDN().toString())){
		        				continue;
		        			}

		        			if (!(", " + x509Tmp.getSubjectDN().getName().toUpperCase()).endsWith(", " + strWork.toUpperCase())){
		        	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています(PermittedSubtrees:Subject)");
		        				wrapper.log_i_write("名前制約に違反しています");
		                        return false;
		                    }
		                    if(x509Tmp.getExtension(new ASN1ObjectIdentifier("2.5.29.17")) != null){
		                        //所有者別名あり
			                	if (x509Tmp.getSubjectAltName().toString().toUpperCase().indexOf(strWork.toUpperCase()) == -1) {
				            	    wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています(PermittedSubtrees:SubjectAlt)");
				        			wrapper.log_i_write("名前制約に違反しています");				            	    
			                    	return false;
				                }
		                    }
		                    
		                } catch (Exception e) {
		                    //判定中の例外は名前制約違反として扱う
		    	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています");
	        				wrapper.log_i_write("名前制約に違反しています");
		                    return false;
		                }
	                }
	            }
	        }
	    }
        return true;
    }

    /**
     * Checks cert's pathLenConstraint against the non-self-issued certificates after it. pathLen
     * is the non-self-issued count of the whole path and point is cert's index; linkcnt, the
     * self-issued certificates met so far, corrects for those being counted in point but not in
     * pathLen. Example: anchor, link, CA1 with pathLen 0, EE gives pathLen 2; at point 2 with
     * linkcnt 1, 2 - 3 + 1 = 0 is not above 0, so it passes.
     */
    private static boolean chkPathLen(JCRYPTO_X509Certificate cert, int point, int pathLen, int linkcnt) {
    	
    	wrapper.log_write("----wrapperlib.java chkPathLen() 開始");

		BasicConstraints bcons = null;
		
		int i;

		bcons = (BasicConstraints)cert.getExtension(OIDs.basicConstraints);
		
		// A missing extension or a negative value means no limit.
		if ( bcons == null || 0 > bcons.getPathLenConstraint()) {
			return true;
		}
		
		i = bcons.getPathLenConstraint();
	    
	    wrapper.log_write("----wrapperlib.java chkPathLen() パス制約値：" + i);
		
		if(pathLen - (point + 1) + linkcnt > i)
		{
			//end Certificate以外はそれぞれの証明書が持つ制約値とのチェックを行う
    		wrapper.log_write("----wrapperlib.java chkPathLen() パス制約に違反しています");
			wrapper.log_i_write("パス制約に違反しています");
			return false;
		}
    	return true;
    }

    /**
     * Updates the shared valid-policy set expectedPolicyID for allCert[point] and checks it
     * against the policy limits. Returns false when the certificate has no policy extension or an
     * empty one, when the set becomes empty, or when a mapping appears at or after intInhibit.
     */
    private static boolean PolicyControl(JCRYPTO_X509Certificate[] allCert, int point) throws Exception{
    	
    	wrapper.log_write("----wrapperlib.java PolicyControl() 開始");

    	PolicyInformation policyInformationTemp = null;
    	boolean isSelfIssuedCert = false;
    	int cnt;
    	int numMappings;
    	Vector ep = new Vector();
    	
    	//有効ポリシ集合出力
    	for(int i = 0; i < expectedPolicyID.size(); i++){
    		wrapper.log_write("----wrapperlib.java PolicyControl() 有効ポリシ：" + expectedPolicyID.elementAt(i).toString());
    		wrapper.log_i_write("有効ポリシ：" + expectedPolicyID.elementAt(i).toString());
    	}
		
    	//ポリシ要求強制、ポリシマッピング、禁止ポイント出力
		wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ要求強制ポイント：" + intExplicit);
		wrapper.log_write("----wrapperlib.java PolicyControl() ポリシマッピング禁止ポイント：" + intInhibit);
		wrapper.log_i_write("ポリシ要求強制ポイント：" + intExplicit);
		wrapper.log_i_write("ポリシマッピング禁止ポイント：" + intInhibit);

		JCRYPTO_X509Certificate x509Tmp = allCert[point];

		CertificatePolicies certificatePolicies;
    	
        //証明書方針チェック
    	certificatePolicies = (CertificatePolicies)x509Tmp.getExtension(OIDs.certificatePolicies);

        // Self-issued certificates still go through the policy set checks, but they do not set new
        // limits.
        if (x509Tmp.getIssuerDN().toString().equals(x509Tmp.getSubjectDN().toString())){
        	isSelfIssuedCert = true;
        }else{
        	isSelfIssuedCert = false;
        }
        
        // Every certificate after the anchor must carry certificatePolicies; a certificate without
        // it fails.
        if (certificatePolicies == null) {
            //拡張子なし
			wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました(cp)");
			wrapper.log_i_write("ポリシ制御に失敗しました");
            return false;
        } 
    
        List certPolicies = certificatePolicies.getPolicyInformations();

        cnt = certPolicies.size();

   	 	if(cnt == 0){
			wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました(cnt)");
			wrapper.log_i_write("ポリシ制御に失敗しました");
			return false;
   	 	}

		policyInformationTemp = (PolicyInformation)certPolicies.get(0);

        // If the first listed policy is anyPolicy, the set stays as it is and mappings are
        // skipped. Otherwise, while the set still starts with the initial anyPolicy, it becomes
        // the certificate's policies (when the initial policy is anyPolicy) or their overlap with
        // the initial policies.
        if(!policyInformationTemp.getPolicyIdentifier().toString().equals("2.5.29.32.0")){
        	//anypolicyではない

	        if(expectedPolicyID.get(0).equals("2.5.29.32.0")){
	        	//初期値はanypolicy
				expectedPolicyID.clear();
	            
	            //有効ポリシ集合の初期値とnodeのありうるポリシを対象
	            if (initPolicyID.get(0).equals("2.5.29.32.0")){
		            //有効ポリシ集合の初期値がanypolicyの場合、nodeのありうるポリシが有効ポリシ集合となる
	                
	                for(int j=0; j < cnt; j++){
	                	//初期のanypolicyと取得した証明書のポリシを入れ替える
	                	policyInformationTemp = (PolicyInformation)certPolicies.get(j);
	                	//nodeのありうるポリシを有効ポリシ集合とする
	                	expectedPolicyID.addElement(policyInformationTemp.getPolicyIdentifier().toString());
	                }

	            }else{
		            //有効ポリシ集合の初期値がすでに設定されている場合。
	                
		            //手続きとして有効ポリシ集合の初期値とnodeのありうるポリシが一致する場合、この一致を有効ポリシとして有効ポリシ集合に設定する
	       	        for (int i = 0; i < initPolicyID.size(); i++){
	                 	// With a specific initial policy, the set becomes the initial policies
	                 	// that the certificate also lists. Example: initial {P1} and certificate
	                 	// {P1, P2} give {P1}; initial {P3} gives an empty set and a failure.
	                 	for (int j = 0; j < cnt; j++){
	   						policyInformationTemp = (PolicyInformation)certPolicies.get(j);
								if (initPolicyID.get(i).equals(policyInformationTemp.getPolicyIdentifier().toString())){
									expectedPolicyID.addElement(initPolicyID.get(i));
									break;
	   							}
						}
					}

	            }

	        }else {
	            //現在の有効なポリシと取得した証明書のポリシの比較
				for(int i=0; i < expectedPolicyID.size(); i++){
					// Once narrowed, the set keeps only the policies the certificate lists again,
					// in set order. Example: {P1, P2} and a certificate with {P2} give {P2}.
					for(int k = 0; k < cnt; k++){
						policyInformationTemp = (PolicyInformation)certPolicies.get(k);
						if(expectedPolicyID.get(i).equals(policyInformationTemp.getPolicyIdentifier().toString())){
							ep.addElement(expectedPolicyID.get(i));
							break;
	  					 	}
	   	 			}
	            }
				
				//新しい有効ポリシ集合
				expectedPolicyID.clear();
		        for(int l = 0; l < ep.size(); l++){
	    	        expectedPolicyID.addElement(ep.get(l));
	        	}
			}

	        //有効ポリシ集合を空にした場合
			if(expectedPolicyID.size() == 0){

				// An empty set always fails; at or past intExplicit the failure is logged as a
				// requireExplicitPolicy violation.
				if(intExplicit <= point){
					//自己署名証明書を除いた現証明書の位置がポリシ制御要求強制ポイントより後の場合
	    			wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制約に違反しています(requireExplicitPolicy)");
					wrapper.log_i_write("ポリシ制約に違反しています(requireExplicitPolicy)");
					return false;
	        	 }
				
				wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました");
				wrapper.log_i_write("ポリシ制御に失敗しました");
				return false;
	        }
	        
	        //ポリシマッピングを確認
	        PolicyMappings polMaps = (PolicyMappings)x509Tmp.getExtension(OIDs.policyMappings);
	        if (polMaps != null){

		        numMappings = polMaps.getNumberMappings();
		        
		        if(numMappings != 0){
		            //ポリシマッピングの手続き
			        if(intInhibit <= point){
			            //自己署名証明書を除いた現証明書の位置がポリマッピングポリシポイントより後の場合
		    			wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制約に違反しています(inhibitPolicyMapping)");
						wrapper.log_i_write("ポリシ制約に違反しています(inhibitPolicyMapping)");
		                return false;
			        }

			        ep.clear();

	           // Each policy keeps its place in the set and is preceded by the subject-domain
	           // policies mapped from it. Example: set {P1} with mapping P1 to Q1 gives {Q1, P1}.
	           for(int i = 0; i < expectedPolicyID.size(); i++){
	           	for(int j = 0; j < numMappings; j++){       		
	           		if(polMaps.getIssuer(j).equals(expectedPolicyID.get(i))){

	           			ep.addElement(polMaps.getSubject(j));
	           			
	           		}
	           	}
		        ep.addElement(expectedPolicyID.get(i));
	           }
	           
	           //有効ポリシ集合入れ替え
	           expectedPolicyID.clear();
	           for(int k = 0; k < ep.size(); k++){
	           	expectedPolicyID.addElement(ep.get(k));
	           }
		        }

	        }
        }

		// Only non-self-issued certificates before the last one may lower the limits through
		// SetPolicyLimit; the end entity's constraints are not applied.
		if(!isSelfIssuedCert){
			
			if(allCert.length - 1 != point){
				SetPolicyLimit(x509Tmp, point, allCert);
			}
		}
        
		return true;
    }

	// ***********************************************************************
	//	メソッド名	: SetPolicyLimit()
	//	戻り値		: なし
	//	解説		: ポリシー数の制限があった場合制限値をセットします
	//	引数		: [I/ ] cacert	対象証明書
	//				: [I/ ] intI	処理中の証明書の位置
	//				: [I/ ] cert	証明書チェーン
	// ***********************************************************************
	private static void SetPolicyLimit (JCRYPTO_X509Certificate cacert, int intI, JCRYPTO_X509Certificate[] cert)
		throws ExtensionsException, CoderException, ASN1Exception, CertificateException {

		wrapper.log_write("----wrapperlib.java SetPolicyLimit() \u958b\u59cb"); //$NON-NLS-1$

		Extension ext = cacert.getExtension(new ASN1ObjectIdentifier ("2.5.29.36")); //$NON-NLS-1$
		if (ext == null ) // 拡張領域にCP制約値がなければ処理を抜ける
			return;

		int intPositionI;
		int intPositionJ;
		int intCP_Limit;
		int intMP_Limit;

		ASN1Sequence asn1 = (ASN1Sequence)DERCoder.decode (ext.getExtensionValue ().getValue ());
		intCP_Limit = 0;
		intMP_Limit = 0;

		for (int intTagVal = 0; intTagVal < asn1.getNumberOfComponents(); intTagVal++){
			// Each component is decoded as an implicitly tagged INTEGER, and taggedValue gives its
			// tag number.
			ASN1Integer inte = (ASN1Integer)DERCoder.decodeImplicit( asn1.getComponent(intTagVal), ASN1.INTEGER);

			// CP制約値の取得
			if ( inte.taggedValue() == 0 ) {
				wrapper.log_write("----wrapperlib.java SetPolicyLimit() CP\u5236\u7d04\u5024[" + intI + "] "  + inte.getIntValue()); //$NON-NLS-1$ //$NON-NLS-2$
				intCP_Limit = inte.getIntValue ();
				intPositionI = getPolicyLimit(intCP_Limit, intI, cert);	// 無効にする証明書の位置取得

				if ( intPositionI < intExplicit )
					intExplicit = intPositionI;

			} else if ( inte.taggedValue() == 1 ) {
				// MP制約値の取得
				wrapper.log_write("----wrapperlib.java SetPolicyLimit() MP\u5236\u7d04\u5024[" + intI + "] "  + inte.getIntValue()); //$NON-NLS-1$ //$NON-NLS-2$
				intMP_Limit = inte.getIntValue ();

				intPositionJ = getPolicyLimit(intMP_Limit, intI, cert);	// 無効にする証明書の位置取得

				if ( intPositionJ < intInhibit )
					intInhibit = intPositionJ;
			}
		}
	}

	// ***********************************************************************
	//	メソッド名	: getPolicyLimit()
	//	戻り値		: 無効にする証明書の位置
	//	引数		: [I/ ] intLimit 	制限値(CPまたはMP)
	//				: [I/ ] intNow		処理中の証明書の位置(CPまたはMPの設定した所)
	//				: [I/ ] cert		証明書チェーン
	//	例外		: ExtensionsException, CoderException, ASN1Exception, CertificateException
	//	 解説　　	: CPまたはMPの設定を踏まえて無効にする証明書の位置を返します
	// ***********************************************************************
	private static int getPolicyLimit(int intLimit, int intNow, JCRYPTO_X509Certificate[] cert)
		throws ExtensionsException, CoderException, ASN1Exception, CertificateException {

		// Counts the non-self-issued certificates after intNow and returns the index of the
		// (intLimit+1)-th; if the path ends first it returns cert.length, which no index reaches.
		// Example: limit 0 at index 1 with cert[2] not self-issued returns 2; if cert[2] is
		// self-issued it is skipped and 3 is returned.
		int intNotSelfIssued = 0;
		int intPosition = cert.length;

		for ( int ind = intNow+1 ; ind < cert.length; ind++ ) {
			JCRYPTO_X509Certificate icert = cert[ind];
			String strIssuer = icert.getIssuerDN ().toString ();
			String strSubject  = icert.getSubjectDN ().toString ();

			if (strIssuer.equals (strSubject)) {		// 自己署名
			} else {
				// 自己署名以外の数をインクリメント
				intNotSelfIssued++;

				if (intNotSelfIssued == intLimit + 1) {
					intPosition = ind;
					break;
				}
			}
		}
		return intPosition;
	}

	// ***********************************************************************
	//	メソッド名	: LdapConnect()
	//	戻り値		: 取得したLDAP情報
	//	引数		: [I/ ]  ldirectory  LDAPディレクトリクラス
	//				: [I/ ]  strDN		取得証明書のDN
	//				: [I/ ]  strAttri	取得の属性
	//	例外		: NamingException
	//	 解説　　	: 属性を元にリファーラルを考慮してLDAPから情報を取得し、
	//				: 取得した属性値を返す。
	// ***********************************************************************
	private static Vector LdapConnect (LDAPDirectory  ldirectory, String strDN, String strAttri)
		throws NamingException {

		// Returns the attribute values read at strDN, or null on any lookup failure. It first
		// lists the entries under the O= suffix of strDN to detect a referral: if one is recorded
		// it connects to the referred host, otherwise it reads through ldirectory.
		wrapper.log_write("----wrapperlib.java LdapConnect() \u958b\u59cb"); //$NON-NLS-1$

		wrapper.log_write("----wrapperlib.java LdapConnect() strDN    : " + strDN); //$NON-NLS-1$

		// 属性の作成
		strAttri = strAttri + ";binary";  //$NON-NLS-1$
		wrapper.log_write("----wrapperlib.java LdapConnect() strAttri : " + strAttri); //$NON-NLS-1$

		String strReferral = null;

		boolean blnReferral = false;

		DirContext dirinit = ldirectory.getDirContext ();

		try {
			try {
				// NamingEnumerationを取得するDN検索
				NamingEnumeration enm = dirinit.list(getO(strDN));

				// Enumerationから最初の結果を取得（この場合結果は1つのみのはず）
				while (true) {
					// A referral thrown by hasMore or next is recorded and ends the loop, since
					// hasMore throws the same referral again until it is followed or skipped.
					// The first plain SearchResult also ends the loop, and its name is taken as
					// the referral text.
					try {
						if (!enm.hasMore())
							break;
						SearchResult rslt = (SearchResult)enm.next();
						wrapper.log_write("----wrapperlib.java LdapConnect() SerchResult.getName() : " + rslt.getName ()); //$NON-NLS-1$
						strReferral = rslt.getName();
						blnReferral = true;
						break;
					} catch (ReferralException e) {
						//リファーラルに関する処理
						wrapper.log_write("----wrapperlib.java LdapConnect() ReferralException.getReferralInfo() : " + e.getReferralInfo()); //$NON-NLS-1$
						strReferral = (String)e.getReferralInfo();
						blnReferral = true;
						break;
					}
				}

			} catch (ReferralException e) {
				//リファーラルに関する処理
				wrapper.log_write("----wrapperlib.java LdapConnect() ReferralException.getReferralInfo() : " + e.getReferralInfo()); //$NON-NLS-1$
				strReferral = (String)e.getReferralInfo();
				blnReferral = true;
			}
		} catch (Throwable e){
			// Any other failure while listing lands here, for example getO failing on a DN without
			// O=. With no referral recorded the attribute is read directly; otherwise the recorded
			// referral is followed. These branches return, so the code after the try runs only
			// when listing ended normally.
			if(blnReferral==false) {
				wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u3067\u306f\u306a\u3044\u305f\u3081\u3001\u901a\u5e38\u63a5\u7d9a"); //$NON-NLS-1$

				// 接続
				try {
					return  ldirectory.getAttributes (strDN, strAttri);
				} catch (Exception e2) {
					wrapper.log_write("----wrapperlib.java LdapConnect() \u63a5\u7d9a[" + wrapper.ServerName + ", " + wrapper.Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					wrapper.log_i_write("\u63a5\u7d9a[" + wrapper.ServerName + ", " + wrapper.Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					return	null;
				}
			} else {
				int ind = strReferral.indexOf("://");  //$NON-NLS-1$
				if (ind == -1) {
					wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u53d6\u5f97\u3057\u305f\u30ea\u30d5\u30a7\u30e9\u30eb\u540d\u4e0d\u6b63)"); //$NON-NLS-1$
					wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u53d6\u5f97\u3057\u305f\u30ea\u30d5\u30a7\u30e9\u30eb\u540d\u4e0d\u6b63)"); //$NON-NLS-1$
					return	null;
				} else {

					String provider = strReferral.substring(0, ind);
					ind = ind+3;
					int i = strReferral.indexOf ("/", ind); //$NON-NLS-1$
					String IP;
					if (i == -1) {
						IP = strReferral.substring(ind);
						// parseHostPort writes the static Host and Port, which the new context
						// then uses; a bad port ends the lookup with null.
						if ( parseHostPort(IP)== false ) {
							wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
							wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
							return null;
						}
					} else {
						IP = strReferral.substring(ind, i);
						if ( parseHostPort(IP)== false ) {
							wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
							wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
							return null;
						}
					}

					// リファラルに再接続
					LDAPDirectory ltdirectory = new LDAPDirectory (Host, Port, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
					Hashtable env = new Hashtable (5, 0.75f);
					if ( env.containsKey (Context.SECURITY_AUTHENTICATION) == false) {
						env.put (Context.SECURITY_AUTHENTICATION, "simple"); //$NON-NLS-1$
					}
					env.put (Context.PROVIDER_URL, "ldap://" + Host + ":" + Port); //$NON-NLS-1$ //$NON-NLS-2$
					env.put (Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //$NON-NLS-1$
					env.put ("java.naming.ldap.version", "3"); //$NON-NLS-1$ //$NON-NLS-2$
					DirContext tdirctx = new	InitialDirContext(env);
					tdirctx.addToEnvironment("java.naming.referral", "throw"); //$NON-NLS-1$ //$NON-NLS-2$
					ltdirectory.setDirContext (tdirctx);

					// 接続
					try {
						Vector avec = ltdirectory.getAttributes (strDN, strAttri);
						ltdirectory.close();
						if ( avec == null )
							return null;
						else
							return avec;
					} catch (Exception e2) {
						wrapper.log_write("----wrapperlib.java LdapConnect() \u518d\u63a5\u7d9a[" + Host + ", " + Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						wrapper.log_i_write("\u518d\u63a5\u7d9a[" + Host + ", " + Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						return	null;
					}
				}
			}
		}

		// Without a referral the read goes to the main directory, and any exception there gives
		// null.
		if(blnReferral==false) {
			wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u3067\u306f\u306a\u3044\u305f\u3081\u3001\u901a\u5e38\u63a5\u7d9a"); //$NON-NLS-1$

			// 接続
			try {
				return  ldirectory.getAttributes (strDN, strAttri);
			} catch (Exception e2) {
				wrapper.log_write("----wrapperlib.java LdapConnect() \u63a5\u7d9a[" + wrapper.ServerName + ", " + wrapper.Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				wrapper.log_i_write("\u63a5\u7d9a[" + wrapper.ServerName + ", " + wrapper.Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return	null;
			}
		} else {
			int ind = strReferral.indexOf("://");  //$NON-NLS-1$
			if (ind == -1) {
				wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u53d6\u5f97\u3057\u305f\u30ea\u30d5\u30a7\u30e9\u30eb\u540d\u4e0d\u6b63)"); //$NON-NLS-1$
				wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u53d6\u5f97\u3057\u305f\u30ea\u30d5\u30a7\u30e9\u30eb\u540d\u4e0d\u6b63)"); //$NON-NLS-1$
				return	null;
			} else {

				String provider = strReferral.substring(0, ind);
				ind = ind+3;
				int i = strReferral.indexOf ("/",ind); //$NON-NLS-1$
				String IP;
				if (i == -1) {
					IP = strReferral.substring(ind);
					if ( parseHostPort(IP)== false ) {
						wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
						wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
						return null;
					}
				} else {
					IP = strReferral.substring(ind, i);
					if ( parseHostPort(IP)== false ) {
						wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
						wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
						return null;
					}
				}

				LDAPDirectory ltdirectory = new LDAPDirectory (Host, Port, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
				Hashtable env = new Hashtable (5, 0.75f);
				if ( env.containsKey (Context.SECURITY_AUTHENTICATION) == false) {
					env.put (Context.SECURITY_AUTHENTICATION, "simple"); //$NON-NLS-1$
				}
				env.put (Context.PROVIDER_URL, "ldap://" + Host + ":" + Port); //$NON-NLS-1$ //$NON-NLS-2$
				env.put (Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //$NON-NLS-1$
				env.put ("java.naming.ldap.version", "3"); //$NON-NLS-1$ //$NON-NLS-2$
				DirContext tdirctx = new	InitialDirContext(env);
				tdirctx.addToEnvironment("java.naming.referral", "throw"); //$NON-NLS-1$ //$NON-NLS-2$
				ltdirectory.setDirContext (tdirctx);

				// 接続
				try {
					Vector avec = ltdirectory.getAttributes (strDN, strAttri);
					ltdirectory.close();
					if ( avec == null )
						return null;
					else
						return avec;
				} catch (Exception e2) {
					wrapper.log_write("----wrapperlib.java LdapConnect() \u518d\u63a5\u7d9a[" + Host + ", " + Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					wrapper.log_i_write("\u518d\u63a5\u7d9a[" + Host + ", " + Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					return	null;
				}
			}
		}
	}

	// ***********************************************************************
	//	メソッド名	: parseHostPort()
	//	戻り値		: true:正常、false:エラー
	//	引数		: [I  ] IP			"ホスト" または "ホスト:ポート"
	//	例外		: なし
	//	 解説　　	: ホスト:ポートの形式で渡された文字列を
	//				: HostとPortに分離する。ポート省略時は389とする。
	// ***********************************************************************
	private static boolean parseHostPort(String IP) {

	    // Host is set before the port is parsed, so a bad port returns false with Host already
	    // changed and Port left at its old value. Example: "h:636" sets h and 636, "h" sets h and
	    // the default port.
	    String portstr;
	    int index = IP.indexOf(":"); //$NON-NLS-1$
	    if (index == -1) {
	        Host = IP;
	        Port = 389;
	    } else {
	        Host = IP.substring(0, index);
	        portstr = IP.substring(index+1);
	        try {
	            Port = Integer.parseInt(portstr);
	        } catch (Exception e) {
	            return false;
	        }
	    }
	    return true;
	}

	// ***********************************************************************
	//	メソッド名	: getO()
	//	戻り値		: O=に続く文字列
	//	引数		: [I  ] strDN		DN
	//	例外		: なし
	//	 解説　　	: DNから最後に出てくる「O=」を含む
	//				:「O=」以降の文字列を返す
	// ***********************************************************************
	private static String getO(String strDN) {
		// Upper-casing only the search copy keeps the returned text in its original case. Example:
		// "CN=A, OU=B, O=C, C=JP" gives "O=C, C=JP". With no O= present, index -1 makes substring
		// throw StringIndexOutOfBoundsException, which LdapConnect's Throwable handler turns into
		// a direct read.
		int index = strDN.toUpperCase().lastIndexOf("O="); //$NON-NLS-1$
		return strDN.substring(index);
	}

	/**
	 * CRLを発行したCA証明書を取得します<br>
	 * @param targetCrl 失効リスト
	 * @param caCertCandidate CA証明書候補
	 * @return CA証明書
	 * @throws ASN1Exception ASN.1ライブラリにて例外が発生した場合
	 * @throws CoderException コーダーライブラリにて例外が発生した場合
	 * @throws CertificateException 証明書処理にて異常が発生した場合
	 * @throws CRLException 証明書失効リスト処理にて異常が発生した場合
	 */
	private static JCRYPTO_X509Certificate getCrlIssuerCert(JCRYPTO_X509CRL targetCrl, JCRYPTO_X509Certificate caCertCandidate)
			throws	ASN1Exception,
					CoderException,
					CertificateException,
					CRLException{
		// Looks up the CRL issuer's DN in the link cache and returns the first cached self-signed
		// certificate whose subject key identifier equals the CRL's authority key identifier;
		// otherwise it returns the candidate. Only the first cache entry for that DN is searched.
		// Example: an anchor renewed from key K1 to K2 has both self-signed anchors cached, and a
		// CRL signed with K2 yields the K2 anchor.
		AuthorityKeyIdentifier authorityKid = null;
		SubjectKeyIdentifier subjectKid = null;
		JCRYPTO_X509Certificate issuerCert = null;
		Vector tmpLinkCert = null;
		int index = -1;

		String issuerDn = targetCrl.getIssuerDN().toString();

		//****************************************
		//	世代管理用を検索
		//****************************************
		for ( int i = 0; i < wrapperlib.cacheLinkCert_Dn.size(); i++ ) {
			if ( issuerDn.equals( (String)wrapperlib.cacheLinkCert_Dn.get(i) ) ) {
				index = i;
				break;
			}
		}

		if ( index != -1 ) {
			//****************************************
			//	CRL発行者のＤｎが世代管理用に見つかったので、
			//	その中の自己署名証明書のうち、CRL上の機関鍵識別子と
			//	所有者鍵識別子が一致するものを探す
			//****************************************
			tmpLinkCert = (Vector)wrapperlib.cacheLinkCert_LinkCert.get(index);

			for ( int i = 0; i < tmpLinkCert.size(); i++ ) {
				issuerCert = (JCRYPTO_X509Certificate)tmpLinkCert.elementAt(i);

				//	自己署名でない証明書は無視
				if ( !issuerCert.isSelfSigned() ) {
					continue;
				}

				//	CRLの機関鍵識別子を取得。
				JCRYPTO_X509Extensions crlExt = targetCrl.getCRLExtensions();
				// A CRL without extensions or without an authority key identifier fails here only
				// when its issuer DN is cached; otherwise the candidate is returned without these
				// checks.
				if ( crlExt == null ) {
					//	CRLの拡張データが存在しない場合は例外とします。
					wrapper.log_write( "----wrapperlib.java getCrlIssuerCert() " +
										"失効リストの拡張データが存在しません" );
					wrapper.log_i_write( "失効リストの拡張データが存在しません" );
					throw new java.security.cert.CRLException();
				}
				authorityKid = (AuthorityKeyIdentifier)crlExt.getExtension( OIDs.authorityKeyIdentifier );
				if ( authorityKid == null ) {
					//	CRLの機関鍵識別子がない場合は例外とします。
					wrapper.log_write( "----wrapperlib.java getCrlIssuerCert() " +
										"失効リストの機関鍵識別子が存在しません" );
					wrapper.log_i_write( "失効リストの機関鍵識別子が存在しません" );
					throw new java.security.cert.CRLException();
				}

				//	CAの鍵識別子を取得。
				subjectKid = issuerCert.getSubjectKeyIdentifier();
				if ( subjectKid == null ) {
					//	CAの所有者鍵識別子がない場合は例外とします。
					wrapper.log_write( "----wrapperlib.java getCrlIssuerCert() " +
										"CA自己署名証明書又はリンク証明書の所有者鍵識別子が存在しません" );
					wrapper.log_i_write( "CA自己署名証明書又はリンク証明書の所有者鍵識別子が存在しません" );
					throw new java.security.cert.CertificateException();
				}

				//	上２つを比較
				if( Utils.cmpByteArrays( authorityKid.getKeyIdentifier(), subjectKid.getKeyIdentifier() ) ){
					//	比較した結果、同一だったので、CA証明書取得に成功とします。
					return issuerCert;
				}
			}

		}

		//****************************************
		//	世代管理用から見つからなかった為、
		//	引数にあるCA証明書候補を返す
		//****************************************

		return caCertCandidate;
	}

	/**
	 * 引数に与えられた ASN1Sequence の指定位置にある
	 * ASN1ContextSpecific の先頭要素から相互認証証明書を取得します。<br>
	 *
	 * @param asn1 ASN1Sequence
	 * @param position 取得対象位置
	 * @return 相互認証証明書
	 * @throws ASN1Exception ASN.1ライブラリにて例外が発生した場合
	 * @throws CoderException コーダーライブラリにて例外が発生した場合
	 * @throws CertificateException 証明書処理にて異常が発生した場合
	 * @throws CRLException 証明書失効リスト処理にて異常が発生した場合
	 */
	private static JCRYPTO_X509Certificate getCrossFRCert( ASN1Sequence asn1, int position )
			throws	ASN1Exception,
					CoderException,
					CertificateException,
					CRLException{
		// Each element of a crossCertificatePair is a context-specific tagged wrapper. Its first
		// inner component is encoded back to DER and parsed as a certificate; position 0 or 1
		// selects which element.
		JCRYPTO_X509Certificate xCert = null;
		byte[]	buf = null;

		//	Context Specificを取得
		ASN1ContextSpecific contextSpecific = (ASN1ContextSpecific)asn1.getComponent( position );

		//	先頭要素をエンコード
		buf = DERCoder.encode( contextSpecific.getComponent( 0 ) );
		//	証明書の構造に変換
		try {
			xCert = new JCRYPTO_X509Certificate( buf );
		} catch ( JCRYPTOException e ) {
			wrapper.log_write( "----wrapperlib.java getCrossFRCert() " +
								e.getMessage() );
			wrapper.log_i_write( "相互認証証明書が不正です" );
			throw new java.security.cert.CertificateException();
		}

		//	取得した、証明書のバージョンをチェック
		if ( xCert.getVersion() != 3 ) {	//	バージョンだけを見る(1や2である場合はエラーとする)
			wrapper.log_write( "----wrapperlib.java getCrossFRCert() " +
								"証明書バージョンが違います" );
			wrapper.log_i_write( "相互認証証明書バージョンが違います" );
			throw new java.security.cert.CertificateException();
		}

		return xCert;
	}

	/**
	 * CAが選択され、かつＤｎが異なるか否かを調べる<br>
	 * @param subjectCert CA証明書
	 * @param issuerCert  CA証明書発行者証明書
	 * @return true: CAが選択され、CA証明書の所有者Ｄｎと発行者証明書の発行者Ｄｎが異なる場合<br>
	 * @throws JCRYPTOException コーダーライブラリにて例外が発生した場合
	 * @throws CertificateException 証明書処理にて異常が発生した場合
	 */
	private static boolean checkCaDn(JCRYPTO_X509Certificate subjectCert, JCRYPTO_X509Certificate issuerCert)
            throws CertificateException, JCRYPTOException {
        // selectCa is called without siblings, so a non-self-signed issuer can match. Example:
        // selectedCert issued by X to Y, and a cross certificate issued by Y to Z. Y must be the
        // issuer by DN and key, and Z must differ from X, so the reverse cross certificate from Y
        // back to X is not taken.
        if (wrapperlib.selectCa(subjectCert, issuerCert, null)) {
            return !subjectCert.getSubjectDN().equals(issuerCert.getIssuerDN());
        }
        return false;
    }

	/**
	 * リンク証明書の機関鍵識別子と、発行者のＤｎおよび鍵識別子から
	 * 世代管理用リンク証明書を取得する<br>
	 *
	 * @param subjectCert 処理対象の証明書
	 * @param issuerCert  発行者証明書
	 * @param in_cakid    発行者の鍵識別子
	 * @param caCerts     getGenerationLink に渡す一覧
	 * @param linkcert    取得したリンク証明書の格納先
	 * @return true: リンク証明書が存在する場合
	 * @throws ASN1Exception        ASN.1ライブラリにて異常が発生した場合
	 * @throws CoderException       コーダーライブラリにて異常が発生した場合
	 * @throws CertificateException 証明書エラー
	 * @throws CRLException       CRLエラー
	 * @throws JCRYPTOException	   コーダーライブラリにて異常が発生した場合
	 * @throws CertificateException 証明書エラー
	 */
	private static boolean chkLinkConnect( JCRYPTO_X509Certificate subjectCert,	//	現在処理している証明書
								   JCRYPTO_X509Certificate issuerCert,	//	比較する証明書
								   SubjectKeyIdentifier in_cakid,
								   Vector caCerts,
								   Vector linkcert )	//	リンク証明書の集まりを表す
			throws	ASN1Exception,
			CoderException,
			CertificateException,
			CRLException,
			JCRYPTOException,
			CertificateException{
		// subjectCert's authority key is the target, and links at issuerCert's DN are searched
		// from in_cakid to it. Example: selectedCert for key K1 of CA-B and a cross certificate
		// signed with CA-B's key K2; a link L from K1 to K2 in caCerts leaves linkcert [L] and
		// returns true.
		byte[] authorityKid = null;	//	被発行者の機関鍵識別子
		boolean ret = false;

		//	鍵識別子の取得
		authorityKid = wrapperlib.getAuthKey( subjectCert );	//	現在処理している証明書の機関鍵識別子を取得

		//	世代管理用リンクの中から、機関鍵識別子に対応するリンク証明書を取得
		ret = wrapperlib.getGenerationLink( issuerCert.getSubjectDN().toString(),
											in_cakid.getKeyIdentifier(),
											authorityKid,
											caCerts,
											null,
											linkcert );

		return ret;
	}

    /**
     * 証明書の機関鍵識別子を取得します。<br>
     * 機関鍵識別子がない自己署名証明書の場合は所有者鍵識別子を返します。<br>
     */
    private static byte[] getAuthKey(JCRYPTO_X509Certificate xCert) throws ASN1Exception, CoderException, CertificateException, CRLException {

        // This is the same authority key rule that selectCa and makePath apply: a certificate that
        // is not self-signed and has no authority key identifier is refused.
        AuthorityKeyIdentifier aki = xCert.getAuthorityKeyIdentifier();
        if (aki == null) {
            if (!xCert.isSelfSigned()) {
                wrapper.log_write("----wrapperlib.java getAuthKey() 被発行者の機関鍵識別子が不正です");
                wrapper.log_i_write("被発行者の機関鍵識別子が不正です");
                throw new CertificateException();
            }
            return xCert.getSubjectKeyIdentifier().getKeyIdentifier();
        }
        return aki.getKeyIdentifier();
    }

	/**
	 * YYYY/MM/DD hh:mm:ss の形で返す<br>
	 * log用<br>
	 */
	private static String getYmdhmsString( Calendar cal ) {
		// Calendar.MONTH counts from 0, hence the +1. No field is zero-padded, so 9 h 5 min 3 s
		// prints as 9:5:3.
		String ymdhmsStr =
			Integer.toString( cal.get( Calendar.YEAR ) ) + "/" +		//	YYYY
			Integer.toString( cal.get( Calendar.MONTH ) + 1 ) + "/" +	//	MM
			Integer.toString( cal.get( Calendar.DAY_OF_MONTH ) ) + " " +//	DD
			Integer.toString( cal.get( Calendar.HOUR_OF_DAY ) ) + ":" +	//	hh(24)
			Integer.toString( cal.get( Calendar.MINUTE ) ) + ":" +		//	mm
			Integer.toString( cal.get( Calendar.SECOND ) );				//	ss

		return ymdhmsStr;
	}
}
