/*
 * Wraps the cryptographic calls of wrapperlib behind the EbEncryptionUtils interface, adding
 * algorithm-name checks, timestamped log files and a uniform translation of exceptions. The
 * constructor reads wrapper.properties into static fields and creates the wrapperlib instance, so
 * it must complete before any operation runs. Each public operation follows the same path:
 * log_init opens a new debug log file, the arguments are logged, the algorithm name is checked
 * against the class constants when AlgChkFlg is on, and the work is delegated to wLib. log_final
 * then closes the file, both on success and in every catch block. The log writers, the flags and
 * the cached certificate EECert are static, so all instances share them.
 */
package jp.co.valbetix.talberel;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jpkiplus.x509.extensions.ExtensionsException;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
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
import java.sql.Time;
import java.util.Date;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.seldevex.bf.jaciclib.wrapperlib;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionDeviceException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionLoginFailedException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionUtils;

/**
 * Implements the project's encryption interface by forwarding each operation to wLib. Each caught
 * exception is rethrown as a new exception that carries only a fixed message, or for the project's
 * own exception types only the original message.
 */
public class wrapper implements EbEncryptionUtils {

    /**
     * Created once in the constructor, after the debug log is opened; every operation below calls
     * through it, so none of them can run on an instance whose constructor failed.
     */
    private wrapperlib     wLib;

    // プロパティファイルから読み込んだサーバ名
    public static String   ServerName;
    /**
     * Read from the Wrapper.Certificate.Policies.user_initial_policy_set key and required to be
     * non-empty; this class only stores it.
     */
    public static String   ReceivePolicy;

    // プロパティファイルから読み込んだCA証明書フォルダ
    public static String   CaDir;

    // プロパティファイルから読み込んだPIN入力画面のタイトルとメッセージ
    public static String   PinTitle;
    /**
     * PinTitle and PinMs are passed to KeyInputDialog by the one-argument verifyCert when no user
     * certificate is cached yet.
     */
    public static String   PinMs;

    // プロパティファイルから読み込んだログフォルダ
    public static String   LogDir;

	// 共通鍵アルゴリズム
	public static final String SymAlgorithm        = "DES-EDE3";	 //3重暗号化3DES
	// 公開鍵暗号アルゴリズム
	public static final String AsymAlgorithm       = "RSA";			 //RSA
	// 鍵暗号アルゴリズム
	public static final String HashAlgorithm       = "SHA";			 //SHA1
	// 署名アルゴリズム
	public static final String SignAlgorithm       = "SHA1withRSA"; //RSA-SHA1

	//	電子証明書（利用者証明書）格納領域
    public static X509Certificate EECert = null;

    // プロパティファイルから読み込んだポート
    public static int Port = 389;    // 389(default)

    // プロパティファイルから読み込んだログファイル取得レベル
    // 1:情報ログを出力,2:デバグログを出力
    // LogValueは上記の足し算の結果。
    private static int LogValue = 0;

    // デバグログ格納用PrintWriter
    private static PrintWriter DebugLog = null;

    // 情報ログ格納用PrintWriter
    private static PrintWriter InfoLog = null;

    // プロパティファイルから読み込んだ「暗号利用アルゴリズムチェック」の値格納用 true:チェックする     false:チェックしない
    private static boolean AlgChkFlg   = true;

    // 現在のバージョン
    private static String Version =  "1.0.0";

    // 情報ログ初期化関数
    //
    public void log_i_init() throws IOException {

        // Logging is fully off when LogValue is 0: no file is created and InfoLog keeps whatever
        // writer it held before.
        if(LogValue == 0) {
            return;
        }

        // The date and the time are built from the same instant, so the day and the clock time in
        // the file name always match.
        Date date = new Date();
        java.sql.Date sqldate = new java.sql.Date(date.getTime());
        Time time = new Time(date.getTime());

        // LogValue is a bit mask: bit 1 selects the info log and bit 2 the debug log. For example,
        // 3 enables both, 2 only the debug log, and 1 only the info log.
        if((LogValue & 1) == 1) {

            // The paths use Windows separators. If the Info subfolder does not exist,
            // FileOutputStream throws FileNotFoundException, which reaches the caller as an
            // IOException.
            String scomp = LogDir + "\\Info";

            // The name is "yyyy-mm-dd hhmmss.log". java.sql.Date gives the date part, and
            // Time.toString gives "hh:mm:ss", whose characters 0-2, 3-5 and 6-8 are joined. For
            // example, 14:03:09 becomes "140309". FileOutputStream opens without append, so each
            // call starts a new file named after the current second.
            InfoLog = new PrintWriter(new FileOutputStream(scomp + "\\" + sqldate.toString() + " " + time.toString().substring(0,2) +
                                                                           time.toString().substring(3,5) +
                                                                           time.toString().substring(6,8) +
                                                                           ".log"));

        }
    }

    // デバグログ初期化関数
    //
    public void log_init() throws IOException {

        // Mirrors log_i_init for the debug log. Every operation calls this at its start, so each
        // call to encrypt, sign, and the others writes to its own file under the Log folder.
        if(LogValue == 0) {
            return;
        }

        Date date = new Date();
        java.sql.Date sqldate = new java.sql.Date(date.getTime());
        Time time = new Time(date.getTime());

       // Only bit 2 of LogValue opens the debug writer. With LogValue 1 the writer stays as it
       // was, and log_write skips writing because it tests the same bit.
       if((LogValue & 2) == 2) {

            String scomp = LogDir + "\\Log";

            // The same "yyyy-mm-dd hhmmss.log" name as the info log, but under LogDir\Log. The
            // file must be opened here before log_write can use DebugLog.
            DebugLog = new PrintWriter(new FileOutputStream(scomp + "\\" + sqldate.toString() + " " + time.toString().substring(0,2) +
                                                                           time.toString().substring(3,5) +
                                                                           time.toString().substring(6,8) +
                                                                           ".log"));

       }

    }

