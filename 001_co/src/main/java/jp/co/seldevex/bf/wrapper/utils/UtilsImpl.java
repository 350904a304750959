/*
 * Implements IUtils with hex formatting of bytes, whole-file reading and writing, and byte-array
 * comparison. The class keeps no state beyond the constant HEX table.
 */
package jp.co.seldevex.bf.wrapper.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * ユーティリティの実装クラスです。
 * 
 */
final class UtilsImpl implements IUtils {

    /** 16進数の文字 */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    @Override
    public String toByteString(byte[] buffer) {
        if (buffer == null) {
            // A null buffer gives the four-character text "null" and not an exception.
            return "null";
        }
        StringBuffer sb = new StringBuffer(buffer.length * 2);
        for (int i = 0; i < buffer.length; ++i) {
            // The mask drops the sign bits that the shift carries in. For byte 0xA7 (-89), >> 4
            // gives -6, and & 0x0F gives 10, so 'A' is appended; the low nibble 7 then adds '7',
            // giving "A7".
            sb.append(HEX[(buffer[i] >> 4) & 0x0F]);
            sb.append(HEX[buffer[i] & 0x0F]);
        }
        return sb.toString();
    }

    @Override
    public byte[] loadMessage(String filename) throws IOException {
        FileInputStream in = new FileInputStream(filename);
        try {
            // Reads up to the end of the file; the finally block closes the stream even if reading
            // fails.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    @Override
    public void saveMessage(byte[] data, String filename) throws IOException {
        FileOutputStream out = new FileOutputStream(filename);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    @Override
    public boolean compareByteArrays(byte[] buf1, byte[] buf2) {
        // Two nulls compare equal, while null against an array compares unequal.
        return Arrays.equals(buf1, buf2);
    }
}
