/*
 * Turns a decoded NameConstraints SEQUENCE into two lists of DGeneralSubtreeModule, one for the
 * [0] permitted subtrees and one for the [1] excluded subtrees. build is the only method that
 * fills them. It checks the outer SEQUENCE, then decodes each context-specific field that is
 * present as an implicitly tagged SEQUENCE through DASN1DERCoder. Each element of that SEQUENCE
 * goes to a new DGeneralSubtreeModule. The count and getter methods only read these lists, and the
 * getters return null instead of throwing when a list is empty or an index is out of range, so
 * call build before reading.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Tag;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * DNameConstraintsModule - 証明書に含まれる制約拡張のNameConstraints拡張部のASN.1モジュール実装クラス、
 *                             RFC3280で定義されるNameConstraints拡張フィールドをDER構造で作成します。<BR>
 */
public final class DNameConstraintsModule implements DASN1Module{

	/**
	 * 証明書の次の証明書パス中に含まれることがのできるサブツリーを示すリスト
	 */
	private Vector permittedSubtrees = new Vector();

	/**
	 * 証明書の次の証明書パス中に含まれることができないサブツリーを示すリスト
	 */
	private Vector excludedSubtrees = new Vector();

	/**
	 * permittedSubtreesフィールドの要素数を返します。
	 * @return	int	要素数
	 */
	public int getPermittedSubtreeCount(){
		return permittedSubtrees.size();
	}

	/**
	 * excludedSubtreesフィールドの要素数を返します。
	 * @return	int	要素数
	 */
	public int getExcludedSubtreeCount(){
		return excludedSubtrees.size();
	}

	/**
	 * permittedSubtreesフィールドの先頭要素を返します。
	 * @return	DGeneralSubtreeModule	先頭要素(要素がない場合はnull)
	 */
	public DGeneralSubtreeModule getPermittedSubtree(){
		// An empty list yields null here instead of the exception elementAt(0) would raise.
		if(permittedSubtrees.size() == 0)
			return null;
		return (DGeneralSubtreeModule)permittedSubtrees.elementAt(0);
	}

	/**
	 * permittedSubtreesフィールド情報を返します。
	 * @param	index		取り出す値位置
	 * @return	DGeneralSubtreeModule	指定位置の要素(範囲外の場合はnull)
	 */
	public DGeneralSubtreeModule getPermittedSubtree(int index){
		// With two permitted subtrees, indexes 0 and 1 return entries while 2 or -1 return null;
		// index 0 is the same element the no-argument getter returns.
		if(index<0 || index>=permittedSubtrees.size())
			return null;
		return (DGeneralSubtreeModule)permittedSubtrees.elementAt(index);
	}

	/**
	 * excludedSubtreesフィールドの先頭要素を返します。
	 * @return	DGeneralSubtreeModule	先頭要素(要素がない場合はnull)
	 */
	public DGeneralSubtreeModule getExcludedSubtree(){
		if(excludedSubtrees.size() == 0)
			return null;
		return (DGeneralSubtreeModule)excludedSubtrees.elementAt(0);
	}

	/**
	 * excludedSubtreesフィールド情報を返します。
	 * @param	index		取り出す値位置
	 * @return	DGeneralSubtreeModule	指定位置の要素(範囲外の場合はnull)
	 */
	public DGeneralSubtreeModule getExcludedSubtree(int index){
		// Same bounds rule as the permitted getter, applied to the excluded list.
		if(index<0 || index>=excludedSubtrees.size())
			return null;
		return (DGeneralSubtreeModule)excludedSubtrees.elementAt(index);
	}

	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * @return String		"NameConstraintsModule"を示す文字列を返します。
	 */
	public String getName(){
		return "NameConstraintsModule";
	}

	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * 指定されたDASN1Objectを元にNameConstraints拡張フィールド(NameConstraints)を構築します。
     * NameConstraintsフィールドはSEQUENCEで示されます。<BR>
	 * ASN.1仕様：<BR>
	 * NameConstraintsフィールド = SEQUENCE {<BR>
	 *	 permittedSubtrees   [0]  GeneralSubtrees OPTIONAL,<BR>
	 *	 excludedSubtrees    [1]  GeneralSubtrees OPTIONAL }<BR>
	 **/
	public void build(DASN1Object obj) throws DASN1ModuleException{
		// A null input is rejected before any list is touched, so both lists keep their earlier
		// contents on this failure.
		if(obj == null){
			throw new DASN1ModuleException("DNameConstraintsModuleの構築のオブジェクトが指定されていません");
        }
		if(!obj.equals(DASN1Identifier.SEQUENCE)){
			throw new DASN1ModuleException("DNameConstraintsModuleフォーマットに異常があります。(SEQUENCE)");
		}
		// Both tests must pass before the cast below: the first compares against the SEQUENCE
		// identifier, the second makes the cast to DASN1Sequence valid.
		if(!(obj instanceof DASN1Sequence)){
			throw new DASN1ModuleException("DNameConstraintsModuleフォーマットに異常があります。(SEQUENCE)");
		}

		// One coder instance serves both optional fields.
		DASN1DERCoder dCoder = new DASN1DERCoder();

		DASN1Sequence seq = (DASN1Sequence)obj;
		// Field [0] is OPTIONAL; when it is absent the permitted list is left as it was.
		if(seq.getContentSpecificComponent(0)!= null){
			try{
				// The [0] tag stands in place of the SEQUENCE tag, so the coder is told to read
				// the content as the SEQUENCE of GeneralSubtree it replaces.
				DASN1Sequence perSeq = (DASN1Sequence)dCoder.decodeImplicit(
					DASN1Tag.SEQUENCE, (DASN1SpecificObject)seq.getContentSpecificComponent(0));
				for(int i=0;i<perSeq.size();i++){
					DASN1Object permTrees = perSeq.getComponent(i);
					// Each GeneralSubtree must itself be a SEQUENCE; a non-SEQUENCE element stops
					// the build, but subtrees added before it stay in the list.
					if(!permTrees.equals(DASN1Identifier.SEQUENCE)){
						throw new DASN1ModuleException("DNameConstraintsModuleフォーマットに異常があります。(permittedSubtrees)");
					}
                    DGeneralSubtreeModule permittedSubtree = new DGeneralSubtreeModule();
                    permittedSubtree.build(permTrees);
					// build appends and never clears, so calling it twice on one instance puts the
					// second set of subtrees after the first.
					permittedSubtrees.add(permittedSubtree);
				}
			}
			catch(DASN1Exception e){
				// Decoder errors are rethrown as DASN1ModuleException, keeping only the message
				// text.
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		// Field [1] is handled the same way and independently, so a structure holding only
		// excludedSubtrees leaves the permitted list empty.
		if(seq.getContentSpecificComponent(1)!= null){
			try{
				DASN1Sequence excSeq = (DASN1Sequence)dCoder.decodeImplicit(
					DASN1Tag.SEQUENCE, (DASN1SpecificObject)seq.getContentSpecificComponent(1));
				for(int i=0;i<excSeq.size();i++){
					DASN1Object excludeTrees = excSeq.getComponent(i);
					if(!excludeTrees.equals(DASN1Identifier.SEQUENCE)){
						throw new DASN1ModuleException("DNameConstraintsModuleフォーマットに異常があります。(excludedSubtrees)");
					}
                    DGeneralSubtreeModule excludedSusbtree = new DGeneralSubtreeModule();
                    excludedSusbtree.build(excludeTrees);
					excludedSubtrees.add(excludedSusbtree);
				}
			}
			catch(DASN1Exception e){
				throw new DASN1ModuleException(e.getMessage());
			}
		}
	}

}
