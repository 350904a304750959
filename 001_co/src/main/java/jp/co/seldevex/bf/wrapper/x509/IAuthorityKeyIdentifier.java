package jp.co.seldevex.bf.wrapper.x509;

import java.math.BigInteger;

import jp.co.seldevex.bf.wrapper.x509.lang.JCRYPTOException;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralNames;

/**
 * 認証局鍵識別子インターフェース.
 *
 */
public interface IAuthorityKeyIdentifier {

	/**
	 * 公開鍵からSHA1に従って生成された認証局鍵識別子を
	 * 含む KeyIdentifier を返す.<br>
	 * KeyIdentifier が存在しない場合は null を返す.
	 *
	 * @return KeyIdentifier
	 */
	byte[] getKeyIdentifier();

	/**
	 * authorityCertIssuer フィールドが存在する場合、次の内
	 * いずれかの形態として値を返す.<br>
	 * <br>
	 * (1)issuer, (2)ciphered issuerAndSerial, (3)存在しない
	 *
	 * @return GeneralNames
	 */
	IGeneralNames getCertIssuer();

	/**
	 * authorityCertSerialNumber フィールドのシリアル番号を返す.<br>
	 * フィールドが存在しない場合は null を返す.
	 *
	 * @return authorityCertSerialNumberフィールドのシリアル番号
	 *
	 * @throws JCRYPTOException 復号に失敗した場合
	 */
	BigInteger getAuthorityCertSN() throws JCRYPTOException;
}
