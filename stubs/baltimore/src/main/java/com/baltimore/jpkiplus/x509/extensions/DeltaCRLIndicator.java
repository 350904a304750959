// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;

/**
 * 差分CRL指示子（deltaCRLIndicator）CRL拡張です。存在することだけが意味を持ちます。
 */
public class DeltaCRLIndicator extends Extension {

    /** コンストラクタ。 */
    public DeltaCRLIndicator(ASN1ObjectIdentifier oid) {
        super(oid);
    }
}
