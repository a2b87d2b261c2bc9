/*
 * Holds process-wide values: a nickname length cap, a photo compression level, a photo host base
 * address, and a long list of Chinese event labels used as tracking ids. The labels are grouped by
 * screen or feature. Several features come in four variants: a base label plus suffixes marking
 * whether a red dot, an ad, or both were showing. The class has no behavior of its own; other code
 * reads the fields directly. The two non-final statics are shared state that any class can
 * overwrite.
 */
package com.altarix.mobile.kdjz;

public class ConstGlobal {
    /**
     * Not final, so this is one mutable slot for the whole process; any assignment is seen by
     * every later reader, and it resets to 1 each time the class is loaded.
     */
    public static int constId = 1;
    /**
     * As a static final int this is a compile-time constant, so Java inlines it into the classes
     * that read it; changing it requires recompiling those classes, and the same holds for every
     * final int and String here.
     */
    public static final int NICK_NAME_MAX_LENGTH = 16;

    /**
     * Mutable static, so the last assignment anywhere wins for all readers; nothing here guards
     * concurrent writes.
     */
    public static String TOKEN_PHOTO = "";
    public static final int PHOTO_COMPRESS_QUALITY = 60;// 图片压缩的质量
    /**
     * The value ends with a slash, so a key concatenated after it needs no separator of its own.
     */
    public static final String QI_NIU_SITE = "http://photo-cdn.example/";


    /**
     * 埋点id，含有RD的是红点的缩写。
     */
    public static final String FUD_IS_NEW_FOR_UOT = "UOT新用户";


    /**
     * Each label is its own literal, and consumers can only tell events apart by text, so any new
     * label must differ from all existing ones.
     */
    public static final String FUD_WELCOME_PAGE_NUM = "欢迎第几页";
    public static final String FUD_WELCOME_PAGE_OVER = "结束欢迎页面";
    public static final String FUD_LOADING_CLOSE = "Loading页退出app";
    public static final String FUD_LODING_TIME = "Loading时长";
    public static final String FUD_FIST_USE_TIME = "第一次使用时长";
    /**
     * These four labels name cumulative measures (days since first use, total opens, days opened,
     * last open time) rather than single taps.
     */
    public static final String FUD_SUM_USED_DAYS = "离第一天使用app的天数";
    public static final String FUD_SUM_OPEN_TIMES = "打开app的总次数";
    public static final String FUD_SUM_OPEN_DAYS = "打开过app的天数";
    public static final String FUD_LAST_OPEN_TIME = "上一次打开app的时间";


    /**
     * One label per main tab tap; only the discover tab has a red-dot variant among them.
     */
    public static final String FUD_BTN_MINGXI = "点击明细";
    public static final String FUD_BTN_QIANBAO = "点击钱包";
    public static final String FUD_BTN_FAXIAN = "点击发现";
    public static final String FUD_BTN_FAXIAN_WITH_RD = "点击发现_有红点";
    public static final String FUD_BTN_WODE = "点击我的";

    public static final String FUD_SHEZHI = "点击设置";
    public static final String FUD_SHEZHI_ZHOUQIZHANG = "点击设置周期账";
    public static final String FUD_SHEZHI_JIESUANRI = "点击设置结算日";
    public static final String FUD_SHEZHI_HUOBI = "点击设置货币";
    public static final String FUD_SHEZHI_TIXING = "点击设置提醒";
    public static final String FUD_SHEZHI_MIMASUO = "点击设置密码锁";
    public static final String FUD_SHEZHI_YUNBEIFENG = "点击设置云备份";
    /**
     * Placed with the settings group, but its text refers to choosing a currency while recording
     * an entry, not in settings.
     */
    public static final String FUD_JIYIBI_HUOBI = "记一笔选择货币";

    public static final String FUD_BAOBIAO = "点击报表";
    /**
     * Red-dot variant of the report tap; the caller picks this or the plain label depending on
     * whether the dot was shown.
     */
    public static final String FUD_BAOBIAO_WITH_RD = "点击报表_有红点";
    public static final String FUD_BAOBIAO_QUSHI = "查看报表趋势";
    public static final String FUD_BAOBIAO_FENLEI = "查看报表分类";
    public static final String FUD_BAOBIAO_DUIBI = "查看报表对比";
    public static final String FUD_BAOBIAO_CHENGYUAN = "查看报表成员";
    public static final String FUD_BAOBIAO_TONGCHENG = "查看报表同城";
    /**
     * Drill-down from the comparison view into category detail, kept separate from the plain
     * comparison label.
     */
    public static final String FUD_BAOBIAO_DUIBI_MINGXI = "查看报表对比分类明细";

    public static final String FUD_DAOCHUSHUJU = "点击导出数据";

    public static final String FUD_YUEBAO = "点击月报";
    public static final String FUD_YUEBAO_BIAOJI = "标记冲动消费";

    public static final String FUD_GERENXINXI = "点击个性信息";

    public static final String FUD_RILI_DAKAI = "打开日历";
    public static final String FUD_RILI_JIYIBI_UP_DAKAI = "打开日历右上记一笔";
    public static final String FUD_RILI_JIYIBI_DOWN_DAKAI = "打开日历下面记一笔";
    public static final String FUD_RILI_NIAN_DAKAI = "打开日历年视图";

    public static final String FUD_SOUSUO = "打开搜索";

    public static final String FUD_XIAOXI_DAKAI = "打开消息";

