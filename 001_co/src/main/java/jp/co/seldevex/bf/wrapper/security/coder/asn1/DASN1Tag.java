/*
 * Wraps an ASN.1 tag number as an object with value equality: the public constants cover the
 * universal tags the package names, and any other number can be built with the public constructor.
 * equals and hashCode depend only on tagValue, so two instances with the same number are
 * interchangeable in comparisons and as map keys. For example, tag 19 hashes to 31*1+19 = 50.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * ASN1の型タグ値
 */
public final class DASN1Tag {

    /**
     * Each constant is a distinct instance, and new DASN1Tag(19) equals PRINTABLESTRING without
     * being the same reference, so tags must be compared with equals rather than ==.
     */
    public static final DASN1Tag BOOLEAN = new DASN1Tag(1);// ブール型
    public static final DASN1Tag INTEGER = new DASN1Tag(2);// 整数型
    public static final DASN1Tag BITSTRING = new DASN1Tag(3);// ビット文字列型
    public static final DASN1Tag OCTETSTRING = new DASN1Tag(4);// オクテット文字列型
    public static final DASN1Tag NULL = new DASN1Tag(5);// NULL型
    public static final DASN1Tag OBJECTIDENTIFIER = new DASN1Tag(6);// オブジェクト識別子型
    public static final DASN1Tag OBJECTDESCRIPTOR = new DASN1Tag(7);// オブジェクト記述子型
    public static final DASN1Tag EXTERNAL = new DASN1Tag(8);// 外部型
    public static final DASN1Tag REAL = new DASN1Tag(9);// 実数型
    public static final DASN1Tag ENUMERATED = new DASN1Tag(10);// 列挙型
    public static final DASN1Tag UTF8STRING = new DASN1Tag(12);// UTF8文字列型
    public static final DASN1Tag SEQUENCE = new DASN1Tag(16);// シーケンス型（SEQUENCE OFも含む）
    public static final DASN1Tag SET = new DASN1Tag(17);// セット型
    public static final DASN1Tag NUMERICSTRING = new DASN1Tag(18);// NUMERIC STRING
    public static final DASN1Tag PRINTABLESTRING = new DASN1Tag(19);// PrintableString型
    public static final DASN1Tag TELETEXSTRING = new DASN1Tag(20);// TeleTexString型
    public static final DASN1Tag VIDEOSTRING = new DASN1Tag(21);// Video String型
    public static final DASN1Tag IA5STRING = new DASN1Tag(22);// IA5string
    public static final DASN1Tag UTCTIME = new DASN1Tag(23);// UTC型
    public static final DASN1Tag GENERALIZEDTIME = new DASN1Tag(24);// 一般化時間型
    public static final DASN1Tag GRAPHICSSTRING = new DASN1Tag(25);// GraphicsString型
    public static final DASN1Tag VISIBLESTRING = new DASN1Tag(26);// VisibleString型
    public static final DASN1Tag GENERALSTRING = new DASN1Tag(27);// GeneralString型
    public static final DASN1Tag UNIVERSALSTRING = new DASN1Tag(28);// UniversalString型
    public static final DASN1Tag BMPSTRING = new DASN1Tag(30);// BMPString

    // Tag値
    private int tagValue = -1;

    /**
     * コンストラクタ。
     * 
     * @param tagValue 設定するタグ値
     */
    public DASN1Tag(int tagValue) {
        // Any int is accepted, including negatives; -1 is only the field's initial value and is
        // overwritten here.
        this.tagValue = tagValue;
    }

    /**
     * Tag値を返す。
     * 
     * @return タグ値
     */
    public int getTagValue() {
        return (tagValue);
    }

    /**
     * インスタンスのハッシュ値を返却。
     *
     * @return インスタンスのハッシュ値
     */
    public int hashCode() {

        // ハッシュ値の初期化
        int hashCode = 1;

        // 一意の値を使用して、ハッシュ値を計算
        hashCode = (31 * hashCode) + this.tagValue;

        // ハッシュ値を返却。
        return (hashCode);
    }

    /**
     * インスタンスの同値判定を行う。
     *
     * @param obj　同値判定対象のインスタンス
     * @return 同値の場合、true
     */
    public boolean equals(Object obj) {

        // 同値判定（参照値）
        if (this == obj) {
            return (true);
        }

        // 同値判定（内容物）
        else {

            // オブジェクトがNULL
            if (obj == null) {
                return (false);
            } // オブジェクトのクラスが異なる場合。
            else if (getClass() != obj.getClass()) {
                // The class is final, so this check lets only other DASN1Tag instances through;
                // null was already rejected just above.
                return (false);
            } // オブジェクトが同じクラスの場合
            else {

                // 比較対象をキャスト
                DASN1Tag other = (DASN1Tag) obj;

                // タグ値判定
                if (this.tagValue == other.tagValue) {
                    // Only the number is compared, so tag 16 (SEQUENCE) matches any DASN1Tag built
                    // with 16.
                    return (true);
                }
                return (false);
            }
        }
    }

}
