/*
 * Shows a received error message in a dialog that lets the user copy it or close the app, and ends
 * the whole process once the activity is destroyed. onCreate takes the "msg" intent extra and
 * passes it to upgradeErrorHandler. The dialog's confirm callback finishes the activity, which
 * leads to onDestroy killing the process. Its cancel callback copies the text through copy.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.Helper;

public class ErrorHandleActivity extends BaseActivity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String str = getIntent().getStringExtra("msg");
        // Any exception while building or showing the dialog is printed and swallowed, which
        // leaves the activity open with no dialog.
        try {
            upgradeErrorHandler(getIntent().getStringExtra("msg"));

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void upgradeErrorHandler(final String errorStr){

        AlertDialog dialog = AlertBuilderQn.showAlertDialog(ErrorHandleActivity.this, errorStr, "口袋记账不小心出错了~", "关闭应用","复制日志",
                new AlertBuilderQn.AlertBuilderOperateHandler() {
                    @Override
                    public void onConfirmClick() {
                        ErrorHandleActivity.this.finish();
                    }

                    @Override
                    public void onCancelClick() {

                        copy(errorStr, ErrorHandleActivity.this);
                    }
                }, false);

        dialog.show();
    }


    protected void onDestroy() {
        super.onDestroy();

        // Destroying this activity for any reason ends the app process, so nothing of the app runs
        // after super.onDestroy().
        Process.killProcess(Process.myPid()); //获取PID
        System.exit(1);
    }


    public void copy(String content, Context context)
    {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "errorMsg", and the full message replaces the current clipboard
        // content.
        cmb.setPrimaryClip(ClipData.newPlainText("errorMsg",content));
        Helper.showToast("复制成功", context);

    }
}
