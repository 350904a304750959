/*
 * Holds one X.509 GeneralName alternative and converts it to and from ASN.1 objects. An int type
 * from 0 to 8 selects which of nine fields holds the value. fromASN1Object sets type from the
 * context tag of a decoded value, and each setter sets its own field plus the type. toASN1Object
 * encodes only the field that type names and tags it implicitly with that number. equals compares
 * against the imported GeneralName class, first by encoded form and then, if an encoding throws,
 * field by field. Until a value is decoded or a setter is called, type is -1 and encoding throws.
 */
package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.asn1.ASN1;
import com.baltimore.jcrypto.asn1.ASN1Choice;
import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1IA5String;
import com.baltimore.jcrypto.asn1.ASN1Interface;
import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jcrypto.asn1.ASN1Sequence;
import com.baltimore.jcrypto.coders.DERCoder;
import com.baltimore.jcrypto.utils.Assert;
import com.baltimore.jcrypto.utils.JCRYPTOException;
import com.baltimore.jcrypto.utils.Utils;
import com.baltimore.jpkiplus.x509.Name;
import com.baltimore.jpkiplus.x509.utils.EDIPartyName;
import com.baltimore.jpkiplus.x509.utils.GeneralName;
import com.baltimore.jpkiplus.x509.utils.OtherName;

public class AltGeneralName implements ASN1Interface {

    /**
     * -1 means nothing is set. The values 0 to 8 are the context tag numbers that the switch
     * statements below use for the alternatives, and only the field matching this value is read
     * when encoding or comparing.
     */
    private int type = -1;
    private OtherName otherName;
    private String rfc822Name;
    private String dnsName;
    /**
     * x400Name and ipAddress hold the raw contents of an OCTET STRING.
     */
    private byte[] x400Name;
    private Name directoryName;
    private EDIPartyName ediPartyName;
    private String uniformResourceIdentifier;
    private byte[] ipAddress;
    private ASN1ObjectIdentifier registeredID;

    public AltGeneralName() {
    }

    /**
     * Decodes at once through fromASN1Object; a null value leaves an empty instance with type -1.
     */
    public AltGeneralName(ASN1Object value) throws Exception {
        fromASN1Object(value);
    }

