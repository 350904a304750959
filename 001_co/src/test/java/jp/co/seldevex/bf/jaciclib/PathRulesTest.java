/*
 * Checks two wrapperlib rules with certificates built in the test by Bouncy Castle. The first is
 * that chkCa refuses an issuer whose basic constraints say it is not a CA. The second is that
 * NameConstraints matches permitted and excluded subtrees as DN suffixes. Each certificate is
 * converted to the wrapperlib type, and the private static methods are reached by reflection. The
 * protected notCa field and certificate(byte[]) let a subclass change the expected exception and
 * the certificate factory.
 */
package jp.co.seldevex.bf.jaciclib;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import jp.co.seldevex.bf.wrapper.x509.CertificateFactory;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertPathException;

/**
 * パス検証が拠る wrapperlib の規則（発行者の基本制約、名前制約）を、テスト内で作った証明書で確認します。
 * 002_co のテストはこのクラスを継承して、同じ規則を旧版の wrapperlib で確認します。
 */
public class PathRulesTest {
	/**
	 * One day in milliseconds; each certificate is valid from a day before now to a day after.
	 */
	private static final long DAY = 86400000L;
	private static final String CA = "C=JP,O=TestOrg,OU=Sub CA";
	/**
	 * Generated on first use and reused by every certificate in the class. The CA's public key
	 * therefore verifies every signature, whatever subject or issuer name is used.
	 */
	private static KeyPair key;

	/** CAでない発行者を chkCa が拒否したときの例外 */
	protected Class<? extends Exception> notCa = EbCertPathException.class;

	/** DER から wrapperlib が扱う証明書を作ります。 */
	protected Object certificate(byte[] der) throws Exception {
		return CertificateFactory.getInstance().generateCertificate(der);
	}

	/** 全証明書を同じ鍵で作ります（署名検証は発行者の公開鍵で通ります）。 */
	private Object certificate(String subject, Extension... extensions) throws Exception {
		if (key == null) {
			key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		long now = System.currentTimeMillis();
		X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name("C=JP,O=TestOrg,OU=Root"),
				BigInteger.valueOf(now), new Date(now - DAY), new Date(now + DAY), new X500Name(subject), key.getPublic());
		for (Extension e : extensions) {
			b.addExtension(e);
		}
		return certificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())).getEncoded());
	}

	/** wrapperlib の private static メソッドを呼び、メソッドが投げた例外はそのまま投げます。 */
	private static Object call(String name, Object... args) throws Exception {
		// The first declared method with a matching name and argument count is used; parameter
		// types are not compared.
		for (Method m : wrapperlib.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				// Method.invoke does not convert an Object[] into a typed array parameter, so the
				// elements are copied into a new array of the parameter's component type first.
				if (args[0] instanceof Object[]) {
					Object[] certs = (Object[]) args[0];
					args[0] = Array.newInstance(m.getParameterTypes()[0].getComponentType(), certs.length);
					System.arraycopy(certs, 0, args[0], 0, certs.length);
				}
				try {
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					// Unwraps the reflection wrapper so that assertThrows sees the exception the
					// wrapperlib method threw.
					throw (Exception) e.getCause();
				}
			}
		}
		// Reached when no declared method matches both the name and the argument count.
		throw new NoSuchMethodException(name);
	}

	private boolean nameConstraints(Object ca, String subject) throws Exception {
		// Passes two arguments: an array holding the CA first and the subject's certificate
		// second, and the integer 0. The Boolean result is returned.
		return (Boolean) call("NameConstraints", new Object[] { ca, certificate(subject) }, 0);
	}

	/**
	 * The excluded subtree is always set. A null permitted name leaves permittedSubtrees absent,
	 * so only the exclusion applies. The extension is marked critical.
	 */
	private static Extension constraints(String permitted, String excluded) throws Exception {
		return new Extension(Extension.nameConstraints, true, new NameConstraints(
				permitted == null ? null : new GeneralSubtree[] { new GeneralSubtree(new GeneralName(new X500Name(permitted))) },
				new GeneralSubtree[] { new GeneralSubtree(new GeneralName(new X500Name(excluded))) }).getEncoded());
	}

	@Test
	void issuerMarkedNotCaIsRefusedEvenIfNotCritical() throws Exception {
		// basicConstraints is non-critical with cA false, while keyUsage still allows keyCertSign.
		// The refusal must come from cA false alone, whatever the criticality.
		Object issuer = certificate(CA,
				new Extension(Extension.basicConstraints, false, new BasicConstraints(false).getEncoded()),
				new Extension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign).getEncoded()));
		Object ee = certificate("C=JP,O=TestOrg,OU=Users,CN=a");
		assertThrows(notCa, () -> call("chkCa", issuer, ee));
	}

	@Test
	void nameConstraintsMatchSubtreesAsDnSuffixes() throws Exception {
		Object ca = certificate(CA, constraints("C=JP,O=TestOrg", "C=JP,O=TestOrg,OU=Bad"));
		// The subject ends with the permitted C=JP,O=TestOrg and not with the excluded OU=Bad, so
		// it is accepted.
		assertTrue(nameConstraints(ca, "C=JP,O=TestOrg,OU=Users,CN=a"));
		assertFalse(nameConstraints(ca, "C=JP,O=TestOrg,OU=Bad,CN=a"));
		// 許可名・除外名の文字列を含んでも、その下にない名前（並びが逆）は下位と見なさない
		assertFalse(nameConstraints(ca, "CN=a,C=JP,O=TestOrg"));
		// With no permitted subtree, a name holding the excluded RDNs in another order is not
		// under the excluded subtree, so it passes.
		Object excluding = certificate(CA, constraints(null, "C=JP,O=TestOrg,OU=Bad"));
		assertTrue(nameConstraints(excluding, "CN=a,C=JP,O=TestOrg,OU=Bad"));
	}
}
