/*
 * Stands in for libhbsecurity.so, the trade-password partner's native RSA library that
 * evlavo.android.piggy.jni.ThirdRsa loads (System.loadLibrary("hbsecurity")). C over JNI with
 * OpenSSL's libcrypto; the Maven build compiles it to target/native/libhbsecurity.so, and the
 * surefire argLine puts that folder on java.library.path.
 *
 * Like the partner's library it holds the client's own private key (below, the same key in its
 * PKCS#8 and PKCS#1 encodings; isPkcs8 picks which one is read). Public keys come from the caller
 * as PEM text (the bundled evlavo_public_*.pem, or a certificate the partner's server sends).
 * RSA with PKCS#1 v1.5 padding, the input taken in blocks as long as the key allows; signatures
 * are PKCS#1 v1.5 over a SHA-1 digest that the caller has worked out.
 * The partner's server stand-in (stubs/server, service.htm) holds the matching public key.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/rsa.h>

static const char CLIENT_KEY_PKCS8[] =
    "-----BEGIN PRIVATE KEY-----\n"
    "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCnDQ3urUmcSWcS\n"
    "sUbUWYpF+IYX4Ss8vJ3NSZDwLnmGhbrGcCK98HEx8aOq3qxNlhiu5rqYXyJj028P\n"
    "vykd770j6ZyS11n9kmILtMGrd0lDL0j1z+fZIy1TqeK7oUb/KzLfTv7UEzQYdpX4\n"
    "IoNV/SoI6B95dBdJXrB+u6ogzMbEKeq5hseccDPJD9iQQYq3RkLYjAL3PDZnqmgO\n"
    "teDMLQemgLekpjzqflT0A/tpxjsTfR+7rsll0xve9KJXcHrGgaEGZXwWm2W/Ptzg\n"
    "FYCNRn3nUOHaCdOHlhxkSerO5P/TYtHxn5FkFzR1R31sks51vBr/SW9zcCl5cKYS\n"
    "CkaZ38qBAgMBAAECggEAG5f+8KmEKsI/Oem5mvMNcaBrOf+SPk6jvFjGDb6HiW6G\n"
    "myfDvV89u3PARsXQbWJ5Qk7PjMLOMfInetDnUFAdDJUWrXTQIyAufOOHSDUEj4n8\n"
    "gcotcIMshhDeaILr8NNobFWmp05iwRW5kQrWafpPGriJFm1UOWTgP5btM8zPmnBT\n"
    "p8E9F0Iq/xzgxfefjaOzZyWDk3wm9Q0Y2FFfEiNVrCKLCk4Jz7v252wk6C1bA2UE\n"
    "d4L+c/cQt+PgVppFeCD1omQyMkiutY7hUUGi2ZmNdbTSOCEplg22mDh1SM/kZtbW\n"
    "NAb6BHDD48wL5QHYAcTYku8fizoIUMicJO6qx2hVBwKBgQDcAd+tZJgbv1RIwxcu\n"
    "oxNFkCJNDMCbwSLCKHn0h472tu7ptAmLh9yUq1kVRirB/QEcuaBG6ScFv4JrxJMK\n"
    "LX5DRlcallrBSWHCZ5p7CMDkhyYr90yD8z0kuVZN66fNYWXcvh4qJOooI7vci52f\n"
    "PnDmNpX7lyC5Pq6HNS9NjKBJlwKBgQDCYVEfVoVnMU9yRNaEA5GXeHelUK76/7p1\n"
    "O+rBFjj52zEaq0NKFb8AEJjrNz2cL+q/BQyPQgBc8wJyrNz9I6ySgxuZEu5oOT2B\n"
    "wuPBZPdSABEsLGrPZyY9QNGYY17wAEiVK6BhhqUcw5/OrvLd2lNeUJnCe0H1Rtse\n"
    "OSVIAp2fpwKBgQCeGP6axJoF/oTb0M385pU3vO7ZPZu/kZefvKR+01cp9aVT7dua\n"
    "GCSr9UIL5qNdSamd8cq6iltPZyKavOUJQE3mnEqFwZwwH8KPiBHb7htnXbNRjuG+\n"
    "RHIgzMq3Lewky6P+b+SPVn2qIJukTfQT9jP9SyaWaDDMzb1vTgnTCYY5uwKBgDXu\n"
    "GDrQn4yk8rzqenYAI3naE6ALRbEgGJSEPjq6Nq6j8PjMQYwhgm+7KyI/nlliNggv\n"
    "l297yWwAhFJawal+J1gzBgovZXQHRZhmARjcMX5PxHP0EuJeZQ6jmENmdqWx/nFc\n"
    "vE+yssbLQ+BtS7bf5zeIt1BtMDykHxFAm6ZiC2eLAoGAdd/PN3KdeJwgsMjQojj3\n"
    "0GsXhvvQRZzEL6QnE/HpVLIRtO+C0H73blzFdhCYZN9Hf/lIpKda99VpZMyrQYEu\n"
    "AdeW5qSdgIsFL0ifyu4vIvknBg0HacjGUbRgxeMzJaPRC07CosxOgp+cMhnIErmC\n"
    "WjFXGlbeXuti4Bby0GOAa3s=\n"
    "-----END PRIVATE KEY-----\n";

static const char CLIENT_KEY_PKCS1[] =
    "-----BEGIN RSA PRIVATE KEY-----\n"
    "MIIEowIBAAKCAQEApw0N7q1JnElnErFG1FmKRfiGF+ErPLydzUmQ8C55hoW6xnAi\n"
    "vfBxMfGjqt6sTZYYrua6mF8iY9NvD78pHe+9I+mcktdZ/ZJiC7TBq3dJQy9I9c/n\n"
    "2SMtU6niu6FG/ysy307+1BM0GHaV+CKDVf0qCOgfeXQXSV6wfruqIMzGxCnquYbH\n"
    "nHAzyQ/YkEGKt0ZC2IwC9zw2Z6poDrXgzC0HpoC3pKY86n5U9AP7acY7E30fu67J\n"
    "ZdMb3vSiV3B6xoGhBmV8Fptlvz7c4BWAjUZ951Dh2gnTh5YcZEnqzuT/02LR8Z+R\n"
    "ZBc0dUd9bJLOdbwa/0lvc3ApeXCmEgpGmd/KgQIDAQABAoIBABuX/vCphCrCPznp\n"
    "uZrzDXGgazn/kj5Oo7xYxg2+h4luhpsnw71fPbtzwEbF0G1ieUJOz4zCzjHyJ3rQ\n"
    "51BQHQyVFq100CMgLnzjh0g1BI+J/IHKLXCDLIYQ3miC6/DTaGxVpqdOYsEVuZEK\n"
    "1mn6Txq4iRZtVDlk4D+W7TPMz5pwU6fBPRdCKv8c4MX3n42js2clg5N8JvUNGNhR\n"
    "XxIjVawiiwpOCc+79udsJOgtWwNlBHeC/nP3ELfj4FaaRXgg9aJkMjJIrrWO4VFB\n"
    "otmZjXW00jghKZYNtpg4dUjP5GbW1jQG+gRww+PMC+UB2AHE2JLvH4s6CFDInCTu\n"
    "qsdoVQcCgYEA3AHfrWSYG79USMMXLqMTRZAiTQzAm8Eiwih59IeO9rbu6bQJi4fc\n"
    "lKtZFUYqwf0BHLmgRuknBb+Ca8STCi1+Q0ZXGpZawUlhwmeaewjA5IcmK/dMg/M9\n"
    "JLlWTeunzWFl3L4eKiTqKCO73Iudnz5w5jaV+5cguT6uhzUvTYygSZcCgYEAwmFR\n"
    "H1aFZzFPckTWhAORl3h3pVCu+v+6dTvqwRY4+dsxGqtDShW/ABCY6zc9nC/qvwUM\n"
    "j0IAXPMCcqzc/SOskoMbmRLuaDk9gcLjwWT3UgARLCxqz2cmPUDRmGNe8ABIlSug\n"
    "YYalHMOfzq7y3dpTXlCZwntB9UbbHjklSAKdn6cCgYEAnhj+msSaBf6E29DN/OaV\n"
    "N7zu2T2bv5GXn7ykftNXKfWlU+3bmhgkq/VCC+ajXUmpnfHKuopbT2cimrzlCUBN\n"
    "5pxKhcGcMB/Cj4gR2+4bZ12zUY7hvkRyIMzKty3sJMuj/m/kj1Z9qiCbpE30E/Yz\n"
    "/UsmlmgwzM29b04J0wmGObsCgYA17hg60J+MpPK86np2ACN52hOgC0WxIBiUhD46\n"
    "ujauo/D4zEGMIYJvuysiP55ZYjYIL5dve8lsAIRSWsGpfidYMwYKL2V0B0WYZgEY\n"
    "3DF+T8Rz9BLiXmUOo5hDZnalsf5xXLxPsrLGy0PgbUu23+c3iLdQbTA8pB8RQJum\n"
    "YgtniwKBgHXfzzdynXicILDI0KI499BrF4b70EWcxC+kJxPx6VSyEbTvgtB+925c\n"
    "xXYQmGTfR3/5SKSnWvfVaWTMq0GBLgHXluaknYCLBS9In8ruLyL5JwYNB2nIxlG0\n"
    "YMXjMyWj0QtOwqLMToKfnDIZyBK5gloxVxpW3l7rYuAW8tBjgGt7\n"
    "-----END RSA PRIVATE KEY-----\n";

static EVP_PKEY *private_key(jboolean isPkcs8) {
    const char *pem = isPkcs8 ? CLIENT_KEY_PKCS8 : CLIENT_KEY_PKCS1;
    BIO *bio = BIO_new_mem_buf(pem, -1);
    EVP_PKEY *key = PEM_read_bio_PrivateKey(bio, NULL, NULL, NULL);
    BIO_free(bio);
    return key;
}

static EVP_PKEY *public_key(JNIEnv *env, jbyteArray pub) {
    if (pub == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, pub);
    jbyte *bytes = (*env)->GetByteArrayElements(env, pub, NULL);
    BIO *bio = BIO_new_mem_buf(bytes, len);
    EVP_PKEY *key = PEM_read_bio_PUBKEY(bio, NULL, NULL, NULL);
    BIO_free(bio);
    (*env)->ReleaseByteArrayElements(env, pub, bytes, JNI_ABORT);
    return key;
}

/* Encrypts (encrypt != 0) or decrypts the input block by block; NULL when a block fails. */
static jbyteArray crypt_blocks(JNIEnv *env, EVP_PKEY *key, jbyteArray in, int encrypt) {
    jbyteArray result = NULL;
    if (key == NULL || in == NULL) {
        EVP_PKEY_free(key);
        return NULL;
    }
    int size = EVP_PKEY_get_size(key);
    int block = encrypt ? size - 11 : size;
    jsize len = (*env)->GetArrayLength(env, in);
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    size_t cap = ((size_t) len / block + 1) * size, total = 0;
    unsigned char *dst = malloc(cap);
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(key, NULL);
    int ok = ctx != NULL && (encrypt ? EVP_PKEY_encrypt_init(ctx) : EVP_PKEY_decrypt_init(ctx)) > 0
             && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0 && len > 0;
    for (jsize off = 0; ok && off < len; off += block) {
        size_t n = len - off < block ? len - off : block;
        size_t out = cap - total;
        const unsigned char *from = (const unsigned char *) src + off;
        ok = (encrypt ? EVP_PKEY_encrypt(ctx, dst + total, &out, from, n)
                      : EVP_PKEY_decrypt(ctx, dst + total, &out, from, n)) > 0;
        total += out;
    }
    if (ok) {
        result = (*env)->NewByteArray(env, (jsize) total);
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) total, (const jbyte *) dst);
    }
    EVP_PKEY_CTX_free(ctx);
    free(dst);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    EVP_PKEY_free(key);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_evlavo_android_piggy_jni_ThirdRsa_encryptRsaPublic(JNIEnv *env, jobject self, jbyteArray in, jbyteArray pub) {
    return crypt_blocks(env, public_key(env, pub), in, 1);
}

