/*
 * Represents the nameConstraints certificate extension as two optional AltGeneralSubTrees lists,
 * permitted and excluded. getExtensionValue builds a SEQUENCE with permitted tagged [0] and
 * excluded tagged [1], DER-encodes it and wraps the bytes in an OCTET STRING. setExtensionValue
 * parses such bytes back into the two fields. The constructor marks the extension critical.
 */
package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.asn1.ASN1ContextSpecific;
import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jcrypto.asn1.ASN1Sequence;
import com.baltimore.jcrypto.coders.BERCoder;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jcrypto.coders.DERCoder;
import com.baltimore.jcrypto.utils.OIDs;
import com.baltimore.jpkiplus.x509.extensions.Extension;
import com.baltimore.jpkiplus.x509.extensions.ExtensionsException;

public class AlternativeNameConstraints extends Extension {

    /**
     * null means the list is absent: an absent list is left out of the encoding and printed as
     * n/a.
     */
    private AltGeneralSubTrees permittedSubtrees = null;
    private AltGeneralSubTrees excludedSubtrees = null;

    public AlternativeNameConstraints() {
        super(OIDs.nameConstraints);
        try {
            this.setCritical(true);
        } catch (Exception e) {
            // A failure to set the critical flag is only printed, and construction still
            // completes.
            e.printStackTrace();
        }
    }

    public AltGeneralSubTrees getExcludedSubtrees() {
        return this.excludedSubtrees;
    }

    public ASN1OctetString getExtensionValue() throws ExtensionsException {
        try {
            ASN1Sequence sequence = new ASN1Sequence();

            // Add the permitted subtrees        
            if (this.permittedSubtrees != null) {
                this.permittedSubtrees.toASN1Object();
                sequence.addComponent(this.permittedSubtrees.toASN1Object());
                // Permitted, when present, is always the first component, so index 0 is tagged [0]
                // implicitly.
                sequence.setComponentImplicit(0, 0);
            }

            // Add the excluded subtrees
            if (this.excludedSubtrees != null) {
                this.excludedSubtrees.toASN1Object();
                sequence.addComponent(this.excludedSubtrees.toASN1Object());
                // Excluded is always the last component: index 0 when permitted is absent and
                // index 1 when it is present, tagged [1] either way. With both lists null the
                // result is an empty SEQUENCE.
                sequence.setComponentImplicit(sequence.getNumberOfComponents() - 1, 1);
            }

            // Encode the complete name constraints element
            byte[] encodedNameConstraints = DERCoder.encode(sequence);

            return new ASN1OctetString(encodedNameConstraints);
        } catch (Exception e) {
            // Any failure becomes an ExtensionsException carrying only the message.
            throw new ExtensionsException(e.getMessage());
        }



    }

    public AltGeneralSubTrees getPermittedSubtrees() {
        return this.permittedSubtrees;
    }

    public void setExcludededSubtrees(AltGeneralSubTrees subTrees) {
        this.excludedSubtrees = subTrees;
    }

    public void setExtensionValue(ASN1OctetString value) throws ExtensionsException {
        // Fields are not cleared first. A list missing from value keeps whatever was set before,
        // and a repeated [0] or [1] component overwrites the earlier one.
        try {
            // Decode the octet string
            ASN1Sequence nameConstraintsSequence = (ASN1Sequence)BERCoder.decode(value.getValue());

            // Process the name constraints and add to the collection - one step per compoinent
            for (int componentCount = 0; componentCount < nameConstraintsSequence.getNumberOfComponents(); componentCount++) {

                // Each component must be context-specific, or this cast fails and the decode ends
                // with ExtensionsException. Tags other than 0 and 1 are skipped.
                ASN1Object curComponent = (ASN1ContextSpecific)(nameConstraintsSequence.getComponent(componentCount));
                if (curComponent.taggedValue() == 0) {
                    ASN1Object explicitObject = null;

                    // Decode the permittedSubTree collection element
                    try {
                        byte[] continuousArray;
                        continuousArray = DERCoder.encode(curComponent);
                        // The re-encoded component starts with its one-byte [0] identifier.
                        // Overwriting that byte with 0x30, the universal SEQUENCE identifier, lets
                        // the same bytes decode as a plain SEQUENCE that AltGeneralSubTrees can
                        // read.
                        continuousArray[0] = 0x30;
                        explicitObject = DERCoder.decode(continuousArray);
                    } catch (CoderException ce) {
                        throw new ExtensionsException("AlternativeNameConstraints.setExtensionValue() : decodeExplicit generalSubTree failed.");
                    }

                    // Create an AltGeneralSubTrees object from the ASN1Object
                    this.permittedSubtrees = new AltGeneralSubTrees();
                    this.permittedSubtrees.fromASN1Object(explicitObject);
                } else if (curComponent.taggedValue() == 1) {
                    ASN1Object explicitObject = null;

                    // Decode the excludedSubTree collection element
                    try {
                        byte[] continuousArray;
                        continuousArray = DERCoder.encode(curComponent);
                        // The same retagging as for [0], here applied to the [1] identifier.
                        continuousArray[0] = 0x30;
                        explicitObject = DERCoder.decode(continuousArray);
                    } catch (CoderException ce) {
                        throw new ExtensionsException("AlternativeNameConstraints.setExtensionValue() : decodeExplicit generalSubTree failed.");
                    }

                    // Create an AltGeneralSubTrees object from the ASN1Object
                    this.excludedSubtrees = new AltGeneralSubTrees();
                    this.excludedSubtrees.fromASN1Object(explicitObject);
                }
            } // end of for
        } catch (Exception e) {
            throw new ExtensionsException(e.getMessage());
        }
    }

    public void setPermittedSubtrees(AltGeneralSubTrees subTrees) {
        this.permittedSubtrees = subTrees;
    }

    /**
     * Permitted comes first, then excluded, each followed by a newline. For example, when only
     * permitted is set and holds one subtree, the output is that subtree's line, an empty line,
     * then "n/a".
     */
    public String toString() {
        StringBuffer texts = new StringBuffer();

        if (this.permittedSubtrees == null) {
            texts.append("n/a\n");
        } else {
            texts.append(this.permittedSubtrees.toString() + "\n");
        }

        if (this.excludedSubtrees == null) {
            texts.append("n/a\n");
        } else {
            texts.append(this.excludedSubtrees.toString() + "\n");
        }

        return(texts.toString());
    }
}
