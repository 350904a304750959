package jp.co.seldevex.bf.wrapper.x509;

/**
 * ポリシマッピングインターフェース.
 *
 */
public interface IPolicyMappings {

	/**
	 * IssuerPolicyIdentifier/SubjectPolicyIdentifier の組の個数を返す.
	 *
	 * @return IssuerPolicyIdentifier/SubjectPolicyIdentifier の個数
	 */
	int getNumberMappings();

	/**
	 * IssuerPolicyIdentifier を文字列データとして返す.
	 *
	 * @param index IssuerPolicyIdentifierフィールドのインデックス
	 *
	 * @return IssuerPolicyIdentifier の文字列データ
	 *
	 * @throws Exception ポリシ情報の形式が不正の場合
	 */
	String getIssuer(int index) throws Exception;

	/**
	 * SubjectPolicyIdentifier を文字列データとして返す.
	 *
	 * @param index SubjectPolicyIdentifierフィールドのインデックス
	 *
	 * @return SubjectPolicyIdentifier の文字列データ
	 *
	 * @throws Exception ポリシ情報の形式が不正の場合
	 */
	String getSubject(int index) throws Exception;
}
