package jp.co.seldevex.bf.wrapper.security.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DNameModule;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalFormatException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalOperationException;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCRLException;

/**
 * <p>タイトル: DX509CRLクラス</p>
 * <p>説明: 失効リストの生成を行うクラス</p>
 */
public final class DX509CRL extends X509CRL
{

  /** 拡張項目生成機 */
  private DX509CRLExtensionAssistant exts = null;
  /** 発行者識別名 */
  private DPrincipal issuerDN = null;
  /** X.509 crl ラップ内JDK X509CRLオブジェクト */
  private X509CRL x509CRLJDK = null;


  /**
   * <p>コンストラクタ  (DX509CRL)</p>
   * <p>X509CRLオブジェクトをラップしてDX509CRLオブジェクトを生成する</p>
   * @param crl java.security.cert.X509CRLオブジェクト
   * @exception DCRLException
   * @exception DASN1Exception
   */
  public DX509CRL (X509CRL crl) throws DCRLException, DASN1Exception
  {
    // The CRL is kept as given; a null crl makes build() throw DIllegalOperationException, so no
    // instance is ever created around null.
    x509CRLJDK = crl;
    build();
  }


  /**
   * <p>コンストラクタ  (DX509CRL)</p>
   * <p>CRLファイルのバイト列を読み込んでDX509CRLオブジェクトを生成する</p>
   * @param crlbytes byte[] CRLファイルのバイト列
   * @exception DCRLException
   * @exception DASN1Exception
   */
  public DX509CRL(byte[] crlbytes) throws DCRLException, DASN1Exception
  {
    try
    {
      // The SUN provider is named explicitly; if it is not installed, the NoSuchProviderException
      // ends up as a DCRLException, as do parse failures.
      CertificateFactory cf=CertificateFactory.getInstance ("X.509", "SUN") ;
      // The bytes must hold a CRL the factory can parse; malformed input surfaces as CRLException
      // and is rethrown below as DCRLException.
      x509CRLJDK = (X509CRL) cf.generateCRL (new ByteArrayInputStream (crlbytes) ) ;
    }
    catch (CertificateException e) {
      throw new DCRLException(e.getMessage());
    }
    catch (CRLException e) {
      throw new DCRLException(e.getMessage());
    }
    catch (NoSuchProviderException e) {
      throw new DCRLException(e.getMessage());
    }

    // build() must run only after x509CRLJDK is assigned, because it reads the issuer and
    // extensions from it.
    build() ;

  }




  /**
   * <p>メソッド  (build)</p>
   * <p>メンバー値を設定する</p>
   * @exception DCRLException
   * @exception DASN1Exception
   */
  private void build() throws DCRLException, DASN1Exception
  {

    // This check sits before the try block, so the unchecked exception escapes as it is instead of
    // being rewrapped as DCRLException by the catch-all below.
    if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");



    try
    {
      // 発行者識別名を設定
      DASN1DERCoder dCoder = new DASN1DERCoder () ;
      // The issuer is taken from the DER encoding of the X500Principal and parsed with the
      // package's own ASN.1 coder, so getIssuerDN() returns this DName form rather than the JDK's
      // string.
      byte[] dNameBytes = x509CRLJDK.getIssuerX500Principal().getEncoded() ;
      DASN1Object obj = dCoder.decode (dNameBytes);
      DNameModule nameModule = new DNameModule () ;
      nameModule.build(obj) ;
      DName name = new DName (nameModule) ;
      issuerDN = new DPrincipal() ;
      issuerDN.setName(name.toRString()) ;
      issuerDN.setPrincipal(name.toRString()) ;

      // 拡張フィールドを生成
      exts = new DX509CRLExtensionAssistant (this) ;
      // The assistant receives this object before the constructor finishes; only x509CRLJDK and
      // issuerDN are assigned at this point.
      exts.build() ;
    }
    catch(DASN1Exception e)
    {
      throw new DASN1Exception(e.getMessage()) ;
    }
    catch (DASN1ModuleException e)
    {
      throw new DASN1Exception(e.getMessage()) ;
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
      throw new DCRLException(e.getMessage());
    }

  }


    // 以降は内部の JDK X509CRL オブジェクトに処理を委譲するメソッド


    /**
     * <p>メソッド  (getEncoded)</p>
     * <p>CRLフィールドのバイナリを取得する</p>
     * @return byte[]
     * @exception CRLException
     */
    public byte[] getEncoded() throws CRLException
    {
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else return x509CRLJDK.getEncoded() ;
    }


    /**
     * <p>メソッド  (getIssuerDN)</p>
     * <p>発行者の識別名を取得する</p>
     * @return java.security.Principal
     */
    public Principal getIssuerDN()
    {
      // Returns the DPrincipal built in build(), not the principal held by the wrapped JDK CRL.
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else return issuerDN ;
    }



