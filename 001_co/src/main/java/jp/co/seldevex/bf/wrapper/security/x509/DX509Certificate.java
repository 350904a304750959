package jp.co.seldevex.bf.wrapper.security.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DNameModule;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalFormatException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalOperationException;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCertificateException;

/**
 * <p>タイトル: DX509Certificateクラス</p>
 * <p>説明: X.509証明書の生成を行うクラス</p>
 */
public final class DX509Certificate extends X509Certificate
{

  /** 拡張項目生成機 */
  private DX509ExtensionAssistant exts = null;
  /** 発行者識別名 */
  private DPrincipal issuerDN = null;
  /** 主体者識別名 */
  private DPrincipal subjectDN = null;
  /** X.509 証明書 ラップ内JDK X509Certificateオブジェクト */
  private X509Certificate x509CertJDK = null;


  /**
   * <p>コンストラクタ  (DX509Certificate)</p>
   * <p>X509CertificateオブジェクトをラップしてDX509Certificateオブジェクトを生成する</p>
   * @param cert java.security.cert.X509Certificateオブジェクト
   * @exception DCertificateException
   * @exception DASN1Exception
   */
  public DX509Certificate(X509Certificate cert) throws DCertificateException, DASN1Exception
  {
    // nullの場合は build() で DIllegalOperationException となる
    x509CertJDK = cert;
    build();
  }


