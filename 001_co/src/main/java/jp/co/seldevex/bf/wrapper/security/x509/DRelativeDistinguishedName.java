/*
 * Wraps one decoded RelativeDistinguishedName module and exposes its attribute type-and-value
 * pairs by index, as type OID, raw or escaped value, and value type code. The indexed getters
 * check the wrapped module and the index, and throw DIllegalArgumentException when either is
 * invalid. The string forms render each pair as a label, an equals sign and the value. The label
 * comes from the static OID table, or is the dotted OID when the table has no entry. The value can
 * be escaped by escapeValue, and several pairs are joined with plus signs in forward or reversed
 * order.
 */
package jp.co.seldevex.bf.wrapper.security.x509;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DAttributeTypeAndValueModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DRelativeDistinguishedNameModule;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

public final class DRelativeDistinguishedName {

		/* RelativeDistinguishedName */
		private DRelativeDistinguishedNameModule rdn = new DRelativeDistinguishedNameModule();

		/**
		 * Shared by all instances and filled once at class initialisation: maps dotted
		 * attribute-type OIDs to the labels printed before the equals sign, and
		 * toStringWithEscapeFlag prints OIDs not listed here in dotted form.
		 */
		private static Hashtable oidTable;
		static {
			oidTable = new Hashtable();

			oidTable.put("2.5.4.0",  "objectClass");
			oidTable.put("2.5.4.1",  "aliasedObjectName");
			oidTable.put("2.5.4.2",  "knowledgeInformation");
			oidTable.put("2.5.4.3",  "CN");
			oidTable.put("2.5.4.4",  "SN");
			oidTable.put("2.5.4.5",  "serialNumber");
			oidTable.put("2.5.4.6",  "C");
			oidTable.put("2.5.4.7",  "L");
			oidTable.put("2.5.4.8",  "ST");
			oidTable.put("2.5.4.9",  "STREET");
			oidTable.put("2.5.4.10", "O");
			oidTable.put("2.5.4.11", "OU");
			oidTable.put("2.5.4.12", "TITLE");
			oidTable.put("2.5.4.13", "DESCRIPTION");
			oidTable.put("2.5.4.14", "searchGuide");
			oidTable.put("2.5.4.15", "businessCategory");
			oidTable.put("2.5.4.16", "postalAddress");
			oidTable.put("2.5.4.17", "postalCode");
			oidTable.put("2.5.4.18", "pobox");
			oidTable.put("2.5.4.19", "physicalDeliveryOfficeName");
			oidTable.put("2.5.4.20", "telephoneNumber");
			oidTable.put("2.5.4.21", "telexNumber");
			oidTable.put("2.5.4.22", "teletexTerminalIdentifier");
			oidTable.put("2.5.4.23", "faxTelephoneNumber");
			oidTable.put("2.5.4.24", "x121Address");
			oidTable.put("2.5.4.25", "internationaliSDNNumber");
			oidTable.put("2.5.4.26", "registeredAddress");
			oidTable.put("2.5.4.27", "destinationIndicator");
			oidTable.put("2.5.4.28", "preferredDeliveryMethod");
			oidTable.put("2.5.4.29", "presentationAddress");
			oidTable.put("2.5.4.30", "supportedApplicationContext");
			oidTable.put("2.5.4.31", "member");
			oidTable.put("2.5.4.32", "owner");
			oidTable.put("2.5.4.33", "roleOccupant");
			oidTable.put("2.5.4.34", "seeAlso");
			oidTable.put("2.5.4.35", "userPassword");
			oidTable.put("2.5.4.36", "userCertificate");
			oidTable.put("2.5.4.37", "cACertificate");
			oidTable.put("2.5.4.38", "authorityRevocationList");
			oidTable.put("2.5.4.39", "certificateRevocationList");
			oidTable.put("2.5.4.40", "crossCertificatePair");
			oidTable.put("2.5.4.41", "name");
			oidTable.put("2.5.4.42", "givenName");
			oidTable.put("2.5.4.43", "INITIALS");
			oidTable.put("2.5.4.44", "generationQualifier");
			oidTable.put("2.5.4.45", "X500UID");
			oidTable.put("2.5.4.46", "dnQualifier");
			oidTable.put("2.5.4.47", "enhancedSearchGuide");
			oidTable.put("2.5.4.48", "protocolInformation");
			oidTable.put("2.5.4.49", "distinguishedName");
			oidTable.put("2.5.4.50", "uniqueMember");
			oidTable.put("2.5.4.51", "houseIdentifier");
			oidTable.put("2.5.4.52", "supportedAlgorithms");
			oidTable.put("2.5.4.53", "deltaRevocationList");
			oidTable.put("2.5.4.54", "dmdName");
			oidTable.put("0.9.2342.19200300.100.1.1",  "UID");
			oidTable.put("0.9.2342.19200300.100.1.3",  "mail");
			oidTable.put("0.9.2342.19200300.100.1.25", "DC");
			oidTable.put("0.9.2342.19200300.100.1.26", "dNSRecord");
			oidTable.put("0.9.2342.19200300.1.3",      "rfc822Mailbox");
			oidTable.put("1.2.840.113549.1.9.1",       "EMAIL");
			oidTable.put("1.2.840.113549.1.9.2",       "unstructuredName");
			oidTable.put("1.2.840.113549.1.9.8",       "unstructuredAddress");
		}

