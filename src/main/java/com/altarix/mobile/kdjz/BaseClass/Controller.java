package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A BaseController that an activity keeps in its controllers list: BaseActivity calls its hooks
 * as the activity is created and its content is set. Also gives the display sizes.
 */
public class Controller extends BaseController {

    public Controller(Activity aAty) {
        super(aAty);
    }

    public void onCreate() {
    }

    public void onContentChanged() {
    }

    public void onContentSet(int resID) {
    }

    public static int dip2px(Context aCtx, float dpValue) {
        return (int) (dpValue * aCtx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context aCtx) {
        DisplayMetrics dm = aCtx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDisplayHeight(Context aCtx) {
        DisplayMetrics dm = aCtx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
