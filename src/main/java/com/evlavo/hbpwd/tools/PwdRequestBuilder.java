/*
 * Builds and sends one password request. Callers chain create, then configure, which copies the
 * fields and fixes the base URL and service path, then send, which wraps this builder in a
 * PwdRequest and enqueues it. The request calls back into buildSignedParams, which turns key/value
 * pairs into JSON, encrypts and signs it through RsaKeys, and stores the resulting map in params.
 * Fields are package-private so PwdRequest can read them.
 */
package com.evlavo.hbpwd.tools;

import android.content.Context;

import com.android.volley.Request;
import com.evlavo.hbpwd.PwdConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * request构建
 */
public class PwdRequestBuilder {
    com.android.volley.ext.ResponseContentRequest request;
    private Context context;
    private com.android.volley.ext.DeferringRequestQueue requestQueue;
    private String certVer;
    private String certType;

    String applyId;
    String userId;
    String ip;
    String acceptTime;
    String opType;
    String sdkOpType;
    String password;
    String corpId;


    /**
     * Set by buildSignedParams and replaced on each call; null until the first call.
     */
    Map params;
    String servicePath;
    String baseUrl;

    private PwdRequestBuilder(Context context, com.android.volley.ext.DeferringRequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public static PwdRequestBuilder create(Context context, com.android.volley.ext.DeferringRequestQueue requestQueue) {
        return new PwdRequestBuilder(context, requestQueue);
    }

    /**
     * 构建request
     */
    public PwdRequestBuilder configure(String applyId, String userId, String ip, String acceptTime,
                                       String opType, String sdkOpType, String password,String corpId, String certVer,
                                       String certType) {
        // The base URL is read from PwdConfig here and stored, so later environment changes do not
        // affect this builder.
        this.servicePath = "service.htm";
        this.baseUrl = PwdConfig.getBaseUrl();
        this.certVer = certVer;
        this.certType = certType;
        this.applyId = applyId;
        this.userId = userId;
        this.ip = ip;
        this.acceptTime = acceptTime;
        this.opType = opType;
        this.sdkOpType = sdkOpType;
        this.password = password;
        this.corpId = corpId;
        return this;
    }

    /**
     * Every request carries this same fixed token.
     */
    public String getTokenId() {
        return "tokenIdAndroid";
    }

    public void send(com.android.volley.ext.CacheAwareListener cacheListener) {
        // "service.htm" is only the initial URL; PwdRequest.prepare replaces it with the full
        // signed URL.
        request = new PwdRequest(this, Request.Method.GET, "service.htm", cacheListener);
        request.setDeferrable(false);
        requestQueue.enqueue(request);
    }

    /**
     * The signature covers the raw ciphertext, and only afterwards is the ciphertext
     * Base64-encoded for encMsg; certVer and certType are sent unencrypted beside it.
     */
    public void buildSignedParams(String... keyValue) {
        String json = buildJson(keyValue);
        byte[] cipherText = RsaKeys.encrypt(json);
        String sign = RsaKeys.sign(cipherText);
        String encMsg = CodecUtils.base64Encode(cipherText);
        String tokenId = getTokenId();
        Map params = new HashMap();
        params.put("encMsg", encMsg);
        params.put("signMsg", sign);
        params.put("tokenId", tokenId);
        params.put("certVer", certVer);
        params.put("certType", certType);
        this.params = params;
    }

    /**
     * Reads keyValue as pairs: ("applyId", "A", "userId", "U") gives {"applyId":"A","userId":"U"}.
     * A null value leaves its key out, as JSONObject.put does. With an odd count, the missing last
     * value throws inside the try and is printed, and the JSON keeps the pairs before it.
     */
    public String buildJson(String... keyValue) {
        int len = keyValue.length;
        Map allParams = new HashMap();
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < len; i = i + 2) {
                String key = keyValue[i];
                String value = keyValue[i + 1];
                jsonObject.put(key, value);
                allParams.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