    // 情報ファイル書き込み関数
    public static void log_i_write(String errMessage) {
        // Static, so it can be called from inside any method. It writes only when bit 1 is set,
        // which requires log_i_init to have opened InfoLog first.
        if(LogValue == 0) {
            return;
        }

        Date date = new Date();
        java.sql.Date sqldate = new java.sql.Date(date.getTime());
        Time time = new Time(date.getTime());

        //日時とエラーメッセージと行末に改行を連結する
        if((LogValue & 1) == 1) {
            // Each entry is "(yyyy-mm-dd hh:mm:ss)message" followed by CRLF. PrintWriter does not
            // throw on write errors, so a failed write is not reported to the caller.
            InfoLog.write("(" + sqldate.toString() + " " + time.toString() + ")" + errMessage
                      + "\r\n");
        }
    }

     // デバグファイル書き込み関数
    public static void log_write(String errMessage) {

        // Unlike the other log methods there is no LogValue==0 early return, but the bit-2 test
        // below gives the same result, since 0 & 2 is 0.
        Date date = new Date();
        java.sql.Date sqldate = new java.sql.Date(date.getTime());
        Time time = new Time(date.getTime());

        //日時とエラーメッセージと行末に改行を連結する
        if((LogValue & 2) == 2) {

            // ファイル名の直後にバージョンを挿入する
            int index = -1;
            // The three working strings are the text before the split point, the text after it,
            // and the file name being searched for. The version tag is inserted right after that
            // file name in the message.
            String errMessage1 = null;
            String errMessage2 = null;
            String errMessage3 = "wrapper.java";
            // lastIndexOf finds the last "wrapper.java" in the message. For example, "wrapper.java
            // encrypt() 暗号化処理開始" becomes "wrapper.java[Ver1.0.0] encrypt() 暗号化処理開始", using this
            // class's Version field.
            index = errMessage.lastIndexOf(errMessage3);
            if(index != -1) {
              errMessage1 = errMessage.substring(0,index + errMessage3.length());
              errMessage2 = errMessage.substring(index + errMessage3.length(),errMessage.length());
              errMessage = errMessage1 + "[Ver" + Version + "]" +errMessage2;
            }
            else {
              index = -1;
              errMessage1 = null;
              errMessage2 = null;
              // "wrapperlib.java" does not contain "wrapper.java" as a substring, so messages
              // naming that file reach this branch and are tagged with wrapperlib.Version instead.
              // Messages naming neither file are written unchanged.
              errMessage3 = "wrapperlib.java";
              index = errMessage.lastIndexOf(errMessage3);
              if(index != -1) {
                errMessage1 = errMessage.substring(0,index + errMessage3.length());
                errMessage2 = errMessage.substring(index + errMessage3.length(),errMessage.length());
                errMessage = errMessage1 + "[Ver" + wrapperlib.Version + "]" +errMessage2;
              }
            }
            // Uses the same entry format as the info log. DebugLog must have been opened by
            // log_init; after log_final has closed it, PrintWriter silently drops further writes.
            DebugLog.write("(" + sqldate.toString() + " " + time.toString() + ")" + errMessage
                      + "\r\n");
        }
    }

	// 情報ファイルフラッシュ関数
	public void log_i_final() {

        // Closes only what log_i_init opened under the same bit test. verifyCert pairs the two
        // calls on every exit path it handles.
        if(LogValue == 0) {
            return;
        }

		if((LogValue & 1) == 1) {
            // 情報ログファイルを閉じる
            InfoLog.flush();
            // Closing also closes the underlying FileOutputStream, so the next log_i_init must
            // create a new writer before log_i_write is used again.
            InfoLog.close();
        }
    }

  	// デバグファイルフラッシュ関数
  	public void log_final() {

        // Called at the end of every operation and in every catch block, so each debug file holds
        // exactly one call's entries.
        if(LogValue == 0) {
            return;
        }

		if((LogValue & 2) == 2) {
            // デバグログファイルを閉じる
            DebugLog.flush();
            // After this, DebugLog refers to a closed writer until the next log_init replaces it.
            DebugLog.close();
        }
     }

