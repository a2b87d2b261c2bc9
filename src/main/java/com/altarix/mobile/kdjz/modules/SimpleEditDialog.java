/*
 * Shows a full-window dialog for editing one value, either as free text with the system keyboard
 * or as a number entered on a NewKeyboard, and reports the result through confirmCallBack.
 * Constructors only store settings; onCreate inflates the layout, and initQNEditText binds the
 * views, applies theme colours and picks the input mode from input_type. In the number modes, the
 * keyboard's show-result callback writes each value into the field, and its OK callback checks
 * that field text and then confirms and dismisses. In text mode the confirm label does this
 * instead, and the back label calls backCallBack and closes the dialog.
 */
package com.altarix.mobile.kdjz.modules;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TypeFaceConst;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class SimpleEditDialog extends BaseDialog {

    /**
     * These fields are static, so each dialog's onCreate rebinds them to its own views, and every
     * instance or outside reader sees the views of the dialog created last.
     */
    public static PagerTitleLayout back;
    public static TextView title;
    public static TextView confirm;
    public static EditText content;
    private View division;
    private Double content_number;
    private confirmCallBack confirmCallBack;
    private backCallBack backCallBack;
    /**
     * Values for input_type, which initQNEditText matches one by one; any other value leaves the
     * layout's defaults in place and sets no keyboard callbacks.
     */
    public static final int INPUT_TYPE_NUMBER = 0;
    public static final int INPUT_TYPE_TEXT = 1;
    public static final int INPUT_TYPE_PER_CENT = 2;
    public static final int INPUT_TYPE_NUMBER_BIG_ZERO = 3;
    /**
     * Defaults to text, which the two short constructors keep.
     */
    private int input_type = INPUT_TYPE_TEXT;
    private String content_text;
    private String hint;
    private String title_name;
    private String back_name;
    private NewKeyboard keyboard;
    private String confirm_txt;
    private Context context;
    /**
     * Read only in the greater-than-zero mode; when true, an empty or zero amount goes straight to
     * confirmation.
     */
    private boolean isAllowZero = false;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SimpleEditDialog").getUnit();

    public SimpleEditDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected SimpleEditDialog(Context context, boolean cancelableboolean,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelableboolean, cancelListener);
        this.context = context;
    }

    /**
     * @param title 标题
     * @param context
     * @param theme
     * @param type 输入的内筒的样式
     * @param content 输入框内的原有内容
     * @param hint 水印内容
     * @param callBack 确定回调
     * @param bcallBack 返回回调
     */
    public SimpleEditDialog(String title, Context context, int theme, int type, String content, String hint,
            confirmCallBack callBack, backCallBack bcallBack) {
        // Only stores settings, because views do not exist until onCreate, which reads these
        // fields.
        super(context, theme);
        confirmCallBack = callBack;
        backCallBack = bcallBack;
        content_text = content;
        this.hint = hint;
        input_type = type;
        title_name = title;
        this.context = context;
    }

    /**
     * @param title 标题
     * @param context
     * @param theme
     * @param type 输入的内筒的样式
     * @param content 输入框内的原有内容
     * @param hint 水印内容
     * @param callBack 确定回调
     * @param bcallBack 返回回调
     * @param confirm 确认标签的名字
     */
    public SimpleEditDialog(String title, Context context, int theme, int type, String content, String hint,
            confirmCallBack callBack, backCallBack bcallBack, String confirm) {
        // Same as the previous constructor, plus confirm_txt, which replaces the confirm label's
        // text when it is non-empty.
        super(context, theme);
        confirmCallBack = callBack;
        backCallBack = bcallBack;
        content_text = content;
        this.hint = hint;
        input_type = type;
        title_name = title;
        confirm_txt = confirm;
        this.context = context;
    }

    public void setIsAllowZero(boolean isAllowZero) {
        this.isAllowZero = isAllowZero;
    }

    /**
     * @Des 修改回退标签上的字体 @param backName
     */
    public void setBackName(String backName) {
        // Before this dialog's onCreate, the name is kept and applied when its views are bound.
        back_name = backName;
        try {
            // keyboard is bound in initQNEditText, so a non-null value means the views exist; any
            // exception from the update is swallowed.
            if (keyboard != null) back.titleTag.setText(backName);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initQNEditText, whose findViewById calls look up views in
        // it.
        setContentView(R.layout.special_edittext);
        // Sizes the window from Helper's display measurements rather than wrapping its content.
        getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
        getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);
        initQNEditText();
    }

    private void initQNEditText() {
        back = (PagerTitleLayout) findViewById(R.id.special_edittext_back);
        title = (TextView) findViewById(R.id.special_edittext_title);
        confirm = (TextView) findViewById(R.id.special_edittext_finish);
        content = (EditText) findViewById(R.id.special_edittext_content);
        division = findViewById(R.id.special_edittext_division);
        keyboard = (NewKeyboard) findViewById(R.id.special_edittext_keyboard);
        // Applies a name passed to setBackName before the views existed.
        if (back_name != null) back.titleTag.setText(back_name);
        // A null or empty confirm_txt keeps the layout's label; a typeface failure is only
        // printed, and the text is still set.
        if (null != confirm_txt && !confirm_txt.equals("")) {
            try {
                confirm.setTypeface(TypeFaceConst.getXh());
            } catch (Exception e) {
                e.printStackTrace();
            }
            confirm.setText(confirm_txt);
        }
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_title"));
        title.setText(title_name);

        confirm.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_finish"));
        content.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_content_before"));
        content.setHint(hint);
        content.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_content_after"));

        // Preloads the old value unless it is null, blank after trimming, or exactly the literal
        // 输入账本名称, so that value never becomes editable text and the field stays empty under its
        // hint.
        if (content_text != null && !content_text.trim().equals("")
                && !content_text.equals("输入账本名称")) {
            content.setText(content_text);
        }
        division.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_division"));

        //决定样式
        if (input_type == INPUT_TYPE_TEXT) {
            // Text mode hides the custom keyboard and edits with the system one; tapping the
            // confirm label submits.
            keyboard.setVisibility(View.GONE);
            content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            content.setSingleLine(false);
            content.setHorizontallyScrolling(false);

            //限定输入的长度
            content.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(100) // 最大输入长度
            });

            // 激活相关属性
            content.setFocusable(true);
            content.setFocusableInTouchMode(true);
            content.setTextSize(30);
            // Selecting everything on focus lets the first keystroke replace the preloaded text.
            content.setSelectAllOnFocus(true);
            Helper.showKeyboardDelay(content, getContext());

        } else if (input_type == INPUT_TYPE_NUMBER) {
            // Number modes use the custom keyboard: the confirm label is hidden and the field is
            // made unfocusable so the system keyboard does not open, and the field changes only
            // through the show-result callback.
            keyboard.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.INVISIBLE);
            content.setInputType(InputType.TYPE_CLASS_NUMBER);
            content.setMaxLines(1);
            content.setFocusable(false);

            keyboard.setCallBack(new NewKeyboard.newKeyboardCallBack() {
                @Override
                public void onOkCallBack(String aNumber) {
                    // Submits the trimmed field text rather than aNumber, with no range check.
                    confirmCallBack.onConfirmCallBack(content.getText().toString().trim());
                    dismiss();
                }
            }, new NewKeyboard.showResultCallBack() {
                @Override
                public void onShowResultCallBack(String aNumber) {
                    content.setText(aNumber);
                }
            });
        } else if (input_type == INPUT_TYPE_NUMBER_BIG_ZERO) {
            keyboard.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.INVISIBLE);
            content.setInputType(InputType.TYPE_CLASS_NUMBER);
            content.setMaxLines(1);
            content.setFocusable(false);

            keyboard.setCallBack(new NewKeyboard.newKeyboardCallBack() {
                @Override
                public void onOkCallBack(String aNumber) {
                    // The text must parse as a float. An empty field counts as zero; a
                    // non-numeric field makes Float.valueOf throw.
                    String s = content.getText().toString().trim();
                    // With isAllowZero false, "" and "0.00" show the toast and keep the dialog
                    // open, "-3" passes here but is caught below, and "12.5" is confirmed. With
                    // isAllowZero true, "" skips both checks and is confirmed as an empty string,
                    // and "0" is confirmed too.
                    if (!isAllowZero && (s.isEmpty() || Float.valueOf(s) == 0)) {
                        Toast.makeText(context, "请输入大于0的金额", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!s.isEmpty() && Float.valueOf(s) < 0) {
                            Toast.makeText(context, "请输入大于0的金额", Toast.LENGTH_SHORT).show();
                        } else {
                            confirmCallBack.onConfirmCallBack(s);
                            dismiss();
                        }
                    }
                }
            }, new NewKeyboard.showResultCallBack() {
                @Override
                public void onShowResultCallBack(String aNumber) {
                    content.setText(aNumber);
                }
            });
        } else if (input_type == INPUT_TYPE_PER_CENT) {
            keyboard.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.INVISIBLE);
            content.setInputType(InputType.TYPE_CLASS_NUMBER);
            content.setMaxLines(1);
            content.setFocusable(false);

            keyboard.setCallBack(new NewKeyboard.newKeyboardCallBack() {
                @Override
                public void onOkCallBack(String aNumber) {
                    // The minus test looks at the keyboard's value, while the callback gets the
                    // field text, which the show-result callback last set to a keyboard value plus
                    // a percent sign, for example "5%".
                    if (aNumber.contains("-")) {
                        Toast.makeText(context, "收益率不能为负数", Toast.LENGTH_SHORT).show();
                    } else {
                        confirmCallBack.onConfirmCallBack(content.getText().toString().trim());
                        dismiss();
                    }

                }
            }, new NewKeyboard.showResultCallBack() {
                @Override
                public void onShowResultCallBack(String aNumber) {
                    // Appends the percent sign for display, so an empty keyboard value shows as
                    // just "%".
                    content.setText(aNumber + "%");
                }
            });
        }

        confirm.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // Only a field holding nothing but "%" is stripped, so it confirms as an empty
                // string; any other text, such as "12%", is passed trimmed with its sign kept. The
                // dialog closes even when no callback is set.
                if (content.getText().toString().trim().equals("%")) {
                    if (confirmCallBack != null) {
                        confirmCallBack.onConfirmCallBack(content.getText().toString().replace("%", "").trim());
                    }
                } else {
                    if (confirmCallBack != null) {
                        confirmCallBack.onConfirmCallBack(content.getText().toString().trim());
                    }
                }
                Helper.HideKeyboard(content);
                dismiss();
            }
        });

        // Back notifies backCallBack first, hides the keyboard at once, and closes the dialog 100
        // ms later through a Handler on the current thread's looper.
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                if (backCallBack != null) {
                    backCallBack.onClickBackCallBack();
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 100);
                Helper.HideKeyboard(content);
            }
        });
    }

    /**
     * Receives the trimmed field text on confirmation; in percent mode this text can still contain
     * the percent sign.
     */
    public interface confirmCallBack {
        void onConfirmCallBack(String content);
    }

    /**
     * Called when the back label is tapped, before the delayed dismiss.
     */
    public interface backCallBack {
        void onClickBackCallBack();
    }

}
