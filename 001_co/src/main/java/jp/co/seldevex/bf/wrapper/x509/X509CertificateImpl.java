/*
 * Wraps one X.509 certificate, parsed from DER bytes or taken from a standard
 * java.security.cert.X509Certificate, and serves its fields and extensions through
 * IX509Certificate. Each constructor logs failures from the wrapped DX509Certificate, then
 * rethrows them as this package's exception types. Every extension getter follows one path: ask
 * the wrapped certificate for the extension, return null when there is none, and otherwise wrap it
 * in the matching Impl class. Plain fields such as serial number, DNs, key and version are passed
 * straight through. isSelfSigned builds on getIssuerDN, getSubjectDN, getPublicKey and verify.
 */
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

    // Null is rejected here, before DX509Certificate sees it, so the caller always gets
    // CoderException for a null argument.
    if (certBytes == null) {
      throw new CoderException("引数にnullが渡されました");
    }

    // All decoding is left to DX509Certificate; this class keeps no other state, and every later
    // method reads the field this assigns.
    try {
      this.x509Certificate = new DX509Certificate(certBytes);
    }
    catch (DCertificateException e) {
      // The failure is logged through the LogWriter singleton before it is rethrown, because the
      // new exception carries only the message and not the original cause or stack trace.
      LogWriter writer = LogWriter.getInstance();
      writer.writeLog(this.getClass(), e);
      throw new CoderException(e.getMessage());
    }
    catch (DASN1Exception e) {
      // ASN.1 parse errors become ASN1Exception, while certificate errors become CoderException,
      // so a caller can tell malformed DER apart from a certificate that parsed but could not be
      // built.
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

    // Unlike the byte-array constructor, a null here raises CertificateException, matching the
    // standard certificate API this overload accepts.
    if (x509Cert == null) {
      throw new CertificateException("引数にnullが渡されました");
    }

    try {
      this.x509Certificate = new DX509Certificate(x509Cert);
    }
    catch (DCertificateException e) {
      // Both failure kinds collapse into CertificateException, keeping only the message, so the
      // log written here is the one place the original exception survives.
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
    // Pure delegation: the expired and not-yet-valid exceptions come from the wrapped certificate
    // unchanged, and nothing is logged.
    this.x509Certificate.checkValidity();
  }

  
  /**
   * 当証明書のAuthorityInfoAccess拡張情報であるIAuthorityInfoAccessを取得します
   *
   * @return IAuthorityInfoAccess オブジェクト
   */
  @Override
  public IAuthorityInfoAccess getAuthorityInfoAccess() {

    // The whole lookup is guarded, so a damaged extension cannot make this getter throw.
    try {
      DAuthorityInfoAccessExtension dAuthorityInfoAccessExtension =
         this.x509Certificate.getAuthorityInfoAccessExtension();
      // A null from the wrapped certificate means the certificate has no such extension, and that
      // null is passed on as is.
      if (dAuthorityInfoAccessExtension == null) {
        return null;
      }
      else {
        return new AuthorityInfoAccessImpl(
            dAuthorityInfoAccessExtension);
      }
    }
    catch (Exception e) {
      // Any exception, including a failure inside the Impl constructor, is logged and turned into
      // null, so a caller sees a broken extension exactly like a missing one.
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
      // Same absent-or-wrap pattern as getAuthorityInfoAccess, with a null result for both absence
      // and failure.
      DAuthorityKeyIdentifierExtension dAuthorityKeyIdentifierExtension =
         this.x509Certificate.getAuthorityKeyIdentifierExtension();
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
      // Returns null when there is no basic-constraints extension or it cannot be read, so callers
      // must not read null as "not a CA" without checking the log.
      DBasicConstraintsExtension dBasicConstraintsExtension =
         this.x509Certificate.getBasicConstraintsExtension();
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
      // Same pattern; a null here means there are no distribution points to consult, whether
      // absent or unreadable.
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
      // Same pattern for certificate policies; failures are logged under this class.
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

    // Returns the same Principal that isSelfSigned compares with the subject DN.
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
      // Same absent-or-wrap pattern for key usage.
      DKeyUsageExtension dKeyUsageExtension =
         this.x509Certificate.getKeyUsageExtension();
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
      // Same pattern for name constraints.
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

    // The Date is copied into a new GregorianCalendar, which uses the JVM's default time zone and
    // locale. Calendar fields such as the hour may therefore differ between machines, while the
    // instant stays the same.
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
      // Same absent-or-wrap pattern for policy constraints.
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
      // Same pattern for policy mappings.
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

    // Returns the key isSelfSigned passes to verify when it checks the certificate against itself.
    return this.x509Certificate.getPublicKey();
  }

  /**
   * 当証明書のシリアル番号を取得します
   *
   * @return BigInteger オブジェクト
   */
  @Override
  public BigInteger getSerialNumber() {

    // Returned straight from the wrapped certificate, with no conversion.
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
      // Same absent-or-wrap pattern for subject alternative names.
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

    // Returned straight from the wrapped certificate; its equals method is what isSelfSigned
    // relies on.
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
      // Same absent-or-wrap pattern for the subject key identifier.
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

    // The int is whatever the wrapped certificate reports.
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
      // Reached only when issuer and subject DNs are equal by Principal.equals, so the signature
      // check runs only for certificates that name themselves as issuer.
      try {
        // それ自身の公開鍵で署名を検証し、成否を返却する
        this.verify(this.getPublicKey());
        // True means verify returned normally, i.e. the certificate's own public key checks its
        // signature.
        return true;
      }
      catch (Exception e) {
        // Every verification failure, whether a bad signature, a missing algorithm or a missing
        // provider, is logged and reported as false instead of propagating.
        LogWriter writer = LogWriter.getInstance();
        writer.writeLog(this.getClass(), e);
        return false;
      }
    }
    // The DNs differ, for example issuer CN=CA and subject CN=host, so false is returned without
    // any signature check.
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
      // CertificateEncodingException becomes CoderException with only its message and, unlike the
      // constructors, is not logged first.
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

    // Checked exceptions from the wrapped certificate propagate unchanged; isSelfSigned treats any
    // exception from here as "not self-signed".
    this.x509Certificate.verify(publicKey);
  }

  /**
   * プレーンなjava.security.cert.X509Certificateに変換し返却します
   *
   * @return X509Certificate オブジェクト
   */
  @Override
  public X509Certificate getX509Certificate() {

    // Hands back the standard JCA certificate held by the wrapper, for use with standard APIs such
    // as CertPath building.
    return this.x509Certificate.getX509Certificate();
  }
}