	/********************************************************
	 *  コンストラクタ
	 *  プロパティファイルを読み込む
	 */
	public wrapper() throws Exception{

		// プロパティファイル取得
		try {


            // The file is taken from the running JRE's home directory under lib\applet, joined
            // with Windows separators. If it is missing, the FileNotFoundException from
            // FileInputStream is handled as an I/O failure below.
            String PropertyFileName = System.getProperty("java.home")
                                    + "\\lib\\applet"
                                    + "\\wrapper.properties";

            Properties wp = new Properties();

            // Properties.load reads the stream as ISO-8859-1. That is why the text values below
            // are converted back to bytes with "8859_1" and rebuilt with the platform's default
            // charset.
            wp.load(new FileInputStream(PropertyFileName));

            // The Wrapper.Log key is optional; when it is absent, LogValue keeps its current
            // static value, initially 0. A non-numeric value makes parseInt throw
            // NumberFormatException, which the RuntimeException handler turns into
            // RuntimeException("実行時例外発生").
            String LogValuePro = wp.getProperty("Wrapper.Log");

            if(LogValuePro != null) {
              LogValue = Integer.parseInt(LogValuePro);
            }

            // The folder value is trimmed and re-decoded like the other text values. It must be
            // read before log_init, because the log file paths are built from it.
            LogDir = wp.getProperty("Wrapper.Log.StoredFolder").trim();
            LogDir = new String(LogDir.getBytes("8859_1"));
            if(LogDir == null) {
                LogValue = 0;
            }

    		// The debug log is opened only after LogValue and LogDir are known. Lines logged
    		// before this point cannot be written.
    		log_init();

    		// From here on, the failure paths can log, because DebugLog has just been opened when
    		// bit 2 is set.
    		log_write("wrapper.java wrapper() コンストラクタ 開始");

    	    // コンストラクタの実行
    		wLib = new wrapperlib();

            log_write("wrapper.java wrapper() Properties読込み");

            // CA証明書格納先フォルダ
			CaDir = wp.getProperty("Wrapper.CA_SelfSignedCertificate.StoredFolder").trim();
            // new String(bytes) uses the platform default charset. This turns the ISO-8859-1
            // characters produced by Properties.load back into the multibyte text written in the
            // file.
            CaDir = new String(CaDir.getBytes("8859_1"));
			// An absent key throws NullPointerException at trim() and ends as
			// RuntimeException("実行時例外発生"). A present but blank value throws this plain Exception,
			// which none of the catch clauses match, so it reaches the caller with its message
			// after the finally block closes the log.
			if (CaDir.equals("")) {
                 log_write("wrapper.java wrapper() propertiesファイルにCA証明書格納先データがない");
			     throw new Exception("propertiesファイルにCA証明書格納先データがない");
			}

			// サーバ名
			ServerName = wp.getProperty("Wrapper.LDAP_URI").trim();
			// The server name is kept as loaded, without the 8859_1 re-decoding used for the other
			// text values.
			if (ServerName.equals("")) {
                  log_write("wrapper.java wrapper() propertiesファイルにリポジトリサーバ名がない");
			      throw new Exception("propertiesファイルにリポジトリサーバ名がない");
			}

            // PIN入力画面のタイトル
			PinTitle = wp.getProperty("Wrapper.PINDialog.Title").trim();
            // The title and the message are re-decoded because they are shown to the user in the
            // PIN dialog and may contain Japanese text.
            PinTitle = new String(PinTitle.getBytes("8859_1"));
			if (PinTitle.equals("")) {
                  log_write("wrapper.java wrapper() propertiesファイルにPIN入力画面タイトルデータがない");
			      throw new Exception("propertiesファイルにPIN入力画面タイトルデータがない");
			}

            // PIN入力画面のメッセージ
			PinMs = wp.getProperty("Wrapper.PINDialog.Message").trim();
            PinMs = new String(PinMs.getBytes("8859_1"));
			if (PinMs.equals("")) {
                  log_write("wrapper.java wrapper() propertiesファイルにPIN入力メッセージデータがない");
			      throw new Exception("propertiesファイルにPIN入力メッセージデータがない");
			}

			// 受け入れポリシー
			ReceivePolicy = wp.getProperty("Wrapper.Certificate.Policies.user_initial_policy_set").trim();
			// The same empty-value rule as the other required keys: blank fails with Exception,
			// absent fails with RuntimeException through the NullPointerException from trim().
			if (ReceivePolicy.equals("")) {
                 log_write("wrapper.java wrapper() propertiesファイルに受け入れポリシーデータがない");
			     throw new Exception("propertiesファイルに受け入れポリシーデータがない");
			}

			// ポート番号
			String sPort = wp.getProperty("Wrapper.Port");
			// The Wrapper.Port key is optional. Absent or empty leaves Port at its default of 389;
			// a non-numeric value ends in the RuntimeException handler.
			if (sPort != null) {
				sPort = new String(sPort.getBytes("8859_1"));
				if (!sPort.equals("")) {
					// Port is static, so assigning it through this changes the value seen by every
					// instance.
					this.Port = Integer.parseInt(sPort);
				}
			}

			// 暗号利用アルゴリズムチェック
            String sAlgChkFlg = wp.getProperty("Wrapper.CipherAlgorithmCheck");
            // Only the value "NONE", in any letter case, turns the check off. For example, "none"
            // or "None" disables it, while "no" or an absent key leaves AlgChkFlg as it was.
            if (sAlgChkFlg != null) {
				sAlgChkFlg = new String(sAlgChkFlg.getBytes("8859_1"));

				if(sAlgChkFlg.toUpperCase().equals("NONE")) {
				    // AlgChkFlg is static and is only ever cleared here, so once any instance
				    // reads "NONE" the checks stay off for every instance afterwards.
				    AlgChkFlg = false;
				}
			}

            log_write("wrapper.java wrapper() コンストラクタ終了");
        } catch(RuntimeException e) {
			// RuntimeException covers NullPointerException from missing keys and
			// NumberFormatException from bad numbers. The new exception replaces the original, so
			// only this fixed message reaches the caller.
			log_write("wrapper.java wrapper() 実行時例外発生");
            throw new RuntimeException("実行時例外発生");
        } catch(IOException e) {          // properties→IO例外
			// IOException includes the missing properties file and a log folder that cannot be
			// opened.
			log_write("wrapper.java wrapper() I/O例外発生");
            throw new IOException("I/O例外発生");
		} catch(UnsatisfiedLinkError e) {
			// UnsatisfiedLinkError is thrown when a native library cannot be linked. It is
			// reported to the caller as an IOException, so callers only need to handle the
			// declared Exception.
			log_write("wrapper.java wrapper() DLL例外発生");
            throw new IOException("DLL例外発生");
        } finally {
    		// Runs on every exit, including the plain Exceptions for blank values, so the
    		// constructor's debug file is always closed. Later operations reopen their own files.
    		log_final();
        }
	}
	/********************************************************
	 *  暗号化
	 *	引数			データ、共通鍵、アルゴリズム
	 *	戻り値		暗号化済データ
	 */
	public byte[] encrypt(byte[] argDataBytes, Key argKey,
                          String argAlgorithm)
                  throws NoSuchAlgorithmException,
                         InvalidKeyException,
                         IllegalBlockSizeException,
                         NoSuchPaddingException,
                         BadPaddingException{

	    // Stays null unless wLib.cipher returns normally; every failure path throws instead of
	    // returning.
	    byte[] rtn = null;

        try {
			log_init();

		    log_write("wrapper.java encrypt() 暗号化処理開始");
            // A null array is logged as "Length = 0", the same as an empty array, so the log
            // cannot tell the two apart.
            if(argDataBytes == null) {
                log_write("wrapper.java encrypt() argDataBytes Length = 0");
            }
            else {
                log_write("wrapper.java encrypt() argDataBytes Length = " + argDataBytes.length);
            }
			log_write("wrapper.java encrypt() argAlgorithm        = " + argAlgorithm);

            //アルゴリズムチェックの必要ありの場合
			if (argAlgorithm == null) {
				// A null algorithm is rejected whether or not checking is on. Without this test,
				// compareTo would throw NullPointerException and the caller would get
				// RuntimeException instead.
				throw new NoSuchAlgorithmException();
			} else if (AlgChkFlg && argAlgorithm.compareTo(this.SymAlgorithm)!=0 &&
					 argAlgorithm.compareTo(this.AsymAlgorithm)!=0) {
                // With checking on, only the exact, case-sensitive names "DES-EDE3" and "RSA"
                // pass. For example, "des-ede3" or "AES" fail here. With checking off, any
                // non-null name is passed to wLib.
                throw new NoSuchAlgorithmException();
            }

		    // 1:暗号化モード
		    rtn =  wLib.cipher(argDataBytes, argKey, argAlgorithm, Cipher.ENCRYPT_MODE);

			log_write("wrapper.java encrypt() 暗号化処理終了");
			// Closing here, before the return, keeps the one-file-per-call pattern on the success
			// path.
			log_final();
     } catch(NoSuchAlgorithmException e){
             // Also catches the two NoSuchAlgorithmExceptions thrown just above, so a rejected
             // name is logged and closed the same way as one rejected by wLib.
             log_write("wrapper.java encrypt() アルゴリズムが不正");
             log_final();
             throw new NoSuchAlgorithmException("アルゴリズムが不正");
     } catch(InvalidKeyException e){
            log_write("wrapper.java encrypt() 鍵が無効");
            log_final();
            throw new InvalidKeyException("鍵が無効");
       } catch(IllegalBlockSizeException e) {
                //暗号化モードの場合の例外
                log_write("wrapper.java encrypt() 暗号化モードの場合の例外");
                log_final();
                throw new IllegalBlockSizeException("暗号化モードの場合の例外");
         } catch(NoSuchPaddingException e) {
                log_write("wrapper.java encrypt() NoSuchPaddingException");
                log_final();
                throw new NoSuchPaddingException("NoSuchPaddingException");
         } catch(BadPaddingException e) {
                //復号化モードの場合の例外
                log_write("wrapper.java encrypt() 復号化モードの場合の例外");
                log_final();
                throw new BadPaddingException("復号化モードの場合の例外");
         } catch(RuntimeException e) {
            // The replacement RuntimeException carries only the text "RuntimeException", so the
            // original type and message are visible only by their effect in the debug log entry.
            log_write("wrapper.java encrypt() 実行時例外発生");
            log_final();
            throw new RuntimeException("RuntimeException");
        } catch(IOException e){          // I/O例外
            // Declared because log_init can throw IOException. The IOException is converted to an
            // unchecked RuntimeException, since IOException is not in this method's throws list.
            log_write("wrapper.java encrypt() I/O例外発生");
            log_final();
            throw new RuntimeException("I/O例外発生");
		}
		// Reached only when no catch block ran, so a normal return always holds wLib's result.
		return rtn;
	}

