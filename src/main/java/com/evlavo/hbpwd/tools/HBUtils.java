/*
 * Public entry point of the password control. startPwdSet packs the caller's arguments into an
 * Intent and opens HbPwdActivity. The outcome is kept in a static HBPwdResult, written through
 * setResult and read through getResult. The key constants name the Intent extras, which
 * PwdSetTask.readArgs reads back. The error tables hold a code at [0][0] and a description at
 * [1][0], the shape HBPwdResult(String[][]) expects.
 */
package com.evlavo.hbpwd.tools;

import android.content.Context;
import android.content.Intent;

import com.evlavo.hbpwd.HbPwdActivity;
import com.evlavo.hbpwd.PwdConfig;
import com.evlavo.hbpwd.entity.HBPwdResult;

/**
 * 保密控件相关接口类
 */


public class HBUtils {
    /**
     * Apart from DEBUG and UITYPE, these names are also the JSON keys PwdRequest sends, so
     * renaming one changes both the extras and the request.
     */
    public static final String APPLYID = "applyId";
    public static final String CORPID = "corpId";
    public static final String USERID = "userId";
    public static final String IP = "ip";
    public static final String OPTYPE = "opType";
    public static final String ACCEPTTIME = "acceptTime";
    public static final String SDKOPTYPE = "sdkOpType";
    public static final String DEBUG = "debug";
    public static final String UITYPE = "UITYPE";
    //密码控件的opType
    private static final String SDKOPTYPE_VALUE = "SDK101";
    //错误码
    public static String[][] ERROR_CACLE = new String[][]{{"HB11"}, {"用户取消"}};
    public static String[][] ERROR_NETWORK = new String[][]{{"HB12"}, {"网络错误"}};
    public static String[][] ERROR_PARSE = new String[][]{{"HB13"}, {"数据解析错误"}};
    public static String[][] ERROR_OTHER = new String[][]{{"HB14"}, {"未知错误"}};
    public static String[][] ERROR_FORGET = new String[][]{{"HB15"}, {"忘记密码"}};
    /**
     * 接口返回信息
     */
    private static HBPwdResult result = null;   //外部获取返回信息

    /**
     * 获取返回信息
     */
    public static HBPwdResult getResult() {
        // Returns null until setResult is first called; the one field is shared by all callers, so
        // each new result replaces the last.
        return result;
    }

    /**
     * 设置服务器环境类型
     */
    public static void setDebugUrlType(int debugUrlType) {
        // Writes PwdConfig.serverEnv directly with no range check.
        PwdConfig.serverEnv = debugUrlType;
    }

    /**
     * 设置HBPwd 接口返回信息
     *
     * @param result HBPwdResult
     */
    public static void setResult(HBPwdResult result) {
        HBUtils.result = result;
    }

    /**
     * 启动密码控件activity接口
     *
     * @param context
     * @param corpId      机构标识
     * @param applyId     业务标识
     * @param userId      用户id
     * @param ip          用户ip
     * @param acceptTime  交易时间
     * @param opType      操作类型
     * @param debug       是否为测试环境
     * @param activityUI  密码控件ui效果
     */
    public static void startPwdSet(Context context, final String corpId, final String applyId,
                                   final String userId, final String ip, final String acceptTime,
                                   String opType, boolean debug, int activityUI) {
        // SDKOPTYPE is always filled with the fixed SDKOPTYPE_VALUE, not a caller argument; debug
        // and activityUI go in as boolean and int extras.
        Intent intent = new Intent(context, HbPwdActivity.class);
        intent.putExtra(APPLYID, applyId);
        intent.putExtra(USERID, userId);
        intent.putExtra(IP, ip);
        intent.putExtra(ACCEPTTIME, acceptTime);
        intent.putExtra(OPTYPE, opType);
        intent.putExtra(SDKOPTYPE, SDKOPTYPE_VALUE);
        intent.putExtra(DEBUG, debug);
        intent.putExtra(UITYPE, activityUI);
        intent.putExtra(CORPID, corpId);

        context.startActivity(intent);

    }
}
