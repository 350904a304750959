/*
 * Base for ASN.1 time values: it keeps the value as raw bytes and leaves the text format to
 * subclasses through byteToDate and dateToByte. The constructors and setValue overloads fill
 * byteValue from the current time, a string, raw bytes or a Date, and each rejects null with
 * DASN1TimeFormatException. Every reader parses byteValue again through byteToDate, and the field
 * getters then read one field from the shared defaultCalendar. getMonth returns Calendar.MONTH,
 * which counts January as 0, and getDay returns DAY_OF_WEEK, from Sunday 1 to Saturday 7. A
 * separate defaultValue, set through setDefault, is compared byte for byte by isDefault.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1TimeFormatException;

/**
 * 証明書でTIME系オブジェクトで使用されるオブジェクトを扱えるクラス。
 */
public abstract class DASN1TimeObject extends DASN1SimpleObject {

    // 時刻オブジェクトのバイナリ
    private byte[] byteValue = null;

    // 単純値のデフォルト値
    private byte[] defaultValue = null;

    // 日付の取得用に使用
    private Calendar defaultCalendar = Calendar.getInstance();

    /**
     * コンストラクタ。
     * 
     * @param identifier 使用しているオブジェクトの識別子
     */
    public DASN1TimeObject(DASN1Identifier identifier) {

        // This class's field initializers run after super returns and before setValue, so the null
        // initializer of byteValue does not wipe the value. The subclass's dateToByte, however,
        // runs here before the subclass's own field initializers.
        super(identifier);

        // 現在日時を設定
        setValue(new Date());
    }

    /**
     * コンストラクタ。
     * 
     * @param identifier 使用しているオブジェクトの識別子
     * @param strValue 対応する文字列
     */
    public DASN1TimeObject(DASN1Identifier identifier, String strValue) {

        // setValue runs the string through byteToDate before storing it, so a string that
        // byteToDate rejects makes construction fail.
        super(identifier);

        // 値を設定
        setValue(strValue);
    }

    /**
     * コンストラクタ。
     * 
     * @param identifier 使用しているオブジェクトの識別子
     * @param bytes 使用しているオブジェクトのバイナリ値
     */
    public DASN1TimeObject(DASN1Identifier identifier, byte[] bytes) {

        // The raw bytes are copied but not parsed, so a malformed value shows up only when a
        // reader calls byteToDate.
        super(identifier);

        // 値を設定
        setValue(bytes);
    }

    /**
     * コンストラクタ。
     * 
     * @param identifier 使用しているオブジェクトの識別子
     * @param dateValue 使用しているオブジェクトの日時値
     */
    public DASN1TimeObject(DASN1Identifier identifier, Date dateValue) {

        super(identifier);

        // 値を設定
        setValue(dateValue);
    }

    /**
     * インスタンスの文字列表現を出力する。
     * 
     * @return インスタンスの文字列表現
     */
    public String toString() {

        // byteValueからDateに変換
        Date date = byteToDate(byteValue);

        // 日時の形式を指定
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss");

        // 指定した日時形式で文字列を出力
        return format.format(date);

    }

    /**
     * 単純型オブジェクトの値を日時型で返す。
     * 
     * @return 単純型オブジェクトの値の日時型
     */
    public Date getValue() {
        // Each call parses the stored bytes afresh through byteToDate; no Date is cached.
        return (byteToDate(this.byteValue));
    }

    /**
     * このオブジェクトの文字列値を取得。
     * 
     * @return 文字列化したこのオブジェクトの値。
     */
    public String getStringValue() {
        // Decodes the stored bytes with the platform default charset, so the result is the stored
        // text itself, not a reformatted date.
        return (new String(this.byteValue));
    }

    /**
     * 単純型オブジェクトの値をバイナリ値で返す。
     * 
     * @return 単純型オブジェクトの値のバイナリ値。
     */
    public byte[] getBytes() {

        // 戻り値
        byte[] copyBytes = null;

        // A copy is returned, so callers cannot alter the stored value.
        if (byteValue != null) {
            copyBytes = new byte[byteValue.length];
            System.arraycopy(byteValue, 0, copyBytes, 0, byteValue.length);
        }

        return (copyBytes);
    }

    /**
     * 対応するバイナリを単純型オブジェクトに設定する。
     * 
     * @param bytes 対応するバイナリ値
     */
    public void setValue(byte[] bytes) {

        // 設定されるバイナリ値がnullの場合
        if (bytes == null) {
            throw new DASN1TimeFormatException("DASN1Timeの値にnullが指定されました。");
        }

        // 値を設定。
        this.byteValue = new byte[bytes.length];
        System.arraycopy(bytes, 0, this.byteValue, 0, bytes.length);
    }

    /**
     * 対応する文字列を単純型オブジェクトに設定する。
     * 引数がnullの場合、DASN1TimeFormatExceptionが発生する。
     * 
     * @param strValue 対応する文字列値
     */
    public void setValue(String strValue) {

        // 設定される文字列がnullの場合
        if (strValue == null) {
            // After this null check, the string goes through byteToDate and the result is
            // discarded. If byteToDate throws on a bad format, byteValue keeps its previous
            // content.
            throw new DASN1TimeFormatException("DASN1Timeの値にnullが指定されました。");
        }

        // 文字列をDateに変換(形式異なる場合、不正)
        byteToDate(strValue.getBytes());

        // 値を設定。
        this.byteValue = strValue.getBytes();
    }

