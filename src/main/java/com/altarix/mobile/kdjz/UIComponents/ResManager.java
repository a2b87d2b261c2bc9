/*
 * Keeps the app's shared display resources in static fields: typefaces loaded from assets,
 * theme-dependent colors and drawables, a currency table, and icon lookups for account types,
 * record types and notices. init must run first, because it sets ctx, and typefaceInit, the
 * background lookups and the one-argument bitmap overload all read ctx. Most tables are built on
 * the first call to their getter and then reused, so later callers get the same shared objects.
 * Background lookups scan the list from BackgroundXmlUnitData for the entry with a matching id and
 * fall back to the deep theme or an empty string. The account-type and record-type icon lookups
 * return a default entry for ids they do not know.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import altarix.com.uilibrary.R;

/**
 * 管理资源文件，统一控制接口
 */
public class ResManager {

    /**
     * Set only by init. It stays null until then, so any method that reads it (typefaceInit, the
     * background lookups, getIconPaytypeBitmap(int)) must run after init.
     */
    public static Context ctx;
    /**
     * This and the next two typefaces stay null until typefaceInit runs. Each is loaded from the
     * asset path stored in a string resource.
     */
    public static Typeface typefaceXh;
    public static Typeface typefaceZh;
    /**
     * Holds a font whose glyphs the entity strings from getPayAccountTypeIconPath can be shown
     * with. That link holds only where calling code pairs them.
     */
    public static Typeface typefaceIcon;//字体图标

    /*背景主题*/
    public static String THEME_DEEP = "deep";
    /**
     * Neither theme constant is final. The theme maps below are keyed by whatever these hold when
     * each map is first built, so changing them afterwards breaks lookups in maps that already
     * exist.
     */
    public static String THEME_LIGHT = "light";
    /*成员分配颜色数组*/
    public static int[] MemberColor = new int[]{-13651224, -803491, -11428387, -812014, -10780971, -3044809, -10066262, -813731, -7422753, -1413017, -10506043, -2281167, -12206669, -26215, -12206976, -25930, -4867522, -1340738, -4999567, -7118430};
    /*获取成员分配的颜色，满20个后循环*/
    public static int getRandMemberColor(int index) {
        // There are 20 colors, so the index wraps. Index 23 gives 23 % 20 = 3, the fourth color,
        // and index 20 starts again at the first. The index must be non-negative: in Java a
        // negative index leaves a negative remainder, which is not a valid array position.
        return MemberColor[index % MemberColor.length];
    }

    /**
     * Three custom text colors, filled by init. It is null before init, and each call to init
     * replaces the list with a fresh one.
     */
    public static ArrayList<Integer> bgTextColorCustom;

    /*图片  theme类型*/
    public static HashMap<String, Integer> bgTextColor;
    /**
     * Must be called before typefaceInit and before any lookup that reads ctx. Calling it again
     * swaps the context and rebuilds bgTextColorCustom, but leaves the lazily built maps as they
     * are.
     */
    public static void init(Context aCtx) {
        ctx = aCtx;

        bgTextColorCustom = new ArrayList<Integer>();
        bgTextColorCustom.add(0xFF333333);
        bgTextColorCustom.add(0xFF655F5F);
        bgTextColorCustom.add(0xFFffffff);
    }

