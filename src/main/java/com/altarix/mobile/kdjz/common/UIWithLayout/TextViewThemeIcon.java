/*
 * Shows icon-font glyphs coloured from the current theme: the constructor reads a theme key and an
 * update flag from XML, sets the icon typeface and applies the key's colour. While registered with
 * EventCenter, the view reapplies that colour on each UpdateThemeUIEvent, delivered on the main
 * thread. It unregisters on detach, and on the next attach it registers again and refreshes the
 * colour, so theme changes made while detached still appear.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 尤其针对IconFont设计的TextView组件，默认支持主题切换
 */
public class TextViewThemeIcon extends TextView{
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("TextViewThemeIcon").getUnit();
    private String themeKey = "";
    public boolean _isUpdate = true; // 默认情况下只要有主题切换，UI都会切换主题
    private boolean detached = false;

    public TextViewThemeIcon(Context context){
        this(context, null);
    }

    public TextViewThemeIcon(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public TextViewThemeIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewThemeIcon, 0, 0);
        if (ta != null){
            String themeKey = ta.getString(R.styleable.TextViewThemeIcon_theme_key);
            // A missing attribute keeps the empty default key.
            if (themeKey != null){
                this.themeKey = themeKey;
            }

            // Defaults to true when the attribute is absent.
            _isUpdate = ta.getBoolean(R.styleable.TextViewThemeIcon_isUpdate, true);
            ta.recycle();
        }
        init();
    }

    private void init() {
        // Registered here rather than on attach, so the first attach skips registration because
        // detached starts false.
        EventCenter.register(this);

        try {
            this.setTypeface(ResManager.typefaceIcon);
        } catch (Exception e){
            e.printStackTrace();
        }

        this.setThemeKey(themeKey);
    }

    public void setThemeKey(String key) {
        themeKey = key;
        // An empty key falls back to the ThemeColorKey6 colour, and a null key throws on equals.
        if (themeKey.equals("")) {
            this.setTextColor(viewThemeUnit.findThemeColorByKey("ThemeColorKey6"));
        } else {
            this.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey(themeKey));
        }
    }

    /**
     * 当主题颜色改变的时候，我们改变当前页面的颜色状态
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onThemeChangeEvent(UpdateThemeUIEvent evt) {
        // 如果不允许修改UI，则不改变颜色
        if (_isUpdate) {
            setThemeKey(themeKey);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (detached) {
            EventCenter.register(this);
            detached = false;
            // Honours _isUpdate in the same way as onThemeChangeEvent.
            if (_isUpdate) {
                setThemeKey(themeKey);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventCenter.unRegister(this);
        // Setting this flag makes the next onAttachedToWindow register again and refresh the
        // colour.
        detached = true;
        super.onDetachedFromWindow();
    }
}
