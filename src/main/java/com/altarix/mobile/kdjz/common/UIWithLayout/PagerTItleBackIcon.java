/*
 * Text view that shows a single icon character as the back button of a page title bar; every
 * constructor styles it the same way through init.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.altarix.mobile.kdjz.Helper.Helper;

public class PagerTItleBackIcon extends TextViewThemeIcon {

	private boolean isApply = true;

	public PagerTItleBackIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public PagerTItleBackIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagerTItleBackIcon(Context context) {
		super(context);
		init();
	}

	public PagerTItleBackIcon(Context context, boolean isApply) {
		super(context);
		this.isApply = isApply;
		init();
	}

	private void init() {


        // Html.fromHtml turns the numeric character reference into that one character. The view
        // then gets 20dip text, 10dp left and 2dp bottom padding, and white text, which
        // PagerTitleLayout may recolour.
        setText(Html.fromHtml("&#xe605;"));
		
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		setPadding(Helper.dip2px(10), 0, 0, Helper.dip2px(2));
        setTextColor(Color.WHITE);

	}
}
