/*
 * Builds, shows and returns a two-button alert dialog from the custom system_dialog layout. When a
 * theme is loaded, text, button and background colours come from the shared theme unit. Pressed
 * and unpressed button backgrounds are swapped by touch listeners. Button clicks forward to an
 * optional handler and, unless closeWindow is false, dismiss the dialog.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class AlertBuilderQn {
    /**
     * The theme unit is created once, when the class loads, and every dialog built here shares it.
     */
    static ThemeUtil.ViewThemeUnit viewThemeUnit = (new ThemeUtil("AlertBuilderQn")).getUnit();

    /**
     * This overload passes closeWindow as true, so the dialog can be cancelled and closes on
     * either button.
     */
    public static AlertDialog showAlertDialog(Context ctx, final String strContent, String strTitle, String strConfirm, String strCancel, final AlertBuilderOperateHandler aHandler) {
        return showAlertDialog(ctx, strContent, strTitle, strConfirm, strCancel, aHandler, true);
    }

    /**
     * With closeWindow false, back and outside taps cannot cancel the dialog and neither button
     * dismisses it. The caller must then close it through the returned dialog.
     */
    public static AlertDialog showAlertDialog(Context ctx, final String strContent, String strTitle, String strConfirm, String strCancel, final AlertBuilderOperateHandler aHandler, final boolean closeWindow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (!closeWindow) {
            builder.setCancelable(false);
        }

        // show() runs before setContentView so the dialog's own layout is installed first and then
        // replaced by the custom layout on the window.
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.system_dialog_layout);

        final TextViewTypeFaceXh btn1 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn1);
        final TextViewTypeFaceXh btn2 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn2);
        final TextViewTypeFaceXh title = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_title);
        final TextViewTypeFaceXh content = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_content);
        // 链接生效
        content.setAutoLinkMask(Linkify.WEB_URLS);
        content.setTextIsSelectable(true);
        // The theme state is read once here. The touch listeners below use this captured value,
        // not whatever the state is at touch time.
        final boolean isloadedTheme = ThemeUtil.IsLoadedTheme();
        if (isloadedTheme) {
            // color
            title.setTextColor(viewThemeUnit.findIntColorByKey("system_dialog_title"));
            content.setTextColor(viewThemeUnit.findIntColorByKey("system_dialog_content"));
            btn1.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_confirm_text"));
            btn2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_cancel_text"));
            // bg
            GradientDrawable btn1GD = new GradientDrawable();
            btn1GD.setColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_confirm_unselect_bg"));
            btn1GD.setShape(GradientDrawable.RECTANGLE);
            btn1GD.setCornerRadius(5f);
            // If setting the background fails, the error is logged and the button keeps the
            // background from its layout.
            try {
                Helper.setBackground(btn1, btn1GD);
            } catch (Exception e1) {
                Logger.e(e1);
            }
            GradientDrawable btn2GD = new GradientDrawable();
            btn2GD.setColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_cancel_unselect_bg"));
            btn2GD.setShape(GradientDrawable.RECTANGLE);
            btn2GD.setCornerRadius(5f);
            try {
                Helper.setBackground(btn2, btn2GD);
            } catch (Exception e1) {
                Logger.e(e1);
            }

            View dialogbg = window.findViewById(R.id.system_dialog_bg);
            // This assumes the layout's dialog background is a GradientDrawable and recolours that
            // drawable in place.
            GradientDrawable bgGD = (GradientDrawable) dialogbg.getBackground();
            bgGD.setColor(viewThemeUnit.findIntColorByKey("system_dialog_bg"));
            window.findViewById(R.id.system_dialog_line).setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_line"));

        }
        btn1.setText(strConfirm);
        btn2.setText(strCancel);
        title.setText(strTitle);
        // An empty string hides the button. A null label throws here, because equals is called on
        // it.
        if (strConfirm.equals("")) {
            btn1.setVisibility(View.GONE);
        }
        if (strCancel.equals("")) {
            btn2.setVisibility(View.GONE);
        }
        content.setText(strContent);

        // The handler is called before the dialog is dismissed, and a null handler just means the
        // click only dismisses.
        btn1.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                if (aHandler != null) {
                    aHandler.onConfirmClick();
                }
                if (closeWindow) {
                    dialog.dismiss();
                }
            }

        });

        btn2.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                if (aHandler != null) {
                    aHandler.onCancelClick();
                }
                if (closeWindow) {
                    dialog.dismiss();
                }
            }
        });

        // On ACTION_DOWN the confirm button shows its selected colour. Every other action,
        // including move, up and cancel, restores the unselected colour. Returning false leaves
        // the click listener free to fire. Without a loaded theme nothing changes.
        btn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isloadedTheme) {
                    return false;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {

                            GradientDrawable btn1GD_on = new GradientDrawable();
                            btn1GD_on.setColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_confirm_selected_bg"));
                            btn1GD_on.setShape(GradientDrawable.RECTANGLE);
                            btn1GD_on.setCornerRadius(5f);
                            Helper.setBackground(btn1, btn1GD_on);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        try {
                            GradientDrawable btn1GD_off = new GradientDrawable();
                            btn1GD_off.setColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_confirm_unselect_bg"));
                            btn1GD_off.setShape(GradientDrawable.RECTANGLE);
                            btn1GD_off.setCornerRadius(5f);
                            Helper.setBackground(btn1, btn1GD_off);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });

        // Same pressed and unpressed swap as the confirm button, using the cancel colour keys.
        btn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isloadedTheme) {
                    return false;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            GradientDrawable btn2GD_on = new GradientDrawable();
                            btn2GD_on.setColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_cancel_selected_bg"));
                            btn2GD_on.setShape(GradientDrawable.RECTANGLE);
                            btn2GD_on.setCornerRadius(5f);
                            Helper.setBackground(btn2, btn2GD_on);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        try {
                            GradientDrawable btn2GD_off = new GradientDrawable();
                            btn2GD_off.setColor(viewThemeUnit.findIntAlphaWithColorByKey("system_dialog_cancel_unselect_bg"));
                            btn2GD_off.setShape(GradientDrawable.RECTANGLE);
                            btn2GD_off.setCornerRadius(5f);

                            Helper.setBackground(btn2, btn2GD_off);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });

        // The dialog returned is already showing.
        return dialog;
    }

    /**
     * Both callbacks run before the dialog is dismissed, when dismissal applies.
     */
    public interface AlertBuilderOperateHandler {
        public void onConfirmClick();

        public void onCancelClick();
    }

}
