package jp.co.seldevex.bf.wrapper.x509;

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
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.x509.DAuthorityInfoAccessExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DAuthorityKeyIdentifierExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DBasicConstraintsExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DCRLDistributionPointsExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DCertificatePoliciesExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DKeyUsageExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DNameConstraintsExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DPolicyConstraintsExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DPolicyMappingsExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DSubjectAlternativeNameExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DSubjectKeyIdentifierExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DX509Certificate;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCertificateException;
import jp.co.seldevex.bf.wrapper.utils.LogWriter;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * <p>X.509証明書をラップする実装クラスです
 */
final class X509CertificateImpl implements IX509Certificate {



  /*******************************************************
   *  データフィールド
   ******************************************************/
  /**X.509証明書であるx509Certificate*/
  private DX509Certificate x509Certificate = null;

  
  
  
  /*******************************************************
   *  コンストラクタ
   ******************************************************/

  /**
   * Default Constructor
   */
  protected X509CertificateImpl() {
  }

  /**
   * DER符号化されたX.509証明書をインスタンスへ展開させるためのコンストラクタです。
   *
   * @param certBytes DER符号化されたX.509証明書データ
   *
   * @throws ASN1Exception
   * <br>ASN.1構造である証明書のパースに失敗した場合
   *
   * @throws CoderException
   * <br>引数がnullであった場合
   * <br>certBytesから証明書への変換に失敗した場合
   */
  protected X509CertificateImpl(byte[] certBytes) throws ASN1Exception, CoderException {

    // A null argument is reported as the checked CoderException rather than a
    // NullPointerException, so callers handle it on the same path as unreadable data.
    if (certBytes == null) {
      throw new CoderException("引数にnullが渡されました");
    }

    // Each library failure is logged here and then mapped: DCertificateException becomes
    // CoderException and DASN1Exception becomes ASN1Exception. Only the message is carried over,
    // so the original cause and stack trace survive only in the log.
    try {
      this.x509Certificate = new DX509Certificate(certBytes);
    }
    catch (DCertificateException e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      throw new CoderException(e.getMessage());
    }
    catch (DASN1Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      throw new ASN1Exception(e.getMessage());
    }
  }

  /**
   * java.security.cert.X509Certificateをインスタンスへ展開させるためのコンストラクタです。
   *
   * @param x509Cert java.security.cert.X509Certificate オブジェクト
   *
   * @throws CertificateException
   * <br>引数がnullだった場合
   * <br>内部で使用しているDX509Certificateの初期化に失敗した場合
   */
  protected X509CertificateImpl(X509Certificate x509Cert) throws CertificateException {

    // For this source, a null argument is reported as CertificateException, not as the
    // CoderException the byte-array constructor uses.
    if (x509Cert == null) {
      throw new CertificateException("引数にnullが渡されました");
    }

    // Both library failure kinds collapse into CertificateException, so callers of this
    // constructor cannot tell a parse error from a certificate error except by the logged entry.
    try {
      this.x509Certificate = new DX509Certificate(x509Cert);
    }
    catch (DCertificateException e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      throw new CertificateException(e.getMessage());
    }
    catch (DASN1Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      throw new CertificateException(e.getMessage());
    }
  }

  
  
  
  
  /********************************************************
   *  メソッド
   ********************************************************/
  