JNIEXPORT jbyteArray JNICALL
Java_evlavo_android_piggy_jni_ThirdRsa_dencryptRsaPrivate(JNIEnv *env, jobject self, jbyteArray in, jboolean isPkcs8) {
    return crypt_blocks(env, private_key(isPkcs8), in, 0);
}

JNIEXPORT jbyteArray JNICALL
Java_evlavo_android_piggy_jni_ThirdRsa_signRsaPrivate(JNIEnv *env, jobject self, jbyteArray digest, jboolean isPkcs8) {
    jbyteArray result = NULL;
    EVP_PKEY *key = private_key(isPkcs8);
    if (key == NULL || digest == NULL) {
        EVP_PKEY_free(key);
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, digest);
    jbyte *src = (*env)->GetByteArrayElements(env, digest, NULL);
    size_t out = EVP_PKEY_get_size(key);
    unsigned char *sig = malloc(out);
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(key, NULL);
    if (ctx != NULL && EVP_PKEY_sign_init(ctx) > 0 && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0
        && EVP_PKEY_CTX_set_signature_md(ctx, EVP_sha1()) > 0
        && EVP_PKEY_sign(ctx, sig, &out, (const unsigned char *) src, len) > 0) {
        result = (*env)->NewByteArray(env, (jsize) out);
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) out, (const jbyte *) sig);
    }
    EVP_PKEY_CTX_free(ctx);
    free(sig);
    (*env)->ReleaseByteArrayElements(env, digest, src, JNI_ABORT);
    EVP_PKEY_free(key);
    return result;
}

