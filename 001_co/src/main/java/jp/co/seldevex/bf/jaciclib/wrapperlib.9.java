package jp.co.seldevex.bf.jaciclib;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;
import jp.co.seldevex.bf.wrapper.directory.ILDAPDirectory;
import jp.co.seldevex.bf.wrapper.directory.LDAPDirectoryFactory;
import jp.co.seldevex.bf.wrapper.x509.ICertificatePolicies;
import jp.co.seldevex.bf.wrapper.x509.IPolicyConstraints;
import jp.co.seldevex.bf.wrapper.x509.IPolicyMappings;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertificateIOException;

/**
 * Policy state lives in static fields shared by every call. PolicyControl narrows expectedPolicyID
 * in place and SetPolicyLimit only lowers intExplicit and intInhibit, so all four must be set
 * before a chain is walked. Each parseHostPort call rewrites Host and Port.
 */
public final class wrapperlib {

	// ---------------------------------静的変数---------------------------------------------------------------------------------
	private static String		        Host = null;
    private static int                  Port = 0;
	private static int intExplicit; //ポリシ制約対応
	private static int intInhibit; //ポリシ制約対応
	private static Vector initPolicyID = new Vector(); //ポリシ制約対応
	private static Vector expectedPolicyID = new Vector(); //ポリシ制約対応

