package jp.co.seldevex.bf.wrapper.security.x509;

import java.math.BigInteger;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DCRLNumberModule;

/**
 * CRLNumber X.509 拡張領域のラッパークラスです。
 */
public final class DCRLNumberExtension implements DX509Extension {
	/**
	 * crlNumber
	 */
	private DCRLNumberModule crlNumber = new DCRLNumberModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DCRLNumberExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DCRLNumberExtensionを構築するための値が不正です。");
		}
		// isCritical is stored only after build returns.
		crlNumber.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.20";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "CRLNumber";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * CRLNumber 値を返します。
	 * @return crlNumber 値
	 */
	public BigInteger getNumber() {
		// An absent number gives null, not zero.
		if (crlNumber.getNumber() != null) {
			return crlNumber.getNumber().bigIntegerValue();
		}
		return null;
	}
}
