/*
 * Adapts a parsed X.509 CRL to IX509CRL. The constructor parses raw bytes into the wrapped CRL,
 * and every other method reads from it. The extension getters wrap extension objects in this
 * package's Impl classes and turn any exception into a logged null. The revocation queries first
 * compare the certificate's issuer DN with the CRL's: getRevocationDate and getRevokedReason throw
 * CRLException on a mismatch, while isRevoked returns false.
 */
package jp.co.seldevex.bf.wrapper.x509;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Date;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.x509.DAuthorityKeyIdentifierExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DCRLNumberExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DIssuingDistributionPointExtension;
import jp.co.seldevex.bf.wrapper.security.x509.DX509CRL;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCRLException;
import jp.co.seldevex.bf.wrapper.utils.LogWriter;
import jp.co.seldevex.bf.wrapper.x509.lang.ASN1Exception;
import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;

/**
 * X.509証明書失効リストの実装クラス。<br>
 */
final class X509CRLImpl implements IX509CRL {

	/**
	 * Set by the byte-array constructor and read by every query method.
	 */
	private DX509CRL x509CRL;

	/**
	 * 引数なしコンストラクタ<br>
	 */

	private X509CRLImpl() {
	};

	/**
	 * BinaryデータからX509CRLを組み込む。<br>
	 * @param crlBytes バイト配列。
	 * @throws ASN1Exception 
	 * @throws CoderException 
	 */

	protected X509CRLImpl(byte[] crlBytes) throws ASN1Exception, CoderException {
		// A null array is rejected with a CoderException before it can reach the parser.
		if(crlBytes == null) {
			throw new CoderException("引数にnullが渡されました");
		}
		// Parser failures are logged and then rethrown as this package's exception types, keeping
		// the original message: CRL-level errors become CoderException and ASN.1 decoding errors
		// become ASN1Exception.
		try {
			this.x509CRL = new DX509CRL(crlBytes);
		} catch(DCRLException e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(this.getClass(), e);
			throw new CoderException(e.getMessage());
		} catch(DASN1Exception e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(this.getClass(), e);
			throw new ASN1Exception(e.getMessage());
		}
	}

	/**
	 * このCRLのバージョン番号を取得する。<br>
	 * @return  バージョン番号。
	 */
	@Override
	public int getVersion() {
		return this.x509CRL.getVersion();
	}

	/**
	 * 証明書情報拡張領域にある認証局鍵識別子(AuthorityKeyIdentifier）
	 * の情報を取得する。<br>
	 * @return IAuthorityKeyIdentifier 
	 *            認証局鍵識別子 を保持するIAuthorityKeyIdentifierインスタンス<br>
	 *           （存在しない場合はnull）
	 */
	@Override
	public IAuthorityKeyIdentifier getAuthorityKeyIdentifier() {
		// Any exception while reading the extension is logged and reported as null, so callers
		// cannot tell a failed read from an absent extension.
		try {
			DAuthorityKeyIdentifierExtension authorityKeyIdentifier = x509CRL.getAuthorityKeyIdentifierExtension();
			if(authorityKeyIdentifier == null) {
				return null;
			}
			return new AuthorityKeyIdentifierImpl(authorityKeyIdentifier);
		} catch(Exception e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(this.getClass(), e);
			return null;
		}
	}

	/**
	 * CRLNumberを取得する。（CRLの通番）<br>
	 * @return CRLNumberのBigInteger。
	 */
	@Override
	public BigInteger getCRLNumber() {
		try {
			// Follows the same pattern as getAuthorityKeyIdentifier: a missing CRLNumber extension
			// or any failure reading it yields null.
			DCRLNumberExtension cRLNumber = x509CRL.getCRLNumberExtension();
			if(cRLNumber == null) {
				return null;
			}
			return cRLNumber.getNumber();
		} catch(Exception e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(this.getClass(), e);
			return null;
		}
	}

	/**
	 * このCRLの発行者の識別名(IssuerDN)を取得する。<br>
	 * @return 識別名。
	 */
	@Override
	public Principal getIssuerDN() {
		return this.x509CRL.getIssuerDN();
	}

	/**
	 * このCRLの発行配布ポイント （issuingDistributionPoint拡張領域の値）を取得する。<br>
	 * 存在しない場合はnullを返す。<br>
	 * @return 発行配布ポイントの情報を持った「IIssuingDistributionPoint」型の変数。<br>
	 * 存在しない場合 = null
	 */
	@Override
	public IIssuingDistributionPoint getIssuingDistributionPoint() {
		try {
			DIssuingDistributionPointExtension issuingDistributionPoint = x509CRL.getIssuingDistributionPointExtension();
			if(issuingDistributionPoint == null) {
				return null;
			}
			return new IssuingDistributionPointImpl(issuingDistributionPoint);
		} catch(Exception e) {
			LogWriter writer = LogWriter.getInstance();
			writer.writeLog(this.getClass(), e);
			return null;
		}
	}

