/*
 * ImageView subclass that adds a setOnClickListener overload taking OnAClickListenerQN; every
 * constructor and listener setter simply delegates to ImageView.
 */
package com.altarix.mobile.kdjz.UIComponents.SystemUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

/**
 * 与 ImageView的区别：提供接收 OnAClickListenerQN 的 setOnClickListener
 */
public class ImageViewQN extends ImageView {

    public ImageViewQN(Context context) {
        super(context);
    }

    public ImageViewQN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewQN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21, so callers must not use this
     * constructor on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageViewQN(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //接收 OnAClickListenerQN
    public void setOnClickListener(final OnAClickListenerQN l) {
        // The listener is registered as an ordinary click listener, which compiles only because
        // OnAClickListenerQN is a View.OnClickListener.
        super.setOnClickListener(l);
    }

    /**
     * Only delegates, so long clicks behave as in ImageView.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }
}
