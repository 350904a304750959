// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.coders;

import com.baltimore.jcrypto.asn1.ASN1Object;

/**
 * BER の復号です。
 */
public class BERCoder {

    /**
     * BER/DER 符号を要素の木に復号します。
     *
     * @param ber BER/DER 符号
     * @return 要素
     * @throws CoderException 復号に失敗した場合
     */
    public static ASN1Object decode(byte[] ber) throws CoderException {
        return ASN1Object.decode(ber);
    }

}
