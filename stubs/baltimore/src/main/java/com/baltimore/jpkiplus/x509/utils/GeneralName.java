// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.utils;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1IA5String;

import com.baltimore.jcrypto.asn1.ASN1;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.coders.DERCoder;
import com.baltimore.jpkiplus.x509.Name;

/**
 * GeneralName（CHOICE）1つを保持します。
 */
public class GeneralName {

    private final org.bouncycastle.asn1.x509.GeneralName name;
    private final Object value;

    /**
     * コンストラクタ。選ばれている選択肢の値を取り出します。
     * @param name BouncyCastleのGeneralName
     */
    public GeneralName(org.bouncycastle.asn1.x509.GeneralName name) throws ASN1Exception, CoderException {
        this.name = name;
        ASN1Encodable v = name.getName();
        switch (name.getTagNo()) {
            case 0: // otherName
                value = new OtherName(decode(v));
                break;
            case 1: // rfc822Name
            case 2: // dNSName
            case 6: // uniformResourceIdentifier
                value = ASN1IA5String.getInstance(v).getString();
                break;
            case 3: // x400Address：[3] の中身のオクテット
                value = ((ASN1OctetString)DERCoder.decodeImplicit(decode(name), ASN1.OCTET_STRING)).getValue();
                break;
            case 4: // directoryName
                value = new Name(decode(v));
                break;
            case 5: // ediPartyName
                value = new EDIPartyName(decode(v));
                break;
            case 7: // iPAddress
                value = org.bouncycastle.asn1.ASN1OctetString.getInstance(v).getOctets();
                break;
            default: // registeredID
                value = new ASN1ObjectIdentifier(org.bouncycastle.asn1.ASN1ObjectIdentifier.getInstance(v).getId());
                break;
        }
    }

    /** CHOICEの番号（4: directoryName、6: uniformResourceIdentifier など）を返します。 */
    public int getType() {
        return name.getTagNo();
    }

    /** otherNameを返します。他の選択肢の場合はnullを返します。 */
    public OtherName getOtherName() {
        return getType() == 0 ? (OtherName)value : null;
    }

    /** rfc822Nameを返します。他の選択肢の場合はnullを返します。 */
    public String getRFC822Name() {
        return getType() == 1 ? (String)value : null;
    }

    /** dNSNameを返します。他の選択肢の場合はnullを返します。 */
    public String getDNSName() {
        return getType() == 2 ? (String)value : null;
    }

    /** x400Addressの中身を返します。他の選択肢の場合はnullを返します。 */
    public byte[] getX400Name() {
        return getType() == 3 ? (byte[])value : null;
    }

    /** directoryNameを返します。他の選択肢の場合はnullを返します。 */
    public Name getDirectoryName() {
        return getType() == 4 ? (Name)value : null;
    }

    /** ediPartyNameを返します。他の選択肢の場合はnullを返します。 */
    public EDIPartyName getEDIPartyName() {
        return getType() == 5 ? (EDIPartyName)value : null;
    }

    /** uniformResourceIdentifierを返します。他の選択肢の場合はnullを返します。 */
    public String getUniformResourceIdentifier() {
        return getType() == 6 ? (String)value : null;
    }

    /** iPAddressを返します。他の選択肢の場合はnullを返します。 */
    public byte[] getIPAddress() {
        return getType() == 7 ? (byte[])value : null;
    }

    /** registeredIDを返します。他の選択肢の場合はnullを返します。 */
    public ASN1ObjectIdentifier getRegisteredID() {
        return getType() == 8 ? (ASN1ObjectIdentifier)value : null;
    }

    /** 文脈タグ付きのGeneralNameをASN.1オブジェクトで返します。 */
    public ASN1Object toASN1Object() throws ASN1Exception {
        try {
            return decode(name);
        } catch (CoderException e) {
            throw new ASN1Exception(e.getMessage(), e);
        }
    }

    /** 値の文字列を返します。directoryNameはNameと同じ書式です。 */
    public String toString() {
        return String.valueOf(value);
    }

    private static byte[] encode(ASN1Encodable v) throws CoderException {
        try {
            return v.toASN1Primitive().getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new CoderException(e.getMessage(), e);
        }
    }

    private static ASN1Object decode(ASN1Encodable v) throws ASN1Exception, CoderException {
        return DERCoder.decode(encode(v));
    }
}