		/* 内部使用用コンストラクタ */
		protected DRelativeDistinguishedName(DRelativeDistinguishedNameModule rdn) {
			// Stores the given module as is, replacing the field's default instance; a null here
			// makes getLength return 0 and every other public method throw
			// DIllegalArgumentException.
			this.rdn = rdn;
		}

		/**
		 * 属性の種類を識別するオブジェクト識別子を取得します
		 *
		 * @param index int
		 * @return OIDValue String
		 */
		public String getAttributeTypeOID(int index) {
			// Rejects a null module before it is dereferenced; each indexed getter repeats this
			// check.
			if ( rdn == null ) {
				throw new DIllegalArgumentException("RelativeDistinguishedNameに不正な値がセットされています");
			}

			// Valid indexes run from 0 to getLength() - 1; with two pairs, for example, index 2 or
			// -1 is rejected here and never reaches the module.
			if ( index < 0 || rdn.getLength() <= index ) {
				throw new DIllegalArgumentException("指定されたRelativeDistinguishedNameは存在しません");
			}

			return rdn.getAttributeTypeAndValue(index).getTypeOID();
		}

		/**
		 * 属性値を取得します。
		 *
		 * @param index int
		 * @return 属性値 String
		 */
		public String getAttributeValue(int index) {
			if ( rdn == null ) {
				throw new DIllegalArgumentException("RelativeDistinguishedNameに不正な値がセットされています");
			}

			if ( index < 0 || rdn.getLength() <= index ) {
				throw new DIllegalArgumentException("指定されたRelativeDistinguishedNameは存在しません");
			}

			return rdn.getAttributeTypeAndValue(index).getValueStr();
		}

		/**
		 * RFC 2253形式でエスケープされた属性値を取得します。
		 *
		 * @param index int
		 * @return RFC 2253 String
		 */
		public String getEscapedAttributeValue(int index) {
			// Goes through getAttributeValue, so the null and range checks and their exceptions
			// are the same; only the returned text is escaped.
			return escapeValue(getAttributeValue(index));
		}

		/**
		 * 属性値の種別を識別するための値を取得します。
		 *
		 * @param index int
		 * @return 属性値の種別 int
		 */
		public int getAttributeValueType(int index) {
			if ( rdn == null ) {
				throw new DIllegalArgumentException("RelativeDistinguishedNameに不正な値がセットされています");
			}

			if ( index < 0 || rdn.getLength() <= index ) {
				throw new DIllegalArgumentException("指定されたRelativeDistinguishedNameは存在しません");
			}

			return rdn.getAttributeTypeAndValue(index).getValueType();
		}

		/**
		 * RDNの数を取得します。
		 *
		 * @return RDNの数 int
		 */
		public int getLength() {
			// Unlike the other public methods, a null module counts as zero pairs instead of
			// throwing.
			if ( rdn == null ) {
				return 0;
			}
			return rdn.getLength();
		}

