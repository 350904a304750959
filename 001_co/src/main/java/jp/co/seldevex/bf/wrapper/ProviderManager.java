package jp.co.seldevex.bf.wrapper;

/**
 * 外部ライブラリ、JCEプロバイダ名設定用インターフェース。<BR>
 */
public interface ProviderManager {

	/**
	 * 暗号化プロバイダの取得。
	 * @return プロバイダの名前
	 */
	public abstract String getCipherProviderName();
	
	/**
	 * 鍵生成アルゴリズムプロバイダの取得。
	 * @return プロバイダの名前
	 */
	public abstract String getKeyGeneratorProviderName();
	
	/**
	 * 署名/検証プロバイダの取得。
	 * @return プロバイダの名前
	 */
	public abstract String getSignatureProviderName();
	
	/**
	 * メッセージダイジェストプロバイダの取得。
	 * @return プロバイダの名前
	 */
	public abstract String getMessageDigestProviderName();
}
