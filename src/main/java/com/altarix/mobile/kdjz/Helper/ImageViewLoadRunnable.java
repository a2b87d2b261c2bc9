/*
 * Fetches one image over HTTP when run. On status 200 it decodes the image, saves the full bitmap
 * under a name and compresses a copy. It then posts back to set that copy on the ImageView and to
 * send message what=1, carrying the name, to an optional outer Handler. The database helpers look
 * up Record rows whose photo1 equals that same name.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Models.Record;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 获取图片并且设置ImageView
 */
public class ImageViewLoadRunnable implements Runnable {

    private ImageView img;
    private String filePathNet;
    private String fileName;

    private int quality = 100;
    private int scaleWid = 0;
    private int scaleHei = 0;
    private boolean isCube = false;
    private boolean isWebUrl = false;
    private Context ctx;
    /**
     * Created at construction, so it posts to the constructing thread's Looper; build the runnable
     * on the UI thread so the ImageView update runs there.
     */
    private Handler myHandler = new Handler();
    private Handler mOutHandler;


    public void setHandler(Handler handler) {
        mOutHandler = handler;
    }


    /**
     * A full URL is fetched as it is; otherwise the name is appended to a fixed base address and
     * also kept as the save name.
     */
    public ImageViewLoadRunnable(ImageView aImg, String aFileName, boolean aIsWebUrl, Context aCtx) {
        ctx = aCtx;
        img = aImg;
        isWebUrl = aIsWebUrl;
        filePathNet = isWebUrl ? aFileName : "http://files.example/" + aFileName;
        fileName = aFileName;

    }

    /**
     * Same as the short form, plus the scaling bounds, quality and cube flag passed to
     * getImageCompress; the short form keeps 0, 0, 100 and false.
     */
    public ImageViewLoadRunnable(ImageView aImg, String aFileName, boolean aIsWebUrl, Context aCtx, int aScaleWid, int aScaleHei, int aQuality, boolean isCube) {
        ctx = aCtx;
        img = aImg;
        isWebUrl = aIsWebUrl;
        filePathNet = isWebUrl ? aFileName : "http://files.example/" + aFileName;
        fileName = aFileName;

        scaleWid = aScaleWid;
        scaleHei = aScaleHei;
        quality = aQuality;
        this.isCube = isCube;

    }


    @Override
    public void run() {

        HttpClient httpClient = new DefaultHttpClient();

        HttpGet httpGet = new HttpGet(filePathNet);
        HttpResponse httpResponse;

        try {
            httpResponse = httpClient.execute(httpGet);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {

                byte[] data = null;

                try {
                    data = EntityUtils.toByteArray(httpResponse.getEntity());
                } catch (Exception e) {
                    Log.d("ImageViewLoadRunnable", "run() " + e.toString());
                }

                // A body that fails to read is logged and ends the run without touching the view.
                if( data==null )return;

                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0,
                        data.length);
                // Images from a full URL are saved under a newly generated name; the outer handler
                // receives that name and the database helpers match on it.
                if (isWebUrl) {
                    fileName = PhotoSelect.getQNPhotoName(PhotoSelect.HEAD_PHOTO);
                }

                BitmapHelperQN.saveBitmapByPath(Helper.getFullBitmapPath(fileName), bmp);
                final Bitmap bmplast = BitmapHelperQN.getImageCompress(bmp, scaleWid, scaleHei, quality, isCube);

                myHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (mOutHandler != null) {
                            Message uiMsg = mOutHandler.obtainMessage(1, fileName);
                            mOutHandler.sendMessage(uiMsg);
                        }

                        //isWebUrl 是否来自服务器 ， 回调改名后的新名字。
                        img.setImageBitmap(bmplast);
                    }
                });
            }

            httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including non-200 responses and exceptions, to shut down the
            // client's connection manager.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Clears photo1 on the first matching record and stamps mtime in seconds; lookup or update
     * errors are only printed.
     */
    public void deletePhotoInDataBase() {
        Record rData;
        try {
            rData = DataCenter.findFirst_db(Selector.from(Record.class).where("photo1", "=", fileName));
            if (rData != null) {
                rData.setPhoto1("");
                rData.setMtime(System.currentTimeMillis() / 1000);
                DataCenter.update_db(rData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a record with this photo1 exists; a lookup error counts as absent.
     */
    public boolean isPhotoExsit() {
        Record rData = null;
        try {
            rData = DataCenter.findFirst_db(Selector.from(Record.class).where("photo1", "=", fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rData != null) {
            return true;
        }
        return false;
    }

    public interface OnImageLoadedCallBack {
        void onCallBack();
    }
}
