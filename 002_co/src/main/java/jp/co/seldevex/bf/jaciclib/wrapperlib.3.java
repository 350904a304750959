package jp.co.seldevex.bf.jaciclib;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.directory.LDAPDirectory;
import com.baltimore.jpkiplus.pkcs7.CertificateChain;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.baltimore.jpkiplus.x509.extensions.ExtensionsException;
import com.baltimore.jpkiplus.x509.extensions.KeyUsage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import jp.co.valbetix.talberel.wrapper;

/**
 * All state here is static, so each verifyCert call overwrites the anchors, caches and policy
 * tables left by the previous call.
 */
public class wrapperlib {

	private static int Port = 0;

	private static int intExplicit;
	private static int intInhibit;

	//
	// 検証者自己署名証明書の情報
	//
	private static String vTrustSubDN;
	private static byte[] vTrustSubKeyID;

	//
	// 署名者自己署名証明書の情報
	//
	private static String sTrustSubDN;
	private static byte[] sTrustSubKeyID;

	/**
	 * Path検証用フラグ(T or F)
	 */
	private static boolean FlagTrust = false;

	/**
	 * 有効政策ID TABLE.
	 */
	private static java.util.Vector initPolicyID = new Vector();

	/**
	 * 期待政策TABLE.
	 */
	private static java.util.Vector expectedPolicyID = new Vector();

	/**
	 * リンク証明書キーと証明書のキャッシュ
	 */
	private static java.util.Vector cacheLinkCert_Dn = new java.util.Vector();
	private static java.util.Vector cacheLinkCert_LinkCert = new java.util.Vector();
	private static java.util.Vector STrustLinkCerts = new Vector();


	/**
	 * 署名検証処理
	 */
	public static boolean verifyCert(X509Certificate argCert) throws
		CertificateException, NoSuchAlgorithmException,
		InvalidKeyException, NoSuchProviderException, SignatureException,
		CertificateExpiredException, CertificateNotYetValidException,
		CRLException, ASN1Exception,
		JCRYPTOException,
		ExtensionsException,
		IOException, Exception, FileNotFoundException {

		CertificateChain Chain = new CertificateChain();
        CertificateChain SignerChain = new CertificateChain();
        java.util.Vector verifyPathCert = new java.util.Vector();
        java.util.Vector verifyPathCrl = new java.util.Vector();


		Object temp = null;
		Object obj = null;
		Object linkCerts = null;

		//
		// プログラムスタート前にメモリ上に残っていた場合に備え、各変数はインスタンス毎にクリア
		//
		cacheLinkCert_Dn.clear();
		cacheLinkCert_LinkCert.clear();

		//
		// ポート番号設定
		//
		Port = wrapper.Port;

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 証明書検証(GPKI対応)処理開始");
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) Loaded Certificate ["+argCert.getSubjectDN().toString()+"]");

