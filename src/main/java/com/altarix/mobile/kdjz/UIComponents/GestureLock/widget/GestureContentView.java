package com.altarix.mobile.kdjz.UIComponents.GestureLock.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Holds the pattern pad (GestureDrawline) as a square as wide as the screen, and puts it into
 * the parent given to setParentView.
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline mDrawline;

    /**
     * @param isVerify true to check the drawn code against passWord, false to report the code
     *                 being set
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        mDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(mDrawline);
    }

    public void setParentView(ViewGroup parent) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int size = dm.widthPixels;
        parent.addView(this, new ViewGroup.LayoutParams(size, size));
    }

    /**
     * Clears the drawn pattern after the delay (ms).
     */
    public void clearDrawlineState(long delayTime) {
        mDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mDrawline.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mDrawline.layout(0, 0, r - l, b - t);
    }
}
