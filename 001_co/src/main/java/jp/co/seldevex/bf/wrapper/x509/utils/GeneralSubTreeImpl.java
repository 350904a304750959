/*
 * Wraps one DGeneralName as a subtree entry whose only exposed value is its base, returned as an
 * IGeneralName. GeneralSubTreesImpl builds one of these for each element of its list.
 */
package jp.co.seldevex.bf.wrapper.x509.utils;

import jp.co.seldevex.bf.wrapper.security.x509.DGeneralName;

/**
 * General SubTree属性に関する情報を管理オブジェクトクラス.
 */
public final class GeneralSubTreeImpl implements IGeneralSubTree {
    //************************************************************************
    // メンバフィールド
    //************************************************************************
    /** General Name. */
    private DGeneralName generalName;

    //************************************************************************
    // コンストラクタ
    //************************************************************************

    /**
     * コンストラクタ.
     * @param generalname General Name
     */
    public GeneralSubTreeImpl(final DGeneralName generalname) {
        this.generalName = generalname;
    }

    //************************************************************************
    // メンバメソッド
    //************************************************************************
    /**
     * Baseを返す.
     * @return Base
     */
    public IGeneralName getBase() {
        // Each call creates a new GeneralNameImpl around the same stored DGeneralName, so repeated
        // calls give distinct but equivalent wrappers.
        return new GeneralNameImpl(this.generalName);
    }
}