/* 1: the signature is good; 0: it is not; -1: the key or the input cannot be used. */
JNIEXPORT jint JNICALL
Java_evlavo_android_piggy_jni_ThirdRsa_verifyRsaPublic(JNIEnv *env, jobject self, jbyteArray digest, jbyteArray sign, jbyteArray pub) {
    EVP_PKEY *key = public_key(env, pub);
    if (key == NULL || digest == NULL || sign == NULL) {
        EVP_PKEY_free(key);
        return -1;
    }
    jsize dlen = (*env)->GetArrayLength(env, digest), slen = (*env)->GetArrayLength(env, sign);
    jbyte *d = (*env)->GetByteArrayElements(env, digest, NULL);
    jbyte *s = (*env)->GetByteArrayElements(env, sign, NULL);
    int rc = -1;
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(key, NULL);
    if (ctx != NULL && EVP_PKEY_verify_init(ctx) > 0 && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0
        && EVP_PKEY_CTX_set_signature_md(ctx, EVP_sha1()) > 0) {
        rc = EVP_PKEY_verify(ctx, (const unsigned char *) s, slen, (const unsigned char *) d, dlen) == 1 ? 1 : 0;
    }
    EVP_PKEY_CTX_free(ctx);
    (*env)->ReleaseByteArrayElements(env, digest, d, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, sign, s, JNI_ABORT);
    EVP_PKEY_free(key);
    return rc;
}