		//
		// LDAP に接続
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) LDAPサーバ：["+wrapper.ServerName+"]に、ポート番号：["+wrapper.Port+"]で接続");
		LDAPDirectory ldap = new LDAPDirectory(wrapper.ServerName, wrapper.Port, "", "");

		Hashtable environment = new Hashtable(5, 0.75F);
		// The table was just created, so this check always passes and simple authentication is
		// always set.
		if (!environment.containsKey(Context.SECURITY_AUTHENTICATION))
		{
			environment.put(Context.SECURITY_AUTHENTICATION, "simple");
		}
		environment.put(Context.PROVIDER_URL, wrapper.ServerName + ":" + wrapper.Port);
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		environment.put("java.naming.ldap.version", "3");
		DirContext existdnCtx = new InitialDirContext(environment);

		//
		// existdnCtxの設定
		//
		existdnCtx.addToEnvironment(Context.REFERRAL, "throw");
		ldap.setDirContext(existdnCtx);

		//
		// 検証者EE証明書を引数からチェーンを作成
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者側トラストアンカーの取得とチェーン作成");
		// The verifier certificate comes from wrapper.EECert, not from the argument; without it
		// nothing can be checked.
		if (wrapper.EECert == null) {
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者証明書が存在しません");
			throw new CertificateException();
		}

		JCRYPTO_X509Certificate verifyEE = null;

		try {
			//
			// 検証者EE証明書のキャスト
			//
			verifyEE = (JCRYPTO_X509Certificate) wrapper.EECert;

		} catch (Exception e) {
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) " + e.getMessage());
			wrapper.log_i_write("検証者証明書が不正です");
			throw new CertificateException();
		}

		//
		// 検証者EE証明書のバージョン確認
		//
		JCRYPTO_X509Certificate ee = new JCRYPTO_X509Certificate(verifyEE.toDER());

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者EE証明書(主体者名)[" + ee.getSubjectDN().toString() + "]");

		// Only version 3 certificates are accepted; any other version raises CertificateException.
		if(ee.getVersion() == 3){
			//
			// 再帰的に上位証明書を取得してチェーンを作成(上位方向)
			//
			do {
				Chain.addCertificate(ee);

				ee = getCa(ldap, ee);
				if (ee == null)
				{
					throw new java.io.FileNotFoundException();
				}
			} while (!ee.isSelfSigned());

			Chain.addCertificate(ee);

			vTrustSubDN = ee.getSubjectDN().toString();
			vTrustSubKeyID = ee.getSubjectKeyIdentifier().getKeyIdentifier();

		}else{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 証明書バージョンが違います");
			wrapper.log_i_write("検証者証明書バージョンが違います");
			throw new CertificateException();
		}

		//
		// 検証者Eeのトラストアンカーを取得
		//
		byte[] vTrustEeVKeyID;
		AuthorityKeyIdentifier AuthKeyID;
		// Here ee is the verifier's trust anchor; with no authority key identifier, its own
		// subject key identifier is used instead.
		AuthKeyID = ee.getAuthorityKeyIdentifier();
		try {
			if (AuthKeyID == null) {
				vTrustEeVKeyID = vTrustSubKeyID;
			} else {
				vTrustEeVKeyID = AuthKeyID.getKeyIdentifier();
			}
		} catch (RuntimeException e) {
			wrapper.log_write("----wrapperlib.java selectCa() 検証者トラストアンカーの機関鍵識別子が不正です");
			wrapper.log_i_write("検証者トラストアンカーの機関鍵識別子が不正です");
			throw new CertificateException();
		}

			//
			// CAを取得
			//
			try{
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者側トラスト(自己署名証明書)の対象キーが更新中か判断する");
				// Reads the cACertificate attribute at the anchor's own DN; the result is used as
				// a Vector of certificates.
				temp = LdapConnect(ldap, ee.getSubjectDN().toString(), "cACertificate");
			} catch (NameNotFoundException ee2) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate属性, " + ee.getSubjectDN().toString() + "]が存在しません");
				wrapper.log_i_write("指定のDN[cACertificate属性, " + ee.getSubjectDN().toString() + "]が存在しません");

				throw new java.io.FileNotFoundException();
			}

			if (temp == null) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
				wrapper.log_i_write("CA証明書が存在しません");

				throw new java.io.FileNotFoundException();
			 }

		 	//
		 	// LDAPから取得した証明書のチェーン作成
		 	//
		 	ee.getSubjectKeyIdentifier();

		 	cacheLinkCerts((java.util.Vector)temp, vTrustSubDN, cacheLinkCert_Dn, cacheLinkCert_LinkCert, true);

		 	linkCerts = null;

		//
		// 自己署名証明書の取得とチェーンの作成(署名者)
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者側トラストアンカーの取得とチェーン作成");

		ee = null;

		//
		// 署名者証明書を引数からチェーンを作成
		//
			try {
				//
				// 署名者証明書のキャスト
				//
				ee = JCRYPTO_X509Certificate.cast(argCert);


			} catch (Exception e) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) " + e.getMessage());
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) " + e.toString());
				wrapper.log_i_write("署名者証明書が不正です");

				throw new CertificateException();
			}

			//
			// 署名者EE証明書のバージョン確認
			//
			ee = new JCRYPTO_X509Certificate(ee.toDER());

			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者EE証明書(主体者名)[" + ee.getSubjectDN().toString() + "]");

			if(ee.getVersion() == 3){
				//
				// 再帰的に上位証明書を取得してチェーンを作成(上位方向)
				//
				do {
					SignerChain.addCertificate(ee);

					ee = getCa(ldap, ee);
					if (ee == null)
					{
						throw new java.io.FileNotFoundException();
					}
				} while (!ee.isSelfSigned());

				SignerChain.addCertificate(ee);

				sTrustSubDN = ee.getSubjectDN().toString();
				sTrustSubKeyID = ee.getSubjectKeyIdentifier().getKeyIdentifier();

			}else{
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 証明書バージョンが違います");
				wrapper.log_i_write("署名者証明書バージョンが違います");
				throw new CertificateException();
			}

			//
			// 署名者Eeのトラストアンカーを取得
			//
			byte[] vTrustEeSKeyID;
			AuthKeyID = ee.getAuthorityKeyIdentifier();
			try {
				if (AuthKeyID == null) {
					vTrustEeSKeyID = sTrustSubKeyID;
				} else {
					vTrustEeSKeyID = AuthKeyID.getKeyIdentifier();
				}
			} catch (RuntimeException e) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者トラストアンカーの機関鍵識別子が不正です");
				wrapper.log_i_write("署名者トラストアンカーの機関鍵識別子が不正です");

				throw new CertificateException();
			}


			//
			// CAを取得
			//
			try{
					temp = LdapConnect(ldap, ee.getSubjectDN().toString(), "cACertificate");
			} catch (NameNotFoundException ee2) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate, " + ee.getSubjectDN().toString() + "]が存在しません");
				wrapper.log_i_write("指定のDN[cACertificate, " + ee.getSubjectDN().toString() + "]が存在しません");
				throw new java.io.FileNotFoundException();
			}

			if (temp == null) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
				wrapper.log_i_write("CA証明書が存在しません");
				throw new java.io.FileNotFoundException();
			 }

		 	//
		 	// LDAPから取得した証明書のチェーン作成
		 	//
		 	ee.getSubjectKeyIdentifier();
		 	Vector linkCert = new Vector();
		 	// With no DN cache, link certificates for the signer anchor go into linkCert; its
		 	// first element, itself a Vector, becomes STrustLinkCerts.
		 	cacheLinkCerts((java.util.Vector)temp, sTrustSubDN, null, linkCert, false);
		 	if (linkCert.size() == 0) {
		 		STrustLinkCerts.clear();
		 	} else {
		 		STrustLinkCerts = (Vector)linkCert.get(0);
		 	}

		 	cacheLinkCerts((java.util.Vector)temp, sTrustSubDN, cacheLinkCert_Dn, cacheLinkCert_LinkCert, true);

		 	linkCerts = null;

		//
		// 検証者側チェーンの検証
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者側チェーンの検証");

		JCRYPTO_X509Certificate[] certs = Chain.getCertificates();

		int max = certs.length;

		// Walks from the anchor down to the EE. The anchor at the top index is checked against
		// itself; every other certificate is checked against certs[i+1] as issuer. A CRL failure
		// returns false instead of throwing.
		for (int i = (max-1); i >= 0; --i) {
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証対象:[" + certs[i].getSubjectDN().toString() + "]");
			if((i+1) == max){
				//
				// トラストアンカーは循環無しCA
				//
				chkCa(certs[i], certs[i]);
				if (!chkCrl(getCrl(ldap, certs[i], certs[i]), certs[i], certs[i])) {
					return false;
				}
			}else {
				chkCa(certs[i+1], certs[i]);
				if (!chkCrl(getCrl(ldap, certs[i+1], certs[i]), certs[i+1], certs[i])) {
					return false;
				}
			}
		}

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーから署名者側トラストアンカーまでパス構築");
		wrapper.log_i_write("パス構築を行ないます");

		//
		// 自己署名証明書が同じ場合
		//
		int pathCount;
		int linkCount = 0;

		// Same DN and same subject and authority key identifiers means one shared anchor and no
		// link path. Example: signer chain EE, CA, Root (3) gives pathCount 4, linkCount 0, count
		// 3, and path Root, CA, EE.
		if (vTrustSubDN.equals(sTrustSubDN)) {
			if (Utils.cmpByteArrays(vTrustSubKeyID, sTrustSubKeyID) && Utils.cmpByteArrays(vTrustEeVKeyID, vTrustEeSKeyID)) {
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) トラストアンカーが同一です");
				wrapper.log_i_write("トラストアンカーが同一です");
					pathCount = SignerChain.getNumberOfCerts();
					pathCount++;
					linkCount = 0;
				}else {
					try{
						//
						// 自己署名証明書が同じ場合でリンク証明書の確認
						//
						wrapper.log_write("----wrapperlib.java verifyCert(argCert) トラストアンカーが同一です(鍵更新中か確認)");
						temp = LdapConnect(ldap, vTrustSubDN , "cACertificate");
					} catch (NameNotFoundException ee2) {
						wrapper.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate, " + vTrustSubDN + "]が存在しません");
						wrapper.log_i_write("指定のDN[cACertificate, " + vTrustSubDN + "]が存在しません");

						throw new java.io.FileNotFoundException();
					}

					if (temp == null) {
						wrapper.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
						wrapper.log_i_write("CA証明書が存在しません");

						throw new java.io.FileNotFoundException();
					 }

				 	//
				 	// LDAPから取得した証明書のチェーン作成
				 	//
				 	wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストと署名者トラストを繋ぐリンク証明書が存在するか判断");
				 	wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーの所有者鍵識別子: "+ Utils.toByteString(vTrustSubKeyID));
					wrapper.log_i_write("検証者トラストアンカーの所有者鍵識別子: "+ Utils.toByteString(vTrustSubKeyID));

					wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者トラストアンカーの機関鍵識別子: "+ Utils.toByteString(vTrustEeSKeyID));
					wrapper.log_i_write("署名者トラストアンカーの機関鍵識別子: "+ Utils.toByteString(vTrustEeSKeyID));

					wrapper.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索を始めます");

					java.util.Vector verifyLinkCert = new java.util.Vector();
						try{
					 	 	// The verifier anchor starts the link path and is taken out again if
					 	 	// no link is found.
					 	 	verifyPathCert.addElement(certs[max - 1]);

							verifyLinkCert.clear();

					 	 	if(!getGenerationLink(vTrustSubDN, vTrustSubKeyID, vTrustEeSKeyID, (java.util.Vector)temp, null, verifyLinkCert)){
					 	 		verifyPathCert.removeElement(certs[max - 1]);

					 	 		wrapper.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索が見つかりませんでした");
					 	 		wrapper.log_i_write("Link証明書の検索で見つかりませんでした");

					 	 		throw new CertificateException();
					 			}else {
					 				wrapper.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索が見つかりました");
					 	 		for (int i=0; i<verifyLinkCert.size(); i++) {
					 	 			verifyPathCert.addElement(verifyLinkCert.get(i));
					 	 		}
					 			}
				 	 	}catch (RuntimeException lee2) {
				 			wrapper.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索でエラーが発生しました");
				 			wrapper.log_i_write("Link証明書の検索で例外エラーが発生しました");
					 		throw new CertificateException();
				 	 	}

					linkCount = verifyPathCert.size();

					if(linkCount == 0){
						wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストと署名者トラストを繋ぐリンク証明書が存在しない");

						wrapper.log_i_write("リンク証明書が存在しません");
					 	throw new java.io.FileNotFoundException();
					}
					// The signer's anchor is left out because the link path ends in its place.
					// Example: links [vRoot, link] and signer chain EE, CA, sRoot give count 2+3-1
					// = 4: vRoot, link, CA, EE.
					pathCount = SignerChain.getNumberOfCerts();
				}
		}else {
			// makePath sets FlagTrust only when it reaches the signer's anchor; verifyPathCert
			// starts from the verifier anchor.
			FlagTrust = false;

			verifyPathCert.addElement(certs[max - 1]);
			makePath(ldap, certs[max - 1], verifyPathCert);
			if(!FlagTrust){
				wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者のトラストアンカーまで辿り着けなかった");
				throw new java.io.FileNotFoundException();
			}
			pathCount = SignerChain.getNumberOfCerts();
			linkCount = verifyPathCert.size();
		}

		//
		// 検証パス格納用の変数
		//
		int count = pathCount - 1 + linkCount;
		certs = SignerChain.getCertificates();
		CertificateChain verifyChain = new CertificateChain();
		JCRYPTO_X509Certificate[] verifyCert = new JCRYPTO_X509Certificate[count];

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証パス");
		wrapper.log_i_write("パス検証を行ないます");
	 	for(int i=0; i<linkCount; i++) {
	 		verifyCert[i] = (JCRYPTO_X509Certificate)verifyPathCert.elementAt(i);
	 		wrapper.log_write("----["+i+"]発行者： ["+verifyCert[i].getIssuerDN().toString()+"]");
	 		wrapper.log_write("----["+i+"]主体者： ["+verifyCert[i].getSubjectDN().toString()+"]");
	 		wrapper.log_i_write("----["+i+"]発行者： ["+verifyCert[i].getIssuerDN().toString()+"]");
	 		wrapper.log_i_write("----["+i+"]主体者： ["+verifyCert[i].getSubjectDN().toString()+"]");
	 	}

	 	int k = linkCount;

	 	for (int j = (pathCount - 2); j >= 0; --j) {
	 		verifyCert[k] = certs[j];
	 		wrapper.log_write("----["+k+"]発行者： ["+verifyCert[k].getIssuerDN().toString()+"]");
	 		wrapper.log_write("----["+k+"]主体者： ["+verifyCert[k].getSubjectDN().toString()+"]");
	 		wrapper.log_i_write("----["+k+"]発行者： ["+verifyCert[k].getIssuerDN().toString()+"]");
	 		wrapper.log_i_write("----["+k+"]主体者： ["+verifyCert[k].getSubjectDN().toString()+"]");
	 		k++;
	 	}

	 	//
		// 証明パスの保存
		//
		int selfcount = 0;

	 	for(int m=0; m<verifyCert.length; m++){
	 		verifyChain.addCertificate(verifyCert[m]);
	 		// selfcount counts the certificates whose issuer DN differs from their subject DN, not
	 		// the self-issued ones.
	 		if(!verifyCert[m].getIssuerDN().toString().equals(verifyCert[m].getSubjectDN().toString()))selfcount++;
	 	}

	 	byte[] ret = CertificateChain.getP7C(verifyChain);

	 	Date now = new Date();
	 	SimpleDateFormat MsgDateFormat = new SimpleDateFormat("yyMMdd'_'HHmmss");

	 	// The file name has one-second resolution, so two calls within the same second produce the
	 	// same name.
	 	Utils.saveMessage(ret, wrapper.LogDir + "\\Info", "Path" + MsgDateFormat.format(now) + ".p7c");

	 	//
		// トラストアンカーから署名者・検証者EEまでの検証処理
		//
		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーから署名者EEまでの検証処理");

		// The acceptable policy set holds exactly one entry, wrapper.ReceivePolicy.
		initPolicyID.clear();		//初期化(必ずすべてをクリアする)
		initPolicyID.addElement(wrapper.ReceivePolicy);		//受入政策をセットする

		for (int i=0; i<initPolicyID.size(); i++) {
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 受入ポリシ："+initPolicyID.elementAt(i).toString());
			wrapper.log_i_write("受入ポリシ："+initPolicyID.elementAt(i).toString());
		}

		expectedPolicyID.clear();
		//有効政策IDの整合性チェック
		expectedPolicyID.addElement("2.5.29.32.0");

		// Both counters start at the full path length count.
		intExplicit = count;
		intInhibit = count;

		int s = 0;

		// Index 0, the anchor, is not checked itself; each later certificate is checked with
		// verifyCert[i-1] as its issuer.
		for (int i = 0; i < count;i++)
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 検証対象["+i+"]:[" + verifyCert[i].getSubjectDN().toString() + "]");
			if (i != 0) {
				chkCa(verifyCert[i - 1], verifyCert[i]);
				if (!chkCrl(getCrl(ldap, verifyCert[i - 1], verifyCert[i]), verifyCert[i - 1], verifyCert[i]))
				{
					return false;
				}
				//
				// Name Constraintsチェック（最終証明書のチェックは不要）
				//
				if (i != (count-1)) {
					if (!NameConstraints(verifyCert, i))
					{
						throw new CertificateException();
					}
				}
				// Self-issued certificates only advance s. The path length check skips them and
				// also skips the final certificate.
				if(verifyCert[i].getIssuerDN().toString().equals(verifyCert[i].getSubjectDN().toString())){
					s++;							//自己発行証明書（リンク）
				} else if(i != (count-1)){		//最終証明書はパスできない
					if (!chkPathLen(verifyCert[i], i, selfcount, s))
						throw new CertificateException();
				}
				if (!PolicyControl(verifyCert, i))
				{
					throw new CertificateException();
				}
			}
		}
		// The final certificate is rejected only when keyUsage is present and critical and fields
		// 0 and 1 are both clear. An absent or non-critical keyUsage passes.
		KeyUsage keyuse =  (KeyUsage) (Object) verifyCert[(count - 1)].getExtension(OIDs.keyUsage);
		if ((keyuse != null) && (keyuse.isCritical()) && (!keyuse.getField(0)) && (!keyuse.getField(1)))
		{
			wrapper.log_write("----wrapperlib.java verifyCert(argCert) 署名者証明書の鍵使用:" + keyuse.toString());
			wrapper.log_i_write("署名者証明書の鍵使用:" + keyuse.toString());
			throw new CertificateException();
		}

		wrapper.log_write("----wrapperlib.java verifyCert(argCert) 証明書検証処理終了");

		return true;
	}
}
