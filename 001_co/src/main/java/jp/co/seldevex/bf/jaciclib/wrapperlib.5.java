package jp.co.seldevex.bf.jaciclib;

import java.io.File;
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
import java.util.Hashtable;
import java.util.List;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import jp.co.seldevex.bf.wrapper.directory.ILDAPDirectory;
import jp.co.seldevex.bf.wrapper.directory.LDAPDirectoryFactory;
import jp.co.seldevex.bf.wrapper.utils.IUtils;
import jp.co.seldevex.bf.wrapper.utils.UtilsFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateChainFactory;
import jp.co.seldevex.bf.wrapper.x509.FileTransporterFactory;
import jp.co.seldevex.bf.wrapper.x509.IAuthorityKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.IBasicConstraints;
import jp.co.seldevex.bf.wrapper.x509.ICertificateChain;
import jp.co.seldevex.bf.wrapper.x509.IFileTransporter;
import jp.co.seldevex.bf.wrapper.x509.IKeyUsage;
import jp.co.seldevex.bf.wrapper.x509.ISubjectKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.IX509CRL;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;
import jp.co.seldevex.bf.wrapper.x509.utils.IName;
import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertPathException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertificateIOException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;

public final class wrapperlib {

	/**
	 * Set by selectCrl and read by chkCrl, so selectCrl must run for the same CRL before chkCrl;
	 * as a static field it keeps the last value across calls.
	 */
	private static boolean isGPKIKeyRenewal = false; 

	@SuppressWarnings("null")
	private static IX509Certificate selectCa(IX509CRL crl) throws CertificateException {
		WLogger.log_write("----wrapperlib.java selectCa() 対象のCA証明書検索ループ開始");

		// CA証明書格納フォルダ
		File CaDirPath = new File(wrapper.CaDir);

		// CA証明書格納フォルダ内のファイル名取得
		String[] CaCertFileNames = CaDirPath.list();

		// インスタンス化
		IUtils utils = UtilsFactory.createUtilsInstance();

		// CA証明書検索ループ
		IX509Certificate caCert = null;
		for(String CaCertFileName:CaCertFileNames) {

			// CA証明書ファイル格納フルパス
			File certFile = new File(wrapper.CaDir, CaCertFileName);

			// ディレクトリの場合、次回ループ
			if(certFile.isDirectory() == true) {
				continue;
			}

			ICertificateChain wkChain = null;

			// Any unreadable file ends the whole search with CertificateException, while chains
			// that fail signature or CRL checks only skip to the next file.
			try {
				// CA証明書ファイルのフォーマットを確認
				if(CaCertFileName.endsWith(".p7c") || CaCertFileName.endsWith(".p7b")) {
					// CA証明書ファイルの読み込み(p7c/p7b形式)
					wkChain = CertificateChainFactory.createCertificateChainInstance(utils.loadMessage(certFile.getPath()));
				} else {
					// CA証明書ファイルの読み込み
					IFileTransporter transporter = FileTransporterFactory.createFileTransporterInstance(certFile.getPath());
					wkChain = transporter.getCert();
				}
			} catch(Exception e) {
				WLogger.log_write("----wrapperlib.java selectCa() " + e.getMessage());
				WLogger.log_i_write("CA証明書が不正です");
				throw new CertificateException(e.getMessage());
			}

			// 証明書が含まれない場合、次回ループ
			if(wkChain.getNumberOfCerts() == 0) {
				continue;
			}

			// つぎに証明書を取得
			IX509Certificate cert = wkChain.getCertificate();

			// 証明書バージョン
			if(cert.getVersion() != 3) {
				// A certificate that is not version 3 also ends the whole search rather than being
				// skipped.
				WLogger.log_write("----wrapperlib.java selectCa() 証明書バージョンが違います");
				WLogger.log_i_write("CA証明書バージョンが違います");
				throw new CertificateException();						// 証明書エラー
			}

			// 当該証明書の上位証明書を取得する。
			List<IX509Certificate> certIssues;
			try {
				certIssues = getCertIssues(wrapper.CaDir, cert);
				// 自分の上位証明書が存在しない場合、次回ループ
				if(certIssues == null) {
					continue;
				}
			} catch(Exception e) {
				continue;
			}

			WLogger.log_write("----wrapperlib.java selectCa() 証明書自身の署名検証");

			// 当該証明書が署名されていることを確認する。
			try {
				// chkCa takes the issuer first, so element i must have signed element i-1; the
				// list runs from the candidate up toward the root.
				for(int i = 1; i < certIssues.size(); i++) {
					chkCa(certIssues.get(i), certIssues.get(i-1));
				}
				// The last certificate is verified against itself, so a chain counts only when it
				// ends in a self-signed certificate; a one-element list gets only this check.
				chkCa(certIssues.get(certIssues.size()-1), certIssues.get(certIssues.size()-1));
			} catch(Exception e) {
				WLogger.log_write("----wrapperlib.java selectCa() " + e.getMessage());
				WLogger.log_i_write("署名検証に失敗したため、次のCA証明書を検証");
				continue;
			}

			// CRLの発行元CAの場合、検証に利用する
			try {
				if(selectCrl(crl, cert)) {

					// Besides a true result from selectCrl, the candidate's own subject key
					// identifier must equal the CRL's authority key identifier before it is
					// returned.
					if(utils.compareByteArrays(crl.getAuthorityKeyIdentifier().getKeyIdentifier(),
				    		   cert.getSubjectKeyIdentifier().getKeyIdentifier())) {

						WLogger.log_write("----wrapperlib.java selectCa() CA証明書： " + CaCertFileName);
						WLogger.log_i_write("CA証明書： " + CaCertFileName);
						return cert;
					}
				}
			}
			catch(Exception e) {
				WLogger.log_write("----wrapperlib.java selectCa() " + e.getMessage());
				WLogger.log_i_write("CRLの発行元CA証明書の検索に失敗したため、次のCA証明書を検証");
			}
		}

		// Null when no file in the folder yields a matching issuer CA; callers must handle it.
		return caCert;
	}

