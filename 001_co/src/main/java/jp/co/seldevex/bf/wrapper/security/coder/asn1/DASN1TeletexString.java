package jp.co.seldevex.bf.wrapper.security.coder.asn1;

/**
 * TeletexStringオブジェクトの値を扱えるクラス。
 */
public final class DASN1TeletexString extends DASN1CharacterStringObject {

    /**
     * デフォルトコンストラクタ。
     *
     */
    public DASN1TeletexString() {
        super(DASN1Identifier.TELETEXSTRING);
    }

    /**
     * バイナリ値を指定する場合に使用。
     * 
     * @param byteValue バイナリ値
     */
    public DASN1TeletexString(byte[] byteValue) {
        super(DASN1Identifier.TELETEXSTRING, byteValue);
    }

    /**
     * 文字列が指定される場合に使用
     * 
     * @param strValue 文字列値
     */
    public DASN1TeletexString(String strValue) {
        super(DASN1Identifier.TELETEXSTRING, strValue);
    }

    /**
     * 数値を指定する場合に使用。
     * 
     * @param intValue int型で指定された数値
     */
    public DASN1TeletexString(int intValue) {
        super(DASN1Identifier.TELETEXSTRING, intValue);
    }

    /**
     * 数値を指定する場合に使用。
     * 
     * @param longValue long型で指定された数値
     */
    public DASN1TeletexString(long longValue) {
        super(DASN1Identifier.TELETEXSTRING, longValue);
    }

    /**
     * 数値を指定する場合に使用。
     * 
     * @param doubleValue double型で指定された数値
     */
    public DASN1TeletexString(double doubleValue) {
        super(DASN1Identifier.TELETEXSTRING, doubleValue);
    }

    /**
     * 数値を指定する場合に使用。
     * 
     * @param floatValue float型で指定された数値
     */
    public DASN1TeletexString(float floatValue) {
        super(DASN1Identifier.TELETEXSTRING, floatValue);
    }

    /**
     * オブジェクト名を返す。
     * 
     * @return オブジェクト名を返す。
     */
    public String getObjectName() {

        // オブジェクト名
        String name = "TELETEXSTRING";

        return (name);
    }

    /**
     * 指定された文字列がオブジェクトに設定できるかを返す。
     * 
     * @param bytes 設定対象の文字列
     * @return 常にtrueを返す。
     */
    protected boolean isSupportString(byte[] bytes) {
        return (true);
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

        // 戻り値格納用変数
        String str = null;

        // 戻り値格納用配列
        char[] charArray = new char[bytes.length];

        // ASCIIコードとしてUTF16の文字列に格納
        for (int i = 0; i < charArray.length; i++) {
            charArray[i] = (char) (bytes[i] & 0x00ff);
        }

        // 文字配列から文字列を生成
        str = new String(charArray);

        // 戻り値にセットして返却。
        return (str);
    }

}
