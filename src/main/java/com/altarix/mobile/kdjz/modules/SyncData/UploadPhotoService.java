/*
 * Background Android service that uploads locally stored images to cloud storage and marks their
 * database rows as synced. On creation it registers on the event bus and fetches an upload token
 * after 5 seconds; then each UploadPictureEvent runs syncPhotoDatas. syncPhotoDatas starts at most
 * one upload for each of four kinds (user head image, list book custom background, record photo,
 * one Saving image) and skips a kind while its isUploading flag is set. Each completion handler
 * clears its flag, and for all kinds but the head image, success calls syncPhotoDatas again so the
 * next pending image follows. A "no token" error makes getPhotoToken store a fresh token in
 * GlobalConfig.TOKEN_PHOTO, which UploadDbFile shares.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到 UploadPictureEvent 时上传尚未同步的图片
 */
public class UploadPhotoService extends Service {

    /**
     * Reloaded by each getIsLogin call and used by getPhotoToken to build the API token;
     * getPhotoToken calls getIsLogin first, so the field is loaded before use there.
     */
    private GlobalConfig globalConfig;
    /**
     * Counts retries after failed token requests; reset to 0 once a failure finds it above 3.
     */
    private int getTokenPhotoTimes = 0;
    private int token_photo_last_time = 0;

