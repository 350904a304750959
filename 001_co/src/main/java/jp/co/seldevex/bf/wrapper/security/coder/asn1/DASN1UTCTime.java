/*
 * Converts UTCTime content bytes to a java.util.Date and back, in a final subclass of
 * DASN1TimeObject whose constructors fix the identifier to DASN1Identifier.UTCTIME. byteToDate
 * picks one of four layouts by string length, reads two-digit fields, shifts hour and minute by
 * any +hhmm or -hhmm offset, and sets the result on a GMT calendar. dateToByte writes a non-null
 * date in the YYMMDDhhmmssZ layout. Each call makes its own Calendar, so the two methods share no
 * mutable state.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1TimeFormatException;

/**
 *
 * <p>
 *   {@link #getContent()} の返却値 {@code Object} の型 :<br>
 *     {@link java.util.Date Date}
 * </p>
 *
 *
 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier#UTCTIME
 */
public final class DASN1UTCTime extends DASN1TimeObject {

    /**
     * UTCTime を構築する。
     * <p>
     *   クラス・タグとして {@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier#UNIVERSAL UNIVERSAL} と、
     *   タグ番号として {@link jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1TagNumber#UTCTIME UTCTIME} の値を、
     *   それぞれ設定する。
     * </p>
     *
     */
    public DASN1UTCTime() {

        super(DASN1Identifier.UTCTIME);

    }

    /**
     * 日付情報を表す {@code String} を指定して UTCTime を構築する。
     *
     * @param strValue 日付情報
     * @throws DASN1TimeFormatException {@code strValue} 引数に指定した日付情報のフォーマットが不適切な場合
     */
    public DASN1UTCTime(String strValue) {

        super(DASN1Identifier.UTCTIME, strValue);

    }

    /**
     * 日付情報を表す {@code byte} 配列を指定して UTCTime を構築する。
     *
     * <p>
     *   {@code bytes} 引数に指定する {@code byte} 配列は、
     *   日付情報を表す文字列の {@code byte} 配列に変換するものとする。
     * </p>
     *
     * @param bytes 日付情報のバイト列
     */
    public DASN1UTCTime(byte[] bytes) {

        super(DASN1Identifier.UTCTIME, bytes);

    }

    /**
     * {@link java.util.Date Date} 情報を指定して UTCTime を構築する。
     *
     * @param dateValue {@link java.util.Date Date} 情報
     * @see java.util.Date
     */
    public DASN1UTCTime(Date dateValue) {

        super(DASN1Identifier.UTCTIME, dateValue);

    }

    /**
     * {@inheritDoc}
     *
     */
    public String getObjectName() {

        final String name = "UTCTIME"; //$NON-NLS-1$

        return name;

    }

