package jp.co.seldevex.bf.jaciclib;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.mpa.mpa_num;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509CRL;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Extensions;
import com.baltimore.jpkiplus.x509.Name;
import com.baltimore.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.baltimore.jpkiplus.x509.extensions.SubjectKeyIdentifier;
import com.baltimore.jpkiplus.x509.utils.GeneralNames;
import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Vector;

import jp.co.valbetix.talberel.wrapper;

/*
 * 証明書チェーン処理で使います。
 */
public class wrapperlib {

    /**
     * Depth-first search for a run of link certificates under subjectdn. Each step takes a
     * non-self-signed cert whose AKI key ID equals the current search ID, then searches on from
     * that cert's SKI. It succeeds once an added cert's SKI equals linkCertAKI. On true, oChain
     * holds the path in search order; on false, every cert added by this call has been removed
     * again.
     */
    private static boolean getGenerationLink(String subjectdn,byte[] sarchAuthorityKeyId,byte[] linkCertAKI,Vector oDER,Vector oObj,Vector oChain) throws JCRYPTOException, CertificateException
    {
        JCRYPTO_X509Certificate cert = null;
        AuthorityKeyIdentifier aki = null;
        SubjectKeyIdentifier ski = null; 
        byte[] aki_keyId = null;
            
        int certLen = 0;
        // When oDER is null the parsed certs in oObj are scanned instead; one of the two must be
        // non-null.
        if( oDER == null ) { certLen = oObj.size(); }
        else { certLen = oDER.size(); }
		
		
        for(int i=0;i < certLen;i++){

	    	if( oDER == null) { cert = (JCRYPTO_X509Certificate) oObj.elementAt(i); }
		    else
		    {
			    byte[] workBuf = (byte[])oDER.elementAt(i);
			    // Empty entries are skipped rather than parsed, so callers can blank out DER they
			    // have already consumed.
			    if( workBuf.length == 0 ) { continue; } // 解析済み長さ０
			    else {
				    cert = new JCRYPTO_X509Certificate( (byte[])oDER.elementAt(i) ); }
		    }

            // 証明書バージョン確認
            if( cert.getVersion() != 3 ) {
                wrapper.log_write( "----wrapperlib.java getGenerationLink 証明書バージョンが違います" );
                wrapper.log_i_write( "CA証明書バージョンが違います" );
                throw new CertificateException();
            }

            // 自己発行は除く
            if ( cert.isSelfSigned() == false ) {

                // 主体者名＜＝発行者名
                if ( ( cert.getSubjectDN().toString().equals(subjectdn) == true ) &&
                     ( cert.getIssuerDN().toString().equals(subjectdn) == true ) ) {

                    ski = cert.getSubjectKeyIdentifier();
                    aki = cert.getAuthorityKeyIdentifier();

                    // A missing AKI, or a RuntimeException while reading it, becomes a
                    // CertificateException so callers see one failure type.
                    try {
                        // 取得CAの機関鍵識別子を保持
                        if(aki != null) {
                            aki_keyId = aki.getKeyIdentifier();
                        }
                        else {
                            wrapper.log_write( "----wrapperlib.java getGenerationLink 取得CAの機関鍵識別子が不正です" );
                            wrapper.log_i_write( "取得CAの機関鍵識別子が不正です" );
                            throw new CertificateException();
                        }
                    }
                    catch (RuntimeException e) {
                        wrapper.log_write( "----wrapperlib.java getGenerationLink 取得CAの機関鍵識別子が不正です" );
                        wrapper.log_i_write( "取得CAの機関鍵識別子が不正です" );
                        throw new CertificateException();
                    }

                    //検索CAの機関鍵識別子＝＝取得CAの主体者鍵識別子
                    if( Utils.cmpByteArrays( sarchAuthorityKeyId, aki_keyId ) == true ) {

                        boolean bFind = false;
                        
                        // Skips a cert already in the chain with the same names and a matching SKI
                        // or AKI. This also keeps the recursion from looping when two link certs
                        // point at each other.
                        for(int j = 0;j < oChain.size();j++)
                        {
                            // 既存証明書の場合
                            // 同じ証明書は加えない
                            JCRYPTO_X509Certificate objcert = (JCRYPTO_X509Certificate) oChain.get(j);
                            
                            // 主体者名＜＝発行者名
                            if ( ( cert.getSubjectDN().toString().equals(objcert.getSubjectDN().toString()) == true ) &&
                                 ( cert.getIssuerDN().toString().equals(objcert.getIssuerDN().toString()) == true ) ) {

                                SubjectKeyIdentifier obj_ski = objcert.getSubjectKeyIdentifier();
                                AuthorityKeyIdentifier obj_aki = objcert.getAuthorityKeyIdentifier();
                                byte[] obj_aki_keyId = null;
                                    
                                try {
                                    // 取得CAの機関鍵識別子を保持
                                    if( obj_aki != null )
                                        obj_aki_keyId = obj_aki.getKeyIdentifier();
                                    else{
                                        // A self-signed chain entry without an AKI uses its own
                                        // SKI as its authority ID.
                                        if( objcert.isSelfSigned() == true )
                                            obj_aki_keyId = obj_ski.getKeyIdentifier();
                                        else {
                                            wrapper.log_write( "----wrapperlib.java getGenerationLink 取得CAの機関鍵識別子が不正です" );
                                            wrapper.log_i_write( "取得CAの機関鍵識別子が不正です" );
                                            throw new CertificateException();
                                        }
                                    }
                                }
                                catch (RuntimeException e) {
                                    wrapper.log_write( "----wrapperlib.java getGenerationLink 取得CAの機関鍵識別子が不正です" );
                                    wrapper.log_i_write( "取得CAの機関鍵識別子が不正です" );
                                    throw new CertificateException();
                                }
                                    
                                // 検索CAマッチ
                                // ・取得CA機関識別子＝既存CA主体者識別子
                                // ・既存CA機関識別子＝検索CA機関識別子
                                // どちらかを満たす既存CAの場合は加えない
                                if( Utils.cmpByteArrays(obj_ski.getKeyIdentifier(),ski.getKeyIdentifier()) == true ||
                                    Utils.cmpByteArrays(obj_aki_keyId, aki_keyId) == true){

                                    bFind = true;
                                    break;
                                }
                            }
                        }

                        // 重複なし
                        if( bFind == false ){

                            // リンク連結判定(リンク用AKIと一致の場合連結完了)
                            if( Utils.cmpByteArrays( linkCertAKI, ski.getKeyIdentifier() ) == true ){
                                wrapper.log_write( "----wrapperlib.java getGenerationLink LinkConnect Success" );
                                wrapper.log_write( "----wrapperlib.java getGenerationLink LINKCert AKI: " + Utils.toByteString(linkCertAKI) + " （発行日 " +
                                           getYmdhmsString(cert.getNotBeforeCalendar()) + "）" );
                                // Reaching linkCertAKI ends the search here, and this cert is the
                                // last element of oChain.
                                oChain.addElement( cert );
                                return true;
                            }
                            else {
                                oChain.addElement( cert );

                                // The recursion depth is bounded by the number of certs, because
                                // each level adds a cert that the duplicate check then excludes.
                                boolean bRet = getGenerationLink( subjectdn, ski.getKeyIdentifier(),linkCertAKI,oDER,oObj,oChain );
                                if( bRet == true ) {
                                    // Logged while the recursion unwinds, so these lines appear
                                    // from the link end back toward the start.
                                    wrapper.log_write( "----wrapperlib.java getGenerationLink LinkCert SKI: " + Utils.toByteString(ski.getKeyIdentifier()) + " （発行日 " +
                                               getYmdhmsString(cert.getNotBeforeCalendar()) + "）" );
                                    return true;
                                }
                                else {
                                    // Backtracks so that the next candidate at this level starts
                                    // from the same chain.
                                    oChain.removeElement( cert );
                                }
                            }
                        }
                    }
                }
            }
        }
		
        return false;
    }
    