	/**
	 * Returns true when the CRL issuer name equals the issuer certificate's subject; throws when
	 * that certificate has no subject key identifier or the CRL has no extensions or authority key
	 * identifier.
	 */
	private static boolean selectCrl(IX509CRL CRLlist, IX509Certificate Wkcert) throws JCRYPTOException, CertificateException, CRLException {

		WLogger.log_write("----wrapperlib.java selectCrl() 開始");

		IX509Certificate Ccert = getCrlIssuerCert(CRLlist, Wkcert);
		IUtils utils = UtilsFactory.createUtilsInstance();

		// 発行者の所有者鍵識別子
		ISubjectKeyIdentifier Csub = Ccert.getSubjectKeyIdentifier();

		// 発行者の所有者鍵識別子がない場合、処理異常
		if(Csub == null) {
			WLogger.log_write("----wrapperlib.java selectCrl() 発行者の所有者鍵識別子が存在しません");
			WLogger.log_i_write("発行者の所有者鍵識別子が存在しません");
			throw new CertificateException();								// 証明書エラー
		}

		if(CRLlist.hasExtensions() == false) {
			WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの拡張データが存在しません");
			WLogger.log_i_write("失効リストの拡張データが存在しません");
			throw new CRLException();
		}

		IAuthorityKeyIdentifier CRLauth = CRLlist.getAuthorityKeyIdentifier();
		if(CRLauth == null) {
			WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの機関鍵識別子が存在しません");
			WLogger.log_i_write("失効リストの機関鍵識別子が存在しません");
			throw new CRLException();
		}
		WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの発行者名: " + CRLlist.getIssuerDN().toString());
		WLogger.log_write("----wrapperlib.java selectCrl() 発行者の主体者名  : " + Ccert.getSubjectDN().toString());
		WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの機関鍵識別子: " + utils.toByteString(CRLauth.getKeyIdentifier()));
		WLogger.log_write("----wrapperlib.java selectCrl() 発行者の所有者鍵識別子: " + utils.toByteString(Csub.getKeyIdentifier()));
		// 発行者名の比較
		if(CRLlist.getIssuerDN().equals(Ccert.getSubjectDN())) {

			// 鍵識別子の比較
			if(utils.compareByteArrays(CRLauth.getKeyIdentifier(), Csub.getKeyIdentifier())) {
				// 鍵識別子が一致する場合
				isGPKIKeyRenewal = false;
			}
			else {
				// GPKI鍵更新の場合
				isGPKIKeyRenewal = true;
			}

			// 機関鍵識別子の発行者名
			IGeneralNames Gn = CRLauth.getCertIssuer();
			if(Gn != null) {
				IName[] Dname = Gn.getDirectoryNames();
				// Only the first directory name in the authority key identifier is compared with
				// the issuer subject.
				WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの機関鍵識別子(発行者名): " + Dname[0].getName());
				if(Dname[0].getName().equals(Ccert.getSubjectDN().toString()) == false) {
					return false;
				}
			}

			// 機関鍵識別子のシリアル番号
			if(CRLauth.getAuthorityCertSN() != null) {

				// The serial number is only logged; it does not affect the result.
				BigInteger Bint2 = CRLauth.getAuthorityCertSN();
				WLogger.log_write("----wrapperlib.java selectCrl() 失効リストの機関鍵識別子(シリアルNO): " + utils.toByteString(Bint2.toByteArray()));
				BigInteger Bint1 = Ccert.getSerialNumber();
				WLogger.log_write("----wrapperlib.java selectCrl() 発行者のシリアルNO  : " + utils.toByteString(Bint1.toByteArray()));
			}

		} else {
			return false;
		}

		return true;
	}

