package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DNameConstraintsModule;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

/**
 * NameConstraints X.509 拡張領域のラッパークラスです。
 */
public final class DNameConstraintsExtension implements DX509Extension {
	/**
	 * nameConstraints
	 */
	private DNameConstraintsModule nameConstraints = new DNameConstraintsModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DNameConstraintsExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DNameConstraintsExtensionの構築するための値が不正です。");
		}
		// isCritical is stored only after build returns.
		nameConstraints.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.30";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "NameConstraints";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * permittedSubtrees の個数を返します。
	 * @return permittedSubtrees の個数
	 */
	public int getPermittedSubtreeCount() {
		return nameConstraints.getPermittedSubtreeCount();
	}

	/**
	 * 指定されたインデクスの permittedSubtree の base を返します。
	 * @param index インデクス
	 * @return base
	 */
	public DGeneralName getPermittedSubtreeBase(int index) {
		if (index < 0 || index >= this.getPermittedSubtreeCount()) {
			throw new DIllegalArgumentException(
				"指定されたpermittedSubtreeは存在しません");
		}
		return new DGeneralName(nameConstraints.getPermittedSubtree(index).getBase());
	}

	/**
	 * excludedSubtrees の個数を返します。
	 * @return excludedSubtrees の個数
	 */
	public int getExcludedSubtreeCount() {
		return nameConstraints.getExcludedSubtreeCount();
	}

	/**
	 * 指定されたインデクスの excludedSubtree の base を返します。
	 * @param index インデクス
	 * @return base
	 */
	public DGeneralName getExcludedSubtreeBase(int index) {
		if (index < 0 || index >= this.getExcludedSubtreeCount()) {
			throw new DIllegalArgumentException(
				"指定されたexcludedSubtreeは存在しません");
		}
		return new DGeneralName(nameConstraints.getExcludedSubtree(index).getBase());
	}
}
