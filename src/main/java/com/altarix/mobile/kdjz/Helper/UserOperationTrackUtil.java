/*
 * Forwards lifecycle and event calls to a set of analytics platform units, built lazily from the
 * online config parameter "userOEvent_platform", with the zhugeio and umeng units always added.
 * onEvent appends a version suffix to each event name; on one channel it also shows a toast and
 * keeps a timestamped history in a cache. The unit map and the cache are static, created on first
 * use and reused by every later call.
 */
package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.UserOperationTrack.BasePlatformSetUnit;
import com.altarix.mobile.kdjz.Helper.UserOperationTrack.DplusSet;
import com.altarix.mobile.kdjz.Helper.UserOperationTrack.GrowingIOSet;
import com.altarix.mobile.kdjz.Helper.UserOperationTrack.TalkingDataSet;
import com.altarix.mobile.kdjz.Helper.UserOperationTrack.UmengSetQN;
import com.altarix.mobile.kdjz.Helper.UserOperationTrack.ZhugeIOSet;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户操作记录
 */
public class UserOperationTrackUtil {

    /**
     * Keyed by platform name; a name repeated in the config overwrites the same key, so each
     * platform appears once.
     */
    private static Map<String, BasePlatformSetUnit> units;

    private static CacheUtil uotCache;

    /**
     * Appended to every event name in onEvent, so "btn_save" is sent as "btn_save_v2".
     */
    public static String verion = "_v2";

    /**
     * Drops the map and rebuilds it from the current online parameter; the replaced units get no
     * onDestory call.
     */
    public static void resetUnits(Context aCtx) {
        units = null;
        getUnits(aCtx);
    }

    public static Map getUnits(Context aCtx) {
        if(units == null) {
            units = new HashMap<>();
            Log.d("umeng_params", "统计启动1");
            String platformStr = OnlineConfigAgent.getInstance().getConfigParams(aCtx, "userOEvent_platform");
            // "talkingdata,dplus" yields those two units plus the two fixed ones, four in all;
            // unknown names or names with spaces match no case and are skipped.
            String[] platforAry = platformStr.split(",");
            Log.d("umeng_params", "在线参数:"+platformStr);
            for (int i = 0; i < platforAry.length; i++) {
                switch (platforAry[i]) {
                    case "talkingdata":
                        units.put("talkingdata", new TalkingDataSet());
                        break;
                    case "dplus":
                        units.put("dplus", new DplusSet());
                        break;
                    case "growingio":
                        units.put("growingio", new GrowingIOSet());
                        break;
                }
            }
            // Added after the loop so these two are present whatever the parameter holds.
            units.put("zhugeio", new ZhugeIOSet());
            units.put("umeng", new UmengSetQN());

            Log.d("umeng_params", "umeng 统计启动");
        }
        return units;
    }

    public static void init(Activity aCtx) {
        Map<String, BasePlatformSetUnit> tUnits = getUnits(aCtx);
        // HashMap iteration order is unspecified, so platforms are called in no fixed order.
        for (String key : tUnits.keySet()) {
            tUnits.get(key).init(aCtx);
        }
    }

    public static void onResume(Activity aCtx) {
        Map<String, BasePlatformSetUnit> tUnits = getUnits(aCtx);
        for (String key : tUnits.keySet()) {
            tUnits.get(key).onResume(aCtx);
        }
    }

    public static void onPause(Activity aCtx) {
        Map<String, BasePlatformSetUnit> tUnits = getUnits(aCtx);
        for (String key : tUnits.keySet()) {
            tUnits.get(key).onPause(aCtx);
        }
    }

    public static void onDestory(Activity aCtx) {
        Map<String, BasePlatformSetUnit> tUnits = getUnits(aCtx);
        for (String key : tUnits.keySet()) {
            tUnits.get(key).onDestory(aCtx);
        }
    }

    public static void onEvent(Context aCtx, String aEventType) {
        // The suffix is added before dispatch and logging, so every platform and the history see
        // the same name.
        aEventType += verion;

        Map<String, BasePlatformSetUnit> tUnits = getUnits(aCtx);
        for (String key : tUnits.keySet()) {
            tUnits.get(key).onEvent(aCtx, aEventType);
        }

        printLog(aCtx, aEventType);
    }

    public static void printLog(Context aCtx, String aEventType) {
        Logger.d("UserOperationBase", aEventType);
        if (ManifestValueUtil.getUmengChannel(aCtx).equals("useropreation")) {
            Helper.showToast(aEventType);
            Calendar calendar = Calendar.getInstance();
            DecimalFormat fm =new DecimalFormat("#00");

            // Prepends the new line, so history reads newest first, e.g. "05:09  btn_save_v2"
            // above earlier entries; "#00" pads minute and second to two digits.
            getCache(aCtx).saveCache("UOT_HISTORY", fm.format(calendar.get(Calendar.MINUTE)) + ":" + fm.format(calendar.get(Calendar.SECOND)) + "  " + aEventType + "\n" + getHistory(aCtx));
        }
    }

    public static String getHistory(Context aCtx) {
        return getCache(aCtx).readStringCache("UOT_HISTORY");
    }

    public static void clearHistory(Context aCtx) {
        // Clearing stores an empty string under the same key that printLog and getHistory use.
        getCache(aCtx).saveCache("UOT_HISTORY", "");
    }

    private static CacheUtil getCache(Context aCtx) {
        if (uotCache == null) {
            // The cache is bound to the context of the first call; contexts passed later are not
            // used.
            uotCache = new CacheUtil(aCtx, "GlobalLocalConfig");
        }
        return uotCache;
    }

}
