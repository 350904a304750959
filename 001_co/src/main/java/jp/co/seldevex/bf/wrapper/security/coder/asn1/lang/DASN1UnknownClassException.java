/*
 * Error for an ASN.1 class value the layer does not recognise, extending
 * DIllegalArgumentException. It has only a no-argument and a message constructor.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

public final class DASN1UnknownClassException extends DIllegalArgumentException {

    private static final long serialVersionUID = 503067447990964067L;

    public DASN1UnknownClassException() {

        super();

    }

    public DASN1UnknownClassException(String msg) {

        super(msg);

    }

}
