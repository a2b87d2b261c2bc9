/*
 * A ListView subclass that adds nothing beyond the three standard view constructors.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedHeadListView extends ListView {
    public PinnedHeadListView(Context context) {
        super(context);
    }

    public PinnedHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeadListView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }
}
