/*
 * A full-screen dialog with a title, one text field and back and confirm buttons, used to ask the
 * user for a single value. The hint string is placed in the field as its initial text. The confirm
 * button only calls the registered onCloseHandler, which can read the value through getContent and
 * has to close the dialog itself.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

public class InputDialog extends BaseDialog {
    private String title;
    private String hint;
    public EditText txt;
    private onCloseHandler mCloseHandler;
    private TextView txtTitle;
    /**
     * Holds Android input type flags for the field; 0 keeps the layout's own input type.
     */
    private int type = 0;
    private Activity mCtx;

    public InputDialog(Activity context,String aTitle,String aHint,int aType){
        super(context, R.style.dialog);
        mCtx = context;
        hint = aHint;
        title = aTitle;
        type = aType;
    }


    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected InputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Must run before getContent, since txt is only assigned here.
     */
    public void init() {
        setContentView(R.layout.input_dialog);
        getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
        findViewById(R.id.input_dialog_back).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // The keyboard is hidden first and the dismissal is delayed by 500 ms, so the
                // keyboard can close before the dialog goes away.
                Helper.HideKeyboard(txt);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
        findViewById(R.id.input_dialog_queding).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                if(mCloseHandler != null){
                    mCloseHandler.onClose();
                }
            }
        });
        txt = (EditText) this.findViewById(R.id.input_dialog_txt);
        txt.setText(hint);
        txt.setSelectAllOnFocus(true);
        txt.setFocusable(true);
        if(type != 0)txt.setInputType(type);

        txt.setTextSize(32);

        txtTitle = (TextView) findViewById(R.id.input_dialog_txt_title);
        txtTitle.setText(title);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Opens the keyboard for the field every time the dialog is shown.
                Helper.showKeyboardImmediate(txt, mCtx);
            }
        });
    }

    public void setOnCloseHandler(onCloseHandler aCloseHandler) {
        mCloseHandler = aCloseHandler;
    }

    public String getContent() {
        return txt.getText().toString();
    }

    public interface onCloseHandler {
        void onClose();
    }
}
