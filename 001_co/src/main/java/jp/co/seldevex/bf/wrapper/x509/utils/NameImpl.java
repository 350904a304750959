package jp.co.seldevex.bf.wrapper.x509.utils;

import jp.co.seldevex.bf.wrapper.security.x509.DName;

/**
 * 名前情報に関する情報を管理オブジェクトクラス.
 */
public final class NameImpl implements IName {
    //************************************************************************
    // メンバフィールド
    //************************************************************************
    /** 名前オブジェクト. */
    private DName name;

    //************************************************************************
    // コンストラクタ
    //************************************************************************

    /**
     * コンストラクタ.
     * @param name 名前オブジェクト
     */
    public NameImpl(final DName name) {
        this.name = name;
    }

    //************************************************************************
    // メンバメソッド
    //************************************************************************
    /**
     * 名前情報を文字列として返す.
     * @return 名前文字列
     */
    public String getName() {
        // Delegates so that getName and toString always give the same string.
        return this.toString();
    }

    /**
     * 名前情報を文字列として返す.
     */
    public String toString() {
        // A null name passed to the constructor fails here.
        return this.name.toRString();
    }
}
