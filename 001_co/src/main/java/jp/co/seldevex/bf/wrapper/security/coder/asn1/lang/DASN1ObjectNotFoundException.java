/*
 * Error for a looked-up ASN.1 object that is absent, extending DIllegalOperationException. It has
 * only a no-argument and a message constructor.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalOperationException;

public final class DASN1ObjectNotFoundException extends DIllegalOperationException {

    private static final long serialVersionUID = 7487413733985782972L;

    public DASN1ObjectNotFoundException() {

        super();

    }

    public DASN1ObjectNotFoundException(String msg) {

        super(msg);

    }

}
