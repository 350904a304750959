/*
 * Parses one PolicyMapping entry. build takes a decoded ASN.1 object and requires it to be a
 * SEQUENCE. It stores the first two components as the issuer and subject domain policy OIDs, each
 * of which must be an OBJECT IDENTIFIER. The two getters return null until build has stored the
 * matching component, and components after the second are never looked at. Any mismatch raises
 * DASN1ModuleException with a message naming the part that failed.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1ObjectIdentifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * X.509証明書のPolicyMappingのASN.1モジュールです。
 */
public final class DPolicyMappingModule implements DASN1Module {

	private DASN1ObjectIdentifier issuerDomainPolicy = null; 

	private DASN1ObjectIdentifier subjectDomainPolicy = null; 


	/**
	 * issuerDomainPolicyを返します。
	 * @return issuerDomainPolicy
	 */
	public DASN1ObjectIdentifier getIssuerDomainPolicy() {
		return this.issuerDomainPolicy;
	}

	/**
	 * subjectDomainPolicyを返します。
	 * @return subjectDomainPolicy
	 */
	public DASN1ObjectIdentifier getSubjectDomainPolicy() {
		return this.subjectDomainPolicy;
	}



	/**
	 * モジュール名を返します。
	 * @return モジュール名
	 */
	@Override
	public String getName() {
	return "DPolicyMappingModule";
	}

	/**
	 * @param obj ASN.1のオブジェクト
	 * @throws DASN1ModuleException objがnullやフォーマットが異なる際に発生
	 *
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {

		if (obj == null) {
			throw new DASN1ModuleException("PolicyMappingの構築のオブジェクトが指定されていません");
		}
		
		// Both checks are needed. The identifier comparison rejects any other tag, and the
		// instanceof check guards the cast to DASN1Sequence below, so an object that reports
		// SEQUENCE but is another class still fails.
		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("PolicyMappingフォーマットに異常があります。(SEQUENCE)");			
		}

		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("PolicyMappingフォーマットに異常があります。(SEQUENCE)");			
		}
		DASN1Sequence seq = (DASN1Sequence) obj;
		if (seq.getComponent(0) == null) {
			throw new DASN1ModuleException("PolicyMappingフォーマットに異常があります。(issuerDomainPolicy)");		}
		if (!seq.getComponent(0).equals(DASN1Identifier.OBJECTIDENTIFIER)) {
			throw new DASN1ModuleException("PolicyMappingフォーマットに異常があります。(issuerDomainPolicy)");
		}
		// This is assigned before component 1 is checked. A failure on the subject side therefore
		// leaves issuerDomainPolicy set by this call while subjectDomainPolicy keeps its earlier
		// value.
		this.issuerDomainPolicy = (DASN1ObjectIdentifier) seq.getComponent(0);
		if (seq.getComponent(1) == null) {
			throw new DASN1ModuleException("PolicyMappingフォーマットに異常があります。(subjectDomainPolicy)");		
		}
		if (!seq.getComponent(1).equals(DASN1Identifier.OBJECTIDENTIFIER)) {
			throw new DASN1ModuleException("PolicyMappingフォーマットに異常があります。(subjectDomainPolicy)");
		}
		this.subjectDomainPolicy = (DASN1ObjectIdentifier) seq.getComponent(1);
		

	}
}
