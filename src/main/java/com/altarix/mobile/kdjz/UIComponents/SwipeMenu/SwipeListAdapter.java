package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.widget.ListAdapter;

/**
 * Adapter that decides for each item whether a swipe menu is created
 */
public interface SwipeListAdapter extends ListAdapter {
	/**
	 * 是否创建滑动控件
	 */
	boolean isCreatMenu(int position);

}