	/********************************************************
	 *  復号化
	 *	引数			暗号化済データ、共通鍵、アルゴリズム
	 *	戻り値		データ
	 */
	public byte[] decrypt(byte[] argDataBytes, Key argKey,
                          String argAlgorithm)
                    throws NoSuchAlgorithmException,
                           InvalidKeyException,
                           IllegalBlockSizeException,
                           NoSuchPaddingException,
                           BadPaddingException{

	    // The same structure as encrypt; only the Cipher mode passed to wLib differs.
	    byte[] rtn = null;

        try {

			log_init();

		    log_write("wrapper.java decrypt() 復号化処理開始");
            if(argDataBytes == null) {
                log_write("wrapper.java decrypt() argDataBytes Length = 0");
            }
            else {
                log_write("wrapper.java decrypt() argDataBytes Length = " + argDataBytes.length);
            }
			log_write("wrapper.java decrypt() argAlgorithm        = " + argAlgorithm);

            //アルゴリズムチェックの必要ありの場合
                        if (argAlgorithm == null) {
                                // A null algorithm is rejected before the flag is consulted, as in
                                // encrypt.
                                throw new NoSuchAlgorithmException();
                        } else if (AlgChkFlg && argAlgorithm.compareTo(this.SymAlgorithm)!=0 &&
                                         argAlgorithm.compareTo(this.AsymAlgorithm)!=0) {
                                // Accepts the same two names as encrypt, "DES-EDE3" or "RSA", when
                                // AlgChkFlg is on.
                                throw new NoSuchAlgorithmException();
                        }

		    // 2:復号化モード
		    rtn =  wLib.cipher(argDataBytes, argKey, argAlgorithm, Cipher.DECRYPT_MODE);

			log_write("wrapper.java decrypt() 復号化処理終了");
			log_final();
     } catch(NoSuchAlgorithmException e){
                 log_write("wrapper.java decrypt() アルゴリズムが不正");
                 log_final();
                 throw new NoSuchAlgorithmException("アルゴリズムが不正");
       } catch(InvalidKeyException e){
                 log_write("wrapper.java decrypt() 鍵が無効");
                 log_final();
                 throw new InvalidKeyException("鍵が無効");
       } catch(IllegalBlockSizeException e) {
                 //暗号化モードの場合の例外
                 log_write("wrapper.java decrypt() 暗号化モードの場合の例外");
                 log_final();
                 throw new IllegalBlockSizeException("暗号化モードの場合の例外");
        } catch(NoSuchPaddingException e) {
                 log_write("wrapper.java decrypt() NoSuchPaddingException");
                 log_final();
                 throw new NoSuchPaddingException("NoSuchPaddingException");
        } catch(BadPaddingException e) {
                 //復号化モードの場合の例外
                 log_write("wrapper.java decrypt() 復号化モードの場合の例外");
                 log_final();
                 throw new BadPaddingException("復号化モードの場合の例外");
        } catch(RuntimeException e) {
                 log_write("wrapper.java decrypt() 実行時例外発生");
                 log_final();
                 throw new RuntimeException("RuntimeException");
        } catch(IOException e){          // I/O例外
                log_write("wrapper.java decrypt() I/O例外発生");
                log_final();
                throw new RuntimeException("I/O例外発生");
		}
		return rtn;
	}

