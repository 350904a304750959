// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.provider;

import java.security.Provider;

/**
 * JCRYPTO セキュリティプロバイダです。CertificateFactory.X.509 を提供します。
 */
public class JCRYPTO extends Provider {
    private static final long serialVersionUID = 1L;

    /**
     * プロバイダを生成します。
     */
    public JCRYPTO() {
        super("JCRYPTO", "1.0", "JCRYPTO provider");
        put("CertificateFactory.X.509", JCRYPTO_CertificateFactory.class.getName());
    }

}
