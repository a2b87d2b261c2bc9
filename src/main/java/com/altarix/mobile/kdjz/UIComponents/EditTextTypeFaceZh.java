package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText in the medium typeface (fzltzhjt) from assets.
 */
public class EditTextTypeFaceZh extends EditText {

    public EditTextTypeFaceZh(Context context) {
        super(context);
        init();
    }

    public EditTextTypeFaceZh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextTypeFaceZh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditTextTypeFaceZh(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // TypeFaceConst loads the font from assets on first use, through the application
        // context. If it cannot be loaded, the default typeface stays.
        try {
            TypeFaceConst.init(getContext().getApplicationContext());
            setTypeface(TypeFaceConst.getZh());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
