/*
 * Unchecked root of the ASN.1 layer, extending RuntimeException, and the parent of
 * DASN1IllegalArgumentException.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

public class DASN1RuntimeException extends RuntimeException {

    private static final long serialVersionUID = 7944202273856347003L;

    public DASN1RuntimeException() {

        super();

    }

    public DASN1RuntimeException(String msg) {

        super(msg);

    }

}
