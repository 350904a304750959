package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.io.Serializable;
import java.util.Comparator;

/**
 * DASN1Objectのtag番号での昇順比較を行う
 */
final class DASN1ObjectComparator implements Comparator, Serializable {

	private static final long serialVersionUID = 8664218369014999080L;

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(final Object o1, final Object o2) {
		final DASN1Object compObj1 = (DASN1Object) o1;
		final DASN1Object compObj2 = (DASN1Object) o2;

		return compObj1.getTagValue() - compObj2.getTagValue();
	}

}
