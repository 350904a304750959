package jp.co.seldevex.bf.jaciclib;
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
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import jp.co.seldevex.bf.wrapper.directory.ILDAPDirectory;
import jp.co.seldevex.bf.wrapper.directory.LDAPDirectoryFactory;
import jp.co.seldevex.bf.wrapper.utils.IUtils;
import jp.co.seldevex.bf.wrapper.utils.UtilsFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateChainFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.IAuthorityKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.ICertificateChain;
import jp.co.seldevex.bf.wrapper.x509.IKeyUsage;
import jp.co.seldevex.bf.wrapper.x509.ISubjectKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.IX509CRL;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.valbetix.talberel.wrapper;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertPathException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertificateIOException;

/**
 * All state is static, so every instance shares it; each verifyCert call overwrites the
 * trust-anchor fields, caches and policy vectors, and results from concurrent calls can mix.
 */
public final class wrapperlib {

	/**
	 * Copied from wrapper.Port on every verifyCert call; the connection below reads wrapper.Port
	 * directly.
	 */
	private static int Port = 0;
	
	//受入ポリシー
	private static Vector initPolicyID = new Vector();

	//制約ポリシ処理
	private static int intExplicit;
	private static int intInhibit;
	private static Vector expectedPolicyID = new Vector();

	private static String vTrustSubDN;
	private static byte[] vTrustSubKeyID;
	private static String sTrustSubDN;
	private static byte[] sTrustSubKeyID;

	private static boolean FlagTrust = false;

	/**
	 * Parallel vectors filled by cacheLinkCerts and cleared at the start of every verification, so
	 * entries never outlive one call.
	 */
	private static Vector cacheLinkCert_Dn = new Vector();
	private static Vector cacheLinkCert_LinkCert = new Vector();
	private static Vector STrustLinkCerts = new Vector();

    /**
     * Builds the verifier chain from wrapper.EECert and the signer chain from argCert, both up to
     * a self-signed anchor found over LDAP. It checks the verifier chain, joins the two anchors
     * into one path ending at the signer, saves that path as P7C and checks it. Returns false only
     * when chkCrl rejects a certificate; every other failure throws.
     */
    public boolean verifyCert(X509Certificate argCert)
			  	throws CertificateException,
			  		   NoSuchAlgorithmException,
			  		   InvalidKeyException,
			  		   NoSuchProviderException,
			  		   SignatureException,
			  		   CertificateExpiredException,
			  		   CertificateNotYetValidException,
			  		   CRLException,
			  		   ASN1Exception,
			  		   JCRYPTOException,
			  		   ExtensionsException,
			  		   IOException,
			  		   Exception,
			  		   FileNotFoundException
    {


		// Both chains are filled end-entity first and self-signed root last.
		ICertificateChain VerifyChain = CertificateChainFactory.createCertificateChainInstance();
		ICertificateChain SignChain = CertificateChainFactory.createCertificateChainInstance();

		Vector PathArray = new Vector();
		Vector Vect = new Vector();

		ISubjectKeyIdentifier TrustSelfsub = null;

		// ファクトリークラス生成
		CertificateFactory factory = CertificateFactory.getInstance();
		IUtils utils = UtilsFactory.createUtilsInstance();

		cacheLinkCert_Dn.clear();
		cacheLinkCert_LinkCert.clear();

		IX509Certificate Wkcert = null;
		IX509Certificate tmpEECert = null;

		IX509CRL CRL = null;

		// LDAP Server のポート番号
		Port = wrapper.Port;

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 証明書検証(GPKI対応)処理開始");

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) Loaded Certificate ["+argCert.getSubjectDN().toString()+"]");

WLogger.log_write("----wrapperlib.java verifyCert(argCert) LDAPサーバ：["+wrapper.ServerName+"]に、ポート番号：["+wrapper.Port+"]で接続");
		// LDAPサーバへ接続
		ILDAPDirectory ldap = LDAPDirectoryFactory.createLDAPDirectoryInstance(wrapper.ServerName, wrapper.Port);
        Hashtable ht = new Hashtable(5, 0.75f);

