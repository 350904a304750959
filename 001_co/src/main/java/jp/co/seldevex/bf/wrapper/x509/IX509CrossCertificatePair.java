package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * X.509相互認証証明書ペアのインタフェース。
 */
public interface IX509CrossCertificatePair {

	/**
	 * 証明書ペアのforward証明書を取得する。
	 * @return 証明書ペアのforward証明書。
	 */
	public abstract IX509Certificate getForward()
			throws ASN1Exception, CoderException;

	/**
	 * 証明書ペアのreverse証明書を取得する。
	 * @return 証明書ペアのreverse証明書。
	 */
	public abstract IX509Certificate getReverse()
			throws ASN1Exception, CoderException;
}
