package jp.co.seldevex.bf.jaciclib;
import com.baltimore.jcrypto.asn1.ASN1ContextSpecific;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Sequence;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.coders.DERCoder;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509CRL;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Extensions;
import com.baltimore.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.baltimore.jpkiplus.x509.extensions.SubjectKeyIdentifier;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Vector;

import jp.co.valbetix.talberel.wrapper;

/**
 * libクラス<br>
 *
 */
public class wrapperlib {

    /** 世代管理用リンク証明書のＤｎ<br> */
    private static Vector cacheLinkCert_Dn = new Vector();

    /** 世代管理用リンク証明書（Ｄｎごとの一覧）<br> */
    private static Vector cacheLinkCert_LinkCert = new Vector();


	/**
	 * CRLを発行したCA証明書を取得します<br>
	 * @param targetCrl 失効リスト
	 * @param cacaCertCandidate CA証明書候補
	 * @return CA証明書
	 * @throws ASN1Exception ASN.1ライブラリにて例外が発生した場合
	 * @throws CoderException コーダーライブラリにて例外が発生した場合
	 * @throws CertificateException 証明書処理にて異常が発生した場合
	 * @throws CRLException 証明書失効リスト処理にて異常が発生した場合
	 */
	private static JCRYPTO_X509Certificate getCrlIssuerCert(JCRYPTO_X509CRL targetCrl, JCRYPTO_X509Certificate cacaCertCandidate)
			throws	ASN1Exception,
					CoderException,
					CertificateException,
					CRLException{
		AuthorityKeyIdentifier authorityKid = null;
		SubjectKeyIdentifier subjectKid = null;
		JCRYPTO_X509Certificate issuerCert = null;
		Vector tmpLinkCert = null;
		int index = -1;

		String issuerDn = targetCrl.getIssuerDN().toString();

		//****************************************
		//	世代管理用を検索
		//****************************************
		for ( int i = 0; i < wrapperlib.cacheLinkCert_Dn.size(); i++ ) {
			// cacheLinkCert_Dn and cacheLinkCert_LinkCert are parallel lists: the Vector of link
			// certificates for the DN at index i sits at index i of cacheLinkCert_LinkCert. The
			// first equal DN string wins, so the comparison depends on getIssuerDN().toString()
			// producing the same text that was cached.
			if ( issuerDn.equals( (String)wrapperlib.cacheLinkCert_Dn.get(i) ) ) {
				index = i;
				break;
			}
		}

		// An index of -1 means the CRL issuer DN is not cached, so the candidate is returned
		// unchecked.
		if ( index != -1 ) {
			//****************************************
			//	CRL発行者のＤｎが世代管理用に見つかったので、
			//	その中の自己署名証明書のうち、CRL上の機関鍵識別子と
			//	所有者鍵識別子が一致するものを探す
			//****************************************
			tmpLinkCert = (Vector)wrapperlib.cacheLinkCert_LinkCert.get(index);

			for ( int i = 0; i < tmpLinkCert.size(); i++ ) {
				// Every element of the cached list must be a JCRYPTO_X509Certificate, or this cast
				// fails.
				issuerCert = (JCRYPTO_X509Certificate)tmpLinkCert.elementAt(i);

				//	自己署名でない証明書は無視
				if ( !issuerCert.isSelfSigned() ) {
					continue;
				}

				//	CRLの機関鍵識別子を取得。
				JCRYPTO_X509Extensions crlExt = targetCrl.getCRLExtensions();
				// The CRL extension checks run only once a self-signed entry is reached. A CRL
				// without extensions or without an authority key identifier still returns the
				// candidate when the cached list is empty or holds no self-signed certificate.
				if ( crlExt == null ) {
					//	CRLの拡張データが存在しない場合は例外とします。
					wrapper.log_write( "----wrapperlib.java getCrlIssuerCert() " +
										"失効リストの拡張データが存在しません" );
					wrapper.log_i_write( "失効リストの拡張データが存在しません" );
					throw new java.security.cert.CRLException();
				}
				authorityKid = (AuthorityKeyIdentifier)crlExt.getExtension( OIDs.authorityKeyIdentifier );
				if ( authorityKid == null ) {
					//	CRLの機関鍵識別子がない場合は例外とします。
					wrapper.log_write( "----wrapperlib.java getCrlIssuerCert() " +
										"失効リストの機関鍵識別子が存在しません" );
					wrapper.log_i_write( "失効リストの機関鍵識別子が存在しません" );
					throw new java.security.cert.CRLException();
				}

				//	CAの鍵識別子を取得。
				subjectKid = issuerCert.getSubjectKeyIdentifier();
				// A self-signed entry lacking a subject key identifier aborts the whole search
				// with an exception instead of being skipped, even if a later entry would match.
				if ( subjectKid == null ) {
					//	CAの所有者鍵識別子がない場合は例外とします。
					wrapper.log_write( "----wrapperlib.java getCrlIssuerCert() " +
										"CA自己署名証明書又はリンク証明書の所有者鍵識別子が存在しません" );
					wrapper.log_i_write( "CA自己署名証明書又はリンク証明書の所有者鍵識別子が存在しません" );
					throw new java.security.cert.CertificateException();
				}


				//	上２つを比較
				if( Utils.cmpByteArrays( authorityKid.getKeyIdentifier(), subjectKid.getKeyIdentifier() ) ){
					//	比較した結果、同一だったので、CA証明書取得に成功とします。
					return issuerCert;
				}
			}

		}

		//****************************************
		//	世代管理用から見つからなかった為、
		//	引数にあるCA証明書候補を返す
		//****************************************

		return cacaCertCandidate;
	}

