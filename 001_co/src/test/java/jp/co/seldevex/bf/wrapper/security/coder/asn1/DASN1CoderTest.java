/*
 * Decodes hand-written encodings and time strings with the DER and BER coders and builds X.509
 * modules from them. Each result is compared with an expected Instant, integer or type. No state
 * is shared between the tests.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.time.Instant;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DBasicConstraintsModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;
import jp.co.seldevex.bf.wrapper.security.util.DBytes;

/**
 * ASN.1 の時刻・不定長エンコーディングのデコード結果と、X.509 モジュールの構築結果を確認します。
 */
class DASN1CoderTest {
	/**
	 * Turns a hex literal into bytes, so each encoding can be written inline.
	 */
	private static byte[] hex(String s) {
		return HexFormat.of().parseHex(s);
	}

	@Test
	void timeWithOffsetIsConvertedToUtc() {
		// The offset is taken out of the local time: 12:00 at +0900 is 03:00Z, and 12:00 at -0500
		// is 17:00Z. The two-digit UTCTime year 09 comes out as 2009.
		assertEquals(Instant.parse("2009-01-02T03:00:00Z"), new DASN1UTCTime("0901021200+0900").getValue().toInstant());
		assertEquals(Instant.parse("2009-01-02T17:00:00Z"), new DASN1UTCTime("090102120000-0500").getValue().toInstant());
		assertEquals(Instant.parse("2009-01-02T03:00:00Z"), new DASN1GeneralizedTime("200901021200+0900").getValue().toInstant());
		assertEquals(Instant.parse("2009-01-02T17:00:00Z"), new DASN1GeneralizedTime("20090102120000-0500").getValue().toInstant());
		// 分までの形式では秒・ミリ秒が 0 になる
		assertEquals(Instant.parse("2009-01-02T12:00:00Z"), new DASN1GeneralizedTime("200901021200Z").getValue().toInstant());
	}

	@Test
	void indefiniteLengthContentMayHoldZeroBytes() throws Exception {
		DASN1BERCoder coder = new DASN1BERCoder();
		// The one element must be an INTEGER of value 0. A zero byte inside the contents must
		// therefore not be read as the end-of-contents marker.
		DASN1Sequence seq = (DASN1Sequence) coder.decode(hex("30800201000000"));
		assertEquals(1, seq.size());
		assertEquals(0, ((DASN1Integer) seq.getComponent(0)).intValue());

		// With two nested indefinite lengths, the inner end marker must close only the inner
		// SEQUENCE. The outer one then holds exactly one element.
		DASN1Sequence outer = (DASN1Sequence) coder.decode(hex("3080308002010500000000"));
		assertEquals(1, outer.size());
		DASN1Sequence inner = (DASN1Sequence) outer.getComponent(0);
		assertEquals(1, inner.size());
		assertEquals(5, ((DASN1Integer) inner.getComponent(0)).intValue());
	}

	@Test
	void valueComparison() {
		// DBytes equality depends on the contents, not on the array's identity.
		assertEquals(new DBytes(hex("010203")), new DBytes(hex("010203")));

		// 下位 64 ビットが既定値と一致しても、値そのものが異なれば既定値ではない
		DASN1Integer i = new DASN1Integer(BigInteger.ONE.shiftLeft(64));
		i.setDefault(0);
		// 2^64 cast to a long is 0, so a comparison on longs would match the default of 0.
		assertFalse(i.isDefault());
	}

	@Test
	void x509Modules() throws Exception {
		DASN1DERCoder coder = new DASN1DERCoder();

		// cA を省略し pathLenConstraint だけを持つ BasicConstraints
		DBasicConstraintsModule bc = new DBasicConstraintsModule();
		bc.build(coder.decode(hex("3003020102")));
		// pathLenConstraint is read even though the cA BOOLEAN is absent.
		assertEquals(2, bc.getPathLenConstraint().intValue());

		// x400Address ([3] 構築型)
		DGeneralNameModule gn = new DGeneralNameModule();
		gn.build(coder.decode(hex("A3023000")));
		assertEquals(DGeneralNameModule.TYPE_X400ADDRESS, gn.getGeneralNameType());
		// The x400Address alternative is exposed as an octet string.
		assertInstanceOf(DASN1OctetString.class, gn.getX400Address());
	}
}
