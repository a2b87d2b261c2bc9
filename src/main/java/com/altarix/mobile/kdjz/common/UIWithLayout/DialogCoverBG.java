package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.CacheElementKey;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The cover laid over the background picture of a popup. Like UICoverBG for the pages, it shows
 * the theme's cover colour at the cover alpha, but only while the dialog cover is switched on
 * (the "CoverConfig" setting that BackgroundSelectDialog keeps); otherwise it is fully
 * transparent. It follows theme and cover changes while attached.
 */
public class DialogCoverBG extends View {

    private static ThemeUtil.ViewThemeUnit unit = new ThemeUtil("DialogCoverBG").getUnit();

    public DialogCoverBG(Context context) {
        super(context);
        UpdateThemeCoverColor();
    }

    public DialogCoverBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        UpdateThemeCoverColor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.register(this);
        UpdateThemeCoverColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateThemeCoverColor(UpdateThemeUIEvent event) {
        UpdateThemeCoverColor();
    }

    public void UpdateThemeCoverColor() {
        CacheUtil cacheUtil = new CacheUtil(getContext(), "CoverConfig");
        if (cacheUtil.readBoobleCache(CacheElementKey.BG_GLOBAL_CONFIG_IS_OPEN_DIALOG_COVER)) {
            try {
                setAlpha(Helper.getCoverAlpha());
                setBackgroundColor(Color.parseColor(unit.findValueByKey("main_cover_bg_color")));
            } catch (Exception e) {
                Logger.e(e);
            }
        } else {
            setAlpha(0);
        }
    }
}
