/*
 * Starts an in-memory LDAP directory from the fixture PKI, loads the wrapper pointed at its port,
 * and reads the card with the PIN before each test. The tests call verifyCert with a CRL URL or
 * through the repository. Several of them change shared static state, such as wrapper.CaDir,
 * wrapper.Port, wrapper.EECert and LDAP entries, and restore it in finally blocks so later tests
 * see the original setup. The three protected methods return expected exception classes that a
 * subclass can replace.
 */
package jp.co.valbetix.talberel;

import static jp.co.valbetix.talberel.WrapperFixture.PIN;
import static jp.co.valbetix.talberel.WrapperFixture.PKI;
import static jp.co.valbetix.talberel.WrapperFixture.url;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import jp.or.talberel.ebidfw.common.utility.crypto.EbCertPathException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbCertificateIOException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionCRLException;
import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionUtils;

/**
 * 証明書検証（URLの失効リスト、LDAPリポジトリ経由のパス構築、PIN入力ダイアログ）のテストです。
 * 002_co のテストはこのクラスを継承し、旧版が投げる例外に置き換えます。
 */
public class VerifyCertTest {
	private static final String SUB_CA = "ou=Test Sub CA,o=TestOrg,c=JP";
	private static final String ROOT_CA = "ou=Test Root CA,o=TestOrg,c=JP";
	protected static InMemoryDirectoryServer ldap;
	protected static EbEncryptionUtils w;

	@BeforeAll
	static void start() throws Exception {
		ldap = PKI.startLdap(0);
		// The wrapper is configured with the port the server actually listens on, read back from
		// the server.
		w = WrapperFixture.load(WrapperFixture.properties(ldap.getListenPort()));
	}

	@AfterAll
	static void stop() {
		// true also closes any open client connections.
		ldap.shutDown(true);
	}

	@BeforeEach
	void readCard() throws Exception {
		// Reads the card certificate from slot 0 with the PIN before each test. This matters
		// because pinDialogOkAndCancel clears wrapper.EECert.
		w.getCertificate(PIN, 0);
	}

	/** パス検証・ポリシー制御の失敗で投げられる例外 */
	protected Class<? extends Exception> pathFailure() {
		return EbCertPathException.class;
	}

	/** CAフォルダに発行者がない場合の例外 */
	protected Class<? extends Exception> issuerNotTrusted() {
		return EbCertPathException.class;
	}

	/** リポジトリに接続できない場合の例外 */
	protected Class<? extends Exception> repositoryDown() {
		return EbCertificateIOException.class;
	}

	@Test
	void crlAtUrl() throws Exception {
		assertTrue(w.verifyCert(PKI.direct, url("root.crl")));
		assertThrows(EbEncryptionCRLException.class, () -> w.verifyCert(PKI.directRevoked, url("root.crl")));
		// A CRL URL that does not resolve surfaces as FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> w.verifyCert(PKI.direct, url("none.crl")));
	}

	@Test
	void issuerMissingFromCaFolder() throws Exception {
		String caDir = wrapper.CaDir;
		// An empty temporary folder takes the place of the CA folder, so the issuer cannot be
		// found; the '/' is appended to keep CaDir's trailing separator.
		wrapper.CaDir = Files.createTempDirectory("emptyca") + "/";
		try {
			assertThrows(issuerNotTrusted(), () -> w.verifyCert(PKI.direct, url("root.crl")));
		} finally {
			wrapper.CaDir = caDir;
		}
	}

	@Test
	void pathThroughRepository() throws Exception {
		assertTrue(w.verifyCert(PKI.good));
		assertThrows(EbEncryptionCRLException.class, () -> w.verifyCert(PKI.revoked));
		assertThrows(CertificateExpiredException.class, () -> w.verifyCert(PKI.expired));
		assertThrows(pathFailure(), () -> w.verifyCert(PKI.badPolicy));
		assertThrows(pathFailure(), () -> w.verifyCert(PKI.issuedByEndEntity));
	}

