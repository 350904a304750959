/*
 * Holds one other DASN1Object and forwards identity, naming, text and original-byte calls to it,
 * so a caller can swap the wrapped object through setObject while keeping the same outer
 * reference. Every forwarding method first checks that an object has been set and throws
 * DASN1ObjectNotFoundException otherwise, so an instance made with the no-argument constructor
 * only works once setObject has been called. The explicit and implicit tag accessors are refused
 * outright with DIllegalOperationException, while setOriginalBytes writes through to the wrapped
 * object. Equality and hashing depend only on the wrapped object.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1ObjectNotFoundException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalOperationException;

/**
 * DASN1Objectラッパークラス
 */
public class DASN1LapperObject implements DASN1Object {

	/**
	 * 処理対象のDASN1Object
	 */
	private DASN1Object objValue = null;

	/**
	 * コンストラクタ
	 */
	public DASN1LapperObject() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param objValue
	 *            セット
	 */
	public DASN1LapperObject(final DASN1Object objValue) {

		// nullチェック
		if (objValue == null) {
			// Null is reported here as a missing object, whereas setObject on its own would report
			// it as an illegal argument.
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		// Going through setObject applies the self-wrapping check as well.
		this.setObject(objValue);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getClassValue()
	 */
	@Override
	public int getClassValue() {
		// Reached when the no-argument constructor was used and setObject was never called; the
		// same guard repeats in each forwarding method below.
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}

		return this.objValue.getClassValue();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getClassName()
	 */
	@Override
	public String getClassName() {
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		return this.objValue.getClassName();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getTagValue()
	 */
	@Override
	public int getTagValue() {
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		return this.objValue.getTagValue();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#isConstructed()
	 */
	@Override
	public boolean isConstructed() {
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		return this.objValue.isConstructed();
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
		// Only the wrapped object feeds the hash, matching equals, so two wrappers around equal
		// objects hash alike; an empty wrapper hashes to 31 (31 * 1 + 0).
		result = prime * result + (this.objValue == null ? 0 : this.objValue.hashCode());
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
		// Exact class comparison means a wrapper never equals the object it wraps, nor a subclass
		// of this wrapper.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final DASN1LapperObject other = (DASN1LapperObject) obj;
		if (this.objValue == null) {
			if (other.objValue != null) {
				return false;
			}
		} else if (!this.objValue.equals(other.objValue)) {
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
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		// Hands the identifier check to the wrapped object, so the answer reflects the wrapped
		// type's class and tag.
		return this.objValue.equals(identifier);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getObjectName()
	 */
	@Override
	public String getObjectName() {
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		return this.objValue.getObjectName();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		// Throws instead of returning a placeholder, so even printing an unset wrapper raises
		// DASN1ObjectNotFoundException.
		return this.objValue.toString();
	}

	/**
	 * DASN1Objectをセット
	 *
	 * @param objValue
	 *            セット
	 */
	public void setObject(final DASN1Object objValue) {
		if (objValue == null) {
			throw new DIllegalArgumentException("処理対象のDASN1Objectがセットされていません");
		}

		// 自分自身のオブジェクトを設定させないようにする.
		if (this.equals(objValue)) {
			// The argument's static type is DASN1Object, so the call above resolves to
			// equals(Object), which matches this same instance or another DASN1LapperObject
			// wrapping an equal object; either one is rejected.
			throw new DIllegalArgumentException("自分自身のオブジェクトをsetObjectすることはできません。");
		}

		this.objValue = objValue;
	}

	/**
	 * DASN1Objectを取得
	 *
	 * @return DASN1Object
	 */
	public DASN1Object getObject() {
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		// Returns the held reference itself, so changes made through it are seen by this wrapper.
		return this.objValue;
	}

	// -----------------------------------------------------
	// 利用不可なメソッド
	// -----------------------------------------------------

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#setExplicit(int)
	 */
	@Override
	public void setExplicit(final int tag) {
		// Tag attributes can be neither set nor read through the wrapper; callers go through
		// getObject to reach the wrapped object's tags.
		throw new DIllegalOperationException("この処理は不正です。");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getExplicit()
	 */
	@Override
	public int getExplicit() {
		throw new DIllegalOperationException("この処理は不正です。");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#setImplicit(int)
	 */
	@Override
	public void setImplicit(final int tag) {
		throw new DIllegalOperationException("この処理は不正です。");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getImplicit()
	 */
	@Override
	public int getImplicit() {
		throw new DIllegalOperationException("この処理は不正です。");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getOrignalBytes()
	 */
	@Override
	public byte[] getOrignalBytes() {
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		return this.objValue.getOrignalBytes();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#setOriginalBytes(byte
	 * [])
	 */
	@Override
	public void setOriginalBytes(final byte[] bytes) {
		if (this.objValue == null) {
			throw new DASN1ObjectNotFoundException("処理対象のDASN1Objectがセットされていません");
		}
		// Stores the bytes on the wrapped object, so every other holder of that object sees them
		// too.
		this.objValue.setOriginalBytes(bytes);
	}

}
