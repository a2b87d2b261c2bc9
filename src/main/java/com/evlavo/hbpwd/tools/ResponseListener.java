/*
 * Routes Volley callbacks for one PwdSetTask. Network errors become ERROR_NETWORK failures. A
 * parsed response passes, in order, a null check, the certificate-update check with up to two
 * retries, the header error check from toResult, and finally the success path that returns the
 * body's password signature with code "0000". A retry restarts the task instead of reporting.
 */
package com.evlavo.hbpwd.tools;

import com.android.volley.VolleyError;
import com.evlavo.hbpwd.entity.BodyInfo;
import com.evlavo.hbpwd.entity.HBPwdResult;
import com.evlavo.hbpwd.entity.HeaderInfo;
import com.evlavo.hbpwd.entity.ResponseContentDto;

class ResponseListener implements com.android.volley.ext.CacheAwareListener {
    final PwdSetTask task;

    ResponseListener(PwdSetTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Keeps the network code "HB12" from the table but uses Volley's message, which may be
        // null, as the description.
        task.onFailure(
                new HBPwdResult(HBUtils.ERROR_NETWORK[0][0], volleyError.getMessage(), null));
    }

    public void handleResponse(ResponseContentDto responseContentDto, boolean fromCache, int serverAccessLogId) {
        if (responseContentDto == null) {
            task
                    .onFailure(new HBPwdResult(HBUtils.ERROR_OTHER));
            return;
        }
        // True means a new certificate was saved. Trace: the first "C001" raises retryCount from 0
        // to 1 and resends, the second from 1 to 2 and resends, and a third ends in ERROR_OTHER,
        // so at most three requests go out.
        boolean certError = task.handleCertUpdate(responseContentDto);
        if (certError) {
            if (task.retryCount < 2) {
                task.retryCount++;
                task.refreshCertVer();
                task.start();
                return;
            }
            task
                    .onFailure(new HBPwdResult(HBUtils.ERROR_OTHER));
            return;
        }
        // Non-null whenever either header code differs from "0000".
        HBPwdResult errorMod = task.toResult(responseContentDto);
        if (errorMod != null) {
            task.onFailure(errorMod);
            return;
        }
        HeaderInfo header = responseContentDto.getHeader();
        // Both codes are "0000" here; a missing body still turns into an ERROR_OTHER failure
        // rather than a success without a signature.
        if ("0000".equals(header.getResponseCode())
                && "0000".equals(header.getContentCode())) {
            BodyInfo bodyInfo = (BodyInfo) responseContentDto.getBody();
            if (bodyInfo != null) {
                String passwordSign = bodyInfo.getPasswordSign();
                HBPwdResult resultPwd = new HBPwdResult("0000", "成功", passwordSign);
                task.onSuccess(resultPwd);
            } else {
                task.onFailure(new HBPwdResult(HBUtils.ERROR_OTHER));
            }
        }
    }

    @Override
    public void onResponse(Object o, boolean fromCache, int totalTime) {
        // The cast expects the request to deliver a ResponseContentDto or null.
        handleResponse((ResponseContentDto) o, fromCache,totalTime);
    }
}
