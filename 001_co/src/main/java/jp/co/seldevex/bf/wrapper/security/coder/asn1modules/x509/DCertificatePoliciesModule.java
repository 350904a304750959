package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * RFC5280に定義されたCertificatePoliciesを実装したクラス。<br>
 * このクラスは{@link DASN1Module}の実装クラスで、{@link DASN1Object}からRFC5280で定義されたCertificatePoliciesへアクセスすることができる。<br>
 * RFC5280のCertificatePoliciesの定義は以下。<br>
 * <pre>
 * CertificatePolicies ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation
 *
 * PolicyInformation ::= SEQUENCE {
 *      policyIdentifier    CertPolicyId,
 *      policyQualifiers    SEQUENCE SIZE (1..MAX) OF PolicyQualifierInfo OPTIONAL
 * }
 *
 * CertPolicyId ::= OBJECT IDENTIFIER
 *
 * PolicyQualifierInfo ::= SEQUENCE {
 *      policyQualifierId   PolicyQualifierId,
 *      qualifier           ANY DEFINED BY policyQualifierId
 * }
 *
 * PolicyQualifierId ::= OBJECT IDENTIFIER
 *
 * id-qt          OBJECT IDENTIFIER ::= { id-pkix 2 }
 * id-qt-cps      OBJECT IDENTIFIER ::= { id-qt 1 }
 * id-qt-unotice  OBJECT IDENTIFIER ::= { id-qt 2 }
 *
 * Qualifier ::= CHOICE {
 *      cPSuri           CPSuri,
 *      userNotice       UserNotice
 * }
 *
 * CPSuri ::= IA5String
 *
 * UserNotice ::= SEQUENCE {
 *      noticeRef        NoticeReference OPTIONAL,
 *      explicitText     DisplayText OPTIONAL
 * }
 *
 * NoticeReference ::= SEQUENCE {
 *      organization     DisplayText,
 *      noticeNumbers    SEQUENCE OF INTEGER
 * }
 *
 * DisplayText ::= CHOICE {
 *      ia5String        IA5String (SIZE (1..200)),
 *      visibleString    VisibleString (SIZE (1..200)),
 *      bmpString        BMPString (SIZE (1..200)),
 *      utf8String       UTF8String (SIZE (1..200))
 * }
 * </pre>
 */
public final class DCertificatePoliciesModule implements DASN1Module {

    /**
     * Holds DPolicyInformationModule entries in the order they appear in the encoded SEQUENCE, so
     * index 0 is the first encoded policy.
     */
    private Vector certificatePolicies = null;

    {
        // Created for every instance so the getters never see null. An instance that was never
        // built reports no policies.
        this.certificatePolicies = new Vector();
    }

    /**
     * PolicyInformationを取得する。
     * 証明書ポリシの順番に依存する。引数に0を指定すると、一番最初に設定されたポリシーのPolicyInformationを取得する。
     * @param num PolicyInformationの順番。
     * @return PolicyInformation。該当の順番にPolicyInformationが存在しない場合は{@code null}。
     */
    public DPolicyInformationModule getCertificatePolicy(int num) {
        // Any index outside the list, including a negative one, gives null instead of an
        // exception.
        if (num >= 0 && num < this.certificatePolicies.size()) {
            return (DPolicyInformationModule) this.certificatePolicies.elementAt(num);
        }
        return null;
    }

    /**
     * 全てのPolicyInformationを取得するためのIteratorを取得する。
     * @return Iteratorで纏められたPolicyInformation。設定されていない場合は要素を含まないIterator。
     */
    public Iterator getCertificatePolicies() {
        return this.certificatePolicies.iterator();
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
        return "DCertificatePoliciesModule";
    }

    /**
     * DASN1Objectを解析して、DCertificatePoliciesModuleクラスにCertificatePoliciesを設定する。
     * @param obj DCertificatePoliciesModule構築用のBER。
     * @throws DASN1ModuleException DASN1Objectの解析に失敗した場合。
     */
    @Override
    public void build(DASN1Object obj) throws DASN1ModuleException {
        if (obj == null) {
            throw new DASN1ModuleException("CertificatePoliciesの構築のオブジェクトが指定されていません");
        }

        if (!obj.equals(DASN1Identifier.SEQUENCE)) {
            throw new DASN1ModuleException("CertificatePoliciesフォーマットに異常があります。(SEQUENCE)");
        }

        if (!(obj instanceof DASN1Sequence)) {
            throw new DASN1ModuleException("CertificatePoliciesフォーマットに異常があります。(SEQUENCE)");
        }

        DASN1Sequence seq = (DASN1Sequence) obj;
        // Each component must be a SEQUENCE, since each is one PolicyInformation. Any other
        // component aborts the whole build.
        Iterator iterator = seq.getComponents();

        // An empty outer SEQUENCE leaves the list empty without error.
        while (iterator.hasNext()) {
            DASN1Object seqObj = (DASN1Object) iterator.next();
            if (!seqObj.equals(DASN1Identifier.SEQUENCE)) {
                throw new DASN1ModuleException("CertificatePoliciesフォーマットに異常があります。(SEQUENCE)");
            }

            DPolicyInformationModule pim = new DPolicyInformationModule();
            pim.build(seqObj);
            // Entries are appended, so each call to build adds to what earlier calls stored. If a
            // later entry fails, the entries already appended stay in the list.
            this.certificatePolicies.add(pim);
        }
    }

}
