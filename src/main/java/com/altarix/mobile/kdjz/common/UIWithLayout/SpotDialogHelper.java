/*
 * Keeps one shared progress dialog in a static field: show cancels the previous dialog if it is
 * still showing, then creates and shows a new one with the text, and close cancels the last one
 * created.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;

import com.altarix.mobile.kdjz.modules.Dialogs.SpotsDialog;

public class SpotDialogHelper {
    public static SpotsDialog spotsDialog;
    public static void show(Context context,String text){
        // Created on each call with the caller's context and text.
        if(spotsDialog != null && spotsDialog.isShowing()) {
            spotsDialog.cancel();
        }
        spotsDialog = new SpotsDialog(context);
        spotsDialog.setText(text);
        spotsDialog.show();}
    public static void close(){
        if(spotsDialog != null)
            spotsDialog.cancel();
    }
}
