/*
 * Parses a SEQUENCE OF DistributionPoint into an ordered list of DDistributionPointModule objects.
 * build checks the outer SEQUENCE, then builds and appends one module per element.
 * getDistributionPoint, getDistributionPoints and getLength read that list afterwards.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Sequence;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

/**
 * CRLDistributionPointsを表すASN.1モジュールです。<br>
 */
public final class DCRLDistributionPointsModule implements DASN1Module {

	 /** distributionPoints **/
	private Vector distributionPoints = new Vector();

	/**
	 * 取得したindex番目のdistributionPointModuleを取得します。
	 * @param index 配列番号
	 * @return distributionPointModuleモジュール
	 * @throws DIllegalArgumentException 無効なindexが指定された場合
	 */
	public DDistributionPointModule getDistributionPoint(int index) {
		// An invalid index here throws DIllegalArgumentException instead of returning null, so
		// callers should keep the index below getLength.
		if (index >= 0 && index < this.distributionPoints.size()) {
			return (DDistributionPointModule)this.distributionPoints.elementAt(index);
		}
		throw new DIllegalArgumentException("指定されたDistributionPointsは存在しません");
	}

	/**
	 * 取得したDistributionPointの一覧を取得します。<br>
	 * @return distributionPointのIterator
	 */
	public Iterator getDistributionPoints() { return this.distributionPoints.iterator(); }

	/**
	 * 取得したdistributionPointの総数を取得します。<br>
	 * @return distributionPointの総数
	 */
	public int getLength() { return this.distributionPoints.size(); }

	/*
	 * 非 Javadoc）
	 * @see jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module#getName()
	 */
	@Override
	public String getName() {
		return "CRLDistributionPoints";
	}

	/**
	 * オブジェクトの構築を行います。<br>
	 * @param obj CRLDistributionPoints オブジェクト
	 * @throws DASN1ModuleException 構築に失敗した場合
	 */
	@Override
	public void build(DASN1Object obj) throws DASN1ModuleException {
		//  CRLDistributionPoints  ::= SEQUENCE SIZE (1..MAX) OF DistributionPoint
		if (null == obj) {
			throw new DASN1ModuleException("DCRLDistributionPointsの構築のオブジェクトが指定されていません");
		}

		// The tag comparison and the instanceof test must both pass before the cast on the
		// iterator line.
		if (!obj.equals(DASN1Identifier.SEQUENCE)) {
			throw new DASN1ModuleException("DCRLDistributionPointsフォーマットに異常があります。(SEQUENCE)");
		}

		if (!(obj instanceof DASN1Sequence)) {
			throw new DASN1ModuleException("DCRLDistributionPointsフォーマットに異常があります。(SEQUENCE)");
		}

		// An empty outer sequence leaves the list empty, and getLength then returns 0 with no
		// error.
		Iterator iterator = ((DASN1Sequence)obj).getComponents();
		while (iterator.hasNext()) {
			DASN1Object seqObj = (DASN1Object)iterator.next();
			// Only the element's tag is checked here; DDistributionPointModule.build validates its
			// inner fields.
			if (!seqObj.equals(DASN1Identifier.SEQUENCE)) {
				throw new DASN1ModuleException("DCRLDistributionPointsフォーマットに異常があります。(SEQUENCE)");
			}

			// 構築、登録する
			DDistributionPointModule distributionPoint = new DDistributionPointModule();
			distributionPoint.build(seqObj);
			// Each element is appended only after its build succeeds, so if the second of three
			// elements fails, the list holds one entry and the exception propagates.
			this.distributionPoints.add(distributionPoint);
		}
	}
}
