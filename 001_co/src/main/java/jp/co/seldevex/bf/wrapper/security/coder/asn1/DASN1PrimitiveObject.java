/*
 * Base class for the ASN.1 objects here, storing the identifier that supplies class and tag, the
 * explicit and implicit tag numbers, the constructed flag and the original encoded bytes. The
 * class and tag getters delegate to the identifier and fall back to -1 or null when none was
 * given. Equality and hashing use exactly these five fields, with the byte array compared by
 * content. Original bytes are copied both when stored and when returned, so callers never share
 * the internal array.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Arrays;

/**
 * DASN1Object DASN1PrimitiveObject ASN1(BER)基底
 */
public abstract class DASN1PrimitiveObject implements DASN1Object {

	/**
	 * バイト配列のハッシュ値を算出
	 *
	 * @param array
	 *            対象配列
	 * @return ハッシュ値(nullの場合は0)
	 */
	private static int hashCode(final byte[] array) {
		if (array == null) {
			return 0;
		}
		int result = 1;
		for (int index = 0; index < array.length; index++) {
			// Same formula as Arrays.hashCode: for {1, 2} the result goes 1, then 31*1+1 = 32,
			// then 31*32+2 = 994; signed bytes are added as negative values.
			result = 31 * result + array[index];
		}
		return result;
	}

	/**
	 * 識別子
	 */
	private DASN1Identifier identifier = null;

	/**
	 * implicit属性
	 */
	private int implicitTag = -1;

	/**
	 * explicit属性
	 */
	private int explicitTag = -1;

	/**
	 * Constructed
	 */
	private boolean isConstructed = false;

	/**
	 * バイト格納
	 */
	private byte[] orignalBytes = null;

	/**
	 * コンストラクタ
	 *
	 * @param identifier
	 *            セット
	 */
	public DASN1PrimitiveObject(final DASN1Identifier identifier) {
		// The constructed flag stays false with this constructor; the two-argument form or
		// setConstructed changes it.
		this.identifier = identifier;
	}

	/**
	 * コンストラクタ
	 *
	 * @param identifier
	 * @param isConstructed
	 */
	public DASN1PrimitiveObject(final DASN1Identifier identifier, final boolean isConstructed) {
		this.identifier = identifier;
		this.isConstructed = isConstructed;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getClassValue()
	 */
	@Override
	public int getClassValue() {
		if (this.identifier == null) {
			// -1 signals that no identifier was supplied; getTagValue uses the same value, and the
			// tag comparator then orders such objects before any with a non-negative tag.
			return -1;
		}

		return this.identifier.getClassValue();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getClassName()
	 */
	@Override
	public String getClassName() {
		if (this.identifier == null) {
			return null;
		}

		return this.identifier.getClassName();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getTagValue()
	 */
	@Override
	public int getTagValue() {
		if (this.identifier == null) {
			return -1;
		}
		return this.identifier.getTagValue();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.explicitTag;
		result = prime * result + (this.identifier == null ? 0 : this.identifier.hashCode());
		result = prime * result + this.implicitTag;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (this.isConstructed ? 1231 : 1237);
		// Uses the content-based helper, so arrays that Arrays.equals in equals treats as equal
		// also give equal hashes.
		result = prime * result + DASN1PrimitiveObject.hashCode(this.orignalBytes);
		return result;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class, so a DASN1Integer never equals a DASN1Null even
		// when their base fields match.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final DASN1PrimitiveObject other = (DASN1PrimitiveObject) obj;
		if (this.explicitTag != other.explicitTag) {
			return false;
		}
		if (this.identifier == null) {
			if (other.identifier != null) {
				return false;
			}
		} else if (!this.identifier.equals(other.identifier)) {
			return false;
		}
		if (this.implicitTag != other.implicitTag) {
			return false;
		}
		if (this.isConstructed != other.isConstructed) {
			return false;
		}
		if (!Arrays.equals(this.orignalBytes, other.orignalBytes)) {
			return false;
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#equals(jp.co.seldevex.bf.
	 * wrapper.security.coder.asn1.DASN1Identifier)
	 */
	@Override
	public boolean equals(final DASN1Identifier identifier) {
		if (this.identifier == null) {
			// No identifier means no match, even against a null argument.
			return false;
		}

		return this.identifier.equals(identifier);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#setExplicit(int)
	 */
	@Override
	public void setExplicit(final int tag) {
		// Stored as given; the field starts at -1 when never set.
		this.explicitTag = tag;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getExplicit()
	 */
	@Override
	public int getExplicit() {
		return this.explicitTag;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#setImplicit(int)
	 */
	@Override
	public void setImplicit(final int tag) {
		this.implicitTag = tag;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getImplicit()
	 */
	@Override
	public int getImplicit() {
		return this.implicitTag;
	}

	/**
	 * Constructedをセット
	 *
	 * @param constructed
	 *            セット
	 */
	public void setConstructed(final boolean constructed) {
		this.isConstructed = constructed;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#isConstructed()
	 */
	@Override
	public boolean isConstructed() {
		return this.isConstructed;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getOrignalBytes()
	 */
	@Override
	public byte[] getOrignalBytes() {
		byte[] copyBytes = null;

		if (this.orignalBytes != null) {
			copyBytes = new byte[this.orignalBytes.length];
			// Returns a fresh copy so changes to the result cannot alter the stored bytes or the
			// hash.
			System.arraycopy(this.orignalBytes, 0, copyBytes, 0, this.orignalBytes.length);
		}

		return copyBytes;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#setOriginalBytes(
	 * byte[])
	 */
	@Override
	public void setOriginalBytes(final byte[] bytes) {
		// A null argument leaves any previously stored bytes in place instead of clearing them.
		if (bytes != null) {
			this.orignalBytes = new byte[bytes.length];
			System.arraycopy(bytes, 0, this.orignalBytes, 0, bytes.length);
		}
	}
}
