package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Masked layout (see MaskableFrameLayout) around an image that its owner swaps at run time.
 */
public class MaskableLayoutQN extends MaskableFrameLayout {

    public MaskableLayoutQN(Context context) {
        super(context);
    }

    public MaskableLayoutQN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableLayoutQN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Redraws the masked children after one of them changed its image.
     */
    public void refreshImageView() {
        invalidate();
    }
}
