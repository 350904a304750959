package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.asn1.ASN1;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Integer;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1Sequence;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.coders.DERCoder;
import com.baltimore.jpkiplus.directory.LDAPDirectory;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.extensions.Extension;
import com.baltimore.jpkiplus.x509.extensions.ExtensionsException;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.Vector;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;

import jp.co.valbetix.talberel.wrapper;

public class wrapperlib {
	private static String Host = null;
	private static int Port = 0;
	private static int intExplicit;
	private static int intInhibit;

	// ***********************************************************************
	//	メソッド名	: SetPolicyLimit()
	//	戻り値		: なし
	//	解説		: ポリシー数の制限があった場合制限値をセットします
	//	引数		: [I/ ] cacert	対象証明書
	//				: [I/ ] intI	処理中の証明書の位置
	//				: [I/ ] cert	証明書チェーン
	// ***********************************************************************
	private static void SetPolicyLimit (JCRYPTO_X509Certificate cacert, int intI, JCRYPTO_X509Certificate[] cert)
		throws ExtensionsException, CoderException, ASN1Exception, CertificateException {

		wrapper.log_write("----wrapperlib.java SetPolicyLimit() \u958b\u59cb"); //$NON-NLS-1$

		Extension ext = cacert.getExtension(new ASN1ObjectIdentifier ("2.5.29.36")); //$NON-NLS-1$
		if (ext == null ) // 拡張領域にCP制約値がなければ処理を抜ける
			return;

		int intPositionI;
		int intPositionJ;
		int intCP_Limit;
		int intMP_Limit;

		// The cast assumes the extension value decodes to a SEQUENCE. Any other value throws
		// ClassCastException instead of one of the declared exceptions.
		ASN1Sequence asn1 = (ASN1Sequence)DERCoder.decode (ext.getExtensionValue ().getValue ());
		intCP_Limit = 0;
		intMP_Limit = 0;

		for (int intTagVal = 0; intTagVal < asn1.getNumberOfComponents(); intTagVal++){
			// The policyConstraints components are implicitly tagged integers, [0] for the
			// explicit-policy limit and [1] for the mapping limit. Any other tag is read but
			// ignored.
			ASN1Integer inte = (ASN1Integer)(Object)DERCoder.decodeImplicit( asn1.getComponent(intTagVal), ASN1.INTEGER);

			// CP制約値の取得
			if ( inte.taggedValue() == 0 ) {
				wrapper.log_write("----wrapperlib.java SetPolicyLimit() CP\u5236\u7d04\u5024[" + intI + "] "  + inte.getIntValue()); //$NON-NLS-1$ //$NON-NLS-2$
				intCP_Limit = inte.getIntValue ();
				intPositionI = getPolicyLimit(intCP_Limit, intI, cert);	// 無効にする証明書の位置取得

				// intExplicit and intInhibit are static and are only ever lowered here, so they
				// must be set before a chain is walked. Across several CA certificates the
				// earliest position wins.
				if ( intPositionI < intExplicit )
					intExplicit = intPositionI;

			} else if ( inte.taggedValue() == 1 ) {
				// MP制約値の取得
				wrapper.log_write("----wrapperlib.java SetPolicyLimit() MP\u5236\u7d04\u5024[" + intI + "] "  + inte.getIntValue()); //$NON-NLS-1$ //$NON-NLS-2$
				intMP_Limit = inte.getIntValue ();

				intPositionJ = getPolicyLimit(intMP_Limit, intI, cert);	// 無効にする証明書の位置取得

				if ( intPositionJ < intInhibit )
					intInhibit = intPositionJ;
			}
		}
	}

