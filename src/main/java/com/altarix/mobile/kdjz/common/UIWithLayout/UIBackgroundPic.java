/*
 * An ImageView that shows the app background for the current list book, loaded through
 * Helper.updateBG with a center-crop scale. It loads once when built and again on each
 * BackgroundChangedEvent while isUpdate is true. It unregisters from EventCenter on detach and
 * registers again on attach.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.common.Events.BackgroundChangedEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class UIBackgroundPic extends ImageView{

    private Context context;
    private boolean isUpdate=true;
    private boolean isApply=true;
    /**
     * Starts true because both constructors register straight away.
     */
    private boolean isRegistered=true;

    public UIBackgroundPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        EventCenter.register(this);
        UpdateBg();
    }

    /**
     * Passing false for isApply makes UpdateBg do nothing, so the view stays empty. The
     * constructor that takes an AttributeSet always applies.
     */
    public UIBackgroundPic(Context context,boolean isApply) {
        super(context);
        this.context = context;
        this.isApply=isApply;
        EventCenter.register(this);
        UpdateBg();
    }

    public void setIsUpdate(boolean isUpdate){
        this.isUpdate=isUpdate;
    }

    /**
     * Delivered on the main thread, so the image can be set from here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateBg(BackgroundChangedEvent event){
        if(isUpdate){
            UpdateBg();
        }
    }

    public void UpdateBg() {
        if(isApply){
            setScaleType(ScaleType.CENTER_CROP);
            Helper.updateBG(context,this, DataCenter.getCurListbook());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!isRegistered){
            EventCenter.register(this);
            isRegistered=true;
            // Background changes posted while the view was detached were missed, so the view
            // reloads on reattach.
            if(isUpdate){
                UpdateBg();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.unRegister(this);
        isRegistered=false;
    }
}