	/********************************************************
	 *  ダイジェスト生成
	 *	引数			データ、アルゴリズム
	 *	戻り値		ハッシュ値
	 */
	public byte[] getDigest(byte[] argData,String argAlgorithm)
                    throws NoSuchAlgorithmException{
	    // Holds the digest returned by wLib.getDigest. Failures throw instead of returning it.
	    byte[] rtn = null;

        try {
			log_init();

		    log_write("wrapper.java getDigest() ダイジェスト生成処理開始");
            if(argData == null) {
                log_write("wrapper.java getDigest() argData Length = 0");
            }
            else {
                log_write("wrapper.java getDigest() argData Length = " + argData.length);
            }
			log_write("wrapper.java getDigest() argAlgorithm   = " + argAlgorithm);

            //アルゴリズムチェックの必要ありの場合
                      if (argAlgorithm == null) {
                                // A null name always fails. With checking on, only the exact name
                                // "SHA" is accepted. For example, "SHA-1" or "SHA1" are rejected
                                // before reaching wLib.
                                throw new NoSuchAlgorithmException();
                      }
			          else if (AlgChkFlg && argAlgorithm.compareTo(this.HashAlgorithm)!=0) {
                                throw new NoSuchAlgorithmException();
                      }

		    // Besides the algorithm checks, the only checked exception this method can produce is
		    // IOException from log_init, which becomes RuntimeException below.
		    rtn =  wLib.getDigest(argData, argAlgorithm);

			log_write("wrapper.java getDigest() ダイジェスト生成処理終了");
			log_final();
        } catch(NoSuchAlgorithmException e) {
           log_write("wrapper.java getDigest() アルゴリズムが不正");
           log_final();
           throw new NoSuchAlgorithmException("アルゴリズムが不正");
        } catch(RuntimeException e) {
            log_write("wrapper.java getDigest() 実行時例外発生");
            log_final();
            throw new RuntimeException("RuntimeException");
        }catch(IOException e){          // I/O例外
            log_write("wrapper.java getDigest() I/O例外発生");
            log_final();
            throw new RuntimeException("I/O例外発生");
		}
		return rtn;
	}

    /********************************************************
	 * 署名生成
	 *	引数           データ、PIN、スロット番号、アルゴリズム
	 *	戻り値    署名値
	 */
	public byte[] sign(byte[] argData, String pin, int slot, String argAlgorithm)
                throws NoSuchAlgorithmException,
                       SignatureException,
                       InvalidKeyException,
                       EbEncryptionDeviceException,
                       EbEncryptionLoginFailedException {
	    // Holds the signature returned by wLib.sign; it is returned only on the normal path.
	    byte[] rtn = null;

		try {
			log_init();

		    log_write("wrapper.java sign() 署名生成処理開始");
            if(argData == null) {
                log_write("wrapper.java sign() argData Length = 0");
            }
            else {
                log_write("wrapper.java sign() argData Length = " + argData.length);
            }
			// The slot number is logged but the PIN is not, so debug files never hold the PIN
			// text.
			log_write("wrapper.java sign() argSlot        = " + slot);
			log_write("wrapper.java sign() argAlgorithm   = " + argAlgorithm);

            //アルゴリズムチェックの必要ありの場合
                        if (argAlgorithm == null) {
                                // A null name always fails. With checking on, only "SHA1withRSA"
                                // is accepted.
                                throw new NoSuchAlgorithmException();
                        }
			else if (AlgChkFlg && argAlgorithm.compareTo(this.SignAlgorithm)!=0) {
                                throw new NoSuchAlgorithmException();
                        }

		    // The PIN and slot are forwarded unchanged; this method does no validation of either.
		    rtn = wLib.sign(argData, pin, slot, argAlgorithm);

			log_write("wrapper.java sign() 署名生成処理終了");
			log_final();
        } catch(NoSuchAlgorithmException e) {
               log_write("wrapper.java sign() アルゴリズムが不正");
               log_final();
               throw new NoSuchAlgorithmException("アルゴリズムが不正");

	    } catch(SignatureException e){
               log_write("wrapper.java sign() 内部で使用する署名オブジェクトが正しく初期化されていない");
               log_final();
               throw new SignatureException("内部で使用する署名オブジェクトが正しく初期化されていない");
	    } catch(InvalidKeyException e){
               log_write("wrapper.java sign() 鍵が無効");
               log_final();
               throw new NoSuchAlgorithmException("鍵が無効");
	    } catch(EbEncryptionDeviceException e) {
               log_write("wrapper.java sign() デバイスが使用できない");
               log_final();
               // Device and login failures keep the original message, unlike the other handlers,
               // which substitute a fixed text.
               throw new EbEncryptionDeviceException(e.getMessage(),null);
	    } catch(EbEncryptionLoginFailedException e) {
               log_write("wrapper.java sign() PIN番号が間違ってる");
               log_final();
               throw new EbEncryptionLoginFailedException(e.getMessage(),null);
            }
			catch (RuntimeException e) {
			log_write("wrapper.java sign() 実行時例外発生");
			log_final();
			throw new RuntimeException("RuntimeException");

        } catch(IOException e){          // I/O例外
               log_write("wrapper.java sign() I/O例外発生");
               log_final();
               throw new RuntimeException("I/O例外発生");
		}
		return rtn;
	}

