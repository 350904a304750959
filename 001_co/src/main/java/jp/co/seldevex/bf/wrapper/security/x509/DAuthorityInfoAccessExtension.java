package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DAccessDescriptionModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DAuthorityInfoAccessModule;

/**
 * AuthorityInformationAccess X.509 拡張領域のラッパークラスです。
 */
public final class DAuthorityInfoAccessExtension implements DX509Extension {
	/**
	 * authorityInfoAccess
	 */
	private DAuthorityInfoAccessModule authorityInfoAccess =
		new DAuthorityInfoAccessModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DAuthorityInfoAccessExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DAuthorityInfoAccessExtensionの構築するための値が不正です。");
		}
		// isCritical is stored only after build returns, so a failed build leaves no half-set
		// instance.
		authorityInfoAccess.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		// Registered OID for this extension; it must stay paired with getName.
		return "1.3.6.1.5.5.7.1.1";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "AuthorityInfoAccess";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return isCritical;
	}

	/**
	 * 保持しているAIAの数を返します。
	 * @return 保持しているAIAの数
	 */
	public int getAIACount() {
		return authorityInfoAccess.getAccessDescriptionCount();
	}

	/**
	 * 指定されたインデクスの accessLocation 値を返します。
	 * @param index インデクス
	 * @return accessLocation 値 (ない場合 null)
	 */
	public DGeneralName getAccessLocation(int index) {
		// A missing description gives null rather than an exception.
		DAccessDescriptionModule adModule =
			authorityInfoAccess.getAccessDescription(index);
		if (adModule == null) {
			return null;
		}

		return new DGeneralName(adModule.getAccessLocation());
	}

	/**
	 * 指定されたインデクスの accessMethod 値を返します。
	 * @param index インデクス
	 * @return accessMethod 値 (OID で返します。ない場合、null)
	 */
	public String getAccessMethod(int index) {
		DAccessDescriptionModule adModule =
			authorityInfoAccess.getAccessDescription(index);
		if (adModule == null) {
			return null;
		}

		// The access method comes back as a dotted OID string.
		return adModule.getAccessMethod().getOID();
	}
}
