/*
 * Fetches promotion ads with a GET to the promotion ads path, sending the stored token plus the
 * current user id and device key. If the reply's success text is "true" and it carries data, the
 * ad list goes to PromotionUtils.upDateAllADs. The callback receives that same list only after the
 * update reports completion. Any other parsed reply passes its message to onRequestFailure, which
 * does nothing here, and an empty body is ignored.
 */
package com.altarix.mobile.kdjz.Request;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseGetRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PromotionUtils;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.PromotionAD;

import java.util.HashMap;
import java.util.List;

public class PromotionAdRequset extends BaseGetRequest {
    /**
     * The query parameters are built once, while the super call's arguments are evaluated, so a
     * user must already be stored in DataCenter when this object is created.
     */
    public PromotionAdRequset(Context context, onRequestEnd callback) {
        super(context, formatUrl(UrlConfig.urlPrefix(), "/promotion/ads"),
                DataCenter.getToken(),
                getGetParams());
        // The callback field is inherited, and it is set only after the base constructor returns.
        this.callback = callback;
    }

    private PromotionAD promotionAD;

    @Override
    protected void onRequestSuccess(Object response) {
        // An empty body ends handling here, with no callback and no failure call.
        String strResult = ((ResponseInfo) response).result.toString();

        if (strResult != null && !strResult.equals("")) {
            Gson gson = new Gson();
            // Kept final so the completion listener below can still read its data when it runs
            // later.
            final PromotionADResult adsResult = gson.fromJson(strResult, PromotionADResult.class);
            if (adsResult != null) {
                // success is compared as text. A reply without the field, or without data,
                // counts as failure.
                if ("true".equals(adsResult.success) && adsResult.data != null) {
                    // The callback gets adsResult.data.ads, not the alist argument the listener is
                    // handed.
                    PromotionUtils.upDateAllADs(adsResult.data.ads, new PromotionUtils.OnArrayCompleteListener() {
                        @Override
                        public void onComplete(List alist) {
                            Logger.EmtyViewBugMessage("PromotionAdRequset success");
                            if(callback != null){
                                callback.onEnd(adsResult.data.ads);
                            }
                        }
                    });
                }
                else {
                    // No exception exists in this branch, so the error argument is null.
                    onRequestFailure(null, adsResult.message);
                }
            }
        }
    }

    @Override
    protected void onRequestFailure(Exception error, String msg) {

    }

    /**
     * Static so it can run inside the constructor's super call, before the instance exists.
     */
    protected static HashMap<String, String> getGetParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(DataCenter.getUser().getUserId()));
        params.put("device_key", Helper.getDeviceId());
        return params;
    }

    class PromotionADResult {
        String success = "";
        String message = "";
        long server_time;
        AdsConfig data;
    }

    class AdsConfig {
        List<PromotionAD> ads;
    }
}
