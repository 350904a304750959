// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;

/**
 * 基本制約（basicConstraints）拡張です。
 */
public class BasicConstraints extends Extension {

    private org.bouncycastle.asn1.x509.BasicConstraints constraints;

    /** コンストラクタ。 */
    public BasicConstraints(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、BasicConstraintsを解析します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        constraints = org.bouncycastle.asn1.x509.BasicConstraints.getInstance(value.getValue());
    }

    /** cAフラグを返します。 */
    public boolean getCA() {
        return constraints.isCA();
    }

    /** pathLenConstraintを返します。無い場合は負の値を返します。 */
    public int getPathLenConstraint() {
        java.math.BigInteger pathLen = constraints.getPathLenConstraint();
        return pathLen == null ? -1 : pathLen.intValue();
    }
}