    /**
     * {@inheritDoc}
     *
     */
    protected Date byteToDate(byte[] bytes) {

        // A null input gives a null Date, while dateToByte turns a null Date into an empty array
        // rather than null.
        if (bytes == null) {

            return null;

        }

        String utcStr = new String(bytes);

        // The calendar works in GMT, so the parsed fields are taken as UTC once any offset has
        // been applied.
        TimeZone timeZone = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$

        Calendar cal = Calendar.getInstance(timeZone);

        // Clearing zeroes every field, so seconds in the 11 and 15 length forms and milliseconds
        // in all forms are 0 rather than the current time.
        cal.clear();

        int year = 0;
        int month = 0;
        int date = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        int ptr = 0;

        try {

            // 長さで書式を判定する
            // 11: YYMMDDhhmmZ, 15: YYMMDDhhmm(+|-)hhmm, 13: YYMMDDhhmmssZ, 17: YYMMDDhhmmss(+|-)hhmm
            switch (utcStr.length()) {

            // The 11-character form must end in Z, and indexOf returns -1 when Z is absent. It
            // then falls through into the case 15 parsing, which finds no sign and applies no
            // offset.
            case 11:

                if (utcStr.indexOf("Z") != (utcStr.length() - 1)) { //$NON-NLS-1$

                    throw new DASN1TimeFormatException("GeneralizedTime\u306e\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u30a8\u30e9\u30fc"); //$NON-NLS-1$

                }

            // Shared parsing for the 11 and 15 length forms, which hold only YYMMDDhhmm. A
            // 15-character string gets no Z check, and its sign is found anywhere by indexOf.
            case 15:

                year = Integer.parseInt(utcStr.substring(0, 2));
                month = Integer.parseInt(utcStr.substring(2, 4));
                date = Integer.parseInt(utcStr.substring(4, 6));
                hour = Integer.parseInt(utcStr.substring(6, 8));
                minute = Integer.parseInt(utcStr.substring(8, 10));

                // Two-digit years pivot at 50, so "49" becomes 2049 and "50" becomes 1950.
                year = (year < 50)
                     ? (2000 + year)
                     : (1900 + year);

                // Calendar months are zero-based, so "12" becomes 11.
                month -= 1;

                // A + offset is subtracted from hour and minute and a - offset is added, giving UTC.
                // With a Z suffix neither sign is present and nothing changes.
                if (utcStr.indexOf("+") != -1) { //$NON-NLS-1$

                    ptr = utcStr.indexOf("+") + 1; //$NON-NLS-1$

                    hour -= Integer.parseInt(utcStr.substring(ptr, ptr + 2));
                    ptr += 2;
                    minute -= Integer.parseInt(utcStr.substring(ptr, ptr + 2));

                } else if (utcStr.indexOf("-") != -1) { //$NON-NLS-1$

                    ptr = utcStr.indexOf("-") + 1; //$NON-NLS-1$

                    hour += Integer.parseInt(utcStr.substring(ptr, ptr + 2));
                    ptr += 2;
                    minute += Integer.parseInt(utcStr.substring(ptr, ptr + 2));

                }

                // Calendar.getInstance is lenient by default, so an hour or minute pushed out of
                // range by the offset rolls over. For example, "9912312300-0130" gives 1999, month
                // 11, day 31, hour 24 and minute 30, which becomes 2000-01-01 00:30 GMT.
                cal.set(year, month, date, hour, minute);

                break;

            // Same Z check as case 11, for the 13-character form with seconds, then falls through
            // into the case 17 parsing.
            case 13:

                if (utcStr.indexOf("Z") != (utcStr.length() - 1)) { //$NON-NLS-1$

                    throw new DASN1TimeFormatException("GeneralizedTime\u306e\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u30a8\u30e9\u30fc"); //$NON-NLS-1$

                }

            case 17:

                year = Integer.parseInt(utcStr.substring(0, 2));
                month = Integer.parseInt(utcStr.substring(2, 4));
                date = Integer.parseInt(utcStr.substring(4, 6));
                hour = Integer.parseInt(utcStr.substring(6, 8));
                minute = Integer.parseInt(utcStr.substring(8, 10));
                // Seconds sit at positions 10 and 11, so the offset sign in a 17-character string
                // is expected at index 12.
                second = Integer.parseInt(utcStr.substring(10, 12));

                year = (year < 50)
                     ? (2000 + year)
                     : (1900 + year);

                month -= 1;

                if (utcStr.indexOf("+") != -1) { //$NON-NLS-1$

                    ptr = utcStr.indexOf("+") + 1; //$NON-NLS-1$

                    hour -= Integer.parseInt(utcStr.substring(ptr, ptr + 2));
                    ptr += 2;
                    minute -= Integer.parseInt(utcStr.substring(ptr, ptr + 2));

                } else if (utcStr.indexOf("-") != -1) { //$NON-NLS-1$

                    ptr = utcStr.indexOf("-") + 1; //$NON-NLS-1$

                    hour += Integer.parseInt(utcStr.substring(ptr, ptr + 2));
                    ptr += 2;
                    minute += Integer.parseInt(utcStr.substring(ptr, ptr + 2));

                }

                cal.set(year, month, date, hour, minute, second);

                break;

            default:

                // Any other length, including 0, is rejected.
                throw new DASN1TimeFormatException("UTCTime\u306e\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u30a8\u30e9\u30fc"); //$NON-NLS-1$

            }

            return cal.getTime();

        } catch (IndexOutOfBoundsException e) {

            // A substring that runs past the end, such as an offset with too few digits, is
            // reported as a time format error.
            throw new DASN1TimeFormatException("UTCTime\u306e\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u30a8\u30e9\u30fc"); //$NON-NLS-1$

        } catch (NumberFormatException e) {

            // Non-digit field text makes parseInt fail, and that failure is also reported as a
            // time format error.
            throw new DASN1TimeFormatException("UTCTime\u306e\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u30a8\u30e9\u30fc"); //$NON-NLS-1$

        }

    }

    /**
     * {@inheritDoc}
     *
     */
    protected byte[] dateToByte(Date date) {

        // A null Date encodes as an empty array, not null.
        if (date == null) {

            return new byte[0];

        }

        // Fields are read in GMT, so the output describes the UTC instant and ends in Z.
        TimeZone timeZone = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$

        Calendar cal = Calendar.getInstance(timeZone);

        cal.setTime(date);

        // Only the last two digits are kept, with a leading zero added, so 2005 becomes "05".
        // Decoding maps these digits back through the 1950 to 2049 window.
        String year = String.valueOf(cal.get(Calendar.YEAR) % 100);

        if (year.length() == 1) {

            year = "0" + year; //$NON-NLS-1$

        }

        // The zero-based MONTH gets 1 added, so January is written as "01".
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);

        if (month.length() == 1) {

            month = "0" + month; //$NON-NLS-1$

        }

        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

        if (day.length() == 1) {

            day = "0" + day; //$NON-NLS-1$

        }

        String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));

        if (hour.length() == 1) {

            hour = "0" + hour; //$NON-NLS-1$

        }

        String min = String.valueOf(cal.get(Calendar.MINUTE));

        if (min.length() == 1) {

            min = "0" + min; //$NON-NLS-1$

        }

        String sec = String.valueOf(cal.get(Calendar.SECOND));

        if (sec.length() == 1) {

            sec = "0" + sec; //$NON-NLS-1$

        }

        // Milliseconds are dropped. For example, 2005-03-07 04:05:06 GMT becomes "050307040506Z",
        // 13 characters that byteToDate reads through case 13.
        String utcStr = year + month + day + hour + min + sec + "Z"; //$NON-NLS-1$

        return utcStr.getBytes();

    }

}
