/*
 * A custom title bar whose children come from an inflated layout: a centered title, a confirm text
 * and a back section of type PagerTitleLayout. The constructor reads the title, confirm text,
 * confirm type and two theme keys from XML, inflates the layout and then runs init to bind and
 * style the children. Text colors come from the theme through UpdateThemeUI, both at start-up and
 * on each theme event, until a caller sets a fixed color. Registration with EventCenter follows
 * the window lifecycle, with the registered flag keeping registration to one at a time.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TypeFaceConst;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

/**
 * 自定义的TitleLayout
 */
public class TitleLayoutQN extends RelativeLayout {

    /**
     * Display modes for the confirm text, chosen through setType or the XML type attribute. Zero
     * hides the text, and any value outside these four also hides it.
     */
    public static final int CONFITM_TYPE_GONE       = 0;
    public static final int CONFITM_TYPE_TEXTXH     = 1;
    public static final int CONFITM_TYPE_TEXTZH     = 2;
    public static final int CONFITM_TYPE_TEXTICON   = 3;

    /**
     * Created on the first theme update and reused afterwards.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit;
    /**
     * Cleared for good by setPagerTitleBackColor, and from then on theme events leave all three
     * colors alone.
     */
    private boolean isSetDefaultColor=true;
    private TextView titleText;
    private TextView typeText;
    private PagerTitleLayout pagerTitleLayout;
    private String title,confirm;
    private int type;

    private String confirm_ThemeKey;
    private String title_ThemeKey;
    /**
     * True while registered with EventCenter, so that attaching after the constructor has already
     * registered does not register a second time.
     */
    private boolean registered;

    public TitleLayoutQN(Context context) {
        this(context, null);
    }

    public TitleLayoutQN(Context context,AttributeSet attrs){
        this(context, attrs, 0);
    }

    public TitleLayoutQN(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        EventCenter.register(this);
        registered = true;
        try {
            // Attributes are read by their index in the TitleLayoutQN styleable. The type defaults
            // to 0, which hides the confirm text, and missing string attributes come back as null.
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TitleLayoutQN);
            title = t.getString(0);
            confirm = t.getString(1);
            type = t.getInt(2, 0);
            confirm_ThemeKey = t.getString(3);
            title_ThemeKey = t.getString(4);
            t.recycle();
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.titlelayout_qn, this);
            // Must run after inflate, because it looks up the inflated children by id. An
            // exception anywhere in this block is only printed, which can leave the child fields
            // null.
            init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            EventCenter.register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag makes the next onAttachedToWindow register again, so a view that is
        // detached and then reattached still gets theme events.
        EventCenter.unRegister(this);
        registered = false;
    }

    private void init(){
        titleText = ((TextView)findViewById(R.id.titlelayout_qn_text));
        typeText = ((TextView)findViewById(R.id.titlelayout_qn_confirm));
        pagerTitleLayout  = ((PagerTitleLayout)findViewById(R.id.titlelayout_qn_back));
        titleText.setText(title);
        setTextViewType(type);
        // A null event is enough here, because the handler never reads its argument.
        UpdateThemeUI(null);
    }

    public void setPagerTitleBackName(String titleBackName) {
        // titleTag is checked as well, since it is a field of the back section that can be null.
        if(pagerTitleLayout!=null && pagerTitleLayout.titleTag!=null){
            pagerTitleLayout.titleTag.setText(titleBackName);
        }
    }

    public void setPagerTitleBackColor(int c) {
        // This is a manual override, so later theme events must not repaint these views.
        isSetDefaultColor= false;
        if(pagerTitleLayout!=null){
            pagerTitleLayout.setOtherColor(c);
            // The title and confirm text take the same color as the back section.
            titleText.setTextColor(c);
            typeText.setTextColor(c);
        }
    }

    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event){
        if (isSetDefaultColor) {
            if (viewThemeUnit == null) {
                viewThemeUnit = new ThemeUtil("TitleLayoutQN").getUnit();
            }
            // A blank or missing confirm key falls back to the shared "titlelayout_qn" key. The
            // title has no fallback key, so without a title key it keeps its layout color.
            if (confirm_ThemeKey != null && !"".equals(confirm_ThemeKey)) {
                typeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey(confirm_ThemeKey));
            } else {
                typeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("titlelayout_qn"));
            }

            if (title_ThemeKey != null && !"".equals(title_ThemeKey)) {
                titleText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey(title_ThemeKey));
            }
        }
    }

    public void setType(int type) {
        // Only this setter stores the type. Calling setTextViewType directly changes the display
        // but not the field.
        this.type=type;
        setTextViewType(type);
    }

    public void setTextViewType(int type){
        switch (type){
            case CONFITM_TYPE_GONE:
                typeText.setVisibility(GONE);
                break;
            case CONFITM_TYPE_TEXTXH:
                typeText.setVisibility(VISIBLE);
                typeText.setTypeface(TypeFaceConst.getXh());
                typeText.setText(confirm);
                break;
            case CONFITM_TYPE_TEXTZH:
                typeText.setVisibility(VISIBLE);
                typeText.setTypeface(TypeFaceConst.getZh());
                typeText.setText(confirm);
                break;
            case CONFITM_TYPE_TEXTICON:
                typeText.setVisibility(VISIBLE);
                // This mode renders the confirm string as HTML and keeps whatever typeface was set
                // before. A null confirm becomes an empty string, so the text is blank.
                typeText.setText(Html.fromHtml(confirm == null ? "" : confirm));
                break;
            default:
                typeText.setVisibility(GONE);
                break;
        }
    }

    public void setConfirm( String confirm) {
        // Only stores the value. It takes effect on the next setType or setTextViewType call, so
        // call this first.
        this.confirm = confirm;
    }
}
