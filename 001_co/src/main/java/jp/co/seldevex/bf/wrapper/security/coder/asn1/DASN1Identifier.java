/*
 * Pairs an ASN.1 class with a tag number to identify an encoded type, and provides shared
 * constants for the universal types used by the other classes. Equality and hashing depend only on
 * the class and the tag, so two separately built identifiers with the same pair are equal. The
 * getters tolerate a missing class or tag by returning -1 or null instead of failing.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * オブジェクト識別子を表すクラス
 */
public final class DASN1Identifier {

    /**
     * Shared constants built once; the class has no setters, so they cannot be changed through it.
     */
    public static final DASN1Identifier BOOLEAN = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.BOOLEAN);
    public static final DASN1Identifier INTEGER = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.INTEGER);
    public static final DASN1Identifier BITSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.BITSTRING);
    public static final DASN1Identifier OCTETSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.OCTETSTRING);
    public static final DASN1Identifier NULL = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.NULL);
    public static final DASN1Identifier OBJECTIDENTIFIER = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.OBJECTIDENTIFIER);
    public static final DASN1Identifier OBJECTDESCRIPTOR = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.OBJECTDESCRIPTOR);
    public static final DASN1Identifier EXTERNAL = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.EXTERNAL);
    public static final DASN1Identifier REAL = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.REAL);
    public static final DASN1Identifier ENUMERATED = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.ENUMERATED);
    public static final DASN1Identifier UTF8STRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.UTF8STRING);

    public static final DASN1Identifier SEQUENCE = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.SEQUENCE);
    public static final DASN1Identifier SET = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.SET);

    public static final DASN1Identifier NUMERICSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.NUMERICSTRING);
    public static final DASN1Identifier PRINTABLESTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.PRINTABLESTRING);
    public static final DASN1Identifier TELETEXSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.TELETEXSTRING);
    public static final DASN1Identifier VIDEOSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.VIDEOSTRING);
    public static final DASN1Identifier IA5STRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.IA5STRING);
    public static final DASN1Identifier UTCTIME = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.UTCTIME);
    public static final DASN1Identifier GENERALIZEDTIME = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.GENERALIZEDTIME);
    public static final DASN1Identifier GRAPHICSSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.GRAPHICSSTRING);
    public static final DASN1Identifier VISIBLESTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.VISIBLESTRING);
    public static final DASN1Identifier GENERALSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.GENERALSTRING);
    public static final DASN1Identifier UNIVERSALSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.UNIVERSALSTRING);
    public static final DASN1Identifier BMPSTRING = new DASN1Identifier(DASN1Class.UNIVERSAL, DASN1Tag.BMPSTRING);

    /**
     * Either field may be null, since the constructors store whatever they are given without
     * checking.
     */
    private DASN1Class asn1Class;   // 識別子内グループ分類
    private DASN1Tag asn1Tag;     // 識別子タグ値

    /**
     * コンストラクタ
     *
     * @param asn1Class クラス
     * @param asn1Tag タグ
     */
    public DASN1Identifier(DASN1Class asn1Class, DASN1Tag asn1Tag) {
        this.asn1Class = asn1Class;
        this.asn1Tag = asn1Tag;
    }

    /**
     * コンストラクタ
     *
     * @param asn1Class クラス
     * @param tagValue タグ値
     */
    public DASN1Identifier(DASN1Class asn1Class, int tagValue) {
        // Wraps the number in a new DASN1Tag; equals then relies on DASN1Tag.equals to match it
        // against the constants.
        this(asn1Class, new DASN1Tag(tagValue));
    }

    /**
     * コンストラクタ
     *
     * @param classValue クラス値
     * @param tagValue タグ値
     */
    public DASN1Identifier(int classValue, int tagValue) {
        // The numeric class value is mapped through DASN1Class.getDASN1Class before delegating.
        this(DASN1Class.getDASN1Class(classValue), new DASN1Tag(tagValue));
    }

    /**
     * 識別子タグ値を取得
     *
     * @return タグ値
     */
    public int getTagValue() {
        if (this.asn1Tag == null) {
            // -1 signals a missing tag; callers comparing tag values should treat it separately.
            return -1;
        }
        return this.asn1Tag.getTagValue();
    }

    /**
     * 識別子クラス値を取得
     *
     * @return クラス値
     */
    public int getClassValue() {
        if (this.asn1Class == null) {
            // -1 likewise marks a missing class.
            return -1;
        }
        return this.asn1Class.getClassValue();
    }

    /**
     * 識別子クラス名を取得
     *
     * @return クラス名
     */
    public String getClassName() {
        if (this.asn1Class == null) {
            return null;
        }
        return this.asn1Class.getClassName();
    }

    /**
     * ハッシュコード値を取得<br>
     * 自身のクラス種別とタグ値から計算される値が生成される
     *
     * @return ハッシュコード値
     */
    @Override
    public int hashCode() {
        // Combines the two fields with the usual multiplier 31, with a null field counting as 0.
        // Identifiers that are equal under equals therefore get the same hash code, as long as
        // DASN1Class and DASN1Tag hash consistently with their own equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((asn1Class == null) ? 0 : asn1Class.hashCode());
        result = prime * result + ((asn1Tag == null) ? 0 : asn1Tag.hashCode());
        return result;
    }

    /**
     * 等価比較<br>
     * 自身のクラス種別とタグ値に依存する
     *
     * @param obj 比較オブジェクト
     * @return 等価ならtrue、そうでないならfalse
     */
    @Override
    public boolean equals(Object obj) {
        // The same reference short-cuts to true, which covers comparisons between the shared
        // constants.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means any other type, including a DASN1Object, is never equal to
        // an identifier through this method.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DASN1Identifier other = (DASN1Identifier) obj;
        // Two null classes count as equal; the same rule applies to the tag below.
        if (asn1Class == null) {
            if (other.asn1Class != null) {
                return false;
            }
        } else if (!asn1Class.equals(other.asn1Class)) {
            return false;
        }
        if (asn1Tag == null) {
            if (other.asn1Tag != null) {
                return false;
            }
        } else if (!asn1Tag.equals(other.asn1Tag)) {
            return false;
        }
        return true;
    }
}
