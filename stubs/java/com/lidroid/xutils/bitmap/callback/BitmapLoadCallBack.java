// Small replacement for the xUtils 2 class com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack, written from this app's callers.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Gets the result of BitmapUtils.display on the main thread. It takes the place of BitmapUtils' own
 * display step: onLoadCompleted must put the bitmap on the view itself if it wants it shown.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