    /**
     * 対応する日時を単純型オブジェクトに設定する。<br>
     * ※対応する引数がnullの場合、DASN1TimeFormatExceptionが発生する。
     * 
     * @param date 対応する日時値
     */
    public void setValue(Date date) {

        // 設定される日時がnullの場合
        if (date == null) {
            // The stored bytes are whatever dateToByte produces, so their text form and precision
            // depend on the subclass.
            throw new DASN1TimeFormatException("DASN1TimeObjectの値にnullが指定されました。");
        }

        // 値を設定。
        this.byteValue = dateToByte(date);
    }

    /**
     * デフォルト値となる文字列を設定する。
     * 
     * @param strValue デフォルト値の文字列
     */
    public void setDefault(String strValue) {

        // 設定される文字列がnullの場合
        if (strValue == null) {
            // Unlike setValue(String), the default string is stored without going through
            // byteToDate, so it is not checked against the format.
            throw new DASN1TimeFormatException("DASN1TimeObjectの値にnullが指定されました。");
        }

        // 値を設定。
        this.defaultValue = strValue.getBytes();

    }

    /**
     * デフォルト値となる日時を設定する。
     * 
     * @param date デフォルト値の日時
     */
    public void setDefault(Date date) {

        // 設定される日時がnullの場合
        if (date == null) {
            throw new DASN1TimeFormatException("DASN1TimeObjectの値にnullが指定されました。");
        }

        // 値を設定。
        this.defaultValue = dateToByte(date);
    }

    /**
     * 値がデフォルト値と一致しているかを返す。
     * 
     * @return 値がデフォルト値と一致している場合true
     */
    public boolean isDefault() {

        // デフォルト値が設定されていない場合
        if (this.defaultValue == null || this.defaultValue.length == 0) {
            // An unset or empty default, or an unset or empty value, makes isDefault return false,
            // so two empty arrays never count as a match.
            return (false);
        }

        // 値が設定されていない場合
        else if (byteValue == null || this.byteValue.length == 0) {
            return (false);
        }

        // バイナリ長を比較
        else if (this.byteValue.length != defaultValue.length) {
            // The lengths must match before the byte loop runs: a 13-byte value against a 15-byte
            // default returns false here without reading either array's contents.
            return (false);
        } else {

            // バイナリの値を比較
            for (int i = 0; i < this.byteValue.length; i++) {

                // The first differing byte decides the result; reaching the end of the loop means
                // every byte matched.
                if (this.byteValue[i] != this.defaultValue[i]) {
                    return (false);
                }
            }

        }

        return (true);
    }

    /**
     * 日時型オブジェクトの値から年を取得する。
     * 
     * @return 日時型オブジェクトの年
     */
    public int getYear() {

        // バイナリから日時型に変換
        Date date = byteToDate(this.byteValue);

        // DateからCalendarに設定。
        this.defaultCalendar.setTime(date);

        // 年を返す。
        return (this.defaultCalendar.get(Calendar.YEAR));
    }

    /**
     * 日時型オブジェクトの値から月を取得する。
     * 
     * @return 日時型オブジェクトの月
     */
    public int getMonth() {

        // バイナリから日時型に変換
        Date date = byteToDate(this.byteValue);

        // DateからCalendarに設定。
        this.defaultCalendar.setTime(date);

        // 月を返す。
        return (this.defaultCalendar.get(Calendar.MONTH));
    }

    /**
     * 日時型オブジェクトの値から日付を取得する。
     * 
     * @return 日時型オブジェクトの日
     */
    public int getDate() {

        // バイナリから日時型に変換
        Date date = byteToDate(this.byteValue);

        // DateからCalendarに設定。
        this.defaultCalendar.setTime(date);

        // 日を返す。
        return (this.defaultCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 日時型オブジェクトの値から曜日を取得する。
     * 
     * @return 日時型オブジェクトの曜日
     */
    public int getDay() {

        // バイナリから日時型に変換
        Date date = byteToDate(this.byteValue);

        // DateからCalendarに設定。
        this.defaultCalendar.setTime(date);

        // 曜日を返す。
        return (this.defaultCalendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 日時型オブジェクトの値から時を取得する。
     * 
     * @return 日時型オブジェクトの時
     */
    public int getHours() {

        // バイナリから日時型に変換
        Date date = byteToDate(this.byteValue);

        // DateからCalendarに設定。
        this.defaultCalendar.setTime(date);

        // 時を返す。
        return (this.defaultCalendar.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * 日時型オブジェクトの値から分を取得する。
     * 
     * @return 日時型オブジェクトの分
     */
    public int getMinutes() {

        // バイナリから日時型に変換
        Date date = byteToDate(this.byteValue);

        // DateからCalendarに設定。
        this.defaultCalendar.setTime(date);

        // 分を返す。
        return (this.defaultCalendar.get(Calendar.MINUTE));
    }

    /**
     * 日時型オブジェクトの値から秒を取得する。
     * 
     * @return 日時型オブジェクトの秒
     */
    public int getSeconds() {

        // バイナリから日時型に変換
        Date date = byteToDate(this.byteValue);

        // DateからCalendarに設定。
        this.defaultCalendar.setTime(date);

        // 秒を返す。
        return (this.defaultCalendar.get(Calendar.SECOND));
    }

    /**
     * バイナリ値を日時型に変換する。
     * 
     * @param bytes 変換対象のバイナリ
     */
    protected abstract Date byteToDate(byte[] bytes);

    /**
     * 日時型をバイナリ値に変換する。
     * 
     * @param date 変換対象の日時
     */
    protected abstract byte[] dateToByte(Date date);

}
