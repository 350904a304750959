/*
 * Keeps a decoded KeyUsage BIT STRING and returns its bytes after the first three. build only
 * validates and stores the object, so getKeyUsage must be called after it; before build the null
 * field makes getKeyUsage throw a NullPointerException.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1BitString;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.util.DBytes;

/**
 * DASN1BitStringから構築するKeyUsageモジュール。
 */
public final class DKeyUsageModule implements DASN1Module
{
	private DASN1BitString bit = null;

	public byte[] getKeyUsage() 
	{
		// For a DER BIT STRING with a short-form length, the three skipped bytes are the tag, the
		// length and the unused-bit count. With four bytes only index 3 is copied, and with three
		// or fewer the loop copies nothing.
		byte[] bytes = this.bit.getOrignalBytes();
		DBytes buf = new DBytes();
		// 先頭3バイトを除いた値を返す
		for (int i=3;i<bytes.length;i++)
		{
			buf.add(bytes[i]);
		}
		return buf.getBytes();
	}

	@Override
	public String getName()
	{
		return "KeyUsageModule";
	}

	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException
	{
		if (obj == null)
		{
			throw new DASN1ModuleException("DKeyUsageの構築のオブジェクトが指定されていません");
		}
		// The identifier check and the class check must both pass before the cast.
		if (!obj.equals(DASN1Identifier.BITSTRING))
		{
			throw new DASN1ModuleException("DKeyUsageフォーマットに異常があります。(BITSTRING)");
		}
		else if (!(obj instanceof DASN1BitString))
		{
		    throw new DASN1ModuleException("DKeyUsageフォーマットに異常があります。(BITSTRING)");
		}

		this.bit = (DASN1BitString)obj;
	}
}
