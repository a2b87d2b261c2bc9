package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText in the thin typeface (fzltxh) from assets.
 */
public class EditTextTypeFaceXh extends EditText {

    public EditTextTypeFaceXh(Context context) {
        super(context);
        init();
    }

    public EditTextTypeFaceXh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextTypeFaceXh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditTextTypeFaceXh(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // TypeFaceConst loads the font from assets on first use, through the application
        // context. If it cannot be loaded, the default typeface stays.
        try {
            TypeFaceConst.init(getContext().getApplicationContext());
            setTypeface(TypeFaceConst.getXh());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
