package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Holds the units of a selection dialog (BackgroundSelectDialog's strip). A tap on its own free
 * area, outside every unit, closes the dialog set with setMainView.
 */
public class ThemeSelectContainer extends RelativeLayout {

    private Dialog mainView;

    public ThemeSelectContainer(Context context) {
        super(context);
    }

    public ThemeSelectContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainView(Dialog aMainView) {
        mainView = aMainView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mainView != null && event.getAction() == MotionEvent.ACTION_UP) {
            mainView.cancel();
        }
        return true;
    }
}
