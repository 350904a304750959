package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.provider.JCRYPTO;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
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
import javax.crypto.spec.SecretKeySpec;

import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionDeviceException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionLoginFailedException;

public class wrapperlib 
{
	public native byte[] c_getCert(String Pin,int ID) throws DnpInterfaceException;
	public native byte[] c_sign(byte[] Data,String Pin,int ID,String type) throws DnpInterfaceException;
	public native boolean c_init() throws DnpInterfaceException;

	private static String Host = null;
	private static int Port = 0;				
	private static int intExplicit = 0 ;
	private static int intInhibit = 0 ;
	private static String vTrustSubDN;
	private static byte[] vTrustSubKeyID;
	private static String sTrustSubDN;
	private static byte[] sTrustSubKeyID;
	private static boolean FlagTrust = false;
	private static Vector initPolicyID = new Vector();
	private static Vector expectedPolicyID = new Vector();
	private static JCRYPTO_X509Certificate cerObj;
	private static Vector cacheLinkCert_Dn = new Vector() ;
	private static Vector cacheLinkCert_LinkCert = new Vector() ;
	private static Vector STrustLinkCerts = new Vector() ;
	public static String Version ="1.0.13" ;

	/**
	 * コンストラクタ
	 */
	public wrapperlib()
	{
		wrapper.log_write("----wrapperlib.java wrapperlib() コンストラクタ 開始") ;
		
		// Security拡張プロバイダ登録
		wrapper.log_write("----wrapperlib.java wrapperlib() プロバイダ 登録") ;
		Provider Provider = new JCRYPTO();
		Provider.setProperty("Cipher.DES-EDE3", "com.baltimore.jcrypto.provider.crypto.cipher.JCRYPTO_DES3Cipher");
		Provider.setProperty("KeyGenerator.DES-EDE3", "com.baltimore.jcrypto.provider.crypto.keygen.JCRYPTO_DES3KeyGenerator");
    	// Position 1 makes JCRYPTO the first provider searched. Every getInstance call in this
    	// class that names no provider resolves to it, including the DES-EDE3 entries registered
    	// above.
    	Security.insertProviderAt(Provider,1) ;
    	
    	// DLL読み込み
    	wrapper.log_write("----wrapperlib.java wrapperlib() DLL 読込み") ;
        // The native library must be loaded before c_init, otherwise the native call fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("dnjcpbdg") ;
    	wrapper.log_write("----wrapperlib.java wrapperlib() コンストラクタ 終了") ;
    	
    	// A false result is only logged and construction continues. A thrown exception aborts
    	// construction as a RuntimeException carrying only the message.
    	try {
    		// 前処理
    		if (c_init() == false){
    			wrapper.log_write("----wrapperlib.java wrapperlib() 前処理　失敗") ;
    		}
    	}
    	catch (Exception e) {
			wrapper.log_write("----wrapperlib.java wrapperlib() 前処理　例外発生") ;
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
    	wrapper.log_write("----wrapperlib.java getDigest() ダイジェスト生成処理開始") ;
    	// A null argDataBytes throws NullPointerException here, before any digest work.
    	wrapper.log_write("----wrapperlib.java getDigest() argDataBytes Length = " + argDataBytes.length) ;
    	wrapper.log_write("----wrapperlib.java getDigest() argAlgorithm        = " + argAlgorithm) ;
    	
		MessageDigest r_md = null;
		byte[] r_DigestBytes = null;
		
		//　ダイジェスト対象セット
		wrapper.log_write("----wrapperlib.java getDigest() MessageDigest(OBJ)作成") ;
		r_md = MessageDigest.getInstance(argAlgorithm);
		wrapper.log_write("----wrapperlib.java getDigest() ダイジェスト対象値セット") ;
		r_md.update(argDataBytes);

		//　ダイジェスト値生成
		wrapper.log_write("----wrapperlib.java getDigest() ダイジェスト値生成") ;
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

		wrapper.log_write("----wrapperlib.java sign() 署名生成処理開始") ;
		wrapper.log_write("----wrapperlib.java sign() argData Length = " + argData.length) ;
		wrapper.log_write("----wrapperlib.java sign() argSlot        = " + argSlot) ;
		wrapper.log_write("----wrapperlib.java sign() argAlgorithm   = " + argAlgorithm) ;
		byte[] InitData = null;

		wrapper.log_write("----wrapperlib.java sign() PINのNULLチェック") ;
        // The PIN check comes before the data check, so a call with both null reports a login
        // failure.
        if (argPin == null) {
			throw new EbEncryptionLoginFailedException("Pin Null", null);           
        }

        wrapper.log_write("----wrapperlib.java sign() 入力データのNULLチェック") ;
        if (argData == null) {
			throw new NullPointerException("Data Null");          
        }
        		                     
        try {
        	wrapper.log_write("----wrapperlib.java sign() ICカードの証明書取得") ;
        	InitData = c_getCert(argPin,argSlot);

        	// 証明書オブジェクト作成
        	if ( InitData == null ){
        		wrapper.log_write("----wrapperlib.java sign() キャッシュ証明書を返す") ;
        	}else{
        		wrapper.log_write("----wrapperlib.java sign() 証明書(OBJ)作成") ;
        		cerObj = new JCRYPTO_X509Certificate(InitData);
        	}
        	
    		wrapper.log_write("----wrapperlib.java sign() 署名生成") ;
        	return c_sign(argData,argPin,argSlot,argAlgorithm);
			}
			catch (DnpInterfaceException DnpEx) {
				int ErrNo = DnpEx.getErrorCode();
	    		String ErrMessage = DnpEx.getMessage();
	    		wrapper.log_write("----wrapperlib.java sign() ### JNI Exception Code    = " + ErrNo + " ### " );
	    		wrapper.log_write("----wrapperlib.java sign() ### JNI Exception Comment = " + ErrMessage + " ### " );
					
	    		// Codes 3 and 4 count as a login failure and keep the cached certificate. Every
	    		// other path below clears it. These exceptions are thrown from inside a catch
	    		// block, so the sibling catch (Exception) never rewraps them.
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

		wrapper.log_write("----wrapperlib.java verify() 署名検証処理開始") ;
		// Null data or signature bytes fail here with NullPointerException before any verification
		// starts.
		wrapper.log_write("----wrapperlib.java verify() argDataBytes Length   = " + argDataBytes.length) ;
		wrapper.log_write("----wrapperlib.java verify() argSignedBytes Length = " + argSignedBytes.length) ;
		wrapper.log_write("----wrapperlib.java verify() argAlgorithm          = " + argAlgorithm) ;
        
        PublicKey r_PublicKey = null;
		boolean r_bool = false;
		//署名Obj作成
		wrapper.log_write("----wrapperlib.java verify() Signature(OBJ)作成") ;
		Signature r_Signature = Signature.getInstance(argAlgorithm);
		//署名Objに公開鍵をセット
		wrapper.log_write("----wrapperlib.java verify() 証明書から公開鍵取得") ;
		r_PublicKey = argCertificate.getPublicKey();
		wrapper.log_write("----wrapperlib.java verify() Signature(OBJ)を公開鍵で初期化") ;
		r_Signature.initVerify(r_PublicKey);
		//署名対象データセット
		wrapper.log_write("----wrapperlib.java verify() Signature(OBJ)に署名対象データをセット") ;
		r_Signature.update(argDataBytes);
		//署名Objへ署名データをセットし、検証
		wrapper.log_write("----wrapperlib.java verify() Signature(OBJ)へ署名データをセットし、検証") ;
		// A mismatch returns false. Only a signature the provider cannot decode raises
		// SignatureException.
		r_bool = r_Signature.verify(argSignedBytes);
		if (r_bool == true) {
			wrapper.log_write("----wrapperlib.java verify() return = True") ;
		}else{
			wrapper.log_write("----wrapperlib.java verify() return = False") ;
		}
       	wrapper.log_write("----wrapperlib.java verify() 署名検証処理終了") ;
		return r_bool;
	}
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
		// No seed is supplied. SHA1PRNG seeds itself on first use, so keys differ between calls.
		SecureRandom r_SecureRandom = SecureRandom.getInstance("SHA1PRNG");

		//KeyGeneratorオブジェクトに乱数をセット
		wrapper.log_write("----wrapperlib.java getSymmetricKey() KeyGenerator(OBJ)に乱数をセット") ;
		// Only a random source is given, so the key size is the generator's default for the
		// algorithm.
		r_KeyGenerator.init(r_SecureRandom);

		//共通鍵生成
		wrapper.log_write("----wrapperlib.java getSymmetricKey() 共通鍵生成") ;
		r_Key = r_KeyGenerator.generateKey();
		// The generated key is rewrapped as a SecretKeySpec under the caller's algorithm name, so
		// its type matches keys built by restoreSymmetricKey.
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
		// Unlike the other methods, this logs a null input as length 0 instead of failing here.
		wrapper.log_write("----wrapperlib.java restoreSymmetricKey() argDataBytes Length = " + (argDataBytes == null ? 0 : argDataBytes.length)) ;
		wrapper.log_write("----wrapperlib.java restoreSymmetricKey() argAlgorithm = " + argAlgorithm) ;
        
        SecretKeySpec r_KeySepc = null;

        wrapper.log_write("----wrapperlib.java restoreSymmetricKey() 入力データでKey(OBJ)作成") ;
		// SecretKeySpec rejects null or empty key bytes with IllegalArgumentException, so the
		// null-safe length log above is as far as a null input gets.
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
		if (argPin == null) {
			throw new EbEncryptionLoginFailedException("Pin Null", null);           
		}														

		try{

			wrapper.log_write("----wrapperlib.java getCertificate() ICカードの証明書取得") ;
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
			int ErrNo = DnpEx.getErrorCode();
			String ErrMessage = DnpEx.getMessage();
			wrapper.log_write("----wrapperlib.java getCertificate() ### JNI Exception Code    = " + ErrNo + " ### " );
			wrapper.log_write("----wrapperlib.java getCertificate() ### JNI Exception Comment = " + ErrMessage + " ### " );

			// The same code-to-exception mapping as sign(), except that every code above 8 becomes
			// a CertificateException.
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
			throw new RuntimeException(e.getMessage());
		}
   	
    	wrapper.log_write("----wrapperlib.java getCertificate() 証明書取得処理終了") ;
    	// This can return null when the card returns no data and nothing has been cached since the
    	// last constructor call, because the constructor sets cerObj to null.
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

		wrapper.log_write("----wrapperlib.java cipher() 暗号/復号処理開始") ;
		wrapper.log_write("----wrapperlib.java cipher() argDataBytes Length = " + argDataBytes.length) ;
		wrapper.log_write("----wrapperlib.java cipher() argAlgorithm        = " + argAlgorithm) ;
		wrapper.log_write("----wrapperlib.java cipher() argMode             = " + argMode) ;
        
        byte[] r_ComData = null;
		//Cipherオブジェクト作成
		wrapper.log_write("----wrapperlib.java cipher() Cipher(OBJ)作成") ;
		Cipher r_Cipher = Cipher.getInstance(argAlgorithm);
		//Cipherオブジェクト初期化（暗号/復号）
		wrapper.log_write("----wrapperlib.java cipher() Cipher(OBJ)初期化") ;
		// argMode takes the Cipher mode constants, for example Cipher.ENCRYPT_MODE or
		// Cipher.DECRYPT_MODE.
		r_Cipher.init(argMode, argSecretKey);
		//暗号/復号演算
		wrapper.log_write("----wrapperlib.java cipher() 暗号/復号演算") ;
		// The whole input is processed in one call, so it must fit in memory, and padding rules
		// are checked here.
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
		try
		{
			// ファイル名設定
			java.util.Date nowtime = new java.util.Date();
			java.sql.Date today = new java.sql.Date(nowtime.getTime());
			java.sql.Time now = new java.sql.Time(nowtime.getTime());
			String crlLogDir = wrapper.LogDir+"\\"+"CrlLog";
			// The file name has one-second resolution, for example "CRL 2000-01-31 140509.log" for
			// a time of 14:05:09. The substrings strip the colons from the hh:mm:ss text. The
			// stream opens in overwrite mode, so a second call within the same second replaces the
			// earlier file.
			PrintWriter logfile = new PrintWriter(new FileOutputStream(crlLogDir+"\\CRL "+today.toString()+" "+now.toString().substring(0,2)+now.toString().substring(3,5)+now.toString().substring(6,8)+".log"));
			logfile.write("("+today.toString()+" "+now.toString()+")"+logstr+"\n");
			logfile.flush();
			logfile.close();
		} catch(Exception e)
		{
			// Any failure, including a missing CrlLog directory, is reported as an unchecked
			// exception without its cause.
			throw new RuntimeException("CRL Log File not ");
		}
	}
}
