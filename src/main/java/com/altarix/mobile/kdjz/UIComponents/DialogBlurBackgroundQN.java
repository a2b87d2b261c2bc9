/*
 * Shows, as this view's background, the part of a shared blurred bitmap from Helper that lies
 * under the view on screen. Every layout pass re-cuts that region at the view's current screen
 * position and size, and so does an attach when no crop is kept. The view owns the crop it keeps
 * in endBmp: it recycles the previous crop when replaced and recycles it again on detach.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.Helper;

/**
 * 对话框模糊的背景View
 */
public class DialogBlurBackgroundQN extends View {
    /**
     * The crop currently used as background and owned by this view. It is null when none is kept
     * or when the crop was the shared source itself.
     */
    private Bitmap endBmp;

    public DialogBlurBackgroundQN(Context context) {
        this(context, null);
    }

    public DialogBlurBackgroundQN(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogBlurBackgroundQN(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, so moving or resizing the view re-cuts its background.
        setBg();
    }

    /**
     * 设置模糊效果
     */
    public void setBg() {
        int[] location = new int[2];
        // The crop origin is the view's position on screen in pixels. For example, a view at (0,
        // 240) sized 1080x600 takes rows 240 to 839 of the source.
        getLocationOnScreen(location);
        setBg(location[0], location[1]);
    }

    /**
     * 设置模糊效果
     */
    public void setBg(int startX, int startY) {
        Bitmap bmp = null;
        try {
            // Throws when the region runs past the source or when width or height is zero, as
            // before the first measure. The catch then leaves bmp null and the old background
            // stays.
            bmp = Bitmap.createBitmap(Helper.getmBgBitmapBlur(), startX, startY, getWidth(), getHeight(), null, false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                setBackground(new BitmapDrawable(getResources(), bmp));
            } else {
                setBackgroundDrawable(new BitmapDrawable(getResources(),
                        bmp));
            }
            // Recycled only after the new drawable is set, so the old crop is no longer drawn. The
            // endBmp != bmp check keeps the bitmap just set from being recycled.
            if (endBmp != null && endBmp != bmp && !endBmp.isRecycled()) {
                endBmp.recycle();
            }
            // A crop covering the whole source may return the shared source itself, which is not owned here.
            endBmp = bmp != Helper.getmBgBitmapBlur() ? bmp : null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (endBmp != null && !endBmp.isRecycled()) {
            // The view must not draw it once recycled, should a re-attach fail to crop a new one.
            setBackgroundDrawable(null);
            endBmp.recycle();
            endBmp = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach endBmp is null, so re-attaching cuts a fresh crop; in the layout editor
        // this is skipped.
        if(!isInEditMode() && endBmp == null){
            setBg();
        }
    }
}
