package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the medium typeface (fzltzhjt) from assets.
 */
public class TextViewTypeFaceZh extends TextView {

    public TextViewTypeFaceZh(Context context) {
        super(context);
        init();
    }

    public TextViewTypeFaceZh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewTypeFaceZh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewTypeFaceZh(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
