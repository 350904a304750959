/*
 * Runs the inherited path-rule tests against the older library. Certificates are built as
 * JCRYPTO_X509Certificate, and CertificateException is expected where the issuer is not a CA.
 */
package jp.co.seldevex.bf.jaciclib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.security.cert.CertificateException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.junit.jupiter.api.Test;

import com.baltimore.jcrypto.asn1.ASN1Object;
import com.baltimore.jpkiplus.x509.JCRYPTO_X509Certificate;

/**
 * 現行版の PathRulesTest と同じ規則（発行者の基本制約、名前制約）を、旧版の wrapperlib で確認します。
 * 名前制約の下位木が持つ GeneralName の符号化も確認します。
 */
class OlderPathRulesTest extends PathRulesTest {
	OlderPathRulesTest() {
		notCa = CertificateException.class;
	}

	@Override
	protected Object certificate(byte[] der) throws Exception {
		return new JCRYPTO_X509Certificate(der);
	}

	@Test
	void directoryNameKeepsItsExplicitTag() throws Exception {
		byte[] der = new GeneralName(new X500Name("C=JP,O=TestOrg")).getEncoded();
		// A directoryName GeneralName encoded by Bouncy Castle must come back byte for byte after
		// decoding and re-encoding through AltGeneralName.
		assertArrayEquals(der, new AltGeneralName(ASN1Object.decode(der)).toASN1Object().encode());
	}
}
