/*
 * Uploads a list of sync items in chunks of maxPostLen. postLogData splits the list into the
 * static map under keys 1..n and resets the counters; postData then serializes one chunk on a
 * background thread and sends it through api.sync. Each success advances postIndex and starts the
 * next chunk, so chunks go out one at a time in order; after the last one the water log is cleaned
 * and the callback gets true. A failed upload stops the run with false, and an empty list reports
 * true at once without cleaning.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.ArrayList;
import java.util.HashMap;

public class LongDataPostHandler {
    /**
     * Static, so shared by every instance and replaced on each postLogData call.
     */
    public static HashMap<Integer,ArrayList> map;
    public static int maxPostLen = 500;
    public Gson gson;
    public API api;

    public int maxId;
    public String type;
    public OnPostEndHandler callback;
    /**
     * Zero-based count of chunks already sent; the chunk being sent is key postIndex + 1.
     */
    public int postIndex = 1;
    public int postIndexSum = 0;

    public LongDataPostHandler(Gson gson, API api) {
        this.gson = gson;
        this.api = api;
    }

    public void postLogData(String type, ArrayList<PushDataHandler.Data2Sync> Data2SyncList,int maxId, OnPostEndHandler callBack) throws DbException {
        this.maxId = maxId;
        this.type = type;
        this.callback = callBack;

        // With 1200 items, indices 0..499 fill chunk 1; at i = 500 tmpIndex becomes 2 and i is
        // stepped back so the same item lands in chunk 2; 1000..1199 fill chunk 3, giving
        // postIndexSum 3.
        int tmpIndex=1;
        map=new HashMap<Integer, ArrayList>();

        for (int i = 0; i < Data2SyncList.size(); i++) {
            if (i<(maxPostLen*tmpIndex)){
                if (map.get(tmpIndex) == null) {
                    map.put(tmpIndex, new ArrayList());
                }
                map.get(tmpIndex).add(Data2SyncList.get(i));
            }else {
                tmpIndex += 1;
                i -= 1;
            }
        }
        postIndex = 0;
        postIndexSum = map.size();
        Logger.d("SyncService_v2", "postLogData indexSum:" + postIndexSum);
        postData();

    }

    private void postData(){
        // 在后台线程序列化当前分片后上传，成功后继续下一片
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            String jsonString = "";

            @Override
            public void doInThread() throws Exception {
                // A missing chunk, as with an empty list, yields "" and ends the run as a success.
                jsonString = map.get(postIndex + 1) == null ? "" : gson.toJson(map.get(postIndex + 1));
            }

            @Override
            public void onThreadEndCall(Exception exception) {
                // A serialization error is only printed; jsonString stays "" and the run ends as a
                // success.
                if (exception != null) {
                    exception.printStackTrace();
                }
                if (jsonString != null&&!jsonString.equals("")) {
                    api.sync(jsonString, new API.APICallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            Logger.d("SyncService_v2","postLogData success progress:"+postIndex);
                            try {
                                // Runs once, after the last chunk succeeds, with maxId and type.
                                // If cleaning fails, it is only logged and the run still ends.
                                if (postIndex + 1 >= postIndexSum) WaterLog.clean(maxId, type);
                            } catch(Exception e) {
                                Logger.d(e.getMessage());
                            }
                            // Advances only after the clean check, which relies on the
                            // pre-increment value.
                            postIndex += 1;
                            if (postIndex >= postIndexSum){
                                if (callback != null) {
                                    callback.onPostEnd(true);
                                }
                            }else{
                                postData();
                            }
                        }

                        @Override
                        public void onFailure(Exception e, String error_msg) {
                            // Stops here: postIndex is not advanced, later chunks are not sent and
                            // the log is not cleaned.
                            if(callback != null){
                                callback.onPostEnd(false);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onPostEnd(true);
                    }
                }
            }
        });
    }

    /**
     * Called once per run with whether every chunk was sent.
     */
    public static interface OnPostEndHandler{
        public void onPostEnd(boolean success);
    }
}
