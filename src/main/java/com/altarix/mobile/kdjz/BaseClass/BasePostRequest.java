/*
 * Abstract POST request built like the GET base: the constructor records url, token and
 * parameters, creates an API for the token and immediately calls BasePost. A new instance
 * therefore always sends its request, and the callback passes the ResponseInfo to onRequestSuccess
 * or the HttpException and message to onRequestFailure.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;

import java.util.HashMap;

public abstract class BasePostRequest {

    protected abstract void onRequestSuccess(Object aValue);

    protected abstract void onRequestFailure(Exception e, String msg);

    public onRequestEnd callback;
    public Context mContext;
    public String url;
    public Token token;
    public HashMap<String, String> mParams;
    public API api;

    public HashMap<String, String> getmParams() {
        return mParams;
    }
    public String getUrl() {
        return url;
    }

    public BasePostRequest(Context aContext, String aUrl, Token aToken, HashMap<String, String> aParams) {
        this.mContext = aContext;
        this.url = aUrl;
        this.token = aToken;
        this.mParams = aParams;
        api = new API(aContext,aToken);
        api.BasePost(aUrl, aParams, api.new RequstCallBackQn(false) {
            @Override
            public void onSuccessCall(ResponseInfo aResponseInfo) {
                onRequestSuccess(aResponseInfo);
            }
            @Override
            public void onFailureCall(HttpException error, String msg) {
                onRequestFailure(error, msg);
            }
        });
    }


    /**
     * Unlike the GET variant, this callback is not generic and delivers a single Object.
     */
    public interface onRequestEnd {
        public void onEnd(Object aValue);
    }

    /**
     * Plain concatenation in argument order, so formatUrl("a", "b", "c") is "abc".
     */
    public static String formatUrl(String url, String... args) {
        for (String arg : args) {
            url += arg;
        }
        return url;
    }
}