    /**
     * Only instances of the imported GeneralName class can match; any other object, including
     * another AltGeneralName, gives false.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof GeneralName)) {
            return false;
        }
        GeneralName name = (GeneralName)obj;
        try {
            ASN1Object asn1AlternativeName = toASN1Object();
            ASN1Object asn1GeneralName = name.toASN1Object();
            // If both encodings succeed but differ, control reaches the final return false. The
            // field-by-field path below runs only when one of the two encodings throws
            // ASN1Exception.
            if (ASN1.compare(asn1AlternativeName, asn1GeneralName)) {
                return true;
            }
        } catch (ASN1Exception asn1ae) {
            try {
                // The types must agree. Any ASN1Exception or JCRYPTOException raised by these
                // checks, or by the default branch, is caught below and gives false; getting past
                // the switch gives true.
                Assert.condition(this.getType() == name.getType());
                switch (getType()) {
                    case 0: // otherName
                        if (getOtherName() == null) {
                            Assert.condition(name.getOtherName() == null);
                        } else {
                            // Structured alternatives are compared through their ASN1Object forms
                            // with equals, strings with String.equals, and byte arrays with
                            // Utils.cmpByteArrays.
                            ASN1Object oto1 = getOtherName().toASN1Object();
                            ASN1Object oto2 = name.getOtherName().toASN1Object();
                            Assert.condition(oto1.equals(oto2));
                        }
                        break;

                    case 1: // rfc822Name
                        if (getRFC822Name() == null) {
                            Assert.condition(name.getRFC822Name() == null);
                        } else {
                            Assert.condition(getRFC822Name().equals(name.getRFC822Name()));
                        }
                        break;

                    case 2: // dNSName
                        if (getDNSName() == null) {
                            Assert.condition(name.getDNSName() == null);
                        } else {
                            Assert.condition(getDNSName().equals(name.getDNSName()));
                        }
                        break;

                    case 3: // x400Address
                        if (getX400Name() == null) {
                            Assert.condition(name.getX400Name() == null);
                        } else {
                            Assert.condition(Utils.cmpByteArrays(getX400Name(), name.getX400Name()));
                        }
                        break;

                    case 4: // directoryName
                        if (getDirectoryName() == null) {
                            Assert.condition(name.getDirectoryName() == null);
                        } else {
                            ASN1Object dn1 = getDirectoryName().toASN1Object();
                            ASN1Object dn2 = name.getDirectoryName().toASN1Object();
                            Assert.condition(dn1.equals(dn2));
                        }
                        break;

                    case 5: // ediPartyName
                        if (getEDIPartyName() == null) {
                            Assert.condition(name.getEDIPartyName() == null);
                        } else {
                            ASN1Object epn1 = getEDIPartyName().toASN1Object();
                            ASN1Object epn2 = name.getEDIPartyName().toASN1Object();
                            Assert.condition(epn1.equals(epn2));
                        }
                        break;

                    case 6: // uniformResourceIdentifier
                        if (getUniformResourceIdentifier() == null) {
                            Assert.condition(name.getUniformResourceIdentifier() == null);
                        } else {
                            Assert.condition(getUniformResourceIdentifier().equals(name.getUniformResourceIdentifier()));
                        }
                        break;

                    case 7: // iPAddress
                        if (getIPAddress() == null) {
                            Assert.condition(name.getIPAddress() == null);
                        } else {
                            Assert.condition(Utils.cmpByteArrays(getIPAddress(), name.getIPAddress()));
                        }
                        break;

                    case 8: // registeredID
                        if (getRegisteredID() == null) {
                            Assert.condition(name.getRegisteredID() == null);
                        } else {
                            Assert.condition(getRegisteredID().equals(name.getRegisteredID()));
                        }
                        break;

                    default:
                        // An unset name (type -1) ends up here, and the catch below turns the
                        // exception into false.
                        throw new ASN1Exception("GeneralNames::fromASN1Object() - unknown explicit tagging '" + this.getType() + "'.");
                }
                return true;
            } catch (ASN1Exception asn1Exception) {
                return false;
            } catch (JCRYPTOException jcryptoException) {
                return false;
            }

        } // catch ASN1Exception
        return false;
    }

    public void fromASN1Object(ASN1Object value) throws ASN1Exception {
        // Clearing first keeps a field from an earlier value from surviving a new decode. If the
        // switch then throws, type stays at the new tag number while its field is still null.
        reset();

        if (value == null) {
            return;
        }

        // The context tag number of the extracted component picks the alternative; for example, a
        // component tagged [2] is read as an IA5String into dnsName.
        ASN1Object componentValue = ASN1.extractSpecial(value);
        this.type = componentValue.taggedValue();
        try {
            switch (type) {
                case 0: // otherName
                    // Implicit tagging replaced the universal tag, so decodeImplicit is told which
                    // type to read back, here SEQUENCE.
                    ASN1Object temp = DERCoder.decodeImplicit(componentValue, ASN1.SEQUENCE);
                    otherName = new OtherName(temp);
                    break;

                case 1: // rfc822Name
                    rfc822Name = ((ASN1IA5String)DERCoder.decodeImplicit(componentValue, ASN1.IA5String)).getValue();
                    break;

                case 2: // dNSName
                    dnsName = ((ASN1IA5String)DERCoder.decodeImplicit(componentValue, ASN1.IA5String)).getValue();
                    break;

                case 3: // x400Address
                    x400Name = ((ASN1OctetString)DERCoder.decodeImplicit(componentValue, ASN1.OCTET_STRING)).getValue();
                    break;

                case 4: // directoryName
                    // directoryName is the one alternative decoded explicitly: its [4] tag wraps a
                    // complete Name encoding, which matches the SEQUENCE wrapper built in
                    // toASN1Object.
                    temp = DERCoder.decodeExplicit(componentValue);
                    directoryName = new Name(temp);
                    break;

                case 5: // ediPartyName
                    temp = DERCoder.decodeImplicit(componentValue, ASN1.SEQUENCE);
                    ediPartyName = new EDIPartyName(temp);
                    break;

                case 6: // uniformResourceIdentifier
                    uniformResourceIdentifier = ((ASN1IA5String)DERCoder.decodeImplicit(componentValue, ASN1.IA5String)).getValue();
                    break;

                case 7: // iPAddress
                    ipAddress = ((ASN1OctetString)DERCoder.decodeImplicit(componentValue, ASN1.OCTET_STRING)).getValue();
                    break;

                case 8: // registeredID
                    registeredID = (ASN1ObjectIdentifier)DERCoder.decodeImplicit(componentValue, ASN1.OBJECT_IDENTIFIER);
                    break;

                default:
                    // The message reports taggedContext, not the tag number that failed the
                    // switch.
                    throw new ASN1Exception("GeneralNames::fromASN1Object() - unknown explicit tagging '" + componentValue.taggedContext() + "'.");
            }
        } catch (ASN1Exception asn1e) {
            // ASN1Exception passes through unchanged. Any other failure, such as a
            // ClassCastException when the decoded type differs from the expected one, is rewrapped
            // with its cause.
            throw asn1e;
        } catch (Exception e) {
            throw new ASN1Exception(e.getMessage(), e);
        }
    }

    public String getDNSName() {
        return this.dnsName;
    }

    public Name getDirectoryName() {
        return this.directoryName;
    }

    public EDIPartyName getEDIPartyName() {
        return this.ediPartyName;
    }

    /**
     * Returns the stored array itself, so changes made by the caller change this name; getX400Name
     * behaves the same way.
     */
    public byte[] getIPAddress() {
        return this.ipAddress;
    }