		/* 内部使用用toString */
		private String toStringWithEscapeFlag(boolean fEsp, boolean reverseFlag) {
			if (rdn == null) {
				throw new DIllegalArgumentException("RelativeDistinguishedNameに不正な値がセットされています");
			}

			// An empty module yields null rather than an empty string, so callers of toString and
			// toEscapedString must handle null.
			if (rdn.getLength() == 0) {
				return null;
			}

			ArrayList relativeDistinguishedNameList = new ArrayList();

			// Builds one "type=value" string per pair in the module's iteration order; joining is
			// a separate step so that the order can be reversed.
			for(Iterator i = rdn.getAttributeTypeAndValues();
					i.hasNext();){
				StringBuffer strBuf = new StringBuffer();
				DAttributeTypeAndValueModule val = (DAttributeTypeAndValueModule)i.next();
				String attrType = (String)oidTable.get(val.getType().getOID());

				String attrValue = val.getValueStr();

				// Only the value is escaped; the label from the table or the dotted OID is written
				// unchanged.
				if (fEsp) {
					attrValue = escapeValue(attrValue);
				}

				// An OID missing from the table falls back to its dotted form, e.g. "1.2.3=x".
				if (attrType == null) {
					attrType = val.getType().getOID();
				}

				strBuf.append(attrType);
				strBuf.append("=");

				strBuf.append(attrValue);

				relativeDistinguishedNameList.add(strBuf.toString());
			}

			StringBuffer relativeDistinguishedName = new StringBuffer();
			// With pairs [CN=a, O=b] and no reversal this gives "CN=a+O=b"; a plus follows every
			// pair except the last.
			if (relativeDistinguishedNameList.size() > 1) {

				for (int j=0; j<relativeDistinguishedNameList.size(); j++) {
					if (reverseFlag) {

						// Reverse mode prepends each pair and then, unless it is the last, a plus:
						// CN=a gives "CN=a", then "+CN=a", then O=b gives "O=b+CN=a".
						relativeDistinguishedName.insert(0,(String)relativeDistinguishedNameList.get(j));
						if (j!= relativeDistinguishedNameList.size()-1) {
							relativeDistinguishedName.insert(0,"+");
						}
					} else {
						relativeDistinguishedName.append((String)relativeDistinguishedNameList.get(j));
						if (j!= relativeDistinguishedNameList.size()-1) {
							relativeDistinguishedName.append("+");
						}
					}
				}
			} else {
				// A single pair is written as is, so reverseFlag has no effect here.
				relativeDistinguishedName.append((String)relativeDistinguishedNameList.get(0));
			}

			return relativeDistinguishedName.toString();
		}

		/**
		 * RDNの内容を文字列で取得します。
		 *
		 * @return RDNの文字列 String
		 */
		public String toString() {
			// Unescaped and in the module's own order.
			return toStringWithEscapeFlag(false, false);
		}
		
		/**
		 * RFC 2253形式でエスケープされたRDNを取得します。
		 *
		 * @param reverseFlag boolean
		 * @return エスケープされたRDN String
		 */
		public String toEscapedString(boolean reverseFlag) {
			
			// Escaped; reverseFlag changes the output only when there is more than one pair.
			return toStringWithEscapeFlag(true, reverseFlag);
		}

		/* エスケープ */
		private String escapeValue(String value) {
			// Copies the value one character at a time and puts a backslash in front of each
			// character that needs escaping.
			StringBuffer valueBuffer = new StringBuffer();
			
			int length = value.length();
			for(int j = 0; j < length; j++){
				
				char c = value.charAt(j);
				// Escapes any of , + " \ < > ; wherever it occurs, a # only as the first
				// character, and a space only as the first or last character; e.g. " a,b" becomes
				// "\ a\,b", while an inner space is kept.
				if(",+\"\\<>;".indexOf(c) >= 0 || (c == '#' && j == 0) || (c == ' ' && (j == 0 || j == length - 1))){
					
					valueBuffer.append('\\');
				}
				
				valueBuffer.append(c);
			}

			return valueBuffer.toString();
		}

	}
