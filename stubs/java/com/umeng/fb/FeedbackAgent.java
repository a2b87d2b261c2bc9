/*
 * Stand-in for com.umeng.fb.FeedbackAgent (Umeng feedback SDK), with the members the app calls.
 * The user's contact details are kept on this device (SharedPreferences "umeng_fb_user_info");
 * the feedback service itself is not reachable from here, so nothing is sent or fetched and no
 * conversation page exists.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";
    private static final String PREFS = "umeng_fb_user_info";
    private static final String KEY_CONTACT = "contact";

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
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

    /** Sends the user info to the feedback service; it is not reachable, so this answers false. */
    public boolean updateUserInfo() {
        Log.w(TAG, "feedback service not reachable: user info not sent");
        return false;
    }

    /** Opens the feedback conversation; without the feedback service there is none to open. */
    public void startFeedbackActivity() {
        Log.w(TAG, "feedback service not reachable: no conversation page");
    }

    /** Asks for reply notifications; the feedback service is not reachable. */
    public void openFeedbackPush() {
        Log.w(TAG, "feedback service not reachable: no reply notifications");
    }

    /** Fetches new replies; the feedback service is not reachable, so there are none. */
    public void sync() {
        Log.w(TAG, "feedback service not reachable: no replies fetched");
    }
}
