/*
 * Thrown by DASN1UTCTime.byteToDate for bad lengths, a misplaced Z, or short or non-numeric
 * fields. It must be unchecked, because it is thrown without a declaration.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalFormatException;

public final class DASN1TimeFormatException extends DIllegalFormatException {

    private static final long serialVersionUID = -2380077422084368785L;

    public DASN1TimeFormatException() {

        super();

    }

    public DASN1TimeFormatException(String msg) {

        super(msg);

    }

}
