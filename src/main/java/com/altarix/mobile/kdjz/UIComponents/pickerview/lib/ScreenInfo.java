package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The activity's display size in pixels.
 */
public class ScreenInfo {

    private final int mHeight;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mHeight = dm.heightPixels;
    }

    public int getHeight() {
        return mHeight;
    }
}
