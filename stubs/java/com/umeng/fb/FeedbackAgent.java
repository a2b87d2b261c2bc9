/*
 * Stand-in for com.umeng.fb.FeedbackAgent (Umeng feedback SDK), with the members the app calls.
 * The user's contact details are kept on this device (SharedPreferences "umeng_fb_user_info"). The
 * feedback service is the server replacement's /feedback (stubs/server/README.md) on the app's own base
 * address (UrlConfig.urlPrefix()): updateUserInfo() sends the contact details, the conversation page
 * (ConversationActivity) sends a message with them, and sync() fetches the replies the service holds
 * for this device. This device's id for the service, what was sent and the replies are kept in
 * SharedPreferences "umeng_fb_conversation". Calls run on one worker thread; the page hears back on the
 * main thread.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.umeng.fb.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";
    private static final String PREFS = "umeng_fb_user_info";
    private static final String KEY_CONTACT = "contact";
    private static final String CONVERSATION = "umeng_fb_conversation";
    private static final String PATH = "/feedback";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FeedbackAgent");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** What the conversation page hears back on the main thread: whether the service answered. */
    interface Done {
        void done(boolean ok);
    }

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences conversationPrefs() {
        return mContext.getSharedPreferences(CONVERSATION, Context.MODE_PRIVATE);
    }

    /** The stored user info, or null when none was set. */
    public UserInfo getUserInfo() {
        String stored = prefs().getString(KEY_CONTACT, null);
        if (stored == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        try {
            JSONObject json = new JSONObject(stored);
            Map<String, String> contact = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, json.isNull(key) ? null : json.getString(key));
            }
            info.setContact(contact);
        } catch (JSONException e) {
            Log.e(TAG, "stored user info unreadable", e);
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        JSONObject json = new JSONObject();
        Map<String, String> contact = info == null ? null : info.getContact();
        if (contact != null) {
            try {
                for (Map.Entry<String, String> entry : contact.entrySet()) {
                    json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            } catch (JSONException e) {
                Log.e(TAG, "user info not stored", e);
                return;
            }
        }
        prefs().edit().putString(KEY_CONTACT, json.toString()).commit();
    }

    /** Sends the stored user info to the feedback service, on the caller's thread; true once it has it. */
    public boolean updateUserInfo() {
        return call(null, true);
    }

    /** Opens the conversation page. */
    public void startFeedbackActivity() {
        Intent intent = new Intent(mContext, ConversationActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /** Asks for reply notifications; none are shown here (the replies are listed on the conversation page). */
    public void openFeedbackPush() {
        Log.w(TAG, "no reply notifications");
    }

    /** Fetches the replies the feedback service holds for this device, on the worker thread. */
    public void sync() {
        sync(null);
    }

    void sync(Done done) {
        run(null, false, done);
    }

    /** Sends a message with the stored contact details, on the worker thread; kept in the conversation once the service has it. */
    void send(String content, Done done) {
        run(content, true, done);
    }

    /** What was sent and the replies, by time; each with "content", "time" (seconds) and "reply". */
    List<JSONObject> conversation() {
        List<JSONObject> items = new ArrayList<JSONObject>();
        try {
            for (String key : new String[]{"sent", "replies"}) {
                JSONArray list = new JSONArray(conversationPrefs().getString(key, "[]"));
                for (int i = 0; i < list.length(); i++) {
                    items.add(list.getJSONObject(i).put("reply", key.equals("replies")));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "stored conversation unreadable", e);
        }
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("time"), b.optLong("time"));
            }
        });
        return items;
    }

    private void run(final String content, final boolean withContact, final Done done) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = call(content, withContact);
                if (done != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            done.done(ok);
                        }
                    });
                }
            }
        });
    }

    /** One call to the service: this device's id, the contact details and the message when given; keeps the replies it answers. */
    private boolean call(String content, boolean withContact) {
        synchronized (WORKER) { // updateUserInfo() runs on the caller's thread
            return callOnce(content, withContact);
        }
    }

    private boolean callOnce(String content, boolean withContact) {
        SharedPreferences conversation = conversationPrefs();
        String device = conversation.getString("device", null);
        if (device == null) {
            device = UUID.randomUUID().toString().replace("-", "");
            conversation.edit().putString("device", device).commit();
        }
        String contact = prefs().getString(KEY_CONTACT, null);
        try {
            StringBuilder form = new StringBuilder("device=").append(URLEncoder.encode(device, "UTF-8"));
            if (withContact && contact != null) {
                form.append("&contact=").append(URLEncoder.encode(contact, "UTF-8"));
            }
            if (content != null) {
                form.append("&content=").append(URLEncoder.encode(content, "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.urlPrefix() + PATH).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (!answer.optBoolean("success")) {
                Log.w(TAG, "feedback service refused: " + answer.optString("message"));
                return false;
            }
            SharedPreferences.Editor edit = conversation.edit().putString("replies", answer.getJSONArray("replies").toString());
            if (content != null) {
                JSONArray sent = new JSONArray(conversation.getString("sent", "[]"));
                sent.put(new JSONObject().put("content", content).put("time", System.currentTimeMillis() / 1000));
                edit.putString("sent", sent.toString());
            }
            edit.commit();
            return true;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "feedback service not reached", e);
            return false;
        }
    }
}