  /**
   * <p>コンストラクタ  (DX509Certificate)</p>
   * <p>証明書ファイルのバイト列を読み込んでDX509Certificateオブジェクトを生成する</p>
   * @param certbytes byte[] 証明書ファイルのバイト列
   * @exception DCertificateException
   * @exception DASN1Exception
   */
  public DX509Certificate(byte[] certbytes) throws DCertificateException, DASN1Exception
  {
    try
    {
      CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
      x509CertJDK = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certbytes));
    }
    catch (CertificateException e) {
      throw new DCertificateException(e.getMessage());
    }
    catch (NoSuchProviderException e) {
      throw new DCertificateException(e.getMessage());
    }

    build();
  }


  /**
   * <p>メソッド  (build)</p>
   * <p>メンバー値を設定する</p>
   * @exception DCertificateException
   * @exception DASN1Exception
   */
  private void build() throws DCertificateException, DASN1Exception
  {
    if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");

    try
    {
      // 発行者識別名、主体者識別名を設定
      issuerDN = toPrincipal(x509CertJDK.getIssuerX500Principal());
      subjectDN = toPrincipal(x509CertJDK.getSubjectX500Principal());

      // 拡張フィールドを生成
      exts = new DX509ExtensionAssistant(this);
      exts.build();
    }
    catch(DASN1Exception e)
    {
      throw new DASN1Exception(e.getMessage());
    }
    catch (DASN1ModuleException e)
    {
      throw new DASN1Exception(e.getMessage());
    }
    catch(DIllegalFormatException e)
    {
      throw new DASN1Exception(e.getMessage());
    }
    catch(DIllegalArgumentException e)
    {
      throw new DASN1Exception(e.getMessage());
    }
    catch(UnsupportedOperationException e)
    {
      throw new DASN1Exception(e.getMessage());
    }
    catch(Exception e)
    {
      throw new DCertificateException(e.getMessage());
    }
  }


  /**
   * <p>メソッド  (toPrincipal)</p>
   * <p>X500PrincipalのDERから識別名(DPrincipal)を生成する</p>
   * @param x500 javax.security.auth.x500.X500Principal
   * @return DPrincipal
   * @exception DASN1Exception
   * @exception DASN1ModuleException
   */
  private static DPrincipal toPrincipal(X500Principal x500) throws DASN1Exception, DASN1ModuleException
  {
    // DX509CRL.build() と同じ手順で識別名文字列を作る
    DASN1DERCoder dCoder = new DASN1DERCoder();
    DASN1Object obj = dCoder.decode(x500.getEncoded());
    DNameModule nameModule = new DNameModule();
    nameModule.build(obj);
    String dn = new DName(nameModule).toRString();
    DPrincipal principal = new DPrincipal();
    principal.setName(dn);
    principal.setPrincipal(dn);
    return principal;
  }


    /**
     * <p>メソッド  (getX509Certificate)</p>
     * <p>ラップしているJDKのX509Certificateを取得する</p>
     * @return java.security.cert.X509Certificate
     */
    public X509Certificate getX509Certificate()
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return x509CertJDK;
    }


    /**
     * <p>メソッド  (getIssuerDN)</p>
     * <p>発行者の識別名を取得する</p>
     * @return java.security.Principal
     */
    public Principal getIssuerDN()
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return issuerDN;
    }


    /**
     * <p>メソッド  (getSubjectDN)</p>
     * <p>主体者の識別名を取得する</p>
     * @return java.security.Principal
     */
    public Principal getSubjectDN()
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return subjectDN;
    }


    /**
     * <p>メソッド  (getAuthorityInfoAccessExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "機関情報アクセス" の取得</p>
     * @return DAuthorityInfoAccessExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DAuthorityInfoAccessExtension getAuthorityInfoAccessExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getAuthorityInfoAccessExtension();
    }


    /**
     * <p>メソッド  (getAuthorityKeyIdentifierExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "認証機関鍵識別" の取得</p>
     * @return DAuthorityKeyIdentifierExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DAuthorityKeyIdentifierExtension getAuthorityKeyIdentifierExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getAuthorityKeyIdentifierExtension();
    }


    /**
     * <p>メソッド  (getBasicConstraintsExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "基本制約" の取得</p>
     * @return DBasicConstraintsExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DBasicConstraintsExtension getBasicConstraintsExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getBasicConstraintsExtension();
    }


    /**
     * <p>メソッド  (getCRLDistributionPointsExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "CRL配布点" の取得</p>
     * @return DCRLDistributionPointsExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DCRLDistributionPointsExtension getCRLDistributionPointsExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getCRLDistributionPointsExtension();
    }


    /**
     * <p>メソッド  (getCertificatePoliciesExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "証明書ポリシー" の取得</p>
     * @return DCertificatePoliciesExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DCertificatePoliciesExtension getCertificatePoliciesExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getCertificatePoliciesExtension();
    }


    /**
     * <p>メソッド  (getKeyUsageExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "鍵用途" の取得</p>
     * @return DKeyUsageExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DKeyUsageExtension getKeyUsageExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getKeyUsageExtension();
    }


    /**
     * <p>メソッド  (getNameConstraintsExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "名前制約" の取得</p>
     * @return DNameConstraintsExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DNameConstraintsExtension getNameConstraintsExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getNameConstraintsExtension();
    }


    /**
     * <p>メソッド  (getPolicyConstraintsExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "ポリシー制約" の取得</p>
     * @return DPolicyConstraintsExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DPolicyConstraintsExtension getPolicyConstraintsExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getPolicyConstraintsExtension();
    }


    /**
     * <p>メソッド  (getPolicyMappingsExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "ポリシーマッピング" の取得</p>
     * @return DPolicyMappingsExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DPolicyMappingsExtension getPolicyMappingsExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getPolicyMappingsExtension();
    }


    /**
     * <p>メソッド  (getSubjectAlternativeNameExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "主体者別名" の取得</p>
     * @return DSubjectAlternativeNameExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DSubjectAlternativeNameExtension getSubjectAlternativeNameExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getSubjectAlternativeNameExtension();
    }


    /**
     * <p>メソッド  (getSubjectKeyIdentifierExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "主体者鍵識別子" の取得</p>
     * @return DSubjectKeyIdentifierExtension nullの可能性あり
     * @exception DCertificateException
     */
    public DSubjectKeyIdentifierExtension getSubjectKeyIdentifierExtension() throws DCertificateException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return exts.getSubjectKeyIdentifierExtension();
    }


    // 以降は内部の JDK X509Certificate オブジェクトに処理を委譲するメソッド


    /**
     * <p>メソッド  (toString)</p>
     * <p>クラス名とハッシュコードからなる文字列を返す</p>
     * @return String
     */
    public String toString()
    {
      return "DX509Certificate@" + hashCode();
    }


    /**
     * <p>メソッド  (getEncoded)</p>
     * <p>証明書のバイナリを取得する</p>
     * @return byte[]
     * @exception CertificateEncodingException
     */
    public byte[] getEncoded() throws CertificateEncodingException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return x509CertJDK.getEncoded();
    }


    /**
     * <p>メソッド  (verify)</p>
     * <p>公開鍵を使って証明書の検証を行う</p>
     * @param  publicKey java.security.PublicKey
     * @exception java.security.cert.CertificateException
     * @exception java.security.NoSuchAlgorithmException
     * @exception java.security.InvalidKeyException
     * @exception java.security.NoSuchProviderException
     * @exception java.security.SignatureException
     */
    public void verify(PublicKey publicKey) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else x509CertJDK.verify(publicKey);
    }


    /**
     * <p>メソッド  (verify)</p>
     * <p>公開鍵を使って証明書の検証を行う</p>
     * @param  publicKey java.security.PublicKey
     * @param  sigProvider String
     * @exception java.security.cert.CertificateException
     * @exception java.security.NoSuchAlgorithmException
     * @exception java.security.InvalidKeyException
     * @exception java.security.NoSuchProviderException
     * @exception java.security.SignatureException
     */
    public void verify(PublicKey publicKey, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else x509CertJDK.verify(publicKey, sigProvider);
    }


    /**
     * <p>メソッド  (getPublicKey)</p>
     * <p>公開鍵を取得する</p>
     * @return java.security.PublicKey
     */
    public PublicKey getPublicKey()
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else return x509CertJDK.getPublicKey();
    }


    /**
     * <p>メソッド  (checkValidity)</p>
     * <p>現在の日時で証明書が有効か検査する</p>
     * @exception CertificateExpiredException
     * @exception CertificateNotYetValidException
     */
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else x509CertJDK.checkValidity();
    }


    /**
     * <p>メソッド  (checkValidity)</p>
     * <p>指定された日時で証明書が有効か検査する</p>
     * @param date java.util.Date
     * @exception CertificateExpiredException
     * @exception CertificateNotYetValidException
     */
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException
    {
      if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
      else x509CertJDK.checkValidity(date);
    }


   /**
    * <p>メソッド  (getVersion)</p>
    * <p>証明書規格のバージョン番号を取得</p>
    * @return int
    */
   public int getVersion()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getVersion();
   }


   /**
    * <p>メソッド  (getSerialNumber)</p>
    * <p>シリアル番号を取得</p>
    * @return java.math.BigInteger
    */
   public BigInteger getSerialNumber()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getSerialNumber();
   }


   /**
    * <p>メソッド  (getNotBefore)</p>
    * <p>有効期間の開始日を取得</p>
    * @return java.util.Date
    */
   public Date getNotBefore()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getNotBefore();
   }


   /**
    * <p>メソッド  (getNotAfter)</p>
    * <p>有効期間の終了日を取得</p>
    * @return java.util.Date
    */
   public Date getNotAfter()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getNotAfter();
   }


   /**
    * <p>メソッド  (getTBSCertificate)</p>
    * <p>tbsCertificate (署名に使用されたバイト列)を取得する</p>
    * @return byte[] 署名時に使用されたバイト列
    * @exception CertificateEncodingException
    */
   public byte[] getTBSCertificate() throws CertificateEncodingException
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getTBSCertificate();
   }


   /**
    * <p>メソッド  (getSignature)</p>
    * <p>証明書の署名値を取得する</p>
    * @return byte[] 署名値を返す
    */
   public byte[] getSignature()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getSignature();
   }


   /**
    * <p>メソッド  (getSigAlgName)</p>
    * <p>証明書の署名方式の名称を取得する</p>
    * @return String 名称を返す
    */
   public String getSigAlgName()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getSigAlgName();
   }


   /**
    * <p>メソッド  (getSigAlgOID)</p>
    * <p>証明書の署名アルゴリズムをOID(objectIdentifier)の形式で取得する</p>
    * @return String OIDを返す
    */
   public String getSigAlgOID()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getSigAlgOID();
   }


   /**
    * <p>メソッド  (getSigAlgParams)</p>
    * <p>証明書の署名アルゴリズムで指定されたパラメータを取得する</p>
    * @return byte[] DERエンコードされたパラメータ
    */
   public byte[] getSigAlgParams()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getSigAlgParams();
   }


   /**
    * <p>メソッド  (getIssuerUniqueID)</p>
    * <p>発行者の固有識別子を取得する</p>
    * @return boolean[] nullの場合あり
    */
   public boolean[] getIssuerUniqueID()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getIssuerUniqueID();
   }


   /**
    * <p>メソッド  (getSubjectUniqueID)</p>
    * <p>主体者の固有識別子を取得する</p>
    * @return boolean[] nullの場合あり
    */
   public boolean[] getSubjectUniqueID()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getSubjectUniqueID();
   }


   /**
    * <p>メソッド  (getKeyUsage)</p>
    * <p>鍵用途を取得する</p>
    * @return boolean[] nullの場合あり
    */
   public boolean[] getKeyUsage()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getKeyUsage();
   }


   /**
    * <p>メソッド  (getBasicConstraints)</p>
    * <p>基本制約のパス長を取得する (CAでない場合は-1)</p>
    * @return int
    */
   public int getBasicConstraints()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getBasicConstraints();
   }


   /**
    * <p>メソッド  (hasUnsupportedCriticalExtension)</p>
    * <p>この証明書にサポートされていないクリティカル設定の拡張子が含まれている場合、true</p>
    * @return boolean
    */
   public boolean hasUnsupportedCriticalExtension()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.hasUnsupportedCriticalExtension();
   }


   /**
    * <p>メソッド  (getCriticalExtensionOIDs)</p>
    * <p>クリティカル拡張子OIDセットを取得する (拡張子が設定されてないときはnull)</p>
    * @return Set
    */
   public Set getCriticalExtensionOIDs()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getCriticalExtensionOIDs();
   }


   /**
    * <p>メソッド  (getNonCriticalExtensionOIDs)</p>
    * <p>非クリティカル拡張子OIDセットを取得する (拡張子が設定されてないときはnull)</p>
    * @return Set
    */
   public Set getNonCriticalExtensionOIDs()
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getNonCriticalExtensionOIDs();
   }


   /**
    * <p>メソッド  (getExtensionValue)</p>
    * <p>指定されたオブジェクトIDで 拡張フィールドを検索し、エンコードした形式でフィールドを戻す</p>
    * @param  oid String
    * @return byte[] 拡張フィールドがnullもありえる
    */
   public byte[] getExtensionValue(String oid)
   {
     if(x509CertJDK == null) throw new DIllegalOperationException("証明書がセットされていません");
     else return x509CertJDK.getExtensionValue(oid);
   }
}