	/**
	 * 引数に与えられた ASN1Sequence の指定位置にある
	 * ASN1ContextSpecific の先頭要素から相互認証証明書を取得します。<br>
	 *
	 * @param asn1 ASN1Sequence
	 * @param position 取得対象位置
	 * @return 相互認証証明書
	 * @throws ASN1Exception ASN.1ライブラリにて例外が発生した場合
	 * @throws CoderException コーダーライブラリにて例外が発生した場合
	 * @throws CertificateException 証明書処理にて異常が発生した場合
	 * @throws CRLException 証明書失効リスト処理にて異常が発生した場合
	 */
	private static JCRYPTO_X509Certificate getCrossFRCert( ASN1Sequence asn1, int position )
			throws	ASN1Exception,
					CoderException,
					CertificateException,
					CRLException{
		JCRYPTO_X509Certificate xCert = null;
		byte[]	buf = null;

		//	Context Specificを取得
		ASN1ContextSpecific contextSpecific = (ASN1ContextSpecific)asn1.getComponent( position );

		//	先頭要素をエンコード
		buf = DERCoder.encode( contextSpecific.getComponent( 0 ) );
		//	証明書の構造に変換
		try {
			// buf is the DER re-encoding of the first element inside the context-specific tag, so
			// the certificate is parsed without its outer tag.
			xCert = new JCRYPTO_X509Certificate( buf );
		} catch ( JCRYPTOException e ) {
			wrapper.log_write( "----wrapperlib.java getCrossFRCert() " +
								e.getMessage() );
			wrapper.log_i_write( "相互認証証明書が不正です" );
			throw new java.security.cert.CertificateException();
		}

		//	取得した、証明書のバージョンをチェック
		if ( xCert.getVersion() != 3 ) {	//	バージョンだけを見る(1や2である場合はエラーとする)
			// Versions 1 and 2 are rejected because only a version 3 certificate can carry the key
			// identifier extensions used for chaining.
			wrapper.log_write( "----wrapperlib.java getCrossFRCert() " +
								"証明書バージョンが違います" );
			wrapper.log_i_write( "相互認証証明書バージョンが違います" );
			throw new java.security.cert.CertificateException();
		}

		return xCert;
	}


	/**
	 * CAが選択され、かつＤｎが異なるか否かを調べる<br>
	 * @param subjectCert CA証明書
	 * @param issuerCert  CA証明書発行者証明書
	 * @return true: CAが選択され、CA証明書の所有者Ｄｎと発行者証明書の発行者Ｄｎが異なる場合<br>
	 * @throws JCRYPTOException コーダーライブラリにて例外が発生した場合
	 * @throws CertificateException 証明書処理にて異常が発生した場合
	 */
	private static boolean checkCaDn(JCRYPTO_X509Certificate subjectCert, JCRYPTO_X509Certificate issuerCert)
            throws CertificateException, JCRYPTOException {
        if (wrapperlib.selectCa(subjectCert, issuerCert, null)) {
            // This compares the subject DN of subjectCert with the issuer DN of issuerCert. When
            // selectCa returns false, the result is false regardless of the DNs.
            return !subjectCert.getSubjectDN().equals(issuerCert.getIssuerDN());
        }
        return false;
    }