    private boolean isStopTime = false;
    /**
     * Each flag is set when an upload of that kind is queued and cleared in its completion
     * handler; while it is set, syncPhotoDatas skips that kind, so each kind has at most one
     * upload in flight.
     */
    boolean isUploadingRecordPhoto = false;
    boolean isUploadingListBookBg = false;
    boolean isUploadingUserHeadIcon = false;
    boolean isUploadingSavingPhoto = false;
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventCenter.register(this);
        // The first token request waits 5 seconds after creation, and uploads started before it
        // arrive use whatever TOKEN_PHOTO already holds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPhotoToken();
            }
        },5000);
        Log.d("UploadPhotoService", "onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Subscribe
    public void onUploadPictureEventHandler(UploadPictureEvent evt) {
        // The event is the only outside trigger; completion handlers re-enter syncPhotoDatas
        // themselves.
        syncPhotoDatas();
    }
/*********************更新**********************/
    public void syncPhotoDatas() {

        // Does nothing unless a user is logged in with a global config loaded and the network is
        // up, and then only when the user's net module is NET_MODULE_MOBILE or the device is on
        // Wi-Fi.
        if(!getIsLogin()||!Helper.isNetworkConnected()||
                (User.NET_MODULE_MOBILE != DataCenter.getUser().getNetModule()&&!Helper.isNetworkType(getApplicationContext(), ConnectivityManager.TYPE_WIFI))){
            return;
        }
        Log.d("UploadPhotoService","syncPhotoDatas");
        // Each kind runs in its own try, so an exception in one kind does not stop the later ones.
        try{if(!isUploadingUserHeadIcon)setUploadingUserHeadIcon();}catch (Exception e){e.printStackTrace();}
        try{if(!isUploadingListBookBg)setUploadingListbookBgPhoto();}catch (Exception e){e.printStackTrace();}
        try{if(!isUploadingRecordPhoto)setUploadingRecordPhoto();}catch (Exception e){e.printStackTrace();}
        try{if(!isUploadingSavingPhoto)setUploadingSavingPhoto();}catch (Exception e){e.printStackTrace();}
    }

    /********************************用户头像****************************************/
    public void setUploadingUserHeadIcon() throws Exception {
        User user = loadUser();
        // Skips when there is no user, the head image name is empty or the text "null", or its
        // synced flag is already nonzero.
        if(user==null||!user.isUserLogin()||user.getImgHead().equals("")||user.getImgHead().equals("null")||user.getIsImgHeadSynced()!=0)return ;
        Log.d("UploadPhotoService","uploadHeadImg");
        // The stored image name is both the local path source and the upload key; a missing file
        // leaves the flag at 0, so a later event checks again.
        final File f = new File(Helper.getFullBitmapPath(user.getImgHead()));
        if(f.exists()) {
            isUploadingUserHeadIcon = true;
            String key = user.getImgHead();
            String token = GlobalConfig.TOKEN_PHOTO;
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(f, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    // Cleared before the result is examined, so the next event can retry after a
                    // failure.
                    isUploadingUserHeadIcon=false;
                    try {
                        if (responseInfo.isOK()) {
                            Log.d("UploadPhotoService","imageHead successs");
                            User use=null;
                            try{
                                // The user is reloaded rather than reused, and the fresh copy gets
                                // the synced flag and goes to DataCenter.update_mem.
                                use=User.getUser();
                            }catch (DbException e){
                                e.printStackTrace();
                            }finally{
                                use.setIsImgHeadSynced(1);
                                DataCenter.update_mem(use);
                            }
                        } else {
                            Log.d("UploadPhotoService","imageHead failed  "+responseInfo.error);
                            // On "no token" only a new token is requested; the image stays
                            // unsynced until a later event.
                            if (responseInfo.error.equals("no token")) {
                                getPhotoToken();
                            }
                            // The server already holding this key counts as synced.
                            if (responseInfo.error.equals("file exists")) {
                                User use=null;
                                try{
                                    use=User.getUser();
                                }catch (DbException e){
                                    e.printStackTrace();
                                }finally{
                                    use.setIsImgHeadSynced(1);
                                    DataCenter.update_mem(use);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the handler, including one from a null error string, is
                        // dropped.
                        ;
                    }
                }
            }, null);
        }
    }

    /**********************************************账本自定义背景******************************************************/
    public void setUploadingListbookBgPhoto() throws Exception {
        // Walks all list books and uploads only the first unsynced custom background whose file
        // exists, because of the break after queueing. On success the handler calls
        // syncPhotoDatas, which reloads the books and reaches the next one.
        final ArrayList<ListBook> books = (ArrayList<ListBook>) DataCenter.findAll_db(ListBook.class);
        for(int i=0;i<books.size();i++){
            // Books with a missing file are not marked, so the loop just moves on to the next
            // book.
            if(books.get(i).getList_bg_cimg().equals("")||books.get(i).getList_bg_cimg().equals("null")||books.get(i).getIsBgImgCustomSynced()!=0)continue;
            Log.d("UploadPhotoService","uploadCustomBg");
            File f = new File(Helper.getFullBitmapPath(books.get(i).getList_bg_cimg()));
            Log.d("UploadPhotoService", f.getPath());
            if(f.exists()){
                isUploadingListBookBg=true;
                String key = books.get(i).getList_bg_cimg();
                String token = GlobalConfig.TOKEN_PHOTO;
                UploadManager uploadManager = new UploadManager();
                // Captured so the handler marks the same book object from the list loaded above.
                final int finalI = i;
                uploadManager.put(f, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        isUploadingListBookBg=false;
                        try{
                            if (responseInfo.isOK()) {
                                Log.d("UploadPhotoService","uploadCustomBg success");
                                books.get(finalI).setIsBgImgCustomSynced(1);
                                DataCenter.update_db(books.get(finalI));
                                syncPhotoDatas();
                            } else {
                                Log.d("UploadPhotoService","uploadCustomBg failed  "+responseInfo.error);
                                if (responseInfo.error.equals("no token")) {
                                    getPhotoToken();
                                }
                                if (responseInfo.error.equals("file exists")) {
                                    books.get(finalI).setIsBgImgCustomSynced(1);
                                    DataCenter.update_db(books.get(finalI));
                                    syncPhotoDatas();
                                }
                            }
                        }catch (Exception e){
                            ;
                        }
                    }
                }, null);
                break;
            }
        }
    }

    /*****************************Saving 图片*****************************************/

    public void setUploadingSavingPhoto() throws Exception{

        Log.i("UploadPhotoService","UploadingSavingPhoto");
        // Only one Saving row is checked; if none is found, no Saving upload happens.
        final Saving saving = (Saving)DataCenter.findFirst_db(Saving.class, 1);
        if(saving == null){
            Log.i("UploadPhotoService","saving is null");
            return;
        }

        // An image name of one character or less counts as no image.
        if(saving.getImg() !=null && saving.getImg().length() > 1 && saving.getSynced1() == 0){

            final File f = new File(Helper.getFullBitmapPath(saving.getImg()));
            if(f.exists()){
                isUploadingSavingPhoto=true;
                String key = saving.getImg();
                String token = GlobalConfig.TOKEN_PHOTO;
                UploadManager uploadManager = new UploadManager();

                uploadManager.put(f, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        isUploadingSavingPhoto=false;
                        try{
                            if (responseInfo.isOK()) {
                                // The captured Saving is marked and written back before the sync
                                // reruns, so the rerun finds synced1 at 1 and skips it.
                                saving.setSynced1(1);
                                DataCenter.update_db(saving);
                                Log.d("UploadPhotoService","upload success \n" + f.getPath().toString());
                                syncPhotoDatas();
                            } else {
                                if (responseInfo.error.equals("no token")) {
                                    Log.d("UploadPhotoService","upload fail(no token) \n" + f.getPath().toString());
                                    getPhotoToken();
                                }
                                if (responseInfo.error.equals("file exists")) {
                                    Log.d("UploadPhotoService","upload fail(file exists) \n" + f.getPath().toString());
                                    saving.setSynced1(1);
                                    // This write has its own try, so a failed update still lets
                                    // syncPhotoDatas run.
                                    try{DataCenter.update_db(saving);}catch (Exception e){e.printStackTrace();}
                                    syncPhotoDatas();
                                }
                                Log.d("UploadPhotoService","upload fail" + responseInfo.error.toString() + " \n" + f.getPath().toString());
                            }
                        }catch (Exception e){
                            ;
                        }

                    }
                }, null);

            }
        }
    }

    /*****************************记录图片*************************************/
    public void setUploadingRecordPhoto() throws Exception{

        Log.d("UploadPhotoService","uploadRecordPhoto");
        // The query already selects rows with a non-empty photo1 and synced1 of 0; the loop checks
        // both again on each object.
        List<Record> records = DataCenter.findAll_db(Selector.from(Record.class).where("photo1", "!=", "").and("synced1", "=", 0));
        if(records == null)return;
        for(final Record tmp : records){
            if(tmp.photo1.equals("") ||  tmp.getSynced1()!=0)
                continue;
            final File f = new File(Helper.getFullBitmapPath(tmp.photo1));
            Log.d("UploadPhotoService","upload " + f.getPath().toString());
            // Records whose file is missing stay unsynced and are passed over, so the loop tries
            // the next one.
            if(!f.exists()){
                Log.d("UploadPhotoService","not exists ");
                continue;
            }
            isUploadingRecordPhoto = true;
            String key = tmp.photo1;
            String token = GlobalConfig.TOKEN_PHOTO;
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(f, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    // Cleared first, so the syncPhotoDatas call on success can start the next
                    // record.
                    isUploadingRecordPhoto=false;
                    try{
                        if (responseInfo.isOK()) {
                            tmp.setSynced1(1);
                            DataCenter.update_db(tmp);
                            Log.d("UploadPhotoService","upload success \n" + f.getPath().toString());
                            syncPhotoDatas();
                        } else {
                            if (responseInfo.error.equals("no token")) {
                                Log.d("UploadPhotoService","upload fail(no token) \n" + f.getPath().toString());
                                getPhotoToken();
                            }
                            if (responseInfo.error.equals("file exists")) {
                                Log.d("UploadPhotoService","upload fail(file exists) \n" + f.getPath().toString());
                                tmp.setSynced1(1);
                                try{DataCenter.update_db(tmp);}catch (Exception e){e.printStackTrace();}
                                syncPhotoDatas();
                            }
                            Log.d("UploadPhotoService","upload fail" + responseInfo.error.toString() + " \n" + f.getPath().toString());
                        }
                    }catch (Exception e){
                        ;
                    }

                }
            }, null);
            // Only the first record with an existing file is uploaded per call; success calls
            // syncPhotoDatas, which queries again and picks the next.
            break;
        }
    }
