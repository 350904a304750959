/*
 * Holds one decoded OtherName as a two-slot list. build stores the type-id OBJECT IDENTIFIER at
 * position 0, then the value unwrapped from the explicit [0] tag at position 1. getOID and
 * getOIDName read slot 0 and getValue reads slot 1, so they only give results after build has
 * filled those slots. On a list that is too short, elementAt throws ArrayIndexOutOfBoundsException
 * rather than returning null.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1ObjectIdentifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

public final class DOtherNameModule implements DASN1Module{
	
	/**
	 * 型のOID、値の順で番号管理されます。
	 */
	private Vector anotherNames;

	/**
	 * コンストラクタ。
	 */
	public DOtherNameModule() {
		// Starts empty: getLength is 0 until build adds the type-id, and 2 after a full build.
		anotherNames = new Vector();
	}
	
	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * @return String		"OtherName"を示す文字列を返します。
	 */
	public String getName(){
		return "OtherName";
	}

	/**
	 * 拡張の種類を示す型のオブジェクト識別子名を返します。
	 * @return DASN1Object		拡張の種類を示すオブジェクト識別子名を返します。
	 */
	public DASN1Object getOIDName(){
		// Same element as getOID, typed as the general DASN1Object with no narrowing cast.
		return (DASN1Object)anotherNames.elementAt(0);
	}
	
	/**
	 * 拡張の種類を示す型のオブジェクト識別子を返します。
	 * @return DASN1ObjectIdentifier	拡張の種類を示すオブジェクト識別子を返します。
	 */
	public DASN1ObjectIdentifier getOID(){
		return (DASN1ObjectIdentifier)anotherNames.elementAt(0);
	}
	
	/**
	 * 設定の値部分(value)を返します。
	 * @return DASN1Object	値部分のオブジェクトを返します。
	 */
	public DASN1Object getValue(){
		// Slot 1 exists only once build has stored the decoded value.
		return (DASN1Object)anotherNames.elementAt(1);
	}
	
	/**
	 * 構造体のコンポーネント数を返します。
	 * @return int 構造体のコンポーネント数を返します。
	 */
	public int getLength(){
		return anotherNames.size();
	}
	
	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * 指定されたDASN1Objectを元にOtherName拡張フィールド(DOtherName)を構築します。
	 * フィールドはSEQUENCEで示されます。<BR>
	 * ASN.1仕様：<BR>
	 * DOtherNameフィールド ::= SEQUENCE {
	 * 		type-id OBJECT IDENTIFIER,
	 * 		value [0] EXPLICIT ANY DEFINED BY type-id }
	 **/
	public void build(DASN1Object obj) throws DASN1ModuleException{
		if(obj == null){
			throw new DASN1ModuleException("OtherNameフォーマットに異常があります");
		}
		if(!obj.equals(DASN1Identifier.SEQUENCE)){
			throw new DASN1ModuleException("OtherNameフォーマットに異常があります。(SEQUENCE)");
		}
		if(!(obj instanceof DASN1Sequence)){
			throw new DASN1ModuleException("OtherNameフォーマットに異常があります。(SEQUENCE)");
		}

		DASN1Sequence seq = (DASN1Sequence)obj;
		// type-id must be present as the first component and carry the OBJECT IDENTIFIER
		// identifier.
		if(seq.getComponent(0) == null){
			throw new DASN1ModuleException("OtherNameフォーマットに異常があります。(type-id)");
		}
		if(!seq.getComponent(0).equals(DASN1Identifier.OBJECTIDENTIFIER)){
			throw new DASN1ModuleException("OtherNameフォーマットに異常があります。(type-id)");
		}
		// The type-id is stored before the value is checked, so if the value checks below fail,
		// getLength reports 1.
		anotherNames.add(seq.getComponent(0));
		if(seq.getContentSpecificComponent(0) == null){
			throw new DASN1ModuleException("OtherNameフォーマットに異常があります。(value)");
		}
		// The value must arrive as a context-specific object so that decodeExplicit can take it.
		if(!(seq.getContentSpecificComponent(0) instanceof DASN1SpecificObject)){
			throw new DASN1ModuleException("OtherNameフォーマットに異常があります。(value)");
		}
		
		try{
			DASN1DERCoder dCoder = new DASN1DERCoder();
			// Explicit tagging wraps the inner element inside [0], so decodeExplicit yields that
			// inner object; its type depends on type-id and is not checked here.
			DASN1Object otherObj = dCoder.decodeExplicit((DASN1SpecificObject)seq.getContentSpecificComponent(0));
			anotherNames.add(otherObj);
		}
		catch(DASN1Exception e){
			// Coder errors are rethrown as DASN1ModuleException with the original message only.
			throw new DASN1ModuleException(e.getMessage());
		}
	}

}
