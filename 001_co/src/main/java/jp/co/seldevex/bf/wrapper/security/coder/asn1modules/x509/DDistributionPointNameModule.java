/*
 * Resolves the DistributionPointName CHOICE from a context-tagged object. The tag value picks the
 * alternative and is kept in objectNum. The tagged content is then reread with the matching
 * universal tag and built into either DGeneralNamesModule or DRelativeDistinguishedNameModule.
 * Callers read getDistributionPointNameNumber first and cast getDistributionPointName to the
 * module type that number implies.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Tag;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * RFC5280に定義されたDistributionPointNameを実装したクラス。
 * このクラスは{@link DASN1Module}の実装クラスで、{@link DASN1Object}からRFC5280で定義されたDistributionPointNameへアクセスすることができる。
 * <pre>
 * RFC5280のDistributionPointNameの定義
 * DistributionPointName ::= CHOICE {
 *      fullName                [0]     GeneralNames,
 *      nameRelativeToCRLIssuer [1]     RelativeDistinguishedName 
 * }
 * </pre>
 */
public final class DDistributionPointNameModule implements DASN1Module {

    /**
     * Starts at -1 and equals TYPE_FULLNAME or TYPE_NAMERELATIVETOCRLISSUER after a successful
     * build.
     */
    private int objectNum = -1;
    /**
     * Holds a DGeneralNamesModule when objectNum is 0 and a DRelativeDistinguishedNameModule when
     * it is 1.
     */
    private DASN1Module name = null;

    // fullName
    public static final int TYPE_FULLNAME = 0;
    // nameRelativeToCRLIssuer
    public static final int TYPE_NAMERELATIVETOCRLISSUER = 1;

    /**
     * 格納されたオブジェクト番号を取得する。
     * 返却される番号と定数の対応は以下の通り。
     * TYPE_FULLNAME : 0
     * TYPE_NAMERELATIVETOCRLISSUER : 1
     * @return 格納されたオブジェクト番号。BERが異常の場合は-1。
     */
    public int getDistributionPointNameNumber() {
        return this.objectNum;
    }

    /**
     * 格納されたデータを取得する。
     * {@link #getDistributionPointNameNumber()}でどのような種類のデータが格納されているかを判断し、
     * そのクラスへキャストして実装するメソッドを利用して必要な情報を取得する。
     * @return 格納されたデータ。BERが異常の場合は{@code null}。
     */
    public DASN1Module getDistributionPointName() {
        return this.name;
    }

    /**
     * 名前を取得する。
     * @return "DistributionPointName"。
     */
    @Override
    public String getName() {
        return "DistributionPointName";
    }

    /**
     * DASN1Objectを解析して、このクラスにDistributionPointNameを設定する。
     * 格納されたオブジェクトの種類は{@link #getDistributionPointNameNumber()}で取得する。
     * @param obj DistributionPointName構築用のBER。
     * @throws DASN1ModuleException DASN1Objectの解析に失敗した場合。
     */
    @Override
    public void build(DASN1Object obj) throws DASN1ModuleException {
        if (obj == null) {
            throw new DASN1ModuleException("DistributionPointNameの構築のオブジェクトが指定されていません");
        }

        // Only a context-tagged wrapper is accepted, because the alternative is known solely from
        // its tag number.
        if (!(obj instanceof DASN1SpecificObject)) {
            throw new DASN1ModuleException("DistributionPointNameフォーマットに異常があります。(Explicit)");
        }

        // The tag is stored before decoding. If the decode, the nested build or the default case
        // throws, objectNum still holds that tag, for example 2 for an unknown tag, while name
        // keeps its previous value.
        this.objectNum = obj.getTagValue();
        DASN1Object nameValue = null;
        DASN1DERCoder dCoder = new DASN1DERCoder();

        switch (this.objectNum) {
        case TYPE_FULLNAME:
            try {
                // fullName is GeneralNames, a SEQUENCE OF GeneralName, so the implicit [0] tag is
                // replaced with SEQUENCE.
                nameValue = dCoder.decodeImplicit(DASN1Tag.SEQUENCE, (DASN1SpecificObject) obj);
            } catch (DASN1Exception e) {
                throw new DASN1ModuleException(e.getMessage());
            }
            DGeneralNamesModule fullName = new DGeneralNamesModule();
            fullName.build(nameValue);
            this.name = fullName;
            break;

        case TYPE_NAMERELATIVETOCRLISSUER:
            try {
                // RelativeDistinguishedName is a SET OF AttributeTypeAndValue, so the implicit [1]
                // tag is replaced with SET.
                nameValue = dCoder.decodeImplicit(DASN1Tag.SET, (DASN1SpecificObject) obj);
            } catch (DASN1Exception e) {
                throw new DASN1ModuleException(e.getMessage());
            }
            DRelativeDistinguishedNameModule nameRelativeToCRLIssuer = new DRelativeDistinguishedNameModule();
            nameRelativeToCRLIssuer.build(nameValue);
            this.name = nameRelativeToCRLIssuer;
            break;

        default:
            throw new DASN1ModuleException("DistributionPointNameフォーマットに異常があります。(ExplicitTag)");
        }
    }

}
