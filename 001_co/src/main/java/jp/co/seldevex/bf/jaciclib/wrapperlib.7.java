package jp.co.seldevex.bf.jaciclib;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.Vector;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import jp.co.seldevex.bf.wrapper.directory.ILDAPDirectory;
import jp.co.seldevex.bf.wrapper.directory.LDAPDirectoryFactory;
import jp.co.seldevex.bf.wrapper.security.util.DBytes;
import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.co.seldevex.bf.wrapper.x509.IAuthorityInfoAccess;
import jp.co.seldevex.bf.wrapper.x509.IBasicConstraints;
import jp.co.seldevex.bf.wrapper.x509.ICRLDistributionPoints;
import jp.co.seldevex.bf.wrapper.x509.IIssuingDistributionPoint;
import jp.co.seldevex.bf.wrapper.x509.IX509CRL;
import jp.co.seldevex.bf.wrapper.x509.IX509Certificate;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralName;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;
import jp.co.seldevex.bf.wrapper.x509.utils.IName;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertificateIOException;

public final class wrapperlib {

  private static String Host = null;
  private static int Port = 0;

private static IX509CRL getCrl(
	ILDAPDirectory Ldap, IX509Certificate Icert, IX509Certificate Scert)
	throws FileNotFoundException, CertificateException, JCRYPTOException, MalformedURLException, ExtensionsException, IOException, CRLException, NamingException {
	WLogger.log_write("----wrapperlib.java getCrl() 開始");
	boolean FlagCa = false;
	boolean FlagNonARL = false;
	boolean FlagCrldp = false;
	Vector Vect = null;
	IX509CRL CRL = null;
	IName DPname = null;
	String UrlDN = null;
	String UrlAtt = null;
	CertificateFactory factory = CertificateFactory.getInstance();
	ICRLDistributionPoints CRLDP = Scert.getCRLDistributionPoints();
	try {
		IBasicConstraints BC = Scert.getBasicConstraints();
		if (BC != null && BC.getCA() == true) {
			FlagCa = true;
		}
		if (CRLDP == null) {
			IAuthorityInfoAccess AIA = Scert.getAuthorityInfoAccess();
			if (AIA == null || AIA.getNumberAccessDescription() == 0){
				if (FlagCa) {
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在しない為、発行者DN["
						+ Scert.getIssuerDN().toString() + "]でARL検索");
				} else {
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在しない為、発行者DN["
						+ Scert.getIssuerDN().toString() + "]でCRL検索");
				}
				Vect = (FlagCa) ? LdapConnect(Ldap, Scert.getIssuerDN().toString(), "authorityRevocationList"): LdapConnect(Ldap, Scert.getIssuerDN().toString(), "certificateRevocationList");
				if (FlagCa) {
					boolean Bflag = false;
					if (Vect != null) {
						for (int i = 0; i < Vect.size(); i++) {
							if (((byte[]) Vect.elementAt(i)).length != 0) {
								Bflag = true;
								break;
							}
						}
					}
					if (!Bflag) {
						WLogger.log_write("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
						FlagNonARL = true;
						Vect = LdapConnect(Ldap, Scert.getIssuerDN().toString(), "certificateRevocationList");
					}
				}
			} else {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在しなくてAIAが存在します");
				WLogger.log_i_write("CRLDPが存在しなくてAIAが存在します");
				throw new CertificateException();
			}
		} else if (CRLDP.getSize() == 0) {
			if (FlagCa) {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在するがDistributionPointデータが存在しない為、発行者DN["
					+ Scert.getIssuerDN().toString() + "]でARL検索");
			} else {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPが存在するがDistributionPointデータが存在しない為、発行者DN["
					+ Scert.getIssuerDN().toString() + "]でCRL検索");
			}
			Vect = (FlagCa) ? LdapConnect(Ldap, Scert.getIssuerDN().toString(), "authorityRevocationList"): LdapConnect(Ldap, Scert.getIssuerDN().toString(), "certificateRevocationList");
			if (FlagCa) {
				boolean Bflag = false;
				if (Vect != null) {
					for (int i = 0; i < Vect.size(); i++) {
						if (((byte[]) Vect.elementAt(i)).length != 0) {
							Bflag = true;
							break;
						}
					}
				}
				if (!Bflag) {
					WLogger.log_write("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
					FlagNonARL = true;
					Vect = LdapConnect(Ldap, Scert.getIssuerDN().toString(), "certificateRevocationList");
				}
			}
		} else {
			// 2.1 CRLDPにcRLIssuerの存在は認めない。
			IGeneralNames Gn = CRLDP.getCRLIssuerName(0);
			if (Gn != null) {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPにcRLIssuerが存在します");
				WLogger.log_i_write("CRLDPにcRLIssuerが存在します");
				throw new CertificateException();
			}
			// 2.2 CRLDPのDPがあれば、DN形式又は、URI形式のみ取得
			Gn = CRLDP.getDistributionPointName(0);
			IGeneralName[] DPName = Gn.getGeneralNames();
			if (DPName[0].getType() == 4 || DPName[0].getType() == 6) {
				FlagCrldp = true;
				DPname = CRLDP.getName(0);
				if (DPname == null) {
					String UrlStr = CRLDP.getURI(0);
					try {
						UrlStr = URLDecoder.decode(UrlStr);
					} catch (Exception e) {
						WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURI["
							+ UrlStr + "]の変換失敗");
						throw new CRLException();
					}
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURI["
						+ UrlStr + "]を取得");
					// 3 CRLDPのURIから失効リスト取得
					int p1 = UrlStr.indexOf("://");
					if (p1 == -1) {
						WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURIが不正です");
						WLogger.log_i_write("CRLDPのURIが不正です");
						throw new CRLException();
					}
					String protocol = UrlStr.substring(0, p1);
					if (protocol.equalsIgnoreCase("ldap")) {
						p1 += 3;
						int p2 = UrlStr.indexOf('/', p1);
						String base = null;
						if (p2 == -1) {
							base = UrlStr.substring(p1);
							if (!parseHostPort(base)) {
								WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURIが不正です");
								WLogger.log_i_write("CRLDPのURIが不正です");
								throw new CRLException();
							}
						} else {
							base = UrlStr.substring(p1, p2);
							if (!parseHostPort(base)) {
								WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURIが不正です");
								WLogger.log_i_write("CRLDPのURIが不正です");
								throw new CRLException();
							}
						}
						if (p2 == -1 || p2 == UrlStr.length() - 1) {
							// ベースDN指定なし
							UrlDN = Scert.getIssuerDN().toString();
							UrlAtt = (FlagCa) ? "authorityRevocationList": "certificateRevocationList";
						} else {
							UrlDN = UrlStr.substring(p2 + 1);
							p1 = UrlDN.indexOf('?');
							if (p1 == -1) {
								UrlAtt = (FlagCa) ? "authorityRevocationList": "certificateRevocationList";
							} else {
								UrlAtt = UrlDN.substring(p1 + 1);
								UrlDN = UrlDN.substring(0, p1);
							}
						}
						if (UrlAtt.indexOf(";binary") == -1) {
							UrlAtt += ";binary";
						}
						try {
							ILDAPDirectory uRldirectory = LDAPDirectoryFactory.createLDAPDirectoryInstance(Host, Port);
							Hashtable ht = new Hashtable(5, 0.75F);
							if (!ht.containsKey(Context.SECURITY_AUTHENTICATION)) {
								ht.put(Context.SECURITY_AUTHENTICATION, "simple");
							}
							ht.put(Context.PROVIDER_URL, "ldap://" + Host + ":" + Port);
							ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
							ht.put("java.naming.ldap.version", "3");
							DirContext dc = new InitialDirContext(ht);
							dc.addToEnvironment("java.naming.referral", "throw");
							uRldirectory.setDirContext(dc);
							WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURIで検索");
							Vect = uRldirectory.getAttributes(UrlDN, UrlAtt);
							if (FlagCa) {
								boolean Bflag = false;
								if (Vect != null) {
									for (int i = 0; i < Vect.size(); i++) {
										if (((byte[]) Vect.elementAt(i)).length != 0) {
											Bflag = true;
											break;
										}
									}
								}
								if (!Bflag) {
									WLogger.log_write("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
									FlagNonARL = true;
									Vect = uRldirectory.getAttributes(UrlDN, "certificateRevocationList");
								}
							}
							uRldirectory.close();
						} catch (NamingException e) {
							throw new EbCertificateIOException("LDAPサーバ：[" + Host
								+ "] ポート番号：[" + Port + "] 接続失敗", e);
						}
					} else {
						try {

							URL crl_url = new URL(UrlStr);
							URLConnection url_connect = crl_url.openConnection();
							InputStream inStream =
								url_connect.getInputStream();

							DBytes readBytes = new DBytes();
							int readByte;

							while ( (readByte = inStream.read()) != -1)
							{
							  readBytes.add( (byte) readByte);
							}

							byte[] crlBytes = readBytes.getBytes();

							CRL = factory.generateCRL(crlBytes);

							inStream.close();
						} catch (ConnectException e) {
						      WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURI["
								+ UrlStr + "]への接続に失敗しました");
							  WLogger.log_i_write("CRLDPのURI["
								+ UrlStr + "]への接続に失敗しました");
							  throw new EbCertificateIOException("CRLDPのURI["
								+ UrlStr + "]への接続に失敗",e);
						} catch (FileNotFoundException e) {
						      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI["
								+ UrlStr + "]に失効リストが存在しません");
							  WLogger.log_i_write("URI["
								+ UrlStr + "]に失効リストが存在しません");
							  throw new FileNotFoundException(e.getMessage());
						} catch (IOException e) {
						      WLogger.log_write("----wrapperlib.java verifyCert(argCert, argUrlPoint) URI["
								+ UrlStr + "]で接続に失敗しました");
							  WLogger.log_i_write("URI["
								+ UrlStr + "]で接続に失敗しました");
							  throw new EbCertificateIOException("URI["
								+ UrlStr + "]で接続に失敗",e);
						}

						if (CRL == null) {
							WLogger.log_write("----wrapperlib.java getCrl() CRLDPのURI[" + UrlStr + "]が存在しません");
							WLogger.log_i_write("CRLDPのURI[" + UrlStr + "]が存在しません");
							throw new FileNotFoundException();
						}
						if (CRL.getVersion() != 2) {
							WLogger.log_write("----wrapperlib.java getCrl() 失効リストのバージョンが違います");
							WLogger.log_i_write("失効リストのバージョンが違います");
							throw new CRLException();
						}
						if (!selectCrl(CRL, Icert)) {
							WLogger.log_write("----wrapperlib.java getCrl() 失効リストの発行元がCA証明書と一致しません");
							WLogger.log_i_write("失効リストの発行元がCA証明書と一致しません");
							throw new CRLException();
						}
						//3.1 IDP.DPチェック
						IIssuingDistributionPoint IDP = CRL.getIssuingDistributionPoint();
						if (!chkIdp(IDP, CRLDP)) {
							WLogger.log_write("----wrapperlib.java getCrl() IDP.DPと検証対象CRLDPが一致しません");
							WLogger.log_i_write("IDP.DPと検証対象CRLDPが一致しません");
							throw new CertificateException();
						}
						return CRL;
					}
				} else {
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPのDN["
						+ DPname.getName() + "]で検索");
					if (FlagCa) {
						WLogger.log_write("----wrapperlib.java getCrl() CRLDPのDN["
						+ DPname.getName() + "]でARL検索");
					} else {
					WLogger.log_write("----wrapperlib.java getCrl() CRLDPのDN["
						+ DPname.getName() + "]でCRL検索");
					}
				//-------------------------------------------------
				//2. 基本CRL/ARLの検索。
				//-------------------------------------------------
				Vect = (FlagCa)?LdapConnect(Ldap, DPname.getName(), "authorityRevocationList"):LdapConnect(Ldap, DPname.getName(), "certificateRevocationList");
				if (FlagCa) {
					boolean Bflag = false;
					if (Vect != null) {
						for (int i = 0; i < Vect.size(); i++) {
							if (((byte[]) Vect.elementAt(i)).length != 0) {
								Bflag = true;
								break;
							}
						}
					}
					if (!Bflag) {
						WLogger.log_write("----wrapperlib.java getCrl() ARLが存在しなくて、CRLで検索");
						FlagNonARL = true;
						Vect = LdapConnect(Ldap, DPname.getName(), "certificateRevocationList");
					}
				}
				}
			} else {
				WLogger.log_write("----wrapperlib.java getCrl() CRLDPのDPが、DN形式又は、URI形式以外");
				WLogger.log_i_write("CRLDPのDPが、DN形式又は、URI形式以外");
					throw new CertificateException();
			}
		}
	} catch (NameNotFoundException e) {
		if (!(CRLDP == null || CRLDP.getSize() == 0)) {
			if (DPname == null) {
				if (FlagCa && !FlagNonARL) {
					WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性]が存在しません");
					WLogger.log_i_write("指定のDN[authorityRevocationList属性]が存在しません");
				} else {
					WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性]が存在しません");
					WLogger.log_i_write("指定のDN[certificateRevocationList属性]が存在しません");
				}
			} else {
				if (FlagCa && !FlagNonARL) {
					WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, " + UrlDN + "]が存在しません");
					WLogger.log_i_write("指定のDN[authorityRevocationList属性, " + UrlDN + "]が存在しません");
				} else {
					WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, " + UrlDN + "]が存在しません");
					WLogger.log_i_write("指定のDN[certificateRevocationList属性, " + UrlDN + "]が存在しません");
				}
			}
		} else {
			if (FlagCa && !FlagNonARL) {
				WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[authorityRevocationList属性, " + Scert.getIssuerDN().toString() + "]が存在しません");
				WLogger.log_i_write("指定のDN[authorityRevocationList属性, " + Scert.getIssuerDN().toString() + "]が存在しません");
			} else {
				WLogger.log_write("----wrapperlib.java getCrl() 指定のDN[certificateRevocationList属性, " + Scert.getIssuerDN().toString() + "]が存在しません");
				WLogger.log_i_write("指定のDN[certificateRevocationList属性, " + Scert.getIssuerDN().toString() + "]が存在しません");
			}
		}
		throw new CertificateException(e.getMessage());
	}
	if (Vect == null) {
		WLogger.log_write("----wrapperlib.java getCrl() 失効リストが存在しません");
		WLogger.log_i_write("失効リストが存在しません");
		throw new FileNotFoundException();
	}
	WLogger.log_write("----wrapperlib.java getCrl() 失効リスト属性件数： " + Vect.size());
	//6.選別 Vector内の失効リストから対象CAが発行した失効リストを選ぶ。
	for (int i = 0; i < Vect.size(); i++) {
		if (((byte[]) Vect.elementAt(i)).length == 0) {
			continue;
		}
		try {
			CRL = factory.generateCRL((byte[]) Vect.elementAt(i));
		} catch (JCRYPTOException ex) {
			WLogger.log_write("----wrapperlib.java getCrl() " + ex.getMessage());
			WLogger.log_i_write("失効リストが不正です");
			throw new CRLException(ex.getMessage());
		}
		WLogger.log_write("----wrapperlib.java getCrl() 失効リスト[" + i + "] 発行者: " +
			CRL.getIssuerDN().toString());
		// 失効リストのバージョンチェック
		if (CRL.getVersion() != 2) {
			WLogger.log_write("----wrapperlib.java getCrl() 失効リストのバージョンが違います");
			WLogger.log_i_write("失効リストのバージョンが違います");
			throw new CRLException();
		}
		if (selectCrl(CRL, Icert)) {
			//3.1 IDP.DPチェック
			IIssuingDistributionPoint IDP = CRL.getIssuingDistributionPoint();
			if (IDP != null) {
				if (FlagNonARL && IDP.getOnlyContainsCACerts() && IDP.getOnlyContainsUserCerts()) {
					WLogger.log_write("----wrapperlib.java getCrl() 失効リストが違います(ユーザのみのCRL又は、CAのみのCRL)");
					WLogger.log_i_write("失効リストが違います(ユーザのみのCRL又は、CAのみのCRL)");
					throw new CRLException();
				}
				if (FlagCrldp && !chkIdp(IDP, CRLDP)) {
					WLogger.log_write("----wrapperlib.java getCrl() IDP.DPと検証対象CRLDPが一致しません");
					WLogger.log_i_write("IDP.DPと検証対象CRLDPが一致しません");
					throw new CertificateException();
				}
			}
			return CRL;
		}
	}
	WLogger.log_write("----wrapperlib.java getCrl() 対象CAが発行した失効リストが存在しません");
	WLogger.log_i_write("対象CAが発行した失効リストが存在しません");
	throw new CRLException();
}

}
