/*
 * Wraps a SubjectKeyIdentifier value. build accepts only an OCTET STRING object and stores it
 * unchanged, and getSubjectKeyIdentifier returns it, or null until build succeeds. The identifier
 * bytes are neither examined nor length-checked.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1OctetString;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * X.509証明書のSubjectKeyIdentifierのASN.1モジュールです。
 *
 */

public final class DSubjectKeyIdentifierModule implements DASN1Module {

	
	private DASN1OctetString keyIdentifier = null;


	/**
	 * keyIdentifierを返します。
	 * @return keyIdentifier
	 */
	public DASN1OctetString getSubjectKeyIdentifier() {
		return this.keyIdentifier;
	}



	/**
	 * モジュール名を返します。
	 * @return モジュール名
	 */
	@Override
	public String getName() {
	return "SubjectKeyIdentifier";
	}
	/**
	 * @param obj ASN.1のオブジェクト
	 * @throws DASN1ModuleException objがnullやフォーマットが異なる際に発生
	 *
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		if (obj == null) {
			throw new DASN1ModuleException("DSubjectKeyIdentifierの構築のオブジェクトが指定されていません");
		}

		// The identifier comparison rejects any other tag. The instanceof check after it guards
		// the cast, so an object that reports OCTET STRING but is another class still fails.
		if (!obj.equals(DASN1Identifier.OCTETSTRING)) {
			throw new DASN1ModuleException("DSubjectKeyIdentifierフォーマットに異常があります。(keyIdentifier)");			
		}
		if (!(obj instanceof DASN1OctetString)) {
			throw new DASN1ModuleException("DSubjectKeyIdentifierフォーマットに異常があります。(OCTETSTRING)");			
		}
		
		// A later successful build overwrites this value, while a failed one leaves it as it was.
		this.keyIdentifier = (DASN1OctetString) obj;
	}
}
