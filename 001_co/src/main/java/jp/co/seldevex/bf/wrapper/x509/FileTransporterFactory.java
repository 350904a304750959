package jp.co.seldevex.bf.wrapper.x509;

/**
 * ファイル転送オブジェクトのファクトリークラス.
 *
 */
public class FileTransporterFactory {

	/** 当クラスのインスタンス. */
	private static FileTransporterFactory factory = null;

	/**
	 * コンストラクタ.<br>
	 * 当クラスのインスタンスをクラス外で生成することは禁ずる.
	 */
	FileTransporterFactory() {
	}

    /**
     * ファイル転送オブジェクトファクトリー
     *
     * @param filename ファイルのパス
     *
	 * @return ファイル転送オブジェクトのインスタンス
     */
	public static synchronized IFileTransporter
			createFileTransporterInstance(String filename) {

		if (factory == null) {
			factory = new FileTransporterFactory();
		}
		return factory.createInstance(filename);
	}

	/**
	 * ファイル転送オブジェクトを返す
	 *
     * @param filename ファイルのパス
     *
	 * @return ファイル転送オブジェクトのインスタンス
	 */
	IFileTransporter createInstance(String filename) {
		return new FileTransporterImpl(filename);
	}
}
