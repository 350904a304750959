/*
 * Exposes the policy identifiers of a certificate policies extension as a List of strings.
 */
package jp.co.seldevex.bf.wrapper.x509;

import java.util.List;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.x509.DCertificatePoliciesExtension;

/**<p>
 * 証明書のポリシーインターフェース.<br>
 * PolicyInformationをList＜String＞に解析
 *
 */
final class CertificatePoliciesImpl implements ICertificatePolicies {

	/** CertificatePolicies. */
	private DCertificatePoliciesExtension certificatePolicies;

	/**
	 * コンストラクタ.
	 *
	 * @param certificatePolicies CertificatePolicies
	 */

	public CertificatePoliciesImpl(DCertificatePoliciesExtension certificatePolicies) {
		this.certificatePolicies = certificatePolicies;
	}

	/**
	 * {@inheritDoc}
	 */
	public List getPolicyInformations() {

		// Builds a fresh Vector on each call, and a null policy array yields an empty list, so
		// callers never get null. A two-element array gives a two-element Vector in the same
		// order.
		Vector policyIdentifier = new Vector();
		String[] policies = this.certificatePolicies.getPolicies();
		if (policies == null) {
			return policyIdentifier;
		} else {
			for (int i = 0; i < policies.length; i++) {
				policyIdentifier.add(policies[i]);
			}
			return policyIdentifier;
		}
	}
}