	/**
	 * リンク証明書の機関鍵識別子と、発行者のＤｎおよび鍵識別子から
	 * 世代管理用リンク証明書を取得する<br>
	 *
	 * @param subjectCert 処理対象の証明書
	 * @param issuerCert  発行者証明書
	 * @param in_cakid    発行者の鍵識別子
	 * @param in5_57      getGenerationLink に渡す一覧
	 * @param linkcert    取得したリンク証明書の格納先
	 * @return true: リンク証明書が存在する場合
	 * @throws ASN1Exception        ASN.1ライブラリにて異常が発生した場合
	 * @throws CoderException       コーダーライブラリにて異常が発生した場合
	 * @throws CertificateException 証明書エラー
	 * @throws CRLException       CRLエラー
	 * @throws JCRYPTOException	   コーダーライブラリにて異常が発生した場合
	 * @throws CertificateException 証明書エラー
	 */
	private static boolean chkLinkConnect( JCRYPTO_X509Certificate subjectCert,	//	現在処理している証明書
								   JCRYPTO_X509Certificate issuerCert,	//	比較する証明書
								   SubjectKeyIdentifier in_cakid,
								   Vector in5_57,
								   Vector linkcert )	//	リンク証明書の集まりを表す
			throws	ASN1Exception,
			CoderException,
			CertificateException,
			CRLException,
			JCRYPTOException,
			CertificateException{
		// getAuthKey throws CertificateException for a certificate that is neither self-signed nor
		// carries an authority key identifier.
		byte[] putaKid = null;	//	被発行者の機関鍵識別子
		boolean ret = false;

		//	鍵識別子の取得
		putaKid = wrapperlib.getAuthKey( subjectCert );	//	現在処理している証明書の機関鍵識別子を取得

		//	世代管理用リンクの中から、機関鍵識別子に対応するリンク証明書を取得
		ret = wrapperlib.getGenerationLink( issuerCert.getSubjectDN().toString(),
											in_cakid.getKeyIdentifier(),
											putaKid,
											in5_57,
											null,
											linkcert );

		return ret;
	}



    /**
     * 証明書の機関鍵識別子を取得します。<br>
     * 機関鍵識別子がない自己署名証明書の場合は所有者鍵識別子を返します。<br>
     */
    private static byte[] getAuthKey(JCRYPTO_X509Certificate xCert) throws ASN1Exception, CoderException, CertificateException, CRLException {

        AuthorityKeyIdentifier aki = xCert.getAuthorityKeyIdentifier();
        if (aki == null) {
            // Only a self-signed certificate may omit the authority key identifier, because its
            // own subject key identifier stands in for it.
            if (!xCert.isSelfSigned()) {
                wrapper.log_write("----wrapperlib.java getAuthKey() 被発行者の機関鍵識別子が不正です");
                wrapper.log_i_write("被発行者の機関鍵識別子が不正です");
                throw new CertificateException();
            }
            return xCert.getSubjectKeyIdentifier().getKeyIdentifier();
        }
        return aki.getKeyIdentifier();
    }


	/**
	 * YYYY/MM/DD hh:mm:ss の形で返す<br>
	 * log用<br>
	 */
	private static String getYmdhmsString( Calendar cal ) {
		// Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so month 2,
		// minute 7 and second 3 print as "3", "7" and "3".
		String ymdhmsStr =
			Integer.toString( cal.get( Calendar.YEAR ) ) + "/" +		//	YYYY
			Integer.toString( cal.get( Calendar.MONTH ) + 1 ) + "/" +	//	MM
			Integer.toString( cal.get( Calendar.DAY_OF_MONTH ) ) + " " +//	DD
			Integer.toString( cal.get( Calendar.HOUR_OF_DAY ) ) + ":" +	//	hh(24)
			Integer.toString( cal.get( Calendar.MINUTE ) ) + ":" +		//	mm
			Integer.toString( cal.get( Calendar.SECOND ) );				//	ss

		return ymdhmsStr;
	}



}
