/*
 * Holds a CRLNumber value taken from an already decoded ASN.1 object. build validates the object
 * and keeps a reference to it, and getNumber returns that reference, or null until a build
 * succeeds.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Integer;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * RFC5280に定義されたCRLNumberを実装したクラス。
 * このクラスは{@link DASN1Module}の実装クラスで、{@link DASN1Object}からRFC5280で定義されたCRLNumberへアクセスすることができる。
 * <pre>
 * RFC5280のCRLNumberの定義
 * CRLNumber ::= INTEGER(0..MAX)
 * </pre>
 */
public final class DCRLNumberModule implements DASN1Module {

    /** crlNumber */
    private DASN1Integer crlNumber = null;

    /**
     * 名前を取得する。
     * このメソッドで取得した名前を{@link jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Any}などで
     * 利用して、このクラスの再構築のための情報にしてもよい。
     * @return DASN1Module名。
     * @see jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Any
     */
    @Override
    public String getName() {
        return "DCRLNumberModule";
    }

    /**
     * CRLNumberを取得する。
     * @return CRLNumber。設定されていない場合、もしくは不正な場合は{@code null}。
     */
    public DASN1Integer getNumber() {
        // Returns the same object that build received, not a copy.
        return this.crlNumber;
    }

    /**
     * DASN1Objectを解析して、このクラスにCRLNumberを設定する。
     * @param obj CRLNumber構築用のBER。
     * @throws DASN1ModuleException DASN1Objectの解析に失敗した場合。
     */
    @Override
    public void build(DASN1Object obj) throws DASN1ModuleException {
        if (obj == null) {
            throw new DASN1ModuleException("CRLNumberの構築のオブジェクトが指定されていません");
        }

        // The identifier comparison and then the type test must both pass before the cast. A
        // wrong-tag object is reported as a crlNumber format error even when it is also not a
        // DASN1Integer.
        if (!obj.equals(DASN1Identifier.INTEGER)) {
            throw new DASN1ModuleException("CRLNumberフォーマットに異常があります。(crlNumber)");
        }

        if (!(obj instanceof DASN1Integer)) {
            throw new DASN1ModuleException("CRLNumberフォーマットに異常があります。(INTEGER)");
        }

        // Assigned only after every check passes, so a failed build leaves any earlier value in
        // place, and a later successful call replaces it.
        this.crlNumber = (DASN1Integer) obj;
    }

}
