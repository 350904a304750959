/*
 * Adapts one DGeneralName to the IGeneralName view and passes each query to the wrapped value. It
 * can be built from an existing DGeneralName or from a DGeneralNameModule, which is converted
 * during construction. GeneralNamesImpl and GeneralSubTreeImpl create these wrappers.
 */
package jp.co.seldevex.bf.wrapper.x509.utils;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;
import jp.co.seldevex.bf.wrapper.security.x509.DGeneralName;

/**
 * General Name属性に関する情報を管理オブジェクトクラス.
 */

public final class GeneralNameImpl implements IGeneralName {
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
    public GeneralNameImpl(final DGeneralName generalname) {
        // The reference is stored as given; a null argument makes every getter throw
        // NullPointerException.
        this.generalName = generalname;
    }

    /**
     * コンストラクタ.
     * @param generalnameimpl General Name
     */
    public GeneralNameImpl(final DGeneralNameModule generalnameimpl) {
        this.generalName = new DGeneralName(generalnameimpl);
    }

    //************************************************************************
    // メンバメソッド
    //************************************************************************
    /**
     * Directory Nameを返す.
     * @return Directory Name
     */
    public IName getDirectoryName() {
        // Wraps the directory name in a new NameImpl on each call. It returns null when the
        // general name holds none, so callers must check the result.
        if (this.generalName.getDirectoryName() != null) {
            return new NameImpl(this.generalName.getDirectoryName());
        }
        return null;
    }

    /**
     * 種類を返す.
     * @return 種類
     */
    public int getType() {
        return this.generalName.getGeneralNameType();
    }

    /**
     * URIを返す.
     * @return URI
     */
    public String getUniformResourceIdentifier() {
        // The value is returned unchanged from the wrapped name, without checking getType first.
        return this.generalName.getURI();
    }
}
