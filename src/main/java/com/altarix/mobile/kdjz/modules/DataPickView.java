/*
 * Empty view subclass: the one-argument constructor delegates to the two-argument one, which
 * passes attrs to View and then calls an init that does nothing.
 */
package com.altarix.mobile.kdjz.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DataPickView extends View {
    public DataPickView(Context context) {
        this(context,null);
    }

    public DataPickView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    private void init() {
    }
}
