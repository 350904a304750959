package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jpkiplus.directory.LDAPDirectory;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.Name;
import com.baltimore.jpkiplus.x509.extensions.BasicConstraints;
import com.baltimore.jpkiplus.x509.extensions.CRLDistributionPoints;
import com.baltimore.jpkiplus.x509.extensions.CertificatePolicies;
import com.baltimore.jpkiplus.x509.extensions.ExtensionsException;
import com.baltimore.jpkiplus.x509.extensions.IssuingDistributionPoint;
import com.baltimore.jpkiplus.x509.extensions.PolicyMappings;
import com.baltimore.jpkiplus.x509.utils.GeneralName;
import com.baltimore.jpkiplus.x509.utils.GeneralNames;
import com.baltimore.jpkiplus.x509.utils.PolicyInformation;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Vector;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import jp.co.valbetix.talberel.wrapper;

public class wrapperlib {
    private static int intExplicit;
    private static int intInhibit;

    // 有効ポリシ集合の初期値
    private static Vector initPolicyID = new Vector();
    private static Vector expectedPolicyID = new Vector();

    private static boolean chkIdp(IssuingDistributionPoint idp, CRLDistributionPoints crlDP) throws ExtensionsException, CRLException{
    	wrapper.log_write("----wrapperlib.java chkIdp() 開始");
    	
    	GeneralName[] names;
    	Name[] dirNames;
    	String[] uris = null;
    	boolean bUri = false;
    	GeneralNames gn;
    	
    	if(idp == null){
    		return true;
    	}
    	
		gn = idp.getDistributionPointName();
		if(gn == null){
			return true;
		}
		names = gn.getGeneralNames();
		if(names[0].getType() != 4 && names[0].getType() != 6){
    		wrapper.log_write("----wrapperlib.java chkIdp() IDPのDPが、DN形式又は、URI形式以外");
			wrapper.log_i_write("IDPのDPが、DN形式又は、URI形式以外");
			throw new CRLException();
		}
		dirNames = gn.getDirectoryNames();
		if(dirNames.length == 0){
			uris = gn.getUniformResourceIdentifiers();
			bUri = true;
		}
		if(bUri){
			wrapper.log_write("----wrapperlib.java chkIdp() IDPのDPにURL[" + uris[0] + "]がセットされている");
		}else{
			wrapper.log_write("----wrapperlib.java chkIdp() IDPのDPにDN[" + dirNames[0].getName() + "]がセットされている");
		}
    	for(int i = 0; i < crlDP.getSize(); i++){
    		names = crlDP.getDistributionPointName(i).getGeneralNames();
    		if(bUri){
    			if(names[0].getType()== 6 && uris[0].equals(crlDP.getURI(i))){
    				return true;
    			}
    		}else{
    			if(names[0].getType() == 4 && crlDP.getName(i) != null && dirNames[0].getName().equals(crlDP.getName(i).toString())){
    				return true;
    			}
    		}

    	}
    	return false;
    }

    private static JCRYPTO_X509Certificate getCa(LDAPDirectory ldapDir, JCRYPTO_X509Certificate cert)
             throws NamingException, ASN1Exception, CoderException, JCRYPTOException, CertificateException{
    	Vector result = null;
    	
    	wrapper.log_write("----wrapperlib.java getCa() 開始");

		JCRYPTO_X509Certificate caCert = null;
		
		try {
			wrapper.log_write("----wrapperlib.java getCa() 発行者DN:[" + cert.getIssuerDN().toString() + "]で検索");
			result = LdapConnect(ldapDir, cert.getIssuerDN().toString(), "cACertificate");
		} catch (NameNotFoundException e3) {
			//DNが存在しないとき
			wrapper.log_write("----wrapperlib.java getCa() 指定のDN[cACertificate, " + cert.getIssuerDN().toString() + "]が存在しません");
			wrapper.log_i_write("指定のDN[cACertificate, " + cert.getIssuerDN().toString() + "]が存在しません");
			return null;
		}
		
		if(result == null){
    		wrapper.log_write("----wrapperlib.java getCa() CA証明書が存在しません");
			wrapper.log_i_write("CA証明書が存在しません");
			return null;
		}
		wrapper.log_write("----wrapperlib.java getCa() CA証明書属性件数： " + result.size());
		
		for(int i = 0; i < result.size(); i++) {
			if(((byte[])result.elementAt(i)).length == 0){
				continue;
			}
			
			try {
				caCert = new JCRYPTO_X509Certificate((byte[])result.elementAt(i));
			} catch (JCRYPTOException e2) {
				//エラー時
				wrapper.log_write("----wrapperlib.java getCa() " + e2.getMessage());
				wrapper.log_i_write("CA証明書が不正です");
				throw new CertificateException();
			}
			
			wrapper.log_write("----wrapperlib.java getCa() cACertificate属性[" + i + "]" + caCert.getSubjectDN().toString());

			if(caCert.getVersion() != 3){
    			wrapper.log_write("----wrapperlib.java getCa() 証明書バージョンが違います");
    			wrapper.log_i_write("証明書バージョンが違います");
    			throw new CertificateException();
    		}
    		
    		boolean bSelect;
    		bSelect = selectCa(cert, caCert, result);
    						
    		if(bSelect == true) {
    			return caCert;
    		}
		}
		wrapper.log_write("----wrapperlib.java getCa() 証明書を発行したCA証明書が存在しません");
		wrapper.log_i_write("証明書を発行したCA証明書が存在しません");
		return null;
    	
    }
    
