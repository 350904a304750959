/*
 * Exercises the wrapper only through the EbEncryptionUtils interface. One instance, w, is loaded
 * before all tests with LDAP port 389 and shared by them. Tests that need other settings load
 * extra instances from changed properties. The checks cover the card certificate, signing and
 * verifying, digests, 3DES and RSA round trips, PIN and device errors, refused algorithms, a
 * missing required key and debug logging. Subclasses rerun every test against another build of the
 * wrapper.
 */
package jp.co.valbetix.talberel;

import static jp.co.valbetix.talberel.WrapperFixture.PIN;
import static jp.co.valbetix.talberel.WrapperFixture.PKI;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionDeviceException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionLoginFailedException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionUtils;

/**
 * ホストと同じく EbEncryptionUtils として呼び出す、両版共通のICカード・暗号処理のテストです。
 * 002_co のテストはこのクラスを継承して同じテストを旧版に対して実行します。
 */
public class WrapperJobsTest {
	protected static final byte[] DATA = "入札データ".getBytes(StandardCharsets.UTF_8);
	/**
	 * Protected and static so that subclasses run the same tests against their own loaded wrapper.
	 */
	protected static EbEncryptionUtils w;

	@BeforeAll
	static void load() throws Exception {
		w = WrapperFixture.load(WrapperFixture.properties(389));
	}

	@Test
	void certificateFromCard() throws Exception {
		assertEquals(PKI.card, w.getCertificate(PIN, 0));
	}

	@Test
	void signThenVerify() throws Exception {
		byte[] sig = w.sign(DATA, PIN, 0, "SHA1withRSA");
		X509Certificate cert = w.getCertificate(PIN, 0);
		assertTrue(w.verify(DATA, sig, "SHA1withRSA", cert));
		// The same signature must not verify for different data, so a true result depends on the
		// content.
		assertFalse(w.verify("改ざん".getBytes(StandardCharsets.UTF_8), sig, "SHA1withRSA", cert));
	}

	@Test
	void digest() throws Exception {
		// The name "SHA" must yield the same bytes as the JDK's SHA-1 digest.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), w.getDigest(DATA, "SHA"));
	}

	@Test
	void tripleDesKeyRestoredAndWrappedWithRsa() throws Exception {
		Key key = w.getSymmetricKey("DES-EDE3");
		byte[] enc = w.encrypt(DATA, key, "DES-EDE3");
		// A key rebuilt from the encoded bytes must decrypt what the original key encrypted.
		Key restored = w.restoreSymmetricKey(key.getEncoded(), "DES-EDE3");
		assertArrayEquals(DATA, w.decrypt(enc, restored, "DES-EDE3"));

		// A fresh RSA pair, not the card key, is enough to check that the encoded 3DES key can be
		// wrapped and unwrapped.
		KeyPair rsa = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		byte[] wrapped = w.encrypt(key.getEncoded(), rsa.getPublic(), "RSA");
		assertArrayEquals(key.getEncoded(), w.decrypt(wrapped, rsa.getPrivate(), "RSA"));
	}

	@Test
	void pinAndDeviceErrors() throws Exception {
		assertThrows(EbEncryptionLoginFailedException.class, () -> w.sign(DATA, null, 0, "SHA1withRSA"));
		assertThrows(EbEncryptionLoginFailedException.class, () -> w.getCertificate("0000", 0));
		String card = System.getProperty("dnjcpbdg.card");
		// With the property pointing at a file that does not exist, the next card access becomes a
		// device error. The finally block puts it back because the property is shared by all
		// tests.
		System.setProperty("dnjcpbdg.card", card + ".missing");
		try {
			assertThrows(EbEncryptionDeviceException.class, () -> w.getCertificate(PIN, 0));
		} finally {
			System.setProperty("dnjcpbdg.card", card);
		}
	}

	@Test
	void algorithmOutsideTheList() throws Exception {
		assertThrows(NoSuchAlgorithmException.class, () -> w.getDigest(DATA, "MD5"));
		assertThrows(NoSuchAlgorithmException.class, () -> w.sign(DATA, PIN, 0, "MD5withRSA"));
		assertThrows(NoSuchAlgorithmException.class, () -> w.getSymmetricKey("Blowfish"));
		Properties p = WrapperFixture.properties(389);
		// With the algorithm check switched on, Blowfish must still be refused, as it is with the
		// default settings.
		p.setProperty("Wrapper.CipherAlgorithmCheck", "ON");
		EbEncryptionUtils checked = WrapperFixture.load(p);
		assertThrows(NoSuchAlgorithmException.class, () -> checked.getSymmetricKey("Blowfish"));
	}

	@Test
	void missingRequiredKeyStopsTheConstructor() {
		Properties p = WrapperFixture.properties(389);
		p.remove("Wrapper.LDAP_URI");
		RuntimeException e = assertThrows(RuntimeException.class, () -> WrapperFixture.load(p));
		// The missing key is detected in the constructor, whose exception load unwraps into this
		// RuntimeException.
		assertEquals("実行時例外発生", e.getMessage());
	}

	@Test
	void debugLogWrittenWhenAsked() throws Exception {
		Properties p = WrapperFixture.properties(389);
		p.setProperty("Wrapper.Log", "2");
		p.setProperty("Wrapper.Log.StoredFolder", Files.createTempDirectory("log") + "/");
		WrapperFixture.load(p).getDigest(DATA, "SHA");
		try (var logs = Files.list(java.nio.file.Path.of(p.getProperty("Wrapper.Log.StoredFolder")))) {
			// At log level 2, a file whose name starts with the literal "\Log\" appears in the
			// chosen folder.
			assertTrue(logs.anyMatch(f -> f.getFileName().toString().startsWith("\\Log\\")));
		}
		// Loads again with the default properties, so the last configuration loaded has logging
		// back at level 0.
		WrapperFixture.load(WrapperFixture.properties(389));
	}
}