	// ***********************************************************************
	//	メソッド名	: getPolicyLimit()
	//	戻り値		: 無効にする証明書の位置
	//	引数		: [I/ ] intLimit 	制限値(CPまたはMP)
	//				: [I/ ] intNow		処理中の証明書の位置(CPまたはMPの設定した所)
	//				: [I/ ] cert		証明書チェーン
	//	例外		: ExtensionsException, CoderException, ASN1Exception, CertificateException
	//	 解説　　	: CPまたはMPの設定を踏まえて無効にする証明書の位置を返します
	// ***********************************************************************
	private static int getPolicyLimit(int intLimit, int intNow, JCRYPTO_X509Certificate[] cert)
		throws ExtensionsException, CoderException, ASN1Exception, CertificateException {

		int intNotSelfIssued = 0;
		// If the chain ends before the limit is used up, cert.length is returned, which is a
		// position no certificate in the chain has.
		int intPosition = cert.length;

		for ( int ind = intNow+1 ; ind < cert.length; ind++ ) {
			JCRYPTO_X509Certificate icert = cert[ind];
			String intIssuer = icert.getIssuerDN ().toString ();
			String intSubject  = icert.getSubjectDN ().toString ();

			// A certificate counts as self-issued when its issuer and subject DN strings are
			// equal. Such certificates never count toward the limit.
			if (intIssuer.equals (intSubject)) {		// 自己署名
			} else {
				// 自己署名以外の数をインクリメント
				intNotSelfIssued++;

				// The limit counts only non-self-issued certificates after intNow, so the
				// certificate that exceeds it is the (limit+1)th. With intNow=0, limit 1 and a
				// chain of root, self-issued, CA, end entity, index 1 is skipped, index 2 counts 1
				// and index 3 counts 2, so 3 is returned. A limit of 0 returns the first
				// non-self-issued certificate after intNow.
				if (intNotSelfIssued == intLimit + 1) {
					intPosition = ind;
					break;
				}
			}
		}
		return intPosition;
	}

