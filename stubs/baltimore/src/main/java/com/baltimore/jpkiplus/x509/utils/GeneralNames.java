// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jpkiplus.x509.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.baltimore.jcrypto.asn1.ASN1Exception;
import com.baltimore.jcrypto.coders.CoderException;
import com.baltimore.jpkiplus.x509.Name;

/**
 * GeneralNames（GeneralNameの並び）を保持します。
 */
public class GeneralNames {

    private final GeneralName[] names;

    /**
     * コンストラクタ。
     * @param names BouncyCastleのGeneralNames
     */
    public GeneralNames(org.bouncycastle.asn1.x509.GeneralNames names) throws ASN1Exception, CoderException {
        org.bouncycastle.asn1.x509.GeneralName[] src = names.getNames();
        this.names = new GeneralName[src.length];
        for (int i = 0; i < src.length; i++) {
            this.names[i] = new GeneralName(src[i]);
        }
    }

    /** 全てのGeneralNameを順に返します。 */
    public GeneralName[] getGeneralNames() {
        return names;
    }

    /** directoryNameだけを順に返します。無い場合は空の配列を返します。 */
    public Name[] getDirectoryNames() {
        List<Name> list = new ArrayList<Name>();
        for (GeneralName name : names) {
            if (name.getType() == 4) {
                list.add(name.getDirectoryName());
            }
        }
        return list.toArray(new Name[0]);
    }

    /** uniformResourceIdentifierだけを順に返します。無い場合は空の配列を返します。 */
    public String[] getUniformResourceIdentifiers() {
        List<String> list = new ArrayList<String>();
        for (GeneralName name : names) {
            if (name.getType() == 6) {
                list.add(name.getUniformResourceIdentifier());
            }
        }
        return list.toArray(new String[0]);
    }

    /** 各GeneralNameの値を並べた文字列を返します。 */
    public String toString() {
        return Arrays.toString(names);
    }
}
