package jp.co.seldevex.bf.wrapper.x509;

import java.util.List;

/**
 * 証明書のポリシーインターフェース.
 *
 */
public interface ICertificatePolicies {

	/**
	 * 証明書ポリシーを取得し、その policyInformation を Vector に格納する.<br>
	 * ポリシーが存在しない場合は空のリストを返す.<br>
	 *
	 * @return 証明書ポリシーのVector
	 */
	List getPolicyInformations();
}
