// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;

/**
 * 証明書・失効リストの拡張1つを保持します。型の決まった拡張はサブクラスが値を解析します。
 */
public class Extension {

    private final ASN1ObjectIdentifier oid;
    private boolean critical;
    private ASN1OctetString value;

    /**
     * コンストラクタ。
     * @param oid 拡張のOID
     */
    public Extension(ASN1ObjectIdentifier oid) {
        this.oid = oid;
    }

    /** クリティカルのときtrueを返します。 */
    public boolean isCritical() {
        return critical;
    }

    /** クリティカルフラグを設定します。 */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /** extnValue（中身が拡張の構造のDERであるOCTET STRING）を返します。 */
    public ASN1OctetString getExtensionValue() throws ExtensionsException {
        return value;
    }

    /** extnValueを設定します。サブクラスはここで値を解析します。 */
    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        this.value = value;
    }
}
