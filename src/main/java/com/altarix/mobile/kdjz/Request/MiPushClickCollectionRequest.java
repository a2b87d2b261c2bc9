/*
 * Reports a tapped push notification by posting its id to /push/click. There is no callback; the
 * response text and any error are only logged.
 */
package com.altarix.mobile.kdjz.Request;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BasePostRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UrlConfig;

import java.util.HashMap;

public class MiPushClickCollectionRequest extends BasePostRequest {
    public MiPushClickCollectionRequest(Context context, long PushId) {
        super(context, formatUrl(UrlConfig.urlPrefix(), "/push/click"), DataCenter.getToken(),
                getPostParams(PushId));
    }

    @Override
    protected void onRequestSuccess(Object o) {
        // The null check guards the cast and the result access.
        if (o!=null){
            Logger.e(((ResponseInfo) o).result.toString());
        }
    }

    @Override
    protected void onRequestFailure(Exception e, String message) {
        Logger.e(e);
    }

    /**
     * The id is sent as its decimal string, e.g. 42 becomes "42".
     */
    protected static HashMap<String, String> getPostParams(long PushId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("kdjz_push_id", String.valueOf(PushId));
        return map;
    }
}
