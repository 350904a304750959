/*
 * Decodes a CRL IssuingDistributionPoint SEQUENCE whose fields are all optional and context-tagged
 * [0] to [4]. build visits the tags in order and decodes and stores each one that is present,
 * replacing the default set at construction; absent fields keep those defaults. The distribution
 * point is decoded explicitly and passed to DDistributionPointNameModule. The reason flags are
 * decoded as an implicit BIT STRING and passed to DReasonFlagsModule, and the three flags are
 * implicit BOOLEANs.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Boolean;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Tag;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

public final class DIssuingDistributionPointModule implements DASN1Module
{

	/**
	 * This stays null when tag [0] is absent.
	 */
	private DDistributionPointNameModule distributionPoint = null;
	/**
	 * The three Boolean fields default to false, so their getters return false, not null, when the
	 * encoding omits them.
	 */
	private DASN1Boolean onlyContainsUserCerts = new DASN1Boolean(false);
	private DASN1Boolean onlyContainsCACerts = new DASN1Boolean(false);
	/**
	 * This stays null when tag [3] is absent.
	 */
	private DReasonFlagsModule onlySomeReasons = null;
	private DASN1Boolean indirectCRL = new DASN1Boolean(false);

	public DDistributionPointNameModule getDistributionPointName()
	{
		return this.distributionPoint;
	}

	public DASN1Boolean getOnlyContainsUserCerts()
	{
		return this.onlyContainsUserCerts;
	}

	public DASN1Boolean getOnlyContainsCACerts()
	{
		return this.onlyContainsCACerts;
	}

	public DReasonFlagsModule getOnlySomeReasons() 
	{
		return this.onlySomeReasons;
	}

	public DASN1Boolean getIndirectCRL()
	{
		return this.indirectCRL;
	}

	@Override
	public String getName()
	{
		return "IssuingDistributionPoint";
	}

	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException
	{
		if (obj == null)
		{
			throw new DASN1ModuleException("IssuingDistributionPointの構築のオブジェクトが指定されていません");
		}
		// The object must match the SEQUENCE identifier and also be a DASN1Sequence before it is
		// cast.
		if (!obj.equals(DASN1Identifier.SEQUENCE))
		{
			throw new DASN1ModuleException("IssuingDistributionPointフォーマットに異常があります。(SEQUENCE)");
		}
		else if (!(obj instanceof DASN1Sequence))
		{
		    throw new DASN1ModuleException("IssuingDistributionPointフォーマットに異常があります。(SEQUENCE)");
		}

		// One coder serves every optional field below.
		DASN1DERCoder dCoder = new DASN1DERCoder();
		DASN1Sequence seq = (DASN1Sequence)obj;

		if (seq.getContentSpecificComponent(0) != null)
		{
			try
			{
			    // Explicit decoding unwraps the whole inner object, which
			    // DDistributionPointNameModule then reads as a DistributionPointName.
			    DASN1Object retObj = dCoder.decodeExplicit((DASN1SpecificObject)seq.getContentSpecificComponent(0));
				this.distributionPoint = new DDistributionPointNameModule();
				this.distributionPoint.build(retObj);
			}
			catch (DASN1Exception e)
			{
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		if (seq.getContentSpecificComponent(1) != null)
		{
			try
			{
			    DASN1Object retObj = dCoder.decodeImplicit(DASN1Tag.BOOLEAN, (DASN1SpecificObject)seq.getContentSpecificComponent(1));
				// Each implicit decode is checked against the expected identifier, so a wrong type
				// raises a module error rather than a ClassCastException at the cast.
				if (!retObj.equals(DASN1Identifier.BOOLEAN))
				{
					throw new DASN1ModuleException("IssuingDistributionPointフォーマットに異常があります。(onlyContainsUserCerts)");
				}
				this.onlyContainsUserCerts = (DASN1Boolean)retObj;
			}
			catch (DASN1Exception e)
			{
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		if (seq.getContentSpecificComponent(2) != null)
		{
			try
			{
			    DASN1Object retObj = dCoder.decodeImplicit(DASN1Tag.BOOLEAN, (DASN1SpecificObject)seq.getContentSpecificComponent(2));
				if (!retObj.equals(DASN1Identifier.BOOLEAN))
				{
					throw new DASN1ModuleException("IssuingDistributionPointフォーマットに異常があります。(onlyContainsCACerts)");
				}
				this.onlyContainsCACerts = (DASN1Boolean)retObj;
			}
			catch (DASN1Exception e)
			{
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		if (seq.getContentSpecificComponent(3) != null)
		{
			try
			{
			    // Tag [3] carries the reason flags as an implicit BIT STRING. The decoded bit
			    // string, not the raw tagged object, goes to DReasonFlagsModule.
			    DASN1Object retObj = dCoder.decodeImplicit(DASN1Tag.BITSTRING, (DASN1SpecificObject)seq.getContentSpecificComponent(3));
				if (!retObj.equals(DASN1Identifier.BITSTRING))
				{
					throw new DASN1ModuleException("IssuingDistributionPointフォーマットに異常があります。(onlySomeReasons)");
				}
				this.onlySomeReasons = new DReasonFlagsModule();
				this.onlySomeReasons.build(retObj);
			}
			catch (DASN1Exception e)
			{
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		if (seq.getContentSpecificComponent(4) != null)
		{
			try
			{
			    DASN1Object retObj = dCoder.decodeImplicit(DASN1Tag.BOOLEAN, (DASN1SpecificObject)seq.getContentSpecificComponent(4));
				if (!retObj.equals(DASN1Identifier.BOOLEAN))
				{
					throw new DASN1ModuleException("IssuingDistributionPointフォーマットに異常があります。(indirectCRL)");
				}
				this.indirectCRL = (DASN1Boolean)retObj;
			}
			catch (DASN1Exception e)
			{
				// A coder failure in any field is rethrown with only its message, and fields
				// decoded before the failure stay set.
				throw new DASN1ModuleException(e.getMessage());
			}
		}
	}
}
