/*
 * Keeps a Vector of DGeneralName objects and presents it as a list of subtrees. The count comes
 * straight from the Vector, while getSubTrees wraps each element in a GeneralSubTreeImpl.
 */
package jp.co.seldevex.bf.wrapper.x509.utils;

import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.x509.DGeneralName;

/**
 * SubTree属性に関する情報を管理オブジェクトクラス.
 */
public final class GeneralSubTreesImpl implements IGeneralSubTrees {
    //************************************************************************
    // メンバフィールド
    //************************************************************************
    /** SubTreesリスト. */
    private Vector subTrees;

    //************************************************************************
    // コンストラクタ
    //************************************************************************
    /**
     * コンストラクタ.
     * @param generalsubtrees SubTreesリスト
     */
    public GeneralSubTreesImpl(final Vector generalsubtrees) {
        // The Vector is kept by reference, so later changes the caller makes to it show up in both
        // getters.
        this.subTrees = generalsubtrees;
    }

    //************************************************************************
    // メンバメソッド
    //************************************************************************
    /**
     * SubTreesリストの個数を返す.
     * @return SubTreesリストの個数
     */
    public int getNumberOfSubTrees() {
        return this.subTrees.size();
    }

    /**
     * SubTreesリストを返す.
     * @return SubTreesリスト
     */
    public Vector getSubTrees() {
        Vector subTreesImpl = new Vector();
        for (int i = 0; i < this.subTrees.size(); i++) {
            // Each element is cast to DGeneralName, so an element of any other type throws
            // ClassCastException. The returned Vector is new on every call and keeps the source
            // order.
            subTreesImpl.add(new GeneralSubTreeImpl(
                    (DGeneralName) this.subTrees.elementAt(i)));
        }
        return subTreesImpl;
    }
}
