// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.extensions;

/**
 * 証明書拡張の処理で発生する例外です。
 */
public class ExtensionsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     * @param s メッセージ
     */
    public ExtensionsException(String s) {
        super(s);
    }
}
