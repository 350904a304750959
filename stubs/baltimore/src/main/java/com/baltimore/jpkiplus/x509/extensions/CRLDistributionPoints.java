// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jpkiplus.x509.Name;
import com.baltimore.jpkiplus.x509.utils.GeneralNames;

/**
 * CRL配布点（cRLDistributionPoints）拡張です。
 */
public class CRLDistributionPoints extends Extension {

    private GeneralNames[] fullNames;
    private GeneralNames[] crlIssuers;

    /** コンストラクタ。 */
    public CRLDistributionPoints(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、各DistributionPointのfullNameとcRLIssuerを取り出します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        DistributionPoint[] points = CRLDistPoint.getInstance(value.getValue()).getDistributionPoints();
        fullNames = new GeneralNames[points.length];
        crlIssuers = new GeneralNames[points.length];
        try {
            for (int i = 0; i < points.length; i++) {
                fullNames[i] = fullName(points[i].getDistributionPoint());
                crlIssuers[i] = points[i].getCRLIssuer() == null ? null : new GeneralNames(points[i].getCRLIssuer());
            }
        } catch (JCRYPTOException e) {
            throw new ExtensionsException(e.getMessage());
        }
    }

    /** DistributionPointの数を返します。 */
    public int getSize() {
        return fullNames.length;
    }

    /** i番目のcRLIssuerを返します。無い場合はnullを返します。 */
    public GeneralNames getCRLIssuerName(int i) {
        return crlIssuers[i];
    }

    /** i番目のdistributionPointのfullNameを返します。無い場合はnullを返します。 */
    public GeneralNames getDistributionPointName(int i) {
        return fullNames[i];
    }

    /** i番目のfullNameの先頭がdirectoryNameのときそのDNを返します。それ以外はnullを返します。 */
    public Name getName(int i) {
        return fullNames[i].getGeneralNames()[0].getDirectoryName();
    }

    /** i番目のfullNameにある最初のURIを返します。無い場合はnullを返します。 */
    public String getURI(int i) {
        String[] uris = fullNames[i].getUniformResourceIdentifiers();
        return uris.length == 0 ? null : uris[0];
    }

    /** DistributionPointNameのfullNameを返します。fullNameでない場合はnullを返します。 */
    static GeneralNames fullName(DistributionPointName name) throws JCRYPTOException {
        if (name == null || name.getType() != DistributionPointName.FULL_NAME) {
            return null;
        }
        return new GeneralNames(org.bouncycastle.asn1.x509.GeneralNames.getInstance(name.getName()));
    }
}
