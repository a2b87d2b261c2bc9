/*
 * Reports device details with a POST to /device/update: platform, OS and app versions, location,
 * model, channel, and the new-user and registration flags. The callback argument is not stored.
 * The response and any failure are only logged.
 */
package com.altarix.mobile.kdjz.Request;

import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.http.ResponseInfo;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BasePostRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UrlConfig;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceInfoRequest extends BasePostRequest {
	public DeviceInfoRequest(Context context, double lat, double lon, onRequestEnd callback) {
		super(context, formatUrl(UrlConfig.urlPrefix(), "/device/update"), DataCenter.getToken(),
				getPostParams(context,lat,lon));
	}

	@Override
	protected void onRequestSuccess(Object o) {

		JSONObject res = null;
		try {
			res = (JSONObject) new JSONTokener(
					((ResponseInfo) o).result.toString()).nextValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i("userdevice", String.valueOf(res));

	}

	@Override
	protected void onRequestFailure(Exception e, String message) {
		Logger.i("userdevice", message);
	}

	/**
	 * The access token is sent twice, as device_key and access_token. Flags are sent as "1" or
	 * "0". Latitude and longitude use String.valueOf, so 0 becomes "0.0".
	 */
	protected static HashMap<String, String> getPostParams(Context aCtx,double lat,double lon) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("device_key", DataCenter.getToken().getAccessToken());
		map.put("platform", "android");
		map.put("os_version", android.os.Build.VERSION.RELEASE);
		map.put("app_version",Helper.getVersion());
		map.put("latitude", String.valueOf(lat));
		map.put("longitude", String.valueOf(lon));
		new Build();
		// Removes spaces from the model, so "A B 1" becomes "AB1". If the call throws, hardware is
		// left out and the other fields are still sent.
		try{
			map.put("hardware",Build.MODEL.replaceAll(" " ,""));
		}catch (Exception e){
			e.printStackTrace();
		}
		map.put("is_new_user", String.valueOf(getIsFirstTime(aCtx)?1:0));
		map.put("channel", Helper.getUmengChannel(aCtx));
		map.put("is_registered", DataCenter.getUser().isUserLogin()?"1":"0");
		map.put("access_token", DataCenter.getToken().getAccessToken());
		return map;
	}
	/**
	 * Its result sets is_new_user to 1 or 0.
	 */
	public static boolean getIsFirstTime(Context aCtx){
		return Helper.getIsFirstTime(aCtx);
	}
}
