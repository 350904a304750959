package jp.co.seldevex.bf.wrapper.x509.utils;

/**
 * General Nameリストに関する情報を管理オブジェクトインタフェース.
 */
public interface IGeneralNames {
    /**
     * Directory Nameリストを返す.
     * @return Directory Nameリスト
     */
    IName[] getDirectoryNames();

    /**
     * General Nameリストを返す.
     * @return General Nameリスト
     */
    IGeneralName[] getGeneralNames();

    /**
     * URIリストを返す.
     * @return URIリスト
     */
    String[] getUniformResourceIdentifiers();
}