/*********************************获取token值**********************************************************/
    public void getPhotoToken() {
        // Requires a logged-in user; this check also loads the globalConfig used below.
        if(!getIsLogin())return ;
        Log.d("UploadPhotoService","getPhotoToken");
        try {
            final API api = new API(getApplicationContext(), globalConfig.getToken(loadUser()));
            api.getPhotoToken(Helper.getDeviceId(), new API.APICallBack() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        GlobalConfig.TOKEN_PHOTO = ((JSONObject) obj).getString("uploadToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {

                    // On "Unauthorized" the access token is refreshed; when that succeeds, the new
                    // token is saved to GlobalConfig, set on the API, and the token request runs
                    // again.
                    if (msg.equals("Unauthorized")) {
                        api.refreshAccessToken(globalConfig.getToken(loadUser()), new API.APICallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                try {
                                    GlobalConfig.updateToken((Token) obj);
                                } catch (DbException e1) {
                                    e1.printStackTrace();
                                }
                                api.setToken((Token) obj);
                                getPhotoToken();

                            }

                            @Override
                            public void onFailure(Exception e, String msg) {
                            }
                        });
                    }
                    // Retries while the counter is at most 3 and increments it after each retry;
                    // counter values 0 to 3 each trigger another request, and a failure that sees
                    // 4 resets it to 0 without retrying. An Unauthorized failure also starts the
                    // refresh above on its own.
                    if (getTokenPhotoTimes <= 3) {
                        getPhotoToken();
                        getTokenPhotoTimes++;
                    } else {
                        getTokenPhotoTimes = 0;
                    }
                }
            });
        }catch (Exception e){}
    }
    /**
     * Returns null when User.getUser throws.
     */
    public User loadUser(){
        User user=null;
        try {
            user = User.getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
    /**
     * Also reloads the globalConfig field as a side effect; returns true only when a user loads,
     * is logged in, and a global config exists.
     */
    public Boolean getIsLogin(){
        User user=null;
        try {
            user = User.getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        globalConfig = DataCenter.getGlobalConfig();
        return (user!=null&&user.isUserLogin()&&globalConfig!=null)?true:false;
    }
    @Override
    public void onDestroy(){
        isStopTime=true;
        // Unregistering stops further UploadPictureEvent deliveries to this instance.
        EventCenter.unRegister(this);
        super.onDestroy();
    }
}
