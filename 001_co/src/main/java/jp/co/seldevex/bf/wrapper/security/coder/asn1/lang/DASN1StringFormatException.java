/*
 * Thrown by the character-string types when a charset conversion fails. It must be unchecked,
 * because convertBytes throws it without declaring it.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalFormatException;

public final class DASN1StringFormatException extends DIllegalFormatException {

    private static final long serialVersionUID = 9153508129688241035L;

    public DASN1StringFormatException() {

        super();

    }

    public DASN1StringFormatException(String msg) {

        super(msg);

    }

}
