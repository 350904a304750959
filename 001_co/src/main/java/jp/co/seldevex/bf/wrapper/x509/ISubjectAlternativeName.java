package jp.co.seldevex.bf.wrapper.x509;

/**<p>
 * ドメイン名表現インターフェース.<p>
 *
 */
public interface ISubjectAlternativeName {

	/**
	 * 表している情報をString[]形式で返す.
	 *
	 * @return 表している情報（ DirectoryNameのデータのみ）
	 */
	String[] getDirectoryNames();
}
