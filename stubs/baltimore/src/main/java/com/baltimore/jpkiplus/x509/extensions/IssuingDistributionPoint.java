// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jpkiplus.x509.utils.GeneralNames;

/**
 * 発行配布点（issuingDistributionPoint）CRL拡張です。
 */
public class IssuingDistributionPoint extends Extension {

    private org.bouncycastle.asn1.x509.IssuingDistributionPoint idp;
    private GeneralNames fullName;

    /** コンストラクタ。 */
    public IssuingDistributionPoint(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、IssuingDistributionPointを解析します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        idp = org.bouncycastle.asn1.x509.IssuingDistributionPoint.getInstance(value.getValue());
        try {
            fullName = CRLDistributionPoints.fullName(idp.getDistributionPoint());
        } catch (JCRYPTOException e) {
            throw new ExtensionsException(e.getMessage());
        }
    }

    /** distributionPointのfullNameを返します。無い場合はnullを返します。 */
    public GeneralNames getDistributionPointName() {
        return fullName;
    }

    /** onlyContainsCACertsを返します。 */
    public boolean getOnlyContainsCACerts() {
        return idp.onlyContainsCACerts();
    }

    /** onlyContainsUserCertsを返します。 */
    public boolean getOnlyContainsUserCerts() {
        return idp.onlyContainsUserCerts();
    }
}
