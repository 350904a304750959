/*
 * Maps dotted-decimal OID strings to short attribute, extension and algorithm names through one
 * static Hashtable that the static initializer fills once, when the class loads. getName only
 * reads the table; it returns the mapped name, or null when the OID is null or not a key. Keys are
 * compared as whole strings, so an OID with extra spaces or leading zeros finds nothing.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Hashtable;

/**
 * OID(オブジェクト識別子)と名称の対応表です。
 */
final class DOIDList {

	/** OID数字 → 名称 */
	private static Hashtable oidTable = new Hashtable();
	static {
		// X.500 属性型
		oidTable.put("2.5.4.3",  "commonName");
		oidTable.put("2.5.4.4",  "surname");
		oidTable.put("2.5.4.5",  "serialNumber");
		oidTable.put("2.5.4.6",  "countryName");
		oidTable.put("2.5.4.7",  "localityName");
		oidTable.put("2.5.4.8",  "stateOrProvinceName");
		oidTable.put("2.5.4.9",  "streetAddress");
		oidTable.put("2.5.4.10", "organizationName");
		oidTable.put("2.5.4.11", "organizationalUnitName");
		oidTable.put("2.5.4.12", "title");
		oidTable.put("0.9.2342.19200300.100.1.1",  "userId");
		oidTable.put("0.9.2342.19200300.100.1.25", "domainComponent");
		oidTable.put("1.2.840.113549.1.9.1",       "emailAddress");

		// 拡張
		oidTable.put("2.5.29.14", "subjectKeyIdentifier");
		oidTable.put("2.5.29.15", "keyUsage");
		oidTable.put("2.5.29.17", "subjectAltName");
		oidTable.put("2.5.29.19", "basicConstraints");
		oidTable.put("2.5.29.20", "cRLNumber");
		oidTable.put("2.5.29.21", "reasonCode");
		oidTable.put("2.5.29.28", "issuingDistributionPoint");
		oidTable.put("2.5.29.30", "nameConstraints");
		oidTable.put("2.5.29.31", "cRLDistributionPoints");
		oidTable.put("2.5.29.32", "certificatePolicies");
		oidTable.put("2.5.29.32.0", "anyPolicy");
		oidTable.put("2.5.29.33", "policyMappings");
		oidTable.put("2.5.29.35", "authorityKeyIdentifier");
		oidTable.put("2.5.29.36", "policyConstraints");
		oidTable.put("1.3.6.1.5.5.7.1.1",  "authorityInfoAccess");
		oidTable.put("1.3.6.1.5.5.7.48.1", "ocsp");
		oidTable.put("1.3.6.1.5.5.7.48.2", "caIssuers");

		// アルゴリズム
		oidTable.put("1.2.840.113549.1.1.1",  "rsaEncryption");
		oidTable.put("1.2.840.113549.1.1.5",  "sha1WithRSAEncryption");
		oidTable.put("1.2.840.113549.1.1.11", "sha256WithRSAEncryption");
		oidTable.put("1.3.14.3.2.26",          "sha1");
		oidTable.put("2.16.840.1.101.3.4.2.1", "sha256");
	}

	/**
	 * OIDに対応する名称を返します。
	 *
	 * @param oid OID数字
	 * @return 名称、表に無い場合はnull
	 */
	static String getName(String oid) {
		// 全てのOIDのデコードで呼ばれるため、例外は投げない
		if (oid == null) {
			// Hashtable.get throws NullPointerException on a null key, so null is answered here
			// before the lookup.
			return null;
		}
		// Every value put in the static block is a String, so this cast cannot fail.
		return (String)oidTable.get(oid);
	}
}
