/*
 * Fetches promotion tips by GET from the promotion tips path, authorized by the stored token and
 * sent with the user id and device key. If the parsed reply says success "true" and has data, the
 * tip list is passed to PromotionUtils.upDateAllTips. The callback gets that list from inside the
 * completion listener. A reply that fails the check sends its message to the empty
 * onRequestFailure. An empty body, or one Gson maps to null, produces no call at all.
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
import com.altarix.mobile.kdjz.Models.PromotionTip;

import java.util.HashMap;
import java.util.List;

public class PromotionTipsRequset extends BaseGetRequest {
    /**
     * getGetParams runs during the super call, so the user id and device id are read when the
     * request object is created, not when it is sent.
     */
    public PromotionTipsRequset(Context context, onRequestEnd callback) {
        super(context, formatUrl(UrlConfig.urlPrefix(), "/promotion/tips"),
                DataCenter.getToken(),
                getGetParams());
        this.callback = callback;
    }

    @Override
    protected void onRequestSuccess(Object response) {
        String strResult = ((ResponseInfo) response).result.toString();

        if (strResult != null && !strResult.equals("")) {
            Gson gson = new Gson();
            // Final because the anonymous listener below reads it after upDateAllTips finishes.
            final PromotionTipsResult tipsResult = gson.fromJson(strResult, PromotionTipsResult.class);
            if (tipsResult != null) {
                // A reply without the success field, or without data, is treated as failure.
                if ("true".equals(tipsResult.success) && tipsResult.data != null) {
                    PromotionUtils.upDateAllTips(tipsResult.data.tips, new PromotionUtils.OnArrayCompleteListener() {
                        @Override
                        public void onComplete(List alist) {
                            Logger.EmtyViewBugMessage("后端Tips参数结束");
                            if(callback != null){
                                // The list passed on is tipsResult.data.tips; the listener's own
                                // alist argument is not used.
                                callback.onEnd(tipsResult.data.tips);
                            }
                        }
                    });
                }
                else {
                    // Only the reply's message is passed on, with no exception.
                    onRequestFailure(null, tipsResult.message);
                }
            }
        }
    }

    @Override
    protected void onRequestFailure(Exception error, String msg) {

    }

    protected static HashMap<String, String> getGetParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(DataCenter.getUser().getUserId()));
        params.put("device_key", Helper.getDeviceId());
        return params;
    }

    class PromotionTipsResult {
        String success = "";
        String message = "";
        long server_time;
        AdsConfig data;
    }

    /**
     * It has the same name as the wrapper in the ad request, but here it carries the tips list
     * from the reply's data object.
     */
    class AdsConfig {
        List<PromotionTip> tips;
    }
}
