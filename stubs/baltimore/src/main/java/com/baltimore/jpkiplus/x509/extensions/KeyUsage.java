// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;

/**
 * 鍵使用目的（keyUsage）拡張です。
 */
public class KeyUsage extends Extension {

    private org.bouncycastle.asn1.x509.KeyUsage keyUsage;

    /** コンストラクタ。 */
    public KeyUsage(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    /** extnValueを設定し、KeyUsageのBIT STRINGを解析します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        super.setExtensionValue(value);
        keyUsage = org.bouncycastle.asn1.x509.KeyUsage.getInstance(value.getValue());
    }

    /**
     * X.509の順（0: digitalSignature … 8: decipherOnly）でビットの値を返します。
     * 符号化されたビットより後ろの位置はfalseを返します。
     */
    public boolean getField(int bit) {
        byte[] bytes = keyUsage.getBytes();
        if (bit >= bytes.length * 8 - keyUsage.getPadBits()) {
            return false;
        }
        return (bytes[bit / 8] & (0x80 >> (bit % 8))) != 0;
    }

    /** ログ用の文字列を返します。 */
    public String toString() {
        return keyUsage.toString();
    }
}
