/*
 * Stands in for the trade-password partner's server (the /service.htm that com.evlavo.hbpwd calls at
 * PwdConfig.getBaseUrl()). The client sends encMsg (its JSON of applyId, userId, ip, acceptTime, opType,
 * sdkOpType, password and corpId, RSA-encrypted with this server's public key), signMsg (signed with the
 * client's key), tokenId, certVer and certType. A request with another certVer than data/hbpwd/cert_ver
 * gets C001 with the current certificate; a good one gets the password's signature, encrypted for the
 * client (contentType 2) and signed with this server's key. Each accepted request goes to
 * collected-tradepassword.jsonl (without the password). Keys: data/hbpwd/server_private.pem (its public half
 * is the app's assets/evlavo_public_*.pem) and client_public.pem (the half of the key in stubs/native); server_public.pem is the certificate it hands out.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;

import static server.Server.need;

final class TradePassword {

    private final Server server;
    private final File dir;

    TradePassword(Server server, File dataDir) {
        this.server = server;
        this.dir = new File(dataDir, "hbpwd");
    }

    private String read(String name) {
        try {
            return Files.readString(new File(dir, name).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] der(String pem) {
        return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
    }

    JsonObject service(Map<String, String> p) {
        try {
            PrivateKey serverKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der(read("server_private.pem"))));
            PublicKey clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der(read("client_public.pem"))));
            String certVer = read("cert_ver").trim();
            byte[] cipherText = Base64.getDecoder().decode(need(p, "encMsg"));
            if (!verify(clientKey, cipherText, Base64.getDecoder().decode(need(p, "signMsg")))) {
                return plain(header("1001", "验签失败", "1001", "验签失败"), body("", "", ""));
            }
            if (!certVer.equals(p.get("certVer"))) {
                String cert = Base64.getEncoder().encodeToString(read("server_public.pem").getBytes(StandardCharsets.UTF_8));
                return plain(header("C001", "证书需要更新", "C001", "证书需要更新"), body("", cert, certVer));
            }
            JsonObject request = JsonParser.parseString(new String(rsa(Cipher.DECRYPT_MODE, serverKey, cipherText, 256),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String password = request.has("password") ? request.get("password").getAsString() : "";
            if (!password.matches("[0-9]{6}")) {
                return plain(header("2001", "密码格式错误", "2001", "密码格式错误"), body("", "", certVer));
            }
            String signed = String.join("|", field(request, "applyId"), field(request, "userId"), field(request, "corpId"),
                    field(request, "opType"), password);
            String passwordSign = Base64.getEncoder().encodeToString(sign(serverKey, signed.getBytes(StandardCharsets.UTF_8)));
            Map<String, String> kept = new HashMap<>();
            for (String k : new String[]{"applyId", "userId", "corpId", "opType", "sdkOpType", "acceptTime", "ip"}) {
                kept.put(k, field(request, k));
            }
            kept.put("passwordSign", passwordSign);
            server.collect("tradepassword", kept);

            JsonObject content = new JsonObject();
            content.add("header", header("0000", "成功", "0000", "设置成功"));
            content.add("body", body(passwordSign, "", certVer));
            byte[] reply = rsa(Cipher.ENCRYPT_MODE, clientKey, content.toString().getBytes(StandardCharsets.UTF_8), 245);
            JsonObject encrypted = new JsonObject();
            encrypted.addProperty("returnEncMsg", Base64.getEncoder().encodeToString(reply));
            encrypted.addProperty("returnSignMsg", Base64.getEncoder().encodeToString(sign(serverKey, reply)));
            JsonObject r = new JsonObject();
            r.addProperty("contentType", "2");
            r.add("content", encrypted);
            return r;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            server.log("service.htm: " + e);
            return plain(header("1002", "报文错误", "1002", "报文错误"), body("", "", ""));
        }
    }

    private static String field(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The signed document is the lower-case hex of the data's SHA-512, as the client's RsaKeys works it out. */
    private static String sha512Hex(byte[] data) throws GeneralSecurityException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(data));
    }

    private static boolean verify(PublicKey key, byte[] data, byte[] signature) throws GeneralSecurityException {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initVerify(key);
        s.update(sha512Hex(data).getBytes(StandardCharsets.UTF_8));
        return s.verify(signature);
    }

    private static byte[] sign(PrivateKey key, byte[] data) throws GeneralSecurityException {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(sha512Hex(data).getBytes(StandardCharsets.UTF_8));
        return s.sign();
    }

    /** RSA with PKCS#1 v1.5 padding, block by block (245 bytes of input or 256 of cipher text for a 2048-bit key). */
    private static byte[] rsa(int mode, java.security.Key key, byte[] in, int block) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += block) {
            cipher.init(mode, key);
            out.writeBytes(cipher.doFinal(in, off, Math.min(block, in.length - off)));
        }
        return out.toByteArray();
    }

    private static JsonObject header(String responseCode, String responseDesc, String contentCode, String contentDesc) {
        JsonObject h = new JsonObject();
        h.addProperty("responseCode", responseCode);
        h.addProperty("responseDesc", responseDesc);
        h.addProperty("contentCode", contentCode);
        h.addProperty("contentDesc", contentDesc);
        return h;
    }

    private static JsonObject body(String passwordSign, String certString, String certVer) {
        JsonObject b = new JsonObject();
        b.addProperty("passwordSign", passwordSign);
        b.addProperty("certString", certString);
        b.addProperty("certVer", certVer);
        return b;
    }

    /** An answer in the clear (contentType 1). */
    private static JsonObject plain(JsonObject header, JsonObject body) {
        JsonObject content = new JsonObject();
        content.add("header", header);
        content.add("body", body);
        JsonObject r = new JsonObject();
        r.addProperty("contentType", "1");
        r.add("content", content);
        return r;
    }
}