	/********************************************************
	 *  署名検証
	 *	引数			データ、署名済ハッシュデータ、アルゴリズム、証明書
	 *	戻り値		検証結果
	 */
	public boolean verify(byte[] argDataBytes, byte[] argSignedBytes, String argAlgorithm, X509Certificate argCert)
                    throws NoSuchAlgorithmException,
                           SignatureException,
                           InvalidKeyException {
    	// Stays false unless wLib.verify returns normally. Failures throw rather than returning
    	// false.
    	boolean sResult = false;
		try {
			log_init();

		    log_write("wrapper.java verify() 署名検証処理開始");
            if(argDataBytes == null) {
                log_write("wrapper.java verify() argDataBytes Length   = 0");
            }
            else {
                log_write("wrapper.java verify() argDataBytes Length   = " + argDataBytes.length);
            }
            // The data and the signature lengths are logged separately; null is logged as length 0
            // for each.
            if(argSignedBytes == null) {
                log_write("wrapper.java verify() argSignedBytes Length = 0");
            }
            else {
                log_write("wrapper.java verify() argSignedBytes Length = " + argSignedBytes.length);
            }
			log_write("wrapper.java verify() argAlgorithm          = " + argAlgorithm);

            //アルゴリズムチェックの必要ありの場合
                        if (argAlgorithm == null) {
                                // The same rule as sign: a null name always fails, and with
                                // checking on only "SHA1withRSA" passes.
                                throw new NoSuchAlgorithmException();

                        } else if (AlgChkFlg && argAlgorithm.compareTo(this.SignAlgorithm)!=0) {
                                throw new NoSuchAlgorithmException();
                        }

		    // The certificate is passed straight to wLib without any check here; the key used for
		    // verification comes from argCert.
		    sResult = wLib.verify(argDataBytes, argSignedBytes, argAlgorithm, argCert);

		    log_write("wrapper.java verify() 署名検証処理終了");
		    log_final();
        } catch(NoSuchAlgorithmException e) {
                   log_write("wrapper.java verify() アルゴリズムが不正");
                   log_final();
                   throw new NoSuchAlgorithmException("アルゴリズムが不正");

        } catch(SignatureException e) {
                   log_write("wrapper.java verify() 内部で使用する署名オブジェクトが正しく初期化されていない");
                   log_final();
                   throw new SignatureException("内部で使用する署名オブジェクトが正しく初期化されていない");

        } catch(InvalidKeyException e) {
                    log_write("wrapper.java verify() 鍵が無効");
                    log_final();
                    throw new NoSuchAlgorithmException("鍵が無効");
        } catch(RuntimeException e) {
            // 実行時例外発生
            log_write("wrapper.java verify() 実行時例外発生");
            log_final();
            throw new RuntimeException("RuntimeException");
        } catch(IOException e){          // I/O例外
            log_write("wrapper.java verify() I/O例外発生");
            log_final();
            throw new RuntimeException("I/O例外発生");
		}
		return sResult;
	}

	/********************************************************
	 *  共通鍵生成
	 *	引数			アルゴリズム
	 *	戻り値		生成された鍵
	 */
	public Key getSymmetricKey(String argAlgorithm) throws NoSuchAlgorithmException{

    	// Holds the key returned by wLib.getSymmetricKey.
    	Key rtn = null;

        try {
			log_init();

			log_write("wrapper.java getSymmetricKey() 共通鍵生成処理開始");
			log_write("wrapper.java getSymmetricKey() argAlgorithm = " + argAlgorithm);

            // アルゴリズムチェックの必要ありの場合
           	if (argAlgorithm == null) {
               // A null name always fails. With checking on, only "DES-EDE3" passes, so "RSA",
               // which encrypt accepts, is rejected here.
               throw new NoSuchAlgorithmException();
           	}
			else if(AlgChkFlg && (argAlgorithm.compareTo(this.SymAlgorithm)!=0)){
               throw new NoSuchAlgorithmException();
           	}
		    rtn =  wLib.getSymmetricKey(argAlgorithm);

			log_write("wrapper.java getSymmetricKey() 共通鍵生成処理終了");
			log_final();
        } catch(NoSuchAlgorithmException e) {
           log_write("wrapper.java getSymmetricKey() アルゴリズムが不正");
           log_final();
           throw new NoSuchAlgorithmException("アルゴリズムが不正");

        } catch(RuntimeException e){
            // 実行時例外発生
            log_write("wrapper.java getSymmetricKey() 実行時例外発生");
            log_final();
            throw new RuntimeException("RuntimeException");
        } catch(IOException e){  // I/O例外
            log_write("wrapper.java getSymmetricKey() I/O例外発生");
            log_final();
            throw new RuntimeException("I/O例外発生");
		}

		return rtn;
	}

	/********************************************************
	 *  共通鍵復元
	 *	引数			テンポラリ鍵ファイル(byte[])
	 *	戻り値		正式な鍵(Key)
	 */
	public Key restoreSymmetricKey(byte[] argDataBytes, String argAlgorithm)
                                         throws NoSuchAlgorithmException{
		// Holds the Key rebuilt by wLib from the given bytes and algorithm name.
		Key rtn = null;

        try {
			log_init();

		    log_write("wrapper.java restoreSymmetricKey() 共通鍵復元処理開始");

            if(argDataBytes == null) {
                log_write("wrapper.java restoreSymmetricKey() argDataBytes = null");

            }
            else {
                // 鍵データそのものはログに出さない
                log_write("wrapper.java restoreSymmetricKey() argDataBytes Length = " + argDataBytes.length);
            }
			log_write("wrapper.java restoreSymmetricKey() argAlgorithm = " + argAlgorithm);

            // アルゴリズムチェックの必要ありの場合
           	if (argAlgorithm == null) {
               throw new NoSuchAlgorithmException();
           	} else if(AlgChkFlg && (argAlgorithm.compareTo( this.SymAlgorithm )!=0)){
               throw new NoSuchAlgorithmException();
           }

		    // Null bytes are only logged and then passed on to wLib as they are.
		    rtn = wLib.restoreSymmetricKey(argDataBytes, argAlgorithm);

		    log_write("wrapper.java restoreSymmetricKey() 共通鍵復元処理終了");
		    log_final();
        } catch(NoSuchAlgorithmException e){
           log_write("wrapper.java restoreSymmetricKey() アルゴリズムが不正");
           log_final();
           throw new NoSuchAlgorithmException("アルゴリズムが不正");
        } catch(RuntimeException e){
           // 実行時例外発生
           log_write("wrapper.java restoreSymmetricKey() 実行時例外発生");
           log_final();
           throw new RuntimeException("RuntimeException");
        } catch(IOException e){  // I/O例外
           log_write("wrapper.java restoreSymmetricKey() I/O例外発生");
           log_final();
           throw new RuntimeException("I/O例外発生");
		}
		return rtn;
	}

