package jp.co.seldevex.bf.wrapper.x509;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Calendar;

import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * X.509証明書情報のインタフェース。
 */
public interface IX509Certificate {

	/**
	 * 証明書の有効期限を検証する。
	 * @throws CertificateExpiredException 証明書の有効期限の期限切れ
	 * @throws CertificateNotYetValidException 証明書の有効期限の開始日前。
	 */
	public abstract void checkValidity()
			throws CertificateExpiredException, CertificateNotYetValidException;

	/**
	 * 証明書情報拡張領域にある認証局・カタログ情報アクセス記録
	 * (AuthorityInfoAccess）の情報を取得する。
	 * @return IAuthorityInfoAccess 
	 *         認証局・カタログ情報アクセス記録 を保持するIAuthorityInfoAccessインスタンス。
	 *        （存在しない場合はnull）
	 */
	public abstract IAuthorityInfoAccess getAuthorityInfoAccess();

	/**
	 * 証明書情報拡張領域にある認証局鍵識別子(AuthorityKeyIdentifier）
	 * の情報を取得する。
	 * @return IAuthorityKeyIdentifier 
	 *         認証局鍵識別子 を保持するIAuthorityKeyIdentifierインスタンス。
	 *        （存在しない場合はnull）
	 */
	public abstract IAuthorityKeyIdentifier getAuthorityKeyIdentifier();

	/**
	 * 証明書情報拡張領域にある基本制約(BasicConstrints）の情報を取得する。
	 * @return IBasicConstraints 
	 *         基本制約 を保持するIBasicConstraintsインスタンス。
	 *        （存在しない場合はnull）
	 */
	public abstract IBasicConstraints getBasicConstraints();

	/**
	 * 証明書情報拡張領域にある証明書ポリシー(CertificatePolicies）の
	 * 情報を取得する。
	 * @return ICertificatePolicies
	 *         証明書ポリシー を保持するICertificatePoliciesインスタンス。
	 *         （存在しない場合はnull）
	 */
	public abstract ICertificatePolicies getCertificatePolicies();

	/**
	 * 証明書情報拡張領域にあるCRL配布ポイント(CRLDristributionPoints）
	 * の情報を取得する。
	 * @return ICRLDistributionPoints 
	 *            CRL配布ポイント を保持するICRLDistributionPoints
	 */
	public abstract ICRLDistributionPoints getCRLDistributionPoints();

	/**
	 * 証明書の発行者を示すIssuerDN.
	 * @return 発行者DN。
	 */
	public abstract Principal getIssuerDN();

	/**
	 * 証明書情報拡張領域にあるKeyUsage拡張のフィールド値を取得する。
	 * @return IKeyUsage 
	 *         KeyUsage拡張 を保持するIKeyUsageインスタンス。
	 *        （存在しない場合はnull）
	 */
	public abstract IKeyUsage getKeyUsage();

	/**
	 * 証明書情報拡張領域にある名前制約(NameConstraints）
	 * の情報を取得する。
	 * @return INameConstraints 
	 *            名前制約 を保持するINameConstraints。
	 *           （存在しない場合はnull）
	 */
	public abstract INameConstraints getNameConstraints();

	/**
	 * 証明書の有効期限（開始時間）をCalendarオブジェクトとして取得する。
	 * @return 有効期限（開始（from）時間）を保持するCalendarインスタンス。
	 */
	public abstract java.util.Calendar getNotBeforeCalendar();

	/**
	 * 証明書情報拡張領域にあるポリシー制約(PolicyConstraints）
	 * の情報を取得する。
	 * @return IPolicyConstraints 
	 *            ポリシー制約 を保持するIPolicyConstraintsインスタンス
	 *            （存在しない場合はnull）
	 */
	public abstract IPolicyConstraints getPolicyConstraints();

	/**
	 * 証明書情報拡張領域にあるポリシーマッピング(PolicyMapping）
	 * の情報を取得する。
	 * @return IPolicyMappings 
	 *            ポリシーマッピング を保持するIPolicyMappings
	 */
	public abstract IPolicyMappings getPolicyMappings();

	/**
	 * 証明書に含まれる公開鍵を取得する。
	 * @return 公開鍵。
	 */
	public abstract PublicKey getPublicKey();

	/**
	 * 証明書のシリアル番号の値を取得する。
	 * @return シリアル番号の値。
	 */
	public abstract BigInteger getSerialNumber();

	/**
	 * 証明書情報拡張領域にある代替名(SubjectAltNames）の情報を取得する。
	 * @return ISubjectAlternativeName
	 *            代替名 を保持するISubjectAlternativeNameインスタンス
	 *           （存在しない場合はnull）
	 */
	public abstract ISubjectAlternativeName getSubjectAlternativeName();

	/**
	 * 証明書のサブジェクトを示すSubjectDNを取得する。
	 * @return サブジェクトDN。
	 */
	public abstract Principal getSubjectDN();

	/**
	 * 証明書情報拡張領域にあるサブジェクト鍵識別子(SubjectKeyIdentifier）
	 * の情報を取得する。
	 * @return ISubjectKeyIdentifier 
	 *         サブジェクト鍵識別子 を保持するISubjectKeyIdentifierインスタンス
	 *        （存在しない場合はnull）
	 */
	public abstract ISubjectKeyIdentifier getSubjectKeyIdentifier();

	/**
	 * 証明書のバージョンを取得する。
	 * @return バージョン番号
	 */
	public abstract int getVersion();

	/**
	 * 検証に使用する公開鍵が証明書に含まれる公開鍵であり、
	 * 自己署名 されているかを判定する。
	 * @return 検証に使用する公開鍵が証明書自体の公開鍵と同じであり、
	 *         自己署名されている場合 = true。
	 * @throws CertificateException
	 */
	public abstract boolean isSelfSigned()
			throws CertificateException;

	/**
	 * 証明書を DER（Distinguished Encoding Rules）形式でエンコードされた
	 * バイト列に変換し返す。
	 * @return DERエンコードされたバイト列。
	 * @throws ASN1Exception
	 * @throws CoderException
	 */
	public abstract byte[] toDER()
			throws ASN1Exception, CoderException;

	/**
	 * CAから発行された証明書であることを検証するメソッド。
	 * 与えられる公開鍵で証明書の署名が検証できるかで判断する。
	 * @param pubKey 公開鍵。
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	public abstract void verify(PublicKey pubKey)
			throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
				SignatureException;
	
	/**
	 * 同じインスタンスの保持するX509Certificateインスタンスを取得する。
	 */
	public X509Certificate getX509Certificate();
}
