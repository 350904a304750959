/*
 * Reuses every certificate verification test and only overrides the exception types expected from
 * the older wrapper, with RuntimeException expected when the repository is down.
 */
package jp.co.valbetix.talberel;

import java.io.FileNotFoundException;
import java.security.cert.CertificateException;

/**
 * 証明書検証のテストを旧版の wrapper に対して実行します。旧版はパスの失敗を CertificateException、
 * CAフォルダに発行者がない場合を FileNotFoundException で返します。
 */
class OlderVersionVerifyCertTest extends VerifyCertTest {
	@Override
	protected Class<? extends Exception> pathFailure() {
		return CertificateException.class;
	}

	@Override
	protected Class<? extends Exception> issuerNotTrusted() {
		return FileNotFoundException.class;
	}

	@Override
	protected Class<? extends Exception> repositoryDown() {
		return RuntimeException.class;
	}
}