	@Test
	void crlMissingFromRepository() throws Exception {
		// The sub CA's CRL bytes are saved first, so the attribute can be added back afterwards.
		byte[] crl = PKI.subCaCrl.getEncoded();
		ldap.modify(SUB_CA, new Modification(
				ModificationType.DELETE, "certificateRevocationList;binary"));
		try {
			// With no CRL attribute in the repository, verifyCert fails with
			// FileNotFoundException.
			assertThrows(FileNotFoundException.class, () -> w.verifyCert(PKI.good));
		} finally {
			ldap.modify(SUB_CA, new Modification(
					ModificationType.ADD, "certificateRevocationList;binary", crl));
		}
	}

	@Test
	void userOnlyCrlIsNoArl() throws Exception {
		// ARLがなくCRLで代用するとき、ユーザ証明書専用のCRLではCA証明書の失効を確認できない
		ldap.modify(ROOT_CA, new Modification(ModificationType.DELETE, "authorityRevocationList;binary"),
				new Modification(ModificationType.REPLACE, "certificateRevocationList;binary", PKI.rootUserCrl.getEncoded()));
		try {
			assertThrows(CRLException.class, () -> w.verifyCert(PKI.good));
		} finally {
			// Puts the ARL back and returns the CRL attribute to the full root CRL.
			ldap.modify(ROOT_CA, new Modification(ModificationType.ADD, "authorityRevocationList;binary", PKI.rootCrl.getEncoded()),
					new Modification(ModificationType.REPLACE, "certificateRevocationList;binary", PKI.rootCrl.getEncoded()));
		}
	}

	@Test
	void unreachableRepository() throws Exception {
		int port = wrapper.Port;
		// The socket takes a free port and closes it at once, so nothing listens there and the
		// connection must fail.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			wrapper.Port = s.getLocalPort();
		}
		try {
			assertThrows(repositoryDown(), () -> w.verifyCert(PKI.good));
		} finally {
			wrapper.Port = port;
		}
	}

	@Test
	void pinDialogOkAndCancel() throws Exception {
		// Clearing the cached certificate makes verifyCert ask for the PIN through the dialog.
		wrapper.EECert = null;
		// The helper thread is started before verifyCert, because verifyCert waits on the dialog.
		press("OK", PIN);
		assertTrue(w.verifyCert(PKI.good));
		wrapper.EECert = null;
		press("Cancel", null);
		// Cancelling the dialog must end with CertificateException.
		assertThrows(CertificateException.class, () -> w.verifyCert(PKI.good));
	}

	/** PIN入力ダイアログが開いたら、PINを入れてボタンを押すスレッドを起動します。 */
	private static void press(String label, String pin) {
		// Polls all windows until a showing Dialog appears, fills its TextField and presses the
		// labelled Button once.
		Thread t = new Thread(() -> {
			try {
				while (true) {
					for (Window win : Window.getWindows()) {
						if (win instanceof Dialog && win.isShowing()) {
							for (Component c : ((Dialog) win).getComponents()) {
								// The PIN is entered before the button is pressed, so OK reads it;
								// with a null PIN, as for Cancel, the field is left unchanged.
								if (c instanceof TextField && pin != null) {
									((TextField) c).setText(pin);
								}
							}
							for (Component c : ((Dialog) win).getComponents()) {
								if (c instanceof Button && label.equals(((Button) c).getLabel())) {
									// The event is dispatched on the AWT event thread through
									// invokeLater, not from this helper thread.
									EventQueue.invokeLater(() -> c.dispatchEvent(
											new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label)));
									// Stops after one press, so the thread handles only a single
									// dialog.
									return;
								}
							}
						}
					}
					// Checks again every 100 ms until a dialog is showing.
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				// Sets the interrupt flag again before the thread ends.
				Thread.currentThread().interrupt();
			}
		});
		// A daemon thread does not keep the JVM alive if the dialog never opens.
		t.setDaemon(true);
		t.start();
	}
}
