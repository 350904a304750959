package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.io.ByteArrayInputStream;

/**
 * 読み込んだバイト数を数えるByteArrayInputStreamです。
 * resetCounter()を呼んだ位置からの読込バイト数をreaded()で返します。
 */
final class CountableByteArrayInputStream extends ByteArrayInputStream {

    /** 計数を開始した位置 */
    private int start = 0;

    /**
     * コンストラクタ.<br>
     *
     * @param buf 読み込むバイト列
     */
    CountableByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    /**
     * 読込バイト数の計数を現在の位置から開始します。
     */
    void resetCounter() {
        start = pos;
    }

    /**
     * resetCounter()以降に読み込んだバイト数を返します。
     *
     * @return 読込バイト数
     */
    int readed() {
        // pos は read/skip のすべてで進むため、どの読み方でも数えられる
        return pos - start;
    }
}
