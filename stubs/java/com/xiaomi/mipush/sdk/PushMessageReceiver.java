/*
 * Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver (Xiaomi push SDK): the receiver the app
 * extends (declared in the manifest for ACTION). It hands what a broadcast delivers to the app's
 * callbacks, so a push can be delivered on this machine by a broadcast:
 *
 *   action  "com.xiaomi.mipush.RECEIVE_MESSAGE", package = the app's
 *   a message:  extra "mipush_message"       (MiPushMessage, Serializable)
 *               extra "mipush_message_kind"  "notification_clicked" -> onNotificationMessageClicked
 *                                            "notification_arrived" -> onNotificationMessageArrived
 *                                            "pass_through"         -> onReceivePassThroughMessage
 *               (a message is dropped while push is paused, see MiPushClient.pausePush)
 *   a command:  extra "mipush_command"       (MiPushCommandMessage) -> onCommandResult, and for
 *               command "register" onReceiveRegisterResult too
 *
 * MiPushClient answers its own commands this way.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_MESSAGE_KIND = "mipush_message_kind";
    public static final String EXTRA_COMMAND = "mipush_command";
    public static final String KIND_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String KIND_PASS_THROUGH = "pass_through";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            onCommandResult(context, commandMessage);
            if (MiPushClient.COMMAND_REGISTER.equals(commandMessage.command)) {
                onReceiveRegisterResult(context, commandMessage);
            }
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage && !MiPushClient.isPaused(context)) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            String kind = intent.getStringExtra(EXTRA_MESSAGE_KIND);
            if (KIND_NOTIFICATION_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, pushMessage);
            } else if (KIND_NOTIFICATION_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, pushMessage);
            } else if (KIND_PASS_THROUGH.equals(kind)) {
                onReceivePassThroughMessage(context, pushMessage);
            }
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** The SDK's older callback for any message; this stand-in hands messages to the ones above. */
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
