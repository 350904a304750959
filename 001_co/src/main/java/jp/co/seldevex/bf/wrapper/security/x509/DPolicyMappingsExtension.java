package jp.co.seldevex.bf.wrapper.security.x509;

import java.util.Iterator;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DPolicyMappingsModule;

/**
 * PolicyMappings X.509 拡張領域のラッパークラスです。
 */
public final class DPolicyMappingsExtension implements DX509Extension {
	/**
	 * policyMappings
	 */
	private DPolicyMappingsModule policyMappings = new DPolicyMappingsModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DPolicyMappingsExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DPolicyMappingsExtensionの構築するための値が不正です。");
		}
		// isCritical is stored only after build returns.
		policyMappings.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.33";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "PolicyMappings";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * PolicyMapping の個数を返します。
	 * @return PolicyMapping の個数
	 */
	public int getLength() {
		Iterator iterator = policyMappings.getPolicyMappings();
		int i = 0;
		while (iterator.hasNext()) {
			iterator.next();
			i++;
		}
		return i;
	}

	/**
	 * 指定されたインデクスの issuerDomainPolicy の OID を返します。
	 * @param index インデクス
	 * @return issuerDomainPolicy の OID
	 */
	public String getIssuerDomainPolicy(int index) {
		// An index out of range throws DIllegalArgumentException from the module.
		return policyMappings.getPolicyMapping(index).getIssuerDomainPolicy().getOID();
	}

	/**
	 * 指定されたインデクスの subjectDomainPolicy の OID を返します。
	 * @param index インデクス
	 * @return subjectDomainPolicy の OID
	 */
	public String getSubjectDomainPolicy(int index) {
		return policyMappings.getPolicyMapping(index).getSubjectDomainPolicy().getOID();
	}
}