	// ***********************************************************************
	//	メソッド名	: LdapConnect()
	//	戻り値		: 取得したLDAP情報
	//	引数		: [I/ ]  ldirectory  LDAPディレクトリクラス
	//				: [I/ ]  strDN		取得証明書のDN
	//				: [I/ ]  strAttri	取得の属性
	//	例外		: NamingException
	//	 解説　　	: 属性を元にリファーラルを考慮してLDAPから情報を取得し、
	//				: 取得した属性値を返す。
	// ***********************************************************************
	private static Vector LdapConnect (LDAPDirectory  ldirectory, String strDN, String strAttri)
		throws NamingException {

		wrapper.log_write("----wrapperlib.java LdapConnect() \u958b\u59cb"); //$NON-NLS-1$

		wrapper.log_write("----wrapperlib.java LdapConnect() strDN    : " + strDN); //$NON-NLS-1$

		// 属性の作成
		strAttri = strAttri + ";binary";  //$NON-NLS-1$
		wrapper.log_write("----wrapperlib.java LdapConnect() strAttri : " + strAttri); //$NON-NLS-1$

		String intReferral = null;

		boolean blnReferral = false;

		DirContext dirinit = ldirectory.getDirContext ();

		try {
			try {
				// NamingEnumerationを取得するDN検索
				NamingEnumeration enm = dirinit.list(getO(strDN));

				// Enumerationから最初の結果を取得（この場合結果は1つのみのはず）
				while (true) {
					// A referral thrown by hasMore or next is recorded and the loop keeps reading.
					// The first plain SearchResult also ends the loop, and its name is taken as
					// the referral text.
					try {
						if (!enm.hasMore())
							break;
						SearchResult rslt = (SearchResult)enm.next();
						wrapper.log_write("----wrapperlib.java LdapConnect() SerchResult.getName() : " + rslt.getName ()); //$NON-NLS-1$
						intReferral = rslt.getName();
						blnReferral = true;
						break;
					} catch (ReferralException e) {
						//リファーラルに関する処理
						wrapper.log_write("----wrapperlib.java LdapConnect() ReferralException.getReferralInfo() : " + e.getReferralInfo()); //$NON-NLS-1$
						intReferral = (String)e.getReferralInfo();
						blnReferral = true;
					}
				}

			} catch (ReferralException e) {
				//リファーラルに関する処理
				wrapper.log_write("----wrapperlib.java LdapConnect() ReferralException.getReferralInfo() : " + e.getReferralInfo()); //$NON-NLS-1$
				intReferral = (String)e.getReferralInfo();
				blnReferral = true;
			}
		} catch (Throwable e){
			if(blnReferral==false) {
				wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u3067\u306f\u306a\u3044\u305f\u3081\u3001\u901a\u5e38\u63a5\u7d9a"); //$NON-NLS-1$

				// 接続
				try {
					return  ldirectory.getAttributes (strDN, strAttri);
				} catch (Exception e2) {
					// The normal path logs wrapper.ServerName and wrapper.Port, while the referral
					// path logs the Host and Port parsed from the referral.
					wrapper.log_write("----wrapperlib.java LdapConnect() \u63a5\u7d9a[" + wrapper.ServerName + ", " + wrapper.Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					wrapper.log_i_write("\u63a5\u7d9a[" + wrapper.ServerName + ", " + wrapper.Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					return	null;
				}
			} else {
				int ind = intReferral.indexOf("://");  //$NON-NLS-1$
				if (ind == -1) {
					wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u53d6\u5f97\u3057\u305f\u30ea\u30d5\u30a7\u30e9\u30eb\u540d\u4e0d\u6b63)"); //$NON-NLS-1$
					wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u53d6\u5f97\u3057\u305f\u30ea\u30d5\u30a7\u30e9\u30eb\u540d\u4e0d\u6b63)"); //$NON-NLS-1$
					return	null;
				} else {

					String provider = intReferral.substring(0, ind);
					ind = ind+3;
					int i = intReferral.indexOf ("/", ind); //$NON-NLS-1$
					String IP;
					if (i == -1) {
						IP = intReferral.substring(ind);
						if ( parseHostPort(IP)== false ) {
							wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
							wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
							return null;
						}
					} else {
						IP = intReferral.substring(ind, i);
						if ( parseHostPort(IP)== false ) {
							wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
							wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
							return null;
						}
					}

					// リファラルに再接続
					LDAPDirectory ltdirectory = new LDAPDirectory (Host, Port, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
					Hashtable env = new Hashtable (5, 0.75f);
					if ( env.containsKey (Context.SECURITY_AUTHENTICATION) == false) {
						env.put (Context.SECURITY_AUTHENTICATION, "simple"); //$NON-NLS-1$
					}
					env.put (Context.PROVIDER_URL, "ldap://" + Host + ":" + Port); //$NON-NLS-1$ //$NON-NLS-2$
					env.put (Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //$NON-NLS-1$
					env.put ("java.naming.ldap.version", "3"); //$NON-NLS-1$ //$NON-NLS-2$
					DirContext tdirctx = new	InitialDirContext(env);
					// With referrals set to throw, a further referral on the new server comes up
					// as an exception. It is caught below and null is returned, so only one
					// referral hop is followed.
					tdirctx.addToEnvironment("java.naming.referral", "throw"); //$NON-NLS-1$ //$NON-NLS-2$
					ltdirectory.setDirContext (tdirctx);

					// 接続
					try {
						Vector avec = ltdirectory.getAttributes (strDN, strAttri);
						ltdirectory.close();
						if ( avec == null )
							return null;
						else
							return avec;
					} catch (Exception e2) {
						wrapper.log_write("----wrapperlib.java LdapConnect() \u518d\u63a5\u7d9a[" + Host + ", " + Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						wrapper.log_i_write("\u518d\u63a5\u7d9a[" + Host + ", " + Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						return	null;
					}
				}
			}
		}

		if(blnReferral==false) {
			wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u3067\u306f\u306a\u3044\u305f\u3081\u3001\u901a\u5e38\u63a5\u7d9a"); //$NON-NLS-1$

			// 接続
			try {
				return  ldirectory.getAttributes (strDN, strAttri);
			} catch (Exception e2) {
				wrapper.log_write("----wrapperlib.java LdapConnect() \u63a5\u7d9a[" + wrapper.ServerName + ", " + wrapper.Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				wrapper.log_i_write("\u63a5\u7d9a[" + wrapper.ServerName + ", " + wrapper.Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return	null;
			}
		} else {
			int ind = intReferral.indexOf("://");  //$NON-NLS-1$
			if (ind == -1) {
				wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u53d6\u5f97\u3057\u305f\u30ea\u30d5\u30a7\u30e9\u30eb\u540d\u4e0d\u6b63)"); //$NON-NLS-1$
				wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u53d6\u5f97\u3057\u305f\u30ea\u30d5\u30a7\u30e9\u30eb\u540d\u4e0d\u6b63)"); //$NON-NLS-1$
				return	null;
			} else {

				String provider = intReferral.substring(0, ind);
				ind = ind+3;
				int i = intReferral.indexOf ("/",ind); //$NON-NLS-1$
				String IP;
				if (i == -1) {
					IP = intReferral.substring(ind);
					if ( parseHostPort(IP)== false ) {
						wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
						wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
						return null;
					}
				} else {
					IP = intReferral.substring(ind, i);
					if ( parseHostPort(IP)== false ) {
						wrapper.log_write("----wrapperlib.java LdapConnect() \u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
						wrapper.log_i_write("\u30ea\u30d5\u30a7\u30e9\u30eb\u691c\u7d22\u30a8\u30e9\u30fc(\u30dd\u30fc\u30c8\u756a\u53f7\u53d6\u5f97\u5931\u6557)"); //$NON-NLS-1$
						return null;
					}
				}

				LDAPDirectory ltdirectory = new LDAPDirectory (Host, Port, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
				Hashtable env = new Hashtable (5, 0.75f);
				if ( env.containsKey (Context.SECURITY_AUTHENTICATION) == false) {
					env.put (Context.SECURITY_AUTHENTICATION, "simple"); //$NON-NLS-1$
				}
				env.put (Context.PROVIDER_URL, "ldap://" + Host + ":" + Port); //$NON-NLS-1$ //$NON-NLS-2$
				env.put (Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //$NON-NLS-1$
				env.put ("java.naming.ldap.version", "3"); //$NON-NLS-1$ //$NON-NLS-2$
				DirContext tdirctx = new	InitialDirContext(env);
				tdirctx.addToEnvironment("java.naming.referral", "throw"); //$NON-NLS-1$ //$NON-NLS-2$
				ltdirectory.setDirContext (tdirctx);

				// 接続
				try {
					Vector avec = ltdirectory.getAttributes (strDN, strAttri);
					ltdirectory.close();
					if ( avec == null )
						return null;
					else
						return avec;
				} catch (Exception e2) {
					wrapper.log_write("----wrapperlib.java LdapConnect() \u518d\u63a5\u7d9a[" + Host + ", " + Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					wrapper.log_i_write("\u518d\u63a5\u7d9a[" + Host + ", " + Port + ", " + strDN + "]\u306b\u5931\u6557\u3057\u307e\u3057\u305f"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					return	null;
				}
			}
		}
	}

	// ***********************************************************************
	//	メソッド名	: parseHostPort()
	//	戻り値		: true:正常、false:エラー
	//	引数		: [I  ] IP			"ホスト" または "ホスト:ポート"
	//	例外		: なし
	//	 解説　　	: ホスト:ポートの形式で渡された文字列を
	//				: HostとPortに分離する。ポート省略時は389とする。
	// ***********************************************************************
	private static boolean parseHostPort(String IP) {

	    String portstr;
	    int index = IP.indexOf(":"); //$NON-NLS-1$
	    if (index == -1) {
	        // With no colon the whole text is the host and the LDAP default port 389 is used.
	        Host = IP;
	        Port = 389;
	    } else {
	        // Host is written before the port is parsed, so on a parse failure Host already holds
	        // the new value while Port keeps the old one.
	        Host = IP.substring(0, index);
	        portstr = IP.substring(index+1);
	        try {
	            Port = Integer.parseInt(portstr);
	        } catch (Exception e) {
	            return false;
	        }
	    }
	    return true;
	}

	// ***********************************************************************
	//	メソッド名	: getO()
	//	戻り値		: O=に続く文字列
	//	引数		: [I  ] strDN		DN
	//	例外		: なし
	//	 解説　　	: DNから最後に出てくる「O=」を含む
	//				:「O=」以降の文字列を返す
	// ***********************************************************************
	private static String getO(String strDN) {
		// The search ignores case and takes the last "O=". "CN=a, OU=b, O=c, C=JP" gives "O=c,
		// C=JP", because "OU=" does not contain "O=".
		int index = strDN.toUpperCase().lastIndexOf("O="); //$NON-NLS-1$
		return strDN.substring(index);
	}
}
