/*
 * Wraps a subject alternative name extension and extracts only its directory-name entries as
 * strings. getDirectoryNames scans every alternative name, keeps those whose type equals the
 * directory-name type, and converts each one with toRString; all other name types are dropped.
 */
package jp.co.seldevex.bf.wrapper.x509;

import java.util.ArrayList;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;
import jp.co.seldevex.bf.wrapper.security.x509.DGeneralName;
import jp.co.seldevex.bf.wrapper.security.x509.DSubjectAlternativeNameExtension;

/**
 * サブジェクト代替名の情報を受け取るクラス。<br>
 */
final class SubjectAlternativeNameImpl implements ISubjectAlternativeName {
	private DSubjectAlternativeNameExtension subjectAlternativeName;

	/**
	 * コンストラクタ。<br>
	 * 
	 * @param subjectAlternativeName
	 *            取得できたサブジェクト代替名を<br>
	 *            受け取る（セットする）クラス。
	 */

	public SubjectAlternativeNameImpl(DSubjectAlternativeNameExtension subjectAlternativeName) {
		this.subjectAlternativeName = subjectAlternativeName;
	}

	/**
	 * 代替名の中のサブジェクト領域にあるDirectorynameを取得する。
	 * 
	 * @return Directrynameの文字列オブジェクトの配列。
	 * @see DSubjectAlternativeNameExtension#getAltNames 
	 */
	@Override
	public String[] getDirectoryNames() {
		DGeneralName[] generalNames = subjectAlternativeName.getAltNames();
		ArrayList directoryNameList = new ArrayList();
		
		for(int i = 0; i < generalNames.length; i++) {
			
			// The type check comes first, so getDirectoryName is called only on entries tagged as
			// directory names.
			if(generalNames[i].getGeneralNameType() == DGeneralNameModule.TYPE_DIRECTORYNAME) {	
				directoryNameList.add(generalNames[i].getDirectoryName().toRString());
			}
		}
		// The array is sized to the number of matches, so when there are no directory names the
		// result is an empty array, not null.
		String directoryNames[] = new String[directoryNameList.size()];
		directoryNameList.toArray(directoryNames);
		return directoryNames;
	}

}
