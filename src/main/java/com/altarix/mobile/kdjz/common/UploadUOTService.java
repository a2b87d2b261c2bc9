/*
 * Service that uploads every stored UOTData row to the server as JSON. An upload starts 20 seconds
 * after the service is created and again whenever a PushUOTDataEvent arrives through EventCenter.
 * Both paths go through pushData, which reads and normalizes the rows inside a ThreadAutoCall and
 * sends the JSON from onThreadEndCall via API.pushUOTData. Event-triggered uploads post
 * DestoryHomeActivityEvent once the request finishes, whether it succeeds or fails. The timed
 * upload posts it only when reading or serializing fails.
 */
package com.altarix.mobile.kdjz.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.UOTData;
import com.altarix.mobile.kdjz.common.Events.DestoryHomeActivityEvent;
import com.altarix.mobile.kdjz.common.Events.PushUOTDataEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.SyncData.LongSerializer;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class UploadUOTService extends Service {

    private Gson gson;

    private Handler delayHandler;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only by starting it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering lets onUploadEvent receive PushUOTDataEvent; onDestroy undoes it.
        EventCenter.register(this);

        GsonBuilder gsonBuilder = new GsonBuilder();
        LongSerializer serializer = new LongSerializer();
        // The serializer is registered for both boxed Long and primitive long, so both kinds of
        // field go through it.
        gsonBuilder.registerTypeAdapter(Long.class, serializer);
        gsonBuilder.registerTypeAdapter(Long.TYPE, serializer);
        // Only fields marked with @Expose are serialized, and setVersion(1.0) leaves out fields
        // annotated as belonging to later versions.
        gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().setVersion(1.0).create();

        delayHandler = new Handler();
        // This timed push passes isOnTime true, so its completion does not post
        // DestoryHomeActivityEvent.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d("pushUOTData start onTime20000");
                pushData(true);
            }
        }, 20000); // delay 20s=20*1000
    }

    public boolean getIsFirstTime() {
        return Helper.getIsFirstTime(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all callbacks cancels the pending 20-second push if the service stops before it
        // fires.
        delayHandler.removeCallbacksAndMessages(null);
        EventCenter.unRegister(this);
    }

    @Subscribe
    public void onUploadEvent(PushUOTDataEvent evet) {
        Logger.d("pushUOTData start onEvent");
        pushData(false);
    }


    /**
     * isOnTime is also passed to ThreadSqlOperateUtil.startThread. The jsonData field carries the
     * serialized rows from doInThread to onThreadEndCall.
     */
    public void pushData(final boolean isOnTime) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            String jsonData = "";

            @Override
            public void doInThread() throws Exception {
                ArrayList listSyncData = (ArrayList) DataCenter.findAll_db(UOTData.class);
                //判断秒计时的低位值 伪毫秒
                long secondMax = 10000000000L;
                for (int i = 0; i < listSyncData.size(); i++) {
                    UOTData syncData = (UOTData) listSyncData.get(i);
                    if (!TextUtils.isEmpty(syncData.getValue1()) && Long.parseLong(syncData.getValue1()) / secondMax > 1) {
                        syncData.setValue1(String.valueOf(Helper.changeTimeForceToSecond(Long.valueOf(syncData.getValue1()))));
                    }
                    if (!TextUtils.isEmpty(syncData.getValue2()) && Long.parseLong(syncData.getValue2()) / secondMax > 1) {
                        syncData.setValue2(String.valueOf(Helper.changeTimeForceToSecond(Long.valueOf(syncData.getValue2()))));
                    }
                    if (!TextUtils.isEmpty(syncData.getValue3()) && Long.parseLong(syncData.getValue3()) / secondMax > 1) {
                        syncData.setValue3(String.valueOf(Helper.changeTimeForceToSecond(Long.valueOf(syncData.getValue3()))));
                    }

                    // These changes apply only to the loaded objects; nothing here writes them
                    // back to the database.
                    syncData.setPlatform("android");
                }

                jsonData = gson.toJson(listSyncData);
            }

            @Override
            public void onThreadEndCall(Exception finalException) {
                if (finalException != null) {
                    finalException.printStackTrace();
                    // A failure to read or serialize skips the upload but still posts the event,
                    // for timed and event-triggered pushes alike.
                    EventCenter.post(new DestoryHomeActivityEvent());
                } else {
                    API api = new API(UploadUOTService.this);
                    api.pushUOTData(jsonData, new API.APICallBack() {
                        @Override
                        public void onSuccess(Object obj) {
                            if (!isOnTime) {
                                EventCenter.post(new DestoryHomeActivityEvent());
                            }
                            Logger.d("pushUOTData onSuccess:" + obj.toString());
                        }

                        @Override
                        public void onFailure(Exception e, String errorMessage) {
                            if (!isOnTime) {
                                EventCenter.post(new DestoryHomeActivityEvent());
                            }
                            Logger.d("pushUOTData onFailure:" + errorMessage);
                        }
                    });
                }
            }
        }, isOnTime);
    }
}
