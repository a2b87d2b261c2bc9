package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

import java.util.List;

/**
 * Wheel items from a list; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final List<T> mItems;
    private final int mLength;

    /**
     * @param length the widest item in characters
     */
    public ArrayWheelAdapter(List<T> items, int length) {
        mItems = items;
        mLength = length;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return String.valueOf(mItems.get(index));
    }

    @Override
    public int getMaximumLength() {
        return mLength;
    }
}
