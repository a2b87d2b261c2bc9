/*
 * Supplies the share title, text and icon for a page key. Lists fetched from remote online config
 * are preferred, with five built-in entries as the fallback. Each lookup refreshes the config and
 * reads a JSON index of keys, using one config key on the test hot-fix channel and another
 * elsewhere. The value under each indexed key is parsed as a JSON list of WebShareParameter, and
 * the lists are concatenated. When that yields nothing, the four built-in arrays make the list
 * instead, and the first entry whose pagerKey matches is returned, or null.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Models.WebShareParameter;
import com.altarix.mobile.kdjz.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WebShareParametersUtils {
    //<editor-fold desc="内置数据">
    public static final String pagerKeys[] = {
            "licai",
            "fund",
            "credit_card",
            "zdm",
            "loan"
    };

    public static final String shareTitles[] = {
            "新手专享,享9.6%收益18天特权!",
            "口袋记账基金超市",
            "快速在线办信用卡——流程简单三步搞定",
            "量贩！实惠！品牌折扣！白菜价！",
            "极速贷款"
    };

    public static final String shareContents[] = {
            "口袋记账联合宜信携手推出，余额宝4倍收益、每日限量发售，点击获取特权！",
            "精选稳赢货币基金，安全，快速，随存随取",
            "卡种丰富一网打尽。额度高、核卡快、优惠多，点击立即申请。",
            "口袋记账每日更新最值得买的优质商品，白菜出街手慢无！",
            "1分钟申请，信用贷款无需抵押，审核简单，最快三天放款"
    };

    public static final int shareIconIds[] = {
            R.drawable.icon_share2,
            R.drawable.icon_share,
            R.drawable.icon_share_credit_card,
            R.drawable.icon_share,
            R.drawable.icon_share_loan
    };
    //</editor-fold>


    /**
     * 获取内置的分享信息
     *
     * @return
     */
    private static List<WebShareParameter> getLocalParameters() {
        List<WebShareParameter> parameterList = new ArrayList<>();
        for (int i = 0; i < pagerKeys.length; i++) {
            WebShareParameter parameter = new WebShareParameter();
            parameter.pagerKey = pagerKeys[i];
            parameter.shareTitle = shareTitles[i];
            parameter.shareContent = shareContents[i];
            parameter.shareIconId = shareIconIds[i];
            parameterList.add(parameter);
        }
        return parameterList;
    }

    /**
     * 获取友盟后台自定义Key分享信息
     *
     * @param context
     * @param UmengKey
     * @return
     */
    private static List<WebShareParameter> getParametersFromUmeng(Context context, String UmengKey) throws Exception {
        // The config value is expected to be a JSON array of WebShareParameter. An absent or empty
        // value makes Gson return null, and malformed JSON throws to the caller.
        String Parameters = OnlineConfigAgent.getInstance().getConfigParams(context, UmengKey);
        Type type = new TypeToken<ArrayList<WebShareParameter>>() {
        }.getType();
        return new Gson().fromJson(Parameters, type);
    }


    /**
     * The shape of each element in the index list, for example [{"key":"someKey"}]; each key names
     * a further config entry.
     */
    class UmengConfig {
        public String key;

    }

    /**
     * Returns null when the chosen index entry is absent or empty, and the caller treats that as
     * no remote data.
     */
    private static List<UmengConfig> getUmengConfig(Context context) {
        String config;
        if (ManifestValueUtil.isTestHotFixChannel(context)) {
            config = OnlineConfigAgent.getInstance().getConfigParams(context, "test_webshare_parameters_v2.9.0");
        } else {
            config = OnlineConfigAgent.getInstance().getConfigParams(context, "webshare_parameters_v2.9.0");
        }
        Type type = new TypeToken<ArrayList<UmengConfig>>() {
        }.getType();
        return new Gson().fromJson(config, type);
    }

    /**
     * 获取友盟后台分享信息
     *
     * @param context
     * @return
     */
    private static List<WebShareParameter> getParametersFromUmeng(Context context) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);//更新下试试
        List<WebShareParameter> result = new ArrayList<>();
        List<UmengConfig> keys = getUmengConfig(context);
        // A key whose value fails to parse or is missing counts as an empty list, so the other
        // keys still contribute. For example, with keys A and B where A's JSON is malformed, only
        // B's entries are returned.
        if (keys != null && keys.size() != 0) {
            for (int i = 0; i < keys.size(); i++) {
                List<WebShareParameter> tmp = null;
                try {
                    tmp = getParametersFromUmeng(context, keys.get(i).key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tmp == null) {
                    tmp = new ArrayList<WebShareParameter>();
                }
                result.addAll(tmp);
            }
        }
        return result;
    }

    /**
     * 获取友盟的信息、如果没有，则获取本地
     *
     * @param context
     * @return
     */
    private static List<WebShareParameter> getParameters(Context context) {
        List<WebShareParameter> datas = null;
        try {
            datas = getParametersFromUmeng(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built-in data is used only when the remote result is null or empty. The two sources are
        // never merged.
        if (datas == null || datas.size() == 0) {
            datas = getLocalParameters();
        }
        return datas;
    }

    /**
     * 根据pagerKey来获取配置信息
     *
     * @param context
     * @param pagerKey
     * @return
     */
    public static WebShareParameter getParametersByPagerKey(Context context, String pagerKey) {
        // Because the sources are not merged, a pagerKey missing from a non-empty remote list
        // returns null even if a built-in entry has it. Each call also re-fetches and re-parses
        // everything.
        List<WebShareParameter> parameters = getParameters(context);
        for (WebShareParameter parameter : parameters) {
            if (parameter.pagerKey.equals(pagerKey)) {
                return parameter;
            }
        }
        return null;
    }


}
