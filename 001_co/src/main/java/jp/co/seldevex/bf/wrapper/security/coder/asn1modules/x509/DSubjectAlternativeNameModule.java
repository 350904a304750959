/*
 * Parses a SubjectAlternativeName value. build requires a SEQUENCE and turns each component, in
 * order, into a DGeneralNameModule appended to generalNames. getSubjectAlternativeName reads one
 * entry by position and getSubjectAlternativeNames iterates them all. Checking what each component
 * holds is left to DGeneralNameModule.build.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * X.509証明書のSubjectAlternativeNameのASN.1モジュールです。
 *
 */
public final class DSubjectAlternativeNameModule implements DASN1Module {

	
	/**
	 * generalNamesを保持します。
	 */
	private Vector generalNames = new Vector();


	/**
	 * 指定された位置のGeneralNamesを返します。存在しない場合はnullを返します。
	 * @param index インデックス
	 * @return GeneralNamesの内容
	 */
	public DGeneralNameModule getSubjectAlternativeName(int index) {
		// An out-of-range index returns null. With one name stored, index 1 gives null.
		if (index >= 0 && index < this.generalNames.size()) {
			return (DGeneralNameModule) this.generalNames.elementAt(index);
		} else {
			return null;
		}
	}

	/**
	 * GeneralNamesの一覧を返します。
	 * @return GeneralNamesの一覧を返します
	 */
	public Iterator getSubjectAlternativeNames() {
		// The iterator is over the live Vector, so a build during iteration makes it throw
		// ConcurrentModificationException.
		return this.generalNames.iterator();
	}


	/**
	 * モジュール名を返します。
	 * @return モジュール名
	 */
	@Override
	public String getName() {
	return "SubjectAlternativeName";
	}
	/**
	 * @param obj ASN.1のオブジェクト
	 * @throws DASN1ModuleException objがnullやフォーマットが異なる際に発生
	 *
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		if (obj == null) {
			throw new DASN1ModuleException("DSubjectAlternativeNameの構築のオブジェクトが指定されていません");
		}

		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("DSubjectAlternativeNameフォーマットに異常があります。(SEQUENCE)");			
		}
		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("DSubjectAlternativeNameフォーマットに異常があります。(SEQUENCE)");			
		}
	
		DASN1Sequence seq = (DASN1Sequence) obj;
		// Components get no tag check here. Any exception from DGeneralNameModule.build propagates
		// and ends the loop, leaving earlier names added. generalNames is never cleared, so a
		// second build appends to the first result.
		Iterator i = seq.getComponents();
		while (i.hasNext()) {
			DASN1Object seqObj = (DASN1Object) i.next();
			DGeneralNameModule name = new DGeneralNameModule();
			name.build(seqObj);
			this.generalNames.add(name);
		}
	}
}
