/*
 * Fetches the downloadable background list with a GET to /background/get. It converts the JSON
 * array in data.backGrounds into XML using the background, id, img, theme and order tags that
 * BackgroundXmlUnitData.getBgXMLData reads, and passes it to the callback as a one-element list.
 * Failures are only logged.
 */
package com.altarix.mobile.kdjz.Request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.altarix.mobile.kdjz.BaseClass.BaseGetRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BgLoadPostRequest extends BaseGetRequest {
	public BgLoadPostRequest(Context context, onRequestEnd callback) {
		super(context, formatUrl(UrlConfig.urlPrefix(), "/background/get"), DataCenter.getToken(), getPostParams());
		this.callback = callback;
	}

	@Override
	protected void onRequestSuccess(Object o) {

		JSONObject res = null;
		try {
			res = (JSONObject) new JSONTokener(((ResponseInfo) o).result.toString())
					.nextValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// read the background list from the response
		String arr = null;
		// If the response did not parse, res is null and the resulting NullPointerException is
		// caught, leaving arr null.
		try {
			arr = res.getJSONObject("data").getString("backGrounds");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("debug BgLoadRequest", "Success" + arr);
		try {
			// If conversion fails, arr keeps its previous value: the raw JSON text, or null.
			arr = jsonToXml(arr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list always has exactly one element, which may be the XML, the unconverted JSON, or
		// null.
		List<String> alist = new ArrayList<String>();
		alist.add(arr);
		if (callback != null)
			callback.onEnd(alist);
	}

	@Override
	protected void onRequestFailure(Exception e, String message) {
		// The callback is not called on failure.
		Log.d("debug BgLoadRequest", "Failure" + message);

	}

	/**
	 * Maps autokid to id, title to img, theme to theme and theorder to order. htmlEncode escapes
	 * markup characters so values cannot break the XML. No comment tag is written, so the parsed
	 * name stays empty.
	 */
	private String jsonToXml(String arr) throws JSONException {
		String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
		xmlStr += "<root>\n";
		JSONArray json = new JSONArray(arr);

		for (int i = 0; i < json.length(); i++) {
			JSONObject job = json.getJSONObject(i);

			xmlStr += "<background>\n";
			xmlStr += "<id>" + TextUtils.htmlEncode(job.getString("autokid")) + "</id>\n";
			xmlStr += "<img>" + TextUtils.htmlEncode(job.getString("title")) + "</img>\n";
			xmlStr += "<theme>" + TextUtils.htmlEncode(job.getString("theme")) + "</theme>\n";
			xmlStr += "<order>" + TextUtils.htmlEncode(job.getString("theorder")) + "</order>\n";
			xmlStr += "</background>\n\n";
		}
		xmlStr += "</root>";

		return xmlStr;
	}

	protected static HashMap<String, String> getPostParams() {
		return new HashMap<String, String>();
	}

}
