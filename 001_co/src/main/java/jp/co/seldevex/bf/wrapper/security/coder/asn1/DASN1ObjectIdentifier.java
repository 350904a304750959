/*
 * Holds an ASN.1 object identifier as its dotted number string together with a display name looked
 * up through DOIDList, falling back to the numbers when no name is found. Both public constructors
 * reject null and fill both fields, and toString returns the name. A separate default number
 * string, set through setDefault, lets isDefault report whether the identifier matches that
 * default by exact text. getAppendOID builds a new instance with one more arc and repeats the name
 * lookup.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

/**
 * PrimitiveObject DASN1ObjectIdentifier 識別子
 */
public final class DASN1ObjectIdentifier extends DASN1SimpleObject {

	/**
	 * OID 数字
	 */
	private String oidNumbers = null;
	private String defaultNumbers = null;

	/**
	 * OID英字
	 */
	private String oidName = null;

	/**
	 * コンストラクタ
	 */
	@SuppressWarnings("unused")
	private DASN1ObjectIdentifier() {
		// 不正
		super(DASN1Identifier.OBJECTIDENTIFIER);
	}

	/**
	 * コンストラクタ
	 *
	 * @param oid
	 *            セット
	 */
	public DASN1ObjectIdentifier(final String oid) {
		super(DASN1Identifier.OBJECTIDENTIFIER);

		// nullの場合は不正.
		if (oid == null) {
			throw new DIllegalArgumentException("OIDにnullは指定できません");
		}

		// OID数字を格納し、名称が見つからない場合はOID数字をそのまま名称とする.
		this.oidNumbers = oid;
		// The name is looked up only here at construction and kept in oidName.
		String name = DOIDList.getName(oid);
		if (name == null) {
			name = oid;
		}
		this.oidName = name;
	}

	/**
	 * コンストラクタ
	 *
	 * @param numbers
	 *            セット
	 */
	public DASN1ObjectIdentifier(final long numbers[]) {
		super(DASN1Identifier.OBJECTIDENTIFIER);

		final StringBuffer oid = new StringBuffer();

		// nullの場合は不正.
		if (numbers == null) {
			throw new DIllegalArgumentException("OIDにnullは指定できません");
		}

		// Joins the arcs with dots, for example {1, 2, 840} becomes "1.2.840".
		for (int i = 0; i < numbers.length; i++) {
			if (i != 0) {
				oid.append(".");
			}

			oid.append(numbers[i]);
		}

		// Object識別子文字列を格納
		this.oidNumbers = oid.toString();

		// 名称が見つからない場合はOID数字をそのまま代入する
		String name = DOIDList.getName(oid.toString());
		if (name == null) {
			name = oid.toString();
		}
		this.oidName = name;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object#getObjectName()
	 */
	@Override
	public String getObjectName() {
		final String name = "OBJECTIDENTIFIER";
		return name;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.oidName;
	}

	/**
	 * OID数字を取得
	 *
	 * @return OID数字
	 */
	public String getOID() {
		return this.oidNumbers;
	}

	/**
	 * OID英字を取得
	 *
	 * @return OID英字
	 */
	public String getOIDName() {
		return this.oidName;
	}

	public void setDefault(final String oid) {
		if (oid == null) {
			throw new DIllegalArgumentException("OIDにnullは指定できません");
		}
		this.defaultNumbers = oid;
	}

	public void setDefault(final long[] numbers) {
		final StringBuffer oid = new StringBuffer();

		// nullの場合は不正.
		if (numbers == null) {
			throw new DIllegalArgumentException("OIDにnullは指定できません");
		}

		// Built the same way as in the constructor, so the same arcs produce text equal to
		// oidNumbers.
		for (int i = 0; i < numbers.length; i++) {
			if (i != 0) {
				oid.append(".");
			}

			oid.append(numbers[i]);
		}

		this.defaultNumbers = oid.toString();
	}

	@Override
	public boolean isDefault() {

		if (this.defaultNumbers == null) {
			return false;
		}

		// Only the private constructor leaves oidNumbers null, so this guard covers that instance.
		if (this.oidNumbers == null) {
			return false;
		}

		// Plain text comparison: "1.2" and "1.02" count as different even though their arcs have
		// equal numeric values.
		if (!this.defaultNumbers.equals(this.oidNumbers)) {
			return false;
		}

		return true;
	}

	// -------------------------------------------------------------
	// 独自追加
	// -------------------------------------------------------------

	/**
	 * OIDの連結処理
	 *
	 * @param append
	 *            追加部分
	 * @return OID
	 */
	public DASN1ObjectIdentifier getAppendOID(final String append) {
		if (append == null) {
			// A null suffix yields null rather than a copy of this identifier.
			return null;
		}

		// Text is joined as given, e.g. "1.2" plus "3" gives "1.2.3", and the String constructor
		// looks up the new name.
		return new DASN1ObjectIdentifier(this.oidNumbers + "." + append);
	}

	/**
	 * OIDの連結処理
	 *
	 * @param append
	 *            追加部分
	 * @return OID
	 */
	public DASN1ObjectIdentifier getAppendOID(final long append) {
		// 処理を委譲
		return this.getAppendOID(String.valueOf(append));
	}

}
