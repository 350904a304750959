/*
 * Wraps a name constraints extension and builds IGeneralSubTrees objects for its excluded and
 * permitted subtrees on demand. Both getters take the same path: read the count from the
 * extension, collect each subtree base by index into a Vector, and wrap that Vector. A count of
 * zero yields null rather than an empty collection.
 */
package jp.co.seldevex.bf.wrapper.x509;

import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.x509.DNameConstraintsExtension;
import jp.co.seldevex.bf.wrapper.x509.utils.GeneralSubTreesImpl;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralSubTrees;

/**
 * 取得できた名前制約の情報を受け取るクラス。<br>
 */
final class NameConstraintsImpl implements INameConstraints {
	/**
	 * Set only by the constructor and dereferenced by every method, so it must be non-null.
	 */
	private DNameConstraintsExtension nameConstraints;

	/**
	 * コンストラクタ。
	 * 
	 * @param nameConstraints
	 *            名前制約拡張の情報。
	 */
	public NameConstraintsImpl(DNameConstraintsExtension nameConstraints) {
		this.nameConstraints = nameConstraints;
	}

	/**
	 * 除外される範囲(Excluded Subtrees）の情報を取得する。<br>
	 * @return 除外される範囲(Excluded Subtrees）情報を保持するIGeneralSubTreesインスタンス。<br>
	 * （存在しない場合はnull）
	 */
	@Override
	public IGeneralSubTrees getExcludedSubtrees() {
		int excludedSubtreeCount = nameConstraints.getExcludedSubtreeCount();
		if(excludedSubtreeCount != 0) {
			Vector excludedSubtrees = new Vector();
			// Indexes run from 0 to count − 1, so the extension's ordering is kept; for a count of
			// 2, the bases at 0 and then 1 are added.
			for(int i = 0; i < excludedSubtreeCount; i++) {
				excludedSubtrees.add(nameConstraints.getExcludedSubtreeBase(i));
			}
			return new GeneralSubTreesImpl(excludedSubtrees);	
		} else {
			return null;
		}
	}

	/**
	 * 許可される範囲(Permitted Subtrees）の情報を取得する。<br> 
	 * @return 許可される範囲(Permitted Subtrees）情報を保持するIGeneralSubTreesインスタンス。<br>
	 * （存在しない場合はnull）
	 */
	@Override
	public IGeneralSubTrees getPermittedSubtrees() {
		// Mirrors getExcludedSubtrees exactly, but reads the permitted-subtree count and bases
		// instead.
		int permittedSubtreeCount = nameConstraints.getPermittedSubtreeCount();
		if(permittedSubtreeCount != 0) {
			Vector permittedSubtrees = new Vector();
			for(int i = 0; i < permittedSubtreeCount; i++) {
				permittedSubtrees.add(nameConstraints.getPermittedSubtreeBase(i));
			}
			return new GeneralSubTreesImpl(permittedSubtrees);
		} else {
			return null;
		}
	}

	/**
	 * 取得できた名前制約の情報をクリチカルかノンクリチカルかを判断する。<br>
	 * @return 取得できた名前制約の情報をクリチカルかノンクリチカルかを表す「boolean」型の変数。<br>
	 * クリチカルの場合 = True。<br>
	 * ノンクリチカルの場合 = False。　
	 */
	@Override
	public boolean isCritical() {
		return this.nameConstraints.isCritical();
	}
}
