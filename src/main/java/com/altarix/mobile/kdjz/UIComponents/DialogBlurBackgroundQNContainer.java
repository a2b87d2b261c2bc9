/*
 * A RelativeLayout that inserts a DialogBlurBackgroundQN behind its children on its first layout,
 * and lets callers ask it to re-cut the blur.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 模糊背景容器
 */
public class DialogBlurBackgroundQNContainer extends RelativeLayout {
    private DialogBlurBackgroundQN blurBackgroundQN;

    public DialogBlurBackgroundQNContainer(Context context){
        this(context, null);
    }
    public DialogBlurBackgroundQNContainer(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public DialogBlurBackgroundQNContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout adds the background; the child then re-cuts itself in its own
        // onLayout.
        if(blurBackgroundQN == null)
            addBg();
    }

    public void addBg() {
        blurBackgroundQN = new DialogBlurBackgroundQN(getContext());
        // The height is fixed to the container's height at that first layout, while the width
        // follows the parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getHeight());
        // Index 0 puts it below all existing children in drawing order.
        addView(blurBackgroundQN, 0, layoutParams);
    }

    public void updateBg() {
        if(blurBackgroundQN != null) {
            // This has no effect before the first layout, since the background view does not exist
            // yet.
            blurBackgroundQN.setBg();
        }
    }
}
