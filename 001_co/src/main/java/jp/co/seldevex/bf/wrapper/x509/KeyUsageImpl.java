package jp.co.seldevex.bf.wrapper.x509;

import jp.co.seldevex.bf.wrapper.security.x509.DKeyUsageExtension;

/**
 * Key Usage 情報を保存するインスタンス<br>
 */
final class KeyUsageImpl implements IKeyUsage {
	private DKeyUsageExtension keyUsage;
	private boolean[] field;
	
	/**
	 * コンストラクタ。
	 * @param keyUsage Keyusage拡張の情報。
	 */
	
	public KeyUsageImpl(DKeyUsageExtension keyUsage) {
		this.keyUsage = keyUsage;
		// The flag array is read once. toString reads indexes 0 to 8, so it needs at least nine
		// entries.
		this.field = keyUsage.getKeyUsage();
	}


	/**
	 * 1つのKey Usageフィールドの値を取得する。<br>
	 * フィールド値一覧（X.509規定）：<br>
	 * #0：DigitalSignature (デジタル署名）<br>
	 * #1：NonRepudiation (否認防止）<br>
	 * #2：KeyEncipherment (鍵暗号化）<br>
	 * #3：DataEncipherment (データ暗号化）<br>
	 * #4：KeyAgreement (鍵の合意）<br>
	 * #5：KeyCertSign (証明書の署名）<br>
	 * #6：CRLSign （CRLの署名）<br>
	 * #7：EncipherOnly (鍵合意時の暗号化のみ）<br>
	 * #8：DecipherOnly (鍵合意時の復号のみ）<br>
	 * @param iField 0から8までのフィールド位置番号。
	 * @return フィールドの PRESENT / ABSENT 状態。<br>
	 *         PRESENT（設定された） = "True", ABSENT（設定されない） = "False"。
	 */
	@Override
	public boolean getField(int iField) {
		return this.field[iField];
	}

	/**
	 * 取得した証明書情報拡張領域のKey Usage情報が受信者にクリチカルか否かを取得する。
	 * @return クリチカルの場合 = True。<br>
	 *         ノンクリチカルの場合 = False。
	 */
	@Override
	public boolean isCritical() {
		return keyUsage.isCritical();
	}

	/**
	 * このKey Usage領域が表す機能プリミティブ（PRESENTフィールド）を文字列に整形して返す。<br>
	 * フィールド値一覧（X.509規定）：<br>
	 * 0：DigitalSignature (デジタル署名）<br>
	 * 1：NonRepudiation (否認防止）<br>
	 * 2：KeyEncipherment (鍵暗号化）<br>
	 * 3：DataEncipherment (データ暗号化）<br>
	 * 4：KeyAgreement (鍵の合意）<br>
	 * 5：KeyCertSign (証明書の署名）<br>
	 * 6：CRLSign （CRLの署名）<br>
	 * 7：EncipherOnly (鍵合意時の暗号化のみ）<br>
	 * 8：DecipherOnly (鍵合意時の復号のみ）<br>
	 * @return このKey Usage領域の情報をわかりやすく文字列に整形した文字列オブジェクト。
	 */
	@Override
	public String toString() {
		StringBuffer keyUsageString = new StringBuffer();
		keyUsageString.append("Key Usage: ");
		if (field[DIGITAL_SIGNATURE]) {
			keyUsageString.append("DigitalSignature ");
		}
		if (field[NON_REPUDIATION]) {
			keyUsageString.append("NonRepudiation ");
		}
		if (field[KEY_ENCIPHERMENT]) {
			keyUsageString.append("KeyEncipherment ");
		}
		if (field[DATA_ENCIPHERMENT]) {
			keyUsageString.append("DataEncipherment ");
		}
		if (field[KEY_AGREEMENT]) {
			keyUsageString.append("KeyAgreement ");
		}
		if (field[KEY_CERT_SIGN]) {
			keyUsageString.append("KeyCertSign ");
		}
		if (field[CRL_SIGN]) {
			keyUsageString.append("CRLSign ");
		}
		if (field[ENCIPHER_ONLY]) {
			keyUsageString.append("EncipherOnly ");
		}
		if (field[DECIPHER_ONLY]) {
			keyUsageString.append("DecipherOnly ");
		}
		return keyUsageString.toString();
	}

}
