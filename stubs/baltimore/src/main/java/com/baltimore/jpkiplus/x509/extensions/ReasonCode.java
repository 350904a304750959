// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import org.bouncycastle.asn1.x509.CRLReason;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;

/**
 * 失効理由コード（reasonCode）CRLエントリ拡張です。
 */
public class ReasonCode extends Extension {

    private CRLReason reason;

    /** コンストラクタ。 */
    public ReasonCode(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、失効理由を解析します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        reason = CRLReason.getInstance(value.getValue());
    }

    /** ログ用に失効理由の文字列を返します。 */
    public String toString() {
        return reason.toString();
    }
}
