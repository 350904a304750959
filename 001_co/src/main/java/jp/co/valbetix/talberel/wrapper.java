/*
 * Provides a fixed set of cryptographic operations: public-key and symmetric encryption and
 * decryption, digests, signing and signature checks, symmetric key creation and restore, and
 * certificate retrieval and verification. Each operation checks the algorithm name against this
 * class's constants and then hands the work to a wrapperlib instance. The constructor must run
 * before any of these calls. It reads a properties file under the Java home directory, sets the
 * WLogger fields, creates the wrapperlib, and fills the static LDAP, CA-folder, port and policy
 * settings plus the per-instance PIN dialog texts. Every operation except getVersion opens the log
 * with WLogger.log_init and closes it with log_final in a finally block. Most catch blocks log the
 * caught exception and throw a new one built from a fixed message. The static EECert is shared by
 * all instances: getCertificate sets it, and the one-argument verifyCert fills it through a PIN
 * dialog while it is still null.
 */
package jp.co.valbetix.talberel;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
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
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.seldevex.bf.jaciclib.WLogger;
import jp.co.seldevex.bf.jaciclib.wrapperlib;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertPathException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertificateIOException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionDeviceException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionLoginFailedException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionUtils;

/**
 * wrapper.java
 * 暗号処理を抽象化したインタフェースクラス<br>
 */
public final class wrapper implements EbEncryptionUtils
{
// サーバ名
	/** LDAPサーバ名
	 * LDAPサーバ接続先
	 */
	public static String ServerName;
	
	/** 証明書受け入れポリシー
	 * user_initial_policy_set
	 */
	public static String ReceivePolicy;
	
// CA証明書格納先
	/** CA証明書 */
	public static String CaDir;
	
// PIN入力画面タイトル
	public String PinTitle;
	
// PIN入力画面メッセージ
	public String PinMs;
	
// 共通鍵の生成アルゴリズム
	/**
	 * 共通鍵暗号アルゴリズム（TripleDES）<br>
	 * 共通鍵データ暗号化のアルゴリズムとして使用する共通鍵暗号アルゴリズムを指定します。
	 * 以下の共通鍵暗号アルゴリズムを使用可能です。<br>
	 * ・"DES-EDE3" Triple DES with Data Encryption Standard （Default）<br>
	 * ・"AES" Advanced Encryption Standard<br>
	 * @see getSymmetricKey
	 */
	public static final String SymAlgorithm       = "DES-EDE3";
// AES共通鍵アルゴリズム
	/**
	 * 共通鍵暗号アルゴリズム（AES）<br>
	 * 共通鍵データ暗号化のアルゴリズムとして使用する共通鍵暗号アルゴリズムを指定します。
	 * 以下の共通鍵暗号アルゴリズムを使用可能です。<br>
	 * ・"DES-EDE3" Triple DES with Data Encryption Standard （Default）<br>
	 * ・"AES" Advanced Encryption Standard<br>
	 * @see getSymmetricKey
	 */
	public static final String SymAlgorithmAES    = "AES";
	/**
	 * 共通鍵サイズ<br>
	 * 生成する共通鍵の鍵長を指定します。
	 * @see getSymmetricKey
	 */
	public static final int    SymAlgorithmAES_KEYSIZE = 128;

	/**
	 * 公開鍵アルゴリズム（RSA）<br>
	 * 共通鍵暗号処理において共通鍵を暗号化するときに使用する公開鍵アルゴリズムを指定します。
	 * 以下の公開鍵アルゴリズムを使用可能です。<br>
	 * ・"RSA" Rivest-Shamir-Adleman Algorithm （Default）<br>
	 * @see encrypt
	 * @see decrypt
	 */
	public static final String AsymAlgorithm      = "RSA";
	
// ハッシュアルゴリズムのタイプ
	/**
	 * ハッシュアルゴリズム（SHA-1）<br>
	 * ハッシュ生成時に使用するハッシュアルゴリズムを指定します。
	 * 以下のハッシュアルゴリズムを使用可能です。<br>
	 * ・"SHA"　Secure Hash Algorithm ver.1<br>
	 * ・"SHA-256"　Secure Hash Algorithm 256bit<br>
	 * @see getDigest
	 */
	public static final String HashAlgorithm      = "SHA";
	/**
	 * ハッシュアルゴリズム（SHA-256）<br>
	 * ハッシュ生成時に使用するハッシュアルゴリズムを指定します。
	 * 以下のハッシュアルゴリズムを使用可能です。<br>
	 * ・"SHA"　Secure Hash Algorithm ver.1<br>
	 * ・"SHA-256"　Secure Hash Algorithm 256bit<br>
	 * @see getDigest
	 */
	public static final String HashAlgorithm256   = "SHA-256";
	
// 署名アルゴリズムのタイプ
	/**
	 * 署名アルゴリズム（SHA1withRSA）<br>
	 * 署名を生成するときに使用する署名アルゴリズムを指定します。<br>
	 * @see sign
	 */
	public static final String SignAlgorithm      = "SHA1withRSA";
	/**
	 * 署名アルゴリズム（SHA256withRSA）<br>
	 * 署名を生成するときに使用する署名アルゴリズムを指定します。<br>
	 * @see sign
	 */
	public static final String SignAlgorithm256   = "SHA256withRSA";
	
	/**
	 * 利用者証明書<br>
	 * getCertificate実行時にデバイスから取得した証明書を保持します。
	 */
	public static X509Certificate EECert = null;
	
// LDAPサーバポート番号
	public static int     Port = 389;

// wrapperlibのインスタンス
	private wrapperlib  wLib;

// アルゴリズムチェックを行うかどうか
	private static boolean AlgChkFlg   = true;
	
/**
 * バージョン定数
 */
	private static final int VERSION = 2;

