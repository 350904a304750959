/*
 * Holds an ASN.1 PrintableString value on top of DASN1CharacterStringObject: every constructor
 * passes the PRINTABLESTRING identifier and its value to the superclass, and this class supplies
 * the hooks for the type. isSupportString accepts only non-empty text whose every character
 * appears in the static charSet table. convertBytes turns text into one byte per char, and
 * convertString maps stored bytes back to chars 0 to 255.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * PrintableStringオブジェクトの値を扱えるクラス。
 */
public final class DASN1PrintableString extends DASN1CharacterStringObject {

    // PrintableStringに設定可能なキャラクタセット
    private static char[] charSet = null;

    // キャラクタセットを構築。
    static {

        // The size is exact: 26 upper-case letters, 26 lower-case letters and 10 digits make 62,
        // and the twelve symbols added below bring idx to 74. Adding a character therefore means
        // enlarging this array, or the last store throws ArrayIndexOutOfBoundsException.
        charSet = new char[74];
        int idx = 0;

        for (char i = 'A'; i <= 'Z'; i++) {
            charSet[idx] = i;
            idx++;
        }
        for (char i = 'a'; i <= 'z'; i++) {
            charSet[idx] = i;
            idx++;

        }
        for (char i = '0'; i <= '9'; i++) {
            charSet[idx] = i;
            idx++;
        }

        // These are the only symbols accepted besides letters and digits, so for example '@', '*',
        // '&' and '_' make isSupportString return false.
        charSet[idx] = ' ';
        idx++;

        charSet[idx] = '\'';
        idx++;

        charSet[idx] = '(';
        idx++;

        charSet[idx] = ')';
        idx++;

        charSet[idx] = '+';
        idx++;

        charSet[idx] = ',';
        idx++;

        charSet[idx] = '-';
        idx++;

        charSet[idx] = '.';
        idx++;

        charSet[idx] = '/';
        idx++;

        charSet[idx] = ':';
        idx++;

        charSet[idx] = '=';
        idx++;

        charSet[idx] = '?';
        idx++;

    }

    /**
     * デフォルトコンストラクタ。
     *
     */
    public DASN1PrintableString() {
        super(DASN1Identifier.PRINTABLESTRING);
    }

    /**
     * バイナリ値を指定する場合に使用。
     * 
     * @param byteValue バイナリ値
     */
    public DASN1PrintableString(byte[] byteValue) {
        super(DASN1Identifier.PRINTABLESTRING, byteValue);
    }

    /**
     * 文字列が指定される場合に使用
     * 
     * @param strValue 文字列値
     */
    public DASN1PrintableString(String strValue) {
        super(DASN1Identifier.PRINTABLESTRING, strValue);
    }

    /**
     * 数値を指定する場合に使用。
     * 
     * @param intValue int型で指定された数値
     */
    public DASN1PrintableString(int intValue) {
        super(DASN1Identifier.PRINTABLESTRING, intValue);
    }

    /**
     * 数値を指定する場合に使用。
     * 
     * @param longValue long型で指定された数値
     */
    public DASN1PrintableString(long longValue) {
        super(DASN1Identifier.PRINTABLESTRING, longValue);
    }

    /**
     * 数値を指定する場合に使用。
     * 
     * @param doubleValue double型で指定された数値
     */
    public DASN1PrintableString(double doubleValue) {
        super(DASN1Identifier.PRINTABLESTRING, doubleValue);
    }

    /**
     * 数値を指定する場合に使用。
     * 
     * @param floatValue float型で指定された数値
     */
    public DASN1PrintableString(float floatValue) {
        super(DASN1Identifier.PRINTABLESTRING, floatValue);
    }

    /**
     * オブジェクト名を返す。
     * 
     * @return オブジェクト名を返す。
     */
    public String getObjectName() {

        // オブジェクト名
        String name = "PRINTABLESTRING";

        return (name);
    }

    /**
     * 指定された文字列がオブジェクトに設定できるかを返す。
     * 
     * @param bytes 設定対象の文字列
     * @return 設定できる場合はtrue,設定できない場合はfalseを返す。
     */
    protected boolean isSupportString(byte[] bytes) {

        // 戻り値
        boolean result = false;

        // A null array is rejected before decoding. The bytes are then decoded with the platform
        // default charset, and an empty result is rejected as well.
        if (bytes == null) {
            return (false);
        }

        // 引数をバイト配列から文字列化
        String str = new String(bytes);

        // 空文字列は設定不可
        if (str.equals("")) {
            return (false);
        }

        // 文字列がキャラクタセットに含まれるかをチェック
        // キャラクタセットに含まれない場合はfalseを返す。
        boolean find = false;
        // Each character gets a linear scan of the 74-entry table, and the first character not
        // found ends the check: "AB-1" passes, while "a@b" fails at '@'.
        for (int i = 0; i < str.length(); i++) {

            char c = str.charAt(i);
            find = false;
            for (int j = 0; j < charSet.length; j++) {

                if (c == charSet[j]) {
                    find = true;
                    break;
                }
            }

            if (!find)
                return (false);

        }

        // trueを返す。
        result = true;

        // 戻り値を返す。
        return (result);
    }

    /**
     * 指定された文字列をASCIIコードとみなしてバイト配列に変換する。
     * 
     * @param str バイト配列に変換する文字列
     * @return strをASCIIとみなしてバイト配列に変換したバイト配列.
     */
    protected byte[] convertBytes(String str) {

        // 引数を文字配列に変換
        char[] charArray = str.toCharArray();

        // 戻り値格納用のバイト配列
        byte[] bytes = new byte[charArray.length];

        // ASCIIコードとしてバイト配列に格納
        for (int i = 0; i < charArray.length; i++) {
            // The cast keeps only the low 8 bits of each char, so 'A' (0x41) becomes 0x41, while a
            // char above 0xFF keeps only its low byte. A null str throws NullPointerException at
            // toCharArray.
            bytes[i] = (byte) charArray[i];
        }

        // 戻り値を返却。
        return (bytes);
    }

    /**
     * アプリケーション文字列オブジェクトのバイナリ値を文字列化した値を返す。
     * 該当メソッドでは、バイナリ値をASCIIコードにmaskをかけてUTF16の文字列に変換する。<br>
     * 
     * @param bytes 文字列化対象のバイナリ
     */
    protected String convertString(byte[] bytes) {

        // 戻り値
        String str = null;

        // 戻り値配列
        char[] charArray = new char[bytes.length];

        // ASCIIコードとしてUTF16の文字列に格納
        for (int i = 0; i < charArray.length; i++) {
            // The mask stops sign extension, so byte -1 (0xFF) becomes char 255 rather than
            // 0xFFFF. Every byte maps to a char from 0 to 255, and the string is as long as the
            // array.
            charArray[i] = (char) (bytes[i] & 0x00ff);
        }

        // 文字配列から文字列を生成
        str = new String(charArray);

        // 戻り値にセットして返却。
        return (str);
    }

}
