/*
 * Turns a DER-encoded CertificatePair into at most two X.509 certificates, held in the forward and
 * reverse fields, and the getters return those fields unchanged. The constructor decodes the bytes
 * and requires the outer value to be a SEQUENCE. It then looks up context-specific components 0
 * and 1 and builds a certificate from the bytes of each one present, using the X.509
 * CertificateFactory of the "SUN" provider. An ASN.1 failure, a certificate failure or a missing
 * provider is rethrown as DCrossCertificatePairException, and so is a pair that yields neither
 * certificate. All parsing happens in the constructor, so the object does not change after it is
 * built.
 */
package jp.co.seldevex.bf.wrapper.security.x509;

import java.io.ByteArrayInputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCrossCertificatePairException;

/**
 * <p>タイトル: DX509CrossCertificatePairクラス</p>
 * <p>説明: 相互認証証明書対 (crossCertificatePair) の生成を行うクラス</p>
 * <pre>
 * CertificatePair ::= SEQUENCE {
 *     forward [0] Certificate OPTIONAL,
 *     reverse [1] Certificate OPTIONAL }
 * </pre>
 */
public final class DX509CrossCertificatePair
{

  /** 順方向の証明書 */
  private X509Certificate forward = null;
  /** 逆方向の証明書 */
  private X509Certificate reverse = null;


  /**
   * <p>コンストラクタ  (DX509CrossCertificatePair)</p>
   * <p>相互認証証明書対のバイト列を読み込んでDX509CrossCertificatePairオブジェクトを生成する</p>
   * @param pairbytes byte[] 相互認証証明書対のバイト列
   * @exception DCrossCertificatePairException
   */
  public DX509CrossCertificatePair(byte[] pairbytes) throws DCrossCertificatePairException
  {
    try
    {
      // Malformed or truncated input makes the decoder throw DASN1Exception, which is caught
      // below.
      DASN1Object obj = new DASN1DERCoder().decode(pairbytes);
      // The type is checked before the cast so that a non-SEQUENCE becomes a format error and not
      // a ClassCastException.
      if (!(obj instanceof DASN1Sequence))
        throw new DCrossCertificatePairException("CertificatePairフォーマットに異常があります。(SEQUENCE)");
      DASN1Sequence seq = (DASN1Sequence) obj;
      // Asking for a named provider throws NoSuchProviderException if "SUN" is not registered;
      // that case is caught below.
      CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");

      // [0]/[1] は EXPLICIT のため、中身がそのまま Certificate の符号になっている
      DASN1Object c = seq.getContentSpecificComponent(0);
      // A null return means tag [0] is absent, and the field then stays null.
      if (c != null)
        forward = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(((DASN1SpecificObject) c).getBytes()));
      c = seq.getContentSpecificComponent(1);
      if (c != null)
        reverse = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(((DASN1SpecificObject) c).getBytes()));
    }
    catch (DASN1Exception e) {
      // Only the message text moves to the new exception; the original exception is not attached
      // as its cause.
      throw new DCrossCertificatePairException(e.getMessage());
    }
    catch (CertificateException e) {
      throw new DCrossCertificatePairException(e.getMessage());
    }
    catch (NoSuchProviderException e) {
      throw new DCrossCertificatePairException(e.getMessage());
    }

    // A pair that holds only one of the two certificates is accepted; only a pair with both
    // missing is refused.
    if (forward == null && reverse == null)
      throw new DCrossCertificatePairException("CertificatePairに証明書がありません");
  }


  /**
   * <p>メソッド  (getForward)</p>
   * <p>順方向の証明書を取得する</p>
   * @return java.security.cert.X509Certificate 無い場合はnull
   */
  public X509Certificate getForward()
  {
    // Returns null when tag [0] was absent from the pair.
    return forward;
  }


  /**
   * <p>メソッド  (getReverse)</p>
   * <p>逆方向の証明書を取得する</p>
   * @return java.security.cert.X509Certificate 無い場合はnull
   */
  public X509Certificate getReverse()
  {
    // Returns null when tag [1] was absent from the pair.
    return reverse;
  }
}
