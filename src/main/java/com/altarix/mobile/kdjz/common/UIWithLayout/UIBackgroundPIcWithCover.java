/*
 * Stacks a full-size background image view and a full-size cover view inside one RelativeLayout. A
 * single XML flag, read once, is passed to both children as their apply setting, and setIsUpdate
 * forwards to both whether they react to later events.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.altarix.mobile.kdjz.R;

/**
 * UIBackgroundPic+UICoverBG的组合
 */
public class UIBackgroundPIcWithCover extends RelativeLayout {

    private UIBackgroundPic bg;
    private UICoverBG coverSpace;
    private boolean _isApply=true;

    public UIBackgroundPIcWithCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.UIBackgroundPIcWithCover);
        if(t!=null){
            // Index 0 of the UIBackgroundPIcWithCover styleable. The default is true.
            _isApply  = t.getBoolean(0, true);
            t.recycle();
        }
        updateUI();
    }

    public void setIsUpdate(boolean b){
        // Both children stay null in the layout editor because updateUI skips them there, so each
        // one is checked before use.
        if(bg!=null){
            bg.setIsUpdate(b);
        }
        if(coverSpace!=null){
            coverSpace.setIsUpdate(b);
        }
    }

    public void updateUI() {
        if(!isInEditMode()){
            bg=new UIBackgroundPic(getContext(),_isApply);
            coverSpace=new UICoverBG(getContext(),_isApply);
            LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            // The cover is added second so that it draws on top of the background image.
            addView(bg, layoutParams);
            addView(coverSpace,layoutParams);
        }
    }
}
