package jp.co.seldevex.bf.jaciclib;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.pkcs7.CertificateChain;
import com.baltimore.jpkiplus.transporter.FileTransporter;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509CRL;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.extensions.KeyUsage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;

public class wrapperlib
{

	private static Vector cacheLinkCert_Dn = new Vector();
	private static Vector cacheLinkCert_LinkCert = new Vector();

	/**
	* 署名者証明書をCAディレクトリ内の自己署名CA証明書と失効リストで検証する
	* @param argCert : 検証対象の署名者証明書
	* @param argUrlPoint : Certから取得したCRLの公開場所
	* @return boolean : true:処理終了 false:例外が発生していないがチェックでNGのとき
	* ------------------------
	* チェック項目
	* ------------------------
	*   -署名者証明書のバージョンチェック( バージョン = 3 )
	*   -発行元の自己署名CA証明書の検索( CA証明書のバージョン = 3 )
	*   -CA証明書自身の署名検証
	*   -署名者証明書の署名検証
	*   -失効リストの取得( バージョン = 2、発行元がCA証明書と一致すること )
	*   -CRLの各種チェック/CRL署名検証/失効確認
	*   -署名者証明書のKeyUsageチェック
	*
	* 発行元のCA自己署名証明書が見つからない場合はFileNotFoundExceptionを投げる
	*/
	public boolean verifyCert(X509Certificate argCert, String argUrlPoint) throws CertificateExpiredException, CertificateNotYetValidException, SignatureException, NoSuchProviderException, InvalidKeyException, NoSuchAlgorithmException, CertificateException, CRLException, FileNotFoundException, IOException, ASN1Exception, JCRYPTOException, Exception, EbEncryptionCRLException {

		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書検証(マルチトラスト対応)処理開始");
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) Loaded Certificate [" + argCert.getSubjectDN().toString() + "]");
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) argUrlPoint  = " + argUrlPoint);
		boolean Verify_iSign = false, find = false;
		JCRYPTO_X509CRL crl = null;
		JCRYPTO_X509Certificate ca_cert = null, jto_Cert = null;
		CertificateFactory cf = null;
		Object chkCrldata = null;
		Vector chkCaData = null;
		cacheLinkCert_Dn.clear();
		cacheLinkCert_LinkCert.clear();
		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊EEとCAの相互認証
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		String CacertPath = wrapper.CaDir;
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書取得");
		File CaDir = new File(CacertPath);
		JCRYPTO_X509Certificate CaCert = new JCRYPTO_X509Certificate();

		try {
		    jto_Cert = JCRYPTO_X509Certificate.cast(argCert);
		} catch (Exception e) {
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + e.getMessage());
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + e.toString());
		    wrapper.log_i_write("署名者証明書が不正です");
		    throw new CertificateException();
		}
		JCRYPTO_X509Certificate ca = new JCRYPTO_X509Certificate(jto_Cert.toDER());

		boolean flag =
			(ca.getVersion() != 3);
		if(flag)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書バージョンが違います");
			wrapper.log_i_write("署名者証明書バージョンが違います");
			throw new CertificateException();
		}
		try
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 対象のCA証明書検索ループ開始");

			String files[] = CaDir.list();
			for(int i = 0; i < files.length; i++)
			{
				if (new File(CacertPath + files[i]).isDirectory()) {
					continue;
				}
				CertificateChain cc = null;
				try {
					if (files[i].endsWith(".p7c") || files[i].endsWith(".p7b")) {
					  cc = CertificateChain.fromP7C( Utils.loadMessage(CacertPath + files[i]));
					}
					else {
					  FileTransporter ft = new FileTransporter(CacertPath + files[i]);
					  cc = ft.getCert();
					}
				} catch(Exception e) {
					wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) " + e.getMessage());
					wrapper.log_i_write("CA証明書が不正です");
					throw new CertificateException();
				}

				if (cc.getNumberOfCerts() == 0) {
					continue;
				}
				else {
					ca_cert = cc.getCertificate();
				}

				wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書： " + files[i]);

				boolean flag1 =
					(ca_cert.getVersion() != 3);
				if(flag1)
				{
					wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書バージョンが違います");
					wrapper.log_i_write("CA証明書バージョンが違います");
					throw new CertificateException();
				}
				Verify_iSign = selectCa(ca, ca_cert, chkCaData);
				if(Verify_iSign)
				{
					boolean result =
						ca_cert.isSelfSigned();
					if(result)
					{
						wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CA証明書： " + files[i]);
						wrapper.log_i_write("CA証明書： " + files[i]);
						find = true;
					}
					break;
				}
			}

		} catch (CertificateNotYetValidException certificatenotyetvalidexception) {
		    throw certificatenotyetvalidexception;
		} catch (SignatureException signatureexception) {
		    throw signatureexception;
		} catch (NoSuchProviderException nosuchproviderexception) {
		    throw nosuchproviderexception;
		} catch (InvalidKeyException invalidkeyexception) {
		    throw invalidkeyexception;
		} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
		    throw nosuchalgorithmexception;
		} catch (CertificateException certificateexception) {
		    throw certificateexception;
		} catch (JCRYPTOException jcryptoexception) {
		    throw jcryptoexception;
		} catch (Exception exception) {
		    throw exception;
		}
		if(!find)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 発行元のCA自己署名証明書が見つかりません");
			wrapper.log_i_write("発行元のCA自己署名証明書が見つかりません");
			throw new FileNotFoundException();
		}

		//署名者証明書のCA証明書に値するものが選別されるとループから抜けてくる

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊CA証明書自身の署名チェック
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) トラスト証明書自身の署名検証");
		chkCa(ca_cert, ca_cert);

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊署名者証明書の署名チェック
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書(署名者EE)の署名検証");
		chkCa(ca_cert, ca);

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊Httpで失効リストファイルを取得
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) Httpで失効リストファイルを取得");
		try
		{
			URL url = new URL(argUrlPoint);
			URLConnection uc = url.openConnection();
			InputStream is = uc.getInputStream();
			cf =CertificateFactory.getInstance("X.509");
			crl = (JCRYPTO_X509CRL)cf.generateCRL(is);
			is.close();
		} catch(ConnectException e) {
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + argUrlPoint + "]で接続に失敗しました");
		    wrapper.log_i_write("URI[" + argUrlPoint + "]で接続に失敗しました");
		    throw new FileNotFoundException();
		} catch(FileNotFoundException e) {
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + argUrlPoint + "]に失効リストが存在しません");
		    wrapper.log_i_write("URI[" + argUrlPoint + "]に失効リストが存在しません");
		    throw new FileNotFoundException();
		} catch(IOException e) {
		    wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + argUrlPoint + "]で接続に失敗しました");
		    wrapper.log_i_write("URI[" + argUrlPoint + "]で接続に失敗しました");
		    throw new IOException();
		}
		if(crl == null)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI[" + argUrlPoint + "]に失効リストが存在しません");
			wrapper.log_i_write("URI[" + argUrlPoint + "]に失効リストが存在しません");
			throw new FileNotFoundException();
		}

		boolean flag11 =
			(crl.getVersion() != 2);
		if(flag11)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストのバージョンが違います");
			wrapper.log_i_write("失効リストのバージョンが違います");
			throw new CRLException();
		}

		boolean chk = selectCrl(crl, ca_cert);
		if(!chk)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 失効リストの発行元がCA証明書と一致しません");
			wrapper.log_i_write("失効リストの発行元がCA証明書と一致しません");
			throw new CRLException();
		}

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊CRLの各種チェック/CRL署名検証/失効確認
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) CRLの各種チェック/CRL署名検証/失効確認");
		boolean RET = chkCrl(crl, ca_cert, ca);
		if(!RET)
			return false;

		/**＊＊＊＊＊＊＊＊＊＊＊＠
		*＊署名者EEのKeyUsageチェック
		*＊＊＊＊＊＊＊＊＊＊＊＠*/
		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 署名者EEのKeyUsageチェック");

		KeyUsage KeyUse = (KeyUsage)ca.getExtension(OIDs.keyUsage);
		boolean boRet = false;
		if(KeyUse != null)
		{
			if(KeyUse.isCritical() == true)
			{
				boolean b0 = KeyUse.getField(0);
				boolean b1 = KeyUse.getField(1);
				if(b0 || b1)
					boRet = true;
				if(!boRet)
				{
					wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 署名者証明書の鍵使用:" + KeyUse.toString());
					wrapper.log_i_write("署名者証明書の鍵使用:" + KeyUse.toString());
					throw new CertificateException();
				}
			}
		}

		wrapper.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) 証明書検証処理終了");
		return true;
	}

}
