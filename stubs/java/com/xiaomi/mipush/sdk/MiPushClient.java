/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi push SDK), with the members the app
 * calls. There is no push service here: each command is answered on this device, with success,
 * by a broadcast to the app's PushMessageReceiver (see there for the intent). The registration id
 * is made on first registration and kept in SharedPreferences "mipush"; pausePush / resumePush
 * keep a flag there that stops / lets through delivered messages.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    public static final String COMMAND_PAUSE_PUSH = "pause-push";
    public static final String COMMAND_RESUME_PUSH = "resume-push";

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_PAUSED = "paused";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Throws when the app declares no receiver for PushMessageReceiver.ACTION. */
    public static void checkManifest(Context context) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new IllegalArgumentException("no receiver declared for " + PushMessageReceiver.ACTION);
        }
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).commit();
        }
        answer(context, COMMAND_REGISTER, regId, null);
    }

    public static void setAlias(Context context, String alias, String category) {
        answer(context, COMMAND_SET_ALIAS, alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        answer(context, COMMAND_UNSET_ALIAS, alias, category);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        answer(context, COMMAND_SET_ACCOUNT, userAccount, category);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        answer(context, COMMAND_UNSET_ACCOUNT, userAccount, category);
    }

    public static void subscribe(Context context, String topic, String category) {
        answer(context, COMMAND_SUBSCRIBE_TOPIC, topic, category);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        answer(context, COMMAND_UNSUBSCRIBE_TOPIC, topic, category);
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, true).commit();
        answer(context, COMMAND_PAUSE_PUSH, null, category);
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, false).commit();
        answer(context, COMMAND_RESUME_PUSH, null, category);
    }

    static boolean isPaused(Context context) {
        return prefs(context).getBoolean(KEY_PAUSED, false);
    }

    private static void answer(Context context, String command, String argument, String category) {
        List<String> arguments = argument == null ? new ArrayList<String>() : Arrays.asList(argument);
        MiPushCommandMessage message = new MiPushCommandMessage(command, new ArrayList<String>(arguments),
                0L, null, category);
        Logger.log(message.toString());
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, message);
        context.sendBroadcast(intent);
    }
}
