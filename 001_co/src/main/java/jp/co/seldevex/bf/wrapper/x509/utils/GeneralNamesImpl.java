package jp.co.seldevex.bf.wrapper.x509.utils;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;
import jp.co.seldevex.bf.wrapper.security.x509.DGeneralName;

/**
 * General Nameリストに関する情報を管理オブジェクトクラス.
 */
public final class GeneralNamesImpl implements IGeneralNames {
    //************************************************************************
    // メンバフィールド
    //************************************************************************
    /** General Nameリスト. */
    private GeneralNameImpl[] generalNames;

    //************************************************************************
    // コンストラクタ
    //************************************************************************
    /**
     * コンストラクタ.
     * @param generalnames General Nameリスト
     */
    public GeneralNamesImpl(final DGeneralName[] generalnames) {
        // A null array throws here, and an empty array gives an empty list.
        this.generalNames = new GeneralNameImpl[generalnames.length];
        for (int i = 0; i < this.generalNames.length; i++) {
            this.generalNames[i] = new GeneralNameImpl(generalnames[i]);
        }
    }

    /**
     * コンストラクタ.
     * @param generalnameiter General Nameリストイテレータ
     */
    public GeneralNamesImpl(final Iterator generalnameiter) {
        // Drains the iterator, so the caller cannot reuse it afterwards.
        ArrayList array = new ArrayList();
        while (generalnameiter.hasNext()) {
            array.add(generalnameiter.next());
        }
        this.generalNames = new GeneralNameImpl[array.size()];
        for (int i = 0; i < this.generalNames.length; i++) {
            // Each element must be a DGeneralNameModule, or a ClassCastException is thrown.
            this.generalNames[i] = new GeneralNameImpl(
                    (DGeneralNameModule) array.get(i));
        }
    }

    //************************************************************************
    // メンバメソッド
    //************************************************************************
    /**
     * Directory Nameリストを返す.
     * @return Directory Nameリスト
     */
    public IName[] getDirectoryNames() {
        ArrayList directoryNames = new ArrayList();
        for (int i = 0; i < this.generalNames.length; i++) {
            if (this.generalNames[i].getType() == DGeneralNameModule.TYPE_DIRECTORYNAME) {
                // A directory-type entry with no directory name adds a null element here.
                directoryNames.add(this.generalNames[i].getDirectoryName());
            }
        }
        // The array is NameImpl-typed because getDirectoryName only builds NameImpl, and an empty
        // result gives a zero-length array, never null.
        IName[] names = new NameImpl[directoryNames.size()];
        directoryNames.toArray(names);
        return names;
    }

    /**
     * General Nameリストを返す.
     * @return General Nameリスト
     */
    public IGeneralName[] getGeneralNames() {
        // Returns a fresh array so callers cannot replace this object's entries, but the elements
        // themselves are shared.
        GeneralNameImpl[] copyArray =
                new GeneralNameImpl[this.generalNames.length];
        System.arraycopy(this.generalNames, 0, copyArray, 0,
                this.generalNames.length);
        return copyArray;
    }

    /**
     * URIリストを返す.
     * @return URIリスト
     */
    public String[] getUniformResourceIdentifiers() {
        ArrayList uris = new ArrayList();
        for (int i = 0; i < this.generalNames.length; i++) {
            if (this.generalNames[i].getType() == DGeneralNameModule.TYPE_UNIFORMRESOURCEIDENTIFIER) {
                uris.add(this.generalNames[i].getUniformResourceIdentifier());
            }
        }
        // The array is sized exactly, so toArray fills it in place, and the result is empty rather
        // than null when no URI is present.
        String[] uri = new String[uris.size()];
        uris.toArray(uri);
        return uri;
    }
}
