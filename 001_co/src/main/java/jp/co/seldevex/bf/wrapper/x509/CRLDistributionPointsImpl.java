/*
 * Adapts a CRL distribution points extension to ICRLDistributionPoints and answers queries about
 * each point by index. Each accessor reads the indexed point from the wrapped extension and maps
 * missing or empty results to null rather than to empty wrappers. Only the full-name form of a
 * point name is read for the name queries.
 */
package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;
import jp.co.seldevex.bf.wrapper.security.x509.DCRLDistributionPointsExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DDistributionPointName;
import jp.co.seldevex.bf.wrapper.security.x509.DGeneralName;
import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.seldevex.bf.wrapper.x509.utils.GeneralNamesImpl;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;
import jp.co.seldevex.bf.wrapper.x509.utils.IName;
import jp.co.seldevex.bf.wrapper.x509.utils.NameImpl;

/**
 * 証明書失効リスト配布ポイントの値インターフェース.
 *
 */
final class CRLDistributionPointsImpl implements ICRLDistributionPoints {

	/** CRLDistributionPoints. */
	private DCRLDistributionPointsExtension cRLDistributionPoints;

	/**
	 * コンストラクタ.
	 *
	 * @param cRLDistributionPoints CRLDistributionPoints
	 */
	public CRLDistributionPointsImpl(DCRLDistributionPointsExtension cRLDistributionPoints) {
		this.cRLDistributionPoints = cRLDistributionPoints;
	}

	/**
	 * {@inheritDoc}
	 */
	public IGeneralNames getCRLIssuerName(int index) {
		DGeneralName[] generalName = cRLDistributionPoints.getCRLIssuer(index);

		// An empty issuer array is reported as null, not as an empty GeneralNamesImpl.
		if (generalName.length == 0) {
			return null;
		}

		return new GeneralNamesImpl(generalName);
	}

	/**
	 * {@inheritDoc}
	 */
	public IGeneralNames getDistributionPointName(int index) {
		DDistributionPointName distributionPointName = cRLDistributionPoints.getPointName(index);

		// Both a missing point name and a point name with an empty full-name array give null.
		if (distributionPointName == null) {
			return null;
		}
		DGeneralName[] generalName = distributionPointName.getPointFullName();
		if (generalName.length == 0) {
			return null;
		}

		return new GeneralNamesImpl(generalName);
	}

	/**
	 * {@inheritDoc}
	 */
	public IName getName(int index) throws ExtensionsException {
		DDistributionPointName distributionPointName = cRLDistributionPoints.getPointName(index);
		if (distributionPointName == null) {
			return null;
		}

		DGeneralName[] generalNames = distributionPointName.getPointFullName();
		if (generalNames.length == 0) {
			return null;
		}

        IName name = null;
		// Scans the full names in order and wraps the first directory name found; for example,
		// full names [URI, directoryName, directoryName] give the second entry. If none is a
		// directory name, name stays null.
		for (int i = 0; i < generalNames.length; i++) {
			if (generalNames[i].getGeneralNameType() == DGeneralNameModule.TYPE_DIRECTORYNAME) {
				name = new NameImpl(generalNames[i].getDirectoryName());
				break;
			}
		}
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSize() {
		return cRLDistributionPoints.getPointCount();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getURI(int index) throws ExtensionsException {
		DDistributionPointName distributionPointName = cRLDistributionPoints.getPointName(index);
		if (distributionPointName == null) {
			return null;
		}

		// Finding the URI is left to the point name object; only the case of a missing point name
		// is turned into null here.
		return distributionPointName.getPointURI();
	}
}
