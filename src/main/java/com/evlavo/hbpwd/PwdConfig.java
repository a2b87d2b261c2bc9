package com.evlavo.hbpwd;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 保密控件配置：服务器地址、调试开关、本地存储
 */
public class PwdConfig {
    /**
     * 测试服务器
     */
    public static final int SERVER_TEST = 1;
    private static final String URL_RELEASE = "https://pwd.partner.example";
    private static final String URL_TEST = "https://pwd-test.partner.example";

    /**
     * HbPwdActivity 启动时设置
     */
    public static Context appContext;
    /**
     * 测试环境：读取测试公钥，测试服务器
     */
    public static boolean debug = false;
    /**
     * 服务器环境类型 (HBUtils.setDebugUrlType)
     */
    public static int serverEnv = 0;

    public static String getBaseUrl() {
        return debug || serverEnv == SERVER_TEST ? URL_TEST : URL_RELEASE;
    }

    /**
     * 证书及其版本号
     */
    public static SharedPreferences getPrefs() {
        return appContext.getSharedPreferences("hbpwd", Context.MODE_PRIVATE);
    }

    public static void logWithTag(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
