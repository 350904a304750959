/*
 * Loads the wrapper once from fixture properties and checks the jobs listed above. The digest must
 * match the JDK's SHA-256, a signature from card slot 0 must verify with that slot's certificate,
 * and AES must round-trip with an IV. A 256-bit AES key request must fail, and turning the
 * algorithm check off is tested as well.
 */
package jp.co.valbetix.talberel;

import static jp.co.valbetix.talberel.WrapperFixture.PIN;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 現行版だけが持つジョブ（SHA-256、SHA256withRSA、IV付きAES、アルゴリズムチェックなしの共通鍵生成、
 * バージョン、CAフォルダ内の中間CAを経由するURLモードの証明書検証）のテストです。
 */
class CurrentVersionJobsTest {
	private static final byte[] DATA = "入札データ".getBytes(StandardCharsets.UTF_8);
	private static wrapper w;

	@BeforeAll
	static void load() throws Exception {
		w = (wrapper) WrapperFixture.load(WrapperFixture.properties(389));
	}

	@Test
	void version() {
		assertEquals(2, w.getVersion());
	}

	@Test
	void sha256DigestAndSignature() throws Exception {
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), w.getDigest(DATA, "SHA-256"));
		byte[] sig = w.sign(DATA, PIN, 0, "SHA256withRSA");
		assertTrue(w.verify(DATA, sig, "SHA256withRSA", w.getCertificate(PIN, 0)));
	}

	@Test
	void crlAtUrlThroughSubCaInCaFolder() throws Exception {
		assertTrue(w.verifyCert(WrapperFixture.PKI.good, WrapperFixture.url("subca.crl")));
	}

	@Test
	void aesWithIv() throws Exception {
		Key key = w.getSymmetricKey("AES", 128);
		// The same 16-byte IV, one AES block, must be passed to both encrypt and decrypt.
		byte[] iv = new byte[16];
		byte[] enc = w.encrypt(DATA, key, iv, "AES");
		// The key is rebuilt from its encoded bytes, so restoreSymmetricKey is exercised as well.
		assertArrayEquals(DATA, w.decrypt(enc, w.restoreSymmetricKey(key.getEncoded(), "AES"), iv, "AES"));
		// A 256-bit key request must fail with NoSuchAlgorithmException.
		assertThrows(NoSuchAlgorithmException.class, () -> w.getSymmetricKey("AES", 256));
	}

	@Test
	void keyOfTheAskedAlgorithmWhenTheCheckIsOff() throws Exception {
		Properties p = WrapperFixture.properties(389);
		// Setting the value to NONE turns the cipher algorithm check off for this load.
		p.setProperty("Wrapper.CipherAlgorithmCheck", "NONE");
		try {
			assertEquals("AES", WrapperFixture.load(p).getSymmetricKey("AES").getAlgorithm());
		} finally {
			// AlgChkFlg is static, so loading with the check off changes it for every later test.
			// It is set back to true in the finally block.
			Field check = wrapper.class.getDeclaredField("AlgChkFlg");
			check.setAccessible(true);
			check.setBoolean(null, true);
		}
	}
}
