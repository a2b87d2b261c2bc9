// Small replacement for the xUtils 2 class com.lidroid.xutils.bitmap.BitmapDisplayConfig, written from this app's callers.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * How BitmapUtils decodes an image: at most bitmapMaxSize (default: the screen size), unless
 * showOriginal asks for the full size, in bitmapConfig (default ARGB_8888).
 */
public class BitmapDisplayConfig {

    private BitmapSize bitmapMaxSize;
    private boolean showOriginal = false;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    @Override
    public String toString() {
        return (showOriginal ? "original" : String.valueOf(bitmapMaxSize)) + "_" + bitmapConfig;
    }
}
