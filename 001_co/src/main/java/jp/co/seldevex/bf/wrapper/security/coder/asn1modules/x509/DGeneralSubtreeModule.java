/*
 * Decodes an X.509 GeneralSubtree: a required base GeneralName followed by optional context-tagged
 * minimum [0] and maximum [1] integers. build checks that the object is a SEQUENCE, builds the
 * base from the first component, then decodes each bound that is present. An absent minimum keeps
 * its default of 0, and an absent maximum stays null.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Integer;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Tag;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

public final class DGeneralSubtreeModule implements DASN1Module
{

	private DGeneralNameModule base = null;
	/**
	 * This default is used when the encoding omits the minimum.
	 */
	private DASN1Integer minimum = new DASN1Integer(0);
	/**
	 * Null means no upper bound was encoded.
	 */
	private DASN1Integer maximum = null;

	public DGeneralNameModule getBase() 
	{
		return this.base;
	}

	public DASN1Integer getMinimum() 
	{
		return this.minimum;
	}

	public DASN1Integer getMaximum() 
	{
		return this.maximum;
	}

	@Override
	public String getName()
	{
		return "GeneralSubtree";
	}

	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException
	{
		if (obj == null)
		{
			throw new DASN1ModuleException("DGeneralSubtreeの構築のオブジェクトが指定されていません");
		}
		// Both the identifier comparison and the class check must pass before the cast below.
		if (!obj.equals(DASN1Identifier.SEQUENCE))
		{
			throw new DASN1ModuleException("DGeneralSubtreeフォーマットに異常があります。(SEQUENCE)");
		}
		else if (!(obj instanceof DASN1Sequence))
		{
		    throw new DASN1ModuleException("DGeneralSubtreeフォーマットに異常があります。(SEQUENCE)");
		}
		

		DASN1DERCoder dCoder = new DASN1DERCoder();
		
		DASN1Sequence seq = (DASN1Sequence)obj;

		// The base is mandatory, so a missing first component fails before any bound is read.
		if (seq.getComponent(0) == null)
		{
			throw new DASN1ModuleException("DGeneralSubtreeフォーマットに異常があります。(base)");
		}
		this.base = new DGeneralNameModule();
		this.base.build(seq.getComponent(0));

		if (seq.getContentSpecificComponent(0) != null)
		{
			try
			{
			    // The [0] component is decoded as an implicit INTEGER, then checked again so the
			    // cast below cannot meet another type.
			    DASN1Object miniObj = dCoder.decodeImplicit(DASN1Tag.INTEGER, (DASN1SpecificObject)seq.getContentSpecificComponent(0));
				if (!miniObj.equals(DASN1Identifier.INTEGER))
				{
					throw new DASN1ModuleException("DGeneralSubtreeフォーマットに異常があります。(minimum)");
				}
				this.minimum = (DASN1Integer)miniObj;
			}
			catch (DASN1Exception e)
			{
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		// The maximum goes through the same steps under context tag 1.
		if (seq.getContentSpecificComponent(1) != null)
		{
			try
			{
			    DASN1Object maxiObj = dCoder.decodeImplicit(DASN1Tag.INTEGER, (DASN1SpecificObject)seq.getContentSpecificComponent(1));
				if (!maxiObj.equals(DASN1Identifier.INTEGER))
				{
					throw new DASN1ModuleException("DGeneralSubtreeフォーマットに異常があります。(maximum)");
				}
				this.maximum = (DASN1Integer)maxiObj;
			}
			catch (DASN1Exception e)
			{
				throw new DASN1ModuleException(e.getMessage());
			}
		}
	}
}
