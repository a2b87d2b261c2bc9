package com.altarix.mobile.kdjz.modules.Information;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.http.ResponseInfo;
import com.altarix.mobile.kdjz.BaseClass.BasePostRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.SystemMessage;
import com.altarix.mobile.kdjz.modules.SyncData.DoubleSerializer;
import com.altarix.mobile.kdjz.modules.SyncData.FloatSerializer;
import com.altarix.mobile.kdjz.modules.SyncData.IntegerSerializer;
import com.altarix.mobile.kdjz.modules.SyncData.LongSerializer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Posts a SQL template to the proxy query endpoint and stores each returned system message in the
 * local database.
 */
public class InformationDownload extends BasePostRequest {

    /**
     * The :id placeholder is filled from the "values" JSON built in getPostParams, so only rows
     * whose autokid is above num come back.
     */
    protected static final String sqlStr =
            "SELECT autokid,ctime,title,content,pic_url,url FROM altarix.system_message " +
            "WHERE autokid>:id";
    /**
     * Static so the static getPostParams can read it; every instance shares this one value.
     */
    public static int num = 0;

    Gson gson;

    public InformationDownload(Context context,int num) {
        super(context,
                formatUrl(UrlConfig.urlPrefix(), "/proxy/query"),
                DataCenter.getToken(), getPostParams());
        InformationDownload.num = num;
        // gson
        GsonBuilder gsonb = new GsonBuilder();
        LongSerializer longSerializer = new LongSerializer();
        // Gson looks up boxed and primitive types separately, so each serializer is registered for
        // both, e.g. Long.class and long.class.
        gsonb.registerTypeAdapter(Long.class, longSerializer);
        gsonb.registerTypeAdapter(Long.TYPE, longSerializer);
        DoubleSerializer doubleSerializer = new DoubleSerializer();
        gsonb.registerTypeAdapter(Double.class, doubleSerializer);
        gsonb.registerTypeAdapter(Double.TYPE, doubleSerializer);
        FloatSerializer floatSerializer = new FloatSerializer();
        gsonb.registerTypeAdapter(Float.class, floatSerializer);
        gsonb.registerTypeAdapter(Float.TYPE, floatSerializer);
        IntegerSerializer integerSerializer = new IntegerSerializer();
        gsonb.registerTypeAdapter(Integer.class, integerSerializer);
        gsonb.registerTypeAdapter(Integer.TYPE, integerSerializer);
        // Only fields marked @Expose are handled, and fields tagged @Since above 1.0 are skipped.
        this.gson = gsonb.excludeFieldsWithoutExposeAnnotation()
                .setPrettyPrinting()
                .setVersion(1.0).create();
    }
    @Override
    protected void onRequestSuccess(Object response) {
        JSONObject json = null;
        try{
            // The response body must be a JSON object whose "data" member is a string holding a
            // JSON array. Each step below prints its own exception rather than rethrowing it.
            json = (JSONObject) new JSONTokener(((ResponseInfo)response).result.toString()).nextValue();}
        catch(Exception e){e.printStackTrace();}
        String value = null;
        try{value = json.getString("data");}catch(Exception e){e.printStackTrace();}
        Log.i("system_message",String.valueOf(value));
        try {
            // jsonToAry also writes every parsed row to the database; only the first title is
            // logged.
            Log.i("system_message",((SystemMessage)jsonToAry(value).get(0)).getTitle());
        }
        catch(Exception e){e.printStackTrace();}
        Log.i("system_message", "Download Success!");
        // jsonToAry queues the rows' writes on the SQL thread; the end is reported once they are done.
        if (callback != null)
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() {
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    callback.onEnd(response);
                }
            });
    }

    @Override
    protected void onRequestFailure(Exception e, String msg) {
        Log.i("system_message","Download Defeat!");
    }

    /**
     * Each element needs title, ctime, content, pic_url and url. A missing key ends the loop: rows
     * already added and inserted are kept, and the rest are dropped.
     */
    public ArrayList jsonToAry(String value){
        ArrayList<SystemMessage> arr = new ArrayList<SystemMessage>();
        try {
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject json = jsonArray.getJSONObject(i);
                SystemMessage sm = new SystemMessage();
                sm.setTitle(json.getString("title"));
                // ctime is read as a string and then parsed, so it may arrive as a number or as a
                // numeric string.
                sm.setCtime(Long.valueOf(json.getString("ctime")));
                sm.setContent(json.getString("content"));
                sm.setPic_url(json.getString("pic_url"));
                sm.setUrl(json.getString("url"));
                // New rows start at 0; InformationMainActivity counts only rows with this flag at
                // 0.
                sm.setisDeleted(0);
                arr.add(sm);
                DataCenter.insert_db(sm);
            }
        }catch (JSONException e){e.printStackTrace();}
        return arr;
    }

    protected static HashMap<String, String> getPostParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", DataCenter.getToken().getAccessToken());
        // With num 42 this yields {"id":42}.
        params.put("values","{\"id\":"+String.valueOf(num)+"}");
        params.put("sqlTpl",sqlStr);
        return params;
    }
}