    /**
     * <p>メソッド  (getAuthorityKeyIdentifierExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "認証機関鍵識別" の取得</p>
     * @return DAuthorityKeyIdentifierExtension nullの可能性あり
     * @exception DCRLException
     */
    public DAuthorityKeyIdentifierExtension getAuthorityKeyIdentifierExtension() throws DCRLException
    {
      // exts is assigned in build() whenever construction succeeds, so it is not null here.
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else return exts.getAuthorityKeyIdentifierExtension() ;
    }




    /**
     * <p>メソッド  (getCRLNumberExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "CRL番号" の取得</p>
     * @return DCRLNumberExtension nullの可能性あり
     * @exception DCRLException
     */
    public DCRLNumberExtension getCRLNumberExtension() throws DCRLException
    {
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else return exts.getCRLNumberExtension() ;
    }



    /**
     * <p>メソッド  (getIssuingDistributionPointExtension)</p>
     * <p>X.509 v3 Extension 拡張子 "発行配布点" の取得</p>
     * @return DIssuingDistributionPointExtension
     * @exception DCRLException
     */
    public DIssuingDistributionPointExtension getIssuingDistributionPointExtension() throws DCRLException
    {
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else return exts.getIssuingDistributionPointExtension() ;
    }



    /**
     * <p>メソッド  (getRevokedReason)</p>
     * <p>引数で 指定された証明書が失効している場合、失効理由を文字列で取得する</p>
     * <p>失効理由は CRLEntry の拡張情報 (reasonCode) から取得する</p>
     * @param  cert java.security.cert.Certificate 失効理由を取得したい証明書
     * @return String 失効理由,証明書が失効していないかまたは失効理由の指定なし(nullの可能性は常にあり)
     */
    public String getRevokedReason (Certificate cert)
    {
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else
      {
        // 処理対象の証明書のシリアル番号を取得
        BigInteger certSerial = ((X509Certificate)cert).getSerialNumber();

        // 引数で指定された証明書の CRLEntry を取得
        String revokedReason = null;
        // The lookup matches on serial number only; the certificate's issuer is not compared with
        // this CRL's issuer.
        X509CRLEntry x509CRLEntry = x509CRLJDK.getRevokedCertificate (certSerial);

        // 指定された証明書が失効リストに登録されていた場合
        if(x509CRLEntry != null)
        {
          // かつ、失効リストエントリに拡張情報が存在する場合
          if(x509CRLEntry.hasExtensions())
          {
            try
            {
              // DASN1通して、失効理由の拡張情報を取得する
              DX509CRLEntryExtensionAssistant cRLEntryExtension = new DX509CRLEntryExtensionAssistant(x509CRLEntry);
              // If the entry has extensions but no reasonCode, reason is null and the next line
              // throws; the catch below turns that into a null result.
              DReasonCodeExtension reason = cRLEntryExtension.getReasonCodeExtension();
              revokedReason = reason.getReason();
            }
            catch( Exception e )
            {
              // Any failure here gives null, the same result as a certificate that is not revoked
              // or whose entry states no reason.
              return null;
            }
          }


        }

        // 失効していた場合は失効理由が設定されている、もしくは指定されていない
        // 失効していなければ、revokedReasonはnullのまま
        return revokedReason;
      }
    }



    /**
     * <p>メソッド  (getExtensionValue)</p>
     * <p>指定されたオブジェクトIDで 拡張フィールドを検索し、エンコードした形式でフィールドを戻す</p>
     * @param  oid String
     * @return byte[] 拡張フィールドがnullもありえる
     */
    public byte[] getExtensionValue(String oid)
    {
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else return x509CRLJDK.getExtensionValue(oid);
    }


    /**
     * <p>メソッド  (toString)</p>
     * <p>クラス名とハッシュコードからなる文字列を返す</p>
     * @return String
     */
    public String toString()
    {
      return "DX509CRL@" + hashCode();
    }


    /**
     * <p>メソッド  (isRevoked)</p>
     * <p>指定された証明書が失効済みかどうかを調べる</p>
     * @param  cert java.security.cert.Certificate
     * @return boolean まだ失効していなければfalse,失効ならtrue
     */
    public boolean isRevoked(Certificate cert)
    {
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else return x509CRLJDK.isRevoked(cert);
    }



    /**
     * <p>メソッド  (verify)</p>
     * <p>公開鍵を使ってCRL上の検証を行う</p>
     * @param  publicKey java.security.PublicKey
     * @exception java.security.cert.CRLException
     * @exception java.security.NoSuchAlgorithmException
     * @exception java.security.InvalidKeyException
     * @exception java.security.NoSuchProviderException
     * @exception java.security.SignatureException
     */
    public void verify(PublicKey publicKey) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
    {
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else x509CRLJDK.verify(publicKey);
    }



