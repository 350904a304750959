// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.provider.crypto.keygen;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * DES-EDE3 鍵生成です。SunJCE の DESede で 24 バイトの鍵を生成します。
 */
public class JCRYPTO_DES3KeyGenerator extends KeyGeneratorSpi {

    private final KeyGenerator generator;

    /**
     * 鍵生成を生成します。
     *
     * @throws GeneralSecurityException SunJCE の DESede を取得できない場合
     */
    public JCRYPTO_DES3KeyGenerator() throws GeneralSecurityException {
        generator = KeyGenerator.getInstance("DESede", "SunJCE");
    }

    protected void engineInit(SecureRandom random) {
        generator.init(random);
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        generator.init(params, random);
    }

    protected void engineInit(int keysize, SecureRandom random) {
        generator.init(keysize, random);
    }

    protected SecretKey engineGenerateKey() {
        return generator.generateKey();
    }

}
