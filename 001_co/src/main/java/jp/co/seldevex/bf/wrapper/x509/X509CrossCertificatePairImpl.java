/*
 * Holds a cross-certificate pair decoded from DER bytes and serves its forward and reverse
 * certificates as IX509Certificate. It does this by wrapping each one in X509CertificateImpl each
 * time it is asked. Construction failures become CoderException with the cause attached, and a
 * side with no certificate raises ClassCastException.
 */
package jp.co.seldevex.bf.wrapper.x509;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalFormatException;
import jp.co.seldevex.bf.wrapper.security.x509.DX509CrossCertificatePair;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCrossCertificatePairException;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * <p>X.509クロス証明書対を表す実装クラスです
 */
final class X509CrossCertificatePairImpl
    implements IX509CrossCertificatePair {


  /****************************************************
   * field
   ****************************************************/


  /**クロス証明書対を扱うインスタンス*/
  private final DX509CrossCertificatePair crossCertModule;




  /***************************************************
   * constructor
   ***************************************************/


  /**
   * <p>DER符号化されたクロス証明書対データからインスタンスを構築します
   *
   * @param crossCertBytes クロス証明書対データ
   *
   * @throws NullPointerException
   * <br>引数がnullの場合
   *
   * @throws CoderException
   * <br>クロス証明書対データの形式が不正な場合
   * <br>クロス証明書対の生成に失敗した場合
   */
  X509CrossCertificatePairImpl(final byte[] crossCertBytes)
      throws ASN1Exception, CoderException {

    // A null argument is rejected with an explicit NullPointerException before any decoding is
    // tried.
    if (crossCertBytes == null) {
      throw new NullPointerException("引数がnullです");
    }

    try {

      // クロス証明書対を扱うインスタンスを作成します
      this.crossCertModule =
          new DX509CrossCertificatePair(crossCertBytes);

    } catch (DIllegalFormatException e) {

      // The original exception is chained as the cause, unlike X509CertificateImpl, which passes
      // on only the message.
      throw new CoderException(e);
    } catch (DCrossCertificatePairException e) {

      throw new CoderException(e);
    }
  }




  /*************************************************
   * override methods
   *************************************************/


  /**
   * Forwardの証明書を取得します
   *
   * @return Forward証明書
   *
   * @throws CoderException 証明書の変換に失敗した場合の例外です
   */
  @Override
  public IX509Certificate getForward() throws ASN1Exception, CoderException {

    // If the pair holds no forward certificate, the call ends in ClassCastException from
    // toIX509Certificate, not in a null result.
    return toIX509Certificate(this.crossCertModule.getForward());
  }

  /**
   * <p>Reverseの証明書を取得します
   *
   * @return Reverse証明書
   *
   * @throws CoderException 証明書の変換に失敗した場合の例外です
   */
  @Override
  public IX509Certificate getReverse() throws ASN1Exception, CoderException {

    // Same conversion as getForward, applied to the reverse side.
    return toIX509Certificate(this.crossCertModule.getReverse());
  }


  /**
   * X509Certificateを自作型に変換して返却するラップ
   *
   * @param cert java.security.cert.X509Certificate
   * @return 自作X509証明書型
   * @throws ClassCastException 証明書がnullの場合
   * @throws CoderException （ラップした）X509証明書の生成に失敗した場合
   */
  private IX509Certificate toIX509Certificate(
      final X509Certificate cert) throws CoderException {

    // A null side is reported with an unchecked ClassCastException, so callers are not forced by
    // the compiler to handle an absent certificate.
    if (cert == null) {
      throw new ClassCastException("証明書がありません");
    }

    try {

      // A new wrapper is built on every call, so two calls to getForward return distinct objects
      // over the same certificate data.
      return new X509CertificateImpl(cert);
    } catch (CertificateException e) {

      // The CertificateException from X509CertificateImpl, raised for a certificate it cannot
      // wrap, is chained into CoderException.
      throw new CoderException(e);
    }
  }
}
