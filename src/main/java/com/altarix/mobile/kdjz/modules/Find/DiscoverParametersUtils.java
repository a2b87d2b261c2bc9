/*
 * Builds the list of entries for a discover screen, preferring remote online-config data and
 * falling back to built-in arrays. getParameters asks getParametersFromUmeng(context) for remote
 * data. That method refreshes online config, reads an index of keys (a test or normal key,
 * depending on channel), then parses each key's JSON list and joins the results. If that yields
 * nothing, getDiscoverParameter builds the entries from the parallel static arrays instead.
 * getDiscoverItemUrl searches that result by page key, and getClassName maps short keys to
 * activity class names through a lazily filled shared map.
 */
package com.altarix.mobile.kdjz.modules.Find;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.DiscoverParameter;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordActivity;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.FirstUse;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportActivity;
import com.altarix.mobile.kdjz.modules.Report.ImpulseReport.ExpenseReportActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.ThemeAndBackgroundActivity;
import com.altarix.mobile.kdjz.modules.WebView.FinancingActivity;
import com.altarix.mobile.kdjz.modules.WebView.LoanWebActivity;
import com.altarix.mobile.kdjz.modules.WebView.MoneyActivity;
import com.altarix.mobile.kdjz.modules.WebView.SaveMoneyNewspaperActivity;
import com.altarix.mobile.kdjz.modules.WebView.ZhiwangActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DiscoverParametersUtils {
    /**
     * Parallel arrays: position i in every array describes the same item, so all must keep seven
     * entries in matching order; getDiscoverParameter indexes every array by the length of names,
     * so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] names = {"报表", "月报", "存钱目标", "理财","办信用卡","我要借钱","值得买"};
    public static final String[] pageKeys = {"report","impulse", "saving_plan","licai","credit_card","loan","zdm"};
    public static final String[] classNames = {MainReportActivity.class.getName(), ExpenseReportActivity.class.getName(),
            FirstUse.class.getName(), ZhiwangActivity.class.getName(),
            MoneyActivity.class.getName(),
            LoanWebActivity.class.getName(), SaveMoneyNewspaperActivity.class.getName()};
    /**
     * The first three items carry an empty URL; the other four take their URLs from UrlConfig
     * once, when this class is initialised.
     */
    public static final String[] urls = {"", "",
            "", UrlConfig.zhiwang(), UrlConfig.moneyAc(), UrlConfig.getLoan(), UrlConfig.saveMoney()};

    /**
     * Integer flags passed straight to setSpaceVisibility and setVisibility for the item at the
     * same position.
     */
    public static final int[] isShowSpace = {1, 1, 0, 1, 0, 0,1};
    public static final int[] isShow = {1, 1, 1, 1, 1, 1,1};

    public static final String[] iconColor = {"#2fb2e8", "#9b75f0", "#ffa039", "#fa6e53", "#ffa039", "#ffa039","#2fb2e8"};
    public static final String[] iconText = {"&#xe666;", "&#xe653;", "&#xe655;", "&#xe612;", "&#xe60f;", "&#xe671;","&#xe66a;"};
    public static final float[] iconAlpha = {0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f,0.7f};

    /**
     * Returns a new list on each call, with each item's index set to its array position, for
     * example index 3 for the fourth name.
     */
    public static List<DiscoverParameter> getDiscoverParameter() {
        List<DiscoverParameter> alist = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            DiscoverParameter discoverParameter = new DiscoverParameter();
            discoverParameter.setIndex(i);
            discoverParameter.setName(names[i]);
            discoverParameter.setAlpha(iconAlpha[i]);
            discoverParameter.setSpaceVisibility(isShowSpace[i]);
            discoverParameter.setColor(iconColor[i]);
            discoverParameter.setIcon(iconText[i]);
            discoverParameter.setClassName(classNames[i]);
            discoverParameter.setUrl(urls[i]);
            discoverParameter.setVisibility(isShow[i]);
            discoverParameter.setPagerKey(pageKeys[i]);
            alist.add(discoverParameter);
        }
        return alist;
    }

    /**
     * Gson returns null when the config value is null or empty, and throws on malformed JSON, so
     * callers must handle both outcomes.
     */
    public static List<DiscoverParameter> getParametersFromUmeng(Context context, String UmengKey) throws Exception {
        String Parameters = OnlineConfigAgent.getInstance().getConfigParams(context, UmengKey);
        Type type = new TypeToken<ArrayList<DiscoverParameter>>() {
        }.getType();
        return new Gson().fromJson(Parameters, type);
    }

    /**
     * Each element of the index list names one online-config key whose value is a JSON array of
     * DiscoverParameter objects.
     */
    class UmengConfig {
        public String key;
    }

    public static List<UmengConfig> getUmengConfig(Context context) {
        // Fixed suffix, so the normal index key is "discover_parameters_v2.9.0".
        String version = "v2.9.0";

        String config;
        // Test hot-fix builds read a separate index key with the "test_" prefix, so test data
        // never mixes with the normal list.
        if (ManifestValueUtil.isTestHotFixChannel(context)) {
            config = OnlineConfigAgent.getInstance().getConfigParams(context, "test_discover_parameters_" + version);
        } else {
            config = OnlineConfigAgent.getInstance().getConfigParams(context, "discover_parameters_" + version);
        }
        Type type = new TypeToken<ArrayList<UmengConfig>>() {
        }.getType();
        // Unlike the keyed overload, parse errors are not caught here; they propagate through
        // getParametersFromUmeng(context) to getParameters, which catches them.
        return new Gson().fromJson(config, type);
    }

    public static List<DiscoverParameter> getParametersFromUmeng(Context context) {
        // Requests a config refresh before any values are read.
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
        List<DiscoverParameter> result = new ArrayList<>();
        List<UmengConfig> keys = getUmengConfig(context);
        if (keys != null && keys.size() != 0) {
            for (int i = 0; i < keys.size(); i++) {
                List<DiscoverParameter> tmp = null;
                // Failures are caught per key, so one bad key does not discard the others. For
                // example, with keys [a, b], where a parses to two items and b is malformed, the
                // result holds two items. A null parse counts as empty.
                try {
                    tmp = getParametersFromUmeng(context, keys.get(i).key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tmp == null) {
                    tmp = new ArrayList<>();
                }
                result.addAll(tmp);
            }
        }

        return result;
    }

    public static List<DiscoverParameter> getParameters(Context context) {
        Log.d("umeng_params", "DiscoverParameter updateOnlineConfig");
        List<DiscoverParameter> datas = null;

        try {
            datas = getParametersFromUmeng(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or failed remote load falls back to the seven built-in items, so callers always
        // receive a list.
        if (datas == null || datas.size() == 0) {
            datas = getDiscoverParameter();
        }

        return datas;
    }

    public static String getDiscoverItemUrl(Context context, String pageKey) {
        // "loan" always resolves to UrlConfig.getLoan() without reading config; a null pageKey
        // throws NullPointerException here.
        if (pageKey.equals("loan")) {
            return UrlConfig.getLoan();
        }

        // Each call re-reads online config and may rebuild the default list.
        List<DiscoverParameter> datas = getParameters(context);
        if (datas == null || datas.size() == 0) {
            return null;
        }

        // The first item whose key matches wins, so a later duplicate key is ignored; null is
        // returned when nothing matches.
        for (DiscoverParameter parameter : datas) {
            if (pageKey.equals(parameter.getPagerKey())) {
                return parameter.getUrl();
            }
        }
        return null;
    }

    /**
     * Filled on the first getClassName call and shared by all later calls.
     */
    public static HashMap<String, String> classNameMap = null;

    /**
     * Covers three keys the default arrays lack ("record", "theme", "fund"); an unknown key
     * returns null.
     */
    public static String getClassName(String classKey) {
        if (classNameMap == null) {
            classNameMap = new HashMap<>();
            classNameMap.put("record", AddNewRecordActivity.class.getName());
            classNameMap.put("report", MainReportActivity.class.getName());
            classNameMap.put("impulse", ExpenseReportActivity.class.getName());
            classNameMap.put("saving_plan", FirstUse.class.getName());
            classNameMap.put("theme", ThemeAndBackgroundActivity.class.getName());
            classNameMap.put("licai", ZhiwangActivity.class.getName());
            classNameMap.put("fund", FinancingActivity.class.getName());
            classNameMap.put("credit_card", MoneyActivity.class.getName());
            classNameMap.put("zdm", SaveMoneyNewspaperActivity.class.getName());
            classNameMap.put("loan", LoanWebActivity.class.getName());
        }

        return classNameMap.get(classKey);

    }
}
