// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.directory;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * JNDIのDirContextを通してLDAPディレクトリの属性を読み込みます。
 */
public class LDAPDirectory {

    private DirContext context;

    /**
     * コンストラクタ。接続はしません。接続は setDirContext で渡します。
     * @param host ホスト
     * @param port ポート番号
     * @param user ユーザ
     * @param password パスワード
     */
    public LDAPDirectory(String host, int port, String user, String password) {
    }

    /** 以後の読み込みに使うJNDIコンテキストを設定します。 */
    public void setDirContext(DirContext context) {
        this.context = context;
    }

    /** 設定されたJNDIコンテキストを返します。 */
    public DirContext getDirContext() {
        return context;
    }

    /**
     * エントリdnの属性attrIdの値を、値ごとに1要素のVectorで返します。属性が無い場合はnullを返します。
     * @param dn エントリのDN
     * @param attrId 属性名（例 cACertificate;binary）
     */
    public Vector<Object> getAttributes(String dn, String attrId) throws NamingException {
        Attributes attrs = context.getAttributes(dn, new String[] { attrId });
        Attribute attr = attrs.get(attrId);
        if (attr == null) {
            // ;binary の有無が要求と違うIDで返されたときは、返された属性を使う。
            NamingEnumeration<? extends Attribute> all = attrs.getAll();
            if (!all.hasMore()) {
                return null;
            }
            attr = all.next();
        }
        Vector<Object> values = new Vector<Object>();
        NamingEnumeration<?> e = attr.getAll();
        while (e.hasMore()) {
            values.addElement(e.next());
        }
        return values;
    }

    /** コンテキストを閉じます。 */
    public void close() throws NamingException {
        context.close();
    }
}
