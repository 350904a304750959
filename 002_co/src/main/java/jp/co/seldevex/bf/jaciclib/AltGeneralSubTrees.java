/*
 * Keeps an ordered list of AltGeneralSubTree entries that maps one to one onto the components of
 * an ASN.1 SEQUENCE. fromASN1Object replaces the list with one decoded entry per component, and
 * toASN1Object encodes them back in the same order. addGeneralSubTree appends to the end.
 */
package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.asn1.ASN1Interface;
import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jcrypto.asn1.ASN1Sequence;

import java.util.Enumeration;
import java.util.Vector;

public class AltGeneralSubTrees implements ASN1Interface {

    private Vector subTrees = new Vector(0);

    public AltGeneralSubTrees() {
    }

    public AltGeneralSubTrees(ASN1Object value) throws ASN1Exception {
        fromASN1Object(value);
    }

    public void addGeneralSubTree(AltGeneralSubTree generalSubTree) {
        this.subTrees.addElement(generalSubTree);
    }

    public boolean equals(Object obj) {
        // Always false, so no two lists compare equal, not even a list with itself.
        return false;
    }

    public void fromASN1Object(ASN1Object value) throws ASN1Exception {
        ASN1Sequence sequence = (ASN1Sequence)value;
        // A new Vector replaces any earlier entries. An empty SEQUENCE gives an empty list, which
        // encodes back as an empty SEQUENCE.
        subTrees = new Vector(sequence.getNumberOfComponents());

        for (int componentCount = 0; componentCount < sequence.getNumberOfComponents(); componentCount ++) {
            ASN1Object curComponent = sequence.getComponent(componentCount);
            AltGeneralSubTree subTree = new AltGeneralSubTree(curComponent);
            subTrees.addElement(subTree);
        }
    }

    public int getNumberOfSubTrees() {
        return subTrees.size();
    }

    public Vector getSubTrees() {
        // Vector.clone is shallow: adding to or removing from the copy leaves this list alone, but
        // the AltGeneralSubTree entries are shared.
        return (Vector)subTrees.clone();
    }

    public ASN1Object toASN1Object() throws ASN1Exception {
        Enumeration subTreesEnum=subTrees.elements();
        ASN1Sequence sequence = new ASN1Sequence();
        while (subTreesEnum.hasMoreElements()) {
            sequence.addComponent(((AltGeneralSubTree)subTreesEnum.nextElement()).toASN1Object());
        }
        return sequence;
    }

    public String toString() {
        if (subTrees == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        // Each entry ends with a newline, so an empty list prints as an empty string.
        for (int subTreeCount = 0; subTreeCount < subTrees.size() ; subTreeCount++) {
            AltGeneralSubTree altName = (AltGeneralSubTree )subTrees.get(subTreeCount);
            sb.append(altName.toString() + "\n");
        }

        return sb.toString();
    }
}
