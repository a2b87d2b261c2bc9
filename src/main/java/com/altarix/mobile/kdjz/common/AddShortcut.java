package com.altarix.mobile.kdjz.common;

import android.app.Activity;
import android.content.Intent;

import com.altarix.mobile.kdjz.R;

/**
 * Puts a shortcut that starts the app on the home screen.
 */
public class AddShortcut {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static void addShortcut(Activity aAty) {
        Intent launch = aAty.getPackageManager().getLaunchIntentForPackage(aAty.getPackageName());
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, aAty.getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(aAty, R.drawable.ic_launcher));
        aAty.sendBroadcast(shortcut);
    }
}
