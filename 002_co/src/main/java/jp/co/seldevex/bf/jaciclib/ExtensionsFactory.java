package jp.co.seldevex.bf.jaciclib;

import com.baltimore.jcrypto.asn1.ASN1;
import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jcrypto.asn1.ASN1ObjectIdentifier;
import com.baltimore.jcrypto.asn1.ASN1OctetString;
import com.baltimore.jcrypto.asn1.ASN1Sequence;
import com.baltimore.jcrypto.coders.DERCoder;

import java.security.cert.X509Certificate;

public abstract class ExtensionsFactory {
    
    public static AlternativeNameConstraints getNameConstraints(X509Certificate cert) {
        AlternativeNameConstraints result = null;
        ASN1Object extensionField = getExtensionsFieldObject(cert);

        if(extensionField == null){
            return null;
        }
        
        ASN1Object extensionValue = getExtensionValue(extensionField, "2.5.29.30");
        if (extensionValue != null){
            result = new AlternativeNameConstraints();
            try {
            	result.setExtensionValue((ASN1OctetString) extensionValue);
            } catch (Exception e) {
                result = null;
            }
        }

        return result;
    }

    private static ASN1Object getExtensionsFieldObject(X509Certificate cert) {
        ASN1Object result = null;

        if (cert == null) {
        	return null;
        }

        try {
            ASN1Sequence firstSequence;
            // The certificate's outer SEQUENCE; component 0 is tbsCertificate, which holds the
            // extensions.
            firstSequence = (ASN1Sequence)DERCoder.decode(cert.getEncoded());
            firstSequence = (ASN1Sequence)firstSequence.getComponent(0);

            for (int componentCount = 0; componentCount< firstSequence.getNumberOfComponents(); componentCount++) {
                ASN1Object subObject = firstSequence.getComponent(componentCount);
                int taggedContext = subObject.taggedContext();
                int taggedValue = subObject.taggedValue();
                if((taggedContext == 1) && (taggedValue == 3)) {
                    // The context-specific taggedValue of 3 represents the extensions field
                    result = DERCoder.decodeImplicit(subObject, ASN1.SEQUENCE);
                }
            }
        } catch (Exception ce) {
            // an error in the encoding of the certificate. Keep just return a null
        }

        return result;
    }

    private static ASN1Object getExtensionValue(ASN1Object extensionField, String extensionOid){
    	ASN1Object result = null;
        ASN1ObjectIdentifier oid = null;

        // First converts the String the an ASN1ObjectIdentifier
        try {
            oid = new ASN1ObjectIdentifier(extensionOid);
        } catch (Exception e) {
        	return null;
        }

        try {
            // Get the SeqOf Extensions from the decoded SEQUENCE field
            ASN1Sequence extensionsField;
            extensionsField = (ASN1Sequence)extensionField;
            // The [3] content holds a single SEQUENCE OF Extension at index 0.
            extensionsField = (ASN1Sequence)extensionsField.getComponent(0);

            // Search in the SeqOf Extension if the requested OID is available
            //  Extension  ::=  SEQUENCE  {
            //          extnID      OBJECT IDENTIFIER,
            //          critical    BOOLEAN DEFAULT FALSE,
            //          extnValue   OCTET STRING}

            for (int extensionPosition = 0; extensionPosition < extensionsField.getNumberOfComponents(); extensionPosition++) {
                // for all the valid components of the seq of extension
            	ASN1Sequence extensionElement = (ASN1Sequence)(extensionsField.getComponent(extensionPosition));
                ASN1ObjectIdentifier currentOID = (ASN1ObjectIdentifier)(extensionElement.getComponent(0));
                if (currentOID.equals(oid)) {
                    // The extnValue is the last component of the Extension
                    return extensionElement.getComponent(extensionElement.getNumberOfComponents() - 1);
                } // end-if (comparison of doc and curObject)
            } // end-for (explore the document)
        } catch (Exception e) {
        	return null;
        }
        return(result);

    }

}
