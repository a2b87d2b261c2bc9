/*
 * A bottom-anchored dialog for entering a decimal amount on a NewKeyboard. Each result from the
 * keyboard is copied into txt, and pressing OK notifies the OnOkClickHandler and closes the
 * dialog. The caller then reads the value through getContent, which falls back to "0.00" when
 * nothing was entered. Only the two Activity constructors call init, which sets the layout, so the
 * view-based setters work only on instances built that way.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.AutofitView.AutofitTextViewZh;
import com.altarix.mobile.kdjz.modules.NewKeyboard;

public class NumberFloatInputDialog extends BaseDialog {

    public View view;
    public AutofitTextViewZh txt;
    private NewKeyboard keyboard_rebuild;

    private OnOkClickHandler handler;
    /**
     * "0.00" counts as no default: it is neither shown as text nor used to seed the keyboard.
     */
    private String defaultContent = "0.00";
    private String hint = "";
    private String titleStr = "";
    private Activity mCtx;

    public NumberFloatInputDialog(Activity context, String aDefault) {
        super(context, R.style.dialog);
        mCtx = context;
        defaultContent = aDefault;
        init();
    }

    public NumberFloatInputDialog(Activity context, String aDefault, String aHint) {
        super(context, R.style.dialog);
        mCtx = context;
        defaultContent = aDefault;
        hint = aHint;
        init();
    }

    /**
     * This constructor sets neither mCtx nor calls init, so no layout is set and txt stays null.
     */
    public NumberFloatInputDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NumberFloatInputDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Stores the title and writes it to the view at once, so init must already have set the
     * layout.
     */
    public void setTitleTxt(String aTitle) {
        titleStr = aTitle;
        ((TextView) findViewById(R.id.number_float_input_txt_title)).setText(titleStr);
    }

    public void setjianpanBg(int color){
        findViewById(R.id.budget_setting_jianpan_xianshi).setBackgroundColor(color);
    }

    public void setjianpanTextColor(int color){
        ((TextView) findViewById(R.id.number_float_input_txt_title)).setTextColor(color);
        ((TextView) findViewById(R.id.number_float_input_txt_num)).setTextColor(color);
    }

    public void init() {
        setContentView(R.layout.number_float_input_dialog);

        // The window is the full screen width in pixels by 274 dp, anchored at the bottom.
        getWindow().setLayout(mCtx.getResources().getDisplayMetrics().widthPixels,
                Helper.dip2px(274.0F));
        getWindow().setGravity(Gravity.BOTTOM);

        ((TextView) findViewById(R.id.number_float_input_txt_title)).setText(titleStr);
        txt = ((AutofitTextViewZh) findViewById(R.id.number_float_input_txt_num));
        txt.setHintTextColor(0xFFBCBCBC);

        // hint must be non-null; an empty hint shows "0.00" in light grey.
        if (hint.equals("")) {
            txt.setHint("0.00");
        } else {
            txt.setHint(hint);
        }

        //为了不要 0.00显示出来
        if (!defaultContent.equals("0.00")) {
            txt.setText(defaultContent);
        }

        keyboard_rebuild = ((NewKeyboard) findViewById(R.id.number_float_input_keyboard));

        keyboard_rebuild.setCallBack(new NewKeyboard.newKeyboardCallBack() {
            @Override
            public void onOkCallBack(String aNumber) {
                // "-0.00" is rewritten to "0.00" before the handler runs, so a handler that calls
                // getContent sees the corrected text; dismiss comes last.
                if (aNumber.equals("-0.00")) {
                    txt.setText("0.00");
                }

                if (handler != null) {
                    handler.onClick();
                }
                NumberFloatInputDialog.this.dismiss();
            }

        }, new NewKeyboard.showResultCallBack() {
            @Override
            public void onShowResultCallBack(String aNumber) {
                txt.setText(aNumber);
            }
        });

        // defaultContent must be non-null, since equals is already called on it above. These calls
        // set static NewKeyboard state, not per-dialog state.
        if(!defaultContent.equals("") && !defaultContent.equals("0.00") && defaultContent != null){
            NewKeyboard.initCalculator(defaultContent);
            NewKeyboard.isFromOutside = true;
        }

    }

    public void setOnOkClickHandler(OnOkClickHandler aLsner) {
        handler = aLsner;
    }

    /**
     * Empty text yields "0.00"; for example, pressing OK without typing returns "0.00".
     */
    public String getContent() {
        return txt.getText().toString().equals("") ? "0.00" : txt.getText().toString();
    }

    public interface OnOkClickHandler {
        public void onClick();
    }


}
