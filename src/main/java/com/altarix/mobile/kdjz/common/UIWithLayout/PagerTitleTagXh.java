/*
 * Single-line, white, 16dip title text whose content is taken from the PagerTag singleton when the
 * view is constructed.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;

public class PagerTitleTagXh extends TextViewTypeFaceXh {

	private boolean isApply = true;
	private boolean isDialog = false;

	public PagerTitleTagXh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PagerTitleTagXh(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagerTitleTagXh(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The flags are set before init so that init sees them. The other constructors keep isDialog
	 * false and so show the tag from after the last push.
	 */
	public PagerTitleTagXh(Context context,boolean isApply,boolean isDialog) {
		super(context);
		this.isDialog = isDialog;
		this.isApply = isApply;
		init();
	}

	private void init() {
		setTextColor(Color.WHITE);
        // The tag is read once here, so the view keeps whatever PagerTag held at construction.
        if (isDialog){
            setText(PagerTag.getInstance().getLastTagBeforePush());
        }else {
            setText(PagerTag.getInstance().getLastTagAfterPush());
        }

		setSingleLine(true);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	}
}
