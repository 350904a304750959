package jp.co.seldevex.bf.jaciclib;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.util.Vector;
import jp.co.seldevex.bf.wrapper.utils.IUtils;
import jp.co.seldevex.bf.wrapper.utils.UtilsFactory;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.IAuthorityKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.ISubjectKeyIdentifier;
import jp.co.seldevex.bf.wrapper.x509.IX509CRL;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;
import jp.co.seldevex.bf.wrapper.x509.utils.IName;

/**
 * Static helpers for certificate paths. They find link certificates, which carry the same DN as
 * subject and issuer but are not self-signed. They group those certificates per DN and check
 * whether a candidate CA certificate issued a given certificate or CRL.
 */
public final class wrapperlib {
	/**
	 * Recursively follows link certificates of the given DN from vSubKeyID
	 * until one whose subject key identifier equals sAuthKeyID is found,
	 * collecting the chain in PathArray.
	 */
	private static boolean getGenerationLink(
		String Dn,
		byte[] vSubKeyID,
		byte[] sAuthKeyID,
		Vector byteVect,
		Vector certVect,
		Vector PathArray)
		throws JCRYPTOException, CertificateException
	{
		IX509Certificate Wkcert;
		IAuthorityKeyIdentifier cASelfauth=null;
		ISubjectKeyIdentifier cASelfsub=null;
		IAuthorityKeyIdentifier chkASelfauth=null;
		ISubjectKeyIdentifier chkASelfsub=null;
		CertificateFactory factory = CertificateFactory.getInstance();
		boolean blSameCert = false;
		boolean bRet = false;
		int cnt;
		
		IUtils utils = UtilsFactory.createUtilsInstance();
		
		// With byteVect null the search walks already parsed certificates in certVect. Otherwise
		// it parses the raw encodings and skips empty ones. cnt is fixed once for this level, so
		// each recursion level re-walks and re-parses the whole list.
		if(byteVect == null){
			cnt = certVect.size();
		}
		else{
			cnt = byteVect.size();
		}
		
		for (int i = 0; i < cnt; i++) {
			if(byteVect == null){
				Wkcert = (IX509Certificate)certVect.elementAt(i);
			}
			else{
				if(((byte[])byteVect.elementAt(i)).length == 0){
					continue;
				}
				Wkcert = factory.generateCertificate((byte[]) byteVect.elementAt(i));
			}

			// A single non-v3 entry aborts the whole search with an exception rather than being
			// skipped.
			if(Wkcert.getVersion() != 3){
				WLogger.log_write(
					"----wrapperlib.java getGenerationLink \u8a3c\u660e\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u9055\u3044\u307e\u3059");
				WLogger.log_i_write("CA\u8a3c\u660e\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u9055\u3044\u307e\u3059");
				throw new CertificateException();
			}
			
			// Only link certificates qualify here: subject and issuer both equal Dn, and the
			// certificate is not self-signed.
			if((!Wkcert.isSelfSigned())
				&&(Wkcert.getSubjectDN().toString().equals(Dn))
				&&(Wkcert.getIssuerDN().toString().equals(Dn))){

				cASelfsub = Wkcert.getSubjectKeyIdentifier();
				cASelfauth = Wkcert.getAuthorityKeyIdentifier();
				
				byte[] wkAuthKey;
				
				// A missing AKI, or a runtime failure while reading it, becomes a
				// CertificateException, so one malformed candidate ends the search for every
				// caller up the recursion.
				try{
					if(cASelfauth == null){
						WLogger.log_write(
							"----wrapperlib.java getGenerationLink \u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
						WLogger.log_i_write("\u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
						throw new CertificateException();
					}
					else{
						wkAuthKey = cASelfauth.getKeyIdentifier();
					}
				}
				catch(RuntimeException e){
					WLogger.log_write(
						"----wrapperlib.java getGenerationLink \u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					WLogger.log_i_write("\u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					throw new CertificateException(e.getMessage());
				}
				
				// A candidate extends the chain only when its AKI equals vSubKeyID, the SKI of the
				// previous link.
				if(utils.compareByteArrays(vSubKeyID, wkAuthKey)){
					// 添付済みの中間CAと同じかＣｈｅｃｋ
					blSameCert = false;
					
					// Skips a candidate already on the path with the same DN pair and either the
					// same SKI or the same AKI. A certificate can therefore appear at most once,
					// which bounds recursion depth by the number of candidates. It also stops link
					// certificates that point at each other from looping.
					for(int jj=0;jj<PathArray.size();jj++){
						IX509Certificate chkCert = (IX509Certificate)PathArray.get(jj);
						byte[] chkAuthKey;
					
						if((Wkcert.getSubjectDN().toString().
							equals(chkCert.getSubjectDN().toString()))
							&&(Wkcert.getIssuerDN().toString().
							equals(chkCert.getIssuerDN().toString()))){
		
							chkASelfsub = chkCert.getSubjectKeyIdentifier();
							chkASelfauth = chkCert.getAuthorityKeyIdentifier();
						
							try{
								// A path entry without an AKI is accepted only when self-signed,
								// and its own SKI then stands in for the issuer key.
								if(chkASelfauth == null){
									if(!chkCert.isSelfSigned()){
										WLogger.log_write(
											"----wrapperlib.java getGenerationLink \u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
										WLogger.log_i_write("\u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
										throw new CertificateException();
									}
									chkAuthKey = chkASelfsub.getKeyIdentifier();
								}
								else{
									chkAuthKey = chkASelfauth.getKeyIdentifier();
								}
							}
							catch(RuntimeException e){
								WLogger.log_write(
									"----wrapperlib.java getGenerationLink \u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
								WLogger.log_i_write("\u53d6\u5f97CA\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
								throw new CertificateException(e.getMessage());
							}
							
							if((!utils.compareByteArrays(chkASelfsub.getKeyIdentifier(),
							cASelfsub.getKeyIdentifier()))&&
							(!utils.compareByteArrays(chkAuthKey, wkAuthKey))){
							}
							else{
								blSameCert = true;
								break;
							}
						}	
					}
		
					if(blSameCert){
						// 既に添付済みなので次の証明書へ
						continue;
					}
					else{
						// End of chain: the candidate's SKI equals the target sAuthKeyID. The
						// candidate is appended as the last element and the recursion unwinds.
						if(utils.compareByteArrays(
						sAuthKeyID, cASelfsub.getKeyIdentifier())){
							// 接続完了
							WLogger.log_write(
								"----wrapperlib.java getGenerationLink LinkConnect Success");
							WLogger.log_write(
								"----wrapperlib.java getGenerationLink LINKCert AKI: " +
								utils.toByteString(sAuthKeyID)  
								+ " \uff08\u767a\u884c\u65e5 " + getYmdhmsString(Wkcert.getNotBeforeCalendar()) +"\uff09");
							PathArray.addElement(Wkcert);
							return true;
						}
						else{
							// まだ足りなので、次の証明書を添付	
							PathArray.addElement(Wkcert);
								
							// 再帰処理(存在しなければ先に進む)
							bRet = getGenerationLink(
								Dn,
								cASelfsub.getKeyIdentifier(),
								sAuthKeyID,
								byteVect,
								certVect,
								PathArray);
							// Success is logged while unwinding, so the deepest link is logged
							// first.
							if(bRet){
								// 接続完了
								WLogger.log_write(
									"----wrapperlib.java getGenerationLink LinkCert SKI: " + 
									utils.toByteString(cASelfsub.getKeyIdentifier()) 
									+ " \uff08\u767a\u884c\u65e5 " + getYmdhmsString(Wkcert.getNotBeforeCalendar()) +"\uff09");
								return true;
							}
							else{
								// Backtrack. Removing the element restores PathArray, so a false
								// return leaves it exactly as it was on entry.
								PathArray.removeElement(Wkcert);
								continue;
							}
						}
					}
				}
			}
		}
		// No candidate led to sAuthKeyID; PathArray is unchanged.
		return false;
	}
	
	/**
	 * Collects every certificate in CaVect whose subject and issuer both equal Dn and appends them
	 * as one Vector to linkCertVect. An empty entry is skipped, and a non-v3 entry throws before
	 * anything is appended.
	 */
	private static void cacheLinkCerts(
			Vector CaVect,
			String Dn,
			Vector dnVect,
			Vector linkCertVect,
			boolean blSelf)
	throws ASN1Exception, CoderException, CertificateException
	{
		IX509Certificate Wkcert;
		CertificateFactory factory = CertificateFactory.getInstance();

		Vector linkCerts = new Vector();
		
		WLogger.log_write(
			"----wrapperlib.java cacheLinkCerts \u30ea\u30f3\u30af\u8a3c\u660e\u66f8\u30ea\u30b9\u30c8\u306e\u53d6\u5f97");

		for (int i = 0; i < CaVect.size(); i++) {
			if(((byte[]) CaVect.elementAt(i)).length == 0){
				continue;
			}
			Wkcert = factory.generateCertificate((byte[]) CaVect.elementAt(i));
			if(Wkcert.getVersion() != 3){
				WLogger.log_write(
					"----wrapperlib.java cacheLinkCerts \u8a3c\u660e\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u9055\u3044\u307e\u3059");
				WLogger.log_i_write("CA\u8a3c\u660e\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u9055\u3044\u307e\u3059");
				throw new CertificateException();
			}
			// 指定DNでかつ特殊証明書のケースのみ取得
			if((Wkcert.getSubjectDN().toString().equals(Dn))
				&&(Wkcert.getIssuerDN().toString().equals(Dn))){
				// Because && binds tighter than ||, this reads as blSelf || !isSelfSigned(). With
				// blSelf true, self-signed certificates of the DN are kept too.
				if ((blSelf) || 
					(!blSelf) && (!Wkcert.isSelfSigned())) {
					linkCerts.addElement(Wkcert);
				}
			}
		}
		
		WLogger.log_write(
				"----wrapperlib.java cacheLinkCerts \u53d6\u5f97\u6570\uff1a" + linkCerts.size());

		// Nothing is appended when nothing matched. If dnVect is passed on every call, dnVect and
		// linkCertVect grow together, and index i of one belongs to index i of the other.
		if(linkCerts.size() != 0){
			if(dnVect != null){
				dnVect.addElement(Dn);
			}
			// 取得証明書リストを格納するベクターに追加（とりあえず全部格納）
			linkCertVect.addElement(linkCerts);
		}
	}
	
	/**
	 * Returns true when Ccert is the issuer of Ucert, judged by DN and key identifier. It throws
	 * when Ccert has no SKI, or when Ucert has no AKI and is not self-signed.
	 */
	private static boolean selectCa(
		IX509Certificate Ucert,
		IX509Certificate Ccert,
		Vector Vect)
		throws JCRYPTOException, CertificateException {
		IX509Certificate CACert = null;
		IGeneralNames Gn;
		IName[] Dname;

		CertificateFactory factory = CertificateFactory.getInstance();
		BigInteger Bint1;
		BigInteger Bint2;
		
		IUtils utils = UtilsFactory.createUtilsInstance();
		boolean caFlag = false;
		
		WLogger.log_write(
			"----wrapperlib.java selectCa() \u958b\u59cb");

		ISubjectKeyIdentifier Csub = Ccert.getSubjectKeyIdentifier();
		if(Csub==null){
			WLogger.log_write(
				"----wrapperlib.java selectCa() \u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			throw new CertificateException();
		}
		IAuthorityKeyIdentifier Uauth = Ucert.getAuthorityKeyIdentifier();
		byte[] caAuthKeyid;
		try{
			// A self-signed certificate is its own issuer, so its SKI is used as the issuer key
			// id.
			if(Uauth == null){
				if(!Ucert.isSelfSigned()){
					WLogger.log_write(
						"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					WLogger.log_i_write("\u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
					throw new CertificateException();
				}
				else{
					ISubjectKeyIdentifier Usub = Ucert.getSubjectKeyIdentifier();
					caAuthKeyid = Usub.getKeyIdentifier();
				}
			}
			else{
				caAuthKeyid = Uauth.getKeyIdentifier();
			}
		}
		catch(RuntimeException e){
			WLogger.log_write(
				"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
			WLogger.log_i_write("\u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
			throw new CertificateException(e.getMessage());
		}

		WLogger.log_write(
			"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u767a\u884c\u8005\u540d: " +
			Ucert.getIssuerDN().toString());
		WLogger.log_write(
			"----wrapperlib.java selectCa() \u767a\u884c\u8005\u306e\u4e3b\u4f53\u8005\u540d  : " +
			Ccert.getSubjectDN().toString());
		WLogger.log_write(
			"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50: " +
			utils.toByteString(caAuthKeyid));
		WLogger.log_write(
			"----wrapperlib.java selectCa() \u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50: " +
			utils.toByteString(Csub.getKeyIdentifier()));
		
		// Both the issuer DN, compared as objects, and the key id must match. Either mismatch
		// returns false without an exception.
		if ((Ucert.getIssuerDN().equals(Ccert.getSubjectDN())) &&
			utils.compareByteArrays(caAuthKeyid, 
					Csub.getKeyIdentifier())) {
			// When the AKI names an issuer, only its first directory name is compared, as a string
			// against Ccert's subject DN.
			if(Uauth != null){
				Gn = Uauth.getCertIssuer();
				if(Gn != null){
					Dname = Gn.getDirectoryNames();
					WLogger.log_write(
						"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50(\u767a\u884c\u8005\u540d): "
							+ Dname[0].getName());
		
					if(!Dname[0].getName().equals(
						Ccert.getSubjectDN().toString())){
						return(false);
					}
				}
			}
		
			// The serial numbers are only logged here; they are never compared.
			if((Uauth != null)&&(Uauth.getAuthorityCertSN() != null)){
				Bint2 = Uauth.getAuthorityCertSN();
				WLogger.log_write(
					"----wrapperlib.java selectCa() \u88ab\u767a\u884c\u8005\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50(\u30b7\u30ea\u30a2\u30ebNO): "+
					utils.toByteString(Bint2.toByteArray()));
		
				Bint1 = Ccert.getSerialNumber();
				WLogger.log_write(
					"----wrapperlib.java selectCa() \u767a\u884c\u8005\u306e\u30b7\u30ea\u30a2\u30ebNO  : " +
					utils.toByteString(Bint1.toByteArray()));
			}
				
			// If any entry of Vect is a v3 self-signed certificate, Ccert must itself be
			// self-signed to be accepted. The loop keeps going after a match, so one such entry
			// anywhere is enough.
			if(Vect != null){
				// CA証明書の中に自己署名証明書があるかどうかチェック
				for (int i = 0; i < Vect.size(); i++) {
					CACert = 
						factory.
						generateCertificate((byte[]) Vect.elementAt(i));
					if((CACert.getVersion() == 3) && CACert.isSelfSigned()) {
						caFlag = true;
					}
				}
			
				if(caFlag){
					if (!Ccert.isSelfSigned()) {
						WLogger.log_write(
							"----wrapperlib.java selectCa() NG");
						return(false);
					}
				}
			}
			
			WLogger.log_write(
				"----wrapperlib.java selectCa() OK");
			return(true);
		}
		else {
			return(false);
		}
	}
	
	/**
	 * CRL variant. It differs from the certificate version in that the CRL must carry an AKI, with
	 * no self-signed fallback.
	 */
	private static boolean selectCa(
		IX509CRL crl,
		IX509Certificate Ccert,
		Vector Vect)
		throws JCRYPTOException, CertificateException {
		IX509Certificate CACert = null;
		IGeneralNames Gn;
		IName[] Dname;

		CertificateFactory.getInstance();
		BigInteger Bint1;
		BigInteger Bint2;
		
		IUtils utils = UtilsFactory.createUtilsInstance();
		boolean caFlag = false;
		
		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL \u958b\u59cb");

		ISubjectKeyIdentifier Csub = Ccert.getSubjectKeyIdentifier();
		if(Csub==null){
			WLogger.log_write(
				"----wrapperlib.java selectCa() CRL \u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			WLogger.log_i_write("\u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
			throw new CertificateException();
		}
		IAuthorityKeyIdentifier Uauth = crl.getAuthorityKeyIdentifier();
		byte[] caAuthKeyid;
		try{
			if(Uauth == null){
				WLogger.log_write(
					"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
				WLogger.log_i_write("CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
				throw new CertificateException();
			}
			else{
				caAuthKeyid = Uauth.getKeyIdentifier();
			}
		}
		catch(RuntimeException e){
			WLogger.log_write(
				"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
			WLogger.log_i_write("CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50\u304c\u4e0d\u6b63\u3067\u3059");
			throw new CertificateException(e.getMessage());
		}

		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL CRL\u306e\u767a\u884c\u8005\u540d: " +
			crl.getIssuerDN().toString());
		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL \u767a\u884c\u8005\u306e\u4e3b\u4f53\u8005\u540d: " +
			Ccert.getSubjectDN().toString());
		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50: " +
			utils.toByteString(caAuthKeyid));
		WLogger.log_write(
			"----wrapperlib.java selectCa() CRL \u767a\u884c\u8005\u306e\u6240\u6709\u8005\u9375\u8b58\u5225\u5b50: " +
			utils.toByteString(Csub.getKeyIdentifier()));
		
		if ((crl.getIssuerDN().equals(Ccert.getSubjectDN())) &&
			utils.compareByteArrays(caAuthKeyid, 
					Csub.getKeyIdentifier())) {
			// Uauth is non-null here, since a missing AKI already threw above.
			Gn = Uauth.getCertIssuer();
			if(Gn != null){
				Dname = Gn.getDirectoryNames();
				WLogger.log_write(
					"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50(\u767a\u884c\u8005\u540d): "
						+ Dname[0].getName());
	
				if(!Dname[0].getName().equals(
					Ccert.getSubjectDN().toString())){
					return(false);
				}
			}
		
			// As in the certificate variant, the serial numbers are logged but not compared.
			if(Uauth.getAuthorityCertSN() != null){
				Bint2 = Uauth.getAuthorityCertSN();
				WLogger.log_write(
					"----wrapperlib.java selectCa() CRL CRL\u306e\u6a5f\u95a2\u9375\u8b58\u5225\u5b50(\u30b7\u30ea\u30a2\u30ebNO): " +
					utils.toByteString(Bint2.toByteArray()));
		
				Bint1 = Ccert.getSerialNumber();
				WLogger.log_write(
					"----wrapperlib.java selectCa() CRL \u767a\u884c\u8005\u306e\u30b7\u30ea\u30a2\u30ebNO  : " +
					utils.toByteString(Bint1.toByteArray()));
			}
				
			WLogger.log_write(
				"----wrapperlib.java selectCa() CRL OK");
			return(true);
		}
		else {
			return(false);
		}
	}
}
