/*
 * Turns one decoded ASN.1 SEQUENCE of two components into an access method OID and an access
 * location. build first checks the outer object. It then stores component 0 directly as the OID
 * and passes component 1 to a fresh DGeneralNameModule, whose own build validates it. The getters
 * return null until build has succeeded.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1ObjectIdentifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * AccessDescriptionを表すASN.1モジュールクラスです。<br>
 */
public final class DAccessDescriptionModule implements DASN1Module {

	/** accessMethod **/
	private DASN1ObjectIdentifier accessMethod = null;
	/** accessLocation **/
	private DGeneralNameModule accessLocation = null;

	/**
	 * accessMethodを取得します。<br>
	 * @return accessMethod
	 */
	public DASN1ObjectIdentifier getAccessMethod() { return accessMethod; }

	/**
	 * accessLocationを取得します。<br>
	 * @return accessLocation
	 */
	public DGeneralNameModule getAccessLocation() { return accessLocation; }

	/*
	 * (非 Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module#getName()
	 */
	@Override
	public String getName() {
		return "AccessDescription";
	}

	/**
	 * オブジェクトの構築を行います。<br>
	 * @param obj AccessDescription オブジェクト
	 * @throws DASN1ModuleException 構築に失敗した場合
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		// AccessDescription ::= SEQUENCE {
		//     accessMethod    OBJECT IDENTIFIER,
		//     accessLocation  GeneralName  }
		if (null == obj) {
			throw new DASN1ModuleException("AccessDescriptoinの構築のオブジェクトが指定されていません");
		}

		// Two checks come before the cast: the identifier comparison matches the SEQUENCE tag, and
		// the instanceof test is what lets the cast to DASN1Sequence succeed.
		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("AccessDescriptoinフォーマットに異常があります。(SEQUENCE)");
		}

		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("AccessDescriptoinフォーマットに異常があります。(SEQUENCE)");
		}

		DASN1Sequence seq = (DASN1Sequence)obj;
		// Exactly two components are required, so a sequence of one or three components is
		// rejected before either field is set.
		if (seq.size() != 2) {
			throw new DASN1ModuleException("AccessDescriptoinフォーマットに異常があります。(SEQUENCE)");
		}

		if (!seq.getComponent(0).equals(DASN1Identifier.OBJECTIDENTIFIER)) {
			throw new DASN1ModuleException("AccessDescriptoinフォーマットに異常があります。(accessMethod)");
		}
		this.accessMethod = (DASN1ObjectIdentifier)seq.getComponent(0);

		// GeneralNameを構築
		this.accessLocation = new DGeneralNameModule();
		// An exception from DGeneralNameModule.build propagates unchanged; accessMethod is already
		// set by then, so a failed build leaves it non-null.
		this.accessLocation.build(seq.getComponent(1));
	}
}
