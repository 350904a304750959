/*
 * Creates LDAP access objects: the factory instance is made lazily once under the class lock, but
 * each call to createLDAPDirectoryInstance returns a new LDAPDirectoryImpl for the given host and
 * port.
 */
package jp.co.seldevex.bf.wrapper.directory;

/**
 * LDAPDirectoryImpl生成用ファクトリクラス。
 */
public class LDAPDirectoryFactory {

	private static LDAPDirectoryFactory factory = null;

	LDAPDirectoryFactory() {
	}

	/**
	 * LDAPDirectoryImplinstanceを作成します。
	 * @param ldapHost LDAPホスト名
	 * @param port ポート番号
	 * @return LDAPDirectoryImplインスタンス
	 */
	public static final synchronized ILDAPDirectory createLDAPDirectoryInstance(String ldapHost, final int port) {
		if (factory == null) factory = new LDAPDirectoryFactory();
        return factory.createInstance(ldapHost, port);
	}

	ILDAPDirectory createInstance(final String host, final int port) {
		return new LDAPDirectoryImpl(host, port);
	}
}
