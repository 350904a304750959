/*
 * Builds a self-signed CA certificate and an end-entity certificate signed by the CA's key, using
 * Bouncy Castle, once before all tests. Each test passes their encodings, or a CRL built from
 * them, through wrapperlib's CertificateFactory. It then checks names, key identifiers,
 * constraints, policies, key usage, CRL fields and revocation against the values that went in. The
 * keys, holders and factory are static and shared, so every test depends on makeCertificates
 * having run.
 */
package jp.co.seldevex.bf.wrapper.x509;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.seldevex.bf.wrapper.x509.lang.CoderException;
import jp.co.seldevex.bf.wrapper.x509.utils.IGeneralSubTree;

/**
 * wrapperlib が使う CertificateFactory 経由で、テスト内で作った証明書・CRLを読み込んだ結果を確認します。
 */
class CertificateFactoryTest {
	private static final long DAY = 86400000L;
	private static KeyPair caKey, eeKey;
	private static X509CertificateHolder ca, ee;
	private static final CertificateFactory factory = CertificateFactory.getInstance();

	@BeforeAll
	static void makeCertificates() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// Both key pairs are 2048-bit RSA.
		g.initialize(2048);
		caKey = g.generateKeyPair();
		eeKey = g.generateKeyPair();
		JcaX509ExtensionUtils u = new JcaX509ExtensionUtils();
		X500Name caName = new X500Name("C=JP,O=TestOrg,OU=Test CA");
		X509v3CertificateBuilder b = builder(caName, caName, caKey.getPublic());
		b.addExtension(Extension.subjectKeyIdentifier, false, u.createSubjectKeyIdentifier(caKey.getPublic()));
		// This constructor sets cA to true with a pathLenConstraint of 2, which the test reads
		// back at getPathLenConstraint.
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(2));
		b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		b.addExtension(Extension.certificatePolicies, false, new CertificatePolicies(new PolicyInformation[] {
				new PolicyInformation(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.3.1")), new PolicyInformation(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.3.2")) }));
		b.addExtension(Extension.policyMappings, false, new PolicyMappings(
				policy("1.2.3.1"), policy("1.2.3.9")));
		// Written by hand as a SEQUENCE with only the implicit [1] INTEGER 3, which is
		// inhibitPolicyMapping. requireExplicitPolicy [0] is left out, so its accessor must report
		// -1.
		b.addExtension(Extension.policyConstraints, true, new DERSequence(new ASN1Encodable[] {
				new org.bouncycastle.asn1.DERTaggedObject(false, 1, new org.bouncycastle.asn1.ASN1Integer(3)) }));
		b.addExtension(Extension.nameConstraints, true, new NameConstraints(
				new GeneralSubtree[] { new GeneralSubtree(new GeneralName(new X500Name("C=JP,O=TestOrg"))) },
				new GeneralSubtree[] { new GeneralSubtree(new GeneralName(new X500Name("C=JP,O=TestOrg,OU=Bad"))) }));
		ca = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()));

		// The issuer is caName, so the end entity's issuer DN equals the CA's subject DN.
		b = builder(caName, new X500Name("C=JP,O=TestOrg,OU=Users,CN=alice"), eeKey.getPublic());
		b.addExtension(Extension.authorityKeyIdentifier, false, u.createAuthorityKeyIdentifier(caKey.getPublic()));
		// digitalSignature is bit 0 and decipherOnly is bit 8. Bit 8 is the only one here that
		// lies in the second byte of the BIT STRING.
		b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.decipherOnly));
		ee = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()));
	}

	private static CertPolicyId policy(String oid) {
		return CertPolicyId.getInstance(new org.bouncycastle.asn1.ASN1ObjectIdentifier(oid));
	}

	private static X509v3CertificateBuilder builder(X500Name issuer, X500Name subject, PublicKey key) {
		long now = System.currentTimeMillis();
		return new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now), new Date(now - DAY),
				new Date(now + DAY), subject, key);
	}

	@Test
	void namesAndKeyIdentifiers() throws Exception {
		IX509Certificate c = factory.generateCertificate(ca.getEncoded());
		IX509Certificate e = factory.generateCertificate(ee.getEncoded());
		// The builder got the RDNs as C, O, OU, CN; the string lists them in the opposite order,
		// CN first.
		assertEquals("CN=alice,OU=Users,O=TestOrg,C=JP", e.getSubjectDN().toString());
		assertEquals("OU=Test CA,O=TestOrg,C=JP", e.getIssuerDN().getName());
		assertEquals(c.getSubjectDN(), e.getIssuerDN());
		assertNotEquals(c.getSubjectDN(), e.getSubjectDN());
		// Issuer and subject are the same name, and the certificate is signed with its own key.
		assertTrue(c.isSelfSigned());
		assertFalse(e.isSelfSigned());
		// Both identifiers come from caKey's public key through JcaX509ExtensionUtils, so they are
		// equal byte for byte.
		assertArrayEquals(c.getSubjectKeyIdentifier().getKeyIdentifier(), e.getAuthorityKeyIdentifier().getKeyIdentifier());
		// The end entity was built without a subjectKeyIdentifier, so the accessor returns null.
		assertNull(e.getSubjectKeyIdentifier());
	}

	@Test
	void constraintsAndPolicies() throws Exception {
		IX509Certificate c = factory.generateCertificate(ca.getEncoded());
		assertTrue(c.getBasicConstraints().getCA());
		assertEquals(2, c.getBasicConstraints().getPathLenConstraint());
		IKeyUsage ku = c.getKeyUsage();
		assertTrue(ku.isCritical());
		boolean[] bits = new boolean[9];
		for (int i = 0; i < 9; i++) bits[i] = ku.getField(i);
		// keyCertSign is bit 5 and cRLSign is bit 6, so only indices 5 and 6 are true.
		assertArrayEquals(new boolean[] { false, false, false, false, false, true, true, false, false }, bits);
		IKeyUsage eku = factory.generateCertificate(ee.getEncoded()).getKeyUsage();
		assertTrue(eku.getField(0) && eku.getField(8) && !eku.getField(1));
		// Policy OIDs come back as dotted strings, in the order they were encoded.
		assertEquals(List.of("1.2.3.1", "1.2.3.2"), c.getCertificatePolicies().getPolicyInformations());
		IPolicyMappings m = c.getPolicyMappings();
		assertEquals(1, m.getNumberMappings());
		assertEquals("1.2.3.1", m.getIssuer(0));
		assertEquals("1.2.3.9", m.getSubject(0));
		// -1 stands for the absent requireExplicitPolicy field.
		assertEquals(-1, c.getPolicyConstraints().getRequireExplicitPolicy());
		assertEquals(3, c.getPolicyConstraints().getInhibitPolicyMapping());
		INameConstraints nc = c.getNameConstraints();
		assertTrue(nc.isCritical());
		// Subtree base names come back in reversed RDN order, like the certificate DNs.
		assertEquals("O=TestOrg,C=JP", ((IGeneralSubTree) nc.getPermittedSubtrees().getSubTrees().get(0))
				.getBase().getDirectoryName().getName());
		assertEquals("OU=Bad,O=TestOrg,C=JP", ((IGeneralSubTree) nc.getExcludedSubtrees().getSubTrees().get(0))
				.getBase().getDirectoryName().getName());
	}

	@Test
	void crlNumberDistributionPointAndReason() throws Exception {
		// thisUpdate is set a day back and nextUpdate a day ahead, so the CRL is current.
		X509v2CRLBuilder b = new X509v2CRLBuilder(ca.getSubject(), new Date(System.currentTimeMillis() - DAY));
		b.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
		// Revokes the end entity's serial with reason keyCompromise, which getRevokedReason
		// reports as "key compromise".
		b.addCRLEntry(ee.getSerialNumber(), new Date(), CRLReason.keyCompromise);
		b.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(7)));
		b.addExtension(Extension.authorityKeyIdentifier, false,
				new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(caKey.getPublic()));
		// The arguments are a URI full name, onlyContainsUserCerts true, and onlyContainsCACerts,
		// indirectCRL and onlyContainsAttributeCerts false, with no reason subset.
		b.addExtension(Extension.issuingDistributionPoint, true, new IssuingDistributionPoint(
				new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier,
						"http://127.0.0.1/ca.crl"))), true, false, null, false, false));
		X509CRLHolder crl = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()));
		IX509CRL c = factory.generateCRL(crl.getEncoded());
		IX509Certificate e = factory.generateCertificate(ee.getEncoded());
		assertEquals(BigInteger.valueOf(7), c.getCRLNumber());
		assertEquals(e.getIssuerDN(), c.getIssuerDN());
		assertTrue(c.getIssuingDistributionPoint().getOnlyContainsUserCerts());
		assertFalse(c.getIssuingDistributionPoint().getOnlyContainsCACerts());
		assertEquals("http://127.0.0.1/ca.crl",
				c.getIssuingDistributionPoint().getDistributionPointName().getUniformResourceIdentifiers()[0]);
		assertTrue(c.isRevoked(e));
		// The CA's serial is not listed in the CRL, so the CA certificate is not revoked.
		assertFalse(c.isRevoked(factory.generateCertificate(ca.getEncoded())));
		assertEquals("key compromise", c.getRevokedReason(e));
		// Throws if the CRL signature does not verify with the CA's public key; returning normally
		// passes the test.
		c.verify(caKey.getPublic());
	}

	@Test
	void crossCertificatePairHalves() throws Exception {
		// The end entity is placed as forward and the CA as reverse; the assertions check that
		// each half comes back under its own getter.
		byte[] pair = new CertificatePair(ee.toASN1Structure(), ca.toASN1Structure()).getEncoded();
		IX509CrossCertificatePair p = factory.generateCrossCertificatePair(pair);
		assertEquals("CN=alice,OU=Users,O=TestOrg,C=JP", p.getForward().getSubjectDN().toString());
		assertEquals("OU=Test CA,O=TestOrg,C=JP", p.getReverse().getSubjectDN().toString());
	}

	@Test
	void malformedEncodingIsRejected() {
		// A short five-byte input that both the certificate parser and the CRL parser must refuse.
		byte[] bad = { 0x30, 0x03, 0x02, 0x01, 0x01 };
		// The failure must surface as the library's CoderException and not as a JDK exception.
		assertThrows(CoderException.class, () -> factory.generateCertificate(bad));
		assertThrows(CoderException.class, () -> factory.generateCRL(bad));
	}
}
