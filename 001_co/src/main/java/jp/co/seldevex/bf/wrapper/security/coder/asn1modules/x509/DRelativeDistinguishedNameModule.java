/*
 * Parses one RelativeDistinguishedName. build requires an ASN.1 SET, turns each SEQUENCE component
 * into a DAttributeTypeAndValueModule and appends it to attributeTypeAndValues. Every lookup runs
 * over that list: access by position, an iterator, a count, and getAttributeValue, which collects
 * the value strings of the entries whose type OID matches. The four named helpers each pass
 * getAttributeValue a fixed dotted OID string. Results keep the order in which build added the
 * entries.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Set;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * X.509証明書のRelativeDistinguishedNameのASN.1モジュールです。
 */
public final class DRelativeDistinguishedNameModule implements DASN1Module {
	
	/**
	 * 保持するDAttributeTypeAndValuesを保持します。
	 */	
	private Vector attributeTypeAndValues = new Vector();

	/**
	 * モジュール名を返します。
	 * @return モジュール名
	 */
	@Override
	public String getName() {
	return "RelativeDistinguishedName";
	}

	/**
	 * 指定された位置のDAttributeTypeAndValuesを返します。
	 * 存在しない場合はnullを返します。
	 * @param index インデックス
	 * @return DAttributeTypeAndValuesの内容
	 */			
	public DAttributeTypeAndValueModule getAttributeTypeAndValue(int index) {
		// Unlike the policy-mapping lookup, an out-of-range index returns null instead of
		// throwing. With three entries, index 3 or -1 gives null.
		if (index >= 0 && index < this.attributeTypeAndValues.size()) {
			return (DAttributeTypeAndValueModule) this.attributeTypeAndValues.elementAt(index);
		} else {
			return null;
		}
	}

	/**
	 * 保持しているDAttributeTypeAndValuesの一覧を返します。
	 * @return 保持しているDAttributeTypeAndValuesの一覧
	 */
	public Iterator getAttributeTypeAndValues() {
		// The iterator is over the live Vector, so its remove changes this module, and a build
		// during iteration makes it throw ConcurrentModificationException.
		return this.attributeTypeAndValues.iterator();
	}



	/**
	 * 保持しているDAttributeTypeAndValuesの個数を返します。
	 * @return 保持しているDAttributeTypeAndValuesの個数
	 */
	public int getLength() {
		return this.attributeTypeAndValues.size();
	}

	/**
	 * RelativeDistinguishedName情報を検索し、指定されたOBJECT IDに一致する
	 * 属性値の文字列配列を生成します。
	 * oidがnull または、見つからない場合は空配列を返します。
	 * @param oid 検索のOID
	 * @return oidで指定された属性値の配列
	 */
	public String[] getAttributeValue(String oid) {
		
		// A null OID gives an empty array, not null, so callers can loop over the result without a
		// null check.
		if (oid == null) {
			return new String[0];
		}

		Iterator it = getAttributeTypeAndValues();
		Vector tmp = new Vector();
		while (it.hasNext()) {
			DAttributeTypeAndValueModule attr = (DAttributeTypeAndValueModule) it.next();
			// Matching is exact string equality on the dotted OID. Because the call is oid.equals,
			// an entry whose type OID is null simply does not match.
			if (oid.equals(attr.getTypeOID())) {
				tmp.add(attr.getValueStr());
			}			
		}
		String retValues[] = new String[tmp.size()];
		for (int i=0; i < tmp.size(); i++) {
			retValues[i] = (String) tmp.elementAt(i);
		}
		return retValues;
	}

	public String[] getCountryNameValue() {
		// The helpers share getAttributeValue's rules, so each returns an empty array when this
		// RDN has no entry of that type.
		return getAttributeValue("2.5.4.6");
	}

	public String[] getOrganizationValue() {
		return getAttributeValue("2.5.4.10");
	}

	public String[] getOrganizationUnitValue() {
		return getAttributeValue("2.5.4.11");
	}

	public String[] getCommonNameValue() {
		return getAttributeValue("2.5.4.3");
	}


	/**
	 * @param obj ASN.1のオブジェクト
	 * @throws DASN1ModuleException objがnullやフォーマットが異なる際に発生
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		if (obj == null) {
			throw new DASN1ModuleException("DRelativeDistinguishedNameの構築のオブジェクトが指定されていません");
		}

		if ( !obj.equals(DASN1Identifier.SET)) {
			throw new DASN1ModuleException("DRelativeDistinguishedNameフォーマットに異常があります。(SET)");
		}
		if (!(obj instanceof DASN1Set)) {
			throw new DASN1ModuleException("DRelativeDistinguishedNameフォーマットに異常があります。(SET)");			
		}
		DASN1Set seq = (DASN1Set) obj;
		// Each call appends to attributeTypeAndValues without clearing; an empty SET adds nothing. A
		// failing element stops the loop and leaves earlier ones added.
		Iterator i = seq.getComponents();
		while (i.hasNext()) {
			DASN1Object atObj = (DASN1Object) i.next();
			if (!atObj.equals(DASN1Identifier.SEQUENCE)) {
				throw new DASN1ModuleException("DRelativeDistinguishedNameフォーマットに異常があります。(AttributeTypeAndValue)");
			}
			// The entry is built before add, so one that fails DAttributeTypeAndValueModule.build
			// is never stored.
			DAttributeTypeAndValueModule values = new DAttributeTypeAndValueModule();
			values.build(atObj);
			this.attributeTypeAndValues.add(values);			
		}
	}
}