    /**
     * <p>メソッド  (verify)</p>
     * <p>公開鍵を使ってCRL上の検証を行う</p>
     * @param  publicKey java.security.PublicKey
     * @param  sigProvider String
     * @exception java.security.cert.CRLException
     * @exception java.security.NoSuchAlgorithmException
     * @exception java.security.InvalidKeyException
     * @exception java.security.NoSuchProviderException
     * @exception java.security.SignatureException
     */
    public void verify(PublicKey publicKey, String sigProvider) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
    {
      if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
      else x509CRLJDK.verify(publicKey, sigProvider);
    }


   /**
    * <p>メソッド  (getVersion)</p>
    * <p>CRL規格のバージョン番号を取得</p>
    * @return int
    */
   public int getVersion()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getVersion() ;
   }


   /**
    * <p>メソッド  (getThisUpdate)</p>
    * <p>このCRLの発行日を取得する</p>
    * @return java.util.Date
    */
   public Date getThisUpdate()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getThisUpdate() ;
   }


   /**
    * <p>メソッド  (getNextUpdate)</p>
    * <p>次回のCRL更新予定日を取得する</p>
    * @return java.util.Date nullの場合あり
    */
   public Date getNextUpdate()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getNextUpdate() ;
   }



   /**
    * <p>メソッド  (getRevokedCertificate)</p>
    * <p>指定されたシリアル番号に対応するCRLエントリを取得する</p>
    * @return java.security.cert.X509CRLEntry 登録されていなければnull
    */
   public X509CRLEntry getRevokedCertificate(BigInteger serialNumber)
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getRevokedCertificate(serialNumber) ;
   }


   /**
    * <p>メソッド  (getRevokedCertificates)</p>
    * <p>このCRLに登録されている全てのエントリのコレクションを取得する</p>
    * @return java.util.Set
    */
   public Set getRevokedCertificates ()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getRevokedCertificates() ;
   }


   /**
    * <p>メソッド  (getSignature)</p>
    * <p>CRLの署名値を取得する</p>
    * @return byte[] 署名値を返す
    */
   public byte[] getSignature()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getSignature() ;
   }


   /**
    * <p>メソッド  (getSigAlgName)</p>
    * <p>CRLの署名方式の名称を取得する</p>
    * @return  String 名称を返す
    */
   public String getSigAlgName()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getSigAlgName();
   }



   /**
    * <p>メソッド  (getSigAlgOID)</p>
    * <p>CRLの署名アルゴリズムをOID(objectIdentifier)の形式で取得する</p>
    * @return String OIDを返す
    */
   public String getSigAlgOID()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getSigAlgOID() ;
   }



   /**
    * <p>メソッド  (getSigAlgParams)</p>
    * <p>CRLの署名アルゴリズムで指定されたパラメータを取得する</p>
    * @return byte[] DERエンコードされたパラメータ
    */
   public byte[] getSigAlgParams()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getSigAlgParams() ;
   }


   /**
    * <p>メソッド  (hasUnsupportedCriticalExtension)</p>
    * <p>このCRLにサポートされていないクリティカル設定の拡張子が含まれている場合、true</p>
    * @return boolean
    */
   public boolean hasUnsupportedCriticalExtension()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.hasUnsupportedCriticalExtension() ;
   }

   /**
    * <p>メソッド  (getTBSCertList)</p>
    * <p>CertificateList フィールドで定義された、tbs (署名に使用されたバイト列)を取得する</p>
    * @return byte[] 署名時に使用されたバイト列
    * @exception CRLException
    */
   public byte[] getTBSCertList() throws CRLException
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getTBSCertList() ;
   }


   /**
    * <p>メソッド  (getCriticalExtensionOIDs)</p>
    * <p>クリティカル拡張子OIDセットを取得する (拡張子が設定されてないときはnull)</p>
    * @return Set
    */
   public Set getCriticalExtensionOIDs()
   {
     // The JDK returns null rather than an empty set when the CRL has no extensions.
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getCriticalExtensionOIDs();
   }


   /**
    * <p>メソッド  (getNonCriticalExtensionOIDs)</p>
    * <p>非クリティカル拡張子OIDセットを取得する (拡張子が設定されてないときはnull)</p>
    * @return Set
    */
   public Set getNonCriticalExtensionOIDs()
   {
     if(x509CRLJDK == null) throw new DIllegalOperationException("失効リストがセットされていません");
     else return x509CRLJDK.getNonCriticalExtensionOIDs();
   }
}
