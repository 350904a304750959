package jp.co.seldevex.bf.jaciclib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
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
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import jp.co.seldevex.bf.wrapper.ProviderManager;
import jp.co.seldevex.bf.wrapper.security.util.DBytes;
import jp.co.seldevex.bf.wrapper.utils.IUtils;
import jp.co.seldevex.bf.wrapper.utils.UtilsFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateChainFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.FileTransporterFactory;
import jp.co.seldevex.bf.wrapper.x509.ICertificateChain;
import jp.co.seldevex.bf.wrapper.x509.IFileTransporter;
import jp.co.seldevex.bf.wrapper.x509.IKeyUsage;
import jp.co.seldevex.bf.wrapper.x509.IX509CRL;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertPathException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertificateIOException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;

/**
 * The link-certificate caches are static, so every instance shares them and verifyCert empties
 * them at the start of each call.
 */
public final class wrapperlib {
  // 共通変数
  private static Vector cacheLinkCert_Dn = new Vector();
  private static Vector cacheLinkCert_LinkCert = new Vector();

  /**
   * Static and shared by all instances; verifyCert sets it back to false before each CRL check.
   */
  private static boolean isGPKIKeyRenewal = false;

  private ProviderManager providerManager;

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
      // The transformation is fixed, so argAlgorithm is only logged. A missing provider is
      // rethrown as NoSuchAlgorithmException, so callers handle one exception type.
      ci = Cipher.getInstance("AES/CBC/PKCS5Padding", providerManager.getCipherProviderName());
    } catch (NoSuchProviderException e) {
      throw new NoSuchAlgorithmException(e.getMessage());
    }
    // Cipher(OBJ)初期化
    WLogger.log_write("----wrapperlib.java cipher() Cipher(OBJ)初期化");
    // IvParameterSpec rejects a null array, so a null argIV fails here even though the log above
    // reports it as length 0. AES-CBC needs a 16-byte IV.
    AlgorithmParameterSpec ivSpec = new IvParameterSpec(argIV);
    ci.init(argMode, argKey, ivSpec);
    // 暗号/復号演算
    WLogger.log_write("----wrapperlib.java cipher() 暗号/復号演算");
    // With PKCS5 padding, encrypting 20 bytes gives 32, and encrypting 32 bytes gives 48 because a
    // whole padding block is added. When decrypting, input that is not a multiple of 16 raises
    // IllegalBlockSizeException, and a wrong key or IV usually raises BadPaddingException.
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

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書検証(マルチトラスト対応)処理開始");
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) Loaded Certificate [" + argCert.getSubjectDN().toString() + "]");
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) argUrlPoint  = " + url);

    boolean getflg = false;
    ICertificateChain wkChain = null;
    IX509Certificate Ccert = null;
    IX509Certificate Ucert = null;
    IX509CRL CRL = null;
    List<IX509Certificate> certIssues = new ArrayList<>();

    CertificateFactory factory = CertificateFactory.getInstance();
    IUtils utils = UtilsFactory.createUtilsInstance();

    // キャッシュ的なものリセット
    cacheLinkCert_Dn.clear();
    cacheLinkCert_LinkCert.clear();

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書取得");
    // 有効なCA証明書を検索
    File FDir = new File(wrapper.CaDir);
    IX509Certificate tmpEECert = null;
    try {
      tmpEECert = factory.generateCertificate(argCert);
    } catch (Exception ex) {
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + ex.getMessage());
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + ex.toString());
      WLogger.log_i_write("署名者証明書が不正です");
      throw new CertificateException(ex.getMessage());
    }

   Ucert=factory.generateCertificate(tmpEECert.toDER());

    // Only X.509 v3 signer certificates are accepted. CA certificates are held to the same rule
    // below.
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
      if (!new File(wrapper.CaDir + CaList[i]).isDirectory()) {
        // ディレクトリ以外のみ
        try {
          // .p7c または .p7b で終わる場合は証明書チェーンとして読み込む
          if(CaList[i].endsWith(".p7c") || CaList[i].endsWith(".p7b")){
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
          throw new CertificateException(ex.getMessage());
        }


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
              getflg = true;   // フラグON
              break;
            }
          }
        }
      }
    }
    if (!getflg) {
      // 有効なCA証明書がなかった　エラー終了
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 発行元のCA自己署名証明書が見つかりません");
      WLogger.log_i_write("発行元のCA自己署名証明書が見つかりません");
      throw new EbCertPathException("証明書のパス構築・パス検証でエラーが発生(発行元のCA自己署名証明書が見つかりません)");
    }

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) トラスト証明書自身の署名検証");
    // トラスト証明書の署名検証(最後の証明書は自己署名として検証)
    for (int j = 1; j < certIssues.size(); j++) {
      chkCa(certIssues.get(j), certIssues.get(j - 1));
    }
    chkCa(certIssues.get(certIssues.size() - 1), certIssues.get(certIssues.size() - 1));

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書(署名者EE)の署名検証");
    chkCa(Ccert, Ucert);

    // 失効リストの取得
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) Httpで失効リストファイルを取得");
    try {
      URL crl_url = new URL( url);
      URLConnection url_connect;
      InputStream inStream;
      DBytes readBytes;
      int readByte;

      // 失効リストファイルの取得
      url_connect = crl_url.openConnection();
      inStream = url_connect.getInputStream();
      readBytes = new DBytes();
      // The response is read one byte at a time until the end of the stream.
      while ((readByte = inStream.read()) != -1) {
        readBytes.add((byte) readByte);
      }
      byte[] crlBytes = readBytes.getBytes();

      // 失効リストファイルの設定

      CRL = factory.generateCRL(crlBytes);
      inStream.close();
    } catch (ConnectException e) {
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + url + "]で接続に失敗しました");
      WLogger.log_i_write("URI[" + url + "]で接続に失敗しました");
      throw new EbCertificateIOException(e.getMessage());
    } catch (FileNotFoundException e) {
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + url + "]に失効リストが存在しません");
      WLogger.log_i_write("URI[" + url + "]に失効リストが存在しません");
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
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストのバージョンが違います");
      WLogger.log_i_write("失効リストのバージョンが違います");
      throw new CRLException();
    }

    // 失効リストのissuerと証明書subjectの一致チェック
    if (!selectCrl(CRL, Ccert)) {
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元がCA証明書と一致しません");
      WLogger.log_i_write("失効リストの発行元がCA証明書と一致しません");
      throw new CRLException();
    }

    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CRLの各種チェック/CRL署名検証/失効確認");
    try {
      // 鍵更新フラグのリセット
      isGPKIKeyRenewal = false;
      if (!chkCrl(CRL, Ccert, Ucert)) {
        // A false result from chkCrl is returned to the caller as false, unlike the other
        // failures, which throw.
        return false;
      }
    } catch (SignatureException e) {
      // 失効リストの発行元CA証明書が鍵更新されている可能性があるため
      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元CA証明書が鍵更新されている可能性があるためCA証明書を再検索");
      // The CRL issuer is searched for again, and on a match Ccert is replaced and chkCrl is
      // retried once. A second SignatureException propagates to the caller.
      IX509Certificate cert = selectCa(CRL);
      if (cert == null) {
        WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元がCA証明書と一致しません");
        WLogger.log_i_write("失効リストの発行元がCA証明書と一致しません");
        throw new CRLException();
      } else {
        WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元のCA証明書が鍵更新されていた");
        WLogger.log_i_write("失効リストの発行元のCA証明書が鍵更新されていた");
        Ccert = cert;
        if (!chkCrl(CRL, Ccert, Ucert)) {
          return false;
        }
      }
    }

    // 拡張/非拡張KeyUsageチェック
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 署名者EEのKeyUsageチェック");
    // クリティカルフラグがついていて、デジタル署名・否認防止フラグがどちらもONされていない場合
    IKeyUsage KU = Ucert.getKeyUsage();
    // An absent or non-critical KeyUsage passes without checking bits. Field 0 is digitalSignature
    // and field 1 is nonRepudiation, and either one is enough.
    if (KU != null) {
      if (KU.isCritical()) {
        if (KU.getField(0) || KU.getField(1)) {
        } else {
          WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 署名者証明書の鍵使用:" + KU.toString());
          WLogger.log_i_write("署名者証明書の鍵使用:" + KU.toString());
          throw new EbCertPathException("署名者証明書の鍵使用:" + KU.toString());
        }
      }
    }
    WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書検証処理終了");
    return true;
  }

}
