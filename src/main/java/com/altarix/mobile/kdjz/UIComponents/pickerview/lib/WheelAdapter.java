package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

/**
 * The texts a WheelView shows, one per item.
 */
public interface WheelAdapter {
    int getItemsCount();

    /**
     * Text of the item, or null outside 0..getItemsCount()-1.
     */
    String getItem(int index);

    /**
     * The longest item text in characters, used to size the wheel's width.
     */
    int getMaximumLength();
}
