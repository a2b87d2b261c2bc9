/*
 * Fetches a background configuration XML through BgLoadPostRequest, writes the first returned
 * string to the private file backgroundConfig.xml, then calls the caller's onSuccess. The shared
 * instance and the request both use a static Context, so setContext or the two-argument loadXml
 * must run before the one-argument loadXml.
 */
package com.altarix.mobile.kdjz.common.Background;

import android.content.Context;
import android.text.TextUtils;

import com.altarix.mobile.kdjz.BaseClass.BaseGetRequest;
import com.altarix.mobile.kdjz.Request.BgLoadPostRequest;

import java.io.FileOutputStream;
import java.util.List;

public class BackgroundManager {

    public static Context mCtx = null;
    public static BackgroundManager mMgr = null;

    /**
     * Lazily creates the single shared instance on the first call; later calls return the same
     * object.
     */
    public static BackgroundManager getIntance() {
        if (mMgr == null) {
            mMgr = new BackgroundManager();

            if (mCtx == null) {
                new Throwable("没有调用setContext()方法, context为null");
            }
        }

        return mMgr;
    }

    public void loadXml(Context aCtx, final BgLoadXmlCallBack aCallBack) {
        mCtx = aCtx;

        this.loadXml(aCallBack);
    }

    private String FileUrl;
    public void loadXml(final BgLoadXmlCallBack aCallBack) {

        new BgLoadPostRequest(mCtx, new BaseGetRequest.onRequestEnd() {

            @Override
            public void onEnd(List alist) {
                // Only the first element of a non-empty list is used, and it is cast to String.
                if (alist != null && alist.size() != 0) {
                    String result = (String)alist.get(0);

                    if (TextUtils.isEmpty(result) == false) {
                        // 保存xml文件到本地
                        saveXml(mCtx, result.getBytes());

                        // An empty or missing result gets no callback; saveXml swallows its own
                        // errors, so onSuccess follows whether or not the write worked.
                        if (aCallBack != null) {
                            aCallBack.onSuccess();
                        }
                    }
                }
            }
        });
    }

    public static void saveXml(Context contexts, byte[] data) {
        FileOutputStream fos = null;

        try {
            // MODE_PRIVATE replaces any earlier file of this name in the app's private storage.
            fos = contexts.openFileOutput("backgroundConfig.xml", Context.MODE_PRIVATE);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Context getContext() {
        return mCtx;
    }

    public interface BgLoadXmlCallBack {

        public void onSuccess();
    }

    public static void setContext(Context aCtx) {
        mCtx = aCtx;
    }
}
