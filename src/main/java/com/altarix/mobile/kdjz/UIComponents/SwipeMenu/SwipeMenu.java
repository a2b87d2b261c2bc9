package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind a swiped row, in the order they were added (index 0 first).
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
