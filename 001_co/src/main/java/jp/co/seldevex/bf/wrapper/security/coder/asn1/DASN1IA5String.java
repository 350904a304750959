/*
 * Represents IA5STRING values limited to character codes 0 to 127. A static table lists those 128
 * codes, and isSupportString decodes the bytes and checks each character against it. convertBytes
 * and convertString map between text and bytes one character per byte, keeping the low 8 bits in
 * one direction and reading bytes as unsigned in the other.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * IA5STRING型を表すクラス<br>
 */
public final class DASN1IA5String extends DASN1CharacterStringObject {

    /**
     * Filled once at class load with codes 0 to 127 in order, so charSet[i] equals i.
     */
    private static char[] charSet = null;

    static {
        int idx = 0;
        charSet = new char[128];
        // A char loop variable is used; it stops when i reaches 128, after the last slot has been
        // filled.
        for (char i = 0; i <= 127; i++) {
            charSet[idx] = i;
            idx++;
        }
    }

    /**
     * コンストラクタ
     */
    public DASN1IA5String() {
        super(DASN1Identifier.IA5STRING);
    }

    /**
     * コンストラクタ<br>
     * 引数のバイト配列がIA5STRINGとして扱える必要がある
     *
     * @param byteValue 内部で保持するバイト配列
     */
    public DASN1IA5String(byte[] byteValue) {
        super(DASN1Identifier.IA5STRING, byteValue);
    }

    /**
     * コンストラクタ<br>
     * 引数の文字列がIA5STRINGとして扱える必要がある
     *
     * @param strValue 内部で保持する文字列表現
     */
    public DASN1IA5String(String strValue) {
        super(DASN1Identifier.IA5STRING, strValue);
    }

    /**
     * コンストラクタ
     * int型はIA5STRING型として扱えないことが多い<br>
     *
     * @param intValue int値
     */
    public DASN1IA5String(int intValue) {
        super(DASN1Identifier.IA5STRING, intValue);
    }

    /**
     * コンストラクタ<br>
     * long型はIA5STRING型として扱えないことが多い
     *
     * @param longValue long値
     */
    public DASN1IA5String(long longValue) {
        super(DASN1Identifier.IA5STRING, longValue);
    }

    /**
     * コンストラクタ<br>
     * double型はIA5STRING型として扱えないことが多い
     *
     * @param doubleValue double型の値
     */
    public DASN1IA5String(double doubleValue) {
        super(DASN1Identifier.IA5STRING, doubleValue);
    }

    /**
     * コンストラクタ<br>
     * float型はIA5STRING型として扱えないことが多い
     *
     * @param floatValue float型の値
     */
    public DASN1IA5String(float floatValue) {
        super(DASN1Identifier.IA5STRING, floatValue);
    }

    /**
     * このクラスのオブジェクト名を取得する<br>
     *
     * @return オブジェクト名(IA5STRING)
     */
    @Override
    public String getObjectName() {
        String name = "IA5STRING";
        return name;
    }

    /**
     * 文字列の適用文字を判断するメソッド<br>
     * 各文字がIA5STRINGの対応文字かを判断する
     *
     * @param bytes 対象文字列
     * @return 各文字がIA5STRINGの定義文字に一致するか
     */
    @Override
    protected boolean isSupportString(byte[] bytes) {

        if (bytes == null) {
            return false;
        }

        // Decoding uses the platform default charset, so bytes of 0x80 or above may turn into
        // characters outside the table and fail the check.
        String str = new String(bytes);

        // Empty input counts as supported, while null does not.
        if (str.equals("")) {
            return true;
        }

        boolean find = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            find = false;
            // The linear scan matches exactly the characters with codes 0 to 127.
            for (int j = 0; j < charSet.length; j++) {
                if (c == charSet[j]) {
                    find = true;
                    break;
                }
            }
            if (find == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * 文字列をバイト配列に変換する<br>
     *
     * @param str 文字列
     * @return バイト配列
     */
    @Override
    protected byte[] convertBytes(String str) {
        char[] charArray = str.toCharArray();
        byte[] bytes = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            // The cast keeps only the low 8 bits, so a character such as U+0141 is stored as 0x41.
            bytes[i] = (byte) charArray[i];
        }
        return bytes;
    }

    /**
     * バイト配列を文字列に変換する<br>
     *
     * @param bytes バイト配列
     * @return 文字列
     */
    @Override
    protected String convertString(byte[] bytes) {
        String str = null;
        char[] charArray = new char[bytes.length];
        for (int i = 0; i < charArray.length; i++) {
            // Masking with 0xff reads each byte as 0 to 255, so 0x80 becomes character 128 rather
            // than 0xFF80.
            charArray[i] = (char) (bytes[i] & 0xff);
        }
        str = new String(charArray);
        return str;
    }
}
