/*
 * Holds an ordered array of GeneralNameImpl wrappers and offers views of it: all entries, only
 * directory names, or only URIs. A constructor fills the array once, either from a DGeneralName
 * array or from an iterator of DGeneralNameModule objects, and nothing changes it afterwards. Each
 * getter walks the array in order and builds a new result array.
 */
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
        // Null elements in the input array are wrapped as they are, which gives wrappers whose
        // getters throw later.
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
        // The iterator is drained into a list first so the array can be sized. Every element must
        // be a DGeneralNameModule, or the cast throws ClassCastException. An exhausted iterator
        // gives an empty array.
        ArrayList array = new ArrayList();
        while (generalnameiter.hasNext()) {
            array.add(generalnameiter.next());
        }
        this.generalNames = new GeneralNameImpl[array.size()];
        for (int i = 0; i < this.generalNames.length; i++) {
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
            // Selects entries whose type code equals TYPE_DIRECTORYNAME. A matching entry that
            // holds no directory name adds a null element.
            if (this.generalNames[i].getType() == DGeneralNameModule.TYPE_DIRECTORYNAME) {
                directoryNames.add(this.generalNames[i].getDirectoryName());
            }
        }
        // The array is sized by the match count, so the result is empty rather than null when
        // nothing matches. For example, three entries with one directory name give a one-element
        // array.
        IName[] names = new NameImpl[directoryNames.size()];
        directoryNames.toArray(names);
        return names;
    }

    /**
     * General Nameリストを返す.
     * @return General Nameリスト
     */
    public IGeneralName[] getGeneralNames() {
        // A fresh array keeps callers from changing the internal order and length, though the
        // element objects themselves are shared.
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
        String[] uri = new String[uris.size()];
        uris.toArray(uri);
        return uri;
    }
}
