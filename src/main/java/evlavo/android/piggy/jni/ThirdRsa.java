/*
 * Declares JNI bindings to the native hbsecurity library for RSA public-key encryption and
 * verification and for private-key decryption and signing.
 */
package evlavo.android.piggy.jni;

public class ThirdRsa {

    static {
        System.loadLibrary("hbsecurity");//  libhbsecurity.so 三方库的名字
    }

    public native byte[] encryptRsaPublic(byte[] inArr, byte[] pub);//公钥加密

    public native byte[] dencryptRsaPrivate(byte[] inArr, boolean isPkcs8);//私钥解密

    public native byte[] signRsaPrivate(byte[] inArr, boolean isPkcs8);//私钥签名

    public native int verifyRsaPublic(byte[] srcData, byte[] sign, byte[] pub);//公钥验签


}
