/*
 * Converts between Date values and GeneralizedTime text bytes, working in the GMT calendar.
 * byteToDate accepts exactly four lengths: minute or second precision, each with either a trailing
 * z or Z or a +hhmm or -hhmm offset. It moves the time to GMT by undoing the offset and turns any
 * parse failure into DASN1TimeFormatException. dateToByte writes the second-precision form with a
 * lowercase z, which byteToDate reads back as the 15-character case.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1TimeFormatException;

/**
 * GENERALIZEDTIME型を表すクラス
 */
public final class DASN1GeneralizedTime extends DASN1TimeObject {

    /**
     * コンストラクタ
     */
    public DASN1GeneralizedTime() {
        super(DASN1Identifier.GENERALIZEDTIME);
    }

    /**
     * コンストラクタ<br>
     * 引数の表す時間は「yyyyMMddHHmm」か「yyyyMMddHHmmss」にzまたはZ、もしくは時差(+hhmm/-hhmm)を付与すること<br>
     *
     * @param strValue 変換したい時刻の文字列表現
     */
    public DASN1GeneralizedTime(String strValue) {
        super(DASN1Identifier.GENERALIZEDTIME, strValue);
    }

    /**
     * コンストラクタ<br>
     *
     * @param bytes 変換したい時刻のバイト配列
     */
    public DASN1GeneralizedTime(byte[] bytes) {
        super(DASN1Identifier.GENERALIZEDTIME, bytes);
    }

    /**
     * コンストラクタ<br>
     *
     * @param dateValue 内部で保持したいDateインスタンス
     */
    public DASN1GeneralizedTime(Date dateValue) {
        super(DASN1Identifier.GENERALIZEDTIME, dateValue);
    }

    /**
     * このクラスのオブジェクト名を取得する<br>
     *
     * @return オブジェクト名(GENERALIZEDTIME)
     */
    @Override
    public String getObjectName() {
        String name = "GENERALIZEDTIME";
        return name;
    }

