package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DKeyUsageModule;

/**
 * KeyUsage X.509 拡張領域のラッパークラスです。
 */
public final class DKeyUsageExtension implements DX509Extension {
	/**
	 * keyUsage
	 */
	private DKeyUsageModule keyUsage = new DKeyUsageModule();

	/**
	 * 重要度
	 */
	private boolean isCritical = false;

	/**
	 * 新しいインスタンスを生成します。
	 * @param obj 構築する値 (DER 値)
	 * @param isCritical 重要度
	 */
	protected DKeyUsageExtension(DASN1Object obj, boolean isCritical)
		throws DASN1ModuleException {
		// A null value fails with the same checked type that build declares.
		if (obj == null) {
			throw new DASN1ModuleException(
				"DKeyUsageExtensionの構築するための値が不正です。");
		}
		// isCritical is stored only after build returns.
		keyUsage.build(obj);
		this.isCritical = isCritical;
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
	 */
	public String getOID() {
		return "2.5.29.15";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
	 */
	public String getName() {
		return "KeyUsage";
	}

	/**
	 * (non Javadoc)
	 * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
	 */
	public boolean isCritical() {
		return this.isCritical;
	}

	/**
	 * KeyUsage の各ビットの値を返します。
	 * 0:digitalSignature ～ 8:decipherOnly の 9 個です。
	 * @return KeyUsage の各ビットの値
	 */
	public boolean[] getKeyUsage() {
		// The module gives the content bytes as encoded, so bit 0 is the most significant bit of
		// the first byte. Bits beyond the encoded bytes are false.
		byte[] bits = keyUsage.getKeyUsage();
		boolean[] usage = new boolean[9];
		for (int i = 0; i < usage.length; i++) {
			if ((i >> 3) < bits.length) {
				usage[i] = ((bits[i >> 3] >> (7 - (i & 7))) & 1) == 1;
			}
		}
		return usage;
	}
}
