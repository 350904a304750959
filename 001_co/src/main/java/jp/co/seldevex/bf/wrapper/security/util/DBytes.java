package jp.co.seldevex.bf.wrapper.security.util;

import java.util.Arrays;

/**
 * Byte型の配列を管理するクラスです。
 * addメソッドでbyteを追加した場合、このクラスが管理している配列を自動的に伸張します。
 */
public final class DBytes {
	/**
	 * 既定の拡大サイズを格納します。
	 */
	public static final int DEFAULT_INCREMENT_SIZE = 64;
	/**
	 * 渡されたバイト配列のハッシュ値を計算
	 * @param array バイト配列
	 * @return バイト配列のハッシュ値
	 */
	private static int hashCode(byte[] array) {
	    // A null array hashes to 0, while an empty array hashes to 1, so the two stay distinct.
	    if (array == null) {
	      return 0;
	    } else {
	      int result = 1;
	      for (int index = 0; index < array.length; index++) {
	        // Same formula as Arrays.hashCode: {1, 2} gives (31*1+1)*31+2 = 994.
	        result = 31 * result + array[index];
	      }
	      return result;
	    }
	}

	/**
	 * バイト配列を一時的に保持します。
	 */
	private byte[] byteList;

	/**
	 * バイト配列を確保する単位を保持します。
	 */
	private int incSize;

	/**
	 * バイト配列の実際の長さを保持します。
	 */
	private int byteSize;

	/**
	 * 新しいインスタンスを生成します。
	 */
	public DBytes() {
		this(-1, null);
	}

	/**
	 * 初めから byte 配列を指定して、新しいインスタンスを生成します。
	 * @param data バイト配列の初期値
	 */
	public DBytes(byte[] data) {
		this(-1, data);
	}

	/**
	 * バイト配列を確保する単位を指定して、新しいインスタンスを生成します。
	 * @param inc 確保する単位
	 */
	public DBytes(int inc) {
		this(inc, null);
	}

	/**
	 * バイト配列の初期値とバイト配列を確保する単位を指定して、新しいインスタンスを生成します。
	 * @param inc 確保する単位
	 * @param data バイト配列の初期値
	 */
	public DBytes(int inc, byte[] data) {
		byteList = null;
		incSize = DEFAULT_INCREMENT_SIZE;
		byteSize = 0;
		// Zero or negative keeps the default of 64; the shorter constructors pass -1 to get it.
		if (inc > 0) {
			incSize = inc;
		}
		if (data != null) {
			// Buffer is rounded up to a multiple of incSize, e.g. 100 bytes with 64 gives 128; an
			// empty array gives a zero-length buffer that the first add grows.
			int bufSize = nextSize(data);
			byteList = new byte[bufSize];
			System.arraycopy(data, 0, byteList, 0, data.length);
			byteSize = data.length;
		} else {
			byteList = new byte[incSize];
		}
	}

	/**
	 * 拡張後のサイズを求めます。
	 * @param data byte 配列
	 * @return int 拡張後のサイズ
	 */
	private int nextSize(byte[] data) {
		int totalSize = data.length + byteSize;
		// Rounds up to whole blocks: 70 bytes with 64 gives 128, and exactly 64 stays 64.
		int bufSize = totalSize / incSize * incSize;
		if (totalSize % incSize != 0) {
			bufSize += incSize;
		}
		return bufSize;
	}

	/**
	 * このインスタンスが保持している byte 単位での長さを返します。
	 * @return int
	 */
	public int size() {
		return byteSize;
	}

	/**
	 * このインスタンスに byte を追加します。
	 * @param b 追加する byte
	 * @return int 追加した byte 長
	 */
	public int add(byte b) {
		byte[] bs = new byte[1];
		bs[0] = b;
		return add(bs);
	}

	/**
	 * このインスタンスに byte 配列を追加します。
	 * @param data 追加する byte 配列
	 * @return int 追加した byte 長
	 */
	public int add(byte[] data) {
		if (data == null) {
			return 0;
		}
		// Also grows when the data would fill the buffer exactly, because the test is <= 0.
		if ((byteList.length - byteSize - data.length) <= 0) {
			int bufSize = nextSize(data);
			byte[] newList = new byte[bufSize];
			// Copying the whole old buffer keeps existing bytes at the same offsets.
			System.arraycopy(byteList, 0, newList, 0, byteList.length);
			byteList = newList;
		}

		System.arraycopy(data, 0, byteList, byteSize, data.length);
		byteSize += data.length;
		return data.length;
	}

	/**
	 * このクラスが保持しているバイト配列を返します。
	 * @return byte[] バイト配列
	 */
	public byte[] getBytes() {
		// Returns a copy cut to byteSize, so spare capacity is not exposed and callers cannot
		// change the internal buffer.
		byte[] retByteList = new byte[byteSize];
		System.arraycopy(byteList, 0, retByteList, 0, byteSize);
		return retByteList;
	}

	/**
	 * このクラスのハッシュ値を取得します。
	 * @return ハッシュ値
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + hashCode(byteList);
		result = PRIME * result + byteSize;
		result = PRIME * result + incSize;
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @param obj 比較対象
	 * @return 同じかどうか
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DBytes other = (DBytes) obj;
		if (!Arrays.equals(byteList, other.byteList))
			return false;
		if (byteSize != other.byteSize)
			return false;
		return true;
	}
	
	/**
	 * 引数で渡したバイト配列と同じか比較します。
	 * 
	 * @param bytes 比較するバイト配列
	 * @return 同じか
	 */
	public boolean equals(byte[] bytes) {
		if (bytes== null) return false;
		// Compares content only, so capacity and incSize play no part.
		return equals(getBytes(), bytes);
	}
	
	/**
	 * 2つのバイト配列を比較し、同じかを返します。
	 *  
	 * @param bytes1 バイト配列
	 * @param bytes2 バイト配列
	 * @return 同じかどうか
	 */
	public static boolean equals(byte[] bytes1, byte[] bytes2) {
		// Two nulls count as equal; one null never does.
		if (bytes1== null && bytes2== null) return true;
		if (bytes1== null || bytes2== null) return false;
		
		if (bytes1.length != bytes2.length) return false;
		for (int i = 0; i < bytes1.length; i++) {
			if (bytes1[i] != bytes2[i]) return false;
		}
		return true;
	}

	/**
	 * 指定されたインデクスの値を返します。
	 *  
	 * @param index 返す値のインデクス
	 * @return 指定されたインデクスの値
	 */
	public byte get(int index) {
		return byteList[index];
	}
}
