/*
 * Pairs one AltGeneralName base with minimum and maximum bounds that exist only in memory.
 * Decoding reads just the first component of the SEQUENCE, and encoding writes a SEQUENCE holding
 * only the base, so the bounds never appear in either direction.
 */
package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Interface;
import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jcrypto.asn1.ASN1Sequence;

public class AltGeneralSubTree implements ASN1Interface {

    private AltGeneralName base;
    /**
     * Package-visible. The no-argument constructor leaves both bounds at 0, while the decoding
     * constructor sets minimum to 0 and maximum to -1.
     */
    int minimum;
    int maximum;

    public AltGeneralSubTree() {
    }

    public AltGeneralSubTree(ASN1Object value) throws ASN1Exception {
        minimum = 0;
        maximum = -1; // -1 means not defined
        fromASN1Object(value);
    }

    /**
     * Always false, even when compared with the same instance.
     */
    public boolean equals(Object obj) {
        return false;
    }

    public void fromASN1Object(ASN1Object value) throws ASN1Exception {
        ASN1Sequence sequence = (ASN1Sequence)value;
        sequence.getComponent(0);
        try {
            base = new AltGeneralName(sequence.getComponent(0));
        } catch (Exception e) {
            // Only the message is kept; the original exception is dropped.
            throw new ASN1Exception(e.getMessage());
        }
    }

    public AltGeneralName getBase() {
        return base;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setBase(AltGeneralName base) {
        this.base = base;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public ASN1Object toASN1Object() throws ASN1Exception {
        ASN1Sequence sequence = new ASN1Sequence();
        sequence.addComponent(base.toASN1Object());

        // minimum and maximum are not encoded
        return sequence;
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("AltGeneralSubTree { ");
        sb.append(base.toString());
        // A decoded subtree prints its bounds as "[0--1]". base must be set, or base.toString()
        // throws.
        sb.append("[" + minimum + "-" + maximum + "]");
        sb.append("}");
        return sb.toString();
    }
}
