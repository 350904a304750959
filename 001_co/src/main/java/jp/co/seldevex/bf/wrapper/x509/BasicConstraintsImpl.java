/*
 * Exposes a basic constraints extension through IBasicConstraints by passing each query (the cA
 * flag, the path length limit and criticality) straight to the wrapped extension.
 */
package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.security.x509.DBasicConstraintsExtension;

/**
 * 基本制約インターフェース.
 *
 */
final class BasicConstraintsImpl implements IBasicConstraints {

	/** BasicConstraintsExtension. */
	private DBasicConstraintsExtension basicConstraints;

	/**
	 * コンストラクタ.
	 *
	 * @param basicConstraints BasicConstraintsExtension
	 */
	public BasicConstraintsImpl(DBasicConstraintsExtension basicConstraints) {
		this.basicConstraints = basicConstraints;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getCA() {
		return this.basicConstraints.isCA();
    }

	/**
	 * {@inheritDoc}
	 */
	public int getPathLenConstraint() {
		// Returns the extension's int unchanged; no mapping for an absent value happens here.
		return this.basicConstraints.getPathLenConstraint();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isCritical() {
		return this.basicConstraints.isCritical();
	}
}
