package jp.co.seldevex.bf.wrapper.x509.utils;

/**

 * 名前情報に関する情報を管理オブジェクトインタフェース.
 */
public interface IName {
    /**
     * 名前情報を文字列として返す.
     * @return 名前文字列
     */
    String getName();

    /**
     * 名前情報を文字列として返す.
     */
    @Override
    String toString();
}