    /**
     * Collects the certs whose subject and issuer both equal subjectdn. With deluxe true,
     * self-signed ones are kept as well. Parse errors propagate to the caller.
     */
    private static void cacheLinkCerts(Vector oDER,String subjectdn,Vector oCA_name,Vector oCA_cert,boolean deluxe) throws ASN1Exception, CoderException, CertificateException {

    	// キャッシュ取得用引数
    	// 1. 証明書のDER配列
    	// 2. 取得CAの名前（String型）
    	// 3. 取得CA名前を保持する配列（非必須パラメータ）
    	// 4. キャッシュされた取得CAを保持する配列
    	// 5. true: 自己発行証明書を除かない
    	//    false: 自己発行証明書を除く

    	Vector link_cert = new Vector();
    	
        JCRYPTO_X509Certificate objCert = null;
        
        wrapper.log_write( "----wrapperlib.java cacheLinkCerts リンク証明書リストの取得" );

        for (int i = 0; i < oDER.size(); i++) {

            // Zero-length entries were already consumed and are skipped.
            if (((byte[])oDER.elementAt(i)).length == 0)
            {
                // 解析済み長さ０
                continue;
            }
            else {
                objCert = new JCRYPTO_X509Certificate( (byte[])oDER.elementAt(i) );

                // 証明書バージョン確認
                if( objCert.getVersion() != 3 ) {
                    wrapper.log_write( "----wrapperlib.java cacheLinkCerts 証明書バージョンが違います" );
                    wrapper.log_i_write( "CA証明書バージョンが違います" );
                    throw new CertificateException();
                }
            	
            	// 主体者名＜＝発行者名
                if ( ( objCert.getSubjectDN().toString().equals(subjectdn) == true ) &&
                     ( objCert.getIssuerDN().toString().equals(subjectdn) == true ) ) {

                    // 自己発行は除く
                    if( ( deluxe == true ) || ( objCert.isSelfSigned() == false ) ) {
                        link_cert.addElement( objCert );
                    }
                }
            }
        }
        
        wrapper.log_write( "----wrapperlib.java cacheLinkCerts 取得数：" + link_cert.size() );
        // Nothing is recorded when no cert matches, so neither output vector grows.
        if( link_cert.size() != 0 ) {
        	// oCA_name and oCA_cert grow together, keeping name i paired with cert list i whenever
        	// oCA_name is supplied.
        	if( oCA_name != null ) {
                oCA_name.addElement( subjectdn );
        	}
            // The whole list goes in as one element, so oCA_cert holds one Vector per CA name.
            oCA_cert.addElement( link_cert );
        }
    }

