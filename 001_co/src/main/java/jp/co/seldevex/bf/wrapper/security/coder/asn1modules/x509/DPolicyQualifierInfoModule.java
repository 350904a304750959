/*
 * Parses one PolicyQualifierInfo. build requires a SEQUENCE whose first component is an OBJECT
 * IDENTIFIER and whose second component is present. It stores them as the qualifier ID and the
 * qualifier. The qualifier is kept as a generic DASN1Object with no tag check, so reading it by
 * its ID is left to whoever calls getQualifier. Both getters return null until build has stored
 * that component.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1ObjectIdentifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * X.509証明書のPolicyQualifierInfoのASN.1モジュールです。
 *
 */
public final class DPolicyQualifierInfoModule implements DASN1Module {

	private DASN1ObjectIdentifier policyQualifierID = null; 
	/**
	 * Any ASN.1 type is accepted here, and build checks only that it is present.
	 */
	private DASN1Object qualifier = null;

	/**
	 * policyQualifierIdを返します。
	 * @return policyQualifierId
	 */
	public DASN1ObjectIdentifier getPolicyQualifierId() {
		return this.policyQualifierID;
	}

	/**
	 * qualifierを返します。
	 * @return qualifier
	 */
	public DASN1Object getQualifier() {
		return this.qualifier;
	}
	

	/**
	 * モジュール名を返します。
	 * @return モジュール名
	 */
	@Override
	public String getName() {
	return "DPolicyQualifierInfoModule";
	}

	/**
	 * @param obj ASN.1のオブジェクト
	 * @throws DASN1ModuleException objがnullやフォーマットが異なる際に発生
	 *
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		if (obj == null) {
			throw new DASN1ModuleException("PolicyQualifierInfoの構築のオブジェクトが指定されていません");
		}
		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("PolicyQualifierInfoフォーマットに異常があります。(SEQUENCE)");			
		}
		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("PolicyQualifierInfoフォーマットに異常があります。(SEQUENCE)");			
		}
		DASN1Sequence seq = (DASN1Sequence) obj;
		if (seq.getComponent(0) == null) {
			throw new DASN1ModuleException("PolicyQualifierInfoフォーマットに異常があります。(policyQualifierId)");
		}
		if (!seq.getComponent(0).equals(DASN1Identifier.OBJECTIDENTIFIER)) {
			throw new DASN1ModuleException("PolicyQualifierInfoフォーマットに異常があります。(policyQualifierId)");			
		}
		// This is stored before component 1 is checked. If the qualifier is missing, the exception
		// leaves this new ID paired with whatever qualifier an earlier build stored.
		this.policyQualifierID = (DASN1ObjectIdentifier) seq.getComponent(0);
		if (seq.getComponent(1) == null) {
			throw new DASN1ModuleException("PolicyQualifierInfoフォーマットに異常があります。(qualifier)");			
		}
		this.qualifier = seq.getComponent(1);
	}
}