  /**
   * 電子証明書が有効期間内であるかを確認します
   * 
   * @throws CertificateExpiredException
   *         期限が過ぎている場合
   * @throws CertificateNotYetValidException
   *         期限がまだ来ていない場合
   */
  @Override
  public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
    // Every accessor relies on x509Certificate being set by one of the argument constructors. The
    // no-argument constructor leaves it null.
    this.x509Certificate.checkValidity();
  }

  
  /**
   * 当証明書のAuthorityInfoAccess拡張情報であるIAuthorityInfoAccessを取得します
   *
   * @return IAuthorityInfoAccess オブジェクト
   */
  @Override
  public IAuthorityInfoAccess getAuthorityInfoAccess() {

    // Extension getters share one rule: null means either that the extension is absent or that
    // reading it threw. Any exception is logged and swallowed, so a null result does not prove the
    // certificate lacks the extension.
    try {
      DAuthorityInfoAccessExtension dAuthorityInfoAccessExtension =
         this.x509Certificate.getAuthorityInfoAccessExtension();
      if (dAuthorityInfoAccessExtension == null) {
        return null;
      }
      else {
        // A new wrapper is built on every call, so two calls return distinct objects over the same
        // extension.
        return new AuthorityInfoAccessImpl(
            dAuthorityInfoAccessExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書のAuthorityKeyIdentifier拡張情報であるIAuthorityKeyIdentifierを取得します
   *
   * @return IAuthorityKeyIdentifier オブジェクト
   */
  @Override
  public IAuthorityKeyIdentifier getAuthorityKeyIdentifier() {

    try {
      DAuthorityKeyIdentifierExtension dAuthorityKeyIdentifierExtension =
         this.x509Certificate.getAuthorityKeyIdentifierExtension();
      // The same null-or-logged-failure rule as getAuthorityInfoAccess applies here.
      if (dAuthorityKeyIdentifierExtension == null) {
        return null;
      }
      else {
        return new AuthorityKeyIdentifierImpl(
            dAuthorityKeyIdentifierExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書のBasicConstraints拡張情報であるIBasicConstraintsを取得します
   *
   * @return IBasicConstraints オブジェクト
   */
  @Override
  public IBasicConstraints getBasicConstraints() {

    try {
      DBasicConstraintsExtension dBasicConstraintsExtension =
         this.x509Certificate.getBasicConstraintsExtension();
      // A null result also covers a read failure, so callers checking CA status must not treat
      // null as "not a CA" without considering that case.
      if (dBasicConstraintsExtension == null) {
        return null;
      }
      else {
        return new BasicConstraintsImpl(
            dBasicConstraintsExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書のCRLDistributionPoints拡張情報であるICRLDistributionPointsを取得します
   *
   * @return ICRLDistributionPoints オブジェクト
   */
  @Override
  public ICRLDistributionPoints getCRLDistributionPoints() {

    try {
      DCRLDistributionPointsExtension dCRLDistributionPointsExtension =
         this.x509Certificate.getCRLDistributionPointsExtension();
      if (dCRLDistributionPointsExtension == null) {
        return null;
      }
      else {
        return new CRLDistributionPointsImpl(
            dCRLDistributionPointsExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書のCertificatePolicies拡張情報であるICertificatePoliciesを取得します
   *
   * @return ICertificatePolicies オブジェクト
   */
  @Override
  public ICertificatePolicies getCertificatePolicies() {

    try {
      DCertificatePoliciesExtension dCertificatePoliciesExtension =
         this.x509Certificate.getCertificatePoliciesExtension();
      if (dCertificatePoliciesExtension == null) {
        return null;
      }
      else {
        return new CertificatePoliciesImpl(
            dCertificatePoliciesExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書の発行者であるIssuerDNを取得します
   *
   * @return 発行者に関する識別名(DN) java.security.Principal オブジェクト
   */
  @Override
  public Principal getIssuerDN() {

    return this.x509Certificate.getIssuerDN();
  }

  /**
   * 当証明書のKeyUsage拡張情報であるIKeyUsageを取得します
   *
   * @return IKeyUsage オブジェクト
   */
  @Override
  public IKeyUsage getKeyUsage() {

    try {
      DKeyUsageExtension dKeyUsageExtension =
         this.x509Certificate.getKeyUsageExtension();
      // A null result also covers a read failure, not only an absent KeyUsage extension.
      if (dKeyUsageExtension == null) {
        return null;
      }
      else {
        return new KeyUsageImpl(
            dKeyUsageExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書のNameConstraints拡張情報であるINameConstraintsを取得します
   *
   * @return INameConstraints オブジェクト
   */
  @Override
  public INameConstraints getNameConstraints() {

    try {
      DNameConstraintsExtension dNameConstraintsExtension =
         this.x509Certificate.getNameConstraintsExtension();
      if (dNameConstraintsExtension == null) {
        return null;
      }
      else {
        return new NameConstraintsImpl(
            dNameConstraintsExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書が有効な範囲での開始日時を取得します
   *
   * @return Calendar オブジェクト(GregorianCalendar)
   */
  @Override
  public Calendar getNotBeforeCalendar() {

    // The returned calendar uses the default time zone and locale, but it holds the same instant
    // as notBefore. Only the start of validity is exposed as a Calendar here.
    Date date = this.x509Certificate.getNotBefore();
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    return calendar;
  }

  /**
   * 当証明書のPolicyConstraints拡張情報であるIPolicyConstraintsを取得します
   *
   * @return IPolicyConstraints オブジェクト
   */
  @Override
  public IPolicyConstraints getPolicyConstraints() {

    try {
      DPolicyConstraintsExtension dPolicyConstraintsExtension =
         this.x509Certificate.getPolicyConstraintsExtension();
      if (dPolicyConstraintsExtension == null) {
        return null;
      }
      else {
        return new PolicyConstraintsImpl(
            dPolicyConstraintsExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書のPolicyMappings拡張情報であるIPolicyMappingsを取得します
   *
   * @return IPolicyMappings オブジェクト
   */
  @Override
  public IPolicyMappings getPolicyMappings() {

    try {
      DPolicyMappingsExtension dPolicyMappingsExtension =
         this.x509Certificate.getPolicyMappingsExtension();
      if (dPolicyMappingsExtension == null) {
        return null;
      }
      else {
        return new PolicyMappingsImpl(
            dPolicyMappingsExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書の公開鍵を取得します
   *
   * @return PublicKey オブジェクト
   */
  @Override
  public PublicKey getPublicKey() {

    return this.x509Certificate.getPublicKey();
  }

  /**
   * 当証明書のシリアル番号を取得します
   *
   * @return BigInteger オブジェクト
   */
  @Override
  public BigInteger getSerialNumber() {

    return this.x509Certificate.getSerialNumber();
  }

  /**
   * 当証明書のSubjectAlternativeName拡張情報であるISubjectAlternativeNameを取得します
   *
   * @return ISubjectAlternativeName オブジェクト
   */
  @Override
  public ISubjectAlternativeName getSubjectAlternativeName() {

    try {
      DSubjectAlternativeNameExtension dSubjectAlternativeNameExtension =
         this.x509Certificate.getSubjectAlternativeNameExtension();
      if (dSubjectAlternativeNameExtension == null) {
        return null;
      }
      else {
        return new SubjectAlternativeNameImpl(
            dSubjectAlternativeNameExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書の主体であるSubjectDNを取得します
   *
   * @return 主体に関する識別名(DN) java.security.Principal オブジェクト
   */
  @Override
  public Principal getSubjectDN() {

    return this.x509Certificate.getSubjectDN();
  }

  /**
   * 当証明書のSubjectKeyIdentifier拡張情報であるISubjectKeyIdentifierを取得します
   *
   * @return ISubjectKeyIdentifier オブジェクト
   */
  @Override
  public ISubjectKeyIdentifier getSubjectKeyIdentifier() {

    try {
      DSubjectKeyIdentifierExtension dSubjectKeyIdentifierExtension =
         this.x509Certificate.getSubjectKeyIdentifierExtension();
      if (dSubjectKeyIdentifierExtension == null) {
        return null;
      }
      else {
        return new SubjectKeyIdentifierImpl(
            dSubjectKeyIdentifierExtension);
      }
    }
    catch (Exception e) {
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      return null;
    }
  }

  /**
   * 当証明書のバージョンを取得します
   *
   * @return int値 （X.509証明書バージョン）
   */
  @Override
  public int getVersion() {

    return this.x509Certificate.getVersion();
  }

  /**
   * 当証明書が自己署名証明書かどうか検証します
   *
   * @return true  &lt;=&lt;= 自己署名証明書である<br>
   *         false &lt;=&lt;= それ以外（検証中に例外が発生した場合を含む）
   */
  @Override
  public boolean isSelfSigned() throws CertificateException {

    // 発行者主体と主体名が一致しているか
    if (this.x509Certificate.getIssuerDN().equals(
        this.x509Certificate.getSubjectDN())) {
      // The signature is checked only after the issuer and subject names compare equal. Differing
      // names return false without any cryptographic work.
      try {
        // それ自身の公開鍵で署名を検証し、成否を返却する
        this.verify(this.getPublicKey());
        // True requires both equal names and a signature that verifies under the certificate's own
        // public key.
        return true;
      }
      catch (Exception e) {
        LogWriter writer = LogWriter.getInstance();
        writer.writeLog(this.getClass(), e);
        return false;
      }
    }
    return false;
  }

  /**
   * 当証明書をDER符号化し返却します
   *
   * @return byte[] DER符号データ
   *
   * @throws CoderException
   * <br>DER符号化に失敗した場合
   */
  @Override
  public byte[] toDER() throws ASN1Exception, CoderException {

    try {
      // Unlike the constructors, an encoding failure here is not logged. Only its message is
      // passed on in the CoderException.
      return this.x509Certificate.getEncoded();
    }
    catch (CertificateEncodingException e) {
      throw new CoderException(e.getMessage());
    }
  }

  /**
   * 当証明書を公開鍵で署名検証します
   *
   * @throws CertificateException
   * <br>証明書情報に不整合がある場合
   *
   * @throws NoSuchAlgorithmException
   * <br>検証中に処理が未対応の暗号アルゴリズムが存在する場合
   *
   * @throws InvalidKeyException
   * <br>検証に使用する鍵が無効な場合
   *
   * @throws SignatureException
   * <br>検証中に署名が不正であった場合
   *
   * @throws NoSuchProviderException
   * <br>必要なプロバイダが存在しない場合
   */
  @Override
  public void verify(PublicKey publicKey) throws CertificateException,
        NoSuchAlgorithmException, InvalidKeyException,
        NoSuchProviderException, SignatureException {

    // Exceptions from the library pass through unchanged, so the five declared types reach the
    // caller as thrown.
    this.x509Certificate.verify(publicKey);
  }

  /**
   * プレーンなjava.security.cert.X509Certificateに変換し返却します
   *
   * @return X509Certificate オブジェクト
   */
  @Override
  public X509Certificate getX509Certificate() {

    return this.x509Certificate.getX509Certificate();
  }
}
