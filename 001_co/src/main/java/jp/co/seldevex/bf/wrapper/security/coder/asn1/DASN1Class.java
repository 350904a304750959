/*
 * Models the four ASN.1 tag classes as fixed constants, numbered 0 to 3 as in the two class bits
 * of an encoded identifier. The constructor is private, so these four are the only instances.
 * getDASN1Class maps a number back to one of them and throws for anything else. equals and
 * hashCode use both the number and the name.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1UnknownClassException;

/**
 * クラスを表すクラス。
 */
public final class DASN1Class {

    /**
     * 汎用クラスの識別値。
     */
    public static final DASN1Class UNIVERSAL        = new DASN1Class(0,
                                                            "UNIVERSAL");

    /**
     * アプリケーションクラスの識別値。
     */
    public static final DASN1Class APPLICATION      = new DASN1Class(1,
                                                            "APPLICATION");

    /**
     * コンテキスト特化クラスの識別値。
     */
    public static final DASN1Class CONTEXT_SPECIFIC = new DASN1Class(2,
                                                            "CONTEXT_SPECIFIC");

    /**
     * プライベートクラスの識別値。
     */
    public static final DASN1Class PRIVATE          = new DASN1Class(3,
                                                            "PRIVATE");

    /**
     * クラス値。
     */
    private int                    classValue       = -1;

    /**
     * クラス名。
     */
    private String                 className        = null;

    /**
     * コンストラクタ。
     * 
     * @param classValue クラス値。
     * @param className クラス名。
     */
    private DASN1Class(final int classValue, final String className) {

        // Replaces the -1 and null initial values; each constant passes its number and its
        // matching name.
        this.classValue = classValue;
        this.className = className;
    }

    /**
     * クラス値を取得する。
     * 
     * @return クラス値。
     */
    public int getClassValue() {
        return this.classValue;
    }

    /**
     * クラス名を取得する。
     * 
     * @return クラス名。
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * クラス値を指定して該当するクラスを取得する。
     * 
     * @param classValue 調べたいクラス値。
     * @return　クラスオブジェクト。
     * @throws DASN1UnknownClassException
     *             未知のクラス値が指定された場合。
     */
    public static DASN1Class getDASN1Class(final int classValue) {

        if (classValue == 0) {
            return UNIVERSAL;
        }
        else if (classValue == 1) {
            return APPLICATION;
        }
        else if (classValue == 2) {
            return CONTEXT_SPECIFIC;
        }
        else if (classValue == 3) {
            return PRIVATE;
        }
        else {
            // Any value outside 0 to 3, such as -1 or 4, throws DASN1UnknownClassException, which
            // is unchecked because the method declares no throws clause.
            throw new DASN1UnknownClassException("このクラスはサポートしていません(" + classValue + ")");
        }
    }

    /* (非 Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Combines the name and then the number with the factor 31: result is 31 * (31 + name
        // hash) + classValue, with 0 in place of the name hash when the name is null.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.className == null) ? 0 : this.className.hashCode());
        result = prime * result + this.classValue;
        return result;
    }

    /* (非 Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, and because only the four private-constructor
        // instances exist, equals gives the same answer as ==.
        if (this.getClass() != obj.getClass())
            return false;
        final DASN1Class other = (DASN1Class) obj;
        // Names are compared null-safely, then the numbers are compared.
        if (this.className == null) {
            if (other.className != null)
                return false;
        }
        else if (!this.className.equals(other.className))
            return false;
        if (this.classValue != other.classValue)
            return false;
        return true;
    }
}
