package jp.co.seldevex.bf.jaciclib;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Sequence;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.coders.DERCoder;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.directory.LDAPDirectory;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.baltimore.jpkiplus.x509.extensions.SubjectKeyIdentifier;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Vector;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import jp.co.valbetix.talberel.wrapper;

public class wrapperlib {

	/** sTrustSubDN:文字型
		sTrustSubKeyID:バイト型*/
	private static String sTrustSubDN;                                  // 自サブジェクト確認用文字列
	private static byte sTrustSubKeyID[];                               // 自ＣＡ証明書ＳＫＩ

	/**
	 * It is set only when a path reaches the own CA. No code here clears it, and all calls share
	 * it along with sTrustSubDN and sTrustSubKeyID.
	 */
	private static boolean FlagTrust = false;                           // 自ＣＡを見つけた時に立てる

	/** リンク証明書のキャッシュ（ＤＮとリンク証明書） */
	private static Vector			cacheLinkCert_Dn       = new Vector();
	private static Vector			cacheLinkCert_LinkCert = new Vector();

	// getGenerationLink に渡すリンク証明書
	private static Vector			STrustLinkCerts = new Vector();

	/**
	 * 検証パスを作るのですが再帰的に呼び出されるようになっているので初期処理として下のようにして呼び出してください
	 * makePath(LDAPDirectory dir, selectedCert, path);
	 */
	private static boolean makePath( LDAPDirectory        dir,
									 JCRYPTO_X509Certificate selectedCert,
									 Vector              path ) throws ASN1Exception,
																	   JCRYPTOException,
																	   CoderException,
																	   NamingException,
																	   CertificateException,
																	   java.security.cert.CRLException
	{
		// Returns false once a chain reaching the own CA is placed in path, and true for a dead
		// end. A missing directory entry or an empty result is a dead end, not an error. Each
		// level owns slot path.size() taken on entry. On success the entries from that slot onward
		// are its certificate and any link certificates.
		wrapper.log_write("----wrapperlib.java makePath() 開始");

		/* vector 作成*/
		boolean  ret = true;                                         // 戻り値用
		Vector   matches = new Vector();                             // 再帰検索の対象となる相互認証証明書
		Vector   caCerts;                                            // ＣＡ証明書の検索結果
		Vector   crossPairs;                                         // 相互認証証明書対の検索結果
		int      depth;                                              // パスの深さ
		byte     keyIdentifierExtStr[] = null;
		Vector   linkCerts        = new Vector();                    // getGenerationLink で得たリンク証明書
		Vector   trustLinkFlags   = new Vector();                    // ＬｉｎｋＣＡがあったか
		Vector   trustLinkLists   = new Vector();                    // 個数分のＬｉｎｋＣＡ証明書（　リンクＣＡを見つけた時にできるもの ）
		Vector   trustLinkList;                                      // ＬｉｎｋＣＡの（複数）格納領域
		boolean  linkFlag;                                           // パスに同じ証明書があったか
		boolean  inPath = false;                                     // 最後に調べた証明書がパスに既にあったか

		//  ＣＡ証明書を取得する
		try {
			wrapper.log_write("----wrapperlib.java makePath() 相互認証元の主体者DNで、CA証明書を取得し、対象鍵が更新中か判断する");
			// ＣＡで検索
			caCerts = LdapConnect( dir,
								   selectedCert.getSubjectDN().toString(), // 同じＣＡでの下位サブジェクトを検索する文字列
								   "cACertificate" );                      // ＣＡ証明書
		}
		catch (javax.naming.NameNotFoundException e) {
			wrapper.log_write("----wrapperlib.java makePath() 指定のDN[cACertificate, " +
							  selectedCert.getSubjectDN().toString() +
							  "]が存在しません");

			wrapper.log_i_write("指定のDN[cACertificate, " +
							  selectedCert.getSubjectDN().toString() +
							  "]が存在しません");

			ret = true;                                        // 戻り値　真
			return ret;
		}

		if ( caCerts == null ) {
			wrapper.log_write("----wrapperlib.java makePath() CA証明書が存在しません");

			wrapper.log_i_write("CA証明書が存在しません");

			ret = true;
			return ret;
		}

		// ＳＫＩを取得
		SubjectKeyIdentifier res2 = selectedCert.getSubjectKeyIdentifier();
		// The starting certificate must carry an SKI, because chkLinkConnect is given it.
		if (res2 == null) {
			wrapper.log_write("----wrapperlib.java makePath() 相互認証元の所有者鍵識別子が存在しません");

			wrapper.log_i_write("相互認証元の所有者鍵識別子が存在しません");

			throw new CertificateException();
		}

		// リンク証明書をキャッシュする
		cacheLinkCerts(caCerts, selectedCert.getSubjectDN().toString(),
					   cacheLinkCert_Dn, cacheLinkCert_LinkCert, true);

		// 同じ DN のサブジェクトを捜す （ＣＲＯＳＳ）
		try {
			wrapper.log_write("----wrapperlib.java makePath() 主体者DN:[" +
							  selectedCert.getSubjectDN().toString() +
							  "]で相互認証証明書を検索");

			crossPairs = LdapConnect( dir,
								   selectedCert.getSubjectDN().toString(),     // 同じＣＡでの下位サブジェクト検索文字列
								   "crossCertificatePair" );                   // ＣＲＯＳＳ証明書
		}
		catch (javax.naming.NameNotFoundException e) {
			wrapper.log_write("----wrapperlib.java makePath() 指定のDN[crossCertificatePair, " +
							  selectedCert.getSubjectDN().toString() +
							  "]が存在しません");

			wrapper.log_i_write("指定のDN[crossCertificatePair, " +
							  selectedCert.getSubjectDN().toString() +
							  "]が存在しません");

			ret = true;                                    // 戻り値　真
			return ret;
		}

		if (crossPairs == null) {

			wrapper.log_write("----wrapperlib.java makePath() 相互認証証明書が存在しません");
			wrapper.log_i_write("相互認証証明書が存在しません");

			ret = true;
			return ret;
		}

		wrapper.log_write("----wrapperlib.java makePath() 相互認証証明書属性件数： " + crossPairs.size());

		// CrossCertPair がなんぼあるのかループで調べる 
		for (int i = 0; i < crossPairs.size(); i++) {
			// 一つの CrossCertPiar
			byte [] crossByte = (byte [])crossPairs.elementAt(i);
			// An empty attribute value is skipped before DER decoding.
			if (crossByte.length == 0) {
				continue;
			}
			
			// DER デコード
			ASN1Sequence crossCert =
				(ASN1Sequence)DERCoder.decode(crossByte);

			JCRYPTO_X509Certificate cert0 = null;
			SubjectKeyIdentifier subjectKey0 = null;
			JCRYPTO_X509Certificate cert1 = null;
			SubjectKeyIdentifier subjectKey1 = null;
			
			// 交差証明書対から証明書を取り出す
			try {

				cert0 = getCrossFRCert(crossCert, 0);


				subjectKey0 = cert0.getSubjectKeyIdentifier();
				AuthorityKeyIdentifier authorityKey0 = cert0.getAuthorityKeyIdentifier();


				wrapper.log_write("----wrapperlib.java makePath() " + 
								  "crossCertificatePair属性[" + i + "] " +
								  "発行者[0]" + cert0.getIssuerDN().toString() +
								  "主体者[0]" + cert0.getSubjectDN().toString() +
								  "SKI:" + Utils.toByteString(subjectKey0.getKeyIdentifier()) +
								  " AKI:" + Utils.toByteString(authorityKey0.getKeyIdentifier()));


				cert1 = getCrossFRCert(crossCert, 1);


				subjectKey1 = cert1.getSubjectKeyIdentifier();
				AuthorityKeyIdentifier authorityKey1 = cert1.getAuthorityKeyIdentifier();


				wrapper.log_write("----wrapperlib.java makePath() " + 
								  "crossCertificatePair属性["+ i + "] " +
								  "発行者[1]" + cert1.getIssuerDN().toString() +
								  "主体者[1]" + cert1.getSubjectDN().toString() +
								  "SKI:" + Utils.toByteString(subjectKey1.getKeyIdentifier()) +
								  " AKI:" + Utils.toByteString(authorityKey1.getKeyIdentifier()));
				
			} catch (JCRYPTOException e) {
				// Any JCRYPTOException while reading either certificate of the pair aborts the
				// whole search as a CertificateException.
				throw new CertificateException();
			}

			// cert0 is tested before cert1, so at most one certificate of each pair is queued.
			if ( checkCaDn(cert0, selectedCert) ) {                     // 項目が一致した場合
				
				wrapper.log_write("----wrapperlib.java makePath() 検索対象設定(発行者[0])");

				matches.addElement(cert0);

				// matches, trustLinkFlags and trustLinkLists grow together, one element each per
				// queued certificate, so index i refers to the same certificate in all three.
				trustLinkFlags.addElement(new Boolean(false));   // ＣＡ
				trustLinkLists.addElement(new Vector());      // ＳＫＩリンク
			}
			else if ( checkCaDn(cert1, selectedCert) ) {
				
				wrapper.log_write("----wrapperlib.java makePath() 検索対象設定(発行者[1])");

				matches.addElement(cert1);

				trustLinkFlags.addElement(new Boolean(false));   // ＣＡ
				trustLinkLists.addElement(new Vector());      // ＳＫＩリンク
			}
			else {
				// Ｌｉｎｋ証明書のチェック
				Vector crossLinkCerts = new Vector();

				wrapper.log_write("----wrapperlib.java makePath() Link証明書の検索(発行者[0])");

				// chkLinkConnect fills crossLinkCerts, and that vector is kept only when it
				// returns true.
				if ( chkLinkConnect(cert0, selectedCert, res2, caCerts, crossLinkCerts) ) {
					wrapper.log_write("----wrapperlib.java makePath() 検索対象設定 (発行者[0] Link証明書有り)");

					matches.addElement(cert0);

					trustLinkFlags.addElement(new Boolean(true));
					trustLinkLists.addElement(crossLinkCerts);
				}
				else{

					wrapper.log_write("----wrapperlib.java makePath() Link証明書の検索(発行者[1])");

					Vector crossLinkCerts1 = new Vector();
					if ( chkLinkConnect(cert1, selectedCert, res2, caCerts,
										crossLinkCerts1) ) {
						wrapper.log_write("----wrapperlib.java makePath() 検索対象設定 (発行者[1] Link証明書有り)");

						matches.addElement(cert1);
						
						trustLinkFlags.addElement(new Boolean(true));
						trustLinkLists.addElement(crossLinkCerts1);
					}
				}
			}
		}


		if (matches == null) {
			return ret;
		}

		// 現在のパスの深さ
		depth = path.size();
	

		for (int i = 0; i < matches.size(); i++) {
			JCRYPTO_X509Certificate currentCert = (JCRYPTO_X509Certificate)matches.get(i);

			// SubjectKeyId の取得
			SubjectKeyIdentifier res1 = currentCert.getSubjectKeyIdentifier();
			if (res1 == null) {
				wrapper.log_write("----wrapperlib.java makePath() 相互認証証明書の所有者鍵識別子が存在しません");

				wrapper.log_i_write("相互認証証明書の所有者鍵識別子が存在しません");

				throw new CertificateException();
			}
			
			// AuthorityKeyId の取得（自己署名でなければ必須）
			AuthorityKeyIdentifier res3 = currentCert.getAuthorityKeyIdentifier();
			// An AKI is required unless the certificate is self-signed. In that case the
			// certificate's own SKI stands in for it.
			if(res3 == null) {
				if(currentCert.isSelfSigned() == false) {
					wrapper.log_write("----wrapperlib.java makePath() 相互認証先CA証明書の機関鍵識別子が不正です");
					
					wrapper.log_i_write("相互認証先CA証明書の機関鍵識別子が不正です");

					throw new CertificateException();
				}
				else{
					keyIdentifierExtStr = res1.getKeyIdentifier();
				}
			}
			else{
				keyIdentifierExtStr = res3.getKeyIdentifier();
			}

/*-------------------------------------------------------------------------------*
 * 検索したCrossの主体者DNと自ＣＡのＤＮが一致し、かつ SKI も等しいか
 *-------------------------------------------------------------------------------*/
			// 主体者が一致する。ＳＫＩも同じ
			if ( (currentCert.getSubjectDN().toString()).equals(sTrustSubDN) &&
				 ((Utils.cmpByteArrays(res1.getKeyIdentifier(),
									   sTrustSubKeyID)))) {


				wrapper.log_write("----wrapperlib.java makePath() " +
								  "直接接続成功 " +
								  "発行者" + currentCert.getIssuerDN().toString() + 
								  "主体者" + currentCert.getSubjectDN().toString());


				// The slot is inserted when this level has not filled it yet. It is overwritten
				// when an earlier queued certificate at this level already took it.
				if ( path.size() == depth ) {
					path.insertElementAt( (Object)currentCert, depth );
				}
				else {
					path.setElementAt( (Object)currentCert, depth );
				}		
				
				// リンク証明書があるとき
				if ( ((Boolean)trustLinkFlags.get(i)).booleanValue()) {	   

					trustLinkList = (Vector)trustLinkLists.get(i);

					wrapper.log_write("----wrapperlib.java makePath() リンク情報設定 リンク数:" + trustLinkList.size());

					// Each link certificate is inserted at depth and depth then advances. The list
					// goes in its own order just before the current certificate. Example: path [A,
					// C] at depth 1 with links [L1, L2] becomes [A, L1, L2, C].
					for (int k = 0; k < trustLinkList.size(); k++) {
						path.insertElementAt( (Object)trustLinkList.get(k), depth);
						depth++;
					}
				}
					

				FlagTrust = true;
				return false;        // 再帰終了（ 自ＣＡ証明書の内容と同じものが発見出来た ）
			}

/*-------------------------------------------------------------------------------*
 * リンク有り接続
 *-------------------------------------------------------------------------------*/
			linkCerts.clear();

			wrapper.log_write("----wrapperlib.java makePath() Link有り検索を行います(トラスト:" + i + ")");

			try{
				if ( getGenerationLink( currentCert.getSubjectDN().toString(),
										res1.getKeyIdentifier(),
										sTrustSubKeyID,
										null,
										STrustLinkCerts,
										linkCerts ) ) 
				{
					wrapper.log_write("----wrapperlib.java makePath() リンク有接続成功 発行者" + 
									  currentCert.getIssuerDN().toString() + "主体者" + currentCert.getSubjectDN().toString());


					if ( path.size() == depth ) {
						path.insertElementAt( (Object)currentCert, depth );
					}
					else {
						path.setElementAt( (Object)currentCert, depth );
					}		
					
					// 取得したリンク証明書をパスの末尾に追加
					for (int k = 0; k < linkCerts.size(); k++) {
						path.addElement( linkCerts.get(k) );
					}
					
					if ( ((Boolean)trustLinkFlags.get(i)).booleanValue()) {	   

						trustLinkList = (Vector)trustLinkLists.get(i);

						wrapper.log_write("----wrapperlib.java makePath() リンク情報設定 リンク数:" + trustLinkList.size());

						for (int k = 0; k < trustLinkList.size(); k++) {
							path.insertElementAt( (Object)trustLinkList.get(k), depth);
							depth++;
						}
					}

					FlagTrust = true;
					return false;    // 再帰終了
				}
				wrapper.log_write("----wrapperlib.java makePath Link有り検索終了");
			}
			catch (RuntimeException re) {
				wrapper.log_write("----wrapperlib.java makePath() Link有り検索でエラーが発生しました");
				throw new CertificateException();
			}
		}

		// パスにない証明書で再帰検索する
		for (int i = 0; i < matches.size(); i++) {
			JCRYPTO_X509Certificate cert = (JCRYPTO_X509Certificate)matches.get(i);

			linkFlag = false;
			// A certificate whose subject DN and issuer DN strings both match an entry already in
			// path is not recursed into. This stops cycles between CAs that cross-certify each
			// other.
			for (int j = 0; j < path.size(); j++) {
				JCRYPTO_X509Certificate pathCert = 
					(JCRYPTO_X509Certificate)path.elementAt(j);
				
				if ((cert.getSubjectDN().toString()).
					equals(pathCert.getSubjectDN().toString()) &&
					(cert.getIssuerDN().toString()).
					equals(pathCert.getIssuerDN().toString())) {
					linkFlag = true;
					break;
				}
			}
			if (linkFlag) {
				// inPath reflects only the last queued certificate checked, and that value decides
				// the removal at the end.
				inPath = true;
				continue;
			}
			inPath = false;


			if ( path.size() == depth ) {
				path.insertElementAt( (Object)cert, depth );
			}
			else {
				path.setElementAt( (Object)cert, depth );
			}

			wrapper.log_write("----wrapperlib.java makePath() 再帰検索を行います(" + i + ")" +
							  " 発行者" + cert.getIssuerDN().toString() +
							  "主体者" + cert.getSubjectDN().toString());

			ret = makePath( dir, cert, path );

			wrapper.log_write("----wrapperlib.java makePath() 再帰検索終了(" + i + "):" + ret);
			
			// After a successful recursion, this level's link certificates are inserted before its
			// own slot, and no further queued certificates are tried.
			if(ret == false) {
				if ( ((Boolean)trustLinkFlags.get(i)).booleanValue()) {	   

					trustLinkList = (Vector)trustLinkLists.get(i);

					wrapper.log_write("----wrapperlib.java makePath() リンク情報設定(再帰直後) リンク数:" + trustLinkList.size());

					for (int k = 0; k < trustLinkList.size(); k++) {
						path.insertElementAt( (Object)trustLinkList.get(k), depth);
						depth++;
					}
				}
			   break;
			}
		}
		// 自ＣＡに届かなかった場合はこの深さの証明書をパスから外す
		if(FlagTrust == false && !inPath) {
			wrapper.log_write("----wrapperlib.java makePath() 検証パスクリア(" + matches.size() + ")");
			if (matches.size() != 0) {
				path.removeElementAt(depth);
			}
		}

		return ret;
	}
}
