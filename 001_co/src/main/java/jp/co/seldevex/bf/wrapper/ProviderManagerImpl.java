package jp.co.seldevex.bf.wrapper;

/**
 * 外部ライブラリ、JCEプロバイダ名設定用クラス。<BR>
 */
final class ProviderManagerImpl implements ProviderManager {

	/**
	 * 暗号化プロバイダの取得。
	 * @return プロバイダの名前
	 */
	public String getCipherProviderName() { return "SunJCE"; }
	
	/**
	 * 鍵生成アルゴリズムプロバイダの取得。
	 * @return プロバイダの名前
	 */
	public String getKeyGeneratorProviderName() { return "SunJCE"; }
	
	/**
	 * メッセージダイジェストプロバイダの取得。
	 * @return プロバイダの名前
	 */
	public String getMessageDigestProviderName() { return "SUN"; }
	
	/**
	 * 署名/検証プロバイダの取得。
	 * @return プロバイダの名前
	 */
	public String getSignatureProviderName() { return "SunRsaSign"; }
	
}
