/*
 * A plain view laid over other content as a tinted cover. Its opacity comes from
 * Helper.getCoverAlpha and its color from the theme key "main_cover_bg_color". It repaints when
 * built and on each UpdateThemeUIEvent while isUpdate is true. When Helper.isOtherPagerAddCover
 * returns false, its alpha is set to 0 so it is fully transparent.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class UICoverBG extends View{

    /**
     * Static, so every instance shares one theme unit, created when the class loads.
     */
    private static ThemeUtil.ViewThemeUnit unit = new ThemeUtil("UICoverBG").getUnit();
    private boolean isUpdate=true;
    private boolean isApply=true;
    String _color_key;

    public UICoverBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.UICoverBG);
        if(t!=null){
            String c_key = t.getString(0);
            if(c_key!=null){
                  _color_key=c_key;
            }
        }
        // Index 1 of the UICoverBG styleable. The default is true, and the value is passed to the
        // theme lookup.
        isApply= t.getBoolean(1,true);
        t.recycle();
        EventCenter.register(this);
        UpdateThemeCoverColor();
    }

    public UICoverBG(Context context,boolean isApply) {
        super(context);
        this.isApply=isApply;
        EventCenter.register(this);
        UpdateThemeCoverColor();
    }

    public void setIsUpdate(boolean isUpdate){
        this.isUpdate=isUpdate;
    }

    /**
     * Delivered on the main thread, so view properties can be set here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateThemeCoverColor(UpdateThemeUIEvent event){
        if(isUpdate){
            UpdateThemeCoverColor();
        }
    }

    public void UpdateThemeCoverColor() {
        if(Helper.isOtherPagerAddCover()){
            try {
                setAlpha(Helper.getCoverAlpha());
                setBackgroundColor(Color.parseColor(unit.findValueByKey( "main_cover_bg_color",isApply)));
            }catch (Exception e){
                Logger.e(e);
            }
        }else{
            setAlpha(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.unRegister(this);
    }
}
