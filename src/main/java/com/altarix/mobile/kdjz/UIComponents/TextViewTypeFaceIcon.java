package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView showing icon-font glyphs (icon.ttf), with the typeface ResManager loads from assets.
 */
public class TextViewTypeFaceIcon extends TextView {

    public TextViewTypeFaceIcon(Context context) {
        super(context);
        init();
    }

    public TextViewTypeFaceIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewTypeFaceIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewTypeFaceIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The icon font is loaded by ResManager.typefaceInit; before that it is null and the
        // default typeface stays.
        if (ResManager.typefaceIcon != null) {
            setTypeface(ResManager.typefaceIcon);
        }
    }
}
