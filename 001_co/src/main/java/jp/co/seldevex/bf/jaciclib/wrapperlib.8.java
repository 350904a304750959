package jp.co.seldevex.bf.jaciclib;

import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Vector;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import jp.co.seldevex.bf.wrapper.directory.ILDAPDirectory;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.IBasicConstraints;
import jp.co.seldevex.bf.wrapper.x509.ICRLDistributionPoints;
import jp.co.seldevex.bf.wrapper.x509.IIssuingDistributionPoint;
import jp.co.seldevex.bf.wrapper.x509.INameConstraints;
import jp.co.seldevex.bf.wrapper.x509.IX509CRL;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralName;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralSubTree;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralSubTrees;
import jp.co.seldevex.bf.wrapper.x509.utils.IName;

/**
 * Checks used while building a certificate chain: finding a CA certificate
 * through LDAP, checking name constraints and path length, and matching CRL
 * issuing distribution points.
 */
public final class wrapperlib {
    private static boolean chkIdp(
        IIssuingDistributionPoint    IDP,
        ICRLDistributionPoints    CRLDP)
    throws    ExtensionsException, CRLException{
        WLogger.log_write("----wrapperlib.java chkIdp() 開始");

        String[]    IDPUrl = null;
        boolean Flag = false;    //true:Url false:DN
        IGeneralNames   IDPGn;
        IName[]    IDPName;

        if( IDP == null ){
            return true;
        }

        IDPGn  = IDP.getDistributionPointName();
        if(IDPGn == null){
            return true;
        }

        IGeneralName[] DPName = IDPGn.getGeneralNames();
        // 4:DN形式 6:URI形式
        if(DPName[0].getType() != 4
            &&  DPName[0].getType() != 6){
                WLogger.log_write("----wrapperlib.java chkIdp() " +
                    "IDPのDPが、DN形式又は、URI形式以外");
                WLogger.log_i_write("IDPのDPが、DN形式又は、URI形式以外");
                throw new CRLException();
        }

        IDPName = IDPGn.getDirectoryNames();
        if( IDPName.length == 0 ){
            IDPUrl  = IDPGn.getUniformResourceIdentifiers();
            Flag = true;
        }

        if(Flag == true){
            WLogger.log_write("----wrapperlib.java chkIdp() " +
                "IDPのDPにURL["+IDPUrl[0]+"]がセットされている");
        }
        else{
            WLogger.log_write("----wrapperlib.java chkIdp() " +
                "IDPのDPにDN["+IDPName[0].getName()+"]がセットされている");
        }

        for(int k=0; k < CRLDP.getSize(); k ++){
            IGeneralNames Gn = CRLDP.getDistributionPointName(k);
            IGeneralName[] CRLDPName = Gn.getGeneralNames();

            if(Flag == true){
                if(CRLDPName[0].getType() == 6){
                    if(IDPUrl[0].equals(CRLDP.getURI(k))){
                        return true;
                    }
                }
            }
            else{
                if(CRLDPName[0].getType() == 4){
                    if(CRLDP.getName(k)==null){
                        continue;
                    }
                    if(IDPName[0].getName().equals(CRLDP.getName(k).toString())){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 下位証明書に対するCA証明書検索
     * 発行者DNを元にLDAPよりCA証明書を取得
     * @param  ldap  LDAPディレクトリ
     * @param  Scert  下位証明書
     * @return CA証明書
     * @throws NamingException  LDAPディレクトリ例外
     * @throws ASN1Exception    ASN1形式例外
     * @throws CoderException   コーダ例外
     * @throws JCRYPTOException Java Crypto例外
     * @throws CertificateException 証明書例外
     */
    private static IX509Certificate getCa(
        ILDAPDirectory            ldap,
        IX509Certificate        Scert)
        throws  NamingException,ASN1Exception,CoderException,
                JCRYPTOException,CertificateException {
        WLogger.log_write("----wrapperlib.java getCa() 開始");

        IX509Certificate CACert = null;
        CertificateFactory    cf;
        Vector Vect;                //属性値
        cf = CertificateFactory.getInstance();

            try{
                WLogger.log_write("----wrapperlib.java getCa() 発行者DN:[" +
                Scert.getIssuerDN().toString() + "]で検索");

                Vect =  LdapConnect(ldap,Scert.getIssuerDN().toString(),"cACertificate");
            }catch(NameNotFoundException nf){
                WLogger.log_write("----wrapperlib.java getCa()" +
                    " 指定のDN[cACertificate, " +
                    Scert.getIssuerDN().toString()   + "]が存在しません");
                WLogger.log_i_write( "指定のDN[cACertificate, " +
                   Scert.getIssuerDN().toString() + "]が存在しません" );
                return null;
            }

            if(Vect == null){
                WLogger.log_write("----wrapperlib.java getCa() "
                                        + "CA証明書が存在しません");
                WLogger.log_i_write("CA証明書が存在しません");
                return null;
            }

        WLogger.log_write("----wrapperlib.java getCa() "
                        + "CA証明書属性件数： "
                        + Vect.size());

        for(int i=0;i<Vect.size();i ++){

            if( ((byte[])Vect.elementAt(i) ).length == 0 ){
                continue;
            }
            try{
                CACert = cf.generateCertificate((byte[])Vect.elementAt(i));
            }catch ( JCRYPTOException ex ) {
                WLogger.log_write("----wrapperlib.java getCa() " + ex.getMessage());
                WLogger.log_i_write("CA証明書が不正です");
                throw new CertificateException();
            }
            WLogger.log_write("----wrapperlib.java getCa() "
                        + "cACertificate属性["
                        + i + "]" + CACert.getSubjectDN().toString());

            if(CACert.getVersion()!=3){
                WLogger.log_write("----wrapperlib.java getCa() "
                    + "証明書バージョンが違います");
                WLogger.log_i_write("証明書バージョンが違います");
                throw    new CertificateException();
            }
            if(selectCa(Scert,CACert,Vect) == true){
                return    CACert;
            }
        }

        WLogger.log_write("----wrapperlib.java getCa() "
            + "証明書を発行したCA証明書が存在しません");
        WLogger.log_i_write("証明書を発行したCA証明書が存在しません");
        return null;
    }

    /**
     * CRLに対するCA証明書検索
     * 発行者DNを元にLDAPよりCA証明書を取得
     * @param  ldap  LDAPディレクトリ
     * @param  crl   CRL
     * @return CA証明書
     * @throws NamingException  LDAPディレクトリ例外
     * @throws ASN1Exception    ASN1形式例外
     * @throws CoderException   コーダ例外
     * @throws JCRYPTOException Java Crypto例外
     * @throws CertificateException 証明書例外
     */
    private static IX509Certificate getCa(
        ILDAPDirectory            ldap,
        IX509CRL            crl)
        throws  NamingException,ASN1Exception,CoderException,
                JCRYPTOException,CertificateException {
        WLogger.log_write("----wrapperlib.java getCa() CRL 開始");

        IX509Certificate CACert = null;
        CertificateFactory    cf;
        Vector Vect;        //属性値
        cf = CertificateFactory.getInstance();



            try{
                WLogger.log_write("----wrapperlib.java getCa() CRL 発行者DN:["+
                crl.getIssuerDN().toString()+"]で検索");

                Vect =  LdapConnect(ldap,crl.getIssuerDN().toString(),"cACertificate");
            }catch(NameNotFoundException nf){
                WLogger.log_write("----wrapperlib.java getCa() CRL "
                    + "指定のDN[cACertificate, " +
                    crl.getIssuerDN().toString()   + "]が存在しません");
                WLogger.log_i_write( "指定のDN[cACertificate, " +
                   crl.getIssuerDN().toString() + "]が存在しません" );
                return null;
            }

            if(Vect == null){
                WLogger.log_write("----wrapperlib.java getCa() CRL "
                                        + "CA証明書が存在しません");
                WLogger.log_i_write("CA証明書が存在しません");
                return null;
            }

        WLogger.log_write("----wrapperlib.java getCa() CRL "
                        + "CA証明書属性件数： "
                        + Vect.size());

        for(int i=0;i<Vect.size();i ++){
            if( ((byte[])Vect.elementAt(i) ).length == 0 ){
                continue;
            }
            try{
                CACert = cf.generateCertificate((byte[])Vect.elementAt(i));
            }catch ( JCRYPTOException ex ) {
                WLogger.log_write("----wrapperlib.java getCa() CRL "
                        + ex.getMessage());
                WLogger.log_i_write("CA証明書が不正です");
                throw new CertificateException();
            }


            WLogger.log_write("----wrapperlib.java getCa() CRL "
                        + "cACertificate属性["
                        + i + "]" + CACert.getSubjectDN().toString());


            if(CACert.getVersion()!=3){
               WLogger.log_write("----wrapperlib.java getCa() CRL "
                    + "証明書バージョンが違います");
               WLogger.log_i_write("証明書バージョンが違います");
               throw    new CertificateException();
            }

            if(selectCa(crl,CACert,Vect) == true){
                return    CACert;
            }
        }

        WLogger.log_write("----wrapperlib.java getCa() CRL "
            + "CRLを発行したCA証明書が存在しません");
        WLogger.log_i_write("CRLを発行したCA証明書が存在しません");
        return null;
    }

    /**
     * ネームスペース制約
     * サブジェクト・サブジェクト別名に対する発行者のネームスペース制約
     * @param pathUpper  パスオブジェクト
     * @param ndxCur     カレントインデックス
     * @return 制約内 true内、false外
     */
    private static boolean NameConstraints( IX509Certificate[] pathUpper,int ndxCur )
    throws CertificateException {

        int                     intTreeCnt = 0;
        int                     i = 0, ii = 0;
        Vector    Tree = null;
        IGeneralSubTree        st = null;
        IName             nameBase = null;
        String                    strBase = null;
        String                    strSubName = null;
        String[]            strSubAltNames = null;
        String                    strSubAltName = null;


        WLogger.log_write("----wrapperlib.java NameConstraints() " +
            "ネームスペース制約開始");

        IX509Certificate cert = pathUpper[ ndxCur ];

        //自己署名は対象外
         if  (   cert.getIssuerDN().toString().equals(
                 (cert.getSubjectDN().toString())) ) {
                    return true;
        }

        //ネームコストレイン取得
        INameConstraints nc = cert.getNameConstraints();
        if( nc == null )    return true;

        //クリティカルチェック
        if( !nc.isCritical() ){
            WLogger.log_write("----wrapperlib.java NameConstraints() " +
                "クリティカルが不正です");
            WLogger.log_i_write("クリティカルが不正です");
            return false;
        }

        IGeneralSubTrees gsExc = nc.getExcludedSubtrees();
        if( gsExc != null )
        {
            intTreeCnt = gsExc.getNumberOfSubTrees();
            Tree  = gsExc.getSubTrees();
            for(i = 0; i < intTreeCnt; i ++ ){
                st = (IGeneralSubTree)Tree.elementAt(i);
                nameBase = st.getBase().getDirectoryName();
                if ( nameBase != null ){
                    strBase = nameBase.toString();
                    WLogger.log_write("----wrapperlib.java NameConstraints() "
                        + "ExcludedSubtree : " + strBase );
                     for ( ii = ndxCur + 1; ii < pathUpper.length; ii++ )
                     {
                     try{
                        //自己署名は対象外
                         if  ( !(pathUpper[ii].getIssuerDN().toString().equals(
                            (pathUpper[ii].getSubjectDN().toString()))) ) {

                             //サブジェクトの対象範囲外チェック
                             strSubName = pathUpper[ii].getSubjectDN().getName().toUpperCase();
                             if(strSubName.indexOf( strBase.toUpperCase() ) != -1){
                                WLogger.log_write("----wrapperlib.java NameConstraints() "
                                    + "名前制約に違反しています(所有者)");
                                WLogger.log_i_write("名前制約に違反しています(所有者)");
                                return false;
                             }

                             //サブジェクト別名の対象範囲外チェック
                             if( pathUpper[ii].getSubjectAlternativeName() == null )   { continue; }

                             strSubAltNames = pathUpper[ii].getSubjectAlternativeName().getDirectoryNames();
                             for (int j=0; j<strSubAltNames.length; j++)
                             {
                                strSubAltName = strSubAltNames[j].toUpperCase();

                                if(strSubAltName.indexOf( strBase.toUpperCase() ) != -1){
                                    WLogger.log_write("----wrapperlib.java NameConstraints() "
                                        + "名前制約に違反しています(所有者別名)");
                                    WLogger.log_i_write("名前制約に違反しています(所有者別名)");
                                    return false;
                                }
                             }
                         }
                     }catch(Exception e){
                            WLogger.log_write("----wrapperlib.java NameConstraints() "
                                + "名前制約に違反しています");
                            WLogger.log_i_write("名前制約に違反しています");
                            return false;
                        }
                    }
                }
            }
        }

        IGeneralSubTrees gsPer = nc.getPermittedSubtrees();
        if( gsPer == null )    return true;

        intTreeCnt = gsPer.getNumberOfSubTrees();
        Tree  = gsPer.getSubTrees();
        for(i = 0; i < intTreeCnt; i ++ ){
            st = (IGeneralSubTree)Tree.elementAt(i);
            nameBase = st.getBase().getDirectoryName();
            if ( nameBase != null ){
                strBase = nameBase.toString();
                WLogger.log_write("----wrapperlib.java NameConstraints()"
                    + " PermittedSubtree : " + strBase );
                for ( ii = ndxCur + 1; ii < pathUpper.length; ii++ ){

                    try{
                        //自己署名は対象外
                        if  (   pathUpper[ii].getIssuerDN().toString().equals(
                            (pathUpper[ii].getSubjectDN().toString())) ) {
                                continue;
                        }

                        //サブジェクトの対象範囲チェック
                        strSubName = pathUpper[ii].getSubjectDN().getName().toUpperCase();
                        if(strSubName.indexOf( strBase.toUpperCase() ) == -1){
                            WLogger.log_write("----wrapperlib.java NameConstraints() "
                                + "名前制約に違反しています(PermittedSubtrees:Subject)");
                            WLogger.log_i_write("名前制約に違反しています");
                            return false;
                        }

                         //サブジェクト別名の対象範囲チェック
                         if(pathUpper[ii].getSubjectAlternativeName() != null){

                             strSubAltNames = pathUpper[ii].getSubjectAlternativeName().getDirectoryNames();
                             for (int j=0; j<strSubAltNames.length; j++)
                             {
                                strSubAltName = strSubAltNames[j].toUpperCase();

                                if(strSubAltName.indexOf( strBase.toUpperCase() ) == -1){
                                    WLogger.log_write("----wrapperlib.java NameConstraints() "
                                        + "名前制約に違反しています(PermittedSubtrees:SubjectAlt)");
                                    WLogger.log_i_write("名前制約に違反しています");
                                    return false;
                                }
                            }
                         }
                     }catch(Exception e){
                        WLogger.log_write("----wrapperlib.java NameConstraints() "
                            + "名前制約に違反しています");
                        WLogger.log_i_write("名前制約に違反しています");
                        return false;
                    }
                }
            }
        }

         return true;
    }

    /**
     * パス制約
     * 対象の証明書のパス長チェック
     * @param Cert      基準となる証明書
     * @param point         対象証明書と基準証明書のパスの距離
     * @param pathlen           パスオブジェクトの証明書数
     * @param linkcnt           クロス証明書数
     * @return  制約範囲内 true範囲内、false範囲外
     */
    private static boolean chkPathLen(
        IX509Certificate        Cert,
        int                point,
        int                pathlen,
        int                linkcnt){

        WLogger.log_write("----wrapperlib.java chkPathLen() 開始");

        int len;
        IBasicConstraints BC = Cert.getBasicConstraints();

        if(    BC != null){
            if(BC.getPathLenConstraint()>=0){
                len = BC.getPathLenConstraint();
            }
            else{
                return true;    //パス制約値がなければ対象外
            }
            WLogger.log_write("----wrapperlib.java chkPathLen() "
                        + "パス制約値：" + len);
        }
        else{
            return true;     //基本制約がなければ対象外
        }

        //基準証明書より後の証明書数にクロス証明書数を加えてパス制約値と比較
        if((pathlen-(point+1)) + linkcnt > len){
            WLogger.log_write("----wrapperlib.java chkPathLen() "
                + "パス制約に違反しています");
            WLogger.log_i_write("パス制約に違反しています");
            return false;
        }
        return true;
    }
}
