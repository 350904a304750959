/*
 * Represents the ASN.1 NULL type, which carries no value; its only state beyond the base class is
 * a flag set by setDefault and reported by isDefault.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * PrimitiveObject DASN1Null null type
 */
public final class DASN1Null extends DASN1SimpleObject {

	/**
	 * デフォルトオブジェクトか
	 */
	private boolean isDefault = false;

	/**
	 * コンストラクタ
	 */
	public DASN1Null() {
		super(DASN1Identifier.NULL);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getObjectName()
	 */
	@Override
	public String getObjectName() {
		final String name = "NULL";
		return name;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "NULL";
	}

	public void setDefault(final boolean bool) {
		this.isDefault = bool;
	}

	@Override
	public boolean isDefault() {
		// No value is compared here; the flag is returned exactly as it was last set.
		return this.isDefault;
	}

}
