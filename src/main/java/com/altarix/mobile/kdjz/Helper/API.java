/*
 * Wraps the app's HTTP calls to its backend server. Each public method builds a map of form fields
 * and hands it to the private post or get. Those add device and client fields, queue a Volley
 * StringRequest on one static queue shared by all instances, and send the raw reply into a
 * RequstCallBackQn. That adapter parses the reply as JSON, decides success from an optional
 * "success" flag, may show a toast or start the expired-token handling, and then calls the
 * method's own onSuccessCall or onFailureCall, which reports to the caller's APICallBack. Methods
 * that read the token field need it set first, through the constructor or setToken.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.event.ShowTokenExpiredEvent;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class API {
    /**
     * Static, so every API instance shares one counter. post and get increment it before each
     * request, send the new value as the requestIndex field and log it.
     */
    private static long  requestIndex = 0;
    private Context      mCtx = null;
    /**
     * Read through getAccessToken() by getUserInfo, userUpdatePassword, thirdUserRegisterByPhone,
     * userUpdate, getPhotoToken, sync, pull, pullV2 and cleanAll. The one-argument constructor
     * leaves it null, so those methods need setToken first or they fail with a
     * NullPointerException.
     */
    private Token        token = null;
    /**
     * Created by the first constructor call from that call's Context and reused by all later
     * instances. Each add is done inside a synchronized block on this object.
     */
    private static RequestQueue queue;
    /**
     * Sent as client_id, together with CLIENT_SECRET as client_secret, by checkInV2 and
     * refreshAccessToken for the password and refresh_token grants.
     */
    public  static String CLIENT_ID = "altarix_android";
    public  static String CLIENT_SECRET = "altarix2015";
    /**
     * Static cache filled lazily by getTm on its first successful lookup.
     */
    static  TelephonyManager tm = null;
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Start time in milliseconds of the latest pull or pullV2 call on this instance, read by their
     * success callbacks to log elapsed time. A second pull started before the first replies
     * overwrites it.
     */
    public  long pull;
    /**
     * Initial timeout in milliseconds for Volley's DefaultRetryPolicy. Zero or less keeps Volley's
     * default policy; a positive value, e.g. 15000, replaces it with the default retry count and
     * backoff.
     */
    private int          timeout = 0;
    /**
     * Throwable that carries a failed-response message. uploadErrorToBugly fills it with the
     * current stack and sends it to the crash-report library.
     */
    class APIThrowable extends Throwable{
        public APIThrowable(String detailMessage) {
            super(detailMessage);
        }
    }
    /**
     * Result contract for callers. onSuccess receives a Token (checkInV2, refreshAccessToken), a
     * parsed JSONObject (getUserInfo, userUpdate, getPhotoToken) or the raw response string (the
     * other methods). onFailure receives null as the exception whenever the failure passed through
     * RequstCallBackQn.onFailure.
     */
    public interface APICallBack{
        void onFailure(Exception error, String msg);
        void onSuccess(Object obj);
    }
    public API(Context aCtx){
        // Chains to the token constructor with a null token, which then passes a timeout of 0.
        this(aCtx,null);
    }
    public API(Context aCtx, Token token){
        this(aCtx, token, 0);
    }
    public API(Context aCtx, Token token, int timeout){
        mCtx = aCtx;
        this.token = token;
        this.timeout = timeout;

        // The queue is built only once. A Context passed to later constructors is kept in mCtx but
        // never used to build a new queue.
        if (queue == null){
             queue = Volley.newRequestQueue(aCtx);
        }
    }

    public void setToken(Token nToken){
        this.token = nToken;
    }

    /**
     * 签入V2
     * @param username
     * @param password
     * @param deviceId
     * @param isMerge
     * @param callback
     */
    public void checkInV2(String username, String password, String deviceId, int isMerge, final APICallBack callback){
        // Password-grant login. isMerge is sent as its decimal string, e.g. 1 becomes "1". The
        // callback is built with false, so the generic error toast is off and only the two
        // specific messages below are shown.
        HashMap<String, String> body = new HashMap<>();
        body.put("grant_type", "password");
        body.put("client_id",  API.CLIENT_ID);
        body.put("client_secret", API.CLIENT_SECRET);
        body.put("username", username);
        body.put("password", password);
        body.put("device_key", deviceId);
        body.put("merge", String.valueOf(isMerge));
        this.post(UrlConfig.urlPrefix()+"/user/login/v2", body, new RequstCallBackQn(false) {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo){
                Token mToken = new Token();
                try{
                    // parseTokenPacket throws if access_token or refresh_token is missing. The
                    // return stops the flow so that onSuccess is never called after onFailure.
                    parseTokenPacket(responseInfo, mToken);
                }catch(JSONException e){
                    callback.onFailure(e, e.getMessage());
                    return;
                }

                callback.onSuccess(mToken);
            }
            @Override
            public void onFailureCall(HttpException error, String msg) {
                // msg is the server's "message" value that RequstCallBackQn.onFailure extracted,
                // so these exact-text matches turn two known login errors into localized toasts.
                if (msg.equals("User not found."))Helper.showToast("账号不存在");
                if (msg.equals("Wrong password.")) Helper.showToast("密码错误");
                callback.onFailure(error, msg);
            }
        });
    }

    /**
     * 检查请求结果是否成功
     * @param responseInfo
     * @return
     */
    public boolean isResultSuccess(ResponseInfo responseInfo){
        // Returns false when the reply cannot be parsed or has no "success" key, because both
        // throw JSONException, which is caught here.
        boolean success = false;
        try {
            JSONObject res = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
            success = (Boolean)res.get("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;
    }
    /**
     * 刷新AccessToken
     * @param token
     * @param callback
     */
    public void refreshAccessToken(final Token token, final APICallBack callback){
        // refresh_token grant. A fresh Token is built from the reply and passed to onSuccess;
        // neither the token argument nor this instance's token field is updated here.
        HashMap<String, String> body = new HashMap<>();
        body.put("grant_type", "refresh_token");
        body.put("refresh_token",  token.getRefreshToken());
        body.put("client_id", CLIENT_ID);
        body.put("client_secret", CLIENT_SECRET);
        post(UrlConfig.urlPrefix()+"/oauth/token", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo){
                 Token mToken = new Token();
                try{
                    parseTokenPacket(responseInfo, mToken);
                }catch(JSONException e){
                    callback.onFailure(e, e.getMessage());
                    return;
                }

                callback.onSuccess(mToken);
            }

            @Override
            public void onFailureCall(HttpException error, String msg) {
                  callback.onFailure(error, msg);
            }
        });
    }

    /**
     * 获取用户信息
     * @param callback
     */
    public void getUserInfo(final APICallBack callback){
        // get appends this map to the URL, so the access token travels as a query parameter.
        HashMap<String, String> body = new HashMap<>();
        body.put("access_token", token.getAccessToken());

        get(UrlConfig.urlPrefix()+"/user/info", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
              JSONObject res = null;
                try {
                    // Reached for any JSON object whose "success" is true or absent, and also for
                    // a JSON array reply, which this cast then rejects with an uncaught
                    // ClassCastException.
                    res = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e,e.toString());
                    return;
                }
                callback.onSuccess(res);
            }

            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
    }

    /**
     * 导出数据
     * @param aEmail
     * @param aAccessToken
     * @param callback
     */
    public void exportRecordsV2(String aEmail,String listId,String startTime,String endTime,String device ,String aAccessToken, final APICallBack callback){
        // Same endpoint as exportRecords, with a list id, time range and device added. The access
        // token comes from the argument, not the token field.
        HashMap<String, String> body = new HashMap<>();
        body.put("access_token", aAccessToken);

        body.put("email",  aEmail);
        body.put("list_id",  listId);
        body.put("start_time",  startTime);
        body.put("end_time",  endTime);
        body.put("device",  device);
        post(UrlConfig.urlPrefix()+"/user/export",body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callback.onFailure(e,s);
            }
        });
    }
    /**
     * Older export form that posts only the email and the given access token to /user/export and
     * returns the raw reply.
     */
    public void exportRecords(String aEmail,String aAccessToken, final APICallBack callback){
        HashMap<String, String> body = new HashMap<>();
        body.put("access_token", aAccessToken);

        body.put("email",  aEmail);
        post(UrlConfig.urlPrefix()+"/user/export",body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callback.onFailure(e,s);
            }
        });
    }

    /**
     * 新用户注册
     * @param user
     * @param phoneNumber
     * @param deviceId
     * @param callback
     */
    public void userRegisterByPhone(User user, String phoneNumber, String vcode, String deviceId, final APICallBack callback){
        // Registration confirmed by an SMS code. The phone number goes in the "address" field, and
        // the generic toast is off in favor of the message matches below.
        HashMap<String, String> body = new HashMap<>();
        body.put("username", user.getUsername());
        body.put("email", user.getEmail());
        body.put("password", user.getPassword());
        body.put("nick",  user.getNick());
        body.put("headimg",  user.getImgHead());
        body.put("device_key", deviceId);
        body.put("address", phoneNumber);
        body.put("vcode", vcode);
        post(UrlConfig.urlPrefix()+"/user/register/v2",body, new RequstCallBackQn(false) {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                // The first two messages are matched as exact text. The duplicate checks look for
                // a database duplicate-key text that also names the column, e.g. "ER_DUP_ENTRY:
                // Duplicate entry ... for key 'username'".
                if(s.equals("The vcode is expired")) Helper.showToast("验证码过期");
                if(s.equals("Wrong vcode")) Helper.showToast("验证码错误");
                if(s.indexOf("ER_DUP_ENTRY: Duplicate") != -1 && s.indexOf(" 'username'") != -1) Helper.showToast("该用户名已被使用");
                if(s.indexOf("ER_DUP_ENTRY: Duplicate") != -1 && s.indexOf(" 'email'") != -1) Helper.showToast("该用户名已被使用");
                callback.onFailure(e,s);
            }
        });
    }
    /**
     * Registration without phone or code. It uses the default callback, so any server error
     * message appears in the generic toast.
     */
    public void userRegister(User user, String deviceId, final APICallBack callback){
        HashMap<String, String> body = new HashMap<>();
        body.put("username", user.getUsername());
        body.put("email", user.getEmail());
        body.put("password", user.getPassword());
        body.put("nick",  user.getNick());
        body.put("headimg",  user.getImgHead());
        body.put("device_key", deviceId);
        post(UrlConfig.urlPrefix()+"/user/register",body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callback.onFailure(e,s);
            }
        });
    }

    /**
     * 上传图片服务器
     * @param body
     * @param callback
     */
    public void postPhotoInfo(HashMap<String, String> body, final APICallBack callback){
        // post adds the common device fields straight into the caller's map, so the map passed in
        // is changed after this call.
        this.post(UrlConfig.urlPrefix()+"/collect/appinfo", body, new API.RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
               callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callback.onFailure(e,s);
                Log.d("debug","postPhotoInfo onFailureCall:"+s);
            }
        });
    }

    /**
     * 找回密码v2
     * @param code
     * @param phoneNumber
     * @param aNewPassword
     * @param callback
     */
    public void findPassword(String code, String phoneNumber, String aNewPassword, final APICallBack callback){
        // SMS-based password reset. The type is fixed to "sms", the phone number is the address,
        // and the generic toast is off.
        HashMap<String, String> body = new HashMap<>();
        body.put("new_password", aNewPassword);
        body.put("type", "sms");
        body.put("address", phoneNumber);
        body.put("vcode", code);
        this.post(UrlConfig.urlPrefix()+"/user/findpass/v2", body, new RequstCallBackQn(false) {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo){
                callback.onSuccess( responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                if(s.equals("Wrong vcode")) Helper.showToast("验证码错误");
                if(s.equals("The vcode is expired")) Helper.showToast("验证码过期");
                // Prefix search, so any text after "Not found the vcode for " still matches and
                // shows the no-account toast.
                if(s.indexOf("Not found the vcode for ") != -1) Helper.showToast("账号不存在");
                callback.onFailure(e,s);
            }
        });

    }

    /**
     * 检验验证码
     * @param code
     * @param phonenum
     * @param callBack
     */
    public void checkVCode(String code,String phonenum,final APICallBack callBack){
        // Only asks the server to verify the code for the number. The raw reply goes to the
        // caller, and nothing is stored here.
        HashMap<String, String> body = new HashMap<>();
        body.put("vcode", code);
        body.put("address", phonenum);
        this.post(UrlConfig.urlPrefix()+"/vcode/check", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callBack.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callBack.onFailure(e,s);
            }
        });
    }

    /**
     * 修改密码
     * @param aOldPassword
     * @param aNewPassword
     * @param callback
     */
    public void userUpdatePassword(String aOldPassword, String aNewPassword,final APICallBack callback){
        // Requires the token field. Generic toasts are off, so the caller must present failures
        // itself.
        HashMap<String, String> body = new HashMap<>();
        body.put("old_password", aOldPassword);
        body.put("new_password",  aNewPassword);
        body.put("access_token", this.token.getAccessToken());
        post(UrlConfig.urlPrefix()+"/user/change/password",body, new RequstCallBackQn(false) {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callback.onFailure(e,s);
            }
        });
    }

    /**
     * 给用户设置密码(用于第三方注册后设置密码)
     * @param aNewPassword
     * @param callBack
     */
    public void thirdUserRegisterByPhone(String aNewPassword,final APICallBack callBack){
        // Reuses the change-password endpoint with an empty old password and force=true to set a
        // first password on an account that has none.
        HashMap<String, String> body = new HashMap<>();
        body.put("old_password", "");
        body.put("new_password",  aNewPassword);
        body.put("force", "true");
        body.put("access_token", this.token.getAccessToken());
        this.post(UrlConfig.urlPrefix()+"/user/change/password", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo){
                callBack.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callBack.onFailure(e,s);
            }
        });
    }


    /**
     * 更新用户信息
     * @param user
     * @param callback
     */
    public void userUpdate(User user, final APICallBack callback){
        HashMap<String, String> body = new HashMap<>();
        body.put("nick", user.getNick());
        body.put("headimg",  user.getImgHead());
        // A color of 0 means none, and the field is omitted. Otherwise the ARGB int becomes hex
        // and its first two digits are dropped, e.g. 0xFF3366CC gives "ff3366cc" and then
        // "3366cc".
        int color = user.getColor();
        if (color !=  0) {
            String endColor = Integer.toHexString(color);
            endColor = endColor.substring(2, endColor.length());
            body.put("color", endColor);
        }
        body.put("bg_img", user.getBgImg());
        body.put("bg_img_custom", user.getBgImgCustom());
        body.put("budget_sum",String.valueOf(user.getBudgetSum()));
        body.put("avg_cost", String.valueOf(user.getAverageCost()));
        body.put("app_version", String.valueOf(user.getDbVersion()));
        body.put("access_token", this.token.getAccessToken());
        body.put("sync_mode", String.valueOf(user.getNetModule()));
        body.put("theme", String.valueOf(user.getUserThemeId()));
        // The bound phone is sent only when it is non-null, not the literal string "null" and not
        // empty.
        if (user.getBindphone()!=null&&!user.getBindphone().equals("null")&&!user.getBindphone().equals("")){
            body.put("mobilephone",String.valueOf(user.getBindphone()));
        }
        body.put("gender", String.valueOf(user.getGender()));
        // Birthday and location are sent only when non-null, while gender is always sent through
        // String.valueOf.
        if (user.getBirthday()!=null){
            body.put("birthday", String.valueOf(user.getBirthday()));
        }
        if (user.getLocation()!=null){
            body.put("location", String.valueOf(user.getLocation()));
        }
        post(UrlConfig.urlPrefix()+"/user/update", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                JSONObject res;

                try {
                    res = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
                    // A parse failure goes to onFailure. The affectedRows check runs only when
                    // Java assertions are enabled, and a failed assert is an Error that this catch
                    // does not take.
                    assert ( (Integer)res.get("affectedRows") ).intValue() == 1;
                } catch (Exception e) {
                   callback.onFailure(e,e.getMessage());
                    return;
                }
                callback.onSuccess(res);
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callback.onFailure(e,s);
            }
        });
    }

    public void getPhotoToken(String deviceId,final APICallBack callback){
        // Asks for an upload token bound to the device. The parsed JSON reply goes to the caller.
        HashMap<String, String> body = new HashMap<>();

        body.put("access_token", token.getAccessToken());
        body.put("device_key", deviceId);
        post(UrlConfig.urlPrefix()+"/user/upload/token", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                JSONObject res = null;
                try {
                    res = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
                } catch (JSONException e) {
                    callback.onFailure(e, e.getMessage());
                    return;
                }
                callback.onSuccess(res);
            }

            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
    }
    /**
     * Fills the given Token in place. getString throws JSONException if either key is missing, and
     * the callers turn that into onFailure.
     */
    private void parseTokenPacket(ResponseInfo responseInfo,Token token) throws JSONException {
        JSONTokener parser = new JSONTokener(responseInfo.result.toString());
        final  JSONObject res = (JSONObject) parser.nextValue();
        token.setAccessToken(res.getString("access_token"));
        token.setRefreshToken(res.getString("refresh_token"));
    }
    /**
     * Adapter between Volley's string replies and each request's onSuccessCall and onFailureCall.
     * isShowToast decides whether a "success":false reply shows the server message as a toast, and
     * it defaults to true.
     */
    abstract public class RequstCallBackQn{
        private boolean isShowToast = true;
        public RequstCallBackQn(boolean aIsShowToast){
            this.isShowToast = aIsShowToast;
        }
        public RequstCallBackQn(){
          this(true);
        }
        abstract public void onSuccessCall(ResponseInfo responseInfo);
        abstract public void onFailureCall(HttpException error, String msg);
        /**
         * Dispatch rules: a JSON object with "success" true, or with no "success" key, goes to
         * onSuccessCall. "success" false goes to onFailure. A JSON array goes to onSuccessCall
         * through the cast-failure branch. Any other unparsable text goes to onFailure.
         */
        public void onSuccess(String aResponse){
               final    String reponse = aResponse;
                    // Wraps the raw string as ResponseInfo.result, which every onSuccessCall reads
                    // back with result.toString().
                    final    ResponseInfo responseInfo = new ResponseInfo<>(null,reponse,false);
              if (!reponse.equals("")){
              }

                JSONObject res = null;
                try {
                  // nextValue may return a JSONArray, so the JSONObject cast throws a
                  // ClassCastException that the catch below inspects.
                  res =   (JSONObject) new JSONTokener(reponse).nextValue();
                } catch (Exception e) {
                    // Relies on the exact ClassCastException message to tell an array reply from a
                    // parse error. Any other message, including a parse error on empty or HTML
                    // text, sends the raw text to onFailure.
                    if (e != null && e.getMessage() != null && e.getMessage().equals("org.json.JSONArray cannot be cast to org.json.JSONObject"))
                    {
                        // JSONArray
                        onSuccessCall(responseInfo);
                    }
                    else{
                        onFailure(reponse);
                    }
                }

                // res stays null after either catch branch, so this block runs only for a JSON
                // object.
                if ( res != null )
                {
                    if ( res.has("success") )
                    {
                        // If "success" cannot be read, sucess stays false and the reply takes the
                        // failure path.
                        Boolean sucess = false;
                        String errMes = "";
                        try {
                            sucess =  (Boolean)res.get("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (sucess)
                        {
                            onSuccessCall(responseInfo);
                        }
                        else
                        {
                            // errMes is read only when toasts are on. With toasts off it stays "",
                            // so the expired-token check below never fires for that request.
                            if(isShowToast)
                                try {
                                    errMes = String.valueOf(res.get("message"));
                                    Helper.showToast("错误：" + errMes);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            // For example, the message "The access_token is expired" contains
                            // "expired", so isAccessTokenAvailable returns false and the app-wide
                            // expired-token handling starts before onFailure runs.
                            if (!isAccessTokenAvailable(errMes)){
                                ShowTokenExpiredEvent.action = ShowTokenExpiredEvent.ACTION_SYNC;
                                ShowTokenExpiredEvent.accessTokenExpiredHandle(mCtx,null);
                            }

                            // The raw reply is passed on, and onFailure pulls its "message" out
                            // again.
                            onFailure(reponse);
                        }
                    }
                    else
                    {
                        onSuccessCall(responseInfo);
                    }
                }
        }
        /**
         * Turns raw failure text into the msg that onFailureCall gets. For
         * '{"success":false,"message":"Wrong vcode"}' msg becomes "Wrong vcode", the text the
         * callers' exact-match toasts test. Non-JSON text, e.g. an HTML error page or "", is
         * passed through as it is.
         */
        public void onFailure(String aMessage){
            String reponse = aMessage;
            JSONObject res = null;
            try {
                res =   (JSONObject) new JSONTokener(reponse).nextValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.e("API","onCallBack failure,message:"+reponse);

            if ( res != null )
            {
                try {
                    reponse = res.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The HttpException argument is always null on this path, so callers must rely on msg.
            onFailureCall(null,reponse);
        }
    }

    private void post(String path, final HashMap<String, String> aBody, final RequstCallBackQn callback){
        // Start time for the timing logs written during this call and later in the response
        // listener.
        final  long post = System.currentTimeMillis();
        // First pass: caller-supplied null values become "uuid" before the common fields are
        // added. For example, a null headimg is sent as headimg=uuid.
        filterBodyNull(aBody);
        requestIndex+=1;
        aBody.put("requestIndex",String.valueOf( requestIndex));
        // A platform the caller set is kept here, while get always overwrites it with "Android".
        if (aBody.get("platform") == null) aBody.put("platform", "Android");
        aBody.put("app_client_version", Helper.getVersion());
        aBody.put("os_version", Build.VERSION.RELEASE);
        new Build();
        // Spaces are removed from the model name, e.g. "Pixel 7" becomes "Pixel7". The try keeps a
        // failing lookup from stopping the request.
        try{aBody.put("hardware", Build.MODEL.replaceAll(" ", ""));}catch (Exception e){e.printStackTrace();}
        // Always overwrites device_key, so a deviceId passed to checkInV2, userRegister or
        // cleanAll is replaced by Helper.getDeviceId().
        aBody.put("device_key",Helper.getDeviceId());
        aBody.put("is_new_user",String.valueOf(Helper.getIsFirstTime(mCtx)));
        // Second pass: common fields that came back null are sent as empty strings, since the
        // first pass already ran before they were added.
        filterBodyNull(aBody, "");

        Log.i("Sync_time_detailed", (System.currentTimeMillis() -post )+"    post ");

        // A Volley POST sends what getParams returns as a form-encoded body. By default Volley
        // delivers both listeners on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {

                        final long onResponse = System.currentTimeMillis();

                        callback.onSuccess(s);

                        Log.i("Sync_time_detailed", (System.currentTimeMillis() -onResponse)+"    post onResponseEnd");
                        Log.i("Sync_time_detailed", (System.currentTimeMillis() -post)+"    post onResponseEnd");
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String errorMsg = "";

                        // The error text starts as the cause's toString and is replaced by the
                        // response body decoded as UTF-8 when one exists. With neither it stays
                        // "", and onFailure passes "" to onFailureCall.
                        if (volleyError != null && volleyError.getCause() != null ) errorMsg = volleyError.getCause().toString();
                        try {
                            if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data.length != 0)
                                errorMsg = new String(volleyError.networkResponse.data, "UTF-8");//错误信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every failed POST is reported to the crash-report library with the path
                        // appended, before the callback runs.
                        uploadErrorToBugly(errorMsg + " post:" + path);
                        callback.onFailure(errorMsg);
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the same map the caller built and this method filled, not a copy.
                return aBody;
            }
        };
        // When timeout is positive, the default retry policy is replaced before queuing, since
        // Volley reads it when the request runs.
        if (timeout > 0) stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adds are serialized on the shared queue object because it is static across instances.
        synchronized (queue){
            queue.add(stringRequest);
        }
        if (aBody != null) Logger.d("API-post","post() index:"+requestIndex+" \nurl:"+path,5);

        Log.i("Sync_time_detailed", (System.currentTimeMillis() -post)+"    post  END");
    }

    /**
     * Sets the stack to the current thread's stack, so the report shows the call path that led to
     * the failure. Errors from the report call are only printed, so reporting never breaks the
     * request callback.
     */
    private void uploadErrorToBugly(String errorMsg){
        APIThrowable mException  =  new APIThrowable("Response onfailure:"+ errorMsg.toString());
        StackTraceElement[] stacks =   Thread.currentThread().getStackTrace();
        mException.setStackTrace(stacks);
        try {
            CrashReport.postCatchedException(mException);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Default filler used before the common fields are added. Null values become the string
     * "uuid".
     */
    private void filterBodyNull(Map<String,String> aMap){
        filterBodyNull(aMap, "uuid");
    }

    /**
     * Replaces null values in place through Entry.setValue, which is allowed during iteration. No
     * key is removed or added.
     */
    private void filterBodyNull(Map<String,String> aMap, String aFullStr){

            long filterBodyNull = System.currentTimeMillis();
            Iterator<Map.Entry<String, String>> iterator = aMap.entrySet().iterator();
            Map.Entry<String, String> entry;
            while(iterator.hasNext()){
                entry = iterator.next();
                if (entry.getValue() == null) {
                    entry.setValue(aFullStr);
                }
            }
            Log.i("Sync_time_detailed", (System.currentTimeMillis() - filterBodyNull)+"   filterBodyNull API");
    }


    /**
     * GET form: the common fields are added to aBody (platform always set to "Android"), and the
     * whole map is URL-encoded onto the path. Unlike post, null values are not filtered, so
     * MapToBodyString sends them as "null".
     */
    private void get(String path, final HashMap<String, String> aBody, final RequstCallBackQn callback){
        requestIndex+=1;
        aBody.put("requestIndex",String.valueOf( requestIndex));

        aBody.put("platform","Android");
        aBody.put("app_client_version", Helper.getVersion());
        aBody.put("os_version", Build.VERSION.RELEASE);
        new Build();
        try{aBody.put("hardware", Build.MODEL.replaceAll(" ", ""));}catch (Exception e){e.printStackTrace();}
        aBody.put("device_key",Helper.getDeviceId());
        aBody.put("is_new_user",String.valueOf(Helper.getIsFirstTime(mCtx)));
        // The map always holds the fields just added, so a query string is always appended.
        if(aBody.size() > 0) path += MapToBodyString(aBody);
        final  String finalPath = path;
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,path,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String s) {

                            callback.onSuccess(s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String errorMsg = "";
                        try {
                            // Only the response body is used as the error text, not the cause as
                            // in post. With no body the text stays "".
                            if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data.length != 0)
                                errorMsg = new String(volleyError.networkResponse.data, "UTF-8");//错误信息

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        uploadErrorToBugly(errorMsg + " get:" + finalPath);
                        callback.onFailure(errorMsg);
                    }
                });
        // Same timeout rule as in post.
        if (timeout > 0) stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        synchronized (queue){
            queue.add(stringRequest);
        }
        if (aBody != null) Logger.d("API-get","get() index:"+requestIndex);
    }

    /**
     * Looks up the telephony service once and caches it statically. If the lookup throws, tm stays
     * null and the next call tries again.
     */
    private TelephonyManager getTm(){
        if (tm == null) {
            try {
                tm = (TelephonyManager)mCtx.getSystemService(Context.TELEPHONY_SERVICE);
            }catch (Exception e){
                 e.printStackTrace();
            }
        }
        return tm;
    }
    /**
     * Returns false when the text contains any of the expired or invalid token phrases, and true
     * otherwise. The empty string therefore counts as a valid token.
     */
    public static boolean isAccessTokenAvailable(String aStr){
        if (aStr.contains("expired") || aStr.contains("The access_token is not available.")
                || aStr.contains("The access token provided is invalid")
                || aStr.contains("The access token was not found")){
            return false;
        }else{
            return true;
        }
    }
    /**
     * Builds "?k1=v1&k2=v2" in the map's iteration order, which for a HashMap is unspecified.
     * URLEncoder turns spaces into "+", so {"a":"x y"} gives "?a=x+y". An empty map gives just
     * "?".
     */
    public String MapToBodyString(Map<String,String> aMap){
        String bodyStr = "?";
        for(String aKey : aMap.keySet()){
            if(bodyStr.equals("?") == false) bodyStr += "&";
            try {
                bodyStr += (URLEncoder.encode(aKey, "UTF-8")+"="+ URLEncoder.encode(String.valueOf(aMap.get(aKey)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Fallback that appends the raw key and value without encoding if UTF-8 is not
                // supported.
                bodyStr += (aKey+"="+ aMap.get(aKey));
            }
        }

        return bodyStr;
    }
    /**
     * The log text is sent as a URL query parameter through get, so its length is bounded by what
     * the URL can carry.
     */
    public void sendLog(String aLog, final APICallBack callback){
        HashMap<String, String> body = new HashMap<>();
        body.put("clientLog", aLog);
        this.get(UrlConfig.urlPrefix()+"/clientLog", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
    }
    /**
     * Pushes local changes as a JSON string. client_time is whole seconds from the epoch, e.g.
     * 12345678 ms becomes "12345".
     */
    public void sync(String json, final APICallBack callback){
        HashMap<String, String> body = new HashMap<>();
        body.put("access_token", this.token.getAccessToken());
        body.put("json", json);
        body.put("client_time", String.valueOf(System.currentTimeMillis()/1000));
        this.post(UrlConfig.urlPrefix()+"/sync/push", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
               callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callback.onFailure(e,s);
            }
        });
    }
    /**
     * Sends a SQL template and its values JSON to the server's query proxy, and records the start
     * time in pull for the timing logs.
     */
    public void pull(String aSql, String aValueJson, final APICallBack callback){

        pull = System.currentTimeMillis();

        Log.i("Sync_time_detailed", (System.currentTimeMillis() -pull)+"    API pull START");

        HashMap<String, String> body = new HashMap<>();
        body.put("access_token", this.token.getAccessToken());
        body.put("values", aValueJson);
        body.put("sqlTpl", aSql);
        this.post(UrlConfig.urlPrefix()+"/proxy/query", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
                Log.i("Sync_time_detailed", (System.currentTimeMillis() -pull)+"    API pull callback end");
            }

            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
        // Logged right after queuing, so it measures the setup cost, not the network time.
        Log.i("Sync_time_detailed", (System.currentTimeMillis() -pull)+"    APD pull START");
    }

    /**
     * Same as pull, but it sends a tag that names the query ("sqltag") instead of the SQL text, to
     * the v2 proxy endpoint.
     */
    public void pullV2(String aSqlTag, String aValueJson, final APICallBack callback){

        pull = System.currentTimeMillis();

        Log.i("Sync_time_detailed", (System.currentTimeMillis() -pull)+"    API pullV2 START");

        HashMap<String, String> body = new HashMap<>();
        body.put("access_token", this.token.getAccessToken());
        body.put("values", aValueJson);
        body.put("sqltag", aSqlTag);
        this.post(UrlConfig.urlPrefix()+"/proxy/query/v2", body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
                Log.i("Sync_time_detailed", (System.currentTimeMillis() -pull)+"    API pullV2 callback end");
            }

            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
        Log.i("Sync_time_detailed", (System.currentTimeMillis() -pull)+"    APD pullV2 START");
    }
    /**
     * Builds its URL through _url instead of concatenating UrlConfig.urlPrefix() itself.
     */
    public void cleanAll(String deviceId, final APICallBack callback){
        HashMap<String, String> body = new HashMap<>();
        body.put("access_token", this.token.getAccessToken());
        body.put("device_key",deviceId);

        this.post(_url("/user/reset2"), body, new RequstCallBackQn() {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callback.onFailure(e,s);
            }
        });
    }

    /**
     * 判断输入的用户名是否存在
     * @param phoneNumber
     * @param callBack
     */

    public void isUserRegister(String phoneNumber, final APICallBack callBack){
        // Checks by GET whether the phone number is already taken. Toasts are off, and the raw
        // reply goes to the caller.
        HashMap<String, String> body = new HashMap<>();
        body.put("mobilephone", phoneNumber);
        this.get(UrlConfig.urlPrefix()+"/user/isused",body,new RequstCallBackQn(false) {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callBack.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callBack.onFailure(e,s);
            }
        });
    }

    /**
     * 获取验证码v2
     * @param phoneNumber
     * @param callback
     */
    public void getIdentifyingCode(String phoneNumber, final APICallBack callback){

        // Requests an SMS code to the given number. String.valueOf turns a null number into the
        // text "null".
        HashMap<String, String> body = new HashMap<>();
        body.put("type", "sms");
        body.put("address",String.valueOf(phoneNumber));
        this.post(UrlConfig.urlPrefix()+"/vcode/send", body, new RequstCallBackQn(false) {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                // Exact match on the server's rate-limit message, shown as a specific toast since
                // the generic one is off.
                if(s.equals("Too frequency to send vcode")) Helper.showToast("发送太频繁");
                callback.onFailure(e,s);
            }
        });

    }

    /**
     * 推送UOT数据
     * @param json
     * @param callBack
     */
    public void pushUOTData(String json,final APICallBack callBack){
        HashMap<String, String> body = new HashMap<>();
        // For a logged-in user the access token is read from the global config rather than this
        // instance's token field.
        if (DataCenter.getUser().isUserLogin()){
            body.put("access_token", DataCenter.getGlobalConfig().getAccessToken());
            body.put("user_id",String.valueOf(DataCenter.getUser().getUserId()));
        }
        body.put("user_id", Helper.getDeviceId());
        body.put("data", json);
        this.post(UrlConfig.urlPrefix()+"/statistics/collection", body, new RequstCallBackQn(false) {
            @Override
            public void onSuccessCall(ResponseInfo responseInfo) {
                callBack.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException e, String s) {
                callBack.onFailure(e,s);
            }
        });
    }

    /**
     * Adds a leading slash when it is missing, e.g. "user/reset2" becomes UrlConfig.urlPrefix() +
     * "/user/reset2".
     */
    private String _url(String path){
        if(path.charAt(0) != '/') path = "/" + path;

        return UrlConfig.urlPrefix() + path;
    }
    /**
     * Public passthrough to post for callers with their own endpoint. path is used as given, with
     * no prefix added, and aBody is filled with the common fields.
     */
    public void BasePost(String path, final HashMap<String, String> aBody, final RequstCallBackQn callback){
        post(path,aBody,callback);
    }
    /**
     * Public passthrough to get. The path is used as given, and the map is changed and appended as
     * a query string.
     */
    public void BaseGet(String path,final HashMap<String, String> aBody, final RequstCallBackQn callback){
        get(path,aBody,callback);
    }
}
