package com.altarix.mobile.kdjz.modules.SyncData;

import static org.junit.Assert.assertTrue;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** For the tests of this package: the server as the app reaches it, and a log-in as the login page does it. */
class Session {

    static final String PREFIX = "https://api.bookkeeping.example";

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
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The network that these contexts see: Wi-Fi or mobile data (ConnectivityManager.TYPE_*). */
    static void network(int type, android.content.Context... contexts) {
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        for (android.content.Context c : contexts) {
            org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) c
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        }
    }

    /** A new account on the server, logged in as LoginFragment does: the token, the profile, the stored token. */
    static Token logIn(String name) throws Exception {
        post("/user/register", "username", name, "email", name + "@mail.example", "password", "pw-" + name, "device_key", "other");
        final Object[] got = new Object[2];
        new API(RuntimeEnvironment.getApplication()).checkInV2(name, "pw-" + name,
                Helper.getDeviceId(RuntimeEnvironment.getApplication()), 1, callback(got, 0));
        StartStepsRunner.idleUntil(() -> got[0] != null);
        Token token = (Token) got[0];
        API withToken = new API(RuntimeEnvironment.getApplication());
        withToken.setToken(token);
        withToken.getUserInfo(callback(got, 1));
        StartStepsRunner.idleUntil(() -> got[1] != null);
        assertTrue(User.updateUser((JSONObject) got[1], 1));
        GlobalConfig.updateToken(token);
        return token;
    }

    private static API.APICallBack callback(final Object[] into, final int at) {
        return new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                into[at] = obj;
            }

            @Override
            public void onFailure(Exception e, String msg) {
                throw new AssertionError(msg);
            }
        };
    }
}
