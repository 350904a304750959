package jp.co.seldevex.bf.jaciclib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import jp.co.seldevex.bf.wrapper.utils.IUtils;
import jp.co.seldevex.bf.wrapper.utils.UtilsFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateChainFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.IAuthorityKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.ICertificateChain;
import jp.co.seldevex.bf.wrapper.x509.ISubjectKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.IX509CRL;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.IX509CrossCertificatePair;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;

/**
 * Holds static caches shared by all callers. cacheLinkCert_Dn and cacheLinkCert_LinkCert are
 * parallel, so the DN at index i belongs to the Vector of link certificates at index i.
 */
public final class wrapperlib
{

  /**
   * キャッシュ連携証明書DN
   */
  private static Vector cacheLinkCert_Dn = new Vector();
  /**
   * キャッシュ連携証明書
   */
  private static Vector cacheLinkCert_LinkCert = new Vector();

  /**
   * CA証明書の取得（失効リスト用）
   * 
   * キャッシュ済みのリンク証明書から、失効リストの機関鍵識別子と一致する自己署名証明書を探します。
   * 見つからない場合はCcertを返します。
   */
  private static IX509Certificate getCrlIssuerCert(IX509CRL CRLlist, IX509Certificate Ccert) throws ASN1Exception,
      CoderException, CertificateException, CRLException
  {
    ISubjectKeyIdentifier cASelfsub = null;
    String issuerDn = CRLlist.getIssuerDN().toString();
    int hitIndex = -1;
    int ii;
    // 発行者DNに一致するキャッシュを探します。
    for (ii = 0; ii < cacheLinkCert_Dn.size(); ii++)
    {
      // Only the first cached DN equal to the CRL issuer DN is used.
      if (issuerDn.equals((String) cacheLinkCert_Dn.get(ii)))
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
    try
    {
      // direction 0 selects the forward certificate and 1 the reverse one. Any other value throws
      // CertificateException.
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
      // JCRYPTOException is rethrown as CertificateException with the same message.
      throw new CertificateException(e.getMessage());
    }
    // Only version 3 certificates are accepted.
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
    // True only when selectCa accepts chkCross1 for Icert while chkCross1's subject DN differs
    // from Icert's issuer DN.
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
    // A missing authority key identifier is allowed only for a self-signed certificate, whose own
    // subject key identifier is used instead.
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
    String calStr = String.valueOf(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH) + "/"
        + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":"
        + cal.get(Calendar.SECOND);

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

    List<IX509Certificate> workCertList = new ArrayList<IX509Certificate>();
    List<IX509Certificate> resultCertList = null;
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
      issueCert = getIX509Certificate(file.getPath());
      // エンコードバイトの文字列化
      String s1 = utils.toByteString(issuedCert.toDER());
      String s2 = utils.toByteString(issueCert.toDER());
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
    // The list runs from cert up to the self-signed root, in verification order.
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

    InputStream inStream = null;
    try
    {
      // Only the first certificate in the file is read. The stream is closed in finally, also when
      // parsing fails.
      inStream = new FileInputStream(filePath);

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
      p = Pattern.compile(fileFilter);
      this.exceptList = exceptList;
    }

    /*
     * (非 Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(File dir, String name)
    {
      // Excluded names are compared exactly and are case-sensitive.
      Iterator iterator = exceptList.iterator();
      while (iterator.hasNext())
      {
        String exceptFile = (String) iterator.next();
        if (name.equals(exceptFile))
        {
          return false;
        }
      }
      // The name is lower-cased before matching, so "A.CER" passes the ".cer" pattern. Directories
      // are rejected.
      return new File(dir, name).isFile() && p.matcher(name.toLowerCase()).matches();
    }
  }

}
