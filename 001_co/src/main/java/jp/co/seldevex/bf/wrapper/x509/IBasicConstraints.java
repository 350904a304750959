package jp.co.seldevex.bf.wrapper.x509;

/**<p>
 * 基本制約インターフェース.
 *
 */
public interface IBasicConstraints {

	/**
	 * Criticalが設定されるかどうかを返します（Issuer証明書用）
	 *
	 * @return 設定される場合true、設定されない場合false
	 */
	boolean isCritical();

	/**
	 * 基本制約のcAをブーリアン値で返す.<br>
	 * フィールドが存在しない場合は false を返す.
	 *
	 * @return 基本制約のcA担当項目値
	 */
	boolean getCA();

	/**
	 * パス長制限をint値で返す.
	 *
	 * @return パス長制限
	 */
	int getPathLenConstraint();
}
