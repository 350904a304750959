/*
 * Parses a SEQUENCE OF AccessDescription into a list of DAccessDescriptionModule objects. build
 * walks the outer sequence in order and requires each element to be a SEQUENCE. It builds a module
 * from each element and appends it. The index getter, the iterator and the count then read that
 * list in the same order.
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
 * AuthorityInfoAccessの構造を表すASN.1モジュールです。<br>
 */
public final class DAuthorityInfoAccessModule implements DASN1Module {

	 /** accessDescriptions **/
	private Vector accessDescriptions = new Vector();

	/**
	 * 取得したindex番目のAccessDescriptionModuleを取得します。
	 * @param index 配列番号
	 * @return AccessDescriptionModuleモジュール、無効なindexが指定された場合null
	 */
	public DAccessDescriptionModule getAccessDescription(int index) {
		// Out-of-range indexes, negative ones included, yield null rather than an exception;
		// callers can check getAccessDescriptionCount first.
		if (index >= 0 && index < this.accessDescriptions.size()) {
			return (DAccessDescriptionModule)this.accessDescriptions.elementAt(index);
		}
		return null;
	}

	/**
	 * 取得したAccessDescriptionModuleの一覧を取得します。<br>
	 * @return AccessDescriptionModuleのIterator
	 */
	public Iterator getAccessDescriptions() { return this.accessDescriptions.iterator(); }

	/**
	 * 取得したAccessDescriptionModuleの数を取得します。<br>
	 * @return AccessDescriptionModuleの数
	 */
	public int getAccessDescriptionCount() { return this.accessDescriptions.size(); }

	/*
	 * 非 Javadoc）
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module#getName()
	 */
	@Override
	public String getName() {
		return "AuthorityInfoAccess";
	}

	/**
	 * オブジェクトの構築を行います。<br>
	 * @param obj AuthorityInfoAccess オブジェクト
	 * @throws DASN1ModuleException 構築に失敗した場合
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		//  AuthorityInfoAccessSyntax  ::= SEQUENCE SIZE (1..MAX) OF AccessDescription
		if (null == obj) {
			throw new DASN1ModuleException("AuthorityInfoAccessの構築のオブジェクトが指定されていません");
		}

		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("AuthorityInfoAccessフォーマットに異常があります。(SEQUENCE)");
		}

		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("AuthorityInfoAccessフォーマットに異常があります。(SEQUENCE)");
		}

		// An empty outer sequence passes without error and leaves the list empty.
		Iterator iterator = ((DASN1Sequence)obj).getComponents();
		while (iterator.hasNext()) {
			DASN1Object seqObj = (DASN1Object)iterator.next();
			// Only the tag is checked here; DAccessDescriptionModule.build validates the
			// two-component layout.
			if (!seqObj.equals(DASN1Identifier.SEQUENCE)) {
				throw new DASN1ModuleException("AuthorityInfoAccessフォーマットに異常があります。(SEQUENCE)");
			}

			// 構築、登録する
			DAccessDescriptionModule accessDescription = new DAccessDescriptionModule();
			accessDescription.build(seqObj);
			// Elements are appended only after building succeeds, so if the third element fails,
			// the first two remain in the list and the exception propagates.
			this.accessDescriptions.add(accessDescription);
		}
	}
}
