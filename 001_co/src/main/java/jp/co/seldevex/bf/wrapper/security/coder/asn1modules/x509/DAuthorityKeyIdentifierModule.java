/*
 * Reads the three optional, context-tagged fields of an AuthorityKeyIdentifier SEQUENCE. build
 * checks for [0], [1] and [2] independently and re-reads each present one through
 * DASN1DERCoder.decodeImplicit as its underlying universal type. It stores an octet string, a list
 * of DGeneralNameModule objects and an integer; an absent field leaves its value null or its list
 * empty. Coder failures are rethrown as DASN1ModuleException with the same message.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Integer;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1OctetString;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1SpecificObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Tag;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * AuthorityKeyIdentifierを表すASN.1モジュールクラスです。<br>
 */
public final class DAuthorityKeyIdentifierModule implements DASN1Module {

	// AuthorityKeyIdentifier ::= SEQUENCE {
	//	  keyIdentifier             [0] KeyIdentifier           OPTIONAL,
	//    authorityCertIssuer       [1] GeneralNames            OPTIONAL,
	//    authorityCertSerialNumber [2] CertificateSerialNumber OPTIONAL  }

	//	KeyIdentifier ::= OCTET STRING

	/** KeyIdentifier */
	private DASN1OctetString keyIdentifier = null;
	/** authorityCertIssuer **/
	private Vector authCertIssuers = new Vector();
	/** authorityCertSerialNumber **/
	private DASN1Integer authCertSerialNumber = null;

	/**
	 * keyIdentifierを取得します。<br>
	 * @return keyIdentifier
	 */
	public DASN1OctetString getKeyIdentifier() { return this.keyIdentifier; }

	/**
	 * 指定したindex番目のauthorityCertIssuerを取得します。<br>
	 * @param index オブジェクトの識別配列インデックス
	 * @return 指定したindex番目のauthorityCertIssuer、無効なindexが指定された場
	 *         合null
	 */
	public DGeneralNameModule getAuthorityCertIssuer(int index) {
		// Negative or too-large indexes return null, and when no [1] field was present every index
		// returns null.
		if (index >= 0 && index < this.authCertIssuers.size()) {
			return (DGeneralNameModule)this.authCertIssuers.elementAt(index);
		}
		return null;
	}

	/**
	 * 取得したauthorityCertIssuerの一覧を取得します。<br>
	 * @return authorityCertIssuerのIterator
	 */
	public Iterator getAuthorityCertIssuers() { return this.authCertIssuers.iterator(); }

	/**
	 * authorityCertSerialNumberを取得します。<br>
	 * @return authorityCertSerialNumber
	 */
	public DASN1Integer getAuthorityCertSerialNumber() { return this.authCertSerialNumber; }

	/*
	 * (非 Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module#getName()
	 */
	@Override
	public String getName() {
		return "AuthorityKeyIdentifierModule";
	}

	/**
	 * オブジェクトの構築を行います。<br>
	 * @param obj AuthorityKeyIdentifier オブジェクト
	 * @throws DASN1ModuleException 構築に失敗した場合
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		if (null == obj) {
			throw new DASN1ModuleException("AuthorityKeyIdentifierの構築のオブジェクトが指定されていません");
		}

		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("AuthorityKeyIdentifierフォーマットに異常があります。(SEQUENCE)");
		}

		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("AuthorityKeyIdentifierフォーマットに異常があります。(SEQUENCE)");
		}

		// One coder instance serves all three implicit decodes below.
		DASN1DERCoder dCoder = new DASN1DERCoder();
		DASN1Sequence seq = (DASN1Sequence)obj;
		// Each field is checked and decoded on its own; a null result skips it and leaves
		// keyIdentifier null.
		if(seq.getContentSpecificComponent(0) != null) {
			try {
				// The IMPLICIT tag replaced the OCTET STRING tag, so the tagged object is
				// re-decoded with DASN1Tag.OCTETSTRING supplied as the type to read it as.
				DASN1Object asn1Obj = dCoder.decodeImplicit(DASN1Tag.OCTETSTRING, (DASN1SpecificObject)seq.getContentSpecificComponent(0));
				if (!asn1Obj.equals(DASN1Identifier.OCTETSTRING)) {
					throw new DASN1ModuleException("AuthorityKeyIdentifierフォーマットに異常があります。(KeyIdentifier)");
				}
				this.keyIdentifier = (DASN1OctetString)asn1Obj;
			} catch(DASN1Exception e) {
				// Only the message is carried over; the original DASN1Exception is not attached as
				// a cause.
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		if(seq.getContentSpecificComponent(1) != null) {
			try {
				// GeneralNames is a SEQUENCE OF GeneralName, so [1] is re-read as a SEQUENCE and
				// each element is built, in order, as one DGeneralNameModule.
				DASN1Object asn1Obj = dCoder.decodeImplicit(DASN1Tag.SEQUENCE, (DASN1SpecificObject)seq.getContentSpecificComponent(1));
				if (!asn1Obj.equals(DASN1Identifier.SEQUENCE)) {
					throw new DASN1ModuleException("AuthorityKeyIdentifierフォーマットに異常があります。(authorityCertIssuer)");
				}

				Iterator iterator = ((DASN1Sequence)asn1Obj).getComponents();
				while (iterator.hasNext()) {
					DGeneralNameModule generalName = new DGeneralNameModule();
					// A failing element throws out of the loop, and names built before it stay in
					// authCertIssuers.
					generalName.build((DASN1Object)iterator.next());
					this.authCertIssuers.add(generalName);
				}
			} catch(DASN1Exception e) {
				throw new DASN1ModuleException(e.getMessage());
			}
		}

		// Fields are decoded in the order 0, 1, 2, so a failure in [2] leaves keyIdentifier and
		// the issuer list already filled.
		if(seq.getContentSpecificComponent(2) != null) {
			try {
				// [2] is re-read as an INTEGER holding the certificate serial number.
				DASN1Object asn1Obj = dCoder.decodeImplicit(DASN1Tag.INTEGER, (DASN1SpecificObject)seq.getContentSpecificComponent(2));
				if (!asn1Obj.equals(DASN1Identifier.INTEGER)) {
					throw new DASN1ModuleException("AuthorityKeyIdentifierフォーマットに異常があります。(authorityCertSerialNumber)");
				}
				this.authCertSerialNumber = (DASN1Integer)asn1Obj;
			} catch(DASN1Exception e) {
				throw new DASN1ModuleException(e.getMessage());
			}
		}
	}
}