    public static final String FUD_OPEN_JYB = "开启记一笔";
    public static final String FUD_JIYIBI_RIQI_XUANZE = "记一笔日期选择";
    public static final String FUD_JIYIBI_ZHANGHU_XUANZE = "记一笔选择账户";
    public static final String FUD_JIYIBI_CHENGYUAN_XUANZE = "记一笔点击成员";
    public static final String FUD_JIYIBI_BEISZHU_ZHAOPIAN = "记一笔点击照片";
    public static final String FUD_JIYIBI_BEISZHU_XUANZE = "记一笔点击备注";
    public static final String FUD_JIYIBI_CHENGYUAN_BIANJI = "记一笔点击成员编辑";

    public static final String FUD_JIYIBI_SHOURU = "记一笔点击收入";
    public static final String FUD_JIYIBI_WANCHENG = "记一笔账目完成";

    /**
     * Tap, edit and delete on the same element each get their own label so they can be counted
     * independently.
     */
    public static final String FUD_ZHANG_QIU_DIANJI = "点击账目球";
    public static final String FUD_ZHANG_QIU_BIAN_DIANJI = "点击账目球_编辑";
    public static final String FUD_ZHANG_QIU_SHAN_DIANJI = "点击账目球_删除";

    public static final String FUD_ZHANGBEN_DAKAI = "点过时光轴账本";
    public static final String FUD_ZHANGBEN_BIANJI = "编辑账本";
    public static final String FUD_ZHANGBEN_TIANJIA = "添加账本";

    public static final String FUD_ZHANGHU_ZHANG_CHAKAN = "账户明细单笔查看";
    public static final String FUD_ZHANGHU_ZHANG_BIANJI = "账户单笔编辑账目";
    public static final String FUD_ZHANGHU_JINE_XIUGAI = "账户修改金额";
    public static final String FUD_ZHANGHU_ZHANG_SHANCHU = "账户明细删除账目";
    public static final String FUD_ZHANGHU_XIUGAI_RIQI = "账户明细修改日期";
    public static final String FUD_ZHANGHU_ZHUANZHANG = "转账";

    public static final String FUD_YUSUAN_DAKAI = "打开预算";
    public static final String FUD_YUSUAN_XIUGAI = "修改预算";

    public static final String FUD_ZHANGBEN_QIEHUAN = "切换账本";

    /**
     * First of four labels for one feature: plain, with red dot, with ad, and with both. The
     * caller must pick exactly one per tap according to what was showing. The FUD_LICAI, FUD_JIJIN
     * and FUD_ZHIDEMAI groups follow the same pattern, while FUD_CUNQIAN has no such variants.
     */
    public static final String FUD_DAIKUAN = "点击贷款办卡";
    public static final String FUD_DAIKUAN_WITH_RD = "点击贷款办卡_有红点";
    public static final String FUD_DAIKUAN_WITH_AD = "点击贷款办卡_有广告";
    public static final String FUD_DAIKUAN_WITH_ADRD = "点击贷款办卡_有广告和红点";

    public static final String FUD_LICAI = "点击理财";
    public static final String FUD_LICAI_WITH_RD = "点击理财_有红点";
    public static final String FUD_LICAI_WITH_AD = "点击理财_有广告";
    public static final String FUD_LICAI_WITH_ADRD = "点击理财_有广告和红点";

    public static final String FUD_CUNQIAN = "点击存钱计划";
    public static final String FUD_CUNQIAN_KAIQI = "存钱计划开启";
    public static final String FUD_CUNQIAN_JIYIBI = "存钱计划记一笔";

    public static final String FUD_JIJIN = "点击基金";
    public static final String FUD_JIJIN_WITH_RD = "点击基金_有红点";
    public static final String FUD_JIJIN_WITH_AD = "点击基金_有广告";
    public static final String FUD_JIJIN_WITH_ADRD = "点击基金_有广告和红点";

    public static final String FUD_ZHIDEMAI = "点击值得买";
    public static final String FUD_ZHIDEMAI_WITH_RD = "点击值得买_有红点";
    public static final String FUD_ZHIDEMAI_WITH_AD = "点击值得买_有广告";
    public static final String FUD_ZHIDEMAI_WITH_ADRD = "点击值得买_有广告和红点";

    public static final String FUD_GENGDUO = "点击更多";
    public static final String FUD_GENGDUO_JIANCHAGENGXIN = "点击更多检查更新";
    public static final String FUD_GENGDUO_CHANGJIANWENTI = "点击更多常见问题";
    public static final String FUD_GENGDUO_GUANYUWOMEN = "点击更多关于我们";
    public static final String FUD_GENGDUO_CHUSHIHUA = "点击更多初始化";

    public static final String FUD_YIJIANFANKUI = "点击意见反馈";

    public static final String FUD_FENXIANG = "点击分享app";

    /**
     * Category editing from the entry screen: add, modify, delete completed, edit-button tap, and
     * the shaking edit state each log distinctly.
     */
    public static final String FUD_JIYIBI_LEIBIE_TIANJIA = "记一笔添加类别";
    public static final String FUD_JIYIBI_LEIBIE_XIUGAI = "记一笔修改类别";
    public static final String FUD_JIYIBI_LEIBIE_SHANCHU = "记一笔删除类别完成";
    public static final String FUD_JIYIBI_LEIBIE_BIANJJ = "记一笔点击编辑类别";
    public static final String FUD_JIYIBI_LEIBIE_EDIT = "记一笔类别抖动";

    public static final String FUD_AD_LOADING = "点击Loading广告";

    public static final String FUD_BIZHI = "点击壁纸";

    public static final String FUD_ZHUTI_QIYONG = "启用主题";
    public static final String FUD_ZHUTI = "点击主题";

    /**
     * Wallpaper enabling is split into a preset choice and a custom choice, separate from the
     * plain wallpaper tap label.
     */
    public static final String FUD_BIZHI_QIYONG = "启用壁纸";
    public static final String FUD_BIZHI_ZDY_QIYONG = "选择自定义壁纸";
}
