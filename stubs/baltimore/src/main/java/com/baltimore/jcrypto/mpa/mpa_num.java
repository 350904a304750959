// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.mpa;

import java.math.BigInteger;

/**
 * 多倍長整数の補助処理です。
 */
public class mpa_num {

    /**
     * ビッグエンディアンの整数バイト列の値を返します。null または空の場合は 0 を返します。
     *
     * @param data 整数バイト列
     * @return 整数値
     */
    public static BigInteger convertToBigInteger(byte[] data) {
        return data == null || data.length == 0 ? BigInteger.ZERO : new BigInteger(data);
    }

}