	/********************************************************
	 *  証明書取得
	 *	引数			PIN、スロット番号
	 *	戻り値		電子証明書（利用者証明書）
	 */
	public X509Certificate getCertificate(String pin,int slot) throws CertificateException, EbEncryptionDeviceException,EbEncryptionLoginFailedException{

		// Unlike the other operations, this one applies no algorithm check; it only needs a PIN
		// and a slot.
		try{
			log_init();

		    log_write("wrapper.java getCertificate() 証明書取得処理開始");
		    log_write("wrapper.java getCertificate() SLOT = " + slot);

            //	電子証明書（利用者証明書）格納領域
       		EECert = wLib.getCertificate(pin, slot);

		    // EECert is static and now holds this certificate, so later calls to the one-argument
		    // verifyCert skip the PIN dialog.
		    log_write("wrapper.java getCertificate() 証明書取得処理終了");
		    log_final();
        } catch (CertificateException e) {
            // Because EECert is assigned only when wLib returns normally, a failure here leaves
            // any previously cached certificate in place.
            log_write("wrapper.java getCertificate() 証明書の取得ができない");
            log_final();
            throw new CertificateException("証明書の取得ができない");
        } catch (EbEncryptionDeviceException e){
            log_write("wrapper.java getCertificate() デバイスが使用できない");
            log_final();
            // The null second argument is passed to the project's exception constructor exactly as
            // at the other rewrap sites.
            throw new EbEncryptionDeviceException(e.getMessage(),null);
        } catch (EbEncryptionLoginFailedException e){
            log_write("wrapper.java getCertificate() PIN番号が間違ってる");
            log_final();
            throw new EbEncryptionLoginFailedException(e.getMessage(),null);
        } catch(RuntimeException e) {  // 実行時例外発生
            log_write("wrapper.java getCertificate() 実行時例外発生");
            log_final();
            throw new RuntimeException("RuntimeException");
        } catch(IOException e) {  	// I/O例外
            log_write("wrapper.java getCertificate(argCert) I/O例外発生");
            log_final();
            throw new RuntimeException("I/O例外発生");
       }
		//正常終了の場合
		return EECert;
	}

	/********************************************************
	 *  証明書検証
	 *	引数			証明書
	 *	戻り値		検証結果
	 */
    public boolean verifyCert(X509Certificate argCert)
                  throws CertificateExpiredException,
                         CertificateNotYetValidException,
                         SignatureException,
                         NoSuchProviderException,
                         InvalidKeyException,
                         NoSuchAlgorithmException,
                         CertificateException,
                         FileNotFoundException,
                         CRLException,
                         EbEncryptionCRLException {

		// Stays false unless wLib.verifyCert returns normally.
		boolean sResult = false;

		// The PIN stays empty unless the dialog below is shown.
		String pin="";

		KeyInputDialog kID;



        // Both the debug log and the info log are opened here, because this method can write an
        // info entry when reading the user certificate fails.
        try{
        	log_init();
          log_i_init();

			  log_write("wrapper.java verifyCert(argCert) 証明書検証処理開始");
			  // 利用者証明書が未取得の場合はPINを入力させて取得する
			  if (EECert==null) {
				  // The dialog is created with a new, unshown Frame as its owner and the title and
				  // message from the properties file.
				  kID = new KeyInputDialog(new Frame(), PinTitle, PinMs);
				  kID.show();
				  // getPin is read right after show() returns.
				  pin   = kID.getPin();

				  try{
				  	// Slot 0 is always used here, whatever slot getCertificate was called with
				  	// earlier. The certificate read is cached in EECert but is not the one
				  	// verified; argCert is passed to wLib below.
				  	EECert = wLib.getCertificate(pin,0); //	利用者証明書を読み込む
				  } catch (EbEncryptionLoginFailedException ee) {
					// This is the only call to log_i_write in the class, so the info log records
					// just failed certificate reads during verification.
					log_i_write("証明書取得失敗");
					// This CertificateException is caught by the CertificateException handler of
					// the outer try, so the caller receives CertificateException("証明書が不正"), and
					// the debug log gets both entries.
					throw new CertificateException();
				  }
			  }
            // Reached either with a certificate cached from getCertificate or from an earlier
            // call, or with one just read using the dialog PIN.
            sResult = wLib.verifyCert(argCert);

			log_write("wrapper.java verifyCert(argCert) 証明書検証処理終了");
			// Both logs are closed on success, matching the two opens at the start of the try.
			log_final();
			log_i_final();

        } catch( CertificateExpiredException e ) {
           log_write("wrapper.java verifyCert(argCert) 証明書の期限切れ");
           log_final();
           log_i_final();
           // CertificateExpiredException and CertificateNotYetValidException extend
           // CertificateException, so Java requires their handlers to come before the
           // CertificateException handler. Likewise, FileNotFoundException must come before
           // IOException.
           throw new CertificateExpiredException("証明書の期限切れ");
        } catch( CertificateNotYetValidException e) {
           log_write("wrapper.java verifyCert(argCert) 証明書がまだ有効になっていない");
           log_final();
           log_i_final();
           throw new CertificateNotYetValidException("証明書がまだ有効になっていない");
        } catch(SignatureException e) {
           log_write("wrapper.java verifyCert(argCert) 内部で使用する署名オブジェクトが正しく初期化されていない");
           log_final();
           log_i_final();
           throw new SignatureException("内部で使用する署名オブジェクトが正しく初期化されていない");
        } catch(NoSuchProviderException e) {
           log_write("wrapper.java verifyCert(argCert) 要求されたセキュリティプロバイダが、使用可能でない");
           log_final();
           log_i_final();
           throw new NoSuchProviderException("要求されたセキュリティプロバイダが、使用可能でない");
        } catch(InvalidKeyException e) {
           log_write("wrapper.java verifyCert(argCert) 鍵が無効");
           log_final();
           log_i_final();
           throw new InvalidKeyException("鍵が無効");
        } catch(NoSuchAlgorithmException e) {
           log_write("wrapper.java verifyCert(argCert) アルゴリズムが不正");
           log_final();
           log_i_final();
           throw new NoSuchAlgorithmException("アルゴリズムが不正");
        } catch(CertificateException e) {
           log_write("wrapper.java verifyCert(argCert) 証明書が不正");
           log_final();
           log_i_final();
           throw new CertificateException("証明書が不正");
        } catch(FileNotFoundException e) {
           log_write("wrapper.java verifyCert(argCert) 証明書が見つからない");
           log_final();
           log_i_final();
           throw new FileNotFoundException("証明書が見つからない");
        } catch(CRLException e) {
           log_write("wrapper.java verifyCert(argCert) 証明書失効リストの解析エラー");
           log_final();
           log_i_final();
           throw new CRLException("証明書失効リストの解析エラー");
        } catch(EbEncryptionCRLException e) {
           log_write("wrapper.java verifyCert(argCert) 証明書失効リストに証明書が登録されている");
           log_final();
           log_i_final();
           throw new EbEncryptionCRLException(e.getMessage(),null);
        } catch(RuntimeException e) {
           log_write("wrapper.java verifyCert(argCert) 実行時例外発生");
           log_final();
           log_i_final();
           throw new RuntimeException("RuntimeException");
        } catch(IOException e){          // I/O例外
            log_write("wrapper.java verifyCert(argCert) I/O例外発生");
            log_final();
            log_i_final();
            throw new RuntimeException("I/O例外発生");
		} catch (ASN1Exception e) {
            log_write("wrapper.java verifyCert(argCert) 証明書が不正");
            log_final();
            log_i_final();
             throw new CertificateException("証明書が不正");
        } catch (JCRYPTOException e) {
            log_write("wrapper.java verifyCert(argCert) 証明書が不正");
            log_final();
            log_i_final();
            throw new CertificateException("証明書が不正");
        } catch (ExtensionsException e) {
            log_write("wrapper.java verifyCert(argCert) 証明書が不正");
            log_final();
            log_i_final();
            throw new CertificateException("証明書が不正");
        } catch (Exception e) {
            // This final handler catches any remaining checked exception and hands it to the
            // caller as an unchecked RuntimeException.
            log_write("wrapper.java verifyCert(argCert) 実行時例外発生");
            log_final();
            log_i_final();
            throw new RuntimeException("RuntimeException");
        }

		// Reached only on the normal path, so it returns wLib's verdict.
		return sResult;
    }

