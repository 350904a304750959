package jp.co.seldevex.bf.wrapper.utils;

import java.io.IOException;

/** ユーティリティのインタフェースです。 */
public interface IUtils {
    /**
     * バイト列を16進数の文字列として表現します。 
     */
    public abstract String toByteString(byte[] buffer);

    /**
     * 指定したファイルを読み込み、バイト列に格納して返却します。
     */
    public abstract byte[] loadMessage(String filename) throws IOException;
    
    /**
     * 指定したファイルに、書き込み用のバイト列を書き込みます。
     */
    public abstract void saveMessage(byte[] data, String filename)
            throws IOException;

    /** 
     * 二つの配列を比較し同じだったらtrueを返す
     * 
     */
    public abstract boolean compareByteArrays(byte[] buf1, byte[] buf2);

}
