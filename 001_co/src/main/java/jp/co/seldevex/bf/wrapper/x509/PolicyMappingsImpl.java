package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.security.x509.DPolicyMappingsExtension;

/**
 * 認証局・CRLに対してポリシーの対応付け(Policy Mapping）の情報を受け渡しするクラス。<br>
 */
final class PolicyMappingsImpl implements IPolicyMappings {
	private DPolicyMappingsExtension policyMappings;

	/**
	 * コンストラクタ。
	 * 
	 * @param policyMappings
	 *            取得した認証局・CRLに対してポリシーの対応付け(Policy Mapping）の情報を受け取る（セットする）クラス。
	 */

	public PolicyMappingsImpl(DPolicyMappingsExtension policyMappings) {
		this.policyMappings = policyMappings;
	}

	/**
	 * 指定位置のポリシーマッピングの発行者ドメインポリシー(issuerDomainPolicy)を取得する。
	 * @param index ポリシーマッピングの位置。
	 * @return 発行者ドメインポリシーのOID文字列。
	 * @throws Exception 
	 */
	@Override
	public String getIssuer(int index) throws Exception {
		return policyMappings.getIssuerDomainPolicy(index);
	}

	/**
	 * 認証局・CRLに対してポリシーの対応付け(Policy Mapping）体の数を返す。<br>
	 * 
	 * @return ポリシーマッピングの数。
	 */
	@Override
	public int getNumberMappings() {
		return policyMappings.getLength();
	}

	/**
	 * 指定位置のポリシーマッピングのサブジェクトドメインポリシー(subjectDomainPolicy)を取得する。
	 * @param index ポリシーマッピングの位置。
	 * @return サブジェクトドメインポリシーのOID文字列。
	 * @throws Exception 
	 */
	@Override
	public String getSubject(int index) throws Exception {
		return policyMappings.getSubjectDomainPolicy(index);
	}

}
