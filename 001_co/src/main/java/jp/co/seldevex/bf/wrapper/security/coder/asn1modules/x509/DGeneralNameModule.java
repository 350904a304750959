/*
 * Decodes one X.509 GeneralName from a context-tagged ASN.1 object into a typed value. build reads
 * the context tag number and records it as the name type. For each tag it decodes the content
 * either implicitly under a universal type or explicitly. It keeps raw ASN.1 objects for the
 * string, octet and identifier alternatives, and builds nested modules for the other-name,
 * directory-name and EDI-party alternatives. The typed getters check the recorded type before
 * casting the stored value, so build must run first; until then every getter returns null.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1IA5String;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1ObjectIdentifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1OctetString;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Tag;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

public final class DGeneralNameModule implements DASN1Module
{

	/**
	 * Holds the decoded value. Its runtime class depends on objectNum, as build sets it.
	 */
	private Object name = null;
	/**
	 * Holds the context tag number of the decoded alternative. It is -1 until build runs, and -1
	 * matches none of the TYPE_ constants.
	 */
	private int    objectNum = -1;

	/**
	 * The values 0 to 8 are compared with the context tag number in build, one for each
	 * GeneralName CHOICE alternative.
	 */
	public static final int TYPE_OTHERNAME               = 0;
	public static final int TYPE_RFC822NAME              = 1;
	public static final int TYPE_DNSNAME                 = 2;
	public static final int TYPE_X400ADDRESS             = 3;
	public static final int TYPE_DIRECTORYNAME           = 4;
	public static final int TYPE_EDIPARTYNAME            = 5;
	public static final int TYPE_UNIFORMRESOURCEIDENTIFIER = 6;
	public static final int TYPE_IPADDRESS               = 7;
	public static final int TYPE_REGISTEREDID            = 8;

	public int getGeneralNameType()
	{
		return this.objectNum;
	}

	public Object getGeneralName()
	{
		return this.name;
	}

	/**
	 * Each typed getter returns null when the recorded type differs, so the cast only runs when
	 * build stored the matching class. RFC822, DNS and URI names share the IA5String class and are
	 * told apart only by the type number.
	 */
	public DASN1IA5String getRFC822Name()
	{
		if ((this.getGeneralNameType() != TYPE_RFC822NAME))
		{
			return null;
		}
		return (DASN1IA5String)this.getGeneralName();
	}

	public DASN1IA5String getDNSName()
	{
		if ((this.getGeneralNameType() != TYPE_DNSNAME))
		{
			return null;
		}
		return (DASN1IA5String)this.getGeneralName();
	}

	public DASN1OctetString getX400Address()
	{
		if ((this.getGeneralNameType() != TYPE_X400ADDRESS))
		{
			return null;
		}
		return (DASN1OctetString)this.getGeneralName();
	}

	public DOtherNameModule getOtherName()
	{
		if ((this.getGeneralNameType() != TYPE_OTHERNAME))
		{
			return null;
		}
		return (DOtherNameModule)this.getGeneralName();
	}

	public DNameModule getDirectoryName()
	{
		if ((this.getGeneralNameType() != TYPE_DIRECTORYNAME))
		{
			return null;
		}
		return (DNameModule)this.getGeneralName();
	}

	public DEDIPartyNameModule getEDIPartyName()
	{
		if ((this.getGeneralNameType() != TYPE_EDIPARTYNAME))
		{
			return null;
		}
		return (DEDIPartyNameModule)this.getGeneralName();
	}

	public DASN1IA5String getUniformResourceIdentifier()
	{
		if ((this.getGeneralNameType() != TYPE_UNIFORMRESOURCEIDENTIFIER))
		{
			return null;
		}
		return (DASN1IA5String)this.getGeneralName();
	}

	public DASN1OctetString getIPAddress()
	{
		if ((this.getGeneralNameType() != TYPE_IPADDRESS))
		{
			return null;
		}
		return (DASN1OctetString)this.getGeneralName();
	}

	public DASN1ObjectIdentifier getRegisteredID()
	{
		if ((this.getGeneralNameType() != TYPE_REGISTEREDID))
		{
			return null;
		}
		return (DASN1ObjectIdentifier)this.getGeneralName();
	}

	@Override
	public String getName()
	{
		return "GeneralName";
	}

	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException
	{
		if (obj == null)
		{
			throw new DASN1ModuleException("DGeneralNameの構築のオブジェクトが指定されていません");
		}
		if (!(obj instanceof DASN1SpecificObject))
		{
			throw new DASN1ModuleException("DGeneralNameの値が不正です。");
		}

		// The tag number picks the alternative below. For example, a tag of 2 is a DNS name and is
		// decoded as an IA5String.
		this.objectNum = obj.getTagValue();

		DASN1DERCoder dCoder = new DASN1DERCoder();
		DASN1Object valueObj = null;
		try
		{
			switch (this.objectNum)
			{
			case TYPE_OTHERNAME:
			    // With implicit tagging the context tag replaces the universal SEQUENCE tag, so
			    // the coder is told which universal type the content holds.
			    valueObj = dCoder.decodeImplicit(DASN1Tag.SEQUENCE, (DASN1SpecificObject)obj);
			    this.name = new DOtherNameModule();
			    ((DOtherNameModule)this.name).build(valueObj);
			    break;
			case TYPE_RFC822NAME:
			case TYPE_DNSNAME:
			case TYPE_UNIFORMRESOURCEIDENTIFIER:
			    valueObj = dCoder.decodeImplicit(DASN1Tag.IA5STRING, (DASN1SpecificObject)obj);
			    this.name = valueObj;
			    break;
			case TYPE_REGISTEREDID:
			    valueObj = dCoder.decodeImplicit(DASN1Tag.OBJECTIDENTIFIER, (DASN1SpecificObject)obj);
			    this.name = valueObj;
			    break;
			case TYPE_DIRECTORYNAME:
			    // A directory name is decoded explicitly: the wrapped Name keeps its own tag and
			    // is unwrapped whole before DNameModule builds it.
			    valueObj = dCoder.decodeExplicit((DASN1SpecificObject)obj);
			    this.name = new DNameModule();
			    ((DNameModule)this.name).build(valueObj);
			    break;
			case TYPE_EDIPARTYNAME:
			    valueObj = dCoder.decodeImplicit(DASN1Tag.SEQUENCE, (DASN1SpecificObject)obj);
			    this.name = new DEDIPartyNameModule();
			    ((DEDIPartyNameModule)this.name).build(valueObj);
			    break;
			case TYPE_X400ADDRESS:
			case TYPE_IPADDRESS:
			    valueObj = dCoder.decodeImplicit(DASN1Tag.OCTETSTRING, (DASN1SpecificObject)obj);
			    this.name = valueObj;
			    break;
			// Tags above 8 reach here and fail the build.
			default:
			    throw new DASN1ModuleException("DGeneralNameに不明なエラーが発生しました。");
			}
		}
		catch (DASN1Exception e)
		{
			// Coder errors surface as module errors that carry only the message; the original
			// exception is not attached as a cause.
			throw new DASN1ModuleException(e.getMessage());
		}
	}
}
