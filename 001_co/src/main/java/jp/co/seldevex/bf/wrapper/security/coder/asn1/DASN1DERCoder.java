/*
 * Adds DER rules to the BER coder. BIT STRING content loses its leading unused-bit count and is
 * shifted right by it, and SET components are sorted before the inherited encoding runs.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1InvalidException;

public final class DASN1DERCoder extends DASN1BERCoder {

	@Override
	protected byte[] decodeBitString(ObjectStructure objinfo) throws DASN1Exception {
		if (objinfo == null) {
			throw new DASN1InvalidException("BITSTRINGのデコードで不正な処理が発生しました");
		}

		byte[] contentBytes = objinfo.getContentBytes();
		if (contentBytes == null) {
			throw new DASN1InvalidException("BITSTRINGのデコードで不正な処理が発生しました");
		}

		if (contentBytes.length == 0) {
			return null;
		}

		int padding = contentBytes[0];
		byte[] newBytes = new byte[contentBytes.length - 1];

		// 強制ゼロクリア
		for (int i = 0; i < newBytes.length; i++) {
			newBytes[i] = 0;
		}

		for (int i = 0; i < newBytes.length; i++) {
			byte b = contentBytes[i + 1];
			// Each output byte takes the current byte shifted right plus the previous byte's low
			// bits; with padding 4 and content 04 AB CD the result is 0A BC.
			newBytes[i] |= ((b & 0xFF) >>> padding);
			if (i != 0) {
				b = contentBytes[i];
				newBytes[i] |= ((b & 0xFF) << (8 - padding));
			}
		}

		return newBytes;
	}
	@Override
	protected byte[] encodeSet(DASN1Object obj) throws DASN1Exception {
		if (obj == null) {
			throw new DASN1InvalidException("SETのエンコードで不正な処理が発生しました");
		}

		DASN1ConstructedObject cObj = (DASN1ConstructedObject) obj;

		Iterator it = cObj.getComponents();
		Vector clist = new Vector();
		while (it.hasNext()) {
			clist.add(it.next());
		}

		Collections.sort(clist, new DASN1ObjectComparator());
		// The sorted order replaces the components of the object passed in, so that object stays
		// reordered after encoding.
		cObj.removeAllComponent();
		cObj.addComponent(clist);

		return super.encodeSet(cObj);
	}
}
