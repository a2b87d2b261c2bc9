package com.altarix.mobile.kdjz.mainui;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;

import java.util.HashMap;

/**
 * Posts the phone's and the app's description (device, model, system, app version, channel) to the
 * server's app-info collection when the home screen is built. The answer is only logged.
 */
public class PostPhoneInfoController {

    public PostPhoneInfoController(Context aCtx) {
        HashMap<String, String> body = new HashMap<>();
        body.put("device_key", Helper.getDeviceId());
        body.put("platform", "android");
        body.put("hardware", Build.MODEL);
        body.put("os_version", Build.VERSION.RELEASE);
        body.put("app_version", Helper.getVersion());
        body.put("channel", Helper.getUmengChannel(aCtx));
        new API(aCtx, DataCenter.getToken()).postPhotoInfo(body, new API.APICallBack() {
            @Override
            public void onFailure(Exception error, String msg) {
                Log.d("PostPhoneInfo", "failed: " + msg);
            }

            @Override
            public void onSuccess(Object obj) {
                Log.d("PostPhoneInfo", String.valueOf(obj));
            }
        });
    }
}
