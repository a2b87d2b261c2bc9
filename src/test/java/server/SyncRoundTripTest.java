package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server as the app reaches it: form posts to UrlConfig's prefix, routed to the local server by the
 * setting (server.Server.route() and the surefire argLine's java.protocol.handler.pkgs). Log in, push a
 * record, pull it back; another user's token sees none of it.
 */
public class SyncRoundTripTest {

    static final String PREFIX = "https://api.bookkeeping.example";
    Server server;

    @Before
    public void start() throws Exception {
        server = Server.start(0, new File("stubs/server/data"), Files.createTempDirectory("state").toFile()).route();
    }

    @After
    public void stop() {
        server.stop();
    }

    static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(PREFIX + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static String login(String name) throws Exception {
        post("/user/register", "username", name, "email", name + "@mail.example", "password", "pw-" + name, "device_key", "d1");
        JsonObject token = post("/user/login/v2", "grant_type", "password", "client_id", "altarix_android",
                "client_secret", "altarix2015", "username", name, "password", "pw-" + name, "device_key", "d1", "merge", "1");
        return token.get("access_token").getAsString();
    }

    static JsonArray pullRecords(String token) throws Exception {
        JsonObject r = post("/proxy/query/v2", "access_token", token, "sqltag", "get-record-with-creditid", "values", "{\"userId\":1}");
        assertTrue(r.toString(), r.get("success").getAsBoolean());
        return r.getAsJsonArray("data");
    }

    @Test
    public void pushedRecordComesBackToItsUserOnly() throws Exception {
        String amy = login("amy");
        assertEquals("Wrong password.", post("/user/login/v2", "grant_type", "password", "client_id", "altarix_android",
                "client_secret", "altarix2015", "username", "amy", "password", "nope").get("message").getAsString());

        String row = "{\"uuid\":1466000000123,\"money\":12.5,\"rt_id\":3,\"list_id\":1,\"rtime\":1466000000,\"is_deleted\":0,\"mtime\":1466000000}";
        JsonObject pushed = post("/sync/push", "access_token", amy, "client_time", "1466000001",
                "json", "[{\"action\":\"insert\",\"table\":\"record\",\"data\":" + row + "}]");
        assertTrue(pushed.toString(), pushed.get("success").getAsBoolean());

        JsonArray back = pullRecords(amy);
        assertEquals(1, back.size());
        JsonObject record = back.get(0).getAsJsonObject();
        assertEquals(1466000000123L, record.get("uuid").getAsLong());
        assertEquals(12.5, record.get("money").getAsDouble(), 0);
        assertEquals(post("/user/info", "access_token", amy).get("user_id").getAsString(), record.get("user_id").getAsString());

        assertEquals(0, pullRecords(login("bob")).size());
        assertTrue(post("/sync/push", "access_token", "x" + amy, "json", "[]").get("message").getAsString()
                .contains("The access token provided is invalid"));
    }
}
