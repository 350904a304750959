/*
 * Wraps a ReasonFlags value. build accepts only a BIT STRING object and keeps it unchanged, and
 * getReasonFlags returns it, or null before a successful build. No individual bits are read here.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1BitString;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * X.509証明書のReasonFlagsのASN.1モジュールです。
 *
 */
public final class DReasonFlagsModule implements DASN1Module {

	private DASN1BitString reasonFlags = null; 


	/**
	 * reasonFlagsを返します。
	 * @return reasonFlags
	 */
	public DASN1BitString getReasonFlags() {
		return this.reasonFlags;
	}


	/**
	 * モジュール名を返します。
	 * @return モジュール名
	 */
	@Override
	public String getName() {
	return "ReasonFlags";
	}

	/**
	 * @param obj ASN.1のオブジェクト
	 * @throws DASN1ModuleException objがnullやフォーマットが異なる際に発生
	 *
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {

		if (obj == null) {
			throw new DASN1ModuleException("ReasonFlagsの構築のオブジェクトが指定されていません");
		}

		// The identifier comparison rejects any other tag. The instanceof check after it guards
		// the cast below.
		if ( !obj.equals(DASN1Identifier.BITSTRING)) {
			throw new DASN1ModuleException("ReasonFlagsフォーマットに異常があります。(reasonFlags)");
		}
		if (!(obj instanceof DASN1BitString)) {
			throw new DASN1ModuleException("ReasonFlagsフォーマットに異常があります。(BITSTRING)");
		}
		// A later successful build replaces this value, while a failed one leaves it unchanged.
		this.reasonFlags = (DASN1BitString) obj;
	}
}
