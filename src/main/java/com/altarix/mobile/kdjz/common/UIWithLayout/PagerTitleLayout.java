/*
 * Horizontal title bar that holds a back icon followed by the page title text and keeps both
 * coloured by the current theme. The two styled booleans are read before init builds the children,
 * because both children take them in their constructors. While the view is attached, it is
 * registered with EventCenter, so each UpdateThemeUIEvent recolours the children unless
 * setOtherColor has turned theme colouring off.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

public class PagerTitleLayout extends LinearLayout {

    private boolean isApply = true;
    private boolean isDialog = false;


    public PagerTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens in onAttachedToWindow, while onDetachedFromWindow unregisters,
        // so a view that is re-attached later keeps receiving theme events.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PagerTitleLayout);
        if (ta != null) {
            // Attribute index 0 turns theme colouring on (default true). Index 1 marks dialog use
            // (default false), which makes the title show the tag from before the last push.
            isApply = ta.getBoolean(0, true);
            isDialog = ta.getBoolean(1, false);
        }
        ta.recycle();

        init();

        // In the layout editor, init returns before creating the children, so the theme call is
        // skipped there to avoid touching null views.
        if (!isInEditMode()) {
            UpdateThemeUI(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventCenter.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventCenter.unRegister(this);
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);

        this.backIcon = new PagerTItleBackIcon(this.getContext(), isApply);
        this.titleTag = new PagerTitleTagXh(this.getContext(), isApply, isDialog);

        setGravity(Gravity.CENTER_VERTICAL);
        addView(this.backIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(this.titleTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    }

    public PagerTItleBackIcon backIcon;

    public PagerTitleTagXh titleTag;

    /**
     * This constructor does not apply the theme colour; theme events come once it is attached.
     */
    public PagerTitleLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Needs the children that init creates. After this call, theme events no longer change the
     * colour, because isApply stays false.
     */
    public void setOtherColor(int color) {
        isApply = false;
        backIcon.setTextColor(color);
        titleTag.setTextColor(color);
    }

    private ThemeUtil.ViewThemeUnit unit;

    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event) {
        if (isApply) {
            if (unit == null) {
                String key = "PagerTitleLayout";
                ThemeUtil themeUtil = new ThemeUtil(key);
                unit = themeUtil.getUnit();
            }

            backIcon.setTextColor(ThemeUtil.findThemeColorByKey("ThemeColorKey6"));
            titleTag.setTextColor(ThemeUtil.findThemeColorByKey("ThemeColorKey6"));
        }
    }

}
