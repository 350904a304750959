/*
 * Unchecked argument error of the ASN.1 layer, since it extends DASN1RuntimeException. It offers
 * only a no-argument and a message constructor.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

public final class DASN1IllegalArgumentException extends DASN1RuntimeException {

    private static final long serialVersionUID = -6563829942066913454L;

    public DASN1IllegalArgumentException() {

        super();

    }

    public DASN1IllegalArgumentException(String msg) {

        super(msg);

    }

}
