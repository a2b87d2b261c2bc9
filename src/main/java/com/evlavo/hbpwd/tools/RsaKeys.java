/*
 * Holds an RSA public key and wraps the native ThirdRsa calls for public-key encryption, signature
 * verification, private-key signing and decryption. loadKey finds the public key lazily: a cached
 * copy first, then a base64 string stored in preferences, then a PEM asset chosen by
 * PwdConfig.debug. saveKey writes a new key and clears the cache, so the next operation reloads
 * it. The version string is stored separately and none of the crypto methods read it.
 */
package com.evlavo.hbpwd.tools;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlavo.hbpwd.PwdConfig;

import evlavo.android.piggy.jni.ThirdRsa;

/*
 *  前台公有秘钥使用方法：
 *  保存和初始化RSA公钥：注意要设置ver and key，下次重开机时，自动读取
 *  RsaKeys.saveKey(key_public),
 *  RsaKeys.setVersion(ver),
 *  加密的String to base64 String :CodecUtils.base64Encode(RsaKeys.encrypt(list.toString())),
 *
 *  前台私有秘钥使用方法：｛“验证和解密”｝
 *  验证:
 *  RsaKeys.verify(content,CodecUtils.base64Decode(signature))
 *  有效性的验证+解密:
 *  RsaKeys.verifyAndDecrypt(content,signature);
 *  */
public class RsaKeys {
    /**
     * Null until loadKey succeeds; a failed decode or asset read leaves it null, so the lookup is
     * retried on the next call.
     */
    public static byte[] cachedKey;
    public static ThirdRsa rsa = new ThirdRsa();

    public static byte[] getKey() {
        return loadKey();
    }

    /**
     * rsa encrypt
     *
     * @param src srcData
     * @return encrypted data
     */
    public static byte[] encrypt(String src) {
        byte[] key = getKey();
        if (src == null || key == null) return null;
        // Converts src to bytes with the platform default charset.
        byte[] dst = rsa.encryptRsaPublic(src.getBytes(), key);
        return dst != null ? dst : null;
    }

    public static boolean verify(byte[] srcData, byte[] signature) {
        boolean result = false;
        try {
            // Signing and verification hash the data the same way: SHA-512 as UTF-8 hex text, then
            // SHA-1 of that. The two stay compatible only while these calls match.
            byte[] document = CodecUtils.sha1(CodecUtils.sha512HexUtf8(srcData));
            // Only a native result of exactly 1 counts as valid; any exception yields false.
            result = rsa.verifyRsaPublic(document, signature, loadKey()) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 验证和解密 并返回解密后的 String
     */
    public static String verifyAndDecrypt(byte[] content, byte[] sign) {
        // The signature is checked against the still-encrypted bytes, and decryption happens only
        // after that check passes.
        byte[] msg = CodecUtils.base64Decode(content);
        if (verify(msg, CodecUtils.base64Decode(sign))) {
            msg = rsa.dencryptRsaPrivate(msg, PwdConfig.debug);
            // Decrypted bytes become a String with the platform default charset.
            return msg != null ? new String(msg) : null;
        } else {
            return null;
        }
    }

    /**
     * rsa sign
     *
     * @param data srciData
     * @return signature
     */
    public static String sign(byte[] data) {
        // Returns "" for null input or a null native signature; otherwise the signature is
        // base64-encoded.
        if (data == null) return "";
        byte[] signature = new byte[0];
        try {
            byte[] document = CodecUtils.sha1(CodecUtils.sha512HexUtf8(data));
            signature = rsa.signRsaPrivate(document, PwdConfig.debug);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature != null ? CodecUtils.base64Encode(signature) : "";
    }

    public static byte[] loadKey() {
        if (cachedKey != null) return cachedKey;
        SharedPreferences sp = PwdConfig.getPrefs();
        String rsaKey = sp.getString("KEY_RSA", null);
        if (!TextUtils.isEmpty(rsaKey)) {
            try {
                // The preference holds the key as base64 text, so callers of saveKey must pass it
                // in that form.
                cachedKey = CodecUtils.base64Decode(rsaKey.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cachedKey = readPemFromAssets();
        }
        return cachedKey;
    }

    private static byte[] readPemFromAssets() {
        byte[] bytes = null;
        try {
            String pemName = PwdConfig.debug ? "evlavo_public_debug.pem" : "evlavo_public_release.pem";
            bytes = CodecUtils.readAllBytes(PwdConfig.appContext.getAssets().open(pemName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static void saveKey(String key) {
        // Clearing the cache forces loadKey to read the new value; commit() writes synchronously.
        cachedKey = null;
        PwdConfig.getPrefs().edit().putString("KEY_RSA", key).commit();
    }

    public static String getVersion() {
        // Defaults to "1" when no version has been saved.
        return PwdConfig.getPrefs().getString("KEY_RSA_VER", "1");
    }

    public static void setVersion(String version) {
        PwdConfig.getPrefs().edit().putString("KEY_RSA_VER", version).commit();
    }
}
