/*
 * Uploads database backups to cloud storage through the Qiniu UploadManager. The public entry
 * first asks the API for an upload token and stores it in GlobalConfig.TOKEN_PHOTO. It then walks
 * the backup folder and queues one upload per matching entry, and for UPLOADCUR it also queues the
 * live database. A CacheUtil store named "DbFileCache" records which entries were uploaded, so
 * NORMAL runs skip them. The caller hears back only through the optional callback: onFail when the
 * token request fails, onNoFileCallBack when the folder is empty, and onSuccess or onFail for the
 * live database upload.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传 Db 文件
 * */
public class UploadDbFile {

    /**
     * Default mode: entries already flagged in the cache are skipped, and a successful or "file
     * exists" upload sets that flag.
     */
    public static final String NORMAL = "NORMAL";//普通文件
    /**
     * Mode that re-uploads every backup under per-entry keys, leaves the cache untouched, and then
     * uploads the live database, whose result goes to the callback.
     */
    public static final String UPLOADCUR = "UPLOADCUR";//当前文件

    /**
     * Runs in NORMAL mode with no callback, so outcomes are only logged.
     */
    public static void uploadDbFileUpgrade(final Context context, final Token token){
        uploadDbFileUpgrade(context, token, NORMAL, null);
    }
    /**
     * Uploads each "dbBackUp" entry under external storage "/Altarix". UPLOADCUR also uploads the
     * live "altarix" database. NORMAL skips entries already flagged in the "DbFileCache" cache,
     * while any other cmd uploads them all again.
     */
    public static void uploadDbFileUpgrade(final Context context, final Token token, final String cmd, final uploadDbFileCallBack callBack){
        // Keyed by backup entry name; a true value means the entry was uploaded or the server
        // already had that key.
        final CacheUtil cacheUtil = new CacheUtil(context, "DbFileCache");

        // When the token still holds the default access token, or the mode is UPLOADCUR, both
        // tokens on the passed Token object are overwritten with fixed values before the API is
        // built from it.
        if (token.getAccessToken().equals(Token.DEFAULT_ACCESS_TOKEN) || UPLOADCUR.equals(cmd)){
            token.setAccessToken("ACCESS_TOKEN_PLACEHOLDER");
            token.setRefreshToken("REFRESH_TOKEN_PLACEHOLDER");
        }
        final API api = new API(context, token);
        // Every upload below needs the upload token, so the whole folder walk runs only inside
        // this success callback.
        api.getPhotoToken(Helper.getDeviceId(), new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // If the reply lacks "uploadToken", the exception is only logged and the
                    // uploads go on with whatever TOKEN_PHOTO held before.
                    GlobalConfig.TOKEN_PHOTO = ((JSONObject) obj).getString("uploadToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                File fileFold = new File(Environment.getExternalStorageDirectory(), "/Altarix");

                // A missing folder neither calls onNoFileCallBack nor skips the UPLOADCUR step
                // below.
                if (fileFold.exists()){
                    File[] files = fileFold.listFiles();
                    if (files != null && files.length > 0){
                        for (int j = 0; j < files.length; j++){
                            final File f = files[j];
                            // Shadows the Token parameter; this is the upload token string read
                            // from the shared config.
                            final String token = GlobalConfig.TOKEN_PHOTO;
                            // For an entry already cached as true, NORMAL skips it, while
                            // UPLOADCUR passes because cmd differs from NORMAL; an uncached entry
                            // passes in both modes.
                            if (f.getName().contains("dbBackUp") && (!cacheUtil.readBoobleCache(f.getName()) || !cmd.equals(NORMAL))){
                                // Each matching entry is treated as a folder holding a file named
                                // "altarix".
                                final File fileUpload = new File(f.getAbsolutePath(),"altarix");
                                String key = "";
                                if (UPLOADCUR.equals(cmd)){
                                    // With UPLOADCUR each backup gets the live database's key
                                    // (app version, database version and device id) followed by
                                    // its own entry name, so no two uploads share a key.
                                    key = "FixUpload_" + Helper.getVersion(context) + "_v" + DataBase.version + "_" + Helper.getDeviceId() + "_" + f.getName();
                                }else {
                                    // Without an email, the key is built from device id, app
                                    // version and database version only, so it does not include
                                    // the entry name.
                                    if (DataCenter.getUser().getEmail() == null){
                                        key = Helper.getDeviceId() + "_" + Helper.getVersion(context) + "_v" + DataBase.version;
                                    }else {
                                        // With an email, the key is the email plus the second
                                        // underscore-separated part of the entry name; for
                                        // example, email "a@b" and entry "dbBackUp_2" give
                                        // "a@b_2".
                                        key = DataCenter.getUser().getEmail() + "_" +f.getName().split("_")[1];
                                    }
                                }
                                try {
                                    UploadManager uploadManager = new UploadManager();
                                    uploadManager.put(fileUpload, key, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                            if (responseInfo.isOK()){
                                                Log.d("UploadDbFile", "successed");
                                                // Only NORMAL marks the entry, so later NORMAL runs
                                                // skip it while other modes upload it again.
                                                if (cmd.equals(NORMAL)) {
                                                    cacheUtil.saveCache(f.getName(), true);
                                                }
                                            }else {
                                                Log.d("UploadDbFile", "upload failure " + responseInfo.error);
                                                try {
                                                    // A "file exists" error means the key is already
                                                    // stored, so NORMAL treats it like success; a null
                                                    // error string is caught just below.
                                                    if (responseInfo.error.equals("file exists")){
                                                        if (cmd.equals(NORMAL)){
                                                            cacheUtil.saveCache(f.getName(), true);
                                                        }
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }, null);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (callBack != null){
                        callBack.onNoFileCallBack();
                    }
                }
                // This runs after the backup uploads are queued, and also when there is no backup
                // folder. All uploads complete asynchronously, in no fixed order.
                if (UPLOADCUR.equals(cmd)){
                    // The live database from the app's database directory, keyed like UPLOADCUR
                    // backups but without an entry-name suffix.
                    File fileUploadCur = context.getDatabasePath("altarix");
                    String key = "FixUpload_" + Helper.getVersion(context) + "_v" + DataBase.version + "_" + Helper.getDeviceId();
                    UploadManager uploadManager = new UploadManager();
                    // Only this upload reports to the callback; backup uploads are only logged.
                    uploadManager.put(fileUploadCur, key, GlobalConfig.TOKEN_PHOTO, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            if (responseInfo.isOK()){
                                Log.d("UploadDbFile", "successed");
                                if (callBack != null){
                                    callBack.onSuccess();
                                }
                            }else {
                                if (callBack != null){
                                    callBack.onFail(responseInfo.error);
                                }
                                Log.d("UploadDbFile", "upload failure " + responseInfo.error);
                            }
                        }
                    }, null);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // A failed token request means nothing is uploaded, and the callback gets the
                // API's message.
                if (callBack != null){
                    callBack.onFail(msg);
                }
            }
        });
    }

    /**
     * Copies dbFile into backup with one FileChannel.transferTo call from offset 0 for the input's
     * full size. A transfer error is logged, not thrown, and both channels are closed in finally;
     * errors while opening either stream are thrown as IOException.
     */
    private static void fileCopy(File dbFile, File backup) throws IOException {
        FileChannel inChannel = new FileInputStream(dbFile).getChannel();
        FileChannel outChannel = new FileOutputStream(backup).getChannel();
        try{
            inChannel.transferTo(0,inChannel.size(),outChannel);
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (inChannel != null){
                inChannel.close();
            }
            if (outChannel != null){
                outChannel.close();
            }
        }
    }
    /**
     * Callback for uploadDbFileUpgrade; onSuccess and onFail report the live database upload or a
     * token failure, and onNoFileCallBack reports an empty backup folder.
     */
    public interface uploadDbFileCallBack{
        void onSuccess();
        void onFail(String msg);
        void onNoFileCallBack();
    }

}
