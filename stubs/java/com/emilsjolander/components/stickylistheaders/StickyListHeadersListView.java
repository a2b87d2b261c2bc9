package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the old com.emilsjolander.components.stickylistheaders list view, under the name the
 * app's layouts and code use: the served se.emilsjolander:stickylistheaders 2.7.0 view does the work.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