    private static boolean NameConstraints(JCRYPTO_X509Certificate[] cert, int selfIssued_cnt)
    										 				throws CertificateException
    {
        int iCnt = 0;
        int jCnt = 0;
        String strWork = null;

        wrapper.log_write("----wrapperlib.java NameConstraints() ネームスペース制約開始");

        JCRYPTO_X509Certificate x509Tmp = cert[selfIssued_cnt];


		if(x509Tmp.getIssuerDN().toString().equals(x509Tmp.getSubjectDN().toString())){
			return true;
		}
        
		AlternativeNameConstraints nameConstraints = ExtensionsFactory.getNameConstraints(x509Tmp);
		
        if (nameConstraints == null){
            //拡張子なし
            return true;
            
        } else { // Extension *is* available:
            if (!nameConstraints.isCritical()){
    			wrapper.log_write("----wrapperlib.java NameConstraints() クリティカルが不正です");
    			wrapper.log_i_write("クリティカルが不正です");
                return false;
            }
	    }
        //All Name Constraints are present and critical then process.

		//excludedSubtree処理
	    {
	        AltGeneralSubTrees excludedNames = nameConstraints.getExcludedSubtrees();
	        if (excludedNames != null) {
	            //Let's make sure that subject and subject alt name do not belong to the excludedNames domain.
	            int numExcludedNames = excludedNames.getNumberOfSubTrees();
	            Vector exclude = excludedNames.getSubTrees();
	            
	            for(jCnt=0; jCnt < numExcludedNames; jCnt++){
	            	//excludedsubtreeが取得できない場合、無視
	                Name name = ((AltGeneralSubTree)exclude.elementAt(jCnt)).getBase().getDirectoryName();
	                if(name == null){
                		//directory_nameではなかった
	                	continue;
	                }
	                strWork = name.toString();
		    		wrapper.log_write("----wrapperlib.java NameConstraints() ExcludedSubtree : " + strWork);
	                for (iCnt = selfIssued_cnt + 1; iCnt < cert.length; iCnt++) {
		                try {
		                    x509Tmp = cert[iCnt];
		                    
		        			if(x509Tmp.getIssuerDN().toString().equals(x509Tmp.getSubjectDN().toString())){
		        				continue;
		        			}

		        			//Here we have to be very careful and make sure that CA does not have overlapping name with its descendants.
		                    if (x509Tmp.getSubjectDN().getName().toUpperCase().indexOf(strWork.toUpperCase()) != -1){
		        	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています(所有者)");
		        				wrapper.log_i_write("名前制約に違反しています(所有者)");
		                        return false;
		                    }
		                    
		                    if(x509Tmp.getExtension(new ASN1ObjectIdentifier("2.5.29.17")) != null){
		                        //所有者別名あり
		                        if (x509Tmp.getSubjectAltName().toString().toUpperCase().indexOf(strWork.toUpperCase()) != -1){
		            	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています(所有者別名)");
			        				wrapper.log_i_write("名前制約に違反しています(所有者別名)");
		                            return false;
		                        }
		                    }
		                    
		                } catch (Exception e) {
		                    //判定中の例外は名前制約違反として扱う
		    	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています");
	        				wrapper.log_i_write("名前制約に違反しています");
		                    return false;
		                }
	                }
	            }
	        }
	    }

		//permittedSubtree処理
	    {
	        AltGeneralSubTrees permittedNames = nameConstraints.getPermittedSubtrees();
	        if (permittedNames == null){
	            return true; //Permitted subtrees are not there
	        
	        } else {
	            //Let's make sure that subject and subject alt name belong to the permitted domain.
	            int numPermittedNames  = permittedNames.getNumberOfSubTrees();
	            Vector include = permittedNames.getSubTrees();
	            for(jCnt=0; jCnt < numPermittedNames; jCnt++){
	            	
	                Name name = ((AltGeneralSubTree)include.elementAt(jCnt)).getBase().getDirectoryName();
	            	//include_subtree処理
	                if (name == null){
                		//directory_nameではなかった
	                	continue;
	                }
	                strWork = name.toString();
		    		wrapper.log_write("----wrapperlib.java NameConstraints() PermittedSubtree : " + strWork);

	                for (iCnt = selfIssued_cnt + 1; iCnt < cert.length; iCnt++){
	                	
		                try {
			                x509Tmp = cert[iCnt];
			                
		        			if(x509Tmp.getIssuerDN().toString().equals(x509Tmp.getSubjectDN().toString())){
		        				continue;
		        			}

		        			if (x509Tmp.getSubjectDN().getName().toUpperCase().indexOf(strWork.toUpperCase()) == -1){
		        	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています(PermittedSubtrees:Subject)");
		        				wrapper.log_i_write("名前制約に違反しています");
		                        return false;
		                    }
		                    if(x509Tmp.getExtension(new ASN1ObjectIdentifier("2.5.29.17")) != null){
		                        //所有者別名あり
			                	if (x509Tmp.getSubjectAltName().toString().toUpperCase().indexOf(strWork.toUpperCase()) == -1) {
				            	    wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています(PermittedSubtrees:SubjectAlt)");
				        			wrapper.log_i_write("名前制約に違反しています");				            	    
			                    	return false;
				                }
		                    }
		                    
		                } catch (Exception e) {
		                    //判定中の例外は名前制約違反として扱う
		    	            wrapper.log_write("----wrapperlib.java NameConstraints() 名前制約に違反しています");
	        				wrapper.log_i_write("名前制約に違反しています");
		                    return false;
		                }
	                }
	            }
	        }
	    }
        return true;
    }

