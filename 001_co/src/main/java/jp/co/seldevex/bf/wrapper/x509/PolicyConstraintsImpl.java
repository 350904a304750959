/*
 * Forwards the two skip-certificate counts of a policy constraints extension, inhibitPolicyMapping
 * and requireExplicitPolicy, to the caller. Neither getter catches anything, so any ASN1Exception,
 * CoderException or ExtensionsException from the extension propagates unchanged.
 */
package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.security.x509.DPolicyConstraintsExtension;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;

/**
 * ポリシー制約の情報を受け渡しするクラス。<br>
 */
final class PolicyConstraintsImpl implements IPolicyConstraints {
	private DPolicyConstraintsExtension policyConstraints;

	/**
	 * コンストラクタ。
	 * 
	 * @param policyConstraints
	 *            取得したポリシー制約の情報を受け取る（セットする）クラス。
	 */

	public PolicyConstraintsImpl(DPolicyConstraintsExtension policyConstraints) {
		this.policyConstraints = policyConstraints;
	}

	/**
	 * ポリシーマッピングが禁止されるまでのスキップ証明書の数(inhibitPolicyMapping)を取得する。
	 * @return inhibitPolicyMappingの値。
	 */
	@Override
	public int getInhibitPolicyMapping() throws ASN1Exception, CoderException, ExtensionsException {

		// The count is returned exactly as the extension reports it; the extension, not this
		// class, decides how an absent field is represented.
		return policyConstraints.getInhibitPolicyMapping();
	}

	/**
	 * 明示的なポリシーが要求されるまでのスキップ証明書の数(requireExplicitPolicy)を取得する。<br>
	 * @return requireExplicitPolicyの値。
	 */
	@Override
	public int getRequireExplicitPolicy() throws ASN1Exception, CoderException, ExtensionsException {
		return policyConstraints.getRequireExplicitPolicy();
	}
}