	/**
	 * Icert is the issuer and Scert the certificate it signed; Scert must be valid at the current
	 * time and verify under Icert's public key.
	 */
	private static void chkCa(IX509Certificate Icert, IX509Certificate Scert)
		throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException, CertificateExpiredException, CertificateNotYetValidException {

		WLogger.log_write("----wrapperlib.java chkCa() 開始");
		WLogger.log_write("----wrapperlib.java chkCa() 発行者の主体者名：" + Icert.getSubjectDN());
		WLogger.log_write("----wrapperlib.java chkCa() 被発行者の主体者名：" + Scert.getSubjectDN());

		// 次レベルの証明書についてはここで検証をかける。
		Scert.checkValidity();

		// CA証明書でなければ失敗
		IBasicConstraints BC = Icert.getBasicConstraints();
		// Basic constraints are only enforced when present and critical; otherwise any certificate
		// may act as issuer here.
		if(BC != null) {
			if(BC.isCritical() == true) {
				if(BC.getCA() == false) {
					WLogger.log_write("----wrapperlib.java chkCa() CA証明書ではありません");
					WLogger.log_i_write("CA証明書ではありません");
					throw new EbCertPathException(
							"証明書のパス構築・パス検証でエラーが発生(CA証明書ではありません)");
				}
			}
		}

		// 証明書署名用でなければ失敗
		IKeyUsage KU = Icert.getKeyUsage();
		if(KU != null) {
			if(KU.isCritical() == true) {
				// Only enforced when the key usage extension is present and critical; bit 5 is
				// keyCertSign in the X.509 key usage bit string.
				if(KU.getField(5) == false) {
					WLogger.log_write("----wrapperlib.java chkCa() 証明書署名用ではありません");
					WLogger.log_i_write("証明書署名用ではありません");
					throw new EbCertPathException(
							"証明書のパス構築・パス検証でエラーが発生(証明書署名用ではありません)");
				}
			}
		}

		// 署名検証
		Scert.verify(Icert.getPublicKey());
	}