	//********************************************************************************************************************
	//
	// 関数名 　　: PolicyControl()
	// 処理概要　 : 取引有効性確認内ポリシ制約対応
	// 引数 　　　: VArray : 証明書オブジェクトの配列
	// 引数 　　　: point : 証明書オブジェクトの配列の位置
	// 戻り値     : boolean : 検証結果
	//
	//********************************************************************************************************************
	private static boolean PolicyControl( IX509Certificate[] VArray ,int point) throws Exception
	{
		WLogger.log_write("----wrapperlib.java PolicyControl() 開始");
		IPolicyMappings pm = null;
		boolean flgLink = false;
		Vector wkPolicyID = new Vector();
		Vector wkMappingID = new Vector();
		int i;

		//有効ポリシIDをログに出力
		for (i=0; i < expectedPolicyID.size() ; i ++){
			WLogger.log_write("----wrapperlib.java PolicyControl() 有効ポリシ：" + expectedPolicyID.elementAt(i).toString());
			WLogger.log_i_write("有効ポリシ：" + expectedPolicyID.elementAt(i).toString());
		}
		WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ要求強制ポイント："+intExplicit);
		WLogger.log_write("----wrapperlib.java PolicyControl() ポリシマッピング禁止ポイント："+intInhibit);
		WLogger.log_i_write("ポリシ要求強制ポイント："+intExplicit);
		WLogger.log_i_write("ポリシマッピング禁止ポイント："+intInhibit);

		IX509Certificate cert = VArray[point];

		ICertificatePolicies cp = cert.getCertificatePolicies();

		// Link Certificate の判定
	    if (cert.getIssuerDN().toString().equals(cert.getSubjectDN().toString()) ){
	    	// 自己署名証明書の場合 Link Certificate
	    	flgLink = true;
	    }

	    if(cp == null){
			WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました(cp)");
			WLogger.log_i_write("ポリシ制御に失敗しました");
	    	return false;
	    }
	    List cpList = cp.getPolicyInformations();

	    int cnt = cpList.size();
	    if(cnt == 0){
			WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました(cnt)");
			WLogger.log_i_write("ポリシ制御に失敗しました");
	    	return false;
	    }


	    // 証明書の先頭ポリシがanyPolicyでない場合、有効ポリシを絞り込む
		if (!((String) cpList.get(0)).equals("2.5.29.32.0")){
		    // Only the certificate's first policy is compared with anyPolicy (2.5.29.32.0).
		    // expectedPolicyID and initPolicyID must each hold at least one entry here, because
		    // get(0) on an empty Vector throws.
		    if (expectedPolicyID.get(0).equals("2.5.29.32.0")){
		    	expectedPolicyID.clear();
				// For example, initPolicyID [A,B] and certificate policies [B,C] give [B]. An
				// anyPolicy initial set takes [B,C] whole.
				if (initPolicyID.get(0).equals("2.5.29.32.0")){
					for(i = 0; i < cnt; i ++){
						expectedPolicyID.addElement((String)cpList.get(i));
					}
				}else{
					for(int ii = 0; ii < initPolicyID.size(); ii ++){
						for(i = 0; i < cnt; i ++){
							if (initPolicyID.get(ii).equals((String) cpList.get(i))){
								expectedPolicyID.addElement(initPolicyID.get(ii));
								break;
							}
						}
					}
				}
		    }else{


				// 有効ポリシのうち証明書に含まれるものだけを残す
				for(int ii = 0; ii < expectedPolicyID.size(); ii ++){
					// This keeps the order of expectedPolicyID. Matches go through wkPolicyID so
					// the Vector being scanned is not changed mid-loop.
					for(i = 0; i < cnt; i ++){
						if (expectedPolicyID.get(ii).equals((String) cpList.get(i))){
							wkPolicyID.addElement(expectedPolicyID.get(ii));
							break;
						}
					}
				}
				expectedPolicyID.clear();
				for(int ii = 0; ii < wkPolicyID.size(); ii ++){
					expectedPolicyID.addElement(wkPolicyID.get(ii));
				}
		    }

			// 有効ポリシが残っていない場合
			if(expectedPolicyID.size() == 0){

				// Both branches fail and only the logged reason differs. requireExplicitPolicy is
				// named when this certificate sits at or past the explicit-policy index.
				if (intExplicit<=point){
					WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制約に違反しています(requireExplicitPolicy)");
					WLogger.log_i_write("ポリシ制約に違反しています(requireExplicitPolicy)");
					return false;
				}else{
					WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました");
					WLogger.log_i_write("ポリシ制御に失敗しました");
					return false;
				}
			}

			// ポリシマッピングの処理
			pm = cert.getPolicyMappings();

			// A certificate whose first policy is anyPolicy never gets here, so its mappings are
			// neither applied nor checked against inhibitPolicyMapping.
			if(pm != null){
				int intCnt = pm.getNumberMappings();
				if(intCnt != 0){

					// マッピング禁止ポイントに達している場合
					if (intInhibit<=point){
						WLogger.log_write("----wrapperlib.java PolicyControl() ポリシ制約に違反しています(inhibitPolicyMapping)");
						WLogger.log_i_write("ポリシ制約に違反しています(inhibitPolicyMapping)");
						return false;
					}else{

						// マッピング先のポリシを有効ポリシに追加する
						wkMappingID.clear();
						// Each mapped subject ID goes in just before its issuer ID, and the issuer
						// ID is kept. For example, expected [A,B] with mapping A to C gives
						// [C,A,B]. If two IDs map to the same target, that target is added twice.
						for(int ii = 0; ii < expectedPolicyID.size(); ii ++){
							for(i = 0; i < intCnt; i ++){
								if (pm.getIssuer(i).equals(expectedPolicyID.get(ii))){
									wkMappingID.addElement(pm.getSubject(i));
								}
							}
							wkMappingID.addElement(expectedPolicyID.get(ii));
						}
						expectedPolicyID.clear();
						for(int ii = 0; ii < wkMappingID.size(); ii ++){
							expectedPolicyID.addElement(wkMappingID.get(ii));
						}
					}
				}
			}
		}

		// Link Certificate を除いて、且つ End Certificate でない場合
		// 証明書のPolicy制約の設定を確認する
		if (!flgLink && VArray.length-1 != point){
			SetPolicyLimit(cert,point,VArray);
		}

		return true;

	}

