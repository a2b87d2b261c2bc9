package com.talrezo.sdk.dplus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event tracker. It assembles upload payloads from locally stored event files and hands recording
 * work to its own handler thread.
 */
class EventTracker {

    /**
     * 上下文
     */
    static Context context;

    /**
     * 消息队列
     */
    Handler handler;

    /**
     * 是否第一次启动
     */
    private boolean firstStart = true;

    /**
     * 是否正在上传数据
     */
    boolean uploading = false;

    /**
     * Each instance starts its own handler thread. If TrackerConfig.uploadPolicy is 101, message
     * 1002 is sent at once; otherwise a FirstUploadRound is posted after
     * TrackerConfig.uploadIntervalMillis ms. The flag firstStart is always true in a new instance,
     * so that delayed post always happens in the else branch.
     */
    private EventTracker() {
        HandlerThread handlerThread = new HandlerThread("CNZZ_HANDLER");
        handlerThread.start();
        handler = new TrackerHandler(this, handlerThread.getLooper());
        if (TrackerConfig.uploadPolicy == 101) {
            handler.sendMessage(handler.obtainMessage(1002));
        }
        else {
            if (firstStart) {
                handler.postDelayed(new FirstUploadRound(this), TrackerConfig.uploadIntervalMillis);
                firstStart = false;
            }
        }
    }

    /**
     * The context goes into the static field context, which every instance and static helper
     * shares. Each call also creates a new instance with a new thread.
     */
    static EventTracker create(Context context) {
        EventTracker.context = context;
        return new EventTracker();
    }

    static void deleteFile(String name) {
        try {
            context.deleteFile(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装事件数据
     */
    final String buildEventPayload() {
        String deviceInfo = TrackerConfig.deviceInfo();
        if (deviceInfo == null) {
            return null;
        }
        String preData = readFile("alifenxi_predata");
        if (preData == null || preData.length() == 0) {
            return null;
        }

        String payload = null;
        try {
            if (preData.endsWith(",")) {
                preData = preData.substring(0, preData.length() - 1);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device", new JSONObject(deviceInfo));
            jsonObject.put("event", new JSONArray("[" + preData + "]"));
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 获取用户APP当前版本号
     */
    public static String getAppVersion(Context context) {
        String result = null;
        if (context == null) {
            TrackerConfig.logError("getAppVerion  ERROR: CONTEXT is NULL");
            return result;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TrackerConfig.logError(" ERROR: APP VERSION is NULL");
        }
        return result;
    }

    /**
     * Returns null if the file does not exist or cannot be read, including when the static context
     * is unset. The content is decoded with the default charset.
     */
    private static String readFile(String fileName) {
        String result = null;
        try {
            FileInputStream inStream = null;
            try {
                inStream = context.openFileInput(fileName);
            } catch (FileNotFoundException e) {
                return result;
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            try {
                while ((len = inStream.read(buf)) != -1) {
                    buffer.write(buf, 0, len);
                }
                buffer.close();
                inStream.close();
                result = buffer.toString();
            } catch (IOException e) {
                TrackerConfig.logError(e.getMessage());
                try { inStream.close(); } catch (IOException ignored) { }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 组装自定义事件数据
     */
    final String buildCustomEventPayload() {
        String deviceInfo = TrackerConfig.deviceInfo();
        if (deviceInfo == null) {
            return null;
        }
        String preData = readFile("alifenxi_predata_custom");
        if (preData == null || preData.length() == 0) {
            return null;
        }

        String payload = null;
        try {
            if (preData.endsWith(",")) {
                preData = preData.substring(0, preData.length() - 1);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device", new JSONObject(deviceInfo));
            jsonObject.put("event", new JSONArray("[" + preData + "]"));
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        String result = null;
        if (context == null) {
            TrackerConfig.logError("getIMEI  ERROR: CONTEXT is NULL");
            return result;
        }
        // May return null when the telephony service has no device id.
        result = ((TelephonyManager) context
                .getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .getDeviceId();
        return result;
    }

    /**
     * 获取IP地址
     */
    public static String getIpAddress(Context context) {
        String result = null;
        if (context == null) {
            TrackerConfig.logError("getIpAddress  ERROR: CONTEXT is NULL");
            return result;
        }

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        result = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >>> 24);
        return result;
    }

    /**
     * 获取设备类型
     */
    public static String getDeviceType(Context context) {
        String result = null;
        if (context == null) {
            TrackerConfig.logError("getDeviceType  ERROR: CONTEXT is NULL");
            return result;
        }
        result = ((TelephonyManager) context
                .getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? "Tablet" : "Phone";
        return result;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Returns 0 when the context is null.
        int result = 0;
        if (context == null) {
            TrackerConfig.logError("getScreenWidth  ERROR: CONTEXT is NULL");
            return result;
        }
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        int result = 0;
        if (context == null) {
            TrackerConfig.logError("getScreenHeight  ERROR: CONTEXT is NULL");
            return result;
        }
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * 获取WiFi连接状态
     */
    public static String getWifiStatus(Context context) {
        String result = null;
        if (context == null) {
            TrackerConfig.logError("getWifiStatus  ERROR: CONTEXT is NULL");
            return result;
        }
        // The result is the string "true" or "false".
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return String
                .valueOf(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() ? "true"
                        : "false");
    }

    /**
     * 记录事件
     */
    final void recordEvent(String key, HashMap attributes) {
        if (key == null || key.trim().equals("")) {
            TrackerConfig.logError(" ERROR: EVENT NAME is NULL");
            return;
        }
        if (attributes == null) {
            attributes = new HashMap();
        }
        attributes.put("time", System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, new JSONObject(JsonUtil.toJson(attributes)));
            handler.sendMessage(handler.obtainMessage(1001,
                    jsonObject));
        } catch (JSONException e) {
            TrackerConfig.logError(e.toString());
            e.printStackTrace();
        }
    }
}
