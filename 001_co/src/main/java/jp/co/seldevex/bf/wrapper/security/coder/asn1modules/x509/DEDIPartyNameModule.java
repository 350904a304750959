/*
 * Decodes an EDIPartyName SEQUENCE into two DirectoryString modules found by context tag: the
 * optional [0] nameAssigner and the required [1] partyName. Each tagged component is unwrapped
 * explicitly and passed to DDirectoryStringModule.build, which checks the string type. Until build
 * succeeds, both getters return null.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * RFC5280に定義されたEDIPartyNameを実装したクラス。
 * このクラスは{@link DASN1Module}の実装クラスで、{@link DASN1Object}からRFC5280で定義されたEDIPartyNameへアクセスすることができる。
 * <pre>
 * RFC5280のEDIPartyNameの定義
 * EDIPartyName ::= SEQUENCE {
 *      nameAssigner            [0]     DirectoryString OPTIONAL,
 *      partyName               [1]     DirectoryString 
 * }
 * </pre>
 */
public final class DEDIPartyNameModule implements DASN1Module {

    /**
     * Stays null when [0] is absent, which is accepted input.
     */
    private DDirectoryStringModule nameAssigner = null;
    private DDirectoryStringModule partyName = null;

    /**
     * NameAssignerを取得する。
     * @return NameAssigner。設定されていない場合は{@code null}。
     */
    public DDirectoryStringModule getNameAssigner() {
        return this.nameAssigner;
    }

    /**
     * PartyNameを取得する。
     * @return PartyName。設定されていない場合は{@code null}。
     */
    public DDirectoryStringModule getPartyName() {
        return this.partyName;
    }

    /**
     * 名前を取得する。
     * @return "EDIPartyName"。
     */
    @Override
    public String getName() {
        return "EDIPartyName";
    }

    /**
     * DASN1Objectを解析して、このクラスにEDIPartyNameを設定する。
     * @param obj EDIPartyName構築用のBER。
     * @throws DASN1ModuleException DASN1Objectの解析に失敗した場合。
     */
    @Override
    public void build(DASN1Object obj) throws DASN1ModuleException {
        if (obj == null) {
            throw new DASN1ModuleException("EDIPartyNameの構築のオブジェクトが指定されていません");
        }

        if (!obj.equals(DASN1Identifier.SEQUENCE)) {
            throw new DASN1ModuleException("EDIPartyNameフォーマットに異常があります。(SEQUENCE)");
        }

        if (!(obj instanceof DASN1Sequence)) {
            throw new DASN1ModuleException("EDIPartyNameフォーマットに異常があります。(SEQUENCE)");
        }

        DASN1DERCoder dCoder = new DASN1DERCoder();
        DASN1Sequence seq = (DASN1Sequence) obj;

        // DirectoryString is a CHOICE, and tags on a CHOICE are always explicit in ASN.1, so the
        // [0] and [1] wrappers are decoded with decodeExplicit rather than retagged.
        if (seq.getContentSpecificComponent(0) != null) {
            if (!(seq.getContentSpecificComponent(0) instanceof DASN1SpecificObject)) {
                throw new DASN1ModuleException("EDIPartyNameフォーマットに異常があります。(NameAssigner)");
            }
            DASN1Object nameObj;
            try {
                nameObj = dCoder.decodeExplicit((DASN1SpecificObject) seq.getContentSpecificComponent(0));
            } catch (DASN1Exception e) {
                throw new DASN1ModuleException(e.getMessage());
            }

            // The new module is stored before build runs, so a failing build leaves nameAssigner
            // holding a module whose string is null. Because this happens before partyName is
            // checked, a missing [1] still leaves the new nameAssigner in place.
            this.nameAssigner = new DDirectoryStringModule();
            this.nameAssigner.build(nameObj);
        }

        // partyName has no OPTIONAL marker, so a sequence without a [1] component is rejected even
        // if [0] was present and valid.
        if (seq.getContentSpecificComponent(1) == null) {
            throw new DASN1ModuleException("EDIPartyNameフォーマットに異常があります。(PartyName)");
        }

        if (!(seq.getContentSpecificComponent(1) instanceof DASN1SpecificObject)) {
            throw new DASN1ModuleException("EDIPartyNameフォーマットに異常があります。(PartyName)");
        }

        try {
            // Same ordering as for nameAssigner: partyName is replaced before build, so a build
            // failure leaves a module here whose getDirectoryString is null.
            DASN1Object partyObj = dCoder.decodeExplicit((DASN1SpecificObject) seq.getContentSpecificComponent(1));
            this.partyName = new DDirectoryStringModule();
            this.partyName.build(partyObj);
        } catch (DASN1Exception e) {
            throw new DASN1ModuleException(e.getMessage());
        }
    }

}