	/**
	 * Never returns false: a revoked Ucert, a name mismatch, a delta CRL or an out-of-window CRL
	 * all end in an exception.
	 */
	private static boolean chkCrl(IX509CRL CRLlist, IX509Certificate Wkcert, IX509Certificate Ucert)
		throws CertificateException, JCRYPTOException, CRLException, ExtensionsException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException, NamingException {

		WLogger.log_write("----wrapperlib.java chkCrl() 開始");

		IX509Certificate Ccert;
		// When selectCrl saw differing key identifiers, the CRL issuer certificate is fetched from
		// the directory server instead of the local CA folder.
		if (isGPKIKeyRenewal) {

			// LDAPサーバ接続
			ILDAPDirectory directory = LDAPDirectoryFactory.createLDAPDirectoryInstance(wrapper.ServerName, wrapper.Port);

			// LDAP接続環境の設定
			Hashtable ht = new Hashtable(5, 0.75f);
			// The table is new, so "simple" authentication is always set.
			if (!ht.containsKey(Context.SECURITY_AUTHENTICATION))
				ht.put(Context.SECURITY_AUTHENTICATION, "simple");
			ht.put(Context.PROVIDER_URL, wrapper.ServerName + ":" + wrapper.Port);
			ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			ht.put("java.naming.ldap.version", "3");

			// LDAP接続実行
			DirContext dc = null;
			try {
				// Connection failures are rethrown as EbCertificateIOException carrying the server
				// and port.
				dc = new InitialDirContext(ht);
			} catch (NamingException e) {
				throw new EbCertificateIOException("LDAPサーバ：[" + wrapper.ServerName + "] ポート番号：[" + wrapper.Port + "] 接続失敗", e);
			}

			// リフェラルの扱いを設定
			dc.addToEnvironment(Context.REFERRAL, "throw");
			directory.setDirContext(dc);

			// CA証明書を取得
			Ccert = getCa(directory, CRLlist);

		} else {

			Ccert = getCrlIssuerCert(CRLlist, Wkcert);
		}

		// 発行者名比較
		if(Ucert.getIssuerDN().equals(CRLlist.getIssuerDN()) == false) {

			WLogger.log_write("----wrapperlib.java chkCrl() 失効リスト発行者: " + CRLlist.getIssuerDN().toString() + " 証明書発行者: " + Ucert.getIssuerDN().toString());
			WLogger.log_i_write("失効リスト発行者: " + CRLlist.getIssuerDN().toString() + " 証明書発行者: " + Ucert.getIssuerDN().toString());
			throw new EbCertPathException(
					"証明書のパス構築・パス検証でエラーが発生(失効リスト発行者: " + CRLlist.getIssuerDN().toString() + " 証明書発行者: " + Ucert.getIssuerDN().toString() + ")");
		}

		// 差分CRLは未対応
		if(CRLlist.hasDeltaCRLIndicator() == true) {

			WLogger.log_write("----wrapperlib.java chkCrl() 差分CRLには対応していません");
			WLogger.log_i_write("差分CRLには対応していません");
			throw new CRLException();
		}

		// 発行日時・次回発行日時の検証
		Date presentDate = new Date();
		// Both bounds are strict: a check made exactly at thisUpdate or nextUpdate fails.
		if(presentDate.after(CRLlist.getThisUpdate()) && presentDate.before(CRLlist.getNextUpdate())) {
		}
		else {

			WLogger.log_write("----wrapperlib.java chkCrl() 失効リストの発行日時・次回発行日時が検証時間外です");
			WLogger.log_i_write("失効リストの発行日時・次回発行日時が検証時間外です");
			throw new CRLException();
		}

		// 失効リスト署名用でなければ失敗
		IKeyUsage KU = Ccert.getKeyUsage();
		if(KU != null) {
			if(KU.isCritical() == true) {
				// Bit 6 of the key usage bit string is cRLSign; as in chkCa, it is only enforced
				// when the extension is critical.
				if(KU.getField(6) == false) {
					WLogger.log_write("----wrapperlib.java chkCrl() 失効リスト署名用ではありません");
					WLogger.log_i_write("失効リスト署名用ではありません");
					throw new EbCertPathException(
							"証明書のパス構築・パス検証でエラーが発生(失効リスト署名用ではありません");
				}
			}
		}

		// 署名検証
		CRLlist.verify(Ccert.getPublicKey());

		if(CRLlist.isRevoked(Ucert) == true) {

			// 失効リスト（CRL）の発行者名を出力
			WLogger.log_i_write("失効リストの発行者名：" + CRLlist.getIssuerDN().toString());

			BigInteger Bint1 = CRLlist.getCRLNumber();
			IUtils utils = UtilsFactory.createUtilsInstance();
			WLogger.log_i_write("失効リスト連番：" + utils.toByteString(Bint1.toByteArray()));

			// 失効している証明書の主体者名を出力
			WLogger.log_i_write("失効している証明書の主体者名：" + Ucert.getSubjectDN().toString());

			SimpleDateFormat Rformat;
			Date Rdate;
			Rdate = CRLlist.getRevocationDate(Ucert);
			Rformat = new SimpleDateFormat("yyyy'年'MM'月'dd'日' HH:mm:ss");
			WLogger.log_i_write("失効日：" + Rformat.format(Rdate));	// yyyy年MM月dd日 HH:mm:ss

			WLogger.log_i_write("失効している証明書のシリアルNO：" + utils.toByteString(Ucert.getSerialNumber().toByteArray()));

			String revokedReason = CRLlist.getRevokedReason(Ucert);
			if (revokedReason != null) {
				WLogger.log_i_write("失効理由：" + revokedReason);
			}

			// Revocation is reported only through this exception, after the details are logged.
			throw new EbEncryptionCRLException(null, null);
		}

		return true;
	}

}
