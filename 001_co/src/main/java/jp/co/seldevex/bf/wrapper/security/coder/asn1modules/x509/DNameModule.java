/*
 * Builds a Name from a decoded RDNSequence. build walks the outer SEQUENCE in encoded order, wraps
 * each SET element in a DRelativeDistinguishedNameModule and appends it to rdnSequence. The
 * getters then expose that list by index, by iterator and by size, in the same order as the
 * encoded components. Indexed access returns null outside 0 to getLength()-1.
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
 * 本ライブラリの識別名(DName)部のASN.1モジュール実装クラス、RFC3280で定義されるNameの観点から識別名を
 * とらえDER構造を構築する
 */
public final class DNameModule implements DASN1Module{
	
    /**
     * RDNの配列を示すリスト
     */
    private Vector rdnSequence;
    
    /**
     * コンストラクタ。
     */
    public DNameModule() {
        // The list starts empty, so before build getLength is 0 and the iterator has no elements.
        rdnSequence = new Vector();
    }
    
    /**
     * rdnSeqフィールド情報を返します。
     * @param	index		取り出す値位置
     * @return	DRelativeDistinguishedNameModule		RelativeDistinguishedNameを返します(範囲外の場合はnull)
     */
    public DRelativeDistinguishedNameModule getRelativeDistinguishedName( int index ){
        // For a name with three RDNs, indexes 0 to 2 return entries while 3 or -1 return null.
        if( index < 0 || index >= this.rdnSequence.size() ){
            return null;
        }
        return (DRelativeDistinguishedNameModule)this.rdnSequence.elementAt( index );
    }

    /**
     * rdnSeqフィールド情報を返します。
     * @return	Iterator		RelativeDistinguishedNameのIteratorを返します
     */
    public Iterator getRelativeDistinguishedNames(){
        // The iterator comes straight from the backing Vector, so calling remove on it changes
        // this name.
        return this.rdnSequence.iterator();
    }

    /**
     * rdnSeqフィールドの長さを返します。
     * @return	int		RelativeDistinguishedNameの数を返します
     */
    public int getLength(){
        return this.rdnSequence.size();
    }

    /**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * @return String		"Name"を示す文字列を返します。
	 */
	public String getName(){
		return "Name";
	}

	/**
	 * DASN1Moduleインターフェースの実装です。<BR>
	 * 指定されたDASN1Objectを元に識別名フィールド(Name)を構築します。
	 * 識別名フィールドはSEQUENCEで示されます。<BR>
	 * ASN.1仕様：<BR>
	 * Name ::= CHOICE { RDNSequence }
	 *
	 * RDNSequence ::= SEQUENCE OF RelativeDistinguishedName
	 * 
	 * RelativeDistinguishedName ::= SET OF AttributeTypeAndValue
	 * 
	 * AttributeTypeAndValue ::= SEQUENCE {
     *  type     AttributeType,
     *  value    AttributeValue }
	 * 
	 * AttributeType ::= OBJECT IDENTIFIER
	 * 
	 * AttributeValue ::= ANY DEFINED BY AttributeType
	 **/
	public void build(DASN1Object obj) throws DASN1ModuleException{
		if(obj == null){
			throw new DASN1ModuleException("DRelativeDistinguishedNameの構築のオブジェクトが指定されていません");
        }
		if(!obj.equals(DASN1Identifier.SEQUENCE)){
			throw new DASN1ModuleException("DRelativeDistinguishedNameフォーマットに異常があります。(SEQUENCE)");
		}
		if(!(obj instanceof DASN1Sequence)){
			throw new DASN1ModuleException("DRelativeDistinguishedNameフォーマットに異常があります。(SEQUENCE)");
		}

		DASN1Sequence seq = (DASN1Sequence)obj;

        // Components are visited in encoded order, which is the order stored in rdnSequence and
        // seen by the index getter.
        Iterator it = seq.getComponents();
        
        while( it.hasNext() ){
            DASN1Object setObj = (DASN1Object)it.next();
            
            // Every RDN must be a SET; one non-SET component aborts the build, and the RDNs
            // already added stay in the list.
            if(!setObj.equals(DASN1Identifier.SET)){
                throw new DASN1ModuleException("DRelativeDistinguishedNameフォーマットに異常があります。(RelativeDistinguishedName)");
            }
            
            DRelativeDistinguishedNameModule rdn = new DRelativeDistinguishedNameModule();
            // Parsing of the AttributeTypeAndValue entries is left to
            // DRelativeDistinguishedNameModule.build, and its exceptions pass through unchanged.
            rdn.build(setObj);
            
            // Appended without clearing, so building twice on one instance joins both names in one
            // list.
            this.rdnSequence.add(rdn);
        }
	}
}