    public OtherName getOtherName() {
        return this.otherName;
    }

    public String getRFC822Name() {
        return this.rfc822Name;
    }

    public ASN1ObjectIdentifier getRegisteredID() {
        return this.registeredID;
    }

    public int getType() {
        return this.type;
    }

    public String getUniformResourceIdentifier() {
        return this.uniformResourceIdentifier;
    }

    public byte[] getX400Name() {
        return this.x400Name;
    }

    /**
     * Restores the unset state that fromASN1Object starts from.
     */
    private void reset() {
        type = -1;
        otherName = null;
        rfc822Name = null;
        dnsName = null;
        x400Name = null;
        directoryName = null;
        ediPartyName = null;
        uniformResourceIdentifier = null;
        ipAddress = null;
        registeredID = null;
    }

    /**
     * Setters change only their own field and the type. Values from earlier setters stay in their
     * fields but are ignored, because encoding and comparison read only the field that type names.
     */
    public void setDNSName(String dnsName) {
        this.dnsName = dnsName;
        type = 2;
    }

    public void setDirectoryName(Name directoryName) {
        this.directoryName = directoryName;
        type = 4;
    }

    public void setEDIPartyName(EDIPartyName ediPartyName) {
        this.ediPartyName = ediPartyName;
        type = 5;
    }

    public void setIPAddress(byte[] ipAddress) {
        // The array is copied, so later changes by the caller do not reach this object; a null
        // array throws NullPointerException.
        this.ipAddress = ipAddress.clone();
        type = 7;
    }

    public void setOtherName(OtherName otherName) {
        this.otherName = otherName;
        type = 0;
    }

    public void setRFC822Name(String rfc822Name) {
        this.rfc822Name = rfc822Name;
        type = 1;
    }

    public void setRegisteredID(ASN1ObjectIdentifier registeredID) {
        this.registeredID = registeredID;
        type = 8;
    }

    /**
     * ASN1ObjectIdentifier parses the dotted string. If parsing throws, registeredID and type keep
     * their earlier values.
     */
    public void setRegisteredID(String oid) throws ASN1Exception {
        this.registeredID = new ASN1ObjectIdentifier(oid);
        type = 8;
    }

    public void setUniformResourceIdentifier(String uniformResourceIdentifier) {
        this.uniformResourceIdentifier = uniformResourceIdentifier;
        type = 6;
    }

    public void setX400Name(ASN1Object x400Name) {
        // Only an ASN1OctetString is accepted, and any other ASN1Object fails the cast. Its
        // content bytes are copied.
        this.x400Name = ((ASN1OctetString)x400Name).getValue().clone();
        type = 3;
    }

    public void setX400Name(byte[] x400AddressOrOrAddress) {
        this.x400Name = x400AddressOrOrAddress.clone();
        type = 3;
    }

    /**
     * Builds a new CHOICE on each call from the field that type names. For types 0, 4 and 5, a
     * null field throws NullPointerException here.
     */
    public ASN1Object toASN1Object() throws ASN1Exception {

        ASN1Choice choice = new ASN1Choice();

        switch (type) {
            case 0: // otherName
                choice.setValue(otherName.toASN1Object());
                break;

            case 1: // rfc822Name
                choice.setValue(new ASN1IA5String(rfc822Name));
                break;

            case 2: // dNSName
                choice.setValue(new ASN1IA5String(dnsName));
                break;

            case 3: // x400Address
                choice.setValue(new ASN1OctetString(x400Name));
                break;

            case 4: // directoryName
                // A tagged CHOICE is explicit: [4] over a SEQUENCE holding only the Name gives
                // the same bytes.
                ASN1Sequence explicitName = new ASN1Sequence();
                explicitName.addComponent(directoryName.toASN1Object());
                choice.setValue(explicitName);
                break;

            case 5: // ediPartyName
                choice.setValue(ediPartyName.toASN1Object());
                break;

            case 6: // uniformResourceIdentifier
                choice.setValue(new ASN1IA5String(uniformResourceIdentifier));
                break;

            case 7: // iPAddress
                choice.setValue(new ASN1OctetString(ipAddress));
                break;

            case 8: // registeredID
                choice.setValue(registeredID);
                break;

            default:
                throw new ASN1Exception("GeneralName::toASN1Object() - the GeneralName has not been set yet");
        }

        // Replaces the universal tag of the chosen value with its context number; for example,
        // type 7 turns the OCTET STRING into [7] IMPLICIT.
        choice.getValue().setImplicit(type);

        return choice;
    }

    /**
     * An unset or unencodable name prints as an empty string, because the ASN1Exception is
     * swallowed. toASN1Object runs twice and builds two separate encodings.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        try {

            if (toASN1Object() != null) {
                buffer.append(toASN1Object().toString());
            }
        } catch (ASN1Exception asc1se) {
        }

        return buffer.toString();
    }

}
