/*
 * RelativeLayout subclass whose constructors only delegate, so it behaves as RelativeLayout.
 */
package com.altarix.mobile.kdjz.UIComponents.SystemUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutQN extends RelativeLayout {

    public RelativeLayoutQN(Context context) {
        super(context);
    }

    public RelativeLayoutQN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutQN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls a super constructor that exists only from API 21, so callers must guard its use on
     * older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelativeLayoutQN(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
