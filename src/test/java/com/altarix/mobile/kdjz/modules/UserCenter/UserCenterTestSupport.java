package com.altarix.mobile.kdjz.modules.UserCenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordActivity;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Server;

/**
 * What the user centre's tests share: the server replacement on loopback (routed as the app reaches
 * it), the SMS code the server writes to its log, accounts made on the server directly, and a pattern
 * drawn on the gesture pad.
 */
public class UserCenterTestSupport {

    static final String PREFIX = "https://api.bookkeeping.example";

    public static Server startServer() throws Exception {
        return startServer(new File("stubs/server/data"));
    }

    /** A copy of the server's data, for a test to change before the server starts on it. */
    static Path copyOfServerData() throws Exception {
        Path data = Files.createTempDirectory("uc-data");
        Path from = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return data;
    }

    /** The server with its data, but access tokens that last the given seconds. */
    public static Server startServerWithTokenLife(int seconds) throws Exception {
        Path data = copyOfServerData();
        Path conf = data.resolve("server.json");
        String json = new String(Files.readAllBytes(conf), StandardCharsets.UTF_8);
        Files.write(conf, json.replaceFirst("\"token_ttl\": \\d+", "\"token_ttl\": " + seconds).getBytes(StandardCharsets.UTF_8));
        return startServer(data.toFile());
    }

    static Server startServer(File data) throws Exception {
        Server server = Server.start(0, data, Files.createTempDirectory("uc-server").toFile()).route();
        server.guestToken(Token.DEFAULT_ACCESS_TOKEN);
        return server;
    }

    /**
     * Ends a test as the app would go on: the screens' tap debounce (Helper.IsStartIntent, a
     * static that outlives the test in this JVM) runs out, and the server stops.
     */
    public static void finish(Server server) throws Exception {
        StartStepsRunner.settle(); // no sync still under way when the server stops: its answer would reach the next test
        StartStepsRunner.idle(Helper.StopTime + 100);
        if (server != null) server.stop();
    }

    /** The last SMS code the server sent to the phone (its log stands in for the text message). */
    public static String vcode(Server server, String phone) throws Exception {
        String log = new String(Files.readAllBytes(new File(server.stateDir(), "server.log").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("vcode for " + phone + ": (\\d+)").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    public static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(PREFIX + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** An account with a bound phone, made on the server as the phone register page makes it. */
    public static void registerOnServer(Server server, String phone, String password) throws Exception {
        post("/vcode/send", "type", "sms", "address", phone);
        post("/user/register/v2", "username", phone, "email", phone + "@notreal.com", "password", password,
                "nick", "", "headimg", "", "address", phone, "vcode", vcode(server, phone));
    }

    /** The profile the server keeps for the account (by logging in as it). */
    public static JsonObject serverProfile(String name, String password) throws Exception {
        JsonObject token = post("/user/login/v2", "grant_type", "password", "client_id", API.CLIENT_ID,
                "client_secret", API.CLIENT_SECRET, "username", name, "password", password);
        return post("/user/info", "access_token", token.get("access_token").getAsString());
    }

    /** Logs the app in as the login page does: token, profile, stored password. */
    public static void login(String name, final String password) throws Exception {
        final API api = new API(RuntimeEnvironment.getApplication());
        final boolean[] done = {false};
        api.checkInV2(name, password, Helper.getDeviceId(), 1, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                final Token token = (Token) obj;
                api.setToken(token);
                api.getUserInfo(new API.APICallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            assertTrue(User.updateUser((JSONObject) obj, 1));
                            GlobalConfig.updateToken(token);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        GlobalConfig gl = DataCenter.getGlobalConfig();
                        gl.setUserPassword(password);
                        DataCenter.update_mem(gl);
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        throw new AssertionError(msg);
                    }
                });
            }

            @Override
            public void onFailure(Exception e, String msg) {
                throw new AssertionError(msg);
            }
        });
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** The app started from the launcher, past the guide, on 我的 (its fourth tab). */
    public static HomeActivity myPage() throws Exception {
        HomeActivity home = HomeHost.home();
        home.findViewById(R.id.btn_main_geren).performClick();
        StartStepsRunner.idle(1000);
        return home;
    }

    /** Records an expense of 12 through the centre button, as 换肤 asks of a user who has recorded nothing. */
    public static void recordSomething(HomeActivity home) throws Exception {
        AddNewRecordActivity add = HomeHost.open(home, R.id.btn_main_jiyibi);
        AddNewRecordTest.keys(add, "12");
        AddNewRecordTest.save(add);
    }

    /** Types the account and password into the login page and taps 登录. */
    public static void submit(Activity page, String name, String password) {
        ((EditText) page.findViewById(R.id.config_user_login_email)).setText(name);
        ((EditText) page.findViewById(R.id.config_user_login_password_input)).setText(password);
        page.findViewById(R.id.config_user_login_qn_btn_img).performClick();
    }

    /** 我的 of an account logged in through its login page (its header), once the login's sync is done. */
    public static HomeActivity loggedIn(String name, String password) throws Exception {
        HomeActivity home = myPage();
        logIn(home, name, password);
        return home;
    }

    public static void logIn(HomeActivity home, String name, String password) throws Exception {
        ShadowToast.reset();
        submit(HomeHost.open(home, R.id.my_info_headview), name, password);
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("登录成功") && ShadowToast.showedToast("同步成功"));
        StartStepsRunner.idle(Helper.StopTime + 100);
    }

    /** Waits until the last toast shown says the text. */
    public static void toastSays(final String text) throws Exception {
        try {
            StartStepsRunner.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; the last said \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /** The pad that GestureContentView put into the container. */
    public static View gesturePad(ViewGroup container) {
        View v = container.getChildAt(0);
        while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) v = ((ViewGroup) v).getChildAt(0);
        return v;
    }

    /** Draws the pattern (points 1-9, row by row) with one finger, as a user would. */
    public static void draw(View pad, String code) {
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            int p = code.charAt(i) - '1';
            float x = (pad.getWidth() - 3 * cell) / 2f + (p % 3 + 0.5f) * cell;
            float y = (pad.getHeight() - 3 * cell) / 2f + (p / 3 + 0.5f) * cell;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == code.length() - 1) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
