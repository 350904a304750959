/*
 * Decodes a GeneralNames SEQUENCE into an ordered list of DGeneralNameModule entries, each built
 * from one component in sequence order.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

public final class DGeneralNamesModule implements DASN1Module
{

	/**
	 * This raw Vector holds only DGeneralNameModule instances. build appends to it and never
	 * clears it, so a second build adds to the first result.
	 */
	private Vector generalNames = new Vector();

	@Override
	public String getName()
	{
		return "DGeneralNames";
	}

	public int getGeneralNameCount()
	{
		return this.generalNames.size();
	}

	public DGeneralNameModule getGeneralName(int index)
	{
		// An out-of-range index, whether negative or at least the count, gives null instead of an
		// exception.
		if (this.generalNames.size() > index && index >= 0 )
		{
			return (DGeneralNameModule)this.generalNames.elementAt(index);
		}
		return null;
	}

	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException
	{
		if (obj == null)
		{
			throw new DASN1ModuleException("GeneralNamesの構築のオブジェクトが指定されていません");
		}
		if (!(obj instanceof DASN1Sequence))
		{
			throw new DASN1ModuleException("GeneralNamesフォーマットに異常があります。(Sequence)");
		}

		DASN1Sequence seq = (DASN1Sequence)obj;
		for (int i=0;i<seq.size();i++)
		{
			DASN1Object geneObj = seq.getComponent(i);
			DGeneralNameModule geneModule = new DGeneralNameModule();
			// A component that fails to build throws at once, and the entries already added stay
			// in the list.
			geneModule.build(geneObj);
			this.generalNames.add(geneModule);
		}
	}
}
