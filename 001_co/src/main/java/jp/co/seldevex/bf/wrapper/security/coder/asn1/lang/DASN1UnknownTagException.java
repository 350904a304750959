/*
 * Error for an ASN.1 tag number the layer does not recognise, extending DIllegalArgumentException.
 * It has only a no-argument and a message constructor.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

public final class DASN1UnknownTagException extends DIllegalArgumentException {

    private static final long serialVersionUID = -7591581683388144189L;

    public DASN1UnknownTagException() {

        super();

    }

    public DASN1UnknownTagException(String msg) {

        super(msg);

    }

}
