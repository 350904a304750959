/*
 * Parses a PolicyMappings value. build checks that the input is a SEQUENCE, then walks its
 * components in order and requires each to be a SEQUENCE. Each one goes to a new
 * DPolicyMappingModule, whose own build checks the two OIDs. The built entries collect in
 * policyMappings in encoded order. getPolicyMapping reads them by position and getPolicyMappings
 * iterates them.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

/**
 * X.509証明書のPolicyMappingsのASN.1モジュールです。
 */
public final class DPolicyMappingsModule implements DASN1Module {
	
	/**
	 * policyMappingsを保持します。
	 */
	private Vector policyMappings = new Vector();
	
	/**
	 * 指定された位置のPolicyMapping情報を返します。
	 * @param index インデックス
	 * @return PolicyMappingsの内容
	 * @exception DIllegalArgumentException 範囲指定外又は存在しない場合に発生
	 */
	public DPolicyMappingModule getPolicyMapping(int index) {
		// An out-of-range index throws rather than returning null. With two mappings, index 2 or
		// -1 both raise DIllegalArgumentException.
		if ((index < 0) || (index >= this.policyMappings.size())) {
			throw new DIllegalArgumentException("指定されたPolicyMappingsは存在しません");	
		}
		return (DPolicyMappingModule) this.policyMappings.elementAt(index);
	}	


	/**
	 * PolicyMappingsの一覧を返します。
	 * @return PolicyMappingsの一覧を返します
	 */
	public Iterator getPolicyMappings() {
		// This iterator runs over the live Vector. It is fail-fast, so a build during iteration
		// makes its next step throw ConcurrentModificationException, and its remove deletes
		// entries from this module.
		return this.policyMappings.iterator();	
	}



	/**
	 * モジュール名を返します。
	 * @return モジュール名
	 */
	@Override
	public String getName() {
	return "DPolicyMappingsModule";
	}

	/**
	 * @param obj ASN.1のオブジェクト
	 * @throws DASN1ModuleException objがnullやフォーマットが異なる際に発生
	 *
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		if (obj == null) {
			throw new DASN1ModuleException("PolicyMappingsの構築のオブジェクトが指定されていません");
		}

		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("PolicyMappingsフォーマットに異常があります。(SEQUENCE)");			
		}
		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("PolicyMappingsフォーマットに異常があります。(SEQUENCE)");			
		}
		DASN1Sequence seq = (DASN1Sequence) obj;
		// Entries are appended without clearing the list, so a second build keeps the first result
		// too, and an empty SEQUENCE adds nothing. A failing element ends the loop with the
		// earlier entries already stored.
		Iterator i = seq.getComponents();
		while (i.hasNext()) {
			DASN1Object retObj = (DASN1Object) i.next();
			if(!retObj.equals(DASN1Identifier.SEQUENCE)) {
				throw new DASN1ModuleException("PolicyMappingsフォーマットに異常があります。(PolicyMapping)");
			}
			DPolicyMappingModule pm = new DPolicyMappingModule();
			// build runs before add, so a mapping that fails its own checks is never stored.
			pm.build(retObj);
			this.policyMappings.add(pm);
		}

	}
}