    /**
     * Returns true when ca_cert issued cert. The issuer DN must equal the CA's subject DN, and
     * cert's authority key ID must equal the CA's SKI. A CA without an SKI is an error, not a
     * mismatch.
     */
    private static boolean selectCa(JCRYPTO_X509Certificate cert,JCRYPTO_X509Certificate ca_cert,Vector oSelfSign) throws JCRYPTOException, CertificateException{
        AuthorityKeyIdentifier  aki = null;
        SubjectKeyIdentifier    skifier = null;
        byte[]                  aki_keyid;

        wrapper.log_write( "----wrapperlib.java selectCa() 開始" );

        // 発行者の主体者鍵識別子
        skifier = ca_cert.getSubjectKeyIdentifier();
        if( skifier == null ) {
            wrapper.log_write( "----wrapperlib.java selectCa() 発行者の所有者鍵識別子が存在しません" );
            wrapper.log_i_write( "発行者の所有者鍵識別子が存在しません" );
            throw new CertificateException();
        }

        aki = cert.getAuthorityKeyIdentifier();
        try {
            // 被発行者の機関鍵識別子を保持
            if( aki != null ) {
                aki_keyid = aki.getKeyIdentifier();
            }
            else {
                // A self-signed cert with no AKI is matched by its own SKI.
                if( cert.isSelfSigned() == true )
                    aki_keyid = cert.getSubjectKeyIdentifier().getKeyIdentifier();
                else {
                    wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子が不正です" );
                    wrapper.log_i_write( "被発行者の機関鍵識別子が不正です" );
                    throw new CertificateException();
                }
            }
        }
        catch (RuntimeException e) {
            wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子が不正です" );
            wrapper.log_i_write( "被発行者の機関鍵識別子が不正です" );
            throw new CertificateException();
        }

        wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の発行者名: " + cert.getIssuerDN().toString() );
        wrapper.log_write( "----wrapperlib.java selectCa() 発行者の主体者名  : " + ca_cert.getSubjectDN().toString() );
        wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子: " + Utils.toByteString(aki_keyid) );
        wrapper.log_write( "----wrapperlib.java selectCa() 発行者の所有者鍵識別子: " + Utils.toByteString(skifier.getKeyIdentifier()) );

        // 発行者名＜＝主体者名 かつ 被発行機関鍵識別子＝発行者主体者鍵識別子
        if( cert.getIssuerDN().equals(ca_cert.getSubjectDN()) == true &&
            Utils.cmpByteArrays(aki_keyid, skifier.getKeyIdentifier()) == true )
        {
            // 検索対象CAにaki,aki.getCertIssuer()有りの場合
            // 機関鍵識別子の機関情報＝発行者主体者名
            if( aki != null ) {
                GeneralNames general = aki.getCertIssuer();
                if (general != null) {
                    // Only the first directory name is compared; any others in the AKI issuer are
                    // ignored.
                    Name[] name = general.getDirectoryNames();    // 1つのみ対応

                    wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子(発行者名): " + name[0].getName() );
                    if (name[0].getName().equals(ca_cert.getSubjectDN().toString()) != true) {
                        return false;
                    }
                }
            }

            // Serial numbers are only logged, so a mismatch here does not reject the CA.
            if( aki != null && aki.getCertSerialNumber() != null ) {
                // 被発行者の機関鍵識別子のシリアルNO
                BigInteger val = mpa_num.convertToBigInteger(aki.getCertSerialNumber());
                wrapper.log_write( "----wrapperlib.java selectCa() 被発行者の機関鍵識別子(シリアルNO): " + Utils.toByteString(val.toByteArray()) );
                // 発行者CAのシリアルNO
                BigInteger val2 = ca_cert.getSerialNumber();
                    
                wrapper.log_write( "----wrapperlib.java selectCa() 発行者のシリアルNO  : " + Utils.toByteString(val2.toByteArray()) );
            }
            
            if( oSelfSign != null ) {
                boolean bSelf = false;
                // 自己発行証明書がある場合に検証する
                for( int i=0;i<oSelfSign.size();i++ ) {
                	JCRYPTO_X509Certificate objSign = new JCRYPTO_X509Certificate( (byte[])oSelfSign.elementAt(i));
                	if( objSign.getVersion() != 3 )
                	{
                		continue;    // バージョン3でない
                	}
                	if( objSign.isSelfSigned() == false ){
                		continue;    // 自己発行ではない
                	}
                	else {
                		bSelf = true;
                	}
                }
                if( bSelf == true ){

                	// Once a self-signed cert is present, only a self-signed CA is accepted.
                	if( ca_cert.isSelfSigned() == false )
                	{
                        // NGにする
                        wrapper.log_write( "----wrapperlib.java selectCa() NG" );
                        return false;
                	}
                }
            }
                
            // 成功
            wrapper.log_write( "----wrapperlib.java selectCa() OK" );
            return true;
        }
            
        return false;
    }

