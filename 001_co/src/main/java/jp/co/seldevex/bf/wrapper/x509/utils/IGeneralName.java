package jp.co.seldevex.bf.wrapper.x509.utils;

/**
 * General Name属性に関する情報を管理オブジェクトインタフェース.
 */
public interface IGeneralName {
    /**
     * Directory Nameを返す.
     * @return Directory Name
     */
    IName getDirectoryName();

    /**
     * 種類を返す.
     * @return 種類
     */
    int getType();

    /**
     * URIを返す.
     * @return URI
     */
    String getUniformResourceIdentifier();
}
