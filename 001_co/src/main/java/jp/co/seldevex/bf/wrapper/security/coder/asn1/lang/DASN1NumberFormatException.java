/*
 * Number-format error of the ASN.1 layer, extending DIllegalFormatException. It is a sibling of
 * the string and time format exceptions and has only a no-argument and a message constructor.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalFormatException;

public final class DASN1NumberFormatException extends DIllegalFormatException {

    private static final long serialVersionUID = 6978280573694047683L;

    public DASN1NumberFormatException() {

        super();

    }

    public DASN1NumberFormatException(String msg) {

        super(msg);

    }

}
