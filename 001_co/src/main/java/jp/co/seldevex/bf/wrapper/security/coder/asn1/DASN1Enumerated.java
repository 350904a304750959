/*
 * Holds an ENUMERATED value as a BigInteger together with an optional default value. All numeric
 * constructors and the int setter funnel into setValue(long), while the String forms parse a
 * decimal long, so every stored value fits in a long. isDefault reports true only when a default
 * was set and equals the current value, and the numeric accessors convert the stored BigInteger.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.math.BigInteger;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1NumberFormatException;

/**
 * ENUMERATED型を表すクラス<br>
 * BigIntegerでの保持を行うこと
 *
 * @see DASN1Integer
 */
public final class DASN1Enumerated extends DASN1SimpleObject {

    /**
     * Never null: it starts at zero and is only replaced by BigInteger.valueOf results.
     */
    private BigInteger intValue;    // 自身が保持する値
    private BigInteger defaultValue; // 自身のデフォルト値(DEFAULTがなければnull)

    /**
     * コンストラクタ
     *
     */
    public DASN1Enumerated() {
        this(0);
    }

    /**
     * コンストラクタ<br>
     * 引数で指定した値を内部で保持する
     *
     * @param intValue
     */
    public DASN1Enumerated(int intValue) {
        this((long) intValue);
    }

    /**
     * コンストラクタ<br>
     * 引数で指定した値を内部で保持する
     *
     * @param longValue
     */
    public DASN1Enumerated(long longValue) {
        super(DASN1Identifier.ENUMERATED);
        // Initialising to zero first keeps the field non-null before setValue replaces it.
        this.intValue = BigInteger.valueOf(0);
        this.defaultValue = null;
        this.setValue(longValue);
    }

    /**
     * コンストラクタ<br>
     * 引数で指定した値を内部で保持する
     *
     * @param strValue
     */
    public DASN1Enumerated(String strValue) {
        super(DASN1Identifier.ENUMERATED);
        this.intValue = BigInteger.valueOf(0);
        this.defaultValue = null;
        this.setValue(strValue);
    }

    /**
     * このクラスのオブジェクト名を取得する<br>
     *
     * @return オブジェクト名(ENUMERATED)
     */
    @Override
    public String getObjectName() {
        String name = "ENUMERATED";
        return name;
    }

    /**
     * 自身の保持する値を文字列として返却
     *
     * @return 自身の保持する値の文字列表
     */
    @Override
    public String toString() {
        return this.intValue.toString();
    }

    /**
     * 自身の保持する値を文字列として返却<br>
     * 文字列は引数で指定された基数で表される
     *
     * @return 自身の保持する値の文字列表
     */
    public String toString(int radix) {
        return this.intValue.toString(radix);
    }

    /**
     * 自身が値を変換して返す<br>
     * ダウンキャストに相当
     *
     * @return int型の値
     */
    public int intValue() {
        // BigInteger.intValue keeps only the low 32 bits, so a stored 4294967301 (2^32 + 5)
        // returns 5.
        return this.intValue.intValue();
    }

    /**
     * 自身が値を変換して返す<br>
     * 引数を変更することは無い
     *
     * @return long型の値
     */
    public long longValue() {
        return this.intValue.longValue();
    }

    /**
     * 自身が値を変換して返す<br>
     * 引数を変更することは無い
     *
     * @return double型の値
     */
    public double doubleValue() {
        return this.intValue.doubleValue();
    }

    /**
     * 自身が値を変換して返す<br>
     * 引数を変更することは無い
     *
     * @return float型の値
     */
    public float floatValue() {
        return this.intValue.floatValue();
    }

    /**
     * 引数のlong型の値を内部で保持する<br>
     *
     * @param longValue long型の値
     */
    public void setValue(long longValue) {
        // Replaces only the held value; any default is left unchanged, so the result of isDefault
        // can change after this call.
        this.intValue = BigInteger.valueOf(longValue);
    }

    /**
     * 引数のint型の値を内部で保持する<br>
     * int型はlong型に含まれるから拡張するだけ
     *
     * @param intValue int型の値
     */
    public void setValue(int intValue) {
        this.setValue((long) intValue);
    }

    /**
     * 引数の文字列を数値に変換し、内部で保持する<br>
     *
     * @param strValue 数値の文字列表現
     */
    public void setValue(String strValue) {
        // A null string is reported as DASN1NumberFormatException instead of reaching parseLong.
        if (strValue == null) {
        	throw new DASN1NumberFormatException("DASN1Enumeratedに不正が値が指定されました");
        }

        try {
            // Long.parseLong accepts only decimal digits with an optional leading sign, so "12"
            // and "-3" parse while "0x0C", "1.0" or values beyond the long range throw and are
            // rethrown as DASN1NumberFormatException; on failure the old value is kept.
            long longValue = Long.parseLong(strValue);
            this.intValue = BigInteger.valueOf(longValue);
        } catch (NumberFormatException e) {
            throw new DASN1NumberFormatException("DASN1Enumeratedに不正が値が指定されました");
        }
    }

    /**
     * 自身がDEFAULTの値を持つとき、デフォルト値を設定<br>
     *
     * @param longValue long型の値
     */
    public void setDefault(long longValue) {
        this.defaultValue = BigInteger.valueOf(longValue);
    }

    /**
     * 自身がDEFAULTの値を持つとき、デフォルト値を設定<br>
     * int型はlong型に含まれるから拡張するだけ
     *
     * @param intValue int型の値
     */
    public void setDefault(int intValue) {
        this.setDefault((long) intValue);
    }

    /**
     * 自身がDEFAULTの値を持つとき、デフォルト値を設定<br>
     *
     * @param strValue 数値の文字列表現
     */
    public void setDefault(String strValue) {
        // Same parsing rules as setValue(String), applied to the default instead of the held
        // value.
        if (strValue == null) {
        	throw new DASN1NumberFormatException("DASN1Integerに不正が値が指定されました");
        }

        try {
            long longValue = Long.parseLong(strValue);
            this.defaultValue = BigInteger.valueOf(longValue);
        } catch (NumberFormatException e) {
            throw new DASN1NumberFormatException("DASN1Integerに不正が値が指定されました");
        }
    }

    /**
     * 自身がDEFAULT値を持ち、かつ保持する値がその値と一致するか
     *
     * @return デフォルト値である(THE VALUE YIELDE BY THE COMPONENT IS THE DEFAULT)
     */
    @Override
    public boolean isDefault() {
        // Without a default the value is never treated as the default, even when it is zero.
        if (this.defaultValue == null) {
            return false;
        } else {
    		// Comparing longValue is exact here because both values were created from longs.
    		if (this.defaultValue.longValue() != this.intValue.longValue()) {
    			return false;
    		} else {
    			return true;
    		}
        }
    }
}
