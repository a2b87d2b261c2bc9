package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the saving plan's first page. The page only holds it; it scrolls like any
 * ScrollView.
 */
public class ToEndListenerScrollView extends ScrollView {

    public ToEndListenerScrollView(Context context) {
        super(context);
    }

    public ToEndListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToEndListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
