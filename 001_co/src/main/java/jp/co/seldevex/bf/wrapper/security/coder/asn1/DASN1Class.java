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

        // The constructor is private, so the four constants are the only instances, and
        // getDASN1Class always returns one of them.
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

        // Values 0 to 3 are the two top class bits of an ASN.1 identifier octet. For example, 0xA0
        // >> 6 is 2, which gives CONTEXT_SPECIFIC.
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
            // This exception needs no throws clause, so it is unchecked and reaches callers
            // without being declared.
            throw new DASN1UnknownClassException("このクラスはサポートしていません(" + classValue + ")");
        }
    }

    /* (非 Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects get equal hash codes.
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
        // Only the four constants exist, so equality works out to identity. The field comparison
        // gives the same result.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        final DASN1Class other = (DASN1Class) obj;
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