	//********************************************************************************************************************
	//
	// 関数名 　　: SetPolicyLimit()
	// 処理概要　 : ポリシ制約をセットする。
	// 引数 　　　: cert : 証明書オブジェクト
	// 引数 　　　: point : 証明書オブジェクトの配列の位置
	// 引数　　  : VArray : 証明書オブジェクトの配列
	// 戻り値     : なし
	//
	//********************************************************************************************************************
	private static void SetPolicyLimit(IX509Certificate cert, int point,IX509Certificate[] VArray) throws ExtensionsException, CoderException, ASN1Exception, CertificateException
	{
		WLogger.log_write("----wrapperlib.java SetPolicyLimit() 開始");
		IPolicyConstraints extPC = cert.getPolicyConstraints();

		if(extPC != null)
		{
			// requireExplicitPolicy の取得
			if(extPC.getRequireExplicitPolicy() != -1)
			{
				// -1 is read as the field being absent.
				WLogger.log_write("----wrapperlib.java SetPolicyLimit() CP制約値["+point+"] " + extPC.getRequireExplicitPolicy());
				int idx = getPolicyLimit(extPC.getRequireExplicitPolicy(),point,VArray);
				// The smaller index is kept, so a later, looser constraint never relaxes an
				// earlier one.
				if (idx < intExplicit){
					intExplicit =idx;
				}
			}

			// inhibityPolicyMapping の取得
			if(extPC.getInhibitPolicyMapping() != -1)
			{
				WLogger.log_write("----wrapperlib.java SetPolicyLimit() MP制約値["+point+"] " + extPC.getInhibitPolicyMapping());
				int idx = getPolicyLimit(extPC.getInhibitPolicyMapping(),point,VArray);
				if (idx < intInhibit){
					intInhibit =idx;
				}
			}

		}
	}

	//********************************************************************************************************************
	//
	// 関数名 　　: getPolicyLimit()
	// 処理概要　 : 現在の証明書より後のLink Certificate以外の証明書を数え、
	// 　　　　　　: ポリシ制約強制または、マッピング禁止が有効となる証明書オブジェクトの配列のポイントを取得する。
	// 引数 　　　: cnt : 制約値
	// 引数 　　　: point : 現在の証明書オブジェクトの配列の位置
	// 引数　　  : VArray : 証明書オブジェクトの配列
	// 戻り値     : 強制ポイント
	//
	//********************************************************************************************************************
	private static int getPolicyLimit(int cnt,int point,IX509Certificate[] VArray) throws ExtensionsException, CoderException, ASN1Exception, CertificateException
	{
		int i = 0;
		// This is returned when fewer than cnt+1 non-self-issued certificates follow point, which
		// puts the limit past the end so it never applies.
		int idx = VArray.length;
		IX509Certificate Wkcert;
		for(int ii = point+1; ii < VArray.length; ii ++){
			Wkcert = VArray[ii];

	    	// Link Certificateか
	    	if (Wkcert.getIssuerDN().toString().equals(Wkcert.getSubjectDN().toString())){
	    		// すすめる
	    	}else{
	    		i++; // Link Certificate以外の証明書件数をカウント

		    	// 件数が制約値＋１となった場合、強制またはマッピング禁止が有効となる証明書オブジェクトの配列のポイントを取得
		    	if(i == cnt+1){
					// Example: point 0, cnt 1, and an array of 4 where index 2 is self-issued.
					// Index 1 counts 1, index 2 is skipped, and index 3 counts 2 and is returned.
					idx=ii;
		    		break;
		    	}
	    	}
		}

		return idx;
	}



