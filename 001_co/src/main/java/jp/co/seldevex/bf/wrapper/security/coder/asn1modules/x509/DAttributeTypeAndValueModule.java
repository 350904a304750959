/*
 * Holds one name attribute, an OID type paired with a character-string value, taken from a
 * two-component ASN.1 SEQUENCE. build fills both fields, and the string getters read them
 * afterwards, returning null while a field is still unset. getValueType reads the value's tag so
 * callers can compare it with the ATTR_TYPE_ constants.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1CharacterStringObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1ObjectIdentifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * AttributeTypeAndValue用のASN.1クラスです。<br>
 */
public final class DAttributeTypeAndValueModule implements DASN1Module {

	/** AttributeTypeAndValue用の属性です。 **/
	private DASN1ObjectIdentifier attributeType = null;
	/**
	 * build sets this only when component 1 is a DASN1CharacterStringObject, so after a successful
	 * build it holds a string-type object.
	 */
	private DASN1Object attributeValue = null;

	/*
	 * AttributeTypeAndValueの属性値の型です。
	 * attributeValueに設定されたASN.1型のタグ値を表します。
	 */
	/** 不明な属性 */
	public static final int ATTR_TYPE_UNDEF = -1;
	/** TeleTexString return値 */
	public static final int ATTR_TYPE_TELETEX = 20;
	/** PrintableString return値 */
	public static final int ATTR_TYPE_PRINTABLE = 19;
	/** UniversalString return値 */
	public static final int ATTR_TYPE_UNIVERSAL = 28;
	/** UTF8String return値 */
	public static final int ATTR_TYPE_UTF8 = 12;
	/** BMPString return値 */
	public static final int ATTR_TYPE_BMP = 30;
	/** IA5String return値 */
	public static final int ATTR_TYPE_IA5 = 22;

	/**
	 * AttributeTypeAndValueの属性を取得します。<br>
	 * @return 属性
	 */
	public DASN1ObjectIdentifier getType() { return attributeType; }

	/**
	 * AttributeTypeAndValueの属性値を取得します。<br>
	 * @return 属性値
	 */
	public DASN1Object getValue() { return attributeValue; }

	/**
	 * AttributeTypeAndValueの属性のOID文字列を返します。<br>
	 * @return 属性のOID
	 */
	public String getTypeOID() {
		if (null == attributeType) {
			return null;
		}
		return attributeType.getOID();
	}

	/**
	 * AttributeTypeAndValueの属性の属性名を返します。<br>
	 * @return 属性の属性名
	 */
	public String getTypeStr() {
		if (null == attributeType) {
			return null;
		}
		// Returns the attribute's name as produced by getOIDName, as opposed to the raw OID string
		// that getTypeOID returns.
		return attributeType.getOIDName();
	}

	/**
	 * AttributeTypeAndValueの属性値の値を返します。<br>
	 * 値をそのまま文字列に変換します。<br>
	 * @return 属性値の値
	 */
	public String getValueStr() {
		if (null == attributeValue) {
			return null;
		}

		// 値をそのまま文字列に変換する
		return attributeValue.toString();
	}

	/**
	 * AttributeTypeAndValueの属性値の型を返します。<br>
	 * @return 属性値の型(タグ値)
	 */
	public int getValueType() {
		// Returns the tag number of the stored value; for example, a PrintableString value yields
		// 19, matching ATTR_TYPE_PRINTABLE. It reads attributeValue with no null check, so build
		// must have succeeded first.
		return attributeValue.getTagValue();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module#getName()
	 */
	@Override
	public String getName() {
		return "AttributeTypeAndValueModule";
	}

	/**
	 * オブジェクトの構築を行います。<br>
	 * @param obj AttributeTypeAndValue オブジェクト
	 * @throws DASN1ModuleException 構築に失敗した場合
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		if (null == obj) {
			throw new DASN1ModuleException("DAttributeTypeAndValueの構築のオブジェクトが指定されていません");
		}

		// The identifier comparison checks the SEQUENCE tag and the instanceof test lets the cast
		// below succeed; both must pass.
		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("DAttributeTypeAndValueフォーマットに異常があります。(SEQUENCE)");
		}

		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("DAttributeTypeAndValueフォーマットに異常があります。(SEQUENCE)");
		}

		DASN1Sequence seq = (DASN1Sequence)obj;
		// Exactly two components are accepted, type first and value second.
		if (seq.size() != 2) {
			throw new DASN1ModuleException("DAttributeTypeAndValueフォーマットに異常があります。(SEQUENCE)");
		}

		if (!seq.getComponent(0).equals(DASN1Identifier.OBJECTIDENTIFIER)) {
			throw new DASN1ModuleException("DAttributeTypeAndValueフォーマットに異常があります。(type)");
		} else {
			// The type is stored before the value is examined, so a rejected value still leaves
			// attributeType set on this instance.
			this.attributeType = (DASN1ObjectIdentifier)seq.getComponent(0);
		}

		// 値は文字列型のみ受け付ける
		if (!(seq.getComponent(1) instanceof DASN1CharacterStringObject)) {
			// Only character-string objects are accepted; any other ASN.1 value type, such as an
			// OCTET STRING or an INTEGER, fails here.
			throw new DASN1ModuleException("DAttributeTypeAndValueフォーマットに異常があります。(value)");
		} else {
			this.attributeValue = seq.getComponent(1);
		}
	}
}