    /**
     * バイト配列を日時情報に変換する
     *
     * @param bytes バイト配列
     * @return 日時情報
     */
    @Override
    protected Date byteToDate(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // The bytes are decoded with the platform default charset.
        String timeStr = new String(bytes);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar cal = Calendar.getInstance(timeZone);
        // clear() zeroes every field, including seconds and milliseconds, so the minute-precision
        // forms end up with zero seconds.
        cal.clear();
        int year = 0;
        int month = 0;
        int date = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int ptr = 0;

        try {
            switch (timeStr.length()) {
                // Length 17 falls through into the length 13 code; only the 13-character form has
                // its zone letter checked.
                case 17:
                    // yyyyMMddHHmm+hhmm
                case 13:
                        // yyyyMMddHHmmZ
                    if (timeStr.length() == 13) {
                        // indexOf finds the first z or Z, so the check passes only if the first
                        // such letter is the last character.
                        if ((timeStr.indexOf("z") != (timeStr.length() - 1)) && (timeStr.indexOf("Z") != (timeStr.length() - 1))) {
                            throw new DASN1TimeFormatException("GeneralizedTimeのフォーマットエラー");
                        }
                    }
                    year = Integer.parseInt(timeStr.substring(0, 4));
                    month = Integer.parseInt(timeStr.substring(4, 6));
                    date = Integer.parseInt(timeStr.substring(6, 8));
                    hour = Integer.parseInt(timeStr.substring(8, 10));
                    minute = Integer.parseInt(timeStr.substring(10, 12));

                    // Calendar months are zero-based, so "03" becomes 2.
                    month -= 1;

                    // +か-で判別
                    if (timeStr.indexOf("+") != -1) {
                        ptr = timeStr.indexOf("+") + 1;
                        hour -= Integer.parseInt(timeStr.substring(ptr, ptr + 2));
                        ptr += 2;
                        minute -= Integer.parseInt(timeStr.substring(ptr, ptr + 2));
                    } else if (timeStr.indexOf("-") != -1) {
                        ptr = timeStr.indexOf("-") + 1;
                        hour += Integer.parseInt(timeStr.substring(ptr, ptr + 2));
                        ptr += 2;
                        minute += Integer.parseInt(timeStr.substring(ptr, ptr + 2));
                    }

                    cal.set(year, month, date, hour, minute);
                    break;

                // Length 19 falls through into the length 15 code, which also reads seconds from
                // positions 12 and 13.
                case 19:
                    // yyyyMMddHHmmss+hhmm
                case 15:
                    // yyyyMMddHHmmssZ
                    if (timeStr.length() == 15) {
                        if ((timeStr.indexOf("z") != (timeStr.length() - 1)) && (timeStr.indexOf("Z") != (timeStr.length() - 1))) {
                            throw new DASN1TimeFormatException("GeneralizedTimeのフォーマットエラー");
                        }
                    }

                    year = Integer.parseInt(timeStr.substring(0, 4));
                    month = Integer.parseInt(timeStr.substring(4, 6));
                    date = Integer.parseInt(timeStr.substring(6, 8));
                    hour = Integer.parseInt(timeStr.substring(8, 10));
                    minute = Integer.parseInt(timeStr.substring(10, 12));
                    second = Integer.parseInt(timeStr.substring(12, 14));

                    month -= 1;

                    // +か-で判別
                    if (timeStr.indexOf("+") != -1) {
                        ptr = timeStr.indexOf("+") + 1;
                        hour -= Integer.parseInt(timeStr.substring(ptr, ptr + 2));
                        ptr += 2;
                        minute -= Integer.parseInt(timeStr.substring(ptr, ptr + 2));
                    } else if (timeStr.indexOf("-") != -1) {
                        ptr = timeStr.indexOf("-") + 1;
                        hour += Integer.parseInt(timeStr.substring(ptr, ptr + 2));
                        ptr += 2;
                        minute += Integer.parseInt(timeStr.substring(ptr, ptr + 2));
                    }

                    cal.set(year, month, date, hour, minute, second);
                    break;

                // Any other length, such as a form with fractional seconds, is rejected.
                default:
                    throw new DASN1TimeFormatException("GeneralizedTimeのフォーマットエラー");
            }
            return cal.getTime();
        } catch (IndexOutOfBoundsException e) {
            throw new DASN1TimeFormatException("GeneralizedTimeのフォーマットエラー");
        } catch (NumberFormatException e) {
            throw new DASN1TimeFormatException("GeneralizedTimeのフォーマットエラー");
        }
    }

    /**
     * 日時情報をバイト配列に変換する
     *
     * @param date 日時情報
     * @return バイト配列
     */
    @Override
    protected byte[] dateToByte(Date date) {
        if (date == null) {
            // A null date encodes as an empty array rather than null.
            return new byte[0];
        }

        // Fields are read in GMT so the output matches the z suffix.
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);

        // 年
        String year = String.valueOf(cal.get(Calendar.YEAR));

        // 月
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = new StringBuilder("0").append(month).toString();
        }

        // 日
        String day = String.valueOf(cal.get(Calendar.DATE));
        if (day.length() == 1) {
            day = new StringBuilder("0").append(day).toString();
        }

        // 時
        String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        if (hour.length() == 1) {
            hour = new StringBuilder("0").append(hour).toString();
        }

        // 分
        String min = String.valueOf(cal.get(Calendar.MINUTE));
        if (min.length() == 1) {
            min = new StringBuilder("0").append(min).toString();
        }

        // 秒
        String sec = String.valueOf(cal.get(Calendar.SECOND));
        if (sec.length() == 1) {
            sec = new StringBuilder("0").append(sec).toString();
        }

        // Produces yyyyMMddHHmmss plus z, 15 characters for a four-digit year, which is the form
        // the length 15 case of byteToDate reads; getBytes uses the platform default charset.
        String timeStr = new StringBuilder(year).append(month).append(day).append(hour).append(min).append(sec).append("z").toString();
        return timeStr.getBytes();
    }
}
