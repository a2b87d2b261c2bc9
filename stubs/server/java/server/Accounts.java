/*
 * Stands in for the app's server's account service: SMS codes (written to the server's log in place of a
 * text message), registration, password login with access and refresh tokens, profile, password changes,
 * and the photo store's upload tokens.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static server.Server.need;

final class Accounts {

    /** The profile fields that /user/update may set, all kept as the text the client sends. */
    private static final String[] UPDATABLE = {"nick", "headimg", "color", "bg_img", "bg_img_custom", "budget_sum",
            "avg_cost", "app_version", "sync_mode", "theme", "gender", "mobilephone", "birthday", "location"};

    private record Vcode(String code, long sent) {
    }

    private final Server server;
    private final State state;
    private final JsonObject clients;
    private final long tokenTtl, vcodeTtl, vcodeInterval;
    private final JsonObject upload;
    private final Map<String, Vcode> vcodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] uploadSecret = new byte[20];
    String guestToken;

    Accounts(Server server, State state, JsonObject conf) {
        this.server = server;
        this.state = state;
        clients = conf.getAsJsonObject("clients");
        tokenTtl = conf.get("token_ttl").getAsLong();
        vcodeTtl = conf.get("vcode_ttl").getAsLong();
        vcodeInterval = conf.get("vcode_interval").getAsLong();
        upload = conf.getAsJsonObject("upload");
        random.nextBytes(uploadSecret);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    JsonObject sendVcode(Map<String, String> p) {
        String address = need(p, "address");
        Vcode last = vcodes.get(address);
        if (last != null && now() - last.sent() < vcodeInterval) throw new Server.Fail("Too frequency to send vcode");
        String code = String.format("%06d", random.nextInt(1_000_000));
        vcodes.put(address, new Vcode(code, now()));
        server.log("vcode for " + address + ": " + code);
        return Server.ok();
    }

    /** Checks the code sent to address and uses it up. */
    private void useVcode(String address, String code) {
        Vcode sent = vcodes.get(address);
        if (sent == null) throw new Server.Fail("Not found the vcode for " + address);
        if (now() - sent.sent() > vcodeTtl) throw new Server.Fail("The vcode is expired");
        if (!sent.code().equals(code)) throw new Server.Fail("Wrong vcode");
        vcodes.remove(address);
    }

    JsonObject checkVcode(Map<String, String> p) {
        useVcode(need(p, "address"), need(p, "vcode"));
        return Server.ok();
    }

    JsonObject register(Map<String, String> p, boolean bySms) {
        String phone = bySms ? need(p, "address") : "";
        if (bySms) useVcode(phone, need(p, "vcode"));
        String username = p.getOrDefault("username", "");
        String email = p.getOrDefault("email", "");
        if (username.isEmpty() && email.isEmpty() && phone.isEmpty()) throw new Server.Fail("Missing parameter: username");
        unique("username", username, 0);
        unique("email", email, 0);
        unique("mobilephone", phone, 0);
        JsonObject u = new JsonObject();
        int id = state.nextUserId++;
        u.addProperty("user_id", id);
        u.addProperty("username", username);
        u.addProperty("email", email);
        u.addProperty("password_hash", hash(need(p, "password")));
        u.addProperty("nick", p.getOrDefault("nick", ""));
        u.addProperty("headimg", p.getOrDefault("headimg", ""));
        for (String key : new String[]{"bg_img", "bg_img_custom", "color", "app_version", "sync_mode", "theme", "location"}) {
            u.addProperty(key, "");
        }
        u.addProperty("budget_sum", "0");
        u.addProperty("avg_cost", "0");
        u.addProperty("gender", "0");
        u.addProperty("birthday", "0");
        u.addProperty("mobilephone", phone);
        u.addProperty("ctime", now());
        state.users.put(id, u);
        server.save(state);
        server.log("registered user " + id + " (" + username + " " + email + " " + phone + ")");
        JsonObject r = Server.ok();
        r.addProperty("user_id", id);
        return r;
    }

    /** A value a user field may hold once, answered as the database's duplicate-key error. */
    private void unique(String field, String value, int exceptId) {
        if (value == null || value.isEmpty()) return;
        for (JsonObject u : state.users.values()) {
            if (u.get("user_id").getAsInt() != exceptId && value.equals(u.get(field).getAsString())) {
                throw new Server.Fail("ER_DUP_ENTRY: Duplicate entry '" + value + "' for key '" + field + "'");
            }
        }
    }

    private void checkClient(Map<String, String> p) {
        JsonElement secret = clients.get(p.getOrDefault("client_id", ""));
        if (secret == null || !secret.getAsString().equals(p.get("client_secret"))) throw new Server.Fail("Invalid client credentials");
    }

    JsonObject login(Map<String, String> p) {
        checkClient(p);
        if (!"password".equals(p.get("grant_type"))) throw new Server.Fail("Unsupported grant type");
        String name = need(p, "username");
        JsonObject user = null;
        for (JsonObject u : state.users.values()) {
            if (name.equals(u.get("username").getAsString()) || name.equals(u.get("email").getAsString())
                    || name.equals(u.get("mobilephone").getAsString())) {
                user = u;
                break;
            }
        }
        if (user == null) throw new Server.Fail("User not found.");
        if (!hash(p.getOrDefault("password", "")).equals(user.get("password_hash").getAsString())) throw new Server.Fail("Wrong password.");
        int id = user.get("user_id").getAsInt();
        if ("1".equals(p.get("merge")) && p.get("device_key") != null) server.rows.merge("device:" + p.get("device_key"), id);
        server.log("login of user " + id);
        return issue(id);
    }

    JsonObject refresh(Map<String, String> p) {
        checkClient(p);
        if (!"refresh_token".equals(p.get("grant_type"))) throw new Server.Fail("Unsupported grant type");
        Integer id = state.refresh.remove(p.getOrDefault("refresh_token", ""));
        if (id == null) throw new Server.Fail("Invalid refresh token");
        return issue(id);
    }

    private JsonObject issue(int userId) {
        State.Grant g = new State.Grant();
        g.userId = userId;
        g.expires = now() + tokenTtl;
        String accessToken = newToken(), refreshToken = newToken();
        state.access.put(accessToken, g);
        state.refresh.put(refreshToken, userId);
        server.save(state);
        JsonObject r = Server.ok();
        r.addProperty("access_token", accessToken);
        r.addProperty("refresh_token", refreshToken);
        r.addProperty("expires_in", tokenTtl);
        r.addProperty("token_type", "Bearer");
        return r;
    }

    private String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** The user the access token stands for; the messages are those the client tests (API.isAccessTokenAvailable). */
    private int grant(Map<String, String> p) {
        String token = p.get("access_token");
        if (token == null || token.isEmpty()) throw new Server.Fail("The access token was not found");
        if (state.revoked.contains(token)) throw new Server.Fail("The access_token is not available.");
        State.Grant g = state.access.get(token);
        if (g == null) throw new Server.Fail("The access token provided is invalid");
        if (g.expires < now()) throw new Server.Fail("The access token provided has expired");
        return g.userId;
    }

    JsonObject user(Map<String, String> p) {
        return state.users.get(grant(p));
    }

    /** Whose rows a call reads and writes: the user, or with the guest token the device. */
    String owner(Map<String, String> p) {
        if (guestToken != null && guestToken.equals(p.get("access_token"))) return "device:" + need(p, "device_key");
        return String.valueOf(grant(p));
    }

    JsonObject info(Map<String, String> p) {
        JsonObject r = user(p).deepCopy();
        r.remove("password_hash");
        // no phone: a JSON null, which the client reads as "null"
        if (r.get("mobilephone").getAsString().isEmpty()) r.add("mobilephone", JsonNull.INSTANCE);
        r.addProperty("success", true);
        return r;
    }

    JsonObject update(Map<String, String> p) {
        JsonObject u = user(p);
        int id = u.get("user_id").getAsInt();
        unique("mobilephone", p.get("mobilephone"), id);
        for (String key : UPDATABLE) {
            if (p.containsKey(key)) u.addProperty(key, p.get(key));
        }
        server.save(state);
        JsonObject r = Server.ok();
        r.addProperty("affectedRows", 1);
        return r;
    }

    /** force=true sets the password without the old one (an account first made through QQ, WeChat or Weibo). */
    JsonObject changePassword(Map<String, String> p) {
        JsonObject u = user(p);
        if (!"true".equals(p.get("force")) && !hash(p.getOrDefault("old_password", "")).equals(u.get("password_hash").getAsString())) {
            throw new Server.Fail("Wrong password.");
        }
        setPassword(u, need(p, "new_password"), p.get("access_token"));
        return Server.ok();
    }

    JsonObject findPassword(Map<String, String> p) {
        String phone = need(p, "address");
        useVcode(phone, need(p, "vcode"));
        for (JsonObject u : state.users.values()) {
            if (phone.equals(u.get("mobilephone").getAsString())) {
                setPassword(u, need(p, "new_password"), null);
                return Server.ok();
            }
        }
        throw new Server.Fail("User not found.");
    }

    /** Other sessions of the user end: their access tokens answer "not available", their refresh tokens go. */
    private void setPassword(JsonObject u, String password, String keepToken) {
        int id = u.get("user_id").getAsInt();
        u.addProperty("password_hash", hash(password));
        state.access.entrySet().removeIf(e -> {
            boolean other = e.getValue().userId == id && !e.getKey().equals(keepToken);
            if (other) state.revoked.add(e.getKey());
            return other;
        });
        state.refresh.values().removeIf(v -> v == id);
        server.save(state);
        server.log("password of user " + id + " changed");
    }

    JsonObject isUsed(Map<String, String> p) {
        String phone = need(p, "mobilephone");
        boolean used = state.users.values().stream().anyMatch(u -> phone.equals(u.get("mobilephone").getAsString()));
        JsonObject r = Server.ok();
        r.addProperty("used", used);
        return r;
    }

    /** A token in the photo store's form: access key, HMAC-SHA1 signature and put policy, base64url. */
    JsonObject uploadToken(Map<String, String> p) {
        try {
            // UploadDbFile asks with this placeholder for the support uploads of database backups made
            // while nobody is logged in, and for the "uploadcurdb" channel.
            if (!"ACCESS_TOKEN_PLACEHOLDER".equals(p.get("access_token"))) grant(p);
        } catch (Server.Fail f) {
            throw new Server.Fail("Unauthorized");
        }
        String policy = b64(("{\"scope\":\"" + upload.get("bucket").getAsString() + "\",\"deadline\":" + (now() + 3600) + "}")
                .getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            String sign = b64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
            JsonObject r = Server.ok();
            r.addProperty("uploadToken", upload.get("access_key").getAsString() + ":" + sign + ":" + policy);
            return r;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bucket that an upload token made by uploadToken grants, or null when it is not one or has run out. */
    String uploadBucket(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            if (!b64(mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8))).equals(parts[1])) return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JsonObject policy = com.google.gson.JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() < now() ? null : policy.get("scope").getAsString();
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static String hash(String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
