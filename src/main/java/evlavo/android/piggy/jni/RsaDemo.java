/*
 * Runs RSA encryption, decryption, signing and verification through the native ThirdRsa wrapper
 * and logs each result under the tag "testHbSdk". Public-key operations read a PEM key from the
 * app's assets through the stored Context on every call. Private-key operations pass only data and
 * a PKCS#8 flag, so no private key comes from Java. Each helper creates a fresh ThirdRsa, and when
 * an exception is caught it prints the stack trace and returns null, or -1 for verification.
 */
package evlavo.android.piggy.jni;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.evlavo.hbpwd.tools.CodecUtils;

import java.io.IOException;

public class RsaDemo {

    /**
     * Used only to open the public key asset.
     */
    private Context context;

    public RsaDemo(Context context) {
        this.context = context;
    }

    /**
     * Round trip on generated data: the ciphertext from createTestData is decrypted back to text,
     * then signed, then checked against its own signature.
     */
    public void runSelfTest() {
        byte[] test = createTestData();
        Log.d("testHbSdk", "加密--" + CodecUtils.base64Encode(test));
        byte[] dencrypt = decryptWithPrivateKey(test);
        Log.d("testHbSdk", "解密--" + new String(dencrypt));
        byte[] sign = signWithPrivateKey(test);
        Log.d("testHbSdk", "签名--" + CodecUtils.base64Encode(sign));
        int verifyRs = verifySignature(test, sign);
        Log.d("testHbSdk", "验签--" + verifyRs);

    }

    /**
     * Decoded once when the class loads, with default Base64 flags; runSampleTest checks it
     * against sampleCipher.
     */
    public static final byte[] sampleSignature = Base64.decode("XsERqUEBQUZdfwsrUIQik57ktWt60GMVugPSJQq162gt0JRV4qgaKKrKoAzYPzJFFTifBf3NWMt/BYs06fRgxj/EDDPWpXdlMAzrIHd5L6nKLNFUmQVO5HSJ3hRSZnI8hLVmhJ52Gvb87oXIIA2NnfR8kOKqnM5n1h7sN2FS4ZeUCVOd3v9hLpgEqEAhz1ns6FRDhaLT8fK/Iv00jRQ+t0OrAZflHMRDYVtl4OwnJRpWyyDfWxkq7++h4XZf5fFe4wyDKJP56nX25loxFgyQnOzYJ6ql+VshaOlVjwJsxki6Wc+Id1I3UWQEonHU/7b6HGaEVNuP8HwD69EsbScd5g==",0);
    public static final byte[] sampleCipher = Base64.decode("CBlWzw9xEaxg45qi2I8+L4SzSuAANYDFE1cAjV/Z5/sLYVBd6V5czB+86AHSTd2A7adpH8mxfKQzqxKeb1MZT4ndpGK0xRWY45nfT/mwezxdcwuv/yV2zEkGUVzopKS9/hFL1k2tB3x1Sayj5Kj+A/bDfJuHXlE2kZ5U6brr4+yhk3YKu3bmhl1AeZOYQDMMoalR84d3oSG/gQ0/RiFSaNvlPoJXlY5n7s40SBg39GZA174DQHt025vR4X5MZtyD9J1vS8Xcgfn2SmOT8acag0J636VoyC03+IRfvydKXaW8RaRi1T+nbBLHd4OM+PUUAybQtrK8gdwAA0NMlAT12A==",0);

    /**
     * The plaintext is re-encrypted and the new ciphertext is signed, but verification uses the
     * stored sample cipher and signature pair.
     */
    public void runSampleTest() {
        byte[] dencryt = decryptWithPrivateKey(sampleCipher);
        Log.d("testHbSdk", "解密--" + new String(dencryt));
        byte[] encrypt = encryptWithPublicKey(dencryt);
        Log.d("testHbSdk", "加密--" + CodecUtils.base64Encode(encrypt));
        byte[] sign = signWithPrivateKey(encrypt);
        Log.d("testHbSdk", "签名--" + CodecUtils.base64Encode(sign));
        int verifyRs = verifySignature(sampleCipher, sampleSignature);
        Log.d("testHbSdk", "验签--" + verifyRs);
    }

    public byte[] createTestData() {
        String raw = "testandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtesttestandtest";
        // getBytes uses the platform default charset.
        byte[] bytes = raw.getBytes();
        byte[] encrypt = encryptWithPublicKey(bytes);
        return encrypt;
    }

    public byte[] encryptWithPublicKey(byte[] srcBytes) {

        byte[] pubKey = null;
        ThirdRsa thirdRsa = new ThirdRsa();
        try {
            // The asset is reopened on every call, and a missing asset ends in a null return.
            pubKey = CodecUtils.readAllBytes(context.getAssets().open("evlavo_public_debug.pem"));
            byte[] raw = thirdRsa.encryptRsaPublic(srcBytes, pubKey);
            return raw;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] decryptWithPrivateKey(byte[] srcBytes) {
        ThirdRsa thirdRsa = new ThirdRsa();
        try {
            byte[] raw = thirdRsa.dencryptRsaPrivate(srcBytes, true);
            return raw;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] signWithPrivateKey(byte[] srcBytes) {
        ThirdRsa thirdRsa = new ThirdRsa();
        try {
            // The native signer receives the digest from sha512HexUtf8, not the raw data.
            byte[] hashVal = CodecUtils.sha512HexUtf8(srcBytes);
            byte[] raw = thirdRsa.signRsaPrivate(hashVal, true);
            return raw;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int verifySignature(byte[] srcBytes, byte[] sign) {
        ThirdRsa thirdRsa = new ThirdRsa();
        try {
            byte[] pubKey = CodecUtils.readAllBytes(context.getAssets().open("evlavo_public_debug.pem"));
            byte[] hashVal = CodecUtils.sha512HexUtf8(srcBytes);
            // Verification additionally applies sha1 to the SHA-512 hex digest before the native
            // check.
            hashVal = CodecUtils.sha1(hashVal);
            return thirdRsa.verifyRsaPublic(hashVal, sign, pubKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 marks a caught exception; every other result comes straight from the native verifier.
        return -1;
    }

}
