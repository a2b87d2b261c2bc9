package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 全局工具方法：尺寸、提示、设备信息、网络、键盘、时间段、数字格式、文件和背景图
 */
public class Helper {

    /** 正在启动页面时为 true，防止连续点击打开多个页面 */
    public static boolean IsStartIntent = false;
    /** IsStartIntent 保持的毫秒数 */
    public static long StopTime = 500;
    /** 最近一个需要弹窗的页面 */
    public static Context ctx;

    /** 应用私有数据目录：主题、背景图、照片 */
    public static String APP_DATA_PATH;
    /** 外部存储上的公司目录：拍照和裁剪的中间文件、旧版照片、数据库备份 */
    public static String COMPANY_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Altarix";

    static {
        if (BaseApplication.getInstance() != null) {
            APP_DATA_PATH = BaseApplication.getInstance().getFilesDir().getAbsolutePath();
        }
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** 小于它的时间按秒计，否则按毫秒计 */
    private static final long SECOND_MAX = 10000000000L;

    private static Context app() {
        return BaseApplication.getInstance();
    }

    /* ---------------------------- 尺寸 ---------------------------- */

    public static int dip2px(float dpValue) {
        return dip2px(app(), dpValue);
    }

    public static int dip2px(Context aCtx, float dpValue) {
        return (int) (dpValue * aCtx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context aCtx, float pxValue) {
        return (int) (pxValue / aCtx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayHeight(Activity aty) {
        DisplayMetrics dm = new DisplayMetrics();
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /** 屏幕高度减去状态栏高度 */
    public static int getDisplayHeightReduseSystemHigh() {
        return getDisplayHeight() - getStatusBarHeight(app());
    }

    public static int getDisplayHeightReduseSystemHigh(Activity aty) {
        return getDisplayHeight(aty) - getStatusBarHeight(aty);
    }

    private static int getStatusBarHeight(Context aCtx) {
        int id = aCtx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? aCtx.getResources().getDimensionPixelSize(id) : 0;
    }

    /* ---------------------------- 提示 ---------------------------- */

    public static void showToast(String msg) {
        showToast(msg, app());
    }

    /** 任何线程都可调用，提示在主线程显示 */
    public static void showToast(final String msg, Context aCtx) {
        final Context context = aCtx.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /* ---------------------------- 数字 ---------------------------- */

    /** 保留两位小数、四舍五入、不分组，例如 1234.5 得 "1234.50" */
    public static String formatNumber(double aNum) {
        return formatNumberByLen(aNum, 2);
    }

    public static String formatNumber(String aNum) {
        return formatNumber(Double.parseDouble(aNum));
    }

    /** 保留 aLen 位小数、四舍五入，结果可以再被 Double/BigDecimal 解析 */
    public static String formatNumberByLen(double aNum, int aLen) {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < aLen; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        DecimalFormat df = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        // BigDecimal.valueOf keeps the decimal that was written, so 1.005 rounds to 1.01.
        if (Double.isNaN(aNum) || Double.isInfinite(aNum)) {
            return df.format(aNum);
        }
        return df.format(BigDecimal.valueOf(aNum));
    }

    private static long lastUuid = 0;

    /** 13 位、递增不重复的 id（毫秒时间） */
    public static synchronized long uuid() {
        lastUuid = Math.max(System.currentTimeMillis(), lastUuid + 1);
        return lastUuid;
    }

    /* ---------------------------- 设备与应用 ---------------------------- */

    public static boolean IsMonkey(Context aCtx) {
        return ActivityManager.isUserAMonkey();
    }

    public static String getVersion() {
        return getVersion(app());
    }

    public static String getVersion(Context aCtx) {
        try {
            return aCtx.getPackageManager().getPackageInfo(aCtx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode(Context aCtx) {
        try {
            return aCtx.getPackageManager().getPackageInfo(aCtx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String deviceId;

    public static String getDeviceId() {
        return getDeviceId(app());
    }

    /** ANDROID_ID；没有时生成一个并保存，之后一直不变 */
    public static String getDeviceId(Context aCtx) {
        if (deviceId == null) {
            String id = Settings.Secure.getString(aCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences sp = aCtx.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
                id = sp.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("device_id", id).commit();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static String getUmengChannel(Context aCtx) {
        return ManifestValueUtil.getUmengChannel(aCtx);
    }

    public static String getManifestValue(Context aCtx, String key) {
        return ManifestValueUtil.getManifestValue(aCtx, key);
    }

    public static boolean isDebuggable() {
        return (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAppInstalled(Context aCtx, String packageName) {
        try {
            aCtx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 只在应用的主进程中注册推送 */
    public static boolean shouldInitMiPush(Context aCtx) {
        ActivityManager am = (ActivityManager) aCtx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid && aCtx.getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /** 首次打开 app，直到首页第一次关闭（welcomeStep 置 true，HomeActivity 置 false） */
    public static boolean getIsFirstTime(Context aCtx) {
        return new CacheUtil(aCtx, "GlobalLocalConfig").readBoobleCache("UOT_FIRST_TIME_APP");
    }

    public static boolean isMainThread() {
        boolean isMain = Looper.myLooper() == Looper.getMainLooper();
        if (isMain) {
            Log.w("Helper", "database operation on the main thread");
        }
        return isMain;
    }

    public static boolean isMainThread(String threadName) {
        return Looper.getMainLooper().getThread().getName().equals(threadName);
    }

    /* ---------------------------- 网络 ---------------------------- */

    public static boolean isNetworkConnected() {
        return isNetworkConnected(app());
    }

    public static boolean isNetworkConnected(Context aCtx) {
        NetworkInfo info = getActiveNetwork(aCtx);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context aCtx) {
        NetworkInfo info = getActiveNetwork(aCtx);
        return info != null && info.isAvailable();
    }

    /** 当前连接的网络是否为 aType（如 ConnectivityManager.TYPE_WIFI） */
    public static boolean isNetworkType(Context aCtx, int aType) {
        NetworkInfo info = getActiveNetwork(aCtx);
        return info != null && info.isConnected() && info.getType() == aType;
    }

    private static NetworkInfo getActiveNetwork(Context aCtx) {
        ConnectivityManager cm = (ConnectivityManager) aCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /* ---------------------------- 键盘 ---------------------------- */

    private static InputMethodManager imm(Context aCtx) {
        return (InputMethodManager) aCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void HideKeyboard(View v) {
        imm(v.getContext()).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void hideKeyboardForced(Activity aty) {
        View focus = aty.getCurrentFocus();
        View v = focus != null ? focus : aty.getWindow().getDecorView();
        imm(aty).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void hideKeyboardForcedByview(Activity aty, View v) {
        imm(aty).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void closeKeyBoard(Activity aty, View v) {
        hideKeyboardForcedByview(aty, v);
    }

    /** The keyboard is the view's window's: SetFreedomDialog passes a context it never sets. */
    public static void showKeyboardImmediate(View v, Context aCtx) {
        v.requestFocus();
        imm(v.getContext()).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 等窗口显示后再弹出键盘 */
    public static void showKeyboardDelay(final View v, final Context aCtx) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardImmediate(v, aCtx);
            }
        }, 300);
    }

    /* ---------------------------- 时间 ---------------------------- */

    public static Calendar getCalendar_(long aTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(aTime);
        return cal;
    }

    public static int getYear_(long aTime) {
        return getCalendar_(aTime).get(Calendar.YEAR);
    }

    /** aMon 从 0 开始（Calendar.MONTH） */
    public static int getDayInMon_(int aMon, int aYear) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(aYear, aMon, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** aMon 月的起始日 0 点；-1 或超过当月天数表示月末 */
    private static long startOfCycle(int aYear, int aMon, int aDateStart) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(aYear, aMon, 1);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, (aDateStart == -1 || aDateStart > days) ? days : aDateStart);
        return cal.getTimeInMillis();
    }

    /**
     * 账本月：从 aMon 月的起始日 0 点到下个月起始日前 1 毫秒。例如起始日 15 的 3 月是
     * 3月15日 00:00:00.000 到 4月14日 23:59:59.999。
     */
    public static long[] getMonTimeByStartDate(int aYear, int aMon, int aDateStart) {
        return new long[]{startOfCycle(aYear, aMon, aDateStart), startOfCycle(aYear, aMon + 1, aDateStart) - 1};
    }

    /** 同上，但 aMon 月的起始日还没到时返回上一个账本月（今天所在的那一个） */
    public static long[] getMonTimeRange(int aYear, int aMon, int aDateStart) {
        long[] range = getMonTimeByStartDate(aYear, aMon, aDateStart);
        if (range[0] > System.currentTimeMillis()) {
            range = getMonTimeByStartDate(aYear, aMon - 1, aDateStart);
        }
        return range;
    }

    /** 这一天所在的自然月 */
    public static long[] getMonTimeRange(DaySimpleStruct aDay) {
        return getMonTimeByStartDate(aDay.getYear(), aDay.getMonth(), 1);
    }

    /** 这一天所在的自然年 */
    public static long[] getYearTimeRange(DaySimpleStruct aDay) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(aDay.getYear(), 0, 1);
        long start = cal.getTimeInMillis();
        cal.add(Calendar.YEAR, 1);
        return new long[]{start, cal.getTimeInMillis() - 1};
    }

    /** 这一天所在的周，周一 0 点到周日 23:59:59.999 */
    public static long[] getWeekTimeRange(long aTime) {
        Calendar cal = getCalendar_(dayStart(aTime));
        cal.add(Calendar.DATE, 1 - getTrueDayOfWeek(cal));
        long start = cal.getTimeInMillis();
        cal.add(Calendar.DATE, 7);
        return new long[]{start, cal.getTimeInMillis() - 1};
    }

    /** 周一为 1，周日为 7 */
    public static int getTrueDayOfWeek(Calendar aCal) {
        int day = aCal.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /**
     * 今天是否还在上个月开始的账本月里（本月的起始日还没到）。这时按月列出的时间段第一项是上一年的
     * 最后一个月，使最后一个显示的月份正好是今天所在的账本月。
     */
    public static boolean isTodayInThisCycle(int aDateStart) {
        Calendar now = Calendar.getInstance();
        return getMonTimeByStartDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), aDateStart)[0] > now.getTimeInMillis();
    }

    private static HashMap<Integer, long[]> timeList;

    /** 当前账本今年各账本月的时间段，规则同趋势报表 */
    public static HashMap<Integer, long[]> initTimeList() {
        int dateStart = DataCenter.getCurListbook().getDateStart();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        timeList = new HashMap<Integer, long[]>();
        int offset = 0;
        if (isTodayInThisCycle(dateStart)) {
            timeList.put(0, getMonTimeByStartDate(year - 1, 11, dateStart));
            offset = 1;
        }
        for (int i = 0; i <= 11; i++) {
            timeList.put(i + offset, getMonTimeByStartDate(year, i, dateStart));
        }
        return timeList;
    }

    /** initTimeList 中包含 aTime 的那一项，没有时为 -1 */
    public static int findCurMonthInTimeList(long aTime) {
        for (Integer key : timeList.keySet()) {
            long[] range = timeList.get(key);
            if (aTime >= range[0] && aTime <= range[1]) {
                return key;
            }
        }
        return -1;
    }

    /** 服务器的时间以秒计：毫秒值转成秒，已是秒的不变 */
    public static long changeTimeForceToSecond(long aTime) {
        return aTime >= SECOND_MAX ? aTime / 1000 : aTime;
    }

    /** 本地的时间以毫秒计：秒值转成毫秒，已是毫秒的不变 */
    public static long changeTimeForceToMillisecond(long aTime) {
        return aTime < SECOND_MAX ? aTime * 1000 : aTime;
    }

    public static String getTime(Date aDate, String aFormat) {
        return new SimpleDateFormat(aFormat).format(aDate);
    }

    public static String getDate(long aTime, String aFormat) {
        return getTime(new Date(aTime), aFormat);
    }

    /** "19900101" 转成 "1990-01-01" */
    public static String getDateByString(String aDate) {
        try {
            return getTime(new SimpleDateFormat("yyyyMMdd").parse(aDate), "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
            return aDate;
        }
    }

    /** "yyyy-MM-dd" 转成日期 */
    public static Date ConverToDate(String aDate) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(aDate);
    }

    /** 从 aStart 到 aEnd 相隔的天数（按日期算） */
    public static int DayOfTwo(Date aStart, Date aEnd) {
        long start = dayStart(aStart.getTime());
        long end = dayStart(aEnd.getTime());
        return (int) Math.round((end - start) / (double) DAY);
    }

    private static long dayStart(long aTime) {
        Calendar cal = getCalendar_(aTime);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** 整个自然月显示 "2016年3月"，其他时间段显示 "2016.3.15-4.14" */
    public static String getRangeTimeFormatString(long aStart, long aEnd) {
        Calendar start = getCalendar_(aStart);
        long[] month = getMonTimeByStartDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1);
        if (month[0] == aStart && month[1] == aEnd) {
            return getDate(aStart, "yyyy年M月");
        }
        boolean sameYear = start.get(Calendar.YEAR) == getYear_(aEnd);
        return getDate(aStart, "yyyy.M.d") + "-" + getDate(aEnd, sameYear ? "M.d" : "yyyy.M.d");
    }

    /** "3.15-4.14" */
    public static String getRangeTimeFormatString2(long aStart, long aEnd) {
        return getDate(aStart, "M.d") + "-" + getDate(aEnd, "M.d");
    }

    /** "2016-3-15~2016-4-14" */
    public static String getRangeTimeString(long aStart, long aEnd) {
        return getDate(aStart, "yyyy-M-d") + "~" + getDate(aEnd, "yyyy-M-d");
    }

    public static String getOutputDate(String aStart, String aEnd) {
        return aStart + " 至 " + aEnd;
    }

    /** 提醒的提前量：毫秒转成 alert_offset 文本，"no" 为不提醒 */
    public static String getAdvanceTime(long aOffset) {
        if (aOffset < 0) {
            return "no";
        }
        if (aOffset != 0 && aOffset % (7 * DAY) == 0) {
            return aOffset / (7 * DAY) + "w";
        }
        if (aOffset != 0 && aOffset % DAY == 0) {
            return aOffset / DAY + "d";
        }
        return String.valueOf(aOffset);
    }

    /** alert_offset 文本转成毫秒，"no" 或空为 -1 */
    public static long getAdvanceTime(String aOffset) {
        try {
            if (aOffset.endsWith("w")) {
                return Long.parseLong(aOffset.substring(0, aOffset.length() - 1)) * 7 * DAY;
            }
            if (aOffset.endsWith("d")) {
                return Long.parseLong(aOffset.substring(0, aOffset.length() - 1)) * DAY;
            }
            return Long.parseLong(aOffset);
        } catch (Exception e) {
            return -1;
        }
    }

    /** 2015 年圣诞节活动是否已结束 */
    public static boolean isOutOfChristmasDay() {
        return System.currentTimeMillis() >= new GregorianCalendar(2015, Calendar.DECEMBER, 26).getTimeInMillis();
    }

    /** 2016 年春节活动是否已结束 */
    public static boolean isOutOfNewYearDay() {
        return System.currentTimeMillis() >= new GregorianCalendar(2016, Calendar.FEBRUARY, 15).getTimeInMillis();
    }

    /* ---------------------------- 理财 ---------------------------- */

    /** 金额、年化收益率(%)、起息时间、期限，是否只在到期后才计算利息；返回利息 */
    public static double countInterest(double amount, double earning, long start, String date, boolean onlyAfterEnd) {
        long endTime = endDate(start, date);
        if (onlyAfterEnd && System.currentTimeMillis() <= endTime) {
            return 0;
        }
        return amount * earning / 100.0 * DayOfTwo(new Date(start), new Date(endTime)) / 365.0;
    }

    /** 起息时间加上期限（"3M"、"1Y"、"10D"）；活期和无法识别的期限为现在 */
    public static long endDate(long startDate, String date) {
        Calendar calendar = getCalendar_(startDate);
        String periodInt = "3";
        String periodStr = "M";
        try {
            periodInt = date.substring(0, date.length() - 1);
            periodStr = date.substring(date.length() - 1);
            if (periodInt.equals("")) {
                periodInt = "3";
            }
        } catch (Exception e) {
        }
        switch (periodStr) {
            case "Y":
                calendar.add(Calendar.YEAR, Integer.valueOf(periodInt));
                return calendar.getTimeInMillis();
            case "M":
                calendar.add(Calendar.MONTH, Integer.valueOf(periodInt));
                return calendar.getTimeInMillis();
            case "D":
                calendar.add(Calendar.DATE, Integer.valueOf(periodInt));
                return calendar.getTimeInMillis();
            default:
                return System.currentTimeMillis();
        }
    }

    /** 期限代码转成显示文本："1Y" 为 "1年"，"3M" 为 "3月"，"10D" 为 "10日"，"DF" 为 "活期" */
    public static String EarningRateToEndTime(String endtime) {
        String qixian = "3";
        String danwei = "M";
        try {
            qixian = endtime.substring(0, endtime.length() - 1);
            danwei = endtime.substring(endtime.length() - 1);
        } catch (Exception e) {
        }
        switch (danwei) {
            case "F":
                return "活期";
            case "Y":
                return qixian + "年";
            case "D":
                return qixian + "日";
            default:
                return qixian + "月";
        }
    }

    /* ---------------------------- 数据 ---------------------------- */

    /** 按 orderIndex 从小到大排序（原列表），并返回它 */
    public static List<Account> AccountSort(List<Account> aList) {
        Collections.sort(aList, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                return a.getOrderIndex() < b.getOrderIndex() ? -1 : (a.getOrderIndex() == b.getOrderIndex() ? 0 : 1);
            }
        });
        return aList;
    }

    /**
     * 同步时 AppConfig 的种类：1 key 中带收支类型 uuid，2 value 中是收支类型 uuid 列表，
     * 0 其他已知配置，-1 无法识别的配置
     */
    public static int appConfigType(String aKey) {
        switch (ReportAppConfigUtil.getConfigTypeByKey(aKey)) {
            case ReportAppConfigUtil.APPCONFIG_TYPE_RECORDTYPE_ISSHOW:
                return 1;
            case ReportAppConfigUtil.APPCONFIG_TYPE_SAMECITYLIST_CONTAINSCITYS:
                return 2;
            case -1:
                return -1;
            default:
                return 0;
        }
    }

    /** "record_type.is_show:list_id=1&uuid=本地uuid" 转成服务器的 uuid */
    public static String transformUuidInAppKeyLocal(String aKey) {
        int idx = aKey.lastIndexOf('=');
        long uuid = Long.parseLong(aKey.substring(idx + 1));
        return aKey.substring(0, idx + 1) + RecordType.getServerUuid(uuid);
    }

    /** 服务器配置 key 中的收支类型 uuid 转成本地的 */
    public static String transformUuidInAppKeySer(AppConfig aConfig) {
        String key = aConfig.getConf_key();
        long uuid = RecordType.getSomeToLocalUuid(aConfig.getRecordTypeIdInKey(), aConfig.getListBoodIdInKey());
        return key.substring(0, key.lastIndexOf('=') + 1) + uuid;
    }

    /** "本地uuid,本地uuid" 转成服务器的 uuid 列表 */
    public static String transformUuidInAppValLocal(String aVal) {
        if (TextUtils.isEmpty(aVal)) {
            return aVal;
        }
        List<String> ids = new ArrayList<String>();
        for (String id : aVal.split(",")) {
            ids.add(String.valueOf(RecordType.getServerUuid(Long.parseLong(id))));
        }
        return TextUtils.join(",", ids);
    }

    /** 服务器配置 value 中的收支类型 uuid 列表转成本地的 */
    public static String transformUuidInAppValSer(AppConfig aConfig) {
        return TextUtils.join(",", aConfig.getRecortTypeIdInVal());
    }

    /** 用户正在使用的主题，没有时为 null */
    public static Theme findUseThemeByUserThemeConfig() {
        UserThemeConfig utc = (UserThemeConfig) DataCenter.findFirst_db(
                Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id));
        if (utc == null) {
            return null;
        }
        return (Theme) DataCenter.findFirst_db(Selector.from(Theme.class).where("theme_id", "=", utc.getThemeValue()));
    }

    public static HashMap<String, String> JsontoMap(String aJson) throws JSONException {
        JSONObject obj = new JSONObject(aJson);
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, obj.getString(key));
        }
        return map;
    }

    /**
     * aStr 是否为 "c1{s1}c2{s2}c3=值{s3}c4=值" 的形式，例如
     * "app_samecity_list.is_show:list_id=42&samecity_id=3"
     */
    public static boolean splitStringByConditions(String aStr, String s1, String s2, String s3,
                                                  String c1, String c2, String c3, String c4) {
        String[] first = aStr.split(s1);
        if (first.length != 2 || !first[0].equals(c1)) {
            return false;
        }
        String[] second = first[1].split(s2);
        if (second.length != 2 || !second[0].equals(c2)) {
            return false;
        }
        String[] params = second[1].split(s3);
        return params.length == 2 && isParam(params[0], c3) && isParam(params[1], c4);
    }

    private static boolean isParam(String aParam, String aName) {
        String[] kv = aParam.split("=");
        return kv.length == 2 && kv[0].equals(aName) && kv[1].length() > 0;
    }

    /** 11 位大陆手机号 */
    public static boolean isPhoneNumber(String aNum) {
        return aNum.matches("1[3-9]\\d{9}");
    }

    /** 邮箱格式，正则不回溯，长输入也不会卡住 */
    public static boolean isEmailNoANR(String aEmail) {
        return aEmail.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    }

    /* ---------------------------- 文件 ---------------------------- */

    /** 照片文件名对应的本地文件 */
    public static String getFullBitmapPath(String aFileName) {
        return app().getFilesDir().getAbsolutePath() + "/" + aFileName;
    }

    public static String getPhotoNameInFilePath(String aPath) {
        return aPath.substring(aPath.lastIndexOf('/') + 1);
    }

    public static void createCompanyDir() {
        File dir = new File(COMPANY_FILE_PATH + "/photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** 删除目录及其中所有文件 */
    public static boolean deleteDir(File aDir) {
        File[] children = aDir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return aDir.delete();
    }

    public static String readFileText(File aFile) throws IOException {
        InputStream in = new FileInputStream(aFile);
        try {
            byte[] data = new byte[(int) aFile.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    /** 解压到 aDescDir（以 / 结尾） */
    public static void unZipFiles(File aZip, String aDescDir) throws IOException {
        ZipFile zip = new ZipFile(aZip);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(aDescDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                os.close();
                in.close();
            }
        } finally {
            zip.close();
        }
    }

    /* ---------------------------- 界面 ---------------------------- */

    public static AnimatorSet buildMoveYAni(Context aCtx, View aView, float aY) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(aView, "translationY", aY));
        set.setDuration(300);
        return set;
    }

    public static AnimatorSet buildAlphaAnimation(Context aCtx, View aView, float aAlpha) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(aView, "alpha", aAlpha));
        set.setDuration(300);
        return set;
    }

    public static void setBackground(View aView, Drawable aDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            aView.setBackground(aDrawable);
        } else {
            aView.setBackgroundDrawable(aDrawable);
        }
    }

    /** 列表左滑出现红色的"删除" */
    public static void setSwipeMenuListDeletIcon(final Context aCtx, SwipeMenuListView aListView) {
        aListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(aCtx);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C, 0x2E)));
                deleteItem.setWidth(dip2px(aCtx, 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
    }

    /** 其他页面蒙层的透明度（背景设置中的蒙层） */
    public static float getCoverAlpha() {
        return new CacheUtil(app(), "CoverConfig").readFloatCache("BG_GLOBAL_CONFIG_COVER_ALPHA");
    }

    public static boolean isOtherPagerAddCover() {
        return new CacheUtil(app(), "CoverConfig").readBoobleCache("BG_GLOBAL_CONFIG_IS_OPEN_OTHERPAGER_COVER");
    }

    /** 背景图回调：原图、模糊图，以及是否使用模糊图 */
    public interface getBitmapBgListener {
        void onGot(ImageView imageView, Bitmap bitmap, Bitmap bitmapBlur, boolean isBlur);
    }

    private static Bitmap mBgBitmap;
    private static Bitmap mBgBitmapBlur;

    private static CacheUtil blurCache() {
        return new CacheUtil(app(), "BackgroundBluring");
    }

    /** 记下当前账本的背景图，并生成模糊图 */
    public static void setBgBitmap(Bitmap aBitmap) {
        mBgBitmap = aBitmap;
        updateBlurCache();
    }

    /** 同上，先按 aWid x aHei 缩放并居中裁剪 */
    public static void setBgBitmap(Bitmap aBitmap, int aWid, int aHei) {
        if (aBitmap != null && aWid > 0 && aHei > 0) {
            float scale = Math.max((float) aWid / aBitmap.getWidth(), (float) aHei / aBitmap.getHeight());
            int w = Math.max(aWid, Math.round(aBitmap.getWidth() * scale));
            int h = Math.max(aHei, Math.round(aBitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(aBitmap, w, h, true);
            aBitmap = Bitmap.createBitmap(scaled, (w - aWid) / 2, (h - aHei) / 2, aWid, aHei);
        }
        setBgBitmap(aBitmap);
    }

    public static void setImageViewBgBitmap(ImageView aView) {
        aView.setImageBitmap(isBlurBg() && mBgBitmapBlur != null ? mBgBitmapBlur : mBgBitmap);
    }

    public static void setImageViewBgBitmap(ImageView aView, getBitmapBgListener aListener) {
        aListener.onGot(aView, mBgBitmap, mBgBitmapBlur, isBlurBg());
    }

    private static boolean isBlurBg() {
        return blurCache().readBoobleCache("BG_GLOBAL_CONFIG_IS_BACKGROUND_BLUR");
    }

    /** 弹窗的模糊背景；关闭了弹窗背景时为 null */
    public static Bitmap getmBgBitmapBlur() {
        return blurCache().readBoobleCache("BG_GLOBAL_CONFIG_IS_DIALOG_ADD_BG") ? mBgBitmapBlur : null;
    }

    /** 按设置的模糊半径重新生成模糊图 */
    public static void updateBlurCache() {
        int radius = blurCache().readIntCache("BG_GLOBAL_CONFIG_BACKGROUND_BLUR_RADIUS");
        mBgBitmapBlur = (mBgBitmap == null || radius <= 0) ? mBgBitmap : blur(mBgBitmap, radius);
    }

    /** 两次方框模糊（先横后竖） */
    private static Bitmap blur(Bitmap aSrc, int aRadius) {
        int w = aSrc.getWidth();
        int h = aSrc.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        aSrc.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlurRows(pixels, tmp, w, h, aRadius);
        boxBlurRows(tmp, pixels, h, w, aRadius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** 模糊 aIn（aW x aH）的每一行，转置写入 aOut（aH x aW） */
    private static void boxBlurRows(int[] aIn, int[] aOut, int aW, int aH, int aR) {
        int div = 2 * aR + 1;
        for (int y = 0; y < aH; y++) {
            int row = y * aW;
            int[] sum = new int[4];
            for (int i = -aR; i <= aR; i++) {
                addColor(sum, aIn[row + Math.min(Math.max(i, 0), aW - 1)], 1);
            }
            for (int x = 0; x < aW; x++) {
                aOut[x * aH + y] = (sum[0] / div << 24) | (sum[1] / div << 16) | (sum[2] / div << 8) | (sum[3] / div);
                addColor(sum, aIn[row + Math.min(x + aR + 1, aW - 1)], 1);
                addColor(sum, aIn[row + Math.max(x - aR, 0)], -1);
            }
        }
    }

    private static void addColor(int[] aSum, int aColor, int aSign) {
        aSum[0] += aSign * (aColor >>> 24);
        aSum[1] += aSign * ((aColor >> 16) & 0xFF);
        aSum[2] += aSign * ((aColor >> 8) & 0xFF);
        aSum[3] += aSign * (aColor & 0xFF);
    }

    /** 在 aView 中显示账本的背景图 */
    public static void updateBG(Context aCtx, ImageView aView, ListBook aBook) {
        if (aBook == null) {
            return;
        }
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setShowOriginal(true);
        BitmapHelperQN.displayBg(aView, aBook, aCtx, config, null);
    }
}
