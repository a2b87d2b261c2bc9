package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 是否为可调试的包（debug 构建），启动时由首页读取一次
 */
public class DebugUtil {

    private static boolean debuggable = false;

    public static void updateDebuggable(Context aCtx) {
        debuggable = (aCtx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
