/*
 * ICカードリーダのJNIライブラリ（libdnjcpbdg）の代替です。
 * jp.co.seldevex.bf.jaciclib.wrapperlib のネイティブメソッド c_init、c_getCert、c_sign を実装します。
 * ICカードの代わりに、PINをパスワードとするPKCS#12ファイルを使います。ファイルのパスは
 * Javaのシステムプロパティ dnjcpbdg.card で指定します。証明書と署名の処理はOpenSSL（libcrypto）が行います。
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/pkcs12.h>
#include <openssl/x509.h>

#define ERR_DEVICE 5  /* wrapperlibが装置エラーにするコード（8以下、3と4以外） */
#define ERR_PIN    3  /* PIN誤り（ログイン失敗） */
#define ERR_SIGN   10 /* 署名エラー（OTHER_ERROR） */

/* DnpInterfaceException(code, msg) を投げます。 */
static void throw_dnp(JNIEnv *env, int code, const char *msg)
{
	jclass cls = (*env)->FindClass(env, "jp/co/seldevex/bf/jaciclib/DnpInterfaceException");
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
	(*env)->Throw(env, (jthrowable)(*env)->NewObject(env, cls, ctor, (jint)code,
			(*env)->NewStringUTF(env, msg)));
}

/* dnjcpbdg.card のカードをPINで開き、秘密鍵と証明書を取り出します。失敗時は例外を投げて0を返します。 */
static int open_card(JNIEnv *env, jstring pin, EVP_PKEY **key, X509 **cert)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID getp = (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (jstring)(*env)->CallStaticObjectMethod(env, sys, getp,
			(*env)->NewStringUTF(env, "dnjcpbdg.card"));
	if (path == NULL) {
		throw_dnp(env, ERR_DEVICE, "dnjcpbdg.card not set");
		return 0;
	}
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(p, "rb");
	(*env)->ReleaseStringUTFChars(env, path, p);
	PKCS12 *p12 = f ? d2i_PKCS12_fp(f, NULL) : NULL;
	if (f)
		fclose(f);
	if (p12 == NULL) {
		throw_dnp(env, ERR_DEVICE, "card not readable");
		return 0;
	}
	const char *pw = (*env)->GetStringUTFChars(env, pin, NULL);
	int code = !PKCS12_verify_mac(p12, pw, -1) ? ERR_PIN
			: !PKCS12_parse(p12, pw, key, cert, NULL) ? ERR_DEVICE : 0;
	(*env)->ReleaseStringUTFChars(env, pin, pw);
	PKCS12_free(p12);
	if (code != 0) {
		throw_dnp(env, code, code == ERR_PIN ? "wrong PIN" : "card not readable");
		return 0;
	}
	return 1;
}

/* バイト列をJavaのbyte[]にします。 */
static jbyteArray to_java(JNIEnv *env, const unsigned char *buf, int len)
{
	jbyteArray res = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, res, 0, len, (const jbyte *)buf);
	return res;
}

JNIEXPORT jboolean JNICALL Java_jp_co_seldevex_bf_jaciclib_wrapperlib_c_1init(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

/* カードの証明書をDERで返します。 */
JNIEXPORT jbyteArray JNICALL Java_jp_co_seldevex_bf_jaciclib_wrapperlib_c_1getCert(JNIEnv *env,
		jobject self, jstring pin, jint slot)
{
	EVP_PKEY *key = NULL;
	X509 *cert = NULL;
	if (!open_card(env, pin, &key, &cert))
		return NULL;
	unsigned char *der = NULL;
	int len = i2d_X509(cert, &der);
	jbyteArray res = to_java(env, der, len);
	OPENSSL_free(der);
	X509_free(cert);
	EVP_PKEY_free(key);
	return res;
}

/* データを指定アルゴリズムでハッシュし、カードの鍵でRSA PKCS#1 v1.5署名した値を返します。 */
JNIEXPORT jbyteArray JNICALL Java_jp_co_seldevex_bf_jaciclib_wrapperlib_c_1sign(JNIEnv *env,
		jobject self, jbyteArray data, jstring pin, jint slot, jstring alg)
{
	const char *a = (*env)->GetStringUTFChars(env, alg, NULL);
	const EVP_MD *md = strcmp(a, "SHA1withRSA") == 0 ? EVP_sha1()
			: strcmp(a, "SHA256withRSA") == 0 ? EVP_sha256() : NULL;
	(*env)->ReleaseStringUTFChars(env, alg, a);
	if (md == NULL) {
		throw_dnp(env, ERR_SIGN, "unsupported algorithm");
		return NULL;
	}
	EVP_PKEY *key = NULL;
	X509 *cert = NULL;
	if (!open_card(env, pin, &key, &cert))
		return NULL;
	jsize n = (*env)->GetArrayLength(env, data);
	jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
	unsigned char sig[1024];
	size_t len = sizeof(sig);
	EVP_MD_CTX *ctx = EVP_MD_CTX_new();
	int ok = EVP_DigestSignInit(ctx, NULL, md, NULL, key) == 1
			&& EVP_DigestSign(ctx, sig, &len, (const unsigned char *)d, n) == 1;
	EVP_MD_CTX_free(ctx);
	(*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
	X509_free(cert);
	EVP_PKEY_free(key);
	if (!ok) {
		throw_dnp(env, ERR_SIGN, "sign failed");
		return NULL;
	}
	return to_java(env, sig, (int)len);
}
