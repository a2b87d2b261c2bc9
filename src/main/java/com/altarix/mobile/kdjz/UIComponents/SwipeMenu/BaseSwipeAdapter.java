package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.widget.BaseAdapter;

/**
 * BaseAdapter for a SwipeMenuListView. Every row gets a swipe menu unless a subclass says
 * otherwise in isCreatMenu.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeListAdapter {

    /**
     * @param position the row's position in the list, header rows included
     */
    @Override
    public boolean isCreatMenu(int position) {
        return true;
    }
}
