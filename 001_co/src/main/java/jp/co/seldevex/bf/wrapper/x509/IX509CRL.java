package jp.co.seldevex.bf.wrapper.x509;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.util.Date;

/**
 * 証明書失効リストインターフェース.
 *
 */
public interface IX509CRL {

	/**
	 * 証明書失効リストのバージョンを返す.
	 *
	 * @return 証明書失効リストのバージョン
	 */
	int getVersion();

	/**
	 * 証明書の失効中理由を返す.
     *
	 * <BR>
     * <BR>
     * <BR>
     * <BR>
	 * <table border="1">
	 * <tr><td>
	 *     <center>理由コード</center></td>
	 *         <td> <center>メッセージ</center>
	 * </td></tr>
	 * <tr><td>
	 *     <center>1</center></td>
	 *          <td> <center>key compromise</center>
	 * </td></tr>
	 * <tr><td>
	 *     <center>2</center></td>
	 *         <td> <center>CA compromise</center>
	 * </td></tr>
	 * <tr><td>
	 *     <center>3</center></td>
	 *         <td> <center>affiliation changed</center>
	 * </td></tr>
	 * <tr><td>
	 *     <center>4</center></td>
	 *         <td> <center>superceded</center>
	 * </td></tr>
	 * <tr><td>
	 *     <center>5</center></td>
	 *         <td> <center>cessation of operation</center>
	 * </td></tr>
	 * <tr><td>
	 *     <center>6</center></td>
	 *         <td> <center>certificate hold</center>
	 * </td></tr>
	 * <tr><td>
	 *     <center>-1</center></td>
	 *         <td> <center>失効中ではない</center>
	 * </td></tr>
	 * <tr><td>
	 *     <center>0</center></td>
	 *         <td> <center>原因不明</center>
	 * </td></tr>
	 * </table>
	 *
	 * @param cert 証明書
	 *
	 * @return 証明書の失効中理由
	 *
	 * @throws CRLException CRL処理エラーが発生する場合
	 */
	String getRevokedReason(IX509Certificate cert)
	throws CRLException;

	/**
	 * 証明書失効リスト中指定した証明書の失効日を返す.
	 *
	 * @param cert 調べる証明書
     *
	 * @return 証明書失効リスト中指定した証明書の失効日
	 *
	 * @throws CRLException CRLデコードエラーが発生した場合
	 */
	Date getRevocationDate(IX509Certificate cert)
	throws CRLException;

	/**
	 * 第1引数に指定する証明書が本証明書失効リストに含まれる場合<br>
	 * true、含まれない場合は false.
	 *
	 * @param cert 確認する証明書
	 *
	 * @return 証明書が失効している場合 true、失効していない場合 false
	 */
	boolean isRevoked(IX509Certificate cert);

	/**
	 * 証明書失効リストを発行したCAのDN を返す.
	 *
	 * @return 証明書失効リストを発行したCAのDN
	 */
	Principal getIssuerDN();

	/**
	 * 証明書失効リストが提供する次の有効期限を取得する.
	 *
	 * @return 次の有効期限
	 */
	Date getNextUpdate();

	/**
	 * 証明書失効リストの今回のissuedateを取得する.
	 *
	 * @return issuedate
	 */
	Date getThisUpdate();

	/**
	 * 本証明書失効リストに含まれる拡張フィールドがある場合は true、<br>
	 * 存在しない場合は false を返す.
	 *
	 * @return （true : 拡張あり false : 拡張なし）
	 */
	boolean hasExtensions();

	/**
	 * 証明書失効リストがデルタ証明書失効リストである<br>
	 * 場合は true、そうでない場合は false を返す.
	 *
	 * @return （true：デルタ失効リスト false:通常の失効リスト）
	 */
	boolean hasDeltaCRLIndicator();

	/**
	 * 証明書失効リストの拡張フィードのAuthorityKeyIDentifierを<br>
	 * 取得する.
	 *
	 * @return AuthorityKeyIDentifierを、存在しない場合null
	 */
	IAuthorityKeyIdentifier getAuthorityKeyIdentifier();

	/**
	 * 証明書失効リストの拡張フィードのIssuingDistributionPointを
	 * 取得する.
	 *
	 * @return IssuingDistributionPointを、存在しない場合null
	 */
	IIssuingDistributionPoint getIssuingDistributionPoint();

	/**
	 * 証明書失効リストの拡張フィードの CRLNumberを取得する.
	 *
	 * @return CRLNumberを、存在しない場合null
	 */
	BigInteger getCRLNumber();

	/**
	 * 証明書失効リストを発行したCAの公開鍵検証を行い、この証明書
	 * 失効リスト検証する.
	 *
	 * @param key 公開鍵
	 *
	 * @throws CRLException 失効リストの検証によってエラーが発生する
	 * @throws NoSuchAlgorithmException 検証アルゴリズムが無い場合
	 * @throws InvalidKeyException 鍵が不正の場合
	 * @throws NoSuchProviderException 暗号プロバイダードが存在していない場合
	 * @throws SignatureException 暗号化中にエラーが生じた場合
	 */
	void verify(PublicKey key)
	throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
	NoSuchProviderException, SignatureException;
}
