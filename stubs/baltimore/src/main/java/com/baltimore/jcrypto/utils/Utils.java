// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * バイト列とファイルの補助処理です。
 */
public class Utils {

    /**
     * バイト列の16進文字列（ログ用）を返します。null の場合は "null" を返します。
     *
     * @param data バイト列
     * @return 16進文字列
     */
    public static String toByteString(byte[] data) {
        return data == null ? "null" : HexFormat.of().withUpperCase().formatHex(data);
    }

    /**
     * 二つのバイト列の長さと内容が等しいかを返します。どちらかが null の場合は false を返します。
     *
     * @param a バイト列
     * @param b バイト列
     * @return 等しい場合 true
     */
    public static boolean cmpByteArrays(byte[] a, byte[] b) {
        return a != null && b != null && Arrays.equals(a, b);
    }

    /**
     * ファイルの内容を返します。
     *
     * @param path ファイルのパス
     * @return ファイルの内容
     * @throws IOException 読込みに失敗した場合
     */
    public static byte[] loadMessage(String path) throws IOException {
        return Files.readAllBytes(Path.of(path));
    }

    /**
     * データをフォルダ dir のファイル fileName に書き込みます。フォルダがなければ作成します。
     *
     * @param data データ
     * @param dir フォルダ
     * @param fileName ファイル名
     * @throws IOException 書込みに失敗した場合
     */
    public static void saveMessage(byte[] data, String dir, String fileName) throws IOException {
        Files.createDirectories(Path.of(dir));
        Files.write(Path.of(dir + File.separator + fileName), data);
    }

}
