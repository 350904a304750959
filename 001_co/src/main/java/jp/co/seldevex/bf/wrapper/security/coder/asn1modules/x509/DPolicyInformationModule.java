/*
 * Decodes one PolicyInformation SEQUENCE into its policy OID and an ordered list of
 * DPolicyQualifierInfoModule. build requires the first component to be an OBJECT IDENTIFIER and
 * stores it. If a second component exists, it must be a SEQUENCE, and build makes one qualifier
 * module per element, appending them in encoded order. The getters read the OID, a qualifier by
 * index (null outside the range) or an iterator over the list.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1ObjectIdentifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * DPolicyInformationModule - 証明書に含まれるPolicyInformation拡張部のASN.1モジュール実装クラス、
 *                             RFC3280で定義されるPolicyInformationフィールドをDER構造で作成します。<BR>
 */
public final class DPolicyInformationModule implements DASN1Module{

	/**
	 * 証明書ポリシー値
	 */
	private DASN1ObjectIdentifier policyIdentifier = null;

	/**
	 * ポリシー修飾子のリスト
	 */
	private Vector policyQualifiers = new Vector();

	/**
	 * policyIdentifierフィールド情報を返します。
	 * @return	DASN1ObjectIdentifier	証明書ポリシー値
	 */
	public DASN1ObjectIdentifier getPolicyIdentifier(){
		// Stays null until build gets past the policyIdentifier checks.
		return policyIdentifier;
	}

	/**
	 * policyQualifiersフィールド情報を返します。
	 * @param	index		取り出す値位置
	 * @return	DPolicyQualifierInfoModule ポリシー修飾子(範囲外の場合はnull)
	 */
	public DPolicyQualifierInfoModule getPolicyQualifier(int index){
		// With two qualifiers, indexes 0 and 1 return entries while 2 or -1 return null.
		if(index<0 || index>=policyQualifiers.size())
			return null;
		return (DPolicyQualifierInfoModule)policyQualifiers.elementAt(index);
	}

	/**
	 * policyQualifiersフィールド情報を返します。
	 * @return	Iterator ポリシー修飾子のIterator
	 */
	public Iterator getPolicyQualifiers(){
		// The iterator comes from the backing Vector, in the order build appended the qualifiers.
		return policyQualifiers.iterator();
	}

	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * @return String		"DPolicyInformationModule"を示す文字列を返します。
	 */
	public String getName(){
		return "DPolicyInformationModule";
	}

	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * 指定されたDASN1Objectを元にPolicyInformation拡張フィールド(PolicyInformation)を構築します。
     * PolicyInformationフィールドはSEQUENCEで示されます。<BR>
	 * ASN.1仕様：<BR>
     *
     * PolicyInformationフィールド ::= SEQUENCE {
	 * policyIdentifier   CertPolicyId,
	 * policyQualifiers   SEQUENCE OF PolicyQualifierInfo OPTIONAL }
     *
     * CertPolicyId ::= OBJECT IDENTIFIER
	 *
	 **/
	public void build(DASN1Object obj) throws DASN1ModuleException{
		if(obj == null){
			throw new DASN1ModuleException("PolicyInformationの構築のオブジェクトが指定されていません");
        }
		if(!obj.equals(DASN1Identifier.SEQUENCE)){
			throw new DASN1ModuleException("PolicyInformationフォーマットに異常があります。(SEQUENCE)");
		}
		// Both tests must pass before the cast to DASN1Sequence below.
		if(!(obj instanceof DASN1Sequence)){
			throw new DASN1ModuleException("PolicyInformationフォーマットに異常があります。(SEQUENCE)");
		}

		DASN1Sequence seq = (DASN1Sequence)obj;
		// policyIdentifier is mandatory, so a missing first component or one that is not an OBJECT
		// IDENTIFIER fails the build.
		if(seq.getComponent(0) == null){
			throw new DASN1ModuleException("PolicyInformationフォーマットに異常があります。(policyIdentifier)");
		}
		if(!seq.getComponent(0).equals(DASN1Identifier.OBJECTIDENTIFIER)){
			throw new DASN1ModuleException("PolicyInformationフォーマットに異常があります。(policyIdentifier)");
		}
		// The OID is stored before the qualifiers are parsed, so a later qualifier failure still
		// leaves it set.
		policyIdentifier = (DASN1ObjectIdentifier)seq.getComponent(0);

		// An absent second component is the OPTIONAL case, and the qualifier list stays unchanged.
		if(seq.getComponent(1) != null){
            if(!seq.getComponent(1).equals(DASN1Identifier.SEQUENCE)){
                throw new DASN1ModuleException("PolicyInformationフォーマットに異常があります。(policyQualifiers)");
            }

            DASN1Sequence quaSeq = (DASN1Sequence)seq.getComponent(1);
            // Elements are visited in encoded order.
            Iterator i = quaSeq.getComponents();

            while(i.hasNext()){
                DPolicyQualifierInfoModule pm = new DPolicyQualifierInfoModule();
                // No type check happens here; DPolicyQualifierInfoModule.build decides whether
                // each element is valid, and its exceptions propagate.
                pm.build((DASN1Object)i.next());
                // Appended without clearing, so qualifiers built before a failing element remain
                // in the list.
                policyQualifiers.add(pm);
            }
        }
	}

}
