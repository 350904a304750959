package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Boolean;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Integer;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * BasicConstraintsを表すASN.1クラス
 */
public final class DBasicConstraintsModule implements DASN1Module {

	/** CAであるかどうか(既定値はfalse) **/
	private DASN1Boolean cA = new DASN1Boolean(false);
	/** 許可する証明書パスの段数 **/
	private DASN1Integer pathLenConstraint = null;

	/**
	 * CAの値を取得します。<br>
	 * @return cA
	 */
	public DASN1Boolean getCA() { return this.cA; }

	/**
	 * pathLenConstraintを取得します。<br>
	 * @return pathLenConstraint
	 */
	public DASN1Integer getPathLenConstraint() { return this.pathLenConstraint; }

	/**
	 * モジュール名を取得します。<br>
	 * @return モジュール名
	 */
	@Override
	public String getName() {
		return "BasicConstraintsModule";
	}

	/**
	 * オブジェクトの構築を行います。<br>
	 * @param obj BasicConstraints オブジェクト
	 * @throws DASN1ModuleException 構築に失敗した場合
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		// BasicConstraints ::= SEQUENCE {
		//     cA                      BOOLEAN DEFAULT FALSE,
		//     pathLenConstraint       INTEGER OPTIONAL }
		if (null == obj) {
			throw new DASN1ModuleException("DBasicConstraintsの構築のオブジェクトが指定されていません");
		}

		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("DBasicConstraintsフォーマットに異常があります。(SEQUENCE)");
		}

		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("DBasicConstraintsフォーマットに異常があります。(SEQUENCE)");
		}

		DASN1Sequence seq = (DASN1Sequence)obj;
		// cA starts as FALSE, so when nothing is returned for position 0, getCA still yields the
		// DEFAULT FALSE value instead of null. When cA is left out, an INTEGER at position 0 is
		// pathLenConstraint.
		int lenPos = (seq.getComponent(0) != null && seq.getComponent(0).equals(DASN1Identifier.INTEGER)) ? 0 : 1;
		if (lenPos == 1 && seq.getComponent(0) != null) {
			if (!seq.getComponent(0).equals(DASN1Identifier.BOOLEAN)) {
				throw new DASN1ModuleException("DBasicConstraintsフォーマットに異常があります。(CA)");
			}
			// This cast depends on the BOOLEAN check above.
			this.cA = (DASN1Boolean)seq.getComponent(0);
		}

		// The position after cA, when present, must be an INTEGER; if it is absent,
		// pathLenConstraint stays null. Components after it are not examined.
		if (seq.getComponent(lenPos) != null) {
			if (!seq.getComponent(lenPos).equals(DASN1Identifier.INTEGER)) {
				throw new DASN1ModuleException("DBasicConstraintsフォーマットに異常があります。(pathLenConstraint)");
			}

			this.pathLenConstraint = (DASN1Integer)seq.getComponent(lenPos);
		}
	}
}
