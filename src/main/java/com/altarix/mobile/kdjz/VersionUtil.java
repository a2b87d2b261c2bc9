package com.altarix.mobile.kdjz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name and code from its package info.
 */
public class VersionUtil {

    public static String getVersion(Context aCtx) {
        return getPackageInfo(aCtx).versionName;
    }

    public static int getVersionCode(Context aCtx) {
        return getPackageInfo(aCtx).versionCode;
    }

    private static PackageInfo getPackageInfo(Context aCtx) {
        try {
            return aCtx.getPackageManager().getPackageInfo(aCtx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
