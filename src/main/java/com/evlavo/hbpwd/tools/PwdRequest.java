/*
 * Volley request whose URL is filled in late. prepare hands the builder's fields as key/value
 * pairs to PwdRequestBuilder.buildSignedParams, which encrypts and signs them into builder.params.
 * It then builds the URL from baseUrl, servicePath and those params through RequestUrl, replacing
 * the URL given to the constructor.
 */
package com.evlavo.hbpwd.tools;

import com.evlavo.hbpwd.PwdConfig;

import java.util.HashMap;

class PwdRequest extends com.android.volley.ext.ResponseContentRequest {
    final PwdRequestBuilder builder;

    PwdRequest(PwdRequestBuilder builder, int method, String url, com.android.volley.ext.CacheAwareListener cacheListener) {
        super(method, url, cacheListener);
        this.builder = builder;
    }

    @Override
    public void prepare() {
        // Arguments alternate key, value. The password travels only inside the encrypted JSON, and
        // this call must set builder.params before the URL below reads it.
        builder.buildSignedParams(
                HBUtils.APPLYID, builder.applyId,
                HBUtils.USERID, builder.userId,
                HBUtils.IP, builder.ip,
                HBUtils.ACCEPTTIME, builder.acceptTime,
                HBUtils.OPTYPE, builder.opType,
                HBUtils.SDKOPTYPE, builder.sdkOpType,
                "password", builder.password,
                HBUtils.CORPID, builder.corpId);
        String  url = RequestUrl.builder().setUrl(builder.baseUrl).setPath(builder.servicePath)
                .setParams((HashMap) builder.params).build().build();
        PwdConfig.logWithTag("RequestBuild", "url==" + url);
        setUrl(url);
    }
}
