package jp.co.seldevex.bf.wrapper.x509.utils;

import java.util.Vector;

/**
 * SubTree属性に関する情報を管理オブジェクトインタフェース.
 */
public interface IGeneralSubTrees {
    /**
     * SubTreesリストの個数を返す.
     * @return SubTreesリストの個数
     */

    int getNumberOfSubTrees();

    /**
     * SubTreesリストを返す.
     * @return SubTreesリスト
     */
    Vector getSubTrees();
}
