/*
 * Wraps MiPushClient operations around one stored Context: registration with log routing, alias,
 * user account and topic changes, and pausing or resuming push. Each wrapper passes the same
 * Context it was constructed with.
 */
package com.altarix.mobile.kdjz.modules.MiPush;

import android.content.Context;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushSDKCode {

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    /**
     * Also used by MiPushMessageReceiver, so SDK logs and callback logs share this tag.
     */
    public static final String TAG = "XiaoMi.Push";
    private Context _context;

    public MiPushSDKCode(Context context){

        this._context =context;
    }

    public void registerPush(){
        // Checks the manifest declarations each time, but registers only when
        // Helper.shouldInitMiPush returns true for this context.
        MiPushClient.checkManifest(_context);
        if (Helper.shouldInitMiPush(_context))
            MiPushClient.registerPush(_context, APP_ID, APP_KEY);

        //打开Log
        LoggerInterface newLogger = new LoggerInterface() {

            // Tags from the SDK are discarded, so every line is logged under TAG.
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(_context, newLogger);
    }

    /**
     * @param aliasName 设置别名
     */
    public void setAlias(String aliasName){
        // The trailing null fills the SDK's category argument; the other wrappers below pass null
        // in the same way.
        MiPushClient.setAlias(_context, aliasName, null);
    }

    /**
     * @param aliasName 移除别名
     */
    public void removeAlias(String aliasName){
        MiPushClient.unsetAlias(_context, aliasName, null);
    }

    /**
     * @param userAccount 设置用户账号
     */
    public void setUserAccount(String userAccount){
        MiPushClient.setUserAccount(_context, userAccount, null);
    }

    /**
     * @param userAccount 移除用户账号
     */
    public void removeUserAccount(String userAccount){
        MiPushClient.unsetUserAccount(_context, userAccount, null);
    }

    /**
     * @param topic 设置推送消息主题
     */
    public void setTopic(String topic){
        MiPushClient.subscribe(_context, topic, null);
    }

    /**
     * @param topic 取消订阅推送消息主题
     */
    public void removeTopic(String topic){
        MiPushClient.unsubscribe(_context, topic, null);
    }

    /**
     * 暂停推送
     */
    public void pausePush(){
        MiPushClient.pausePush(_context, null);
    }

    /**
     * 恢复暂停推送
     */
    public void resumePush(){
        MiPushClient.resumePush(_context, null);
    }
}
