package jp.co.seldevex.bf.wrapper.x509.utils;

/**
 * General SubTree属性に関する情報を管理オブジェクトインタフェース.
 */
public interface IGeneralSubTree {
    /**
     * Baseを返す.
     * @return Base
     */
    IGeneralName getBase();
}