	//********************************************************************************************************************
	//
	// 関数名 　　: LdapConnect()
	// 処理概要　 : LDAPサーバに接続し、証明書情報の検索を行う。
	// 　　　　　　: リファラルの場合は、手動にてリファラル接続を行う。
	// 引数 　　　: ldap : LDAPへの接続情報
	// 　　　　　　: strDN : 検索のためのDNの設定
	// 　　　　　　: strAttri : 属性種別の設定
	// 戻り値     : ベクター : 検索結果
	//
	//********************************************************************************************************************
	private static Vector LdapConnect(ILDAPDirectory ldap, String strDN, String strAttri) throws NamingException, EbCertificateIOException
	{
		WLogger.log_write("----wrapperlib.java LdapConnect() 開始");
		WLogger.log_write("----wrapperlib.java LdapConnect() strDN    : " + strDN);
		String rfDN = strDN;

		// The LDAP ;binary option asks for the attribute in binary transfer form. Every lookup
		// below uses the suffixed name.
		strAttri += ";binary";
		WLogger.log_write("----wrapperlib.java LdapConnect() strAttri : " + strAttri);
		Vector	Vect;

		String	refN = null;
		boolean refFlg = false;
		boolean noHasMore = false;
		Context ctx;
		NamingEnumeration results;
		/* リファラルチェック */
		try {
			ctx = ldap.getDirContext();

			// The listing repeats on each new referral context until one of three things happens:
			// a referral naming the same DN is found, the results run out, or a referral can be
			// neither followed nor skipped.
			while((! refFlg) && (! noHasMore)) {
				try {
					// The listing starts from the last O= component of the DN. getO throws when
					// the DN has none, and the Throwable catch below absorbs that.
					results = ctx.list(getO(rfDN));
					while(true) {
						try {
							// 検索結果がなくなった場合は終了
							if (!results.hasMore()) {
								// hasMore and next can themselves raise ReferralException, which
								// the catch below handles.
								noHasMore = true;
								break;
							}
							SearchResult si = (SearchResult)results.next();
							WLogger.log_write("----wrapperlib.java LdapConnect() SerchResult.getName() : " + si.getName());
							refN = si.getName();
							// O.U.検索リファラルの場合
							if( isSameDN(rfDN, refN) ){
								refFlg = true;
								break;
							}
						} catch(ReferralException re) {
							WLogger.log_write("----wrapperlib.java LdapConnect() 1 ReferralException.getReferralInfo() : " + re.getReferralInfo());
							refN = (String)re.getReferralInfo();
							// リファラル判定
							if( isSameDN(rfDN, refN) ){
								refFlg = true;
								break;
							} else {
								try {
									WLogger.log_write("----wrapperlib.java LdapConnect() getReferralContext1");
									ctx = re.getReferralContext();
									// This leaves the result loop so the outer loop lists again on
									// the referral context.
									break;
								} catch (ReferralException e) {
									if (e.skipReferral()) {
										WLogger.log_write("----wrapperlib.java LdapConnect() skipReferral1 : true");

										ctx = e.getReferralContext();
										break;
									} else {
										WLogger.log_write("----wrapperlib.java LdapConnect() skipReferral1 : false");
										noHasMore = true;
										break;
									}
								}
							}
						} catch (Exception e) {
							// リファラルではない場合の処理
							WLogger.log_write("----wrapperlib.java LdapConnect() Exception1");
							continue;
						}
					}
				} catch(ReferralException re) {
					WLogger.log_write("----wrapperlib.java LdapConnect() 2 ReferralException.getReferralInfo() : " + re.getReferralInfo());
					refN = (String)re.getReferralInfo();
					if( isSameDN(rfDN, refN) ){
						refFlg = true;
					} else {
						try {
							WLogger.log_write("----wrapperlib.java LdapConnect() getReferralContext2");
							ctx = re.getReferralContext();

						} catch (ReferralException e) {
							if (e.skipReferral()) {
								WLogger.log_write("----wrapperlib.java LdapConnect() skipReferral2 : true");
								ctx = e.getReferralContext();
							} else {
								WLogger.log_write("----wrapperlib.java LdapConnect() skipReferral2 : false");
								break;
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			// リファラルチェック中のエラーは無視して通常接続を行う
		}

		// This is also reached when an error cut the referral walk short before a match. The
		// lookup then goes to the original directory.
		if (!refFlg){
			WLogger.log_write("----wrapperlib.java LdapConnect() リファラルではないため、通常接続");
			//属性の取得
			try{
				Vect = ldap.getAttributes(rfDN, strAttri);
			} catch (Exception e){

				WLogger.log_write("----wrapperlib.java LdapConnect() 接続[" + wrapper.ServerName + ", " + wrapper.Port + ", " + rfDN + "]に失敗しました");
				WLogger.log_i_write("接続[" + wrapper.ServerName + ", " + wrapper.Port + ", " + rfDN + "]に失敗しました");
				return null;
			}

			return Vect;
		}

		int intPos1 = refN.indexOf("://");

		if(intPos1 == -1)
		{
			WLogger.log_write("----wrapperlib.java LdapConnect() リファラル検索エラー(取得したリファラル名不正)");
			WLogger.log_i_write("リファラル検索エラー(取得したリファラル名不正)");
			return null;
		}

		intPos1 += 3;

		// リファラルからホスト:ポート部分を取得
		int intPos2 = refN.indexOf("/",intPos1);

		String strBase = null;
		if(intPos2 == -1)
		{
			// There is no path after the authority, so the whole remainder is host[:port].
			strBase = refN.substring(intPos1);

			if(! parseHostPort(strBase))
			{
				WLogger.log_write("----wrapperlib.java LdapConnect() リファラル検索エラー(ポート番号取得失敗)");
				WLogger.log_i_write("リファラル検索エラー(ポート番号取得失敗)");
				return null;
			}
		}
		else
		{

			strBase = refN.substring(intPos1, intPos2);
			if(! parseHostPort(strBase))
			{
				WLogger.log_write("----wrapperlib.java LdapConnect() リファラル検索エラー(ポート番号取得失敗)");
				WLogger.log_i_write("リファラル検索エラー(ポート番号取得失敗)");
				return null;
			}
		}

		// リファラル先のLDAPサーバへ接続
		ILDAPDirectory Refdirectory = LDAPDirectoryFactory.createLDAPDirectoryInstance(Host, Port);
        // Host and Port were just set by parseHostPort. The referral server is reached with simple
        // authentication and LDAP version 3.
        Hashtable        ht    = new Hashtable(5, (float)0.75);
        if( !ht.containsKey( Context.SECURITY_AUTHENTICATION ) ){
            ht.put(Context.SECURITY_AUTHENTICATION, "simple");
        }
        ht.put(Context.PROVIDER_URL,            "ldap://" + Host + ":" + Port);
        ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        ht.put("java.naming.ldap.version",      "3");

        DirContext    dc  = null;
        try{
            dc  = new InitialDirContext( ht );
        } catch( NamingException ne ){
        	throw new EbCertificateIOException("LDAPサーバ：[" + Host + "] ポート番号：[" + Port + "] 接続失敗" ,ne);
        }
		// With "throw", JNDI reports further referrals as ReferralException instead of following
		// them.
		dc.addToEnvironment(Context.REFERRAL, "throw");
        Refdirectory.setDirContext( dc );

		try{
			Vect = Refdirectory.getAttributes(rfDN, strAttri);
			//ソケットクローズ
			Refdirectory.close();
		} catch (Exception e){
           	WLogger.log_write("----wrapperlib.java LdapConnect() 再接続[" + Host + ", " + Port + ", " + rfDN + "]に失敗しました");
           	WLogger.log_i_write("再接続[" + Host + ", " + Port + ", " + rfDN + "]に失敗しました");
			return null;
		}

		if(Vect == null )
		{
			return null;
		}

		return Vect;
	}

	//********************************************************************************************************************
	//
	// 関数名 　　: isSameDN()
	// 処理概要　 : LDAPサーバに接続する際にOU（証明書の発行者DN）と取得したリファラルが異なるか否かを判定する。
	// 引数 　　　: searchDN : LDAPの設定DN
	// 　　　　　　: referralInfo : リファラルで取得したDN
	// 戻り値     : true(同一のリファラル)／false(異なるリファラル)
	//
	//********************************************************************************************************************
	private static boolean isSameDN( String searchDN, String referralInfo ) throws  UnsupportedEncodingException {
		WLogger.log_write("----wrapperlib.java isSameDN() 開始");
		WLogger.log_write("----wrapperlib.java isSameDN() searchDN     = " + searchDN);
		WLogger.log_write("----wrapperlib.java isSameDN() referralInfo = " + referralInfo);

		// The comparison is case-insensitive because both sides are uppercased first.
		String searchDNU     = searchDN.toUpperCase();
		String referralInfoU = referralInfo.toUpperCase();

		// 属性情報有無の判定用
		String referralInfoTmp = URLDecoder.decode(referralInfoU, "utf-8");
		// Spaces are removed only for this presence test. The map comparison below keeps them
		// inside values.
		referralInfoTmp = referralInfoTmp.replace(" ", "");

		// リファラルの属性情報がない場合
		if(referralInfoTmp.indexOf("OU=") == -1 && referralInfoTmp.indexOf("O=") == -1 && referralInfoTmp.indexOf("C=") == -1)
		{
			WLogger.log_write("----wrapperlib.java isSameDN() 終了 OK(属性情報なし)");
			return true;
		}

		// The URL query part (attributes, scope, filter) is dropped before decoding.
		int index = referralInfoU.indexOf("?");
		if(index > -1) {
			referralInfoU  = referralInfoU.substring(0, index);
		}

		referralInfoU = URLDecoder.decode(referralInfoU, "utf-8");					// リファラル（取得したＤＮ情報）をURLデコード

		Map<String, String> sProperties = new HashMap<String, String>();
		Map<String, String> rProperties = new HashMap<String, String>();

		Pattern p  = Pattern.compile(".*?([A-Z]*)=([\\S ]*).*?");			// CaＤＮ情報を整理

		// 設定されたＤN情報の組み立て
		for(String property : searchDNU.split(",")){
            Matcher m   = p.matcher(property.trim());
            if(m.matches()) {
                sProperties.put(m.group(1), m.group(2));
            }
        }

		// リファラルで取得したＤＮ情報の組み立て
		for(String property : referralInfoU.split(",")){
            Matcher m   = p.matcher(property.trim());
            if(m.matches()) {
                rProperties.put(m.group(1), m.group(2));
            }
        }
		// Map equality ignores component order. A repeated attribute keeps only its last value, so
		// "OU=A,OU=B" and "OU=B" compare equal.
		boolean result = sProperties.equals(rProperties);
		WLogger.log_write("----wrapperlib.java isSameDN() 終了 " + ((result)?"OK":"NG"));
        return result;
	}


	//********************************************************************************************************************
	//
	// 関数名 　　: parseHostPort()
	// 処理概要　 : リファラルを解析してリファラルのＬＤＡＰサーバＨＯＳＴ、ポートを取得する。
	// 引数 　　　: strRN : リファラル
	// 戻り値     : ＴＲＵＥ（正常）／ＦＡＬＳＥ（エラー）
	//
	//********************************************************************************************************************
	private static boolean parseHostPort(String strRN)
	{
		int intPos = strRN.indexOf(":");

		if(intPos == -1) {
			Host = strRN;
			// 389 is the standard LDAP port and is used when the referral gives none.
			Port = 389;
		}
		else{
			// The split is at the first colon. A non-numeric port makes the method return false
			// after Host has already changed.
			Host         = strRN.substring(0, intPos);
			String strPort = strRN.substring(intPos + 1);

				try
				{
					Port = Integer.parseInt(strPort);
				}
				catch(Exception e) //number format fault
				{
					return false;
				}
		}

		return true;
	}

	//********************************************************************************************************************
	//
	// 関数名 　　: getO()
	// 処理概要　 : 最後のO=以降のDNを取得する。
	// 引数 　　　: strDN : DN
	// 戻り値     : String : 該当のDN
	//
	//********************************************************************************************************************
	private static String getO(String strDN)
	{

		// Example: "CN=a,O=b,C=JP" gives "O=b,C=JP". With no O= the index is -1 and substring
		// throws.
		int pp = strDN.toUpperCase().lastIndexOf("O=");

		return strDN.substring(pp);
	}
}