	/**
	 * コンストラクタ。<br>
	 */
	public wrapper() throws Exception
	{
		// The whole setup runs in one try so that log_final in the finally block runs on every
		// exit. This includes the plain Exception thrown for empty settings, which no catch clause
		// here handles and which therefore reaches the caller unchanged.
		try
		{
			// wrapper.properties取得
			String strTmp = System.getProperty("java.home")
                    + "\\lib\\applet\\wrapper.properties";
			// The path is built with backslash separators, so it names wrapper.properties in
			// lib\applet under the running JRE's home directory when that directory is a Windows
			// path.
			Properties propfile = new Properties();

			// Properties.load(InputStream) decodes the file as ISO-8859-1, which is why several
			// values below are re-encoded afterwards. A missing file raises FileNotFoundException,
			// which the IOException clause below logs and replaces with a new IOException.
			propfile.load(new FileInputStream(strTmp));

			// Wrapper.Log is optional. When it is present it must be a decimal integer, or
			// parseInt throws NumberFormatException, which the RuntimeException clause turns into
			// a new RuntimeException.
			strTmp = propfile.getProperty("Wrapper.Log");
			if(strTmp != null)
			{
				// LOGVALUE and LOGDIR are set before log_init is called, so the logger has its
				// settings when it is opened for the constructor's own messages.
				WLogger.LOGVALUE = Integer.parseInt(strTmp);
			}
			
			// Wrapper.Log.StoredFolder is required in practice. getProperty returns null for a
			// missing key, and calling trim on null raises NullPointerException, which ends in the
			// RuntimeException clause.
			WLogger.LOGDIR = propfile.getProperty("Wrapper.Log.StoredFolder").trim();
			// getBytes("8859_1") turns the ISO-8859-1 text from Properties back into the file's
			// raw bytes, and new String decodes those bytes with the platform default charset.
			// Non-ASCII folder names written in that charset are therefore read as intended. The
			// same step is applied to CaDir, PinTitle, PinMs and the optional values below.
			WLogger.LOGDIR = new String(WLogger.LOGDIR.getBytes("8859_1"));
			// By this point LOGDIR has already been trimmed and re-decoded, so a missing key has
			// already thrown before this test is reached.
			if((WLogger.LOGDIR == null))
			{
				WLogger.LOGVALUE = 0;
			}
			
			// log_init is paired with the log_final call in the finally block.
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java wrapper() コンストラクタ 開始");
			// The wrapperlib is created before the remaining keys are validated. If a required key
			// below turns out to be empty, the constructor still throws and the instance is never
			// returned. An UnsatisfiedLinkError raised anywhere in this block is caught below.
			wLib = new wrapperlib();
			
			// Each required key below follows the same rule. A missing key fails at trim with
			// NullPointerException. A key present but blank after trimming is logged and rejected
			// with a plain Exception naming the missing setting.
			WLogger.log_write("wrapper.java wrapper() Properties読込み");
			// CA証明書保存先の取得
			CaDir = propfile.getProperty("Wrapper.CA_SelfSignedCertificate.StoredFolder").trim();
			// CaDir is static, so each successful construction replaces the CA folder for every
			// instance.
			CaDir = new String(CaDir.getBytes("8859_1"));
			// The empty test runs after trimming and re-decoding, so a value made only of spaces
			// is also rejected.
			if(CaDir.equals(""))
			{
				WLogger.log_write("wrapper.java wrapper() propertiesファイルにCA証明書格納先データがない");
				throw new Exception("propertiesファイルにCA証明書格納先データがない");
			}

			// オブジェクト変数の初期化
			ServerName  = propfile.getProperty("Wrapper.LDAP_URI").trim();
			// ServerName is trimmed but not re-decoded, unlike the folder and dialog values; any
			// non-ASCII characters stay in their ISO-8859-1 reading.
			if(ServerName.equals(""))
			{
				WLogger.log_write("wrapper.java wrapper() propertiesファイルにリポジトリサーバ名がない");
				throw new Exception("propertiesファイルにリポジトリサーバ名がない");
			}
			// PinTitle and PinMs are instance fields, unlike the static settings. They give the
			// title and message for the PIN dialog that the one-argument verifyCert shows.
			PinTitle = propfile.getProperty("Wrapper.PINDialog.Title").trim();
			PinTitle = new String(PinTitle.getBytes("8859_1"));
			if(PinTitle.equals(""))
			{
				WLogger.log_write("wrapper.java wrapper() propertiesファイルにPIN入力画面タイトルデータがない");
				throw new Exception("propertiesファイルにPIN入力画面タイトルデータがない");
			}
			// The dialog message gets the same trim, re-decode and empty check as the title.
			PinMs  = propfile.getProperty("Wrapper.PINDialog.Message").trim();
			PinMs = new String(PinMs.getBytes("8859_1"));
			if(PinMs.equals(""))
			{
				WLogger.log_write("wrapper.java wrapper() propertiesファイルにPIN入力メッセージデータがない");
				throw new Exception("propertiesファイルにPIN入力メッセージデータがない");
			}
			// ReceivePolicy is trimmed but not re-decoded. It is stored in a static field for use
			// outside the code shown here.
			ReceivePolicy  = propfile.getProperty("Wrapper.Certificate.Policies.user_initial_policy_set").trim();
			if(ReceivePolicy.equals(""))
			{
				WLogger.log_write("wrapper.java wrapper() propertiesファイルに受け入れポリシーデータがない");
				throw new Exception("propertiesファイルに受け入れポリシーデータがない");
			}
			// オプションのため値がなくてもよい
			strTmp = propfile.getProperty("Wrapper.Port");
			// Wrapper.Port is optional. If it is absent or empty, Port keeps its current value,
			// which starts at 389. The value is not trimmed, so a trailing space makes parseInt
			// throw NumberFormatException, which then surfaces as RuntimeException.
			if(strTmp != null)
			{
				strTmp = new String(strTmp.getBytes("8859_1"));
				if (!strTmp.equals(""))
					Port  = Integer.parseInt(strTmp);
			}
			// Only the value "NONE", in any letter case because of toUpperCase, turns the
			// algorithm checks off. Any other value, or no value, leaves AlgChkFlg as it was.
			strTmp = propfile.getProperty("Wrapper.CipherAlgorithmCheck");
			if(strTmp != null)
			{
				// AlgChkFlg is static, and this constructor can only set it to false, never back
				// to true. Once one instance is built with NONE, every instance in the JVM skips
				// the name checks.
				strTmp = new String(strTmp.getBytes("8859_1"));
				if (strTmp.toUpperCase().equals("NONE"))
					AlgChkFlg   = false;
			}
			// Reached only when every required key was present and non-empty.
			WLogger.log_write("wrapper.java wrapper() コンストラクタ終了");
		}
		catch(RuntimeException e)
		{
			// Runtime failures, such as a missing key's NullPointerException or a bad number, are
			// logged with their message and replaced by a new RuntimeException carrying a fixed
			// message.
			WLogger.log_write("wrapper.java wrapper() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("実行時例外発生");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java wrapper() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures while reading the properties file are rethrown as a new IOException
			// with a fixed message.
			throw new IOException("I/O例外発生");
		}
		catch (UnsatisfiedLinkError e){
			// UnsatisfiedLinkError is an Error, not an Exception. It is turned into a checked
			// IOException so that it reaches callers through the constructor's throws clause.
			WLogger.log_write("wrapper.java wrapper() DLL例外発生");
			WLogger.log_write(e.getMessage());
			throw new IOException("DLL例外発生");
		}
		finally
		{
			// Runs on every exit from the constructor, matching the log_init call made after the
			// log settings were read.
			WLogger.log_final();
		}
	}
	
	/**
	 * Returns the constant 2 without opening the log, so it can be called without any logging side
	 * effects.
	 */
	public int getVersion()
	{
		return VERSION;
	}
	
	/**
	 * データを暗号化します。(公開鍵暗号処理)<br>
	 * @param argDataBytes 暗号化するデータ
	 * @param argKey 暗号化に使用する鍵
	 * @param argAlgorithm 暗号アルゴリズム（DES-EDE3 または RSA）
	 * @return byte[] 暗号化したデータ<br>
	 */
	public byte[] encrypt(byte[] argDataBytes, Key argKey, String argAlgorithm ) throws NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
	{
		// Stays null only when an exception is thrown, since the return statement is reached only
		// after wLib.cipher has assigned it.
		byte[] res = null;
		// The checks and the call share one try, so the bare NoSuchAlgorithmException thrown by
		// the algorithm checks is caught by the clause below and thrown again with a fixed
		// message.
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java encrypt() 暗号化処理開始");
            // 引数
			if (argDataBytes == null)
				WLogger.log_write("wrapper.java encrypt() argDataBytes Length = 0");
			else
				WLogger.log_write("wrapper.java encrypt() argDataBytes Length = " + argDataBytes.length);
			// Only the lengths of byte arrays and the algorithm name are logged, never the data or
			// the key. A null array is logged as "Length = 0", the same as an empty one.
			WLogger.log_write("wrapper.java encrypt() argAlgorithm        = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// A null name is always rejected, even when checks are off. With checks on, compareTo
			// needs an exact, case-sensitive match. For example, "RSA" and "DES-EDE3" pass, while
			// "rsa" or "AES" throw NoSuchAlgorithmException. With checks off, any non-null name
			// goes straight to wLib.cipher.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(SymAlgorithm) != 0 && argAlgorithm.compareTo(AsymAlgorithm) != 0))
				throw new NoSuchAlgorithmException();
            // =ここまで=

			res = wLib.cipher(argDataBytes,argKey,argAlgorithm,Cipher.ENCRYPT_MODE);
			// Logged only when wLib.cipher returns normally.
			WLogger.log_write("wrapper.java encrypt() 暗号化処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java encrypt() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			// For the bare exceptions thrown by the checks above, e.getMessage() is null, so the
			// second log line carries no detail.
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(InvalidKeyException e)
		{
			WLogger.log_write("wrapper.java encrypt() 鍵が無効");
			WLogger.log_write(e.getMessage());
			throw new InvalidKeyException("鍵が無効");
		}
		catch(IllegalBlockSizeException e)
		{
			WLogger.log_write("wrapper.java encrypt() 暗号化モードの場合の例外");
			WLogger.log_write(e.getMessage());
			throw new IllegalBlockSizeException("暗号化モードの場合の例外");
		}
		catch(NoSuchPaddingException e)
		{
			WLogger.log_write("wrapper.java encrypt() NoSuchPaddingException");
			WLogger.log_write(e.getMessage());
			throw new NoSuchPaddingException("NoSuchPaddingException");
		}
		catch(BadPaddingException e)
		{
			WLogger.log_write("wrapper.java encrypt() 復号化モードの場合の例外");
			WLogger.log_write(e.getMessage());
			throw new BadPaddingException("復号化モードの場合の例外");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java encrypt() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java encrypt() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// The method does not declare IOException, so an I/O failure from wLib.cipher is
			// passed on as an unchecked RuntimeException.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			// Closes the log opened at the start of this call on every exit path.
			WLogger.log_final();
		}
		return res;
	}
	
	/**
	 * データを復号化します。(公開鍵暗号処理)<br>
	 * @param argDataBytes 復号化するデータ
	 * @param argKey 復号化に使用する鍵
	 * @param argAlgorithm 暗号アルゴリズム（DES-EDE3 または RSA）
	 * @return byte[] 復号化したデータ<br>
	 */
	public byte[] decrypt(byte[] argDataBytes, Key argKey, String argAlgorithm ) throws NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
	{
		// Uses the same checking, call and exception mapping as the public-key encrypt, differing
		// only in passing Cipher.DECRYPT_MODE.
		byte[] res = null;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java decrypt() 復号化処理開始");
			// 引数
			if (argDataBytes == null)
				WLogger.log_write("wrapper.java decrypt() argDataBytes Length = 0");
			else
				WLogger.log_write("wrapper.java decrypt() argDataBytes Length = " + argDataBytes.length);
			// As in encrypt, byte arrays are logged by length only, and a null array appears as
			// length 0.
			WLogger.log_write("wrapper.java decrypt() argAlgorithm        = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// Accepts the same two names as the public-key encrypt, "DES-EDE3" or "RSA", so any
			// data that method accepted can be passed back here with the same name.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(SymAlgorithm) != 0  && argAlgorithm.compareTo(AsymAlgorithm) != 0))
				throw new NoSuchAlgorithmException();
			// =ここまで=

			res = wLib.cipher(argDataBytes,argKey,argAlgorithm,Cipher.DECRYPT_MODE);
			// Logged only after wLib.cipher returns the decrypted bytes.
			WLogger.log_write("wrapper.java decrypt() 復号化処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java decrypt() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			// The message is fixed whatever the underlying reason, whether it was the name check
			// or wLib.
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(InvalidKeyException e)
		{
			WLogger.log_write("wrapper.java decrypt() 鍵が無効");
			WLogger.log_write(e.getMessage());
			throw new InvalidKeyException("鍵が無効");
		}
		catch(IllegalBlockSizeException e)
		{
			WLogger.log_write("wrapper.java decrypt() 暗号化モードの場合の例外");
			WLogger.log_write(e.getMessage());
			throw new IllegalBlockSizeException("暗号化モードの場合の例外");
		}
		catch(NoSuchPaddingException e)
		{
			WLogger.log_write("wrapper.java decrypt() NoSuchPaddingException");
			WLogger.log_write(e.getMessage());
			throw new NoSuchPaddingException("NoSuchPaddingException");
		}
		catch(BadPaddingException e)
		{
			WLogger.log_write("wrapper.java decrypt() 復号化モードの場合の例外");
			WLogger.log_write(e.getMessage());
			throw new BadPaddingException("復号化モードの場合の例外");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java decrypt() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java decrypt() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// An I/O failure from wLib.cipher becomes an unchecked RuntimeException, because
			// IOException is not declared.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}
	
	/**
	 *
	 * データを暗号化します。（共通鍵暗号処理）<br>
	 * @param argDataBytes 暗号化するデータ
	 * @param argKey 暗号化に使用する共通鍵
	 * @param argIV 初期化ベクタ
	 * @param argAlgorithm 共通鍵暗号アルゴリズム（AES）
	 * @return byte[] 暗号化したデータ<br>
	 * @note　共通鍵暗号処理用メソッド<br>
	 */
	public byte[] encrypt(byte[] argDataBytes, Key argKey, byte[] argIV,  String argAlgorithm ) throws NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
	{
		// Symmetric variant that takes an IV and passes it through to wLib.cipher unchanged.
		byte[] res = null;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java encrypt() 暗号化処理開始");
			// 引数
			if (argDataBytes == null)
				WLogger.log_write("wrapper.java encrypt() argDataBytes Length = 0");
			else
				WLogger.log_write("wrapper.java encrypt() argDataBytes Length = " + argDataBytes.length);
			// The IV is logged by length only, and a null IV is logged as length 0. No check here
			// rejects a null or short IV; that is left to wLib.cipher.
			if (argIV == null)
				WLogger.log_write("wrapper.java encrypt() argIV Length = 0");
			else
				WLogger.log_write("wrapper.java encrypt() argIV Length = " + argIV.length);
			WLogger.log_write("wrapper.java encrypt() argAlgorithm        = " + argAlgorithm);
			//ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// With checks on, this overload accepts only "AES". "DES-EDE3", which the public-key
			// overload allows, is rejected here with NoSuchAlgorithmException.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(SymAlgorithmAES) != 0))
				throw new NoSuchAlgorithmException();
			// =ここまで=

			res = wLib.cipher(argDataBytes,argKey,argIV,argAlgorithm,Cipher.ENCRYPT_MODE);
			// Logged only when encryption returned normally.
			WLogger.log_write("wrapper.java encrypt() 暗号化処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java encrypt() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(InvalidKeyException e)
		{
			WLogger.log_write("wrapper.java encrypt() 鍵が無効");
			WLogger.log_write(e.getMessage());
			throw new InvalidKeyException("鍵が無効");
		}
		catch(InvalidAlgorithmParameterException e)
		{
			WLogger.log_write("wrapper.java encrypt() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			// InvalidAlgorithmParameterException is not in the throws clause, so callers receive
			// it as NoSuchAlgorithmException carrying the same fixed message as a rejected name.
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(IllegalBlockSizeException e)
		{
			WLogger.log_write("wrapper.java encrypt() 暗号化モードの場合の例外");
			WLogger.log_write(e.getMessage());
			throw new IllegalBlockSizeException("暗号化モードの場合の例外");
		}
		catch(NoSuchPaddingException e)
		{
			WLogger.log_write("wrapper.java encrypt() NoSuchPaddingException");
			WLogger.log_write(e.getMessage());
			throw new NoSuchPaddingException("NoSuchPaddingException");
		}
		catch(BadPaddingException e)
		{
			WLogger.log_write("wrapper.java encrypt() 復号化モードの場合の例外");
			WLogger.log_write(e.getMessage());
			throw new BadPaddingException("復号化モードの場合の例外");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java encrypt() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java encrypt() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// Undeclared I/O failures from wLib.cipher are passed on as RuntimeException.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}
	
	/**
	 * データを復号化します。（共通鍵暗号処理）<br>
	 * @param argDataBytes 復号化するデータ
	 * @param argKey 復号化に使用する共通鍵
	 * @param argIV 初期化ベクタ
	 * @param argAlgorithm 共通鍵暗号アルゴリズム（AES）
	 * @return byte[] 復号化したデータ<br>
	 * @note　共通鍵暗号処理用メソッド<br>
	 */
	public byte[] decrypt(byte[] argDataBytes, Key argKey, byte[] argIV, String argAlgorithm ) throws NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
	{
		// Mirrors the IV-taking encrypt, with the same AES-only check and exception mapping but
		// using Cipher.DECRYPT_MODE.
		byte[] res = null;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java decrypt() 復号化処理開始");
			// 引数
			if (argDataBytes == null)
				WLogger.log_write("wrapper.java decrypt() argDataBytes Length = 0");
			else
				WLogger.log_write("wrapper.java decrypt() argDataBytes Length = " + argDataBytes.length);
			// A null IV is logged as length 0 and is still passed on to wLib.cipher.
			if (argIV == null)
				WLogger.log_write("wrapper.java decrypt() argIV Length = 0");
			else
				WLogger.log_write("wrapper.java decrypt() argIV Length = " + argIV.length);
			WLogger.log_write("wrapper.java decrypt() argAlgorithm        = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// With checks on, only "AES" passes, so the name must match the one used by the
			// IV-taking encrypt.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(SymAlgorithmAES) != 0))
				throw new NoSuchAlgorithmException();
		// =ここまで=

			res = wLib.cipher(argDataBytes,argKey,argIV,argAlgorithm,Cipher.DECRYPT_MODE);
			// Logged only after decryption returns normally.
			WLogger.log_write("wrapper.java decrypt() 復号化処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java decrypt() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(InvalidKeyException e)
		{
			WLogger.log_write("wrapper.java decrypt() 鍵が無効");
			WLogger.log_write(e.getMessage());
			throw new InvalidKeyException("鍵が無効");
		}
		catch(InvalidAlgorithmParameterException e)
		{
			WLogger.log_write("wrapper.java decrypt() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			// An IV or parameter problem reaches callers as NoSuchAlgorithmException, because the
			// specific type is not declared.
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(IllegalBlockSizeException e)
		{
			WLogger.log_write("wrapper.java decrypt() 暗号化モードの場合の例外");
			WLogger.log_write(e.getMessage());
			throw new IllegalBlockSizeException("暗号化モードの場合の例外");
		}
		catch(NoSuchPaddingException e)
		{
			WLogger.log_write("wrapper.java decrypt() NoSuchPaddingException");
			WLogger.log_write(e.getMessage());
			throw new NoSuchPaddingException("NoSuchPaddingException");
		}
		catch(BadPaddingException e)
		{
			WLogger.log_write("wrapper.java decrypt() 復号化モードの場合の例外");
			WLogger.log_write(e.getMessage());
			throw new BadPaddingException("復号化モードの場合の例外");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java decrypt() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java decrypt() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures become an unchecked RuntimeException here too.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}
	
	/**
	 * ダイジェスト作成を行います。<br>
	 * @param argDataBytes ダイジェストを求めるデータ
	 * @param argAlgorithm ハッシュアルゴリズム（SHA または SHA-256）
	 * @return byte[] ダイジェスト情報<br>
	 */
	public byte[] getDigest(byte[] argDataBytes, String argAlgorithm) throws NoSuchAlgorithmException
	{
		// Holds the digest that wLib.getDigest returns; it stays null only on the exception paths.
		byte[] res = null;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java getDigest() ダイジェスト生成処理開始");
			// 引数
			if (argDataBytes == null)
				WLogger.log_write("wrapper.java getDigest() argData Length = 0");
			else
				WLogger.log_write("wrapper.java getDigest() argData Length = " + argDataBytes.length);
			// The data is logged by length only. A null array shows as "argData Length = 0" and is
			// still handed to wLib.getDigest.
			WLogger.log_write("wrapper.java getDigest() argAlgorithm   = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// With checks on, the name must be exactly "SHA" or "SHA-256". For example, "SHA1" or
			// "sha-256" throw NoSuchAlgorithmException before wLib is called.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(HashAlgorithm) != 0 && argAlgorithm.compareTo(HashAlgorithm256) != 0))
				throw new NoSuchAlgorithmException();
			// =ここまで=

			res = wLib.getDigest(argDataBytes,argAlgorithm);
			// Logged only when wLib.getDigest returns.
			WLogger.log_write("wrapper.java getDigest() ダイジェスト生成処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java getDigest() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java getDigest() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java getDigest() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures from wLib.getDigest are passed on as RuntimeException, since only
			// NoSuchAlgorithmException is declared.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}
	
	/**
	 * 電子署名作成を行います。<br>
	 * RSA秘密鍵により署名を行う。<br>
	 * @param argData 署名を作成するデータ
	 * @param argPin PIN番号
	 * @param argSlot スロット
	 * @param argAlgorithm 署名アルゴリズム
	 * @return byte[] 署名情報<br>
	 */
	public byte[] sign(byte[] argData, String argPin, int argSlot, String argAlgorithm) throws NoSuchAlgorithmException, SignatureException, InvalidKeyException, EbEncryptionDeviceException, EbEncryptionLoginFailedException
	{
		// Holds the signature that wLib.sign returns.
		byte[] res = null;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java sign() 署名生成処理開始");
			// 引数
			if (argData == null)
				WLogger.log_write("wrapper.java sign() argData Length = 0");
			else
				WLogger.log_write("wrapper.java sign() argData Length = " + argData.length);
			// The slot and algorithm are logged, but the PIN is never written to the log.
			WLogger.log_write("wrapper.java sign() argSlot        = " + argSlot);
			WLogger.log_write("wrapper.java sign() argAlgorithm   = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// With checks on, only "SHA1withRSA" or "SHA256withRSA" are accepted, matched exactly
			// and case-sensitively.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(SignAlgorithm) != 0 && argAlgorithm.compareTo(SignAlgorithm256) != 0))
				throw new NoSuchAlgorithmException();
			// =ここまで=

			res = wLib.sign(argData,argPin,argSlot,argAlgorithm);
			// Logged only after wLib.sign returns a signature.
			WLogger.log_write("wrapper.java sign() 署名生成処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java sign() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(SignatureException e)
		{
			WLogger.log_write("wrapper.java sign() 内部で使用する署名オブジェクトが正しく初期化されていない");
			WLogger.log_write(e.getMessage());
			throw new SignatureException("内部で使用する署名オブジェクトが正しく初期化されていない");
		}
		catch(InvalidKeyException e)
		{
			WLogger.log_write("wrapper.java sign() 鍵が無効");
			WLogger.log_write(e.getMessage());
			// Although InvalidKeyException is declared, a key failure reaches callers as
			// NoSuchAlgorithmException whose message names the key. Callers catching
			// InvalidKeyException will not see it.
			throw new NoSuchAlgorithmException("鍵が無効");
		}
		catch(EbEncryptionDeviceException e)
		{
			WLogger.log_write("wrapper.java sign() デバイスが使用できない");
			WLogger.log_write(e.getMessage());
			// Device and login failures are rebuilt from the caught exception's message, so
			// callers can still tell a device problem from a wrong PIN.
			throw new EbEncryptionDeviceException(e.getMessage(),null);
		}
		catch(EbEncryptionLoginFailedException e)
		{
			WLogger.log_write("wrapper.java sign() PIN番号が間違ってる");
			WLogger.log_write(e.getMessage());
			throw new EbEncryptionLoginFailedException(e.getMessage(),null);
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java sign() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java sign() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures during signing are passed on as RuntimeException.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}
	
	/**
	 * 電子署名検証を行います。<br>
	 * @param argDataBytes 署名を検証するデータ
	 * @param argSignedBytes 署名データ
	 * @param argAlgorithm 署名アルゴリズム
	 * @param argSenderCert 送信者証明書
	 * @return boolean true=検証データとセットで渡された署名データを検証して一致、
	               false=不一致<br>
	 */
	
	public boolean verify(byte[] argDataBytes, byte[] argSignedBytes, String argAlgorithm, X509Certificate argSenderCert) throws NoSuchAlgorithmException, SignatureException, InvalidKeyException
	{
		// Starts as false, but false is returned only when wLib.verify itself returns false; every
		// failure throws instead.
		boolean res = false;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java verify() 署名検証処理開始");
			// 引数
			if (argDataBytes == null)
				WLogger.log_write("wrapper.java verify() argDataBytes Length   = 0");
			else
				WLogger.log_write("wrapper.java verify() argDataBytes Length   = " + argDataBytes.length);
			// The signature bytes are logged by length only, and null shows as length 0.
			if (argSignedBytes == null)
				WLogger.log_write("wrapper.java verify() argSignedBytes Length = 0");
			else
				WLogger.log_write("wrapper.java verify() argSignedBytes Length = " + argSignedBytes.length);
			// The sender certificate is not logged, only the lengths and the algorithm name.
			WLogger.log_write("wrapper.java verify() argAlgorithm          = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// Uses the same two accepted names as sign, so a signature made there passes this
			// check.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(SignAlgorithm) != 0 && argAlgorithm.compareTo(SignAlgorithm256) != 0))
				throw new NoSuchAlgorithmException();
			// =ここまで=

			res = wLib.verify(argDataBytes,argSignedBytes,argAlgorithm,argSenderCert);
			// Logged once wLib.verify has returned its true or false result.
			WLogger.log_write("wrapper.java verify() 署名検証処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java verify() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(SignatureException e)
		{
			WLogger.log_write("wrapper.java verify() 内部で使用する署名オブジェクトが正しく初期化されていない");
			WLogger.log_write(e.getMessage());
			throw new SignatureException("内部で使用する署名オブジェクトが正しく初期化されていない");
		}
		catch(InvalidKeyException e)
		{
			WLogger.log_write("wrapper.java verify() 鍵が無効");
			WLogger.log_write(e.getMessage());
			// As in sign, a key failure reaches callers as NoSuchAlgorithmException rather than
			// the declared InvalidKeyException.
			throw new NoSuchAlgorithmException("鍵が無効");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java verify() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java verify() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures during verification are passed on as RuntimeException.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}
	
	/**
	 * 共通鍵（セッションキー）を作成します。<br>
	 * @param argAlgorithm 共通鍵暗号アルゴリズム
	 * @return Key 共通鍵<br>
	 */
	
	public Key getSymmetricKey(String argAlgorithm) throws NoSuchAlgorithmException
	{
		// Holds the key returned by wLib.getSymmetricKey.
		Key res = null;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java getSymmetricKey() 共通鍵生成処理開始");
			// 引数
			WLogger.log_write("wrapper.java getSymmetricKey() argAlgorithm = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// With checks on, only "DES-EDE3" is accepted. An "AES" key has to come from the
			// two-argument overload, which also fixes the size.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(SymAlgorithm) != 0))
				throw new NoSuchAlgorithmException();
			// =ここまで=

			res = wLib.getSymmetricKey(argAlgorithm);
			// Logged only after a key has been produced.
			WLogger.log_write("wrapper.java getSymmetricKey() 共通鍵生成処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java getSymmetricKey() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java getSymmetricKey() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java getSymmetricKey() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures during key creation are passed on as RuntimeException.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}

	
	/**
	 * Creates a symmetric key of a caller-chosen size, checked against the AES constants when
	 * checks are on.
	 */
	public Key getSymmetricKey(String argAlgorithm, int keySize) throws NoSuchAlgorithmException
	{
		// Holds the key returned by the two-argument wLib.getSymmetricKey.
		Key res = null;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java getSymmetricKey() 共通鍵生成処理開始");
			// 引数
			WLogger.log_write("wrapper.java getSymmetricKey() argAlgorithm = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// The parentheses make the flag guard both conditions. With checks on, the call passes
			// only when the name is "AES" and keySize is 128. For example, ("AES", 256) and
			// ("DES-EDE3", 128) both throw. With checks off, any non-null name and any size reach
			// wLib.
			if ((AlgChkFlg) && (argAlgorithm.compareTo(SymAlgorithmAES) != 0 || keySize != SymAlgorithmAES_KEYSIZE))
				throw new NoSuchAlgorithmException();
			// =ここまで=

			res = wLib.getSymmetricKey(argAlgorithm, keySize);
			// Logged only when wLib returned a key.
			WLogger.log_write("wrapper.java getSymmetricKey() 共通鍵生成処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java getSymmetricKey() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java getSymmetricKey() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java getSymmetricKey() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures become RuntimeException, matching the one-argument overload.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}
	
	/**
	 * 共通鍵をバイト配列から復元します。<br>
	 * @param argDataBytes バイト配列
	 * @param argAlgorithm 共通鍵暗号アルゴリズム
	 * @return Key 共通鍵<br>
	 */
	public Key restoreSymmetricKey(byte[] argDataBytes, String argAlgorithm) throws NoSuchAlgorithmException
	{
		
		// Holds the key that wLib.restoreSymmetricKey rebuilds from the bytes.
		Key res = null;
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java restoreSymmetricKey() 共通鍵復元処理開始");
			// 鍵の内容はログに残さず長さのみ出力
			if (argDataBytes == null)
				WLogger.log_write("wrapper.java restoreSymmetricKey() argDataBytes = null");
			else
				WLogger.log_write("wrapper.java restoreSymmetricKey() argDataBytes Length = " + argDataBytes.length);
			// 引数
			WLogger.log_write("wrapper.java restoreSymmetricKey() argAlgorithm = " + argAlgorithm);
			// ｱﾙｺﾞﾘｽﾞﾑﾁｪｯｸ
			if (argAlgorithm == null)
				throw new NoSuchAlgorithmException();
			// With checks on, "DES-EDE3" or "AES" are accepted, matched exactly.
			if ((AlgChkFlg) && argAlgorithm.compareTo(SymAlgorithm) != 0 && argAlgorithm.compareTo(SymAlgorithmAES) != 0)
				throw new NoSuchAlgorithmException();
			// With checks on, AES key bytes must be exactly 16 long: 128 bits divided by 8,
			// matching SymAlgorithmAES_KEYSIZE. For example, a 32-byte array is rejected as
			// NoSuchAlgorithmException. A null array skips this length test and goes to wLib, and
			// DES-EDE3 bytes get no length test here.
			if ((AlgChkFlg) && argAlgorithm.compareTo(SymAlgorithmAES) == 0 && argDataBytes != null && argDataBytes.length != 16)
				throw new NoSuchAlgorithmException();
			// =ここまで=
			res = wLib.restoreSymmetricKey(argDataBytes, argAlgorithm);
			// Logged only after wLib.restoreSymmetricKey returns.
			WLogger.log_write("wrapper.java restoreSymmetricKey() 共通鍵復元処理終了");
		}
		catch(NoSuchAlgorithmException e)
		{
			WLogger.log_write("wrapper.java restoreSymmetricKey() アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java restoreSymmetricKey() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java restoreSymmetricKey() I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures while restoring are passed on as RuntimeException.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
		return res;
	}

	/**
	 * デバイスの利用者証明書を取得し、返す。<br>
	 * @param argPin PIN番号
	 * @param argSlot スロット
	 * @return X509Certificate　証明書
	 */
	public X509Certificate getCertificate(String argPin, int argSlot) throws CertificateException, EbEncryptionDeviceException, EbEncryptionLoginFailedException
	{
		// The certificate is returned from inside the try, so the finally block still closes the
		// log after the return value has been computed.
		try
		{
			WLogger.log_init();
			// 処理名
			WLogger.log_write("wrapper.java getCertificate() 証明書取得処理開始");
			// スロット
			WLogger.log_write("wrapper.java getCertificate() SLOT = " + argSlot);
			// The result is stored in the static EECert, shared by every instance. The
			// one-argument verifyCert then skips its PIN dialog. If wLib throws, EECert keeps
			// whatever value it had before.
			EECert = wLib.getCertificate(argPin, argSlot);
			WLogger.log_write("wrapper.java getCertificate() 証明書取得処理終了");
			return EECert;
		}
		catch(CertificateException e)
		{
			WLogger.log_write("wrapper.java getCertificate() 証明書の取得ができない");
			WLogger.log_write(e.getMessage());
			// A certificate failure is rethrown with a fixed message, so the detail is left only
			// in the log line above.
			throw new CertificateException("証明書の取得ができない");
		}
		catch(EbEncryptionDeviceException e)
		{
			WLogger.log_write("wrapper.java getCertificate() デバイスが使用できない");
			WLogger.log_write(e.getMessage());
			// Device and login failures are rebuilt from the caught message, as in sign.
			throw new EbEncryptionDeviceException(e.getMessage(),null);
		}
		catch(EbEncryptionLoginFailedException e)
		{
			WLogger.log_write("wrapper.java getCertificate() PIN番号が間違ってる");
			WLogger.log_write(e.getMessage());
			throw new EbEncryptionLoginFailedException(e.getMessage(),null);
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java getCertificate() 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java getCertificate(argCert) I/O例外発生");
			WLogger.log_write(e.getMessage());
			// I/O failures during retrieval are passed on as RuntimeException.
			throw new RuntimeException("I/O例外発生");
		}
		finally
		{
			WLogger.log_final();
		}
	}

	/**
	 * 証明書検証を行います。<br>
	 * @param argCert X509証明書
	 * @param argUrlPoint ダウンロードポイント nullの場合はverifyCert(argCert)で検証
	 * @return boolean true=正常、false=異常<br>
	 */
	public boolean verifyCert(X509Certificate argCert, String argUrlPoint) throws CertificateExpiredException, CertificateNotYetValidException, SignatureException, NoSuchProviderException, InvalidKeyException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, CRLException, EbEncryptionCRLException
	{
		// A null URL is sent to the one-argument overload before this method opens any log, so
		// only that overload's own log_init and log_final pair runs.
		if (argUrlPoint == null)
			return verifyCert(argCert);
		// false is returned only when wLib.verifyCert itself returns false; every failure path
		// throws.
		boolean res = false;
		try {
			// This method opens two logs, the one used by log_write and the one started by
			// log_i_init. Both are closed together in the finally block.
			WLogger.log_init();
			// 処理名
			WLogger.log_i_init();
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書検証処理開始");
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) URL = " + argUrlPoint);
			// The URL, which the javadoc calls a download point, is passed through unchanged.
			// Unlike the one-argument overload, this path never reads or fills EECert.
			res = wLib.verifyCert(argCert, argUrlPoint);
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書検証処理終了");
		} 
        catch (CertificateExpiredException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書の期限切れ");
			WLogger.log_write(e.getMessage());
			throw new CertificateExpiredException("証明書の期限切れ");
		} 
        catch (CertificateNotYetValidException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書がまだ有効になっていない");
			WLogger.log_write(e.getMessage());
			throw new CertificateNotYetValidException("証明書がまだ有効になっていない");
		} 
        catch (SignatureException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 内部で使用する署名オブジェクトが正しく初期化されていない");
			WLogger.log_write(e.getMessage());
			throw new SignatureException("内部で使用する署名オブジェクトが正しく初期化されていない");
		} 
        catch (NoSuchProviderException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 要求されたセキュリティプロバイダが、使用可能でない");
			WLogger.log_write(e.getMessage());
			throw new NoSuchProviderException("要求されたセキュリティプロバイダが、使用可能でない");
		} 
        catch (InvalidKeyException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 鍵が無効");
			WLogger.log_write(e.getMessage());
			throw new InvalidKeyException("鍵が無効");
		} catch (NoSuchAlgorithmException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) アルゴリズムが不正");
			WLogger.log_write(e.getMessage());
			throw new NoSuchAlgorithmException("アルゴリズムが不正");
		} catch (EbCertificateIOException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) ネットワークもしくは証明書・証明書失効リスト等の入出力に関連する障害が発生");
			WLogger.log_write(e.getMessage());
			throw new EbCertificateIOException(
				"ネットワークもしくは証明書・証明書失効リスト等の入出力に関連する障害が発生");
		} catch (EbCertPathException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書のパス構築・パス検証でエラーが発生");
			WLogger.log_write(e.getMessage());
			throw new EbCertPathException("証明書のパス構築・パス検証でエラーが発生");
		} catch (CertificateException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書が不正");
			WLogger.log_write(e.getMessage());
			throw new CertificateException("証明書が不正");
		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before the broader IOException clause, so a missing
			// CRL file keeps its own declared checked type, while other I/O failures become
			// RuntimeException.
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書失効リストが見つからない");
			WLogger.log_write(e.getMessage());
			throw new FileNotFoundException("証明書失効リストが見つからない");
		} catch (CRLException e) {
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書失効リストの解析エラー");
			WLogger.log_write(e.getMessage());
			throw new CRLException("証明書失効リストの解析エラー");
		}catch(EbEncryptionCRLException e)
		{
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書失効リストに証明書が登録されている");
			WLogger.log_write(e.getMessage());
			throw new EbEncryptionCRLException(e.getMessage(),null);
		}
		catch(RuntimeException e)
		{
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
		}
		catch (IOException e){
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) I/O例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("I/O例外発生");
		}
        catch (ASN1Exception e){
			// Library-specific ASN1Exception and JCRYPTOException are reported to callers as
			// CertificateException with the same fixed message as an invalid certificate.
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書が不正");
			WLogger.log_write(e.getMessage());
			throw new CertificateException("証明書が不正");
		}
        catch (JCRYPTOException e){
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書が不正");
			WLogger.log_write(e.getMessage());
			throw new CertificateException("証明書が不正");
		}
        catch (Exception e){
			// Catches any remaining checked exception from wLib.verifyCert that no earlier clause
			// matched and passes it on as RuntimeException.
			WLogger.log_write("wrapper.java verifyCert(argCert, argUrlPoint) 実行時例外発生");
			WLogger.log_write(e.getMessage());
			throw new RuntimeException("RuntimeException");
        }

		finally
		{
			// Closes both logs opened at the start, on every path out of this method.
			WLogger.log_final();
			WLogger.log_i_final();
		}
		return res;
	}

/**
 * 証明書検証を行います。<br>
 * 利用者証明書が未取得の場合は、PIN入力画面を表示して取得します。<br>
 * @param argCert X509証明書
 * @return boolean true=正常、false=異常<br>
 */
 public boolean verifyCert(X509Certificate argCert) throws CertificateExpiredException, CertificateNotYetValidException, SignatureException, NoSuchProviderException, InvalidKeyException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, CRLException, EbEncryptionCRLException
 {
	// false is returned only when wLib.verifyCert returns false; failures throw instead.
	boolean res = false;
    // The PIN stays null unless the dialog is shown, and it is used only for the slot-0
    // certificate fetch.
    String pin = null;
	try {
		WLogger.log_init();
		// 処理名
		WLogger.log_i_init();
		// Both logs are opened here, as in the two-argument overload, and closed together in
		// finally.
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書検証処理開始");
        // 利用者証明書が未取得ならPINを入力させてスロット0から取得
        if(EECert == null){
            // The dialog gets a new Frame as its owner and uses this instance's PinTitle and PinMs
            // from the properties file. The PIN is read with getPin right after setVisible(true)
            // returns.
            KeyInputDialog keyInput = new KeyInputDialog(new Frame(),PinTitle,PinMs);
            keyInput.setVisible(true);
            pin = keyInput.getPin();
            try
            {
			    // Slot 0 is fixed here. On success the static EECert is set, so later calls from
			    // any instance skip the dialog.
			    EECert = wLib.getCertificate(pin, 0);
            }
            catch (EbEncryptionLoginFailedException e) 
            {
                // A failed login is written to the second log and turned into a bare
                // CertificateException. The outer CertificateException clause then catches it and
                // rethrows it as "証明書が不正", while EECert stays null, so the next call shows the
                // dialog again.
                WLogger.log_i_write("証明書取得失敗");
                throw new CertificateException();
            }
        }
		// The certificate is checked without a URL; the two-argument overload sends null URLs
		// here.
		res = wLib.verifyCert(argCert);
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書検証処理終了");
	} 
      catch (CertificateExpiredException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書の期限切れ");
		WLogger.log_write(e.getMessage());
		throw new CertificateExpiredException("証明書の期限切れ");
	} 
      catch (CertificateNotYetValidException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書がまだ有効になっていない");
		WLogger.log_write(e.getMessage());
		throw new CertificateNotYetValidException("証明書がまだ有効になっていない");
	} 
      catch (SignatureException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) 内部で使用する署名オブジェクトが正しく初期化されていない");
		WLogger.log_write(e.getMessage());
		throw new SignatureException("内部で使用する署名オブジェクトが正しく初期化されていない");
	} 
      catch (NoSuchProviderException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) 要求されたセキュリティプロバイダが、使用可能でない");
		WLogger.log_write(e.getMessage());
		throw new NoSuchProviderException("要求されたセキュリティプロバイダが、使用可能でない");
	} 
      catch (InvalidKeyException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) 鍵が無効");
		WLogger.log_write(e.getMessage());
		throw new InvalidKeyException("鍵が無効");
	} catch (NoSuchAlgorithmException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) アルゴリズムが不正");
		WLogger.log_write(e.getMessage());
		throw new NoSuchAlgorithmException("アルゴリズムが不正");
	} catch (EbCertificateIOException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) ネットワークもしくは証明書・証明書失効リスト等の入出力に関連する障害が発生");
		WLogger.log_write(e.getMessage());
		throw new EbCertificateIOException(
			"ネットワークもしくは証明書・証明書失効リスト等の入出力に関連する障害が発生");
	} catch (EbCertPathException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書のパス構築・パス検証でエラーが発生");
		WLogger.log_write(e.getMessage());
		throw new EbCertPathException("証明書のパス構築・パス検証でエラーが発生");
	} catch (CertificateException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書が不正");
		WLogger.log_write(e.getMessage());
		throw new CertificateException("証明書が不正");
	} catch (FileNotFoundException e) {
		// Caught before the IOException clause, so callers still receive FileNotFoundException,
		// with a fixed message different from the two-argument overload's.
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書が見つからない");
		WLogger.log_write(e.getMessage());
		throw new FileNotFoundException("証明書が見つからない");
	} catch (CRLException e) {
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書失効リストの解析エラー");
		WLogger.log_write(e.getMessage());
		throw new CRLException("証明書失効リストの解析エラー");
	}catch(EbEncryptionCRLException e)
	{
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書失効リストに証明書が登録されている");
		WLogger.log_write(e.getMessage());
		throw new EbEncryptionCRLException(e.getMessage(),null);
	}
	catch(RuntimeException e)
	{
		WLogger.log_write("wrapper.java verifyCert(argCert) 実行時例外発生");
		WLogger.log_write(e.getMessage());
		throw new RuntimeException("RuntimeException");
	}
	catch (IOException e){
		WLogger.log_write("wrapper.java verifyCert(argCert) I/O例外発生");
		WLogger.log_write(e.getMessage());
		throw new RuntimeException("I/O例外発生");
	}
     catch (ASN1Exception e){
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書が不正");
		WLogger.log_write(e.getMessage());
		throw new CertificateException("証明書が不正");
	}
     catch (JCRYPTOException e){
		WLogger.log_write("wrapper.java verifyCert(argCert) 証明書が不正");
		WLogger.log_write(e.getMessage());
		throw new CertificateException("証明書が不正");
	}
    catch (ExtensionsException e){
        WLogger.log_write("wrapper.java verifyCert(argCert) 証明書が不正");
        WLogger.log_write(e.getMessage());
        throw new CertificateException("証明書が不正");
    }
    catch (Exception e){
        // Any other checked exception, including ones from the PIN dialog step that no earlier
        // clause matched, reaches callers as RuntimeException.
        WLogger.log_write("wrapper.java verifyCert(argCert) 実行時例外発生");
        WLogger.log_write(e.getMessage());
        throw new RuntimeException("RuntimeException");
     }
	
	finally
	{
		// Closes both logs whether the dialog, the certificate fetch or the verification succeeded
		// or threw.
		WLogger.log_final();
		WLogger.log_i_final();
	}
	return res;
}

}
