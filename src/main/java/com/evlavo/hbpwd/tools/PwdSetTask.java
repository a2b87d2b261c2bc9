/*
 * Runs one set-or-change-password request and reports it to subclass callbacks. The constructor
 * reads the Intent extras written by HBUtils.startPwdSet, takes the certificate version from
 * RsaKeys and sends the request at once through start. ResponseListener then uses the helpers
 * here. handleCertUpdate stores a new certificate, after which refreshCertVer and start resend,
 * counted by retryCount. toResult turns a non-success header into the error given to onFailure.
 */
package com.evlavo.hbpwd.tools;

import android.os.Bundle;

import com.evlavo.hbpwd.PwdConfig;
import com.evlavo.hbpwd.entity.BodyInfo;
import com.evlavo.hbpwd.entity.HBPwdResult;
import com.evlavo.hbpwd.entity.HeaderInfo;
import com.evlavo.hbpwd.entity.ResponseContentDto;

/**
 * 密码设置与修改任务处理
 */
public abstract class PwdSetTask {
    /**
     * Raised by ResponseListener for each certificate-update retry; once it reaches 2, the next
     * update response ends in failure.
     */
    int retryCount = 0;
    private String applyId;
    private String userId;
    private String ip;
    private String acceptTime;
    private String opType;
    private String sdkOpType;
    private String password;
    private String corpId;
    private String certVer;
    private String certType;
    private Bundle extras;

    /**
     * start runs inside the constructor, so creating the task sends the request; readArgs must run
     * first because start reads the fields it fills.
     */
    public PwdSetTask(Bundle extras, String password) {
        this.password = password;
        this.extras = extras;
        readArgs(extras);
        start();
    }

    /**
     * When the response code is "0000", the message comes from contentDesc; otherwise it comes
     * from responseDesc.
     */
    private static String pickMessage(HeaderInfo header) {
        return "0000".equals(header.getResponseCode()) ? header.getContentDesc() :
                header.getResponseDesc();
    }

    /**
     * A non-"0000" response code wins: responseCode "0000" with contentCode "X1" gives "X1", while
     * responseCode "X2" gives "X2" whatever the content code.
     */
    private static String pickCode(String responseCode, String contentCode) {
        return !"0000".equals(responseCode) ? responseCode : contentCode;
    }

    private void readArgs(Bundle extras) {
        applyId = extras.getString(HBUtils.APPLYID);
        userId = extras.getString(HBUtils.USERID);
        ip = extras.getString(HBUtils.IP);
        acceptTime = extras.getString(HBUtils.ACCEPTTIME);
        opType = extras.getString(HBUtils.OPTYPE);
        sdkOpType = extras.getString(HBUtils.SDKOPTYPE);
        corpId = extras.getString(HBUtils.CORPID);
        certVer = RsaKeys.getVersion();
        // certType is fixed at "3"; certVer is whatever version RsaKeys holds at this moment.
        certType = "3";

    }

    /**
     * 处理证书更新
     *
     * @param responseDto 服务器返回的数据对象
     * @return true:已保存服务器下发的新证书，
     * false:无证书更新
     */
    public static boolean handleCertUpdate(ResponseContentDto responseDto) {
        HeaderInfo header = responseDto.getHeader();
        // "C001" in either code means the body carries a new certificate; it is saved with its
        // version, and returning true makes ResponseListener retry.
        if (header != null && ("C001".equals(header.getResponseCode())
                || "C001".equals(header.getContentCode()))) {
            // The cast relies on ResponseParser, which always stores a BodyInfo as the body.
            BodyInfo bodyInfo = (BodyInfo) responseDto.getBody();
            if (bodyInfo != null) {
                String certString = bodyInfo.getCertString();
                String certVer = bodyInfo.getCertVer();
                RsaKeys.saveKey(certString);
                RsaKeys.setVersion(certVer);
                return true;
            }
        }
        return false;
    }

    /**
     * 解析http请求返回结果并判断是否正确返回
     */
    public static HBPwdResult toResult(ResponseContentDto responseDto) {
        HBPwdResult errorResult = null;
        HeaderInfo header = responseDto.getHeader();
        // Missing codes read as "" and so count as errors; a null header or two "0000" codes
        // returns null, meaning no error.
        if (header != null && (!"0000".equals(header.getResponseCode())
                || !"0000".equals(header.getContentCode()))) {
            String code = pickCode(header.getResponseCode(), header.getContentCode());
            String msg = pickMessage(header);
            errorResult = new HBPwdResult(code, msg, null);
        }
        return errorResult;
    }

    /**
     * 刷新本地证书版本号
     */
    final void refreshCertVer() {
        // After handleCertUpdate stores a new version, this makes the retried request send it
        // instead of the version read in readArgs.
        certVer = RsaKeys.getVersion();
    }

    /**
     * 密码设置与修改任务
     */
    public void start() {
        // Each call builds a new builder and request, so a retry signs and encrypts the fields
        // from scratch; any exception here becomes an ERROR_OTHER failure.
        try {
            PwdRequestBuilder.create(PwdConfig.appContext, VolleyHolder.getInstance())
                    .configure(applyId, userId, ip, acceptTime, opType, sdkOpType, password, corpId, certVer, certType)

                    .send(new ResponseListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(new HBPwdResult(HBUtils.ERROR_OTHER));
        }
    }

    /**
     * 保密控件返回信息
     */
    public abstract void onSuccess(HBPwdResult result);

    public abstract void onFailure(HBPwdResult result);


}
