/*
 * Queries the mail list with a POST to /proxy/query/v2, sending a query tag, the access token and
 * empty values. On success the raw response is kept in the static result field, and the data field
 * is parsed with Gson into a list of Mail. getMailsCache re-parses that stored response on demand.
 * The callback always receives a non-null list, which is empty on failure.
 */
package com.altarix.mobile.kdjz.Request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BasePostRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.Mail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BillMailsPostRequest extends BasePostRequest {
	public BillMailsPostRequest(Context context, onRequestEnd callback) {
		super(context,formatUrl( UrlConfig.urlPrefix(), "/proxy/query/v2"), DataCenter.getToken(),
				getPostParams());
		this.callback = callback;
	}

	public static final String Sqltag = "get-crawler-conf-info";
	/**
	 * Last successful raw response, shared by all instances. It stays null until the first
	 * success.
	 */
	public static Object result = null;

	@Override
	protected void onRequestSuccess(Object o) {

		result = o;
		List list = Json2ArrayData(o);

		// Gson returns null for null input, so a missing data field becomes an empty list here.
		if (list == null)
			list = new ArrayList();

		if (callback != null)
			callback.onEnd(list);
	}

	@Override
	protected void onRequestFailure(Exception e, String message) {
		if (callback != null)
			callback.onEnd(new ArrayList());
		Log.d("debug BgLoadRequest", "Failure" + message);
	}

	protected static HashMap<String, String> getPostParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sqltag", Sqltag);
		// The token is read once, when the constructor builds the parameters.
		map.put("access_token", DataCenter.getToken().getAccessToken());
		map.put("values", "{}");
		return map;
	}

	/**
	 * A data value that is not a JSON array of mails makes Gson throw an unchecked
	 * JsonSyntaxException, which is not caught here.
	 */
	private static List Json2ArrayData(Object o) {
		JSONObject res = null;
		try {
			res = (JSONObject) new JSONTokener(
					((ResponseInfo) o).result.toString()).nextValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// read the mail list from the response
		String arr = null;
		try {
			arr = res.getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.i("mail", arr);
		Type type = new TypeToken<ArrayList<Mail>>() {
		}.getType();
		return new Gson().fromJson(arr, type);
	}

	/**
	 * Returns an empty list before any success. Otherwise it parses the stored response again and
	 * builds a new list on each call.
	 */
	public static List getMailsCache() {
		return (result == null || result.equals("")) ? new ArrayList()
				: Json2ArrayData(result);
	}
}
