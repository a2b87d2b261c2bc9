/*
 * Builds a view group from the same special_edittext layout as the edit dialog and colours its
 * back label, title, confirm label, divider and input field from its theme unit. Only the
 * constructor that takes an input type calls initQNEditText, which binds the views into the static
 * fields, applies the colours and sets the field to text or number input. The constructor taking
 * attributes only inflates the layout, and the one taking a style inflates nothing.
 */
package com.altarix.mobile.kdjz.modules;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class SpecialEditTextQN extends LinearLayout {
    /**
     * These fields are static, so they point to the views of the instance most recently built by
     * the type constructor.
     */
    public static TextView back;
    public static TextView title;
    public static TextView confirm;
    public static EditText content;
    private View division;
    private Double content_number;
    private String content_text;
    /**
     * Set only by initQNEditText, and it stays false for any type other than the two constants.
     */
    private boolean isNumber;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SpecialEditTextQN").getUnit();

    public static final int INPUT_TYPE_NUMBER = 0;
    public static final int INPUT_TYPE_TEXT = 1;
    private int input_type = INPUT_TYPE_TEXT;

    /**
     * The type must be stored before initQNEditText reads it.
     */
    public SpecialEditTextQN(Context context, int type) {
        super(context);
        input_type = type;
        initQNEditText();
    }

    public SpecialEditTextQN(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.special_edittext, this);
    }

    public SpecialEditTextQN(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initQNEditText() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.special_edittext, this);
        back = (TextView) view.findViewById(R.id.special_edittext_back);
        title = (TextView) view.findViewById(R.id.special_edittext_title);
        confirm = (TextView) view.findViewById(R.id.special_edittext_finish);
        content = (EditText) view.findViewById(R.id.special_edittext_content);
        division = view.findViewById(R.id.special_edittext_division);
        back.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_back"));
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_title"));
        confirm.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_finish"));
        content.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_content_before"));
        content.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_content_after"));
        division.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("sepcial_edittext_division"));

        //决定样式
        if (input_type == INPUT_TYPE_TEXT) {
            isNumber = false;
            content.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (input_type == INPUT_TYPE_NUMBER) {
            isNumber = true;
            content.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (isNumber) {
        }
    }

    /**
     * Callback shape for a finished edit, carrying the entered text.
     */
    public interface finishCallBack {
        void onFinishCallBack(String content);
    }

    public interface backCallBack {
        void onClickBackCallBack();
    }

}