        if (!ht.containsKey(Context.SECURITY_AUTHENTICATION)) {
            ht.put(Context.SECURITY_AUTHENTICATION, "simple");
        }

        ht.put(Context.PROVIDER_URL, wrapper.ServerName + ":" + wrapper.Port);
        ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        ht.put("java.naming.ldap.version","3");

        DirContext dc = null;
		try {
			dc = new InitialDirContext(ht);
        } catch (NamingException e){
						throw new EbCertificateIOException("LDAPサーバ：[" + wrapper.ServerName + "] ポート番号：[" + wrapper.Port + "] 接続失敗", e);
        }

        // With "throw", LDAP referrals surface as exceptions instead of being followed to another
        // server.
        dc.addToEnvironment(Context.REFERRAL, "throw");

        ldap.setDirContext(dc);

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者側トラストアンカーの取得とチェーン作成");

		// Checked only after the LDAP connection is open; a missing verifier certificate aborts
		// before any chain is built.
		if(wrapper.EECert == null){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者証明書が存在しません");
			throw new CertificateException();
		}

		try {
			// The parsed certificate is rebuilt from its own DER on the next step, so later checks
			// work on the re-encoded form.
			tmpEECert = factory.generateCertificate(wrapper.EECert);
		} catch (Exception ex) {
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) " + ex.getMessage());
		    WLogger.log_i_write("検証者証明書が不正です");
			throw new CertificateException(ex.getMessage());
		}
		// DER を経由して証明書を作り直す
		Wkcert = factory.generateCertificate(tmpEECert.toDER());

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者EE証明書(主体者名)["+Wkcert.getSubjectDN().toString()+"]");

		// Only version 3 certificates are accepted, for both the verifier and the signer.
		if(Wkcert.getVersion() != 3){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 証明書バージョンが違います");
			WLogger.log_i_write("検証者証明書バージョンが違います");
			throw new CertificateException();
		}
		// do-while means the starting certificate is always added and its CA always looked up,
		// even if it is self-signed. A null CA ends the walk with EbCertPathException.
		do {
			VerifyChain.addCertificate(Wkcert);
			Wkcert = getCa(ldap, Wkcert);

			if (Wkcert == null) {
				throw new EbCertPathException("検証側トラストアンカーが見つからない");
			}
		} while (!Wkcert.isSelfSigned());

		VerifyChain.addCertificate(Wkcert);

		// 検証者側チェーンの自己署名証明書の主体者名とキー識別子を保存
		vTrustSubDN = Wkcert.getSubjectDN().toString();
		ISubjectKeyIdentifier subKey = Wkcert.getSubjectKeyIdentifier();
		vTrustSubKeyID = subKey.getKeyIdentifier();

		byte[] vTrustAuthKeyID = null;

		// An anchor without an authority key identifier uses its own subject key identifier, so
		// the anchor comparison below always has two arrays to compare.
		IAuthorityKeyIdentifier authKey = Wkcert.getAuthorityKeyIdentifier();
		try{
			if(null == authKey){
				vTrustAuthKeyID = vTrustSubKeyID;
			}else{
				vTrustAuthKeyID = authKey.getKeyIdentifier();
			}
		}catch (RuntimeException e){
		    WLogger.log_write("----wrapperlib.java selectCa() 検証者トラストアンカーの機関鍵識別子が不正です");
		    WLogger.log_i_write("検証者トラストアンカーの機関鍵識別子が不正です");
			throw new CertificateException(e.getMessage());
		}

		// 検証者の自己署名証明書の取得
		try{
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者側トラスト(自己署名証明書)の対象キーが更新中か判断する");

			Vect = LdapConnect(ldap, Wkcert.getSubjectDN().toString(), "cACertificate");

		}catch (NameNotFoundException e) {
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate属性, " + Wkcert.getSubjectDN().toString() + "]が存在しません");
			WLogger.log_i_write("指定のDN[cACertificate属性, " + Wkcert.getSubjectDN().toString() + "]が存在しません");
			throw new FileNotFoundException(e.getMessage());
		}
		if (null == Vect) {
	        WLogger.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
	        WLogger.log_i_write("CA証明書が存在しません");
			throw new FileNotFoundException();
		}

		TrustSelfsub = Wkcert.getSubjectKeyIdentifier();
		cacheLinkCerts(Vect, vTrustSubDN, cacheLinkCert_Dn,cacheLinkCert_LinkCert,true);

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者側トラストアンカーの取得とチェーン作成");

		try {
			tmpEECert = factory.generateCertificate(argCert);
		} catch (Exception ex) {
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) " + ex.getMessage());
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) " + ex.toString());
		    WLogger.log_i_write("署名者証明書が不正です");
			throw new CertificateException();
		}
		Wkcert = factory.generateCertificate(tmpEECert.toDER());

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者EE証明書(主体者名)["+Wkcert.getSubjectDN().toString()+"]");

		if(Wkcert.getVersion() != 3){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 証明書バージョンが違います");
			WLogger.log_i_write("署名者証明書バージョンが違います");
			throw new CertificateException();
		}
		do {
			SignChain.addCertificate(Wkcert);
			Wkcert = getCa(ldap, Wkcert);

			if (Wkcert == null) {
				throw new EbCertPathException("署名者側トラストアンカーが見つからない");
			}
		} while (!Wkcert.isSelfSigned());

		SignChain.addCertificate(Wkcert);

		// 署名者側チェーンの自己署名証明書の主体者名とキー識別子を保存
		sTrustSubDN = Wkcert.getSubjectDN().toString();
		subKey = Wkcert.getSubjectKeyIdentifier();
		sTrustSubKeyID = subKey.getKeyIdentifier();

		byte[] sTrustAuthKeyID = null;
		authKey = Wkcert.getAuthorityKeyIdentifier();
		try{
			if(null == authKey){
				sTrustAuthKeyID = sTrustSubKeyID;
			}else{
				sTrustAuthKeyID = authKey.getKeyIdentifier();
			}
		}catch (RuntimeException e){
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者トラストアンカーの機関鍵識別子が不正です");
		    WLogger.log_i_write("署名者トラストアンカーの機関鍵識別子が不正です");
			throw new CertificateException(e.getMessage());
		}


		// 署名者側トラストアンカーの自己署名証明書を取得
		try{
			Vect = LdapConnect(ldap, Wkcert.getSubjectDN().toString(), "cACertificate");

		}catch (NameNotFoundException e) {
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate, " + Wkcert.getSubjectDN().toString() + "]が存在しません");
			WLogger.log_i_write("指定のDN[cACertificate, " + Wkcert.getSubjectDN().toString() + "]が存在しません");
			throw new FileNotFoundException();
		}
		if (null == Vect) {
	        WLogger.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
	        WLogger.log_i_write("CA証明書が存在しません");
			throw new FileNotFoundException();
		}
		TrustSelfsub = Wkcert.getSubjectKeyIdentifier();

		// The first call only collects into tmpVect. Its first element becomes STrustLinkCerts,
		// and an empty result clears it. The second call adds the same entries to the shared
		// caches.
		Vector tmpVect = new Vector();
		cacheLinkCerts(Vect, sTrustSubDN, null, tmpVect, false);
		if(tmpVect.size()==0){
			STrustLinkCerts.clear();
		}else{
			STrustLinkCerts = (Vector)tmpVect.get(0);
		}
		cacheLinkCerts(Vect, sTrustSubDN, cacheLinkCert_Dn,cacheLinkCert_LinkCert,true);

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者側チェーンの検証");

		IX509Certificate[] VArray = VerifyChain.getCertificates();

		int cnt = VArray.length;

		// Walks from the root at the last index down to the end entity. The root is checked
		// against itself, and each other certificate against the one above it.
		for (int i = cnt - 1; i >= 0; i--) {
		    WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証対象:[" + VArray[i].getSubjectDN().toString() + "]");
			if (i + 1 == cnt) {
				chkCa(VArray[i], VArray[i]);
				CRL = getCrl(ldap, VArray[i], VArray[i]);
				if (!chkCrl(CRL, VArray[i], VArray[i])) {
					return false;
				}
			} else {
				chkCa(VArray[i + 1], VArray[i]);
				CRL = getCrl(ldap, VArray[i + 1], VArray[i]);
				if (!chkCrl(CRL, VArray[i + 1], VArray[i])) {
					return false;
				}
			}
		}

				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーから署名者側トラストアンカーまでパス構築");
		WLogger.log_i_write("パス構築を行ないます");
		Vector WrkLinkPath = new Vector();
		boolean bRet;
		int Scnt;
		int Bcnt;
		// Three cases. If DN and both key identifiers match, the anchors are the same and no
		// bridge is needed. If only the DN matches, a link certificate between generations is
		// searched. If the DNs differ, makePath builds a bridge.
		if (vTrustSubDN.equals(sTrustSubDN)) {
			if (true == utils.compareByteArrays(vTrustSubKeyID,sTrustSubKeyID) &&
				true == utils.compareByteArrays(vTrustAuthKeyID,sTrustAuthKeyID)) {
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) トラストアンカーが同一です");
					WLogger.log_i_write("トラストアンカーが同一です");
					// The +1 offsets the -1 in Pathcnt. Example: signer chain EE, CA, root gives
					// Scnt 4, Bcnt 0, Pathcnt 3, and the path is root, CA, EE.
					Scnt = SignChain.getNumberOfCerts() + 1; //＋１ ルート証明書の数分加える
					Bcnt = 0;
			}else{
				try{
				    WLogger.log_write("----wrapperlib.java verifyCert(argCert) トラストアンカーが同一です(鍵更新中か確認)");
					Vect = LdapConnect(ldap, vTrustSubDN, "cACertificate");
				}catch (NameNotFoundException e){
				    WLogger.log_write("----wrapperlib.java verifyCert(argCert) 指定のDN[cACertificate, " + vTrustSubDN + "]が存在しません");
				    WLogger.log_i_write("指定のDN[cACertificate, " + vTrustSubDN + "]が存在しません");
					throw new FileNotFoundException(e.getMessage());
				}
				if (null == Vect) {
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) CA証明書が存在しません");
					WLogger.log_i_write("CA証明書が存在しません");
					throw new FileNotFoundException();
				}

				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストと署名者トラストを繋ぐリンク証明書が存在するか判断");
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーの所有者鍵識別子: "+ utils.toByteString(vTrustSubKeyID));
				WLogger.log_i_write("検証者トラストアンカーの所有者鍵識別子: "+ utils.toByteString(vTrustSubKeyID));
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者トラストアンカーの機関鍵識別子: "+ utils.toByteString(sTrustAuthKeyID));
				WLogger.log_i_write("署名者トラストアンカーの機関鍵識別子: "+ utils.toByteString(sTrustAuthKeyID));
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索を始めます");
				try{
					// The verifier root is seeded first so the link certificates follow it in
					// PathArray.
					PathArray.addElement(VArray[cnt-1]);
					WrkLinkPath.clear();
					bRet = getGenerationLink(vTrustSubDN, vTrustSubKeyID, sTrustAuthKeyID, Vect,null, WrkLinkPath);
					if(bRet == false){
						PathArray.removeElement(VArray[cnt-1]);
						WLogger.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索が見つかりませんでした");
						WLogger.log_i_write("Link証明書の検索で見つかりませんでした");
						throw new CertificateException();
					}
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索が見つかりました");
					for(int jj=0;jj<WrkLinkPath.size();jj++){
						PathArray.addElement(WrkLinkPath.get(jj));
					}
				}catch(RuntimeException e){
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) Link証明書の検索でエラーが発生しました");
					WLogger.log_i_write("Link証明書の検索で例外エラーが発生しました");
					throw new CertificateException(e.getMessage());
				}
				Bcnt = PathArray.size();
				if (Bcnt == 0){
					WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストと署名者トラストを繋ぐリンク証明書が存在しない");
					WLogger.log_i_write("リンク証明書が存在しません");
					throw new EbCertPathException("リンク証明書が存在しません");
				}
				Scnt = SignChain.getNumberOfCerts();
			}
		}else{
			// Reset before makePath; the path is accepted only if FlagTrust is true afterwards.
			FlagTrust = false;
			PathArray.addElement(VArray[cnt-1]);

			makePath(ldap, VArray[cnt - 1], PathArray);
			if (!FlagTrust) {
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者のトラストアンカーまで辿り着けなかった");
				throw new EbCertPathException("署名者のトラストアンカーまで辿り着けなかった");
			}
			// Here the signer root is left out of the path. Example: PathArray [vRoot, cross] and
			// signer chain EE, CA, root give Pathcnt 3 - 1 + 2 = 4, and the path is vRoot, cross,
			// CA, EE.
			Scnt = SignChain.getNumberOfCerts();
			Bcnt = PathArray.size();
		}
		// Bridge certificates come first, then the signer chain minus its root; indexes run from
		// the verifier root at 0 to the signer end entity at Pathcnt-1.
		int Pathcnt = Scnt - 1 + Bcnt;
		IX509Certificate[] wkArray = null;
		wkArray = SignChain.getCertificates();
		IX509Certificate[] PathVArray = new IX509Certificate[Pathcnt];

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証パス");
		WLogger.log_i_write("パス検証を行ないます");

			// パスを作成
		int i;
		for(i = 0; i <  Bcnt; i++){
			PathVArray[i] = (IX509Certificate)PathArray.elementAt(i);
			WLogger.log_write("----["+i+"]発行者： ["+PathVArray[i].getIssuerDN().toString()+"]");
			WLogger.log_write("----["+i+"]主体者： ["+PathVArray[i].getSubjectDN().toString()+"]");
			WLogger.log_i_write("----["+i+"]発行者： ["+PathVArray[i].getIssuerDN().toString()+"]");
			WLogger.log_i_write("----["+i+"]主体者： ["+PathVArray[i].getSubjectDN().toString()+"]");
		}
		i = Bcnt;

		// 署名者側チェーンを上位から順に追加する
		for(int ii=Scnt-2;ii >= 0;ii--){
			PathVArray[i] = wkArray[ii];
			WLogger.log_write("----["+i+"]発行者： ["+PathVArray[i].getIssuerDN().toString()+"]");
			WLogger.log_write("----["+i+"]主体者： ["+PathVArray[i].getSubjectDN().toString()+"]");
			WLogger.log_i_write("----["+i+"]発行者： ["+PathVArray[i].getIssuerDN().toString()+"]");
			WLogger.log_i_write("----["+i+"]主体者： ["+PathVArray[i].getSubjectDN().toString()+"]");
			i++;
		}

		//#####################################################################################
		//# パスを P7C で保存
		//#####################################################################################
		ICertificateChain ChainFile = CertificateChainFactory.createCertificateChainInstance();

		// Pcnt counts certificates whose issuer and subject DN strings differ; it is passed to
		// chkPathLen.
		int Pcnt = 0;
		for (i = 0; i < Pathcnt; i++) {
			 ChainFile.addCertificate(PathVArray[i]);
			if(!PathVArray[i].getIssuerDN().toString().equals(PathVArray[i].getSubjectDN().toString())){
				Pcnt++;
			}		//自己署名証明書以外の証明書枚数を数える
		}
		byte[] FilePKCS =  ChainFile.getP7C();

		Date Ndt = new Date();
		SimpleDateFormat Nformat =
			new SimpleDateFormat("yyMMdd'_'HHmmss");
		// The file name has one-second resolution, in the form Path yyMMdd_HHmmss .p7c under
		// LOGDIR\Info.
		utils.saveMessage(FilePKCS,WLogger.LOGDIR+"\\Info"+"\\"+"Path"+Nformat.format(Ndt)+".p7c");


		//#####################################################################################
		//# パス検証
		//#####################################################################################

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証者トラストアンカーから署名者EEまでの検証処理");

		initPolicyID.clear();
		// Exactly one acceptable policy, taken from wrapper.ReceivePolicy.
		initPolicyID.addElement(wrapper.ReceivePolicy);   //受入ポリシー
		for(i = 0;i< initPolicyID.size();i++){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 受入ポリシ："+initPolicyID.elementAt(i).toString());
			WLogger.log_i_write("受入ポリシ："+initPolicyID.elementAt(i).toString());
		}

		// Both policy counters start at the full path length for each call.
		intExplicit = Pathcnt;
		intInhibit = Pathcnt;

		expectedPolicyID.clear();	//制約ポリシ処理
		// The expected policy set starts as anyPolicy.
		expectedPolicyID.addElement("2.5.29.32.0");	//制約ポリシ処理

		int Linkcnt = 0;
		for(i=0;i< Pathcnt;i++){
			WLogger.log_write("----wrapperlib.java verifyCert(argCert) 検証対象["+i+"]:["+PathVArray[i].getSubjectDN().toString()+"]");

			// Index 0 is the verifier root, already checked in the verifier chain loop.
			if(i == 0){
				//最上位
			}else{
				chkCa(PathVArray[i - 1],PathVArray[i]);
				CRL = getCrl(ldap,PathVArray[i - 1], PathVArray[i]);
				if(!chkCrl(CRL,PathVArray[i - 1], PathVArray[i])){
					return false;
				}
				// 最終以外
				if(i!= Pathcnt-1){
					if(!NameConstraints(PathVArray, i)){
						throw new EbCertPathException("ネームスペース制約エラー");
					}
				}
				// Self-signed certificates inside the path (generation links) raise Linkcnt and
				// skip the path-length check.
				if (PathVArray[i].getIssuerDN().toString().equals(PathVArray[i].getSubjectDN().toString())) {
					Linkcnt++;
				}else{
					// 自己署名証明書でない場合、最終以外
					if(i!= Pathcnt-1){
						if(!chkPathLen(PathVArray[i],i,Pcnt,Linkcnt)){
							throw new EbCertPathException("パス制約エラー");
						}
					}
				}
				if(!PolicyControl(PathVArray, i)){
					throw new EbCertPathException("ポリシー制御、制約エラー");
				}
			}
		}
		// After the loop i equals Pathcnt, so this is the signer's end-entity certificate. It
		// fails only if key usage is critical and fields 0 and 1 are both clear; a missing or
		// non-critical key usage passes.
		IKeyUsage KU = PathVArray[i-1].getKeyUsage();
		if(KU != null){
			if( KU.isCritical() && !KU.getField(0) && !KU.getField(1)){
				WLogger.log_write("----wrapperlib.java verifyCert(argCert) 署名者証明書の鍵使用:"+KU.toString());
				WLogger.log_i_write("署名者証明書の鍵使用:"+KU.toString());
				throw new EbCertPathException("署名者証明書の鍵使用:"+KU.toString());
			}
		}

		WLogger.log_write("----wrapperlib.java verifyCert(argCert) 証明書検証処理終了");

		return true;
	}

}
