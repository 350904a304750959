package jp.co.seldevex.bf.wrapper.directory;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * LDAPサーバへのアクセス用インターフェース。
 */
public interface ILDAPDirectory {
	
	/**
	 * LDAPサーバとの接続を閉じます。
	 */
	void close();

	/**
	 * LDAPサーバから情報を取得します。
	 * @param dn DN情報
	 * @param id 属性のid値
	 * @return 取得した情報
	 * @throws NamingException LDAPサーバで異常が発生した場合
	 */
	Vector getAttributes(String dn, String id) throws NamingException;

	/**
	 * DirContextオブジェクトを取得します。
	 * @return DirContextオブジェクト
	 */
	DirContext getDirContext();

	/**
	 * DirContextオブジェクトをセットします。
	 * @param dirContext DirContextオブジェクト
	 */
	void setDirContext(DirContext dirContext);
}
