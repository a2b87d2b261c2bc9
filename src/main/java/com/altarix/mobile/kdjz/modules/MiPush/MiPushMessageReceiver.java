/*
 * Receives the Xiaomi push SDK's callbacks and logs each message under the shared MiPush tag. A
 * notification click is the only callback that acts further: it passes the message content to
 * MiPushUtils.openPager, which parses it and opens a screen.
 */
package com.altarix.mobile.kdjz.modules.MiPush;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.i(MiPushSDKCode.TAG,"onCommandResult-->" + miPushCommandMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Logger.i(MiPushSDKCode.TAG,"onNotificationMessageArrived-->" + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.i(MiPushSDKCode.TAG,"onNotificationMessageClicked-->" + miPushMessage.toString());
        // The content string must be JSON for ServerPushMessageAction; openPager parses it, and
        // malformed JSON throws from Gson there.
        MiPushUtils.openPager(context,miPushMessage.getContent());
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        Logger.i(MiPushSDKCode.TAG,"onReceiveMessage-->" + miPushMessage.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Logger.i(MiPushSDKCode.TAG,"onReceivePassThroughMessage-->" + miPushMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.i(MiPushSDKCode.TAG,"onReceiveRegisterResult-->" + miPushCommandMessage.toString());
    }
}
