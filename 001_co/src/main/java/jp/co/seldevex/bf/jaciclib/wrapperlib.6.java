package jp.co.seldevex.bf.jaciclib;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Vector;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import jp.co.seldevex.bf.wrapper.directory.ILDAPDirectory;
import jp.co.seldevex.bf.wrapper.utils.IUtils;
import jp.co.seldevex.bf.wrapper.utils.UtilsFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.IAuthorityKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.ISubjectKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.IX509CrossCertificatePair;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;

public final class wrapperlib {

	/**
	 * Set once any search level reaches the trust anchor. It is static, so it carries across calls
	 * and recursion levels, and this method does not clear it.
	 */
	private static boolean FlagTrust = false;
	private static Vector cacheLinkCert_Dn = new Vector();
	private static Vector cacheLinkCert_LinkCert = new Vector();
	private static Vector STrustLinkCerts = new Vector();

	private static String sTrustSubDN;
	private static byte[] sTrustSubKeyID;

	/**
	 * Searches the crossCertificatePair entries under Icert's subject DN for a chain to the trust
	 * anchor, filling PathArray from its current end. Returns false when a path is found (and sets
	 * FlagTrust) and true when none is. A missing DN or attribute also returns true.
	 */
	private static boolean makePath(ILDAPDirectory directory,IX509Certificate Icert,Vector PathArray)
		throws ASN1Exception,JCRYPTOException,CoderException,NamingException,CertificateException,CRLException
	{
		WLogger.log_write("----wrapperlib.java makePath() \u958b\u59cb");
		boolean rtn = true;
		IX509CrossCertificatePair CrossPair;
		Vector linkVect;
		Vector CrossVect;
		Vector wkList = new Vector();
		boolean dupFlg;

		Vector WrkLinkPath = new Vector();

		ISubjectKeyIdentifier Isub;

		boolean valid_rtn = false;

		IAuthorityKeyIdentifier cASelfauth = null;		//自己署名
		IAuthorityKeyIdentifier cACrossAuth;
		ISubjectKeyIdentifier cACrossSub;

		// wkList, LinkFlagList and subLinkCerts are parallel lists. Each accepted candidate
		// appends one entry to all three, so index ii selects the same candidate in each.
		Vector LinkFlagList = new Vector();
		boolean bRet;
		Vector WrkSubLinkPath;

		Vector subLinkCerts = new Vector();
		Vector WrkSubLinkPath1;
		Vector WrkSubLinkPath2;

		CertificateFactory factory = CertificateFactory.getInstance();

		IUtils utils = UtilsFactory.createUtilsInstance();

		//相互認証元のcACertificates属性から取得
		String cACertName = "cACertificate";
		try {
			WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u5143\u306e\u4e3b\u4f53\u8005DN\u3067\u3001CA\u8a3c\u660e\u66f8\u3092\u53d6\u5f97\u3057\u3001\u5bfe\u8c61\u9375\u304c\u66f4\u65b0\u4e2d\u304b\u5224\u65ad\u3059\u308b");
			linkVect = LdapConnect(directory,Icert.getSubjectDN().toString(),cACertName);
		} catch (NameNotFoundException mue) {
			WLogger.log_write("----wrapperlib.java makePath() \u6307\u5b9a\u306eDN[cACertificate, "+Icert.getSubjectDN().toString()+"]\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u6307\u5b9a\u306eDN[cACertificate, "+Icert.getSubjectDN().toString()+"]\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			return rtn;
		}
		if (linkVect == null){
			WLogger.log_write("----wrapperlib.java makePath() CA\u8a3c\u660e\u66f8\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("CA\u8a3c\u660e\u66f8\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			return rtn;
		}

		//認証元の所有者鍵識別子確認
		Isub = Icert.getSubjectKeyIdentifier();
		if (Isub == null) {
			WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u5143\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u76f8\u4e92\u8a8d\u8a3c\u5143\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			throw new CertificateException();
		}

		//認証元の更新に関しCA証明書をキャッシュに追加
		cacheLinkCerts(linkVect,Icert.getSubjectDN().toString(),cacheLinkCert_Dn,cacheLinkCert_LinkCert,true);
		String crossCertName = "crossCertificatePair";

		//相互認証証明書から検索
		try {
			WLogger.log_write("----wrapperlib.java makePath() \u4e3b\u4f53\u8005DN:["+Icert.getSubjectDN().toString() + "]\u3067\u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u3092\u691c\u7d22");
			CrossVect = LdapConnect(directory,Icert.getSubjectDN().toString(),crossCertName);
		} catch (NameNotFoundException mue) {
			WLogger.log_write("----wrapperlib.java makePath() \u6307\u5b9a\u306eDN[crossCertificatePair, "+Icert.getSubjectDN().toString()+"]\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u6307\u5b9a\u306eDN[crossCertificatePair, "+Icert.getSubjectDN().toString()+"]\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			return rtn;
		}
		if (CrossVect == null) {
			WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			return rtn;
		}
		WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u5c5e\u6027\u4ef6\u6570\uff1a "+ CrossVect.size());
		for ( int i =0; i<CrossVect.size(); i++) {
			IX509Certificate chkCross1;
			IX509Certificate chkCross2;

			byte[] Barray = (byte[])CrossVect.elementAt(i);
			// Empty attribute values are skipped rather than decoded.
			if (Barray.length == 0) {
				continue;
			}
			CrossPair = factory.generateCrossCertificatePair(Barray);

			chkCross1 = null;
			cACrossAuth = null;
			cACrossSub = null;
			try {
				chkCross1 = getCrossFRCert(CrossPair,0);
				cACrossSub = chkCross1.getSubjectKeyIdentifier();
				cACrossAuth = chkCross1.getAuthorityKeyIdentifier();
				WLogger.log_write("----wrapperlib.java makePath() crossCertificatePair\u5c5e\u6027["+ i +"] \u767a\u884c\u8005[0]" +chkCross1.getIssuerDN().toString()+"\u4e3b\u4f53\u8005[0]"+chkCross1.getSubjectDN().toString()+"SKI:"+utils.toByteString(cACrossSub.getKeyIdentifier())+" AKI:"+utils.toByteString(cACrossAuth.getKeyIdentifier()));

				chkCross2 = getCrossFRCert(CrossPair,1);
				cACrossSub = chkCross2.getSubjectKeyIdentifier();
				cACrossAuth = chkCross2.getAuthorityKeyIdentifier();
				WLogger.log_write("----wrapperlib.java makePath() crossCertificatePair\u5c5e\u6027["+ i +"] \u767a\u884c\u8005[1]" +chkCross2.getIssuerDN().toString()+"\u4e3b\u4f53\u8005[1]"+chkCross2.getSubjectDN().toString()+"SKI:"+utils.toByteString(cACrossSub.getKeyIdentifier())+" AKI:"+utils.toByteString(cACrossAuth.getKeyIdentifier()));

			} catch (JCRYPTOException ce){
				// Reported as CertificateException so callers handle one checked type for a bad
				// pair.
				throw new CertificateException(ce.getMessage());
			}

			//最優先：発行者がCA証明書
			if (checkCaDn(chkCross1,Icert)) {
				WLogger.log_write("----wrapperlib.java makePath() \u691c\u7d22\u5bfe\u8c61\u8a2d\u5b9a(\u767a\u884c\u8005[0])");
				wkList.addElement(chkCross1);
				LinkFlagList.addElement(new Boolean(false));
				subLinkCerts.addElement(new Vector());
				continue;
			}

			if (checkCaDn(chkCross2,Icert)) {
				WLogger.log_write("----wrapperlib.java makePath() \u691c\u7d22\u5bfe\u8c61\u8a2d\u5b9a(\u767a\u884c\u8005[1])");
				wkList.addElement(chkCross2);
				LinkFlagList.addElement(new Boolean(false));
				subLinkCerts.addElement(new Vector());
				continue;
			}

			//次優先：発行者がLink証明書
			bRet = false;
			WrkSubLinkPath1=new Vector();
			WLogger.log_write("----wrapperlib.java makePath() Link\u8a3c\u660e\u66f8\u306e\u691c\u7d22(\u767a\u884c\u8005[0])");
			bRet = chkLinkConnect(chkCross1,Icert,Isub,linkVect,WrkSubLinkPath1);
			if(bRet){
				WLogger.log_write("----wrapperlib.java makePath() \u691c\u7d22\u5bfe\u8c61\u8a2d\u5b9a (\u767a\u884c\u8005[0] Link\u8a3c\u660e\u66f8\u6709\u308a)");
				wkList.addElement(chkCross1);
				LinkFlagList.addElement(new Boolean(true));
				subLinkCerts.addElement(WrkSubLinkPath1);
				continue;
			}

			WLogger.log_write("----wrapperlib.java makePath() Link\u8a3c\u660e\u66f8\u306e\u691c\u7d22(\u767a\u884c\u8005[1])");
			WrkSubLinkPath2=new Vector();
			bRet = chkLinkConnect(chkCross2,Icert,Isub,linkVect,WrkSubLinkPath2);
			if(bRet){
				WLogger.log_write("----wrapperlib.java makePath() \u691c\u7d22\u5bfe\u8c61\u8a2d\u5b9a (\u767a\u884c\u8005[1] Link\u8a3c\u660e\u66f8\u6709\u308a)");
				wkList.addElement(chkCross2);
				LinkFlagList.addElement(new Boolean(true));
				subLinkCerts.addElement(WrkSubLinkPath2);
				continue;
			}
		}

		if (wkList == null) {
			return rtn;
		}

		// pathCnt is the slot this level owns in PathArray. If that slot does not exist yet it is
		// inserted; otherwise a certificate placed there by an earlier candidate is overwritten.
		int pathCnt = PathArray.size();

		int cnt = wkList.size();
		//対象にSKIが有るか、鍵ＩＤが、トラストアンカと同じか
		//無い場合、再帰検索を行う
		for ( int ii =0; ii<cnt;++ii) {
			IX509Certificate wkCert = (IX509Certificate)wkList.get(ii);

			//所有者鍵識別子
			ISubjectKeyIdentifier subKey = wkCert.getSubjectKeyIdentifier();
			if (subKey == null) {
				WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
				WLogger.log_i_write("\u76f8\u4e92\u8a8d\u8a3c\u8a3c\u660e\u66f8\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
				throw new CertificateException();
			}
			//機関鍵識別子
			IAuthorityKeyIdentifier authKey = wkCert.getAuthorityKeyIdentifier();
			// A missing authority key identifier is accepted only on a self-signed certificate;
			// otherwise the certificate is rejected.
			if (authKey == null) {
				if (!wkCert.isSelfSigned()) {
					WLogger.log_write("----wrapperlib.java makePath() \u76f8\u4e92\u8a8d\u8a3c\u5148CA\u8a3c\u660e\u66f8\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					WLogger.log_i_write("\u76f8\u4e92\u8a8d\u8a3c\u5148CA\u8a3c\u660e\u66f8\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					throw new CertificateException();
				}
				byte[] bArray = subKey.getKeyIdentifier();
			} else {
				byte[] bArray = authKey.getKeyIdentifier();
			}

			// Direct hit: both the subject DN and the subject key identifier equal the trust
			// anchor values.
			if (wkCert.getSubjectDN().toString().equals(sTrustSubDN) && utils.compareByteArrays(subKey.getKeyIdentifier() ,sTrustSubKeyID)) {
				WLogger.log_write("----wrapperlib.java makePath() \u76f4\u63a5\u63a5\u7d9a\u6210\u529f "+"\u767a\u884c\u8005"+wkCert.getIssuerDN().toString()+"\u4e3b\u4f53\u8005"+wkCert.getSubjectDN().toString());
				if (PathArray.size() == pathCnt) {
					PathArray.insertElementAt(wkCert,pathCnt);
				} else {
					PathArray.setElementAt(wkCert,pathCnt);
				}

				//Link証明書経由の場合、リンク証明書をパスに挿入する
				if(((Boolean)LinkFlagList.get(ii)).booleanValue()){
					WrkSubLinkPath=(Vector)subLinkCerts.get(ii);
					WLogger.log_write("----wrapperlib.java makePath() \u30ea\u30f3\u30af\u60c5\u5831\u8a2d\u5b9a \u30ea\u30f3\u30af\u6570:"+WrkSubLinkPath.size());
					for(int jj=0;jj<WrkSubLinkPath.size();++jj){
						PathArray.insertElementAt(WrkSubLinkPath.get(jj),pathCnt);
						++pathCnt;
					}

				}
				FlagTrust = true;
				return !rtn;
			}

			//Link有り直接していない場合、Link有りの検索
			WrkLinkPath.clear();
			WLogger.log_write("----wrapperlib.java makePath() Link\u6709\u308a\u691c\u7d22\u3092\u884c\u3044\u307e\u3059(\u30c8\u30e9\u30b9\u30c8:"+ Integer.toString(ii) +")");
			try {
				bRet = getGenerationLink(wkCert.getSubjectDN().toString(),subKey.getKeyIdentifier(),sTrustSubKeyID,null,STrustLinkCerts,WrkLinkPath);
				//最初の証明書が、最終まで辿り着いた場合
				if (bRet) {
					WLogger.log_write("----wrapperlib.java makePath() \u30ea\u30f3\u30af\u6709\u63a5\u7d9a\u6210\u529f "+"\u767a\u884c\u8005"+wkCert.getIssuerDN().toString()+"\u4e3b\u4f53\u8005"+wkCert.getSubjectDN().toString());
					if (PathArray.size() == pathCnt) {
						PathArray.insertElementAt(wkCert,pathCnt);
					} else {
						PathArray.setElementAt(wkCert,pathCnt);
					}

					// Generation-link certificates are appended after wkCert, while the sub-link
					// certificates below go before it.
					for (int jj = 0;jj<WrkLinkPath.size();jj++) {
						PathArray.addElement(WrkLinkPath.get(jj));
					}

					//Link証明書経由の場合、リンク証明書をパスに挿入する
					if(((Boolean)LinkFlagList.get(ii)).booleanValue()){
						WrkSubLinkPath=(Vector)subLinkCerts.get(ii);
						WLogger.log_write("----wrapperlib.java makePath() \u30ea\u30f3\u30af\u60c5\u5831\u8a2d\u5b9a \u30ea\u30f3\u30af\u6570:"+WrkSubLinkPath.size());
						for(int jj=0;jj<WrkSubLinkPath.size();++jj){
								PathArray.insertElementAt(WrkSubLinkPath.get(jj),pathCnt);
								++pathCnt;
						}

					}
					FlagTrust = true;
					return !rtn;
				}
				WLogger.log_write("----wrapperlib.java makePath Link\u6709\u308a\u691c\u7d22\u7d42\u4e86");
			} catch (RuntimeException wge) {
				WLogger.log_write("----wrapperlib.java makePath() Link\u6709\u308a\u691c\u7d22\u3067\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f");
				throw new CertificateException(wge.getMessage());
			}
		}

		//ディレクトリに繋がらなかった場合再帰
		for ( int ii =0; ii<cnt;++ii) {
			IX509Certificate wkCert  = (IX509Certificate)wkList.get(ii);

			dupFlg = false;
			// A candidate already on the path with the same subject and issuer DN is skipped,
			// because recursing into it would loop between cross-certified CAs.
			for (int jj = 0;jj<PathArray.size();++jj) {
				IX509Certificate chkCert = (IX509Certificate)PathArray.elementAt(jj);
				if (wkCert.getSubjectDN().toString().equals(chkCert.getSubjectDN().toString()) && wkCert.getIssuerDN().toString().equals(chkCert.getIssuerDN().toString()) ) {
					dupFlg = true;
					break;
				}
			}
			if (dupFlg) {
				valid_rtn = true;
				continue;
			}
			valid_rtn = false;

			if (PathArray.size() == pathCnt) {
				PathArray.insertElementAt(wkCert,pathCnt);
			} else {
				PathArray.setElementAt(wkCert,pathCnt);
			}

			WLogger.log_write("----wrapperlib.java makePath() \u518d\u5e30\u691c\u7d22\u3092\u884c\u3044\u307e\u3059("+ Integer.toString(ii) +")" +" \u767a\u884c\u8005"+wkCert.getIssuerDN().toString()+"\u4e3b\u4f53\u8005"+wkCert.getSubjectDN().toString());
			// The recursive call fills the slots after pathCnt. True means that branch reached no
			// anchor, so the next candidate reuses this slot; false ends the loop.
			rtn = makePath(directory,wkCert,PathArray);
			WLogger.log_write("----wrapperlib.java makePath() \u518d\u5e30\u691c\u7d22\u7d42\u4e86("+ Integer.toString(ii) +"):"+rtn);

			if (rtn) {
				continue;
			}

			//Link証明書経由の場合、リンク証明書をパスに挿入する
			if(((Boolean)LinkFlagList.get(ii)).booleanValue()){
				WrkSubLinkPath=(Vector)subLinkCerts.get(ii);
				WLogger.log_write("----wrapperlib.java makePath() \u30ea\u30f3\u30af\u60c5\u5831\u8a2d\u5b9a(\u518d\u5e30\u76f4\u5f8c) \u30ea\u30f3\u30af\u6570:"+WrkSubLinkPath.size());
				for(int jj=0;jj<WrkSubLinkPath.size();++jj){
						PathArray.insertElementAt(WrkSubLinkPath.get(jj),pathCnt);
						++pathCnt;
				}

			}
			break;
		}
		// If no anchor was reached and the last candidate was not a duplicate, the slot this level
		// filled is removed. With no candidates nothing was placed, so nothing is removed.
		if (!FlagTrust && !valid_rtn) {
			WLogger.log_write("----wrapperlib.java makePath() \u691c\u8a3c\u30d1\u30b9\u30af\u30ea\u30a2("+ Integer.toString(cnt) +")");
			// 証明書パス削除
			if (cnt != 0) {
				PathArray.removeElementAt(pathCnt);
			}
		}
		return rtn;
	}
}
