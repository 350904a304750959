/*
 * Final subclass of DASN1Exception signalling invalid ASN.1 data, with only a no-argument and a
 * message constructor.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

public final class DASN1InvalidException extends DASN1Exception {

    private static final long serialVersionUID = 5040134933312922033L;

    public DASN1InvalidException() {

        super();

    }

    public DASN1InvalidException(String msg) {

        super(msg);

    }

}
