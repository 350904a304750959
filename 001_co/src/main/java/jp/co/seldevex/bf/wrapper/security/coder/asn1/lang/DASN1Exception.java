/*
 * Base exception of the ASN.1 layer, extending DSSException with only a no-argument and a message
 * constructor. DASN1InvalidException extends it.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1.lang;

import jp.co.seldevex.bf.wrapper.security.lang.DSSException;

public class DASN1Exception extends DSSException {

    private static final long serialVersionUID = 6070286015108736621L;

    public DASN1Exception() {

        super();

    }

    public DASN1Exception(String msg) {

        super(msg);

    }

}
