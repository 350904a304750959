package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DCRLReasonModule;

/**
 * ReasonCode X.509 CRL エントリ拡張領域のラッパークラスです。
 */
public final class DReasonCodeExtension implements DX509Extension {
	/**
	 * 失効理由コードごとの失効理由 (IX509CRL#getRevokedReason の表による。7 は未使用)
	 */
	private static final String[] REASONS = {
		"原因不明",
		"key compromise",
		"CA compromise",
		"affiliation changed",
		"superceded",
		"cessation of operation",
		"certificate hold",
		null,
		"remove from CRL",
		"privilege withdrawn",
		"AA compromise"
	};

	/**
	 * reasonCode
	 */
	private DCRLReasonModule reasonCode = new DCRLReasonModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DReasonCodeExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DReasonCodeExtensionを構築するための値が不正です。");
		}
		// isCritical is stored only after build returns.
		reasonCode.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.21";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "ReasonCode";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * 失効理由を文字列で返します。
	 * @return 失効理由 (未定義の理由コードの場合 null)
	 */
	public String getReason() {
		int code = reasonCode.getCRLReason().intValue();
		if (code < 0 || code >= REASONS.length) {
			return null;
		}
		return REASONS[code];
	}
}
