/*
 * Fetches the theme list with a GET to /themes, sending the stored token and no parameters. On
 * success it parses data.themes into Theme objects and stores them through
 * DataCenter.upDataThemeData. It then hands the list to the callback. On failure the callback
 * receives null instead of a list.
 */
package com.altarix.mobile.kdjz.Request;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.altarix.mobile.kdjz.BaseClass.BaseGetRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidThemeRequset extends BaseGetRequest {

	public AndroidThemeRequset(Context context, onRequestEnd callback) {
		super(context, formatUrl(UrlConfig.urlPrefix(), "/themes"), DataCenter.getToken(), getGetParams());
		this.callback = callback;
	}

	/**
	 * No query parameters are sent; the token goes to the base class separately.
	 */
	protected static HashMap<String, String> getGetParams() {
		return new HashMap<String, String>();
	}

	@Override
	protected void onRequestSuccess(Object o) {
		String strResult = ((ResponseInfo) o).result.toString();
		List<Theme> themeList = new ArrayList<>();
		try {
			// A missing key or wrong type throws JSONException and stops the loop. Themes parsed
			// before it are still stored and delivered, so the list can be partial, or empty if
			// the outer objects are missing.
			JSONArray datas = new JSONObject(strResult).getJSONObject("data").getJSONArray("themes");
			for(int i = 0;i < datas.length();i ++){
				Theme theme = new Theme();
				theme.setTheme_id(datas.getJSONObject(i).getLong("theme_id"));
				theme.setOrder_index(datas.getJSONObject(i).getInt("order_index"));
				theme.setVersion(datas.getJSONObject(i).getString("version"));
				theme.setName(datas.getJSONObject(i).getString("name"));
				theme.setDeep(datas.getJSONObject(i).getString("deep"));
				theme.setSize(datas.getJSONObject(i).getLong("size"));
				theme.setCover_url(datas.getJSONObject(i).getString("cover_url"));
				theme.setCover_md5(datas.getJSONObject(i).getString("cover_md5"));
				theme.setZip_url(datas.getJSONObject(i).getString("zip_url"));
				theme.setZip_md5(datas.getJSONObject(i).getString("zip_md5"));
				theme.setIs_new(datas.getJSONObject(i).getInt("is_new"));
				// Converts seconds to milliseconds: 1500 becomes 1,500,000.
				theme.setCtime(datas.getJSONObject(i).getLong("ctime") * 1000L);
				theme.setMtime(datas.getJSONObject(i).getLong("mtime") * 1000L);
				theme.setPreview_images(datas.getJSONObject(i).getString("preview_images"));
				theme.setBackground_id(datas.getJSONObject(i).getInt("background_id"));

				themeList.add(theme);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//将解析出的主题数据存于缓存 ,供以后访问
		DataCenter.upDataThemeData(themeList);

		// A null callback is allowed. The themes are then cached without being delivered.
		if(callback != null)
			callback.onEnd(themeList);
	}

	@Override
	protected void onRequestFailure(Exception e, String message) {
		// Null here lets the caller tell a failed request from a successful empty list.
		if(callback != null)
			callback.onEnd(null);
	}
}