	/********************************************************
	 *  証明書検証
	 *	引数		 証明書、証明書失効リストへのURL
	 *	戻り値		検証結果
	 */
    public boolean verifyCert(X509Certificate argCert,String argUrlPoint)
                  throws CertificateExpiredException,
                         CertificateNotYetValidException,
                         SignatureException,
                         NoSuchProviderException,
                         InvalidKeyException,
                         NoSuchAlgorithmException,
                         CertificateException,
                         FileNotFoundException,
                         CRLException,
                         EbEncryptionCRLException {

        if(argUrlPoint == null) {          // URLがnullの場合
            // A null URL falls back to the one-argument form, so the PIN dialog and EECert loading
            // happen only on that path. The fallback runs before any log is opened here, so only
            // the callee's logs are written.
            return verifyCert(argCert);
        }
		// Stays false unless wLib.verifyCert returns normally.
		boolean sResult = false;

        // Both logs are opened to match the one-argument form, although this path writes nothing
        // to the info log.
        try {
        	log_init();
          log_i_init();

			  log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書検証処理開始");
			  log_write("wrapper.java verifyCert(argCert, argUrlPoint) URL = " + argUrlPoint);

            // The revocation list location is forwarded to wLib; unlike the one-argument form, no
            // user certificate is loaded first.
            sResult = wLib.verifyCert(argCert, argUrlPoint);

			log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書検証処理終了");
			log_final();
			log_i_final();

        } catch( CertificateExpiredException e ) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書の期限切れ");
           log_final();
           log_i_final();
           throw new CertificateExpiredException("証明書の期限切れ");
        } catch( CertificateNotYetValidException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書がまだ有効になっていない");
           log_final();
           log_i_final();
           throw new CertificateNotYetValidException("証明書がまだ有効になっていない");
        } catch(SignatureException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 内部で使用する署名オブジェクトが正しく初期化されていない");
           log_final();
           log_i_final();
           throw new SignatureException("内部で使用する署名オブジェクトが正しく初期化されていない");
        } catch(NoSuchProviderException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 要求されたセキュリティプロバイダが、使用可能でない");
           log_final();
           log_i_final();
           throw new NoSuchProviderException("要求されたセキュリティプロバイダが、使用可能でない");
        } catch(InvalidKeyException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 鍵が無効");
           log_final();
           log_i_final();
           throw new InvalidKeyException("鍵が無効");
        } catch(NoSuchAlgorithmException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) アルゴリズムが不正");
           log_final();
           log_i_final();
           throw new NoSuchAlgorithmException("アルゴリズムが不正");
        } catch(CertificateException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書が不正");
           log_final();
           log_i_final();
           throw new CertificateException("証明書が不正");
        } catch(FileNotFoundException e) {
           // The same FileNotFoundException is described here as a missing revocation list, while
           // the one-argument form describes it as a missing certificate.
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書失効リストが見つからない");
           log_final();
           log_i_final();
           throw new FileNotFoundException("証明書失効リストが見つからない");
        } catch(CRLException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書失効リストの解析エラー");
           log_final();
           log_i_final();
           throw new CRLException("証明書失効リストの解析エラー");
        } catch(EbEncryptionCRLException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書失効リストに証明書が登録されている");
           log_final();
           log_i_final();
           throw new EbEncryptionCRLException(e.getMessage(),null);
        } catch(RuntimeException e) {
           log_write("wrapper.java verifyCert(argCert, argUrlPoint) 実行時例外発生");
           log_final();
           log_i_final();
           throw new RuntimeException("RuntimeException");
        } catch(IOException e){          // I/O例外
            log_write("wrapper.java verifyCert(argCert, argUrlPoint) I/O例外発生");
            log_final();
            log_i_final();
            throw new RuntimeException("I/O例外発生");
		} catch (ASN1Exception e) {
            log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書が不正");
            log_final();
            log_i_final();
             throw new CertificateException("証明書が不正");
        } catch (JCRYPTOException e) {
            log_write("wrapper.java verifyCert(argCert, argUrlPoint) 証明書が不正");
            log_final();
            log_i_final();
            throw new CertificateException("証明書が不正");
        } catch (Exception e) {
            // Catches any remaining checked exception after the specific handlers above and
            // rethrows it as an unchecked RuntimeException.
            log_write("wrapper.java verifyCert(argCert, argUrlPoint) 実行時例外発生");
            log_final();
            log_i_final();
            throw new RuntimeException("RuntimeException");
		}

		// Returned only when wLib.verifyCert completed without throwing.
		return sResult;
    }

}
