/*
 * A plain view that paints a theme-driven color at a theme-driven opacity. XML gives key prefixes,
 * and the view looks up prefix+"_color" and prefix+"_alpha" in a shared theme unit. It repaints
 * when built and on each UpdateThemeUIEvent while _isUpdate is true, and it unregisters from
 * EventCenter on detach.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class UIThemeSpace extends View{
    /**
     * Static, so every instance shares one theme unit, created when the class loads.
     */
    private static ThemeUtil.ViewThemeUnit unit = new ThemeUtil("UIThemeSpace").getUnit();
    /**
     * Used when there is no alpha key or when the themed alpha cannot be parsed.
     */
    float default_alpha=0.15f;
    private boolean _isUpdate =true;
    private boolean _isApply=true;
    String _color_key,_alpha_key;

    /**
     * Built from code, this view keeps every default: color prefix "ui_theme_space", alpha 0.15,
     * and both flags true.
     */
    public UIThemeSpace(Context context) {
        super(context);
        EventCenter.register(this);
        UpdateThemeSpaceColor();
    }

    public UIThemeSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.UIThemeSpace);
        if(t!=null){
            String c_key = t.getString(0);
            if(c_key!=null){
                _color_key=c_key;
            }
            String a_key = t.getString(1);
            if(a_key!=null){
                _alpha_key=a_key;
            }
            // Indexes 2 and 3 of the styleable hold the update and apply flags, and both default
            // to true.
            _isUpdate = t.getBoolean(2, true);
            _isApply = t.getBoolean(3, true);
            t.recycle();
        }
        EventCenter.register(this);
        UpdateThemeSpaceColor();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateThemeSpaceColor(UpdateThemeUIEvent event){
        if(_isUpdate){
            UpdateThemeSpaceColor();
        }
    }

    public void UpdateThemeSpaceColor() {
        // The default is written into the field, so later repaints reuse it. For example, a
        // missing key becomes "ui_theme_space", and the lookup below asks for
        // "ui_theme_space_color".
        if(_color_key==null||_color_key.equals("")){
            _color_key ="ui_theme_space";
        }
        if(_alpha_key==null||_alpha_key.equals("")){
            setAlpha(default_alpha);
        }else{
            float _alpha=default_alpha;
            try{
                // With an alpha prefix of "line", this looks up "line_alpha". A value of "0.3"
                // gives alpha 0.3. A missing or unparsable value keeps 0.15.
                _alpha=Float.parseFloat(unit.findValueByKey(_alpha_key+"_alpha", _isApply));
            }catch (Exception e){
                // keep the default alpha when the theme value is missing or invalid
            }
            setAlpha(_alpha);
        }
        setBackgroundColor(Color.parseColor(unit.findValueByKey(_color_key+"_color", _isApply)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.unRegister(this);
    }
}
