/*
 * Reads attribute values from an LDAP directory through a DirContext that the caller supplies with
 * setDirContext; the class stores a host URL and port but opens no connection itself.
 * getAttributes returns null until a context is set, and close releases that context.
 */
package jp.co.seldevex.bf.wrapper.directory;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import jp.co.seldevex.bf.wrapper.utils.LogWriter;

/**
 * LDAPサーバにアクセスするためのクラス。
 */
class LDAPDirectoryImpl implements ILDAPDirectory {
	
	private String hostName;
	private int portNumber;
	private static final int DEFAULT_PORT_NUMBER = 389;
	private DirContext context;
	
	LDAPDirectoryImpl(final String ldapHost, final int port) {
		super();
		portNumber = DEFAULT_PORT_NUMBER;
        if (ldapHost == null || ldapHost.startsWith("ldap://")) {
            hostName = ldapHost;
        } else {
            hostName = "ldap://" + ldapHost;
        }
        // Negative ports fall back to 389; zero and positive values are kept as given.
        if (port < 0) {
            portNumber = DEFAULT_PORT_NUMBER;
        } else {
            portNumber = port;
        }
	}
	
	/**
	 * LDAPサーバとの接続を閉じます。
	 */
	public void close() {
		if (context == null) return;
		try {
			context.close();
		} catch (NamingException e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(getClass(), e);
		}
	}

	/**
	 * LDAPサーバから情報を取得します。
	 * @param dn DN情報
	 * @param id 属性のid値
	 * @return 取得した情報
	 * @throws NamingException LDAPサーバで異常が発生した場合
	 */
	public Vector getAttributes(final String dn, final String id) throws NamingException {
		if (context == null) return null;
		Hashtable env = context.getEnvironment();
		if (!(env.containsKey("java.naming.provider.url"))) {
			env
					.put("java.naming.provider.url", hostName + ":"
							+ portNumber);
		}
		Attributes attribute = context.getAttributes(escape(dn),new String[] { id });
		if (attribute == null || attribute.size() == 0) {
			return null;
		} else {
			Vector vec = new Vector();
			NamingEnumeration namingEnum = attribute.getAll();
			while (namingEnum.hasMore()) {
				Attribute attr = (Attribute) namingEnum.next();
				// Ids are matched ignoring case, and the values of each matching attribute are
				// appended to one vector, so two "mail" values give two elements.
				if (!(id.equalsIgnoreCase(attr.getID()))) {
					continue;
				}
				NamingEnumeration attrEnum = attr.getAll();
				while (attrEnum.hasMore()) {
					vec.add(attrEnum.next());
				}
			}
			// No matching values gives null rather than an empty vector.
			if (vec.size() == 0) {
				return null;
			}
			return vec;
		}
	}
	
    /**
     * 特殊文字
     * @param str 文字列
     * @return 変換後データ
     */
    private String escape(final String str) {
    	StringBuffer buf = new StringBuffer();
        StringTokenizer slashTokenizer = new StringTokenizer(str, "/", true);
        String preToken = "";
        while (slashTokenizer.hasMoreTokens()) {
            String token = slashTokenizer.nextToken();
            if (token.equals("/") && preToken.endsWith("\\")) {
                buf.append("\\");
            }
            buf.append(token);
        }
        return new String(buf);
    }

	/**
	 * DirContextオブジェクトを取得します。
	 * @return DirContextオブジェクト
	 */
	public DirContext getDirContext() {
		return context;
	}

	/**
	 * DirContextオブジェクトをセットします。
	 * @param dirContext DirContextオブジェクト
	 */
	public void setDirContext(final DirContext dirContext) {
		// A null context is ignored, so once a context is set it cannot be cleared here.
		if (dirContext==null) return;
		this.context = dirContext;
	}
}
