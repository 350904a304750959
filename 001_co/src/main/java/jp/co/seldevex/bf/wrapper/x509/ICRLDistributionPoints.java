package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.x509.lang.ExtensionsException;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;
import jp.co.seldevex.bf.wrapper.x509.utils.IName;

/**
 * CRL配布ポイントインターフェース.
 *
 */
public interface ICRLDistributionPoints {

	/**
	 * DistributionPointName を取得し、その distributionPoint フィールドの値
	 * を名前の形式で返す.<br>
	 * フィールドが存在しないか、フィールドが false の場合やURLの場合は null
	 * を返す.
	 *
	 * @param index DistributionPoint の index
	 *
	 * @return DistributionPointNameのdistributionPointフィールドのGeneralNames
	 */
	IGeneralNames getDistributionPointName(int index);

	/**
	 * DistributionPointNameを取得し、その distributionPointフィールドの
	 * DirectoryName を返す.<br>
	 * フィールドが存在しないか、フィールドがOrgNameの形式でない場合やURLの
	 * 場合は null を返す.
	 *
	 * @param index DistributionPoint の index
	 *
	 * @return IName
	 *
	 * @throws ExtensionsException URI の名前を取得できなかった場合
	 */
	IName getName(int index) throws ExtensionsException;

	/**
	 * CRL Issuer を GeneralNames の形式でtagNoが最小値から返す.<br>
	 * フィールドが存在しない場合は null を返す.
	 *
	 * @param index DistributionPointの index
	 *
	 * @return CRL Issuer
	 */
	IGeneralNames getCRLIssuerName(int index);

	/**
	 * 含まれる DistributionPoint の個数を取得する.
	 *
	 * @return 含まれる DistributionPoint の個数
	 */
	int getSize();

	/**
	 * DistributionPointName を取得し、その distributionPointフィールドの
	 * fullNameフィールドの値が id-at-uniformResourceIdentifier タグを持つか、
	 * nameRelativeToCRLIssuerフィールドの値が URI
	 * （id-at-uniformResourceIdentifier）タグを持つ場合はこのURIを
	 * 取得し返す.<br>
	 * URIが存在しない場合は null を返す.
	 *
	 * @param index DistributionPoint の index
	 *
	 * @return URI
	 *
	 * @throws ExtensionsException URI の名前を取得できなかった場合
	 */
	String getURI(int index) throws ExtensionsException;

}
