/*
 * Prepares a shared test setup once per JVM. The static block generates the demo PKI, writes it
 * with PIN 1234 to a temporary folder and points the card property at the written card.p12.
 * properties builds a full wrapper configuration aimed at that folder. load writes a configuration
 * where the wrapper constructor reads it and creates the wrapper by class name while java.home is
 * briefly redirected. DIR, PKI and the card property are JVM-wide state that every test shares.
 */
package jp.co.valbetix.talberel;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Security;
import java.util.Properties;

import jp.or.talberel.ebidfw.common.utility.crypto.EbEncryptionUtils;
import jp.or.talberel.ebidfw.example.DemoPki;

/**
 * テスト共通の準備です。デモPKIとICカード（代替ライブラリが読むPKCS#12）を作り、ホストのインストーラと
 * 同じく wrapper.properties をコンストラクタが読む場所に置き、ホストと同じくクラス名で wrapper を読み込みます。
 * 002_co のテストもこのクラスを使います。
 */
public final class WrapperFixture {
	public static final String PIN = "1234";
	public static final Path DIR;
	public static final DemoPki PKI;

	static {
		try {
			DIR = Files.createTempDirectory("wrapper");
			PKI = DemoPki.generate();
			PKI.write(DIR, PIN);
			Files.createDirectories(DIR.resolve("log"));
			// The wrapper finds the PKCS#12 card through this property, so a test can point it
			// elsewhere to make the card unavailable.
			System.setProperty("dnjcpbdg.card", DIR.resolve("card.p12").toString());
		} catch (Exception e) {
			// Any failure here leaves the class unusable, so every test that touches it fails.
			throw new ExceptionInInitializerError(e);
		}
	}

	private WrapperFixture() {
	}

	/** DIR 内のファイルの URL（file:）を返します。 */
	public static String url(String file) {
		return DIR.resolve(file).toUri().toString();
	}

	/** wrapper.properties の全キーを持つ設定を返します。 */
	public static Properties properties(int ldapPort) {
		Properties p = new Properties();
		p.setProperty("Wrapper.Log", "0");
		// Both folders end in a slash, and ca is where DemoPki.write stores the root and sub CA
		// certificates.
		p.setProperty("Wrapper.Log.StoredFolder", DIR.resolve("log") + "/");
		p.setProperty("Wrapper.CA_SelfSignedCertificate.StoredFolder", DIR.resolve("ca") + "/");
		p.setProperty("Wrapper.LDAP_URI", "ldap://127.0.0.1");
		p.setProperty("Wrapper.Port", Integer.toString(ldapPort));
		p.setProperty("Wrapper.PINDialog.Title", "PIN");
		p.setProperty("Wrapper.PINDialog.Message", "Enter PIN");
		p.setProperty("Wrapper.Certificate.Policies.user_initial_policy_set", DemoPki.POLICY);
		return p;
	}

	/**
	 * java.home を一時フォルダに向けて、コンストラクタが読む "java.home\lib\applet\wrapper.properties"
	 * に設定を置き、wrapper をクラス名で生成します。
	 */
	public static EbEncryptionUtils load(Properties p) throws Exception {
		Path home = Files.createTempDirectory("home");
		try (OutputStream o = Files.newOutputStream(home.resolve("\\lib\\applet\\wrapper.properties"))) {
			p.store(o, null);
		}
		// Forces the Security class to initialise while java.home still names the real JDK, so its
		// configuration is not looked up under the temporary home.
		Security.getProviders();
		String javaHome = System.getProperty("java.home");
		System.setProperty("java.home", home + "/");
		try {
			return (EbEncryptionUtils) Class.forName("jp.co.valbetix.talberel.wrapper")
					.getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException e) {
			// Unwraps the constructor's own exception so tests can assert its type and message
			// directly.
			throw (Exception) e.getCause();
		} finally {
			// java.home is restored even when construction fails, so later loads and other code
			// see the real value.
			System.setProperty("java.home", javaHome);
		}
	}
}