    /**
     * 初始化 all typeface
     */
    public static void typefaceInit() {
        // Each typeface needs ctx for both the asset manager and the string resource that names
        // the font file. Without a prior init call this line fails on the null context.
        typefaceXh = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.font_fzltxh));
        typefaceZh = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.font_fzltzhjt));
        typefaceIcon = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.font_icon));
    }

    /*获取图片文件路径*/
    public static String getPictureBgLocalPath(int aBgid) {
        // The empty string is the result when the background list is null or no entry has the
        // requested id.
        String picName = "";
        // The background list is fetched with getData on every call, not cached here. The false
        // argument is passed the same way in every background lookup in this class.
        ArrayList<BackgroundXmlUnitData> ary = BackgroundXmlUnitData.getData(ctx, false);
        if (ary != null) {
            for (int i=0;i<ary.size();i++) {
                // The loop stops at the first match, so if ids repeat, the earliest entry's
                // resName wins.
                if (ary.get(i).id==aBgid) {
                    picName = ary.get(i).resName;
                    break;
                }
            }
        }
        return picName;
    }

    /*获取图片文件路径*/
    public static String getPictureBgThumbnialLocalPath(int aBgid) {
        // Same scan as getPictureBgLocalPath. It also reads resName from the matching entry, so
        // both methods give the same string for the same id, or the empty string when nothing
        // matches.
        String thum = "";
        ArrayList<BackgroundXmlUnitData> ary = BackgroundXmlUnitData.getData(ctx, false);
        if (ary != null) {
            for (int i=0;i<ary.size();i++) {
                if (ary.get(i).id==aBgid) {
                    thum = ary.get(i).resName;
                    break;
                }
            }
        }
        return thum;
    }

    /**
     * 获取对应图片的文字颜色
     */
    public static int getBgTextColor(int aBigid) {
        // The two-entry theme-to-color map is built on the first call only. After that the same
        // map object is reused.
        if (bgTextColor==null) {
            bgTextColor = new HashMap<String,Integer>();
            bgTextColor.put(THEME_DEEP, 0xFF655F5F);
            bgTextColor.put(THEME_LIGHT, 0xFFffffff);
        }
        // The first entry whose id matches decides the theme, and that theme string is looked up
        // in bgTextColor. If the list is null or no id matches, the result is the deep-theme
        // color, which is the same value as the second entry of bgTextColorCustom.
        ArrayList<BackgroundXmlUnitData> ary = BackgroundXmlUnitData.getData(ctx, false);
        if (ary != null) {
            for (int i=0;i<ary.size();i++) {
                if (ary.get(i).id==aBigid) {
                    return bgTextColor.get(ary.get(i).theme);
                }
            }
        }
        return bgTextColor.get(THEME_DEEP);
    }

    /**
     * Returns the theme string of the first background entry with a matching id. For example, an
     * entry with id 5 and theme "light" makes getBgColorType(5) return the value of THEME_LIGHT.
     * An unknown id or a null list gives THEME_DEEP.
     */
    public static String getBgColorType(int aBigid) {
        ArrayList<BackgroundXmlUnitData> ary = BackgroundXmlUnitData.getData(ctx, false);
        if (ary != null) {
            for (int i=0;i<ary.size();i++) {
                if (ary.get(i).id==aBigid) {
                    return ary.get(i).theme;
                }
            }
        }
        return THEME_DEEP;
    }

    /**
     * Built on the first call to getTopBookLineColor and keyed by theme string. It holds exactly
     * two entries, light and deep.
     */
    public static HashMap<String, Integer> bookLineMap;
    /**
     * 支出小结收入分割线颜色
     */
    public static int getTopBookLineColor(String theme) {

        // The map is filled once with one color per theme. Any theme string other than the two
        // constants has no entry here.
        if (bookLineMap == null) {// 初始化
            bookLineMap = new HashMap<String, Integer>();
            bookLineMap.put(THEME_LIGHT, 0xFFFFFFFF);
            bookLineMap.put(THEME_DEEP, 0xFF4D4D4D);
        }
        return bookLineMap.get(theme);
    }

    /**
     * Maps a theme string to a two-element list of drawable ids. It is built lazily on the first
     * call to getTopSanjiaoImg.
     */
    public static HashMap<String, ArrayList<Integer>> topSanjiao;

    public static ArrayList<Integer> getTopSanjiaoImg(String theme) {

        // In each list, index 0 is the shang drawable and index 1 is the xia drawable. The light
        // theme gets the _bai variants and the deep theme the plain ones. The lists are shared, so
        // a caller that changes a returned list changes it for every later caller.
        if (topSanjiao == null) {// 初始化
            topSanjiao = new HashMap<String, ArrayList<Integer>>();
            ArrayList<Integer> list1 = new ArrayList<Integer>();
            list1.add(R.drawable.sanjiaojiantou_shang);
            list1.add(R.drawable.sanjiaojiantou_xia);
            ArrayList<Integer> list2 = new ArrayList<Integer>();
            list2.add(R.drawable.sanjiaojiantou_shang_bai);
            list2.add(R.drawable.sanjiaojiantou_xia_bai);

            topSanjiao.put(THEME_LIGHT, list2);
            topSanjiao.put(THEME_DEEP, list1);
        }
        // A theme without an entry, including null, gives null here.
        return topSanjiao.get(theme);
    }

    /**
     * Keyed by the currency code that is also passed as the second constructor argument, for
     * example "USD". It stays null until InitCurrency runs.
     */
    public static HashMap<String, Currency> mCurrencyMap;

    /**
     * The lookup is an exact, case-sensitive HashMap match, so "usd" or an unknown code returns
     * null. The first call builds the whole table.
     */
    public static Currency getCurrencyByEnglishName(String EName){
        if(mCurrencyMap == null){//懒加载的方式，节省开销
            InitCurrency();
        }
        return mCurrencyMap.get(EName);
    }

    /**
     * Returns a new list each time, so callers may reorder or trim it without touching the map.
     * The Currency objects inside it are still the shared ones. The order follows HashMap
     * iteration, not the order in which InitCurrency adds the entries.
     */
    public static List<Currency> getAllCurrencyList(){
        if(mCurrencyMap == null){//懒加载的方式，节省开销
            InitCurrency();
        }
        return new ArrayList<Currency>(mCurrencyMap.values());
    }

    //初始化Currency对象集合
    public static void InitCurrency(){
        // Each call creates a fresh map, so calling InitCurrency directly discards the earlier map
        // and any Currency objects callers still hold copies of. The constructor arguments appear
        // to be a display name, the code, a symbol, and an int that differs per entry.
        mCurrencyMap = new HashMap<String, Currency>();
        mCurrencyMap.put("CNY", new Currency("人民币" , "CNY" , "¥" , 1));
        mCurrencyMap.put("USD", new Currency("美元" , "USD" , "$" , 2));
        mCurrencyMap.put("EUR", new Currency("欧元" , "EUR" , "€" , 3));
        mCurrencyMap.put("JPY", new Currency("日元" , "JPY" , "￥" , 4));
        mCurrencyMap.put("GBP", new Currency("英镑" , "GBP" , "£" , 5));
        mCurrencyMap.put("AUD", new Currency("澳大利亚元" , "AUD" , "A$" , 6));
        mCurrencyMap.put("CAD", new Currency("加拿大元" , "CAD" , "C$" , 7));
        mCurrencyMap.put("HKD", new Currency("港币" , "HKD" , "HK$" , 8));
        mCurrencyMap.put("MOP", new Currency("澳门元" , "MOP" , "MOP$" , 9));
        mCurrencyMap.put("NZD", new Currency("新西兰元" , "NZD" , "NZD$" , 10));
        mCurrencyMap.put("THB", new Currency("泰铢" , "THB" , "฿" , 11));
        mCurrencyMap.put("INR", new Currency("印度卢比" , "INR" , "₹" , 12));
        mCurrencyMap.put("SGD", new Currency("新加坡元" , "SGD" , "S$" , 13));
        mCurrencyMap.put("KRW", new Currency("韩元" , "KRW" , "₩" , 14));
        mCurrencyMap.put("TWD", new Currency("新台币" , "TWD" , "NT$" , 15));
        mCurrencyMap.put("AED", new Currency("阿联酋迪拉姆" , "AED" , "د.إ" , 16));
        mCurrencyMap.put("ARS", new Currency("阿根廷比索" , "ARS" , "ARS$" , 17));
        mCurrencyMap.put("BRL", new Currency("巴西雷亚尔" , "BRL" , "R$" , 18));
        mCurrencyMap.put("BYR", new Currency("白俄罗斯卢布" , "BYR" , "Br" , 19));
        mCurrencyMap.put("CHF", new Currency("瑞士法郎" , "CHF" , "SF" , 20));
        mCurrencyMap.put("CLP", new Currency("智利比索" , "CLP" , "CLP" , 21));
        mCurrencyMap.put("COP", new Currency("哥伦比亚比索" , "COP" , "COL$" , 22));
        mCurrencyMap.put("DKK", new Currency("丹麦克朗" , "DKK" , "KR" , 23));
        mCurrencyMap.put("EGP", new Currency("埃及镑" , "EGP" , "E£" , 24));
        mCurrencyMap.put("IDR", new Currency("印度尼西亚盾" , "IDR" , "IDR" , 25));
        mCurrencyMap.put("JMD", new Currency("牙买加元" , "JMD" , "J$" , 26));
        mCurrencyMap.put("LAK", new Currency("老挝基普" , "LAK" , "₭" , 28));
        mCurrencyMap.put("LBP", new Currency("黎巴嫩镑" , "LBP" , "ل.ل" , 29));
        mCurrencyMap.put("LKR", new Currency("斯里兰卡卢比" , "LKR" , "₨" , 30));
        mCurrencyMap.put("LTL", new Currency("立陶宛立特" , "LTL" , "Lt" , 31));
        mCurrencyMap.put("MYR", new Currency("马来西亚林吉特" , "MYR" , "RM" , 32));
        mCurrencyMap.put("MMK", new Currency("缅甸元" , "MMK" , "MMK" , 33));
        mCurrencyMap.put("MXN", new Currency("墨西哥比索" , "MXN" , "Mex$" , 34));
        mCurrencyMap.put("MVR", new Currency("马尔代夫卢非亚" , "MVR" , "MVR" , 35));
        mCurrencyMap.put("NOK", new Currency("挪威克朗" , "NOK" , "kr" , 36));
        mCurrencyMap.put("NPR", new Currency("尼泊尔卢比" , "NPR" , "RS" , 37));
        mCurrencyMap.put("PHP", new Currency("菲律宾比索" , "PHP" , "P" , 38));
        mCurrencyMap.put("PEN", new Currency("秘鲁新索尔" , "PEN" , "S/." , 39));
        mCurrencyMap.put("RON", new Currency("罗马尼亚列伊" , "RON" , "L" , 40));
        mCurrencyMap.put("RUB", new Currency("卢布" , "RUB" , "Rbs" , 41));
        mCurrencyMap.put("SEK", new Currency("瑞典克朗" , "SEK" , "kr" , 42));
        mCurrencyMap.put("SYP", new Currency("叙利亚镑" , "SYP" , "£" , 43));
        mCurrencyMap.put("TRY", new Currency("土耳其里拉" , "TRY" , "t" , 44));
        mCurrencyMap.put("VND", new Currency("越南盾" , "VND" , "₫" , 45));
        mCurrencyMap.put("XAF", new Currency("中非金融合作法郎" , "XAF" , "XAF" , 46));
        mCurrencyMap.put("XPF", new Currency("太平洋法郎" , "XPF" , "F" , 47));
        mCurrencyMap.put("ZAR", new Currency("南非兰特" , "ZAR" , "R" , 48));
        mCurrencyMap.put("BND", new Currency("文莱元" , "BND" , "B$" , 49));
        mCurrencyMap.put("PKR", new Currency("巴基斯坦卢比" , "PKR" , "Rs" , 50));
        mCurrencyMap.put("UAH", new Currency("乌克兰格里夫纳" , "UAH" , "₴ " , 51));
        mCurrencyMap.put("CRC", new Currency("哥斯达黎加科郎" , "CRC" , "₡" , 52));
        mCurrencyMap.put("BGN", new Currency("加利亚新列佛" , "BGN" , "лв" , 53));
        mCurrencyMap.put("KHR", new Currency("柬埔寨瑞尔" , "KHR" , "៛" , 54));
    }

    /**
     * The list index is the account type id. It is built once, on the first call to
     * getPayAccountTypeIconPath.
     */
    public static ArrayList<String> iconPayAccountResId;

    /**
     * 账户类型所有font
     */
    public static String getPayAccountTypeIconPath(int aAccountyTypeId) {
        // The nine entries cover ids 0 through 8. Id 0 maps to the empty string, and ids 1 to 8
        // map to entity strings that are returned exactly as stored.
        if (iconPayAccountResId == null) {
            iconPayAccountResId = new ArrayList<String>();
            iconPayAccountResId.add("");
            iconPayAccountResId.add("&#xe60d;");
            iconPayAccountResId.add("&#xe60e;");
            iconPayAccountResId.add("&#xe60f;");
            iconPayAccountResId.add("&#xe610;");
            iconPayAccountResId.add("&#xe613;");
            iconPayAccountResId.add("&#xe614;");
            iconPayAccountResId.add("&#xe644;");
            iconPayAccountResId.add("&#xe645;");
        }
        // The range check sends negative ids and ids of 9 or more to the fallback string instead
        // of throwing. For example, id 3 returns the fourth stored string, and id 12 returns the
        // fallback.
        if (aAccountyTypeId >= 0 && aAccountyTypeId < iconPayAccountResId.size())
            return iconPayAccountResId.get(aAccountyTypeId);
        else
            return "&#xe61e;";
    }


    /**
     * Holds one color per account type id, in the same index order as iconPayAccountResId. It is
     * built lazily.
     */
    public static ArrayList<Integer> iconPayAccountTypeColors;

    public static int getPayAccountTypeIconColor(int aAccountyTypeId) {
        // The fallback color equals the entries at indexes 0 and 1, so ids 0, 1 and any
        // out-of-range id give the same color.
        int i = -13651224;
        if (iconPayAccountTypeColors == null) {
            iconPayAccountTypeColors = new ArrayList<Integer>();
            iconPayAccountTypeColors.add(-13651224);
            iconPayAccountTypeColors.add(-13651224);
            iconPayAccountTypeColors.add(-11428387);
            iconPayAccountTypeColors.add(-12206669);
            iconPayAccountTypeColors.add(-803491);
            iconPayAccountTypeColors.add(-1413017);
            iconPayAccountTypeColors.add(-7118430);
            iconPayAccountTypeColors.add(-813731);
            iconPayAccountTypeColors.add(-1275969);
        }
        // Nine entries cover ids 0 through 8. For example, id 4 returns the fifth value, and id 20
        // or -1 returns the fallback held in i.
        if (aAccountyTypeId >= 0 && aAccountyTypeId < iconPayAccountTypeColors.size())
            return iconPayAccountTypeColors.get(aAccountyTypeId);
        else
            return i;
    }

    /**
     * Pairs a record type id (imgId) with a sort position (orderIndex), a drawable resource id and
     * a color. In the lookup tables below, imgId always equals the map key the entry is stored
     * under. All fields are public and mutable.
     */
    public static class iconPayTypeRes {
        public int imgId;
        public int orderIndex;
        public int drawableId;
        public int color;

        /**
         * Stores the four values unchanged. No check ties drawableId or color to imgId.
         */
        public iconPayTypeRes(int imgId, int orderIndex, int drawableId, int color) {
            this.imgId = imgId;
            this.orderIndex = orderIndex;
            this.drawableId = drawableId;
            this.color = color;
        }
    }

    /**
     * Decodes the drawable for a record type id using the caller's context. Because
     * getPayTypeIconResId never returns null, an unknown id decodes the default other-type
     * drawable instead of failing.
     */
    public static Bitmap getIconPaytypeBitmap(int aId, Context context) {
        int resId = ResManager.getPayTypeIconResId(aId).drawableId;
        return BitmapHelperQN.DecodeResource(resId, context);
    }

    /**
     * Same as the overload above but reads the static ctx, so init must have run first.
     */
    public static Bitmap getIconPaytypeBitmap(int aId) {
        int resId = ResManager.getPayTypeIconResId(aId).drawableId;
        return BitmapHelperQN.DecodeResource(resId, ctx);
    }

    /**
     * No code in this class reads or assigns this map. All record-type lookups go through
     * iconPayTypeResId_down.
     */
    public static HashMap<Integer, iconPayTypeRes> iconPayTypeResIdAll;

    /**
     * Record type id to icon entry, built once on the first call to getPayTypeIconResId.
     */
    public static HashMap<Integer, iconPayTypeRes> iconPayTypeResId_down;

    /**
     * 获取 log 对应的图标
     */
    public static iconPayTypeRes getPayTypeIconResId(int aResId) {
        // The positive ids from 17 through 3066 carry orderIndex 1 to 124 in sequence. The later
        // positive ids use orderIndex values of 1000 or more, and most negative ids use 0, except
        // -3 to -6, which reuse 88, 89 and 101. Several ids share a drawable and color, for
        // example 1 and 18. Putting an existing key again would silently replace the earlier
        // entry.
        if (iconPayTypeResId_down == null) {
            iconPayTypeResId_down = new HashMap<Integer, iconPayTypeRes>();
            iconPayTypeResId_down.put(17, new iconPayTypeRes(17, 1, R.drawable.icon_zhichu_type_canyin, -4867522));
            iconPayTypeResId_down.put(3067, new iconPayTypeRes(3067, 2, R.drawable.maicai, -10633326));
            iconPayTypeResId_down.put(16, new iconPayTypeRes(16, 3, R.drawable.jiushui, -4970734));
            iconPayTypeResId_down.put(12, new iconPayTypeRes(12, 4, R.drawable.icon_zhichu_type_shuiguolingshi, -9459088));
            iconPayTypeResId_down.put(3069, new iconPayTypeRes(3069, 5, R.drawable.yan, -8754218));
            iconPayTypeResId_down.put(3001, new iconPayTypeRes(3001, 6, R.drawable.lingshi, -1097350));
            iconPayTypeResId_down.put(3002, new iconPayTypeRes(3002, 7, R.drawable.zaocan, -215689));
            iconPayTypeResId_down.put(3003, new iconPayTypeRes(3003, 8, R.drawable.zhongfan, -37888));
            iconPayTypeResId_down.put(3004, new iconPayTypeRes(3004, 9, R.drawable.wanfan, -3208175));
            iconPayTypeResId_down.put(3005, new iconPayTypeRes(3005, 10, R.drawable.chashuikafei, -8430562));
            iconPayTypeResId_down.put(3006, new iconPayTypeRes(3006, 11, R.drawable.fanka, -6499610));
            iconPayTypeResId_down.put(204, new iconPayTypeRes(204, 12, R.drawable.icon_lingshixiaochi, -4614562));
            iconPayTypeResId_down.put(1007, new iconPayTypeRes(1007, 13, R.drawable.icon_add_7, -4150440));
            iconPayTypeResId_down.put(3008, new iconPayTypeRes(3008, 14, R.drawable.xiaochi, -11768063));
            iconPayTypeResId_down.put(1008, new iconPayTypeRes(1008, 15, R.drawable.icon_add_8, -1131626));
            iconPayTypeResId_down.put(3009, new iconPayTypeRes(3009, 16, R.drawable.yifu, -174723));
            iconPayTypeResId_down.put(3010, new iconPayTypeRes(3010, 17, R.drawable.kuzi, -11500100));
            iconPayTypeResId_down.put(3011, new iconPayTypeRes(3011, 18, R.drawable.xiezi, -6923858));
            iconPayTypeResId_down.put(3012, new iconPayTypeRes(3012, 19, R.drawable.mao, -733119));
            iconPayTypeResId_down.put(3013, new iconPayTypeRes(3013, 20, R.drawable.baobao, -6504367));
            iconPayTypeResId_down.put(3014, new iconPayTypeRes(3014, 21, R.drawable.huazhuangpin, -2921816));
            iconPayTypeResId_down.put(3015, new iconPayTypeRes(3015, 22, R.drawable.shipin, -3294593));
            iconPayTypeResId_down.put(14, new iconPayTypeRes(14, 23, R.drawable.icon_zhichu_type_meirongjianshen, -1936754));
            iconPayTypeResId_down.put(3068, new iconPayTypeRes(3068, 24, R.drawable.fangzu, -5430453));
            iconPayTypeResId_down.put(201, new iconPayTypeRes(201, 25, R.drawable.zhusu, -8557467));
            iconPayTypeResId_down.put(9, new iconPayTypeRes(9, 26, R.drawable.icon_zhichu_type_jujia, -5019034));
            iconPayTypeResId_down.put(3016, new iconPayTypeRes(3016, 27, R.drawable.dianfei, -2053886));
            iconPayTypeResId_down.put(3017, new iconPayTypeRes(3017, 28, R.drawable.shuifei, -12081178));
            iconPayTypeResId_down.put(202, new iconPayTypeRes(202, 29, R.drawable.icon_jiaotongchuxing, -5731965));
            iconPayTypeResId_down.put(1019, new iconPayTypeRes(1019, 30, R.drawable.icon_add_19, -6515810));
            iconPayTypeResId_down.put(3018, new iconPayTypeRes(3018, 31, R.drawable.sijiache, -4928932));
            iconPayTypeResId_down.put(3, new iconPayTypeRes(3, 32, R.drawable.icon_zhichu_type_jiaotong, -812014));
            iconPayTypeResId_down.put(3019, new iconPayTypeRes(3019, 33, R.drawable.gonggongqiche, -13209626));
            iconPayTypeResId_down.put(3020, new iconPayTypeRes(3020, 34, R.drawable.fangdai, -5929020));
            iconPayTypeResId_down.put(3021, new iconPayTypeRes(3021, 35, R.drawable.wuye, -8229509));
            iconPayTypeResId_down.put(3022, new iconPayTypeRes(3022, 36, R.drawable.tingchefei, -113091));
            iconPayTypeResId_down.put(3023, new iconPayTypeRes(3023, 37, R.drawable.weixiubaoyang, -14911080));
            iconPayTypeResId_down.put(1002, new iconPayTypeRes(1002, 38, R.drawable.icon_add_2, -10049839));
            iconPayTypeResId_down.put(3024, new iconPayTypeRes(3024, 39, R.drawable.huochepiao, -4437704));
            iconPayTypeResId_down.put(303, new iconPayTypeRes(303, 40, R.drawable.icon_jaotongyunshu, -3044809));
            iconPayTypeResId_down.put(3025, new iconPayTypeRes(3025, 41, R.drawable.feijipiao, -13416609));
            iconPayTypeResId_down.put(3026, new iconPayTypeRes(3026, 42, R.drawable.chuanpiao, -9917515));
            iconPayTypeResId_down.put(13, new iconPayTypeRes(13, 43, R.drawable.icon_zhichu_type_taobao, -2269134));
            iconPayTypeResId_down.put(10, new iconPayTypeRes(10, 44, R.drawable.icon_zhichu_type_shoujitongxun, -4946512));
            iconPayTypeResId_down.put(3027, new iconPayTypeRes(3027, 45, R.drawable.zuojifei, -1146023));
            iconPayTypeResId_down.put(3028, new iconPayTypeRes(3028, 46, R.drawable.wangfei, -3387055));
            iconPayTypeResId_down.put(3029, new iconPayTypeRes(3029, 47, R.drawable.richangyongpin, -16143127));
            iconPayTypeResId_down.put(6, new iconPayTypeRes(6, 48, R.drawable.icon_zhichu_type_yiliaojiaoyu, -1340738));
            iconPayTypeResId_down.put(206, new iconPayTypeRes(206, 49, R.drawable.icon_gouwu, -8409317));
            iconPayTypeResId_down.put(15, new iconPayTypeRes(15, 50, R.drawable.icon_zhichu_type_gouwu, -1589186));
            iconPayTypeResId_down.put(3030, new iconPayTypeRes(3030, 51, R.drawable.wanggou, -10708084));
            iconPayTypeResId_down.put(3031, new iconPayTypeRes(3031, 52, R.drawable.haiwaidaigou, -9134898));
            iconPayTypeResId_down.put(8, new iconPayTypeRes(8, 53, R.drawable.icon_zhichu_type_chongwu, -6180187));
            iconPayTypeResId_down.put(3032, new iconPayTypeRes(3032, 54, R.drawable.shumachanpin, -13846596));
            iconPayTypeResId_down.put(3033, new iconPayTypeRes(3033, 55, R.drawable.naifen, -11962160));
            iconPayTypeResId_down.put(1014, new iconPayTypeRes(1014, 56, R.drawable.icon_add_14, -1539934));
            iconPayTypeResId_down.put(1020, new iconPayTypeRes(1020, 57, R.drawable.icon_add_20, -4214082));
            iconPayTypeResId_down.put(302, new iconPayTypeRes(302, 58, R.drawable.icon_menmianzujin, -9605495));
            iconPayTypeResId_down.put(3034, new iconPayTypeRes(3034, 59, R.drawable.xuefei, -16742224));
            iconPayTypeResId_down.put(2, new iconPayTypeRes(2, 60, R.drawable.icon_zhichu_type_shuji, -6391706));
            iconPayTypeResId_down.put(3035, new iconPayTypeRes(3035, 61, R.drawable.baojian, -15950567));
            iconPayTypeResId_down.put(312, new iconPayTypeRes(312, 62, R.drawable.icon_daigou, -4999567));
            iconPayTypeResId_down.put(1016, new iconPayTypeRes(1016, 63, R.drawable.icon_add_16, -10366250));
            iconPayTypeResId_down.put(304, new iconPayTypeRes(304, 64, R.drawable.icon_bangongyongpin, -433248));
            iconPayTypeResId_down.put(3036, new iconPayTypeRes(3036, 65, R.drawable.yaopinfei, -2805662));
            iconPayTypeResId_down.put(3037, new iconPayTypeRes(3037, 66, R.drawable.lifa, -14257472));
            iconPayTypeResId_down.put(3038, new iconPayTypeRes(3038, 67, R.drawable.xizao, -6379926));
            iconPayTypeResId_down.put(3039, new iconPayTypeRes(3039, 68, R.drawable.ad, -12618662));
            iconPayTypeResId_down.put(3040, new iconPayTypeRes(3040, 69, R.drawable.dianying, -7183024));
            iconPayTypeResId_down.put(3041, new iconPayTypeRes(3041, 70, R.drawable.lvyoudujia, -9408598));
            iconPayTypeResId_down.put(7, new iconPayTypeRes(7, 71, R.drawable.icon_zhichu_type_yule, -2709452));
            iconPayTypeResId_down.put(3042, new iconPayTypeRes(3042, 72, R.drawable.youxi, -437480));
            iconPayTypeResId_down.put(205, new iconPayTypeRes(205, 73, R.drawable.icon_menpiao, -4892094));
            iconPayTypeResId_down.put(208, new iconPayTypeRes(208, 74, R.drawable.icon_yule, -2281167));
            iconPayTypeResId_down.put(306, new iconPayTypeRes(306, 75, R.drawable.ad, -12618662));
            iconPayTypeResId_down.put(1005, new iconPayTypeRes(1005, 76, R.drawable.icon_add_5, -9988184));
            iconPayTypeResId_down.put(3043, new iconPayTypeRes(3043, 77, R.drawable.yundongjianshen, -2187538));
            iconPayTypeResId_down.put(210, new iconPayTypeRes(210, 78, R.drawable.icon_lvxingzhuangbei, -15035190));
            iconPayTypeResId_down.put(3044, new iconPayTypeRes(3044, 79, R.drawable.wanju, -8437730));
            iconPayTypeResId_down.put(3045, new iconPayTypeRes(3045, 80, R.drawable.party, -1000141));
            iconPayTypeResId_down.put(3046, new iconPayTypeRes(3046, 81, R.drawable.dapai, -104899));
            iconPayTypeResId_down.put(3047, new iconPayTypeRes(3047, 82, R.drawable.majiang, -16421554));
            iconPayTypeResId_down.put(3048, new iconPayTypeRes(3048, 83, R.drawable.fuwu, -3123309));
            iconPayTypeResId_down.put(3049, new iconPayTypeRes(3049, 84, R.drawable.huwaishebei, -5856033));
            iconPayTypeResId_down.put(3050, new iconPayTypeRes(3050, 85, R.drawable.yiwaisuode, -33024));
            iconPayTypeResId_down.put(3051, new iconPayTypeRes(3051, 86, R.drawable.daoyou, -9134944));
            iconPayTypeResId_down.put(24, new iconPayTypeRes(24, 87, R.drawable.icon_shouru_type_hongbao, -2073817));
            iconPayTypeResId_down.put(4, new iconPayTypeRes(4, 88, R.drawable.icon_zhichu_type_renqingsongli, -2381892));
            iconPayTypeResId_down.put(5, new iconPayTypeRes(5, 89, R.drawable.icon_zhichu_type_jiechu, -2800539));
            iconPayTypeResId_down.put(26, new iconPayTypeRes(26, 90, R.drawable.icon_shouru_type_jieru, -4873389));
            iconPayTypeResId_down.put(3052, new iconPayTypeRes(3052, 91, R.drawable.xiaojingjiazhang, -6116917));
            iconPayTypeResId_down.put(22, new iconPayTypeRes(22, 92, R.drawable.icon_shouru_type_touzishouru, -3381757));
            // The key comes from a DataMocker constant rather than a literal, so this entry's
            // position in the id space depends on that constant.
            iconPayTypeResId_down.put(DataMocker.recordType_accountTransfer, new iconPayTypeRes(DataMocker.recordType_accountTransfer, 93, R.drawable.zhuanzhang1, -2144404));
            iconPayTypeResId_down.put(3053, new iconPayTypeRes(3053, 94, R.drawable.tuikuan, -4503099));
            iconPayTypeResId_down.put(3070, new iconPayTypeRes(3070, 95, R.drawable.zhifubao, -13778692));
            iconPayTypeResId_down.put(21, new iconPayTypeRes(21, 96, R.drawable.icon_shouru_type_gongzi, -9731145));
            iconPayTypeResId_down.put(3054, new iconPayTypeRes(3054, 97, R.drawable.huankuan, -10100805));
            iconPayTypeResId_down.put(3055, new iconPayTypeRes(3055, 98, R.drawable.xianjin, -4295050));
            iconPayTypeResId_down.put(3056, new iconPayTypeRes(3056, 99, R.drawable.baoxiao, -10066262));
            iconPayTypeResId_down.put(20, new iconPayTypeRes(20, 100, R.drawable.icon_shouru_type_jiangjin, -1207743));
            iconPayTypeResId_down.put(3057, new iconPayTypeRes(3057, 101, R.drawable.xinyongkahuankuan, -10658467));
            iconPayTypeResId_down.put(212, new iconPayTypeRes(212, 102, R.drawable.icon_youqingzanzhu, -13330213));
            iconPayTypeResId_down.put(3058, new iconPayTypeRes(3058, 103, R.drawable.lingqian, -12887656));
            iconPayTypeResId_down.put(25, new iconPayTypeRes(25, 104, R.drawable.icon_shouru_type_linghuaqian, -7827084));
            iconPayTypeResId_down.put(23, new iconPayTypeRes(23, 105, R.drawable.icon_shouru_type_shenghuofei, -3032739));
            iconPayTypeResId_down.put(3059, new iconPayTypeRes(3059, 106, R.drawable.quxian, -5870983));
            iconPayTypeResId_down.put(3060, new iconPayTypeRes(3060, 107, R.drawable.baoxian, -16740778));
            iconPayTypeResId_down.put(DataMocker.recordType_accountChange, new iconPayTypeRes(DataMocker.recordType_accountChange, 108, R.drawable.yuebiangeng, -3358119));
            iconPayTypeResId_down.put(3061, new iconPayTypeRes(3061, 109, R.drawable.yinhangshouxufei, -7098953));
            iconPayTypeResId_down.put(3062, new iconPayTypeRes(3062, 110, R.drawable.anjie, -12932228));
            iconPayTypeResId_down.put(1001, new iconPayTypeRes(1001, 111, R.drawable.icon_add_1, -7422753));
            iconPayTypeResId_down.put(1010, new iconPayTypeRes(1010, 112, R.drawable.icon_add_10, -26215));
            iconPayTypeResId_down.put(3063, new iconPayTypeRes(3063, 113, R.drawable.icon_shouru_type_qita, -12671274));
            iconPayTypeResId_down.put(1011, new iconPayTypeRes(1011, 114, R.drawable.icon_add_11, -38037));
            iconPayTypeResId_down.put(1012, new iconPayTypeRes(1012, 115, R.drawable.icon_add_12, -2147268));
            iconPayTypeResId_down.put(313, new iconPayTypeRes(313, 116, R.drawable.icon_weishang, -2994610));
            iconPayTypeResId_down.put(310, new iconPayTypeRes(310, 117, R.drawable.icon_lingshou, -9910562));
            iconPayTypeResId_down.put(311, new iconPayTypeRes(311, 118, R.drawable.icon_daikuan, -2709136));
            iconPayTypeResId_down.put(209, new iconPayTypeRes(209, 119, R.drawable.icon_lvxingtuanfei, -15158670));
            iconPayTypeResId_down.put(3064, new iconPayTypeRes(3064, 120, R.drawable.youfei, -15836614));
            iconPayTypeResId_down.put(307, new iconPayTypeRes(307, 121, R.drawable.icon_peishangfakuan, -699573));
            iconPayTypeResId_down.put(19, new iconPayTypeRes(19, 122, R.drawable.icon_shouru_type_jianzhiwaikuai, -10506043));
            iconPayTypeResId_down.put(3065, new iconPayTypeRes(3065, 123, R.drawable.zawu, -8644259));
            iconPayTypeResId_down.put(3066, new iconPayTypeRes(3066, 124, R.drawable.yiwaiposun, -938685));
            iconPayTypeResId_down.put(1, new iconPayTypeRes(1, 1053, R.drawable.icon_shouru_type_qita, -12671274));
            iconPayTypeResId_down.put(11, new iconPayTypeRes(11, 1061, R.drawable.baoxiao, -10066262));
            iconPayTypeResId_down.put(18, new iconPayTypeRes(18, 1077, R.drawable.icon_shouru_type_qita, -12671274));
            iconPayTypeResId_down.put(1003, new iconPayTypeRes(1003, 1035, R.drawable.icon_add_3, -14240033));
            iconPayTypeResId_down.put(1004, new iconPayTypeRes(1004, 1036, R.drawable.lingqian, -9731145));
            iconPayTypeResId_down.put(1006, new iconPayTypeRes(1006, 1038, R.drawable.icon_yule, -993160));
            iconPayTypeResId_down.put(1009, new iconPayTypeRes(1009, 1041, R.drawable.icon_add_9, -33024));
            iconPayTypeResId_down.put(1013, new iconPayTypeRes(1013, 1045, R.drawable.baobao, -25930));
            iconPayTypeResId_down.put(1015, new iconPayTypeRes(1015, 1047, R.drawable.fangzu, -5430453));
            iconPayTypeResId_down.put(1017, new iconPayTypeRes(1017, 1049, R.drawable.dianying, -6391706));
            iconPayTypeResId_down.put(1018, new iconPayTypeRes(1018, 1050, R.drawable.icon_gouwu, -5138028));
            iconPayTypeResId_down.put(203, new iconPayTypeRes(203, 1018, R.drawable.icon_zhichu_type_canyin, -4867522));
            iconPayTypeResId_down.put(207, new iconPayTypeRes(207, 1022, R.drawable.icon_zhichu_type_renqingsongli, -2381892));
            iconPayTypeResId_down.put(211, new iconPayTypeRes(211, 1026, R.drawable.icon_shouru_type_qita, -12671274));
            iconPayTypeResId_down.put(213, new iconPayTypeRes(213, 1028, R.drawable.baoxiao, -10066262));
            iconPayTypeResId_down.put(214, new iconPayTypeRes(214, 1029, R.drawable.icon_shouru_type_hongbao, -2073817));
            iconPayTypeResId_down.put(215, new iconPayTypeRes(215, 1030, R.drawable.icon_shouru_type_jiangjin, -1207743));
            iconPayTypeResId_down.put(216, new iconPayTypeRes(216, 1031, R.drawable.icon_shouru_type_jianzhiwaikuai, -10506043));
            iconPayTypeResId_down.put(217, new iconPayTypeRes(217, 1032, R.drawable.icon_shouru_type_qita, -12671274));
            iconPayTypeResId_down.put(301, new iconPayTypeRes(301, 1001, R.drawable.icon_add_16, -10366250));
            iconPayTypeResId_down.put(305, new iconPayTypeRes(305, 1005, R.drawable.icon_add_5, -9988184));
            iconPayTypeResId_down.put(308, new iconPayTypeRes(308, 1008, R.drawable.icon_shouru_type_qita, -12671274));
            iconPayTypeResId_down.put(309, new iconPayTypeRes(309, 1009, R.drawable.xianjin, -4295050));
            iconPayTypeResId_down.put(314, new iconPayTypeRes(314, 1014, R.drawable.icon_zhichu_type_taobao, -2269134));
            iconPayTypeResId_down.put(315, new iconPayTypeRes(315, 1015, R.drawable.icon_shouru_type_qita, -12671274));
            iconPayTypeResId_down.put(-3, new iconPayTypeRes(-3, 88, R.drawable.icon_shouru_type_jieru, -4873389));
            iconPayTypeResId_down.put(-4, new iconPayTypeRes(-4, 89, R.drawable.icon_zhichu_type_jiechu, -2800539));
            iconPayTypeResId_down.put(-5, new iconPayTypeRes(-5, 101, R.drawable.xinyongkahuankuan, -1557504));
            iconPayTypeResId_down.put(-6, new iconPayTypeRes(-6, 101, R.drawable.xinyongkahuankuan, -1557504));
            iconPayTypeResId_down.put(-106, new iconPayTypeRes(-106, 0, R.drawable.icon_shouru_type_jieru, -4873389));
            iconPayTypeResId_down.put(-107, new iconPayTypeRes(-107, 0, R.drawable.icon_shouru_type_jieru, -4873389));
            iconPayTypeResId_down.put(-108, new iconPayTypeRes(-108, 0, R.drawable.icon_zhichu_type_jiechu, -2800539));
            iconPayTypeResId_down.put(-109, new iconPayTypeRes(-109, 0, R.drawable.icon_zhichu_type_jiechu, -2800539));
            iconPayTypeResId_down.put(-110, new iconPayTypeRes(-110, 0, R.drawable.lixizhichu, -6076576));
            iconPayTypeResId_down.put(-101, new iconPayTypeRes(-101, 0, R.drawable.icon_zhichu_type_jiechu, -4873389));
            iconPayTypeResId_down.put(-102, new iconPayTypeRes(-102, 0, R.drawable.icon_zhichu_type_jiechu, -4873389));
            iconPayTypeResId_down.put(-103, new iconPayTypeRes(-103, 0, R.drawable.icon_shouru_type_jieru, -2800539));
            iconPayTypeResId_down.put(-104, new iconPayTypeRes(-104, 0, R.drawable.icon_shouru_type_jieru, -2800539));
            iconPayTypeResId_down.put(-105, new iconPayTypeRes(-105, 0, R.drawable.lixishouru, -10792941));
        }
        // A known id returns the cached instance itself, so changing its public fields changes
        // what every later lookup sees. An unknown id returns a new object equal to the entry for
        // id 1.
        if (iconPayTypeResId_down.get(aResId) != null)
            return iconPayTypeResId_down.get(aResId);
        else
            return new iconPayTypeRes(1, 1053, R.drawable.icon_shouru_type_qita, -12671274);

    }

    /**
     * Holds the three notice-specific icons. It is consulted before the record-type table.
     */
    public static HashMap<Integer, iconPayTypeRes> NoticeIconRes;

    //获取提醒对应的图标，没有则按记账类型获取
    public static iconPayTypeRes getNoticeIconById(int resId) {
        if (NoticeIconRes == null) {
            NoticeIconRes = new HashMap<Integer, iconPayTypeRes>();
            // The notice ids are 10001, 10002 and 20001, each with imgId and orderIndex equal to
            // its key.
            NoticeIconRes.put(10001,new iconPayTypeRes(10001,10001,R.drawable.morentixing,-12671274));
            NoticeIconRes.put(10002, new iconPayTypeRes(10002, 10002, R.drawable.zhuanzhang1, -2144404));
            NoticeIconRes.put(20001, new iconPayTypeRes(20001, 20001, R.drawable.zongxiaofei, -13651224));
        }
        // A notice id found here wins. Any other id falls through to getPayTypeIconResId, which
        // never returns null, so the final null branch is never reached. For example, 10002 gives
        // its own entry, 17 gives the record-type entry for 17, and 99999 gives the default entry
        // for id 1.
        return NoticeIconRes.get(resId)!=null?NoticeIconRes.get(resId):getPayTypeIconResId(resId)!=null?getPayTypeIconResId(resId):null;
    }

    /**
     * Three book type drawables. Index i holds book_type_icon followed by i.
     */
    public static int[] ids = new int[]{R.drawable.book_type_icon0, R.drawable.book_type_icon1, R.drawable.book_type_icon2};

    public static int getBookTypeIconByUuid(long booktypeId) {
        // Book type ids are 1-based. Id 1 gives index 0, book_type_icon0, and id 3 gives
        // book_type_icon2. Only ids 1 to 3 are in range, and the long is cast to int before 1 is
        // subtracted.
        return  ids[((int)booktypeId)-1];

    }

    /**
     * 借贷记录的图标，按金额正负区分借入/借出
     */
    public static iconPayTypeRes getCreditIcon(Record record) {
        // Type -3 is checked first. A strictly positive amount picks the jieru drawable, and zero
        // or negative picks jiechu. For example, -3 with money 50.0 gives jieru with the first
        // color, and -3 with 0.0 gives jiechu.
        if (record.getTypeId() == -3L) {
            if (record.getMoney() > 0.0)
                return new iconPayTypeRes(-3, 88, R.drawable.icon_shouru_type_jieru, -4873389);
            else
                return new iconPayTypeRes(-3, 88, R.drawable.icon_zhichu_type_jiechu, -2800539);
        }
        // Every type other than -3 lands here and is labelled -4. The drawable choice by sign
        // matches the -3 branch, but the two colors are swapped, so -4 with money 20.0 gives jieru
        // with the color the -3 branch uses for jiechu. Each call returns a new object, and both
        // branches use orderIndex 88.
        if (record.getMoney() > 0.0)
            return new iconPayTypeRes(-4, 88, R.drawable.icon_shouru_type_jieru, -2800539);
        else
            return new iconPayTypeRes(-4, 88, R.drawable.icon_zhichu_type_jiechu, -4873389);
    }
}
