/*
 * Reads a PolicyConstraints SEQUENCE into two optional SkipCerts integers. build checks the outer
 * SEQUENCE. For each of the context-specific fields [0] and [1] that is present, it decodes the
 * implicit tag as INTEGER with DASN1DERCoder and keeps the result. An absent field leaves its
 * value null. The getters return those values as they are, so null means either the field was
 * absent or build has not run.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Integer;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Tag;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * DPolicyConstraintsModule - 証明書に含まれる制約拡張のPolicyConstraints拡張部のASN.1モジュール実装クラス、
 *                             RFC3280で定義されるPolicyConstraints拡張フィールドをDER構造で作成します。<BR>
 */
public final class DPolicyConstraintsModule implements DASN1Module{

	/**
	 * requireExplicitPolicyフィールドの値(SkipCerts)
	 */
	private DASN1Integer requireExplicitPolicy = null;

	/**
	 * inhibitPolicyMappingフィールドの値(SkipCerts)
	 */
	private DASN1Integer inhibitPolicyMapping = null;

	/**
	 * requireExplicitPolicyフィールド情報を返します。
	 * @return	DASN1Integer	requireExplicitPolicyの値(未設定の場合はnull)
	 */
	public DASN1Integer getRequireExplicitPolicy(){
		return requireExplicitPolicy;
	}

	/**
	 * inhibitPolicyMappingフィールド情報を返します。
	 * @return	DASN1Integer	inhibitPolicyMappingの値(未設定の場合はnull)
	 */
	public DASN1Integer getInhibitPolicyMapping(){
		return inhibitPolicyMapping;
	}

	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * @return String		"DPolicyConstraintsModule"を示す文字列を返します。
	 */
	public String getName(){
		return "DPolicyConstraintsModule";
	}

	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * 指定されたDASN1Objectを元にPolicyConstraints拡張フィールド(PolicyConstraints)を構築します。
     * PolicyConstraintsフィールドはSEQUENCEで示されます。<BR>
	 * ASN.1仕様：<BR>
     *
     * PolicyConstraintsフィールド ::= SEQUENCE {
	 * requireExplicitPolicy   [0]  SkipCerts OPTIONAL,
	 * inhibitPolicyMapping   [1]  SkipCerts OPTIONAL }
     *
     * SkipCerts ::= INTEGER (0..MAX)
	 *
	 **/
	public void build(DASN1Object obj) throws DASN1ModuleException{
		if(obj == null){
			throw new DASN1ModuleException("PolicyConstraintsの構築のオブジェクトが指定されていません");
        }
		if(!obj.equals(DASN1Identifier.SEQUENCE)){
			throw new DASN1ModuleException("PolicyConstraintsフォーマットに異常があります。(SEQUENCE)");
		}
		// Both tests must pass before the cast: the identifier check alone does not make the cast
		// to DASN1Sequence valid.
		if(!(obj instanceof DASN1Sequence)){
			throw new DASN1ModuleException("PolicyConstraintsフォーマットに異常があります。(SEQUENCE)");
		}

		// One coder instance decodes both optional fields.
		DASN1DERCoder dCoder = new DASN1DERCoder();

		DASN1Sequence seq = (DASN1Sequence)obj;
		// [0] is requireExplicitPolicy; if it is absent the field keeps its current value, which
		// is null on a fresh instance.
		if(seq.getContentSpecificComponent(0)!= null){
			try{
				// With implicit tagging the [0] tag replaces the INTEGER tag, so the coder is told
				// the underlying type to rebuild the integer from the content.
				DASN1Object inValue = dCoder.decodeImplicit(
					DASN1Tag.INTEGER, (DASN1SpecificObject)seq.getContentSpecificComponent(0));
				// The decoded object is checked against the INTEGER identifier before the cast to
				// DASN1Integer.
				if(!inValue.equals(DASN1Identifier.INTEGER)){
					throw new DASN1ModuleException("PolicyConstraintsフォーマットに異常があります。(requireExplicitPolicy)");
				}
				// Assigned rather than appended, so a second build replaces this value only if [0]
				// is present again.
				requireExplicitPolicy = (DASN1Integer) inValue;
			}
			catch(DASN1Exception e){
				// Because [0] is processed first, a failure here leaves inhibitPolicyMapping
				// untouched.
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		// [1] inhibitPolicyMapping is handled independently; for example, a SEQUENCE holding only
		// [1] gives requireExplicitPolicy null and inhibitPolicyMapping set.
		if(seq.getContentSpecificComponent(1)!= null){
			try{
				DASN1Object inValue = dCoder.decodeImplicit(
					DASN1Tag.INTEGER, (DASN1SpecificObject)seq.getContentSpecificComponent(1));
				if(!inValue.equals(DASN1Identifier.INTEGER)){
					throw new DASN1ModuleException("PolicyConstraintsフォーマットに異常があります。(inhibitPolicyMapping)");
				}
				// Same overwrite rule as requireExplicitPolicy: only a present [1] changes this
				// value.
				inhibitPolicyMapping = (DASN1Integer) inValue;

			}
			catch(DASN1Exception e){
				throw new DASN1ModuleException(e.getMessage());
			}
		}
	}

}
