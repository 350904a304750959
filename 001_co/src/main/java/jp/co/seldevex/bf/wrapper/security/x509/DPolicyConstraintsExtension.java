package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DPolicyConstraintsModule;

/**
 * PolicyConstraints X.509 拡張領域のラッパークラスです。
 */
public final class DPolicyConstraintsExtension implements DX509Extension {
	/**
	 * policyConstraints
	 */
	private DPolicyConstraintsModule policyConstraints =
		new DPolicyConstraintsModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DPolicyConstraintsExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DPolicyConstraintsExtensionの構築するための値が不正です。");
		}
		// isCritical is stored only after build returns.
		policyConstraints.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.36";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "PolicyConstraints";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * requireExplicitPolicy 値を返します。
	 * @return requireExplicitPolicy 値 (未設定の場合、-1 )
	 */
	public int getRequireExplicitPolicy() {
		if (policyConstraints.getRequireExplicitPolicy() == null) {
			return -1;
		}
		return policyConstraints.getRequireExplicitPolicy().intValue();
	}

	/**
	 * inhibitPolicyMapping 値を返します。
	 * @return inhibitPolicyMapping 値 (未設定の場合、-1 )
	 */
	public int getInhibitPolicyMapping() {
		if (policyConstraints.getInhibitPolicyMapping() == null) {
			return -1;
		}
		return policyConstraints.getInhibitPolicyMapping().intValue();
	}
}
