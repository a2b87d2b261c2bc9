/*
 * Stands in for the photo store's upload host (the Qiniu upload service that the app's photo and database
 * backups put files to with the served Qiniu SDK). The SDK's OkHttp client takes the JVM's default proxy
 * selector, so once Server.route() has set http.proxyHost/http.proxyPort its plain-http uploads
 * (http://upload.qiniu.com and the other hosts of its zone) reach this server. Form uploads (a multipart
 * POST of token, key and file) and resumable ones (/mkblk, /bput, /mkfile with "Authorization: UpToken")
 * are kept as <state dir>/uploads/<bucket>/<key>. Tokens are the ones /user/upload/token issues.
 * Answers as the SDK reads them: 200 {"hash","key"}, 401 {"error":"bad token"}, 614 {"error":"file exists"}.
 */
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.CRC32;

final class Uploads {

    /** An answer with its HTTP status. */
    record Reply(int status, JsonObject json) {
    }

    private final Server server;
    private final Accounts accounts;
    /** Blocks of resumable uploads being made, by their ctx. */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    private int nextBlock = 1;

    Uploads(Server server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    /** Null when the request is none of the upload host's. */
    Reply handle(String path, String type, String authorization, byte[] body) {
        if (type != null && type.startsWith("multipart/form-data") && path.equals("/")) {
            Map<String, byte[]> form = multipart(type, body);
            return store(text(form.get("token")), text(form.get("key")), form.get("file"));
        }
        String token = authorization != null && authorization.startsWith("UpToken ") ? authorization.substring(8) : null;
        String[] part = path.split("/");
        if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
            if (accounts.uploadBucket(token) == null) return error(401, "bad token");
            String ctx = path.startsWith("/mkblk/") ? "block" + nextBlock++ : part[2];
            ByteArrayOutputStream block = blocks.computeIfAbsent(ctx, c -> new ByteArrayOutputStream());
            block.writeBytes(body);
            CRC32 crc = new CRC32();
            crc.update(body);
            JsonObject r = new JsonObject();
            r.addProperty("ctx", ctx);
            r.addProperty("checksum", "");
            r.addProperty("crc32", crc.getValue());
            r.addProperty("offset", block.size());
            return new Reply(200, r);
        }
        if (path.startsWith("/mkfile/")) {
            String key = null;
            for (int i = 3; i + 1 < part.length; i += 2) {
                if (part[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(part[i + 1]), StandardCharsets.UTF_8);
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : text(body).split(",")) {
                ByteArrayOutputStream block = blocks.get(ctx);
                if (block == null) return error(701, "unknown ctx");
                file.writeBytes(block.toByteArray());
            }
            Reply r = store(token, key, file.toByteArray());
            if (r.status() == 200) blocks.keySet().removeAll(java.util.Arrays.asList(text(body).split(",")));
            return r;
        }
        return null;
    }

    private Reply store(String token, String key, byte[] data) {
        String bucket = accounts.uploadBucket(token);
        if (bucket == null) return error(401, "bad token");
        if (key == null || key.isEmpty() || key.contains("..") || data == null) return error(400, "invalid argument");
        File f = new File(new File(server.stateDir(), "uploads/" + bucket), key);
        if (f.exists()) return error(614, "file exists");
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.log("upload " + bucket + "/" + key + " (" + data.length + " bytes)");
        JsonObject r = new JsonObject();
        r.addProperty("hash", hash(data));
        r.addProperty("key", key);
        return new Reply(200, r);
    }

    private static Reply error(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", message);
        return new Reply(status, r);
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static String hash(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersAt = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersAt);
            if (next < 0) break;
            int bodyAt = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersAt) + 4;
            String headers = new String(body, headersAt, bodyAt - headersAt, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String n = headers.substring(name + 6, headers.indexOf('"', name + 6));
                byte[] value = new byte[next - 2 - bodyAt];
                System.arraycopy(body, bodyAt, value, 0, value.length);
                parts.put(n, value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