	/**
	 * この証明書失効リストの次回更新日を取得する。<br>
	 * @return 次回更新日。<br>
	 *         （CRLのnextUpdate領域の日付情報）
	 */
	@Override
	public Date getNextUpdate() {
		return this.x509CRL.getNextUpdate();
	}

	/**
	 * 渡される証明書が、このCRLによって失効されているかどうかの判定を行い、<br>
	 * 失効されている場合はその失効日を取得する。<br>
	 * @param cert 調べたい証明書
	 * @return 当該の証明書にCRLが関わる場合は失効日を取得する。<br>
	 *　　　　　　失効されていない場合は「null」を返す。
	 * @throws CRLException 与えられた証明書がこのCRLの発行者と異なるときに投げる。
	 */
	@Override
	public Date getRevocationDate(IX509Certificate cert) throws CRLException {
		// The CRL and certificate issuers must be equal under equals; a mismatch throws, so a null
		// result means only that the serial number is not listed in this CRL.
		if(!this.x509CRL.getIssuerDN().equals(cert.getIssuerDN())) {
			throw new CRLException("証明書とCRLの発行者が異なる");
		}
		X509CRLEntry cRLEntry = this.x509CRL.getRevokedCertificate(cert.getSerialNumber());
		if(cRLEntry == null) {
			return null;
		} else {
			return cRLEntry.getRevocationDate();
		}
	}

	/**
	 * 渡される証明書と、この証明書失効リストを比較して、渡された証明書が失効している場合は失効理由を取得する。<br>
	 * @param cert このCRLによって失効されているかどうかの判定を行う証明書。
	 * @return 証明書が失効されている場合は失効理由を表す文字列。<br>
	 *         　　　失効されていない場合は「null」を返す。
	 *         
	 * @throws CRLException 証明書とCRLの発行者が異なる
	 */
	@Override
	public String getRevokedReason(IX509Certificate cert) throws CRLException {
		// Uses the same issuer guard as getRevocationDate; the reason lookup is given the
		// underlying X509Certificate, not the wrapper.
		if(!this.x509CRL.getIssuerDN().equals(cert.getIssuerDN())) {
			throw new CRLException("証明書とCRLの発行者が異なる");
		}
		return this.x509CRL.getRevokedReason(cert.getX509Certificate());
	}

	/**
	 * このCRLの発行日（作成日）を取得する。<br>
	 * （thisUpdateに記されている日付情報）
	 * @return 発行日（作成日）
	 */
	@Override
	public Date getThisUpdate() {
		return this.x509CRL.getThisUpdate();
	}

	/**
	 * デルタCRLであることを示す拡張領域が存在するかを取得する。<br>
	 * （DeltaCRLIndicator拡張領域(2.5.29.27)が存在するか。）<br>
	 * @return DeltaCRLIndicator拡張領域が存在する場合 = True。<br>
	 * 存在しない場合 = False。
	 */
	@Override
	public boolean hasDeltaCRLIndicator() {
		// Only the presence of the DeltaCRLIndicator extension value is tested; the value is never
		// decoded.
		byte[] deltaCRLIndicatorBytes = this.x509CRL.getExtensionValue("2.5.29.27");
		if(deltaCRLIndicatorBytes != null) {
			return true;
		}
		return false;
	}

	/**
	 * 証明書情報拡張領域が存在しているかどうかの「boolean」型の変数を取得する。<br>
	 * @return 証明書情報拡張領域が存在している = true。<br>
	 *         証明書情報拡張領域が存在していない場合 = false。
	 */
	@Override
	public boolean hasExtensions() {
		// Returns false only when both OID sets come back null; any non-null set, even an empty
		// one, counts as having extensions.
		if(this.x509CRL.getCriticalExtensionOIDs() == null && this.x509CRL.getNonCriticalExtensionOIDs() == null) {
			return false;
		}
		return true;
	}

	/**
	 * 渡される証明書が、このCRLによって失効されているかどうかの判定をする。<br>
	 * 失効されていればtrue、失効されていなければfalseを返す。<br>
	 * @param cert このCRLによって失効されているかどうかの判定を行う証明書
	 * @return 証明書が失効している場合 = True。<br>
	 *         証明書が失効されていない場合 = False。<br>
	 *　　　　　渡された証明書がこのCRLの発行者と異なる場合も「False」を返す。
	 */
	@Override
	public boolean isRevoked(IX509Certificate cert) {
		// Unlike the other two revocation queries, an issuer mismatch returns false here, so false
		// covers both "not revoked" and "not this CRL's issuer".
		if(!this.x509CRL.getIssuerDN().equals(cert.getIssuerDN())) {
			return false;
		}
		return this.x509CRL.isRevoked(cert.getX509Certificate());
	}

	/**
	 * このCRLの署名を与えられた公開鍵で検証する。<br>
	 * @param pubKey 公開鍵
	 * @throws CRLException 
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	@Override
	public void verify(PublicKey pubKey) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
		// Exceptions from the wrapped CRL's verification propagate unchanged; nothing is logged or
		// translated here.
		this.x509CRL.verify(pubKey);
	}
}
