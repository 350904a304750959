package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;

/**
 * GeneralName のラッパークラスです。
 */
public final class DGeneralName {
	/**
	 * GeneralName
	 */
	private DGeneralNameModule generalName = null;

	/**
	 * 新しいインスタンスを生成します。
	 * @param generalName GeneralName モジュール
	 */
	public DGeneralName(DGeneralNameModule generalName) {
		this.generalName = generalName;
	}

	/**
	 * GeneralName の種別 (CHOICE のタグ番号 0～8) を返します。
	 * 4 は directoryName、6 は uniformResourceIdentifier です。
	 * @return GeneralName の種別
	 */
	public int getGeneralNameType() {
		return generalName.getGeneralNameType();
	}

	/**
	 * directoryName を返します。
	 * @return directoryName (種別が directoryName でない場合 null)
	 */
	public DName getDirectoryName() {
		if (generalName.getDirectoryName() == null) {
			return null;
		}
		return new DName(generalName.getDirectoryName());
	}

	/**
	 * uniformResourceIdentifier を返します。
	 * @return URI (種別が uniformResourceIdentifier でない場合 null)
	 */
	public String getURI() {
		if (generalName.getUniformResourceIdentifier() == null) {
			return null;
		}
		return generalName.getUniformResourceIdentifier().toString();
	}
}
