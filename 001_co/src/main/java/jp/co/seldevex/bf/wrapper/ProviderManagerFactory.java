/*
 * Hands out one shared ProviderManagerImpl: the first synchronized call creates the factory, whose
 * constructor builds the manager, and every later call returns that same instance.
 */
package jp.co.seldevex.bf.wrapper;

/**
 * ProviderManager生成用ファクトリクラス。<BR>
 */
public class ProviderManagerFactory {

	private static ProviderManagerFactory factory;
	
	private final  ProviderManager manager;

	ProviderManagerFactory() {
		manager = new ProviderManagerImpl();
	}

	/**
	 * ProviderManagerImplインスタンス取得。
	 * @return ProviderManagerインタフェース
	 */
	public static synchronized ProviderManager getProviderManager() {
        if (factory == null) factory = new ProviderManagerFactory();
        return factory.getInstance();
    }	
	
	ProviderManager getInstance(){
		return manager;
	}
}
