package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DBasicConstraintsModule;

/**
 * BasicConstraints X.509 拡張領域のラッパークラスです。
 */
public final class DBasicConstraintsExtension implements DX509Extension {
	/**
	 * BasicConstraints
	 */
	private DBasicConstraintsModule basicConstraint =
		new DBasicConstraintsModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DBasicConstraintsExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DBasicConstraintsExtensionの構築するための値が不正です。");
		}
		// isCritical is stored only after build returns.
		basicConstraint.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * cA が true か否か返します。
	 * @return cA 値
	 */
	public boolean isCA() {
		return basicConstraint.getCA().getValue();
	}

	/**
	 * pathConstraint 値を返します。
	 * @return pathConstraint 値 (未設定の場合、-1 )
	 */
	public int getPathLenConstraint() {
		// -1 means absent, so callers must test for it before comparing path lengths.
		if (basicConstraint.getPathLenConstraint() == null) {
			return -1;
		}
		return basicConstraint.getPathLenConstraint().intValue();
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.19";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "BasicConstraints";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}
}
