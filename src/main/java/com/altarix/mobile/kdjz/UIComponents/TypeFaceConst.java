/*
 * Caches two typefaces loaded lazily from assets, with asset paths read from string resources
 * through the context stored by init. init must run before either getter.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.graphics.Typeface;

import altarix.com.uilibrary.R;

public class TypeFaceConst {

    private static Typeface typefaceXh;
    private static Typeface typefaceZh;
    private static Context mCtx;
    public static void init(Context ctx) {
        mCtx = ctx;
    }
    public static Typeface getXh() {
        // Loaded on the first call only; later calls return the same instance.
        if (typefaceXh == null)
        typefaceXh = Typeface.createFromAsset(mCtx.getAssets(), mCtx.getString(R.string.font_fzltxh));
        return typefaceXh;
    }

    public static Typeface getZh() {
        if (typefaceZh == null)
        typefaceZh = Typeface.createFromAsset(mCtx.getAssets(), mCtx.getString(R.string.font_fzltzhjt));
        return typefaceZh;
    }
}
