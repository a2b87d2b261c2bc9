/*
 * Reads manifest meta-data values and classifies the app's channel. The channel string is cached
 * in a static field. The test and rise checks compare it against fixed names or against an online
 * config list.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class ManifestValueUtil {

	/**
	 * 获取友盟渠道号
	 */
	private static String channel = "";

	/**
	 * The cache counts as empty while it holds "", so a missing channel is read from the manifest
	 * again on every call.
	 */
	public static String getUmengChannel(Context mContext) {
		if (channel.equals("")) {
			channel = getManifestValue(mContext, "UMENG_CHANNEL");
		}
		Log.e("getUmengChannel", " --> " + channel);
		return channel;
	}

	/**
	 * 获取AndroidManiFest.xml 的META_DATA属性
	 */
	public static String getManifestValue(Context mContext, String key) {
		// Returns "" rather than null for a missing package or key, so callers can call equals on
		// the result directly.
		String str = "";
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageItemInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
			str = appInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//保证str不null，防止产生java.lang.NullPointerException
		if (str == null) {
			str = "";
		}
		return str;
	}

	/*
	 * 判断是否是测试渠道
	 */
	public static boolean isTestChannel(Context aCtx) {

		String channel = getUmengChannel(aCtx);
		Logger.e("TestChannel", " --> "+channel);
		if (channel.equals("dev") ||
				channel.equals("fixbug") ||
				channel.equals("qntest")) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 是否热更新测试渠道
	 */
	public static boolean isTestHotFixChannel(Context aCtx) {
		boolean enabled;
		String channel = getUmengChannel(aCtx);
		// Narrower than isTestChannel: fixbug is not a hot-fix test channel.
		if (channel.equals("dev") || channel.equals("qntest")) {
			enabled = true;
			Logger.e("isTestHotFixChannel", " --> "+enabled);
		} else {
			Logger.e("isTestHotFixChannel", " --> "+(enabled = false));
		}
		return enabled;
	}


	static private String olParamsStr;
	static private String riseUserNumberChannel_param = "riseUserNumberChannel";

	/*
	 * 判断是否是拉新渠道
	 */
	public static boolean isTestRiseCustomersChannel(Context aCtx) {

		String channel = getUmengChannel(aCtx);
		// The first fetched value is kept for the life of the process, so later config updates are
		// not seen here.
		if (olParamsStr == null) {
			olParamsStr = OnlineConfigAgent
					.getInstance().getConfigParams(aCtx,
							riseUserNumberChannel_param);
		}
		// The literal "null" selects the fallback channels; otherwise a comma list is matched,
		// e.g. "a,b" with channel b returns true, while an empty string splits into one empty
		// entry and returns false.
		if (!olParamsStr.equals("null")) {
			String[] olParams = olParamsStr.split(",");
			for (int i = 0; i < olParams.length; i++) {
				if (!TextUtils.isEmpty(olParams[i]) && channel.equals(olParams[i]) ) return true;
			}
		}else{
			if ((TextUtils.isEmpty(olParamsStr) || olParamsStr.equals("null")) && (getUmengChannel(aCtx).equals("xiaomi")|| getUmengChannel(aCtx).equals("yingyongbao")) ){
				return true;
			}		
		}
		return false;
	}
}