    /**
     * Returns true when the CRL was issued by the CA cert returned by getCrlIssuerCert for this
     * CRL and cert. The CRL issuer DN must equal the CA's subject DN, and the CRL's AKI key ID
     * must equal the CA's SKI.
     */
    private static boolean selectCrl(JCRYPTO_X509CRL crl,JCRYPTO_X509Certificate cert) throws JCRYPTOException, CertificateException, CRLException{
        AuthorityKeyIdentifier  aki = null;
        SubjectKeyIdentifier    ski = null;
        JCRYPTO_X509Extensions  dx509v2;
        JCRYPTO_X509Certificate ca_cert = null;

        wrapper.log_write( "----wrapperlib.java selectCrl() 開始" );

        ca_cert = getCrlIssuerCert( crl,cert );
        
        // 発行者の主体者鍵識別子
        ski = ca_cert.getSubjectKeyIdentifier();
        if( ski == null ) {
            wrapper.log_write( "----wrapperlib.java selectCrl() 発行者の所有者鍵識別子が存在しません" );
            wrapper.log_i_write( "発行者の所有者鍵識別子が存在しません" );
            throw new CertificateException();
        }

        // 失効リストの拡張データ
        dx509v2 = crl.getCRLExtensions();
        // A CRL without extensions or without an AKI extension is rejected with an exception
        // rather than a false result.
        if( dx509v2 == null ) {
            wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの拡張データが存在しません" );
            wrapper.log_i_write( "失効リストの拡張データが存在しません" );
            throw new CRLException();
        }

        // 失効リストの機関鍵識別子
        aki = (AuthorityKeyIdentifier)(Object)dx509v2.getExtension( OIDs.authorityKeyIdentifier );
        if( aki == null ) {
            wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの機関鍵識別子が存在しません" );
            wrapper.log_i_write( "失効リストの機関鍵識別子が存在しません" );
            throw new CRLException();
        }

        wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの発行者名: " + crl.getIssuerDN().toString() );
        wrapper.log_write( "----wrapperlib.java selectCrl() 発行者の主体者名  : " + ca_cert.getSubjectDN().toString() );
        wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの機関鍵識別子: " + Utils.toByteString(aki.getKeyIdentifier()) );
        wrapper.log_write( "----wrapperlib.java selectCrl() 発行者の所有者鍵識別子: " + Utils.toByteString(ski.getKeyIdentifier()) );

        // 発行者名＜＝主体者名 and 失効リスト機関鍵識別子＝発行者主体者鍵識別子
        if( crl.getIssuerDN().equals(ca_cert.getSubjectDN()) == true &&
            Utils.cmpByteArrays(aki.getKeyIdentifier(), ski.getKeyIdentifier()) == true )
        {
            // 検索対象CAにaki,aki.getCertIssuer()有りの場合
            // 機関鍵識別子の機関情報＝発行者主体者名
            GeneralNames general = aki.getCertIssuer();
            if (general != null) {
                // As in selectCa, only the first directory name in the AKI issuer is checked.
                Name[] name = general.getDirectoryNames();    // 1つのみ対応

                wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの機関鍵識別子(発行者名): " + name[0].getName() );

                if (name[0].getName().equals(ca_cert.getSubjectDN().toString()) != true) {
                    return false;
                }
            }

            // As in selectCa, the serial numbers are logged but never compared.
            if( aki.getCertSerialNumber() != null ) {
                // 失効リストの機関鍵識別子のシリアルNO
                BigInteger val = mpa_num.convertToBigInteger(aki.getCertSerialNumber());
                wrapper.log_write( "----wrapperlib.java selectCrl() 失効リストの機関鍵識別子(シリアルNO): " + Utils.toByteString(val.toByteArray()) );

                BigInteger val2 = ca_cert.getSerialNumber();
                wrapper.log_write( "----wrapperlib.java selectCrl() 発行者のシリアルNO  : " + Utils.toByteString(val2.toByteArray()) );
            }

            return true;
        }
        return false;
    }
}
