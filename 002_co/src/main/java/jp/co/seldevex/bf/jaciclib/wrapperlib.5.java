package jp.co.seldevex.bf.jaciclib;
import com.baltimore.jcrypto.mpa.mpa_num;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509CRL;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Extensions;
import com.baltimore.jpkiplus.x509.extensions.BasicConstraints;
import com.baltimore.jpkiplus.x509.extensions.DeltaCRLIndicator;
import com.baltimore.jpkiplus.x509.extensions.ExtensionsException;
import com.baltimore.jpkiplus.x509.extensions.KeyUsage;
import com.baltimore.jpkiplus.x509.extensions.ReasonCode;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;

// Certificate-authority and certificate-revocation-list checks, which validate
// issuer certificates and CRLs and log the outcome.
public class wrapperlib {
  /**
   * Only critical basicConstraints and keyUsage extensions can reject the issuer. When either is
   * absent or non-critical, it passes.
   */
  static private void chkCa(JCRYPTO_X509Certificate ca,
                            JCRYPTO_X509Certificate cert)
                             throws CertificateException ,
                             NoSuchAlgorithmException, InvalidKeyException ,
                             NoSuchProviderException , SignatureException ,
                             CertificateExpiredException ,
                             CertificateNotYetValidException {

    wrapper.log_write("----wrapperlib.java chkCa() 開始");

    // ****************************************
    //  ＣＡ証明書の妥当性検証
    // ****************************************
    cert.checkValidity();  // 有効期限チェック


    // 基本制約
    BasicConstraints bcons = (BasicConstraints)ca.getExtension(OIDs.basicConstraints);
    // A non-critical basicConstraints with CA false is accepted.
    if ((bcons != null) &&
        (bcons.isCritical() == true) &&
        (bcons.getCA() != true)) {
        // CA証明書ではありません
        // ログ設定  デバッグログ
        wrapper.log_write("----wrapperlib.java chkCa() CA証明書ではありません");
        // ログ設定  システムログ
        wrapper.log_i_write("CA証明書ではありません");
        // The exception carries no message, so the reason is only in the two log lines above.
        throw new CertificateException();
    }
    // 鍵利用 (5: 証明書署名)
    KeyUsage kused = (KeyUsage)ca.getExtension(OIDs.keyUsage);
    if (kused != null && kused.isCritical() == true) {
      // Bit 5 of X.509 KeyUsage is keyCertSign.
      if (!kused.getField(5)) {
        // 証明書署名用ではありません
        // ログ設定  デバッグログ
        wrapper.log_write("----wrapperlib.java chkCa() 証明書署名用ではありません");
        // ログ設定  システムログ
        wrapper.log_i_write("証明書署名用ではありません");
        throw new CertificateException();
      }
    }

    // ＣＡ証明書のパブリックキーにて、証明書の電子署名を確認
    cert.verify( ca.getPublicKey() );

}
/**
 * Returns true only when the certificate is not on the CRL. Every failed check throws, so this
 * never returns false. The issuer match, delta check, time window, key usage and signature are all
 * checked before revocation is looked up.
 */
private static boolean chkCrl(JCRYPTO_X509CRL crl, JCRYPTO_X509Certificate ca, JCRYPTO_X509Certificate cert)
			throws CertificateException, JCRYPTOException, CRLException, ExtensionsException
		   ,NoSuchAlgorithmException, InvalidKeyException,NoSuchProviderException, SignatureException {
    wrapper.log_write("----wrapperlib.java chkCrl() 開始");

    // The key usage check and the signature check below use this certificate, not ca.
    JCRYPTO_X509Certificate crlIssuerCert = getCrlIssuerCert(crl,ca);

    // ****************************************
    //  失効リストの妥当性検証
    // ****************************************
    JCRYPTO_X509Extensions crlExten = crl.getCRLExtensions();

    // 失効リスト発行者と証明書発行者の整合性確認
    if (!(cert.getIssuerDN().equals(crl.getIssuerDN()))) {
        // 失効リスト発行者と証明書発行者が異なります
        wrapper.log_write("----wrapperlib.java chkCrl() 失効リスト発行者: " + crl.getIssuerDN().toString() + " 証明書発行者: " + cert.getIssuerDN().toString());
        wrapper.log_i_write("失効リスト発行者: " + crl.getIssuerDN().toString() + " 証明書発行者: " + cert.getIssuerDN().toString());

        throw new CertificateException();
    }

    // CRLの種類(差分ではないか？？)
    DeltaCRLIndicator dci = (DeltaCRLIndicator)crlExten.getExtension(OIDs.deltaCRLIndicator);
    // Any delta CRL is refused, whether or not the indicator is critical.
    if (dci != null) {
        // 差分CRLには対応していません
        wrapper.log_write("----wrapperlib.java chkCrl() 差分CRLには対応していません");
        wrapper.log_i_write("差分CRLには対応していません");
        throw new CRLException();

    }

    // 発行時間・次回発行時間の確認
    Date now = new Date();

    // Both bounds are strict, so a check made exactly at thisUpdate or nextUpdate fails.
    if ((now.after(crl.getThisUpdate()) == true) &&
        (now.before(crl.getNextUpdate()) == true)) {

    } else {
        // 失効リストの発行日時・次回発行日時が検証時間外です
         wrapper.log_write("----wrapperlib.java chkCrl() 失効リストの発行日時・次回発行日時が検証時間外です");
        wrapper.log_i_write("失効リストの発行日時・次回発行日時が検証時間外です");

        throw new CRLException();
    }

    // 署名検証に使用する証明書の鍵利用をチェック (6: 失効リスト署名)
    KeyUsage kused2 = (KeyUsage)crlIssuerCert.getExtension(OIDs.keyUsage);

    if (kused2 != null && kused2.isCritical() == true) {
      // Bit 6 of X.509 KeyUsage is cRLSign. As with the CA check, it is enforced only when the
      // extension is critical.
      if (!kused2.getField(6)) {
        // 失効リスト署名用ではありません
        wrapper.log_write("----wrapperlib.java chkCrl() 失効リスト署名用ではありません");
        wrapper.log_i_write("失効リスト署名用ではありません");
        throw new CertificateException();

      }
    }

    // 失効リスト発行者証明書のパブリックキーにて、失効リストの電子署名を確認
    crl.verify( crlIssuerCert.getPublicKey() );

    // 失効しているかどうかのチェック
    if( crl.isRevoked(cert) ) {

        // 失効時のログ出力
        //発行者の識別名属性を取得
        java.security.Principal p = crl.getIssuerDN();
        wrapper.log_i_write("失効リストの発行者名：" + p.toString());

        // CRLシリアルを取得
        byte[] crlNumber = crl.getCRLNumber();
        BigInteger crlNumberValue = mpa_num.convertToBigInteger(crlNumber);
        wrapper.log_i_write("失効リスト連番：" + Utils.toByteString(crlNumberValue.toByteArray() ) );


        wrapper.log_i_write("失効している証明書の主体者名：" + cert.getSubjectDN().toString());

        Date d = crl.getRevocationDate(cert);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日' HH:mm:ss");

        wrapper.log_i_write("失効日：" + sdf.format(d) );
        wrapper.log_i_write("失効している証明書のシリアルNO：" + Utils.toByteString( (cert.getSerialNumber()).toByteArray() ) );
        JCRYPTO_X509Extensions crl_ex = crl.getCRLEntryExtensions(cert);
        // Entry extensions and the reason code are optional in a CRL, so the reason is logged only
        // when both are present.
        if(crl_ex!=null){
            ReasonCode reasonCode = (ReasonCode)crl_ex.getExtension(OIDs.reasonCode);
            if(reasonCode!=null)
                wrapper.log_i_write("失効理由：" + reasonCode.toString());
        }

        // 証明書が失効している場合は例外を投げる
        throw new EbEncryptionCRLException(null,null);
    } else {
        // ＣＲＬで失効していない場合には、trueを返す
        return true;
    }

}



}
