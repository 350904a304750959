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
        // The Vector is kept by reference, so the caller's later changes show in the count and the
        // list.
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
        // Counts raw entries, whatever their type.
        return this.subTrees.size();
    }

    /**
     * SubTreesリストを返す.
     * @return SubTreesリスト
     */
    public Vector getSubTrees() {
        Vector subTreesImpl = new Vector();
        // Each element must be a DGeneralName, or a ClassCastException is thrown.
        for (int i = 0; i < this.subTrees.size(); i++) {
            subTreesImpl.add(new GeneralSubTreeImpl(
                    (DGeneralName) this.subTrees.elementAt(i)));
        }
        // A new Vector of IGeneralSubTree wrappers, so changing it does not touch the stored list.
        return subTreesImpl;
    }
}
