/*
 * Decodes one DistributionPoint SEQUENCE into up to three parts, each optional and looked up by
 * its context tag. The [0] part is unwrapped explicitly and handed to
 * DDistributionPointNameModule, [1] is reread as a BIT STRING for DReasonFlagsModule, and [2] is
 * reread as a SEQUENCE whose elements each become a DGeneralNameModule. Until build runs, the name
 * and reasons are null and the issuer list is empty. Decoder errors are rethrown as
 * DASN1ModuleException.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Iterator;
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
 * RFC5280に定義されたDistributionPointを実装したクラス。
 * このクラスは{@link DASN1Module}の実装クラスで、{@link DASN1Object}からRFC5280で定義されたDistributionPointへアクセスすることができる。
 * <pre>
 * RFC5280のDistributionPointの定義
 * DistributionPoint ::= SEQUENCE {
 *      distributionPoint       [0]     DistributionPointName OPTIONAL,
 *      reasons                 [1]     ReasonFlags OPTIONAL,
 *      cRLIssuer               [2]     GeneralNames OPTIONAL 
 * }
 * </pre>
 */
public final class DDistributionPointModule implements DASN1Module {

    private DDistributionPointNameModule distributionPointName = null;
    private DReasonFlagsModule reason = null;
    /**
     * Created in the instance initializer so the getters never see null. build appends to it, so a
     * second build on the same instance adds to the names from the first.
     */
    private Vector crlIssuer = null;

    {
        this.crlIssuer = new Vector();
    }

    /**
     * DistributionPointNameを取得する。
     * @return DistributionPointName。設定されていない場合は{@code null}。
     */
    public DDistributionPointNameModule getDistributionPointName() {
        return this.distributionPointName;
    }

    /**
     * ReasonFlagsを取得する。
     * @return ReasonFlags。設定されていない場合は{@code null}。
     */
    public DReasonFlagsModule getReasonFlags() {
        return this.reason;
    }

    /**
     * DGeneralNameを取得する。
     * CRLIssuerの順番に依存する。引数に0を指定すると、一番最初に設定されたCRLIssuerのDGeneralNameを取得する。
     * @param num DGeneralNameの順番。
     * @return DGeneralName。該当の順番にDGeneralNameが存在しない場合は{@code null}。
     */
    public DGeneralNameModule getCRLIssuer(int num) {
        if (num >= 0 && num < this.crlIssuer.size()) {
            return (DGeneralNameModule) this.crlIssuer.elementAt(num);
        }
        return null;
    }

    /**
     * 全てのDGeneralNameを取得するためのIteratorを取得する。
     * @return Iteratorで纏められたDGeneralName。設定されていない場合は要素を含まないIterator。
     */
    public Iterator getCRLIssuers() {
        return this.crlIssuer.iterator();
    }

    /**
     * DGeneralNameの個数を取得する。
     * @return DGeneralNameの個数。
     */
    public int getCRLIssuerCount() {
        return this.crlIssuer.size();
    }

    /**
     * 名前を取得する。
     * @return "DistributionPoint"。
     */
    @Override
    public String getName() {
        return "DistributionPoint";
    }

    /**
     * DASN1Objectを解析して、このクラスにDistributionPointを設定する。
     * @param obj DistributionPoint構築用のBER。
     * @throws DASN1ModuleException DASN1Objectの解析に失敗した場合。
     */
    @Override
    public void build(DASN1Object obj) throws DASN1ModuleException {
        if (obj == null) {
            throw new DASN1ModuleException("DDistributionPointの構築のオブジェクトが指定されていません");
        }

        if (!obj.equals(DASN1Identifier.SEQUENCE)) {
            throw new DASN1ModuleException("DDistributionPointフォーマットに異常があります。(SEQUENCE)");
        }

        if (!(obj instanceof DASN1Sequence)) {
            throw new DASN1ModuleException("DDistributionPointフォーマットに異常があります。(SEQUENCE)");
        }

        // One DER coder serves all three components, and retObj is reused for each decoded value.
        DASN1DERCoder dCoder = new DASN1DERCoder();
        DASN1Sequence seq = (DASN1Sequence) obj;
        DASN1Object retObj = null;

        // Explicit decoding is used because DistributionPointName is a CHOICE, which ASN.1 cannot
        // tag implicitly. The unwrapped object is still the CHOICE's own [0] or [1] tagged
        // element, which DDistributionPointNameModule reads by tag value. For example, [0]
        // wrapping [0] { GeneralName } yields an inner object with tag 0, that is fullName.
        if (seq.getContentSpecificComponent(0) != null) {
            try {
                retObj = dCoder.decodeExplicit((DASN1SpecificObject) seq.getContentSpecificComponent(0));
            } catch (DASN1Exception e) {
                // Only the decoder's message is carried over; the original exception is not
                // attached as a cause.
                throw new DASN1ModuleException(e.getMessage());
            }

            this.distributionPointName = new DDistributionPointNameModule();
            this.distributionPointName.build(retObj);
        }

        if (seq.getContentSpecificComponent(1) != null) {
            try {
                // ReasonFlags is a plain BIT STRING, so the implicit [1] tag is replaced with the
                // universal BITSTRING tag before the identifier is checked.
                retObj = dCoder.decodeImplicit(DASN1Tag.BITSTRING, (DASN1SpecificObject) seq.getContentSpecificComponent(1));
            } catch (DASN1Exception e) {
                throw new DASN1ModuleException(e.getMessage());
            }
            if (!retObj.equals(DASN1Identifier.BITSTRING)) {
                throw new DASN1ModuleException("DDistributionPointフォーマットに異常があります。(reasons)");
            }

            this.reason = new DReasonFlagsModule();
            this.reason.build(retObj);
        }

        if (seq.getContentSpecificComponent(2) != null) {
            try {
                // GeneralNames is a SEQUENCE OF GeneralName under the implicit [2] tag, so it is
                // retagged as SEQUENCE. Each element is then built in order, so getCRLIssuer(0)
                // returns the first name encoded.
                retObj = dCoder.decodeImplicit(DASN1Tag.SEQUENCE, (DASN1SpecificObject) seq.getContentSpecificComponent(2));
            } catch (DASN1Exception e) {
                throw new DASN1ModuleException(e.getMessage());
            }

            if (!retObj.equals(DASN1Identifier.SEQUENCE)) {
                throw new DASN1ModuleException("DDistributionPointフォーマットに異常があります。(CRLIssuer)");
            }

            DASN1Sequence issuerSeq = (DASN1Sequence) retObj;
            Iterator iterator = issuerSeq.getComponents();
            while (iterator.hasNext()) {
                DGeneralNameModule nameModule = new DGeneralNameModule();
                nameModule.build((DASN1Object) iterator.next());
                this.crlIssuer.add(nameModule);
            }
        }
    }

}
