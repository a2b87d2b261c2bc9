/*
 * Posts a device update to the user-device path with the stored token, naming the operation with
 * one of the three type constants. Both outcomes only log. On success the body is parsed as JSON
 * and logged; on failure the message is logged.
 */
package com.altarix.mobile.kdjz.Request;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BasePostRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UrlConfig;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateUserDeviceRequest extends BasePostRequest {

    /**
     * These strings are sent unchanged as the operate parameter.
     */
    public final static String REGISTER = "register";
    public final static String LOGIN = "login";
    public final static String SIGNOUT = "signout";

    public UpdateUserDeviceRequest(Context context, String Type, onRequestEnd callback) {
        super(context, formatUrl(UrlConfig.urlPrefix(), "/userdevice/update"),
                DataCenter.getToken(),
                getPostParams(Type));
    }

    @Override
    protected void onRequestSuccess(Object response) {
        JSONObject res = null;
        try {
            // nextValue returns whichever JSON value comes first. A body that is not an object
            // makes the cast throw; that is caught and leaves res null, which then logs as "null".
            res = (JSONObject) new JSONTokener(((ResponseInfo) response).result.toString()).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("userdevice", String.valueOf(res));
    }

    @Override
    protected void onRequestFailure(Exception error, String msg) {
        Logger.i("userdevice", msg);
    }

    protected static HashMap<String, String> getPostParams(String Type) {
        HashMap<String, String> params = new HashMap<>();
        // Both device_key and access_token are filled from the same access token, so DataCenter
        // must hold a token before construction.
        params.put("device_key", DataCenter.getToken().getAccessToken());
        params.put("operate", Type);
        params.put("access_token", DataCenter.getToken().getAccessToken());
        return params;
    }


}
