/*
 * Holds a CRLReason value taken from an already decoded ASN.1 object. build checks that it is an
 * ENUMERATED and keeps a reference, and getCRLReason hands that reference back, or null until a
 * build succeeds. The enumerated value itself is never inspected, so reading which reason code it
 * carries is left to the caller.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Enumerated;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * RFC5280に定義されたCRLReasonを実装したクラス。
 * このクラスは{@link DASN1Module}の実装クラスで、{@link DASN1Object}からRFC5280で定義されたCRLReasonへアクセスすることができる。
 * <pre>
 * RFC5280のCRLReasonの定義
 * CRLReason ::= ENUMERATED {
 *      unspecified(0),
 *      keyCompromise(1),
 *      cACompromise(2),
 *      affiliationChanged(3),
 *      superseded(4),
 *      cessationOfOperation(5),
 *      certificateHold(6),
 *      removeFromCRL(8) 
 * }
 * </pre>
 */
public final class DCRLReasonModule implements DASN1Module {

    /** reasonCode */
    private DASN1Enumerated reasonCode = null;

    /**
     * CRLReasonを取得する。
     * キーの状態を示す{@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Enumerated}を返却する。
     * @return CRLReason。設定されていない場合、もしくは不正な場合は{@code null}。
     */
    public DASN1Enumerated getCRLReason() {
        return this.reasonCode;
    }

    /**
     * 名前を取得する。
     * このメソッドで取得した名前を{@link jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Any}などで
     * 利用して、このクラスの再構築のための情報にしてもよい。
     * @return DASN1Module名。
     * @see jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Any
     */
    @Override
    public String getName() {
        return "CRLReasonModule";
    }

    /**
     * DASN1Objectを解析して、このクラスにCRLReasonを設定する。
     * @param obj CRLReason構築用のBER。
     * @throws DASN1ModuleException DASN1Objectの解析に失敗した場合。
     */
    @Override
    public void build(DASN1Object obj) throws DASN1ModuleException {
        if (obj == null) {
            throw new DASN1ModuleException("CRLReasonの構築のオブジェクトが指定されていません");
        }

        // The identifier comparison and the instanceof test raise the same message, so the
        // exception text does not show which check failed.
        if (!obj.equals(DASN1Identifier.ENUMERATED)) {
            throw new DASN1ModuleException("CRLReasonフォーマットに異常があります。(ENUMERATED)");
        }

        if (!(obj instanceof DASN1Enumerated)) {
            throw new DASN1ModuleException("CRLReasonフォーマットに異常があります。(ENUMERATED)");
        }

        // Assigned only after both checks pass; a failed call keeps any value from an earlier
        // successful build, and a new success overwrites it.
        this.reasonCode = (DASN1Enumerated) obj;
    }

}