    private static boolean chkPathLen(JCRYPTO_X509Certificate cert, int selfIssued_cnt, int pathLen, int issued_cnt) {
    	
    	wrapper.log_write("----wrapperlib.java chkPathLen() 開始");

		BasicConstraints x509Tmp1 = null;
		
		int i;

		x509Tmp1 = (BasicConstraints)(Object)cert.getExtension(OIDs.basicConstraints);
		
		if ( x509Tmp1 == null || 0 > x509Tmp1.getPathLenConstraint()) {
			return true;
		}
		
		i = x509Tmp1.getPathLenConstraint();
	    
	    wrapper.log_write("----wrapperlib.java chkPathLen() パス制約値：" + i);
		
		if(pathLen - (selfIssued_cnt + 1) + issued_cnt > i)
		{
			//end Certificate以外はそれぞれの証明書が持つ制約値とのチェックを行う
    		wrapper.log_write("----wrapperlib.java chkPathLen() パス制約に違反しています");
			wrapper.log_i_write("パス制約に違反しています");
			return false;
		}
    	return true;
    }

    private static boolean PolicyControl(JCRYPTO_X509Certificate[] allCert, int selfIssued_cnt) throws Exception{
    	
    	wrapper.log_write("----wrapperlib.java PolicyControl() 開始");

    	PolicyInformation policyInformationTemp = null;
    	boolean isSelfIssuedCert = false;
    	int cnt;
    	int anyflg;
    	Vector ep = new Vector();
    	
    	
    	//有効ポリシ集合出力
    	for(int i = 0; i < expectedPolicyID.size(); i++){
    		wrapper.log_write("----wrapperlib.java PolicyControl() 有効ポリシ：" + expectedPolicyID.elementAt(i).toString());
    		wrapper.log_i_write("有効ポリシ：" + expectedPolicyID.elementAt(i).toString());
    	}
		
    	//ポリシ要求強制、ポリシマッピング、禁止ポイント出力
		wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ要求強制ポイント：" + intExplicit);
		wrapper.log_write("----wrapperlib.java PolicyControl() ポリシマッピング禁止ポイント：" + intInhibit);
		wrapper.log_i_write("ポリシ要求強制ポイント：" + intExplicit);
		wrapper.log_i_write("ポリシマッピング禁止ポイント：" + intInhibit);

		JCRYPTO_X509Certificate x509Tmp = allCert[selfIssued_cnt];

		CertificatePolicies certificatePolicies;
    	
        //証明書方針チェック
    	certificatePolicies = (CertificatePolicies)(Object)x509Tmp.getExtension(OIDs.certificatePolicies);

        if (x509Tmp.getIssuerDN().toString().equals(x509Tmp.getSubjectDN().toString())){
        	isSelfIssuedCert = true;
        }else{
        	isSelfIssuedCert = false;
        }
        
        if (certificatePolicies == null) {
            //拡張子なし
			wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました(cp)");
			wrapper.log_i_write("ポリシ制御に失敗しました");
            return false;
        } 
    
        List certPolicies = certificatePolicies.getPolicyInformations();

        cnt = certPolicies.size();

   	 	if(cnt == 0){
			wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました(cnt)");
			wrapper.log_i_write("ポリシ制御に失敗しました");
			return false;
   	 	}

		policyInformationTemp = (PolicyInformation)certPolicies.get(0);

        if(!policyInformationTemp.getPolicyIdentifier().toString().equals("2.5.29.32.0")){
        	//anypolicyではない

	        if(expectedPolicyID.get(0).equals("2.5.29.32.0")){
	        	//初期値はanypolicy
				expectedPolicyID.clear();
	            
	            //有効ポリシ集合の初期値とnodeのありうるポリシを対象
	            if (initPolicyID.get(0).equals("2.5.29.32.0")){
		            //有効ポリシ集合の初期値がanypolicyの場合、nodeのありうるポリシが有効ポリシ集合となる
	                
	                for(int j=0; j < cnt; j++){
	                	//初期のanypolicyと取得した証明書のポリシを入れ替える
	                	policyInformationTemp = (PolicyInformation)certPolicies.get(j);
	                	//nodeのありうるポリシを有効ポリシ集合とする
	                	expectedPolicyID.addElement(policyInformationTemp.getPolicyIdentifier().toString());
	                }

	            }else{
		            //有効ポリシ集合の初期値がすでに設定されている場合。
	                
		            //手続きとして有効ポリシ集合の初期値とnodeのありうるポリシが一致する場合、この一致を有効ポリシとして有効ポリシ集合に設定する
	       	        for (int i = 0; i < initPolicyID.size(); i++){
	                 	for (int j = 0; j < cnt; j++){
	   						policyInformationTemp = (PolicyInformation)certPolicies.get(j);
								if (initPolicyID.get(i).equals(policyInformationTemp.getPolicyIdentifier().toString())){
									expectedPolicyID.addElement(initPolicyID.get(i));
									break;
	   							}
						}
					}

	            }

	        }else {
	            //現在の有効なポリシと取得した証明書のポリシの比較
				for(int i=0; i < expectedPolicyID.size(); i++){
					for(int k = 0; k < cnt; k++){
						policyInformationTemp = (PolicyInformation)certPolicies.get(k);
						if(expectedPolicyID.get(i).equals(policyInformationTemp.getPolicyIdentifier().toString())){
							ep.addElement(expectedPolicyID.get(i));
							break;
	  					 	}
	   	 			}
	            }
				
				//新しい有効ポリシ集合
				expectedPolicyID.clear();
		        for(int l = 0; l < ep.size(); l++){
	    	        expectedPolicyID.addElement(ep.get(l));
	        	}
			}

	        //有効ポリシ集合を空にした場合
			if(expectedPolicyID.size() == 0){

				if(intExplicit <= selfIssued_cnt){
					//自己署名証明書を除いた現証明書の位置がポリシ制御要求強制ポイントより後の場合
	    			wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制約に違反しています(requireExplicitPolicy)");
					wrapper.log_i_write("ポリシ制約に違反しています(requireExplicitPolicy)");
					return false;
	        	 }
				
				wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制御に失敗しました");
				wrapper.log_i_write("ポリシ制御に失敗しました");
				return false;
	        }
	        
	        //ポリシマッピングを確認
	        PolicyMappings polMaps = (PolicyMappings)(Object)x509Tmp.getExtension(OIDs.policyMappings);
	        if (polMaps != null){

		        anyflg = polMaps.getNumberMappings();
		        
		        if(anyflg != 0){
		            //ポリシマッピングの手続き
			        if(intInhibit <= selfIssued_cnt){
			            //自己署名証明書を除いた現証明書の位置がポリマッピングポリシポイントより後の場合
		    			wrapper.log_write("----wrapperlib.java PolicyControl() ポリシ制約に違反しています(inhibitPolicyMapping)");
						wrapper.log_i_write("ポリシ制約に違反しています(inhibitPolicyMapping)");
		                return false;
			        }

			        ep.clear();

	           for(int i = 0; i < expectedPolicyID.size(); i++){
	           	for(int j = 0; j < anyflg; j++){       		
	           		if(polMaps.getIssuer(j).equals(expectedPolicyID.get(i))){

	           			ep.addElement(polMaps.getSubject(j));
	           			
	           		}
	           	}
		        ep.addElement(expectedPolicyID.get(i));
	           }
	           
	           //有効ポリシ集合入れ替え
	           expectedPolicyID.clear();
	           for(int k = 0; k < ep.size(); k++){
	           	expectedPolicyID.addElement(ep.get(k));
	           }
		        }

	        }
        }

		if(!isSelfIssuedCert){
			
			if(allCert.length - 1 != selfIssued_cnt){
				SetPolicyLimit(x509Tmp, selfIssued_cnt, allCert);
			}
		}
        
		return true;
    }
}
