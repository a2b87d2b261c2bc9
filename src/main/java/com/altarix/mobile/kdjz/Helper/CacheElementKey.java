/*
 * Holds the string keys under which cache entries are saved and read; for example BackupTask
 * stores Db_BackUp_Mark_Time in the Db_BackUp_Mark cache. Most constants have a value equal to
 * their name. Theme_Frist_UnZipDefault_Key and the GuideTip keys ending in _Key drop that suffix,
 * so their data is stored under the value, not under the constant's name.
 */
package com.altarix.mobile.kdjz.Helper;

/**
 * Changing a value makes entries already saved under the old string unreachable, while renaming a
 * constant leaves stored data untouched.
 */
public class CacheElementKey {
    /**
     * 请求缓存中返回数据缓存的KEY常量
     */
    public static final String HotFixCacheBean = "HotFixCacheBean";

    /**
     * 是否是第一次初始化应用某个频道的热更
     */
    public static final String IS_INIT = "IS_INIT";
    /**
     * 是否已经初始化过汇率数据
     */
    public static final String ExchangeDataIsInit = "ExchangeDataIsInit";

    /**
     * 预加TrackUp的缓存名
     */
    public static final String IS_TRACK_UP_IMP = "IS_TRACK_UP_IMP";

    /**
     * 通知开关交易提醒是否显现
     */
    public static final String tixing = "tixing";

    /**
     * 通知开关信息提醒是否显现
     */
    public static final String infor = "infor";
    /**
     * 定时分析文件名
     */
    public static final String zhouqizhang = "zhouqizhang";
    /**
     * 是否未设置提醒，第一次进入填写记账的时候如果为false，默认创建一个每晚７点提醒的任务。
     */
    public static final String Untixing = "Untixing";

    /**
     * 已出现安装后首次打开的频道
     */
    public static final String FREE_PLATFORM = "FREE_PLATFORM";

    /**
     * Like most keys here, the value repeats the constant's name.
     */
    public static final String HotFixCrashed = "HotFixCrashed";

    /**
     * 是否显示过向上滑动GuideActivity出现的彩色icon按钮动画
     */
    public final static String IS_SCROLL_BTN_PLAYED = "IS_SCROLL_BTN_PLAYED";


    /**
     * app是否第一次打开
     */
    public final static String UOT_FIRST_TIME_APP = "UOT_FIRST_TIME_APP";

    /**
     * app打开过的历史记录
     */
    public final static String UOT_HISTORY = "UOT_HISTORY";

    /**
     * 借贷默认状态：借/贷--索引
     */
    public final static String JIE_DAI_POSITION = "JIE_DAI_POSITION";

    /**
     * ANR是否第一次打开
     */
    public final static String NOT_FIRST_TIME_OPEN_ANR = "NOT_FIRST_TIME_OPEN_ANR";

    /**
     * 备份快照记录时间
     */
    public static final String Db_BackUp_Mark_Time = "Db_BackUp_Mark_Time";
    /**
     * 是否第一次解压压缩文件夹中的默认主题
     */
    public static final String Theme_Frist_UnZipDefault_Key = "Theme_Frist_UnZipDefault";
    /**
     * 记录删除时间，通用缓存key值
     */
    public final static String DELETED_RECORD = "DELETED_RECORD";
    /**
     * 设备uuid
     */
    public static final String DEVICE_UUID = "DEVICE_UUID";

    /*背景*/
    public final static String BG_GLOBAL_CONFIG_IS_DIALOG_ADD_BG = "BG_GLOBAL_CONFIG_IS_DIALOG_ADD_BG";
    /**
     * This key and the other background keys in this block each use the constant's name as the
     * value.
     */
    public final static String BG_GLOBAL_CONFIG_IS_OPEN_TRIGGER = "BG_GLOBAL_CONFIG_IS_OPEN_TRIGGER";
    public final static String BG_GLOBAL_CONFIG_IS_OPEN_DIALOG_COVER = "BG_GLOBAL_CONFIG_IS_OPEN_DIALOG_COVER";
    public final static String BG_GLOBAL_CONFIG_IS_BACKGROUND_BLUR = "BG_GLOBAL_CONFIG_IS_BACKGROUND_BLUR";
    public final static String BG_GLOBAL_CONFIG_IS_OPEN_OTHERPAGER_COVER = "BG_GLOBAL_CONFIG_IS_OPEN_OTHERPAGER_COVER";
    public final static String BG_GLOBAL_CONFIG_COVER_ALPHA = "BG_GLOBAL_CONFIG_COVER_ALPHA";
    public final static String BG_GLOBAL_CONFIG_BACKGROUND_BLUR_RADIUS = "BG_GLOBAL_CONFIG_BACKGROUND_BLUR_RADIUS";

    /**
     * The five GuideTip keys here store under names without _Key, so GuideTip_More_Key reads and
     * writes GuideTip_More.
     */
    public static final String GuideTip_More_Key = "GuideTip_More";//转场戏第一次显示tipView
    public static final String GuideTip_Setting_Key = "GuideTip_Setting";//设置按钮第一次显示引导
    public static final String GuideTip_Theme_Key = "GuideTip_Theme";//皮肤词第一次安装引导
    public static final String GuideTip_Lock_Key = "GuideTip_Lock";//私密按钮第一次引导
    public static final String GuideTip_Question_Key = "GuideTip_Question";//问号帮助按钮第一次引导

    /**
     * These two have no _Key suffix, and their values equal their names, unlike the GuideTip group
     * above.
     */
    public final static String GuideTip_Notice_Record = "GuideTip_Notice_Record";//走势和发现第一次引导
    public static final String GuideTip_Notice_Alarm = "GuideTip_Notice_Alarm";//提醒功能第一次引导
}
