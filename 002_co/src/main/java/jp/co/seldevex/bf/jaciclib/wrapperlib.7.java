package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jpkiplus.directory.LDAPDirectory;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509CRL;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.baltimore.jpkiplus.x509.Name;
import com.baltimore.jpkiplus.x509.extensions.AuthorityInformationAccess;
import com.baltimore.jpkiplus.x509.extensions.BasicConstraints;
import com.baltimore.jpkiplus.x509.extensions.CRLDistributionPoints;
import com.baltimore.jpkiplus.x509.extensions.ExtensionsException;
import com.baltimore.jpkiplus.x509.extensions.IssuingDistributionPoint;
import com.baltimore.jpkiplus.x509.utils.GeneralName;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.Vector;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import jp.co.valbetix.talberel.wrapper;

public class wrapperlib {
	/** LDAPホスト名 */
	private static String Host = null;
	/** LDAPポート番号 */
    private static int Port = 0;
	
	/**
	 * CRLの取得
	 *
	 * @param	argLDAPDir		LDAPコネクションクラス
	 * @param	pCaCert			CA証明書クラス
	 * @param	argCert			証明書クラス
	 * @return	X.509CRLクラス
	 */
	private static JCRYPTO_X509CRL getCrl (
			LDAPDirectory		argLDAPDir	,
			JCRYPTO_X509Certificate		pCaCert		,
			JCRYPTO_X509Certificate		argCert
			)
	throws FileNotFoundException, CertificateException, JCRYPTOException, MalformedURLException, ExtensionsException, IOException, CRLException, NamingException
	{
		JCRYPTO_X509CRL		wCrl		=	null;
		CRLDistributionPoints	wCRLDP	=	null;
		BasicConstraints		wBcex	=	null;
		boolean					wCrlCaFlg	=	false;
		AuthorityInformationAccess	wAia	=	null;
		Vector					wCrlBytes	=	null;
		boolean					wErrFlg		=	false;
		boolean					wCrlRetryFlg	=	false;	//ARLが無くCRLで再検索したフラグ
		boolean					wDpFlg		=	false;	//CRLDPのDPで検索したフラグ
		Name					wDn		= 	null;
		IssuingDistributionPoint	wIDPex	=	null;
		String					wUrl	=	null;
		String					wDoc	=	null;
		
		wrapper.log_write ("----wrapperlib.java getCrl() 開始");
		//拡張機能からCRLDPを取得
		wCRLDP = (CRLDistributionPoints)argCert.getExtension(OIDs.cRLDistributionPoints);
		try {
			//終端の判定
			wBcex = (BasicConstraints)argCert.getExtension(OIDs.basicConstraints);
			if ( wBcex != null ) {
				if ( wBcex.getCA() == true ) {
					wCrlCaFlg = true;
				}
			}
			//CRLDPの有無の判定
			if (wCRLDP == null) {
				//CRLDPが存在しない場合
				
				//AIAの取得
				wAia = (AuthorityInformationAccess)argCert.getExtension(OIDs.kpAuthorityInfoAccess);
				if ( wAia != null ) {
					if ( wAia.getNumberAccessDescription() != 0 ) {
						wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在しなくてAIAが存在します");
						wrapper.log_i_write ("CRLDPが存在しなくてAIAが存在します");
						throw new CertificateException();
					}
				}

				if (wCrlCaFlg != false) {
					wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在しない為、発行者DN["+argCert.getIssuerDN().toString()+"]でARL検索");
				} else {
					wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在しない為、発行者DN["+argCert.getIssuerDN().toString()+"]でCRL検索");
				}
				//発行者DNで検索（直接接続）
				if (wCrlCaFlg != false) {
					wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "authorityRevocationList");
				}
				else {
					wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "certificateRevocationList");
				}
				if (wCrlCaFlg != false) {
					//ARLが存在しない場合に、CRLで検索
					wErrFlg = false;
					if (wCrlBytes != null) {
						for (int i = 0; i < wCrlBytes.size(); i++) {
							if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
								wErrFlg = true;
								break;
							}
						}
					}
        			if (wErrFlg == false) {
						wrapper.log_write ("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
						wCrlRetryFlg = true;
						//CRLで検索（直接接続）
						wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "certificateRevocationList");
					}
				}
			} else {
				if (wCRLDP.getSize() == 0) {
					//DistributionPointデータが存在しない場合
					if (wCrlCaFlg != false) {
						wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在するが" +
							"DistributionPointデータが存在しない為、発行者DN["+argCert.getIssuerDN().toString()+"]でARL検索");
					} else {
						wrapper.log_write ("----wrapperlib.java getCrl() CRLDPが存在するが" +
							"DistributionPointデータが存在しない為、発行者DN["+argCert.getIssuerDN().toString()+"]でCRL検索");
					}
					// DNで検索（直接接続）
					if (wCrlCaFlg != false) {
						wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "authorityRevocationList");
					}
					else {
						wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "certificateRevocationList");
					}
					if (wCrlCaFlg != false) {
						// ARLが存在しない場合に、CRLで検索
						wErrFlg = false;
						if (wCrlBytes != null) {
							for (int i = 0; i < wCrlBytes.size(); i++) {
								if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
									wErrFlg = true;
									break;
								}
							}
						}
						if (wErrFlg == false) {
							wrapper.log_write ("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
							wCrlRetryFlg = true;
							// CRLで検索（直接接続）
							wCrlBytes = LdapConnect(argLDAPDir, argCert.getIssuerDN().toString(), "certificateRevocationList");
						}
					}
				} else {
					//CRLDPが存在する場合

					if (wCRLDP.getCRLIssuerName(0) != null) {
						//cRLIssuerが存在する場合
						wrapper.log_write ("----wrapperlib.java getCrl() CRLDPにcRLIssuerが存在します");
						wrapper.log_i_write ("CRLDPにcRLIssuerが存在します");
						throw new CertificateException();
					} else {
						//cRLIssuerが存在しない場合
						GeneralName[]	wDpn = wCRLDP.getDistributionPointName(0).getGeneralNames();
						if ((wDpn[0].getType() != 4) && (wDpn[0].getType() != 6)) {
							wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのDPが、DN形式又は、URI形式以外");
							wrapper.log_i_write ("CRLDPのDPが、DN形式又は、URI形式以外");
							throw new CertificateException();
						} else {
							//DP[0]がDN形式またはURI形式の場合
							wDpFlg = true;
							wDn = wCRLDP.getName(0);
							if (wDn != null) {
								// DN形式の場合
								wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのDN["+wDn.getName()+"]で検索");
								if (wCrlCaFlg != false) {
									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのDN["+wDn.getName()+"]でARL検索");
								} else {
									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのDN["+wDn.getName()+"]でCRL検索");
								}
								// DNで検索（直接接続）
								if (wCrlCaFlg != false) {
									wCrlBytes = LdapConnect(argLDAPDir, wDn.getName(), "authorityRevocationList");
								}
								else {
									wCrlBytes = LdapConnect(argLDAPDir, wDn.getName(), "certificateRevocationList");
								}
								if (wCrlCaFlg != false) {
									// ARLが存在しない場合に、CRLで検索
									wErrFlg = false;
									if (wCrlBytes != null) {
										for (int i = 0; i < wCrlBytes.size(); i++) {
											if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
												wErrFlg = true;
												break;
											}
										}
									}
									if (wErrFlg == false) {
										wrapper.log_write ("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
										wCrlRetryFlg = true;
										// CRLで検索（直接接続）
										wCrlBytes = LdapConnect(argLDAPDir, wDn.getName(), "certificateRevocationList");
									}
								}
							} else {
								// URI形式の場合
								wUrl = wCRLDP.getURI(0);


								try {
									wUrl = URLDecoder.decode(wUrl);
								}
								catch (Exception e) {
									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURI["+wUrl+"]の変換失敗");
									throw new CRLException();
								}

								wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURI["+wUrl+"]を取得");
								int				si;
								int				ei	= 0;
								String			sSubStrUrl;
								//ハンドラを特定
								ei = wUrl.indexOf("://");
								if (ei == -1)
								{
									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURIが不正です");
									wrapper.log_i_write ("CRLDPのURIが不正です");
									throw new CRLException();
								}
								if (wUrl.substring(0, ei).equalsIgnoreCase("ldap") )
								{
									//LDAP形式のUrl
									//ホスト名・ポート番号を設定
									si = ei + 3;	//ハンドラ文字列の最後位置		"ldap://"
									ei = wUrl.indexOf('/', si);

									if (ei == -1) {
										// "/"が無い場合
										if (parseHostPort(wUrl.substring(si)) == false)
										{
											wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURIが不正です");
											wrapper.log_i_write ("CRLDPのURIが不正です");
											throw new CRLException();
										}
									} else {
										// "/"が有る場合
										if (parseHostPort(wUrl.substring(si, ei)) == false) {
											wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURIが不正です");
											wrapper.log_i_write ("CRLDPのURIが不正です");
											throw new CRLException();
										}
									}

									//ホスト名・ポート番号以下の文字列の取り出し
									if (ei == -1 || ei == wUrl.length() - 1)
									{
										//検索文字無しの場合
										wDoc = argCert.getIssuerDN().toString();
										if (wCrlCaFlg != false) {
											sSubStrUrl = "authorityRevocationList";
										}
										else {
											sSubStrUrl = "certificateRevocationList";
										}
									}
									else
									{
										//検索文字が有る場合
										wDoc = wUrl.substring(ei + 1);
										ei = wDoc.indexOf('?');
										if (ei == -1) {
											//属性が無い場合
											if (wCrlCaFlg != false) {
												//CAのみCRLの場合
												sSubStrUrl = "authorityRevocationList";
											} else {
												sSubStrUrl = "certificateRevocationList";
											}
										} else {
											//属性が有る場合
											sSubStrUrl = wDoc.substring(ei + 1);
											wDoc = wDoc.substring(0, ei);
										}
									}
									//属性の付属
									if (sSubStrUrl.indexOf(";binary") == -1) {
										sSubStrUrl += ";binary";
									}

									//接続設定
									LDAPDirectory wLdapConnection = new LDAPDirectory(Host, Port, "", "");
									Hashtable wEnv = new Hashtable(5,.75f);
									if ( wEnv.containsKey (Context.SECURITY_AUTHENTICATION) == false ) {
										wEnv.put (Context.SECURITY_AUTHENTICATION,"simple");
									}
									wEnv.put (Context.PROVIDER_URL, "ldap://"+Host+":"+Port);
									wEnv.put (Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
									wEnv.put ("java.naming.ldap.version","3");
									DirContext iniCtx = new InitialDirContext(wEnv);
									iniCtx.addToEnvironment	(Context.REFERRAL ,"throw" );
									wLdapConnection.setDirContext (iniCtx);

									wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURIで検索");
									wCrlBytes = wLdapConnection.getAttributes(wDoc, sSubStrUrl);
									if (wCrlCaFlg != false) {
										//ARLが存在しない場合に、CRLで検索
										wErrFlg = false;
										if (wCrlBytes != null) {
											for (int i = 0; i < wCrlBytes.size(); i++) {
												if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
													wErrFlg = true;
													break;
												}
											}
										}
										if (wErrFlg == false) {
											wrapper.log_write ("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
											wCrlRetryFlg = true;
											wCrlBytes = wLdapConnection.getAttributes(wDoc, "certificateRevocationList");
										}
									}
                                    wLdapConnection.close ();
								}
								else
								{
									//URI形式("ldap://" 以外)の場合
									InputStream			wInStream;
									URL					wUrlInet;

									try
									{
										wUrlInet = new URL(wUrl);
										wInStream = (InputStream)(wUrlInet.openConnection().getInputStream());
										CertificateFactory		cf = CertificateFactory.getInstance ("X.509");
										wCrl = (JCRYPTO_X509CRL)cf.generateCRL(wInStream);
										wInStream.close();
									}
									catch (ConnectException e)
									{
										wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURI["+wUrl+"]への接続に失敗しました");
										wrapper.log_i_write ("CRLDPのURI["+wUrl+"]への接続に失敗しました");
										throw new FileNotFoundException();
									}
									catch (FileNotFoundException e)
									{
										wrapper.log_write ("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI["+wUrl+"]に失効リストが存在しません");
										wrapper.log_i_write ("URI["+wUrl+"]に失効リストが存在しません");
										throw new FileNotFoundException();
									}
									catch (IOException e)
									{
										wrapper.log_write ("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI["+wUrl+"]で接続に失敗しました");
										wrapper.log_i_write ("URI["+wUrl+"]で接続に失敗しました");
										throw new IOException();
									}
									if (wCrl == null)
									{
										wrapper.log_write ("----wrapperlib.java getCrl() CRLDPのURI["+wUrl+"]が存在しません");
										wrapper.log_i_write ("CRLDPのURI["+wUrl+"]が存在しません");
										throw new FileNotFoundException();
									}
									// バージョンチェック
									if (wCrl.getVersion() != 2) {
										wrapper.log_write ("----wrapperlib.java getCrl() 失効リストのバージョンが違います");
										wrapper.log_i_write ("失効リストのバージョンが違います");
										throw new CRLException();
									}
									//発行元の確認
									if (selectCrl(wCrl, pCaCert) != true) {
										wrapper.log_write ("----wrapperlib.java getCrl() 失効リストの発行元がCA証明書と一致しません");
										wrapper.log_i_write ("失効リストの発行元がCA証明書と一致しません");
										throw new CRLException();
									}
									//IDPとCRLDPの確認
									wIDPex = (IssuingDistributionPoint)wCrl.getCRLExtensions()
										 .getExtension(OIDs.issuingDistributionPoint);
									if (chkIdp(wIDPex, wCRLDP) == false) {
										wrapper.log_write ("----wrapperlib.java getCrl() IDP.DPと検証対象CRLDPが一致しません");
										wrapper.log_i_write ("IDP.DPと検証対象CRLDPが一致しません");
										throw new CertificateException();
									}
									return (wCrl);
								}
							}
						}
					}
				}
			}
		}
		catch (NameNotFoundException e) {
			//DNで失効リストが存在しない(エラー有り)の場合
			if ((wCRLDP != null) && (wCRLDP.getSize() != 0)) {
				//CRLDPデータ有の場合
				if (wDn != null) {
					// DN形式の場合
					if ((wCrlCaFlg != false) && (wCrlRetryFlg == false)) {
						wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, "+wDn.getName()+"]が存在しません");
						wrapper.log_i_write ("指定のDN[authorityRevocationList属性, "+wDn.getName()+"]が存在しません");
					} else {
						wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, "+wDn.getName()+"]が存在しません");
						wrapper.log_i_write ("指定のDN[certificateRevocationList属性, "+wDn.getName()+"]が存在しません");
					}
				} else {
					// URI形式の場合
					if ((wCrlCaFlg != false) && (wCrlRetryFlg == false)) {
						wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, "+wDoc+"]が存在しません");
						wrapper.log_i_write ("指定のDN[authorityRevocationList属性, "+wDoc+"]が存在しません");
					} else {
						wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, "+wDoc+"]が存在しません");
						wrapper.log_i_write ("指定のDN[certificateRevocationList属性, "+wDoc+"]が存在しません");
					}
				}
			} else {
				//CRLDPデータ無の場合
				if ((wCrlCaFlg != false) && (wCrlRetryFlg == false)) {
					wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, "+argCert.getIssuerDN().toString()+"]が存在しません");
					wrapper.log_i_write ("指定のDN[authorityRevocationList属性, "+argCert.getIssuerDN().toString()+"]が存在しません");
				} else {
					wrapper.log_write ("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, "+argCert.getIssuerDN().toString()+"]が存在しません");
					wrapper.log_i_write ("指定のDN[certificateRevocationList属性, "+argCert.getIssuerDN().toString()+"]が存在しません");
				}
			}
			throw new CertificateException();
		}
		//失効リスト属性が取得できているか？
		if (wCrlBytes == null) {
			//証明書の失効リストが存在しない
			wrapper.log_write ("----wrapperlib.java getCrl() 失効リストが存在しません");
			wrapper.log_i_write ("失効リストが存在しません");
			throw new FileNotFoundException();
		}
		//CRLデータの精査
		wrapper.log_write ("----wrapperlib.java getCrl() 失効リスト属性件数： "+wCrlBytes.size());
		for (int i = 0; i < wCrlBytes.size(); i++) {
			if (((byte[])wCrlBytes.elementAt(i)).length != 0) {
				try {
					wCrl = new JCRYPTO_X509CRL ((byte[])wCrlBytes.elementAt(i));
				}
				catch (JCRYPTOException e) {
					wrapper.log_write ("----wrapperlib.java getCrl() "+e.getMessage());
					wrapper.log_i_write ("失効リストが不正です");
					throw new CRLException();
				}
				wrapper.log_write ("----wrapperlib.java getCrl() 失効リスト["+i+"] 発行者: "+wCrl.getIssuerDN().toString());
				//バージョンチェック
				if ( wCrl.getVersion() != 2 ) {
					wrapper.log_write ("----wrapperlib.java getCrl() 失効リストのバージョンが違います");
					wrapper.log_i_write ("失効リストのバージョンが違います");
					throw new CRLException();
				}
				if (selectCrl (wCrl, pCaCert) != false) {
					//発行元が合致の場合
					wIDPex = (IssuingDistributionPoint)wCrl.getCRLExtensions()
							 .getExtension(OIDs.issuingDistributionPoint);
					if (wIDPex != null) {
						//CRLで再検索した場合で、IDPがCAのみ且つユーザのみの場合
						if ((wCrlRetryFlg != false) &&
							((wIDPex.getOnlyContainsCACerts() != false) && (wIDPex.getOnlyContainsUserCerts() != false))) {
							wrapper.log_write ("----wrapperlib.java getCrl() 失効リストが違います(ユーザのみのCRL又は、CAのみのCRL)");
							wrapper.log_i_write ("失効リストが違います(ユーザのみのCRL又は、CAのみのCRL)");
							throw new CRLException();
						}
						//wIDPexの確認
						if (wDpFlg != false) {
							//CRLDPのDPで検索した場合
							boolean check = chkIdp(wIDPex, wCRLDP);
							if ( check == false ) {
								wrapper.log_write ("----wrapperlib.java getCrl() IDP.DPと検証対象CRLDPが一致しません");
								wrapper.log_i_write ("IDP.DPと検証対象CRLDPが一致しません");
								throw new CertificateException();
							}
						}
					}
					
					return wCrl;
				}
			}
		}
		wrapper.log_write ("----wrapperlib.java getCrl() 対象CAが発行した失効リストが存在しません");
		wrapper.log_i_write ("対象CAが発行した失効リストが存在しません");
		//存在しないので、例外発行
		throw new CRLException();
	}
}
