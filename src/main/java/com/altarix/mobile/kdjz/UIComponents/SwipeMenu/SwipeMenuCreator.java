package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

/**
 * A MenuCreator is used to add MenuItems to the menu by your own.
 */
public interface SwipeMenuCreator {

    /**
     * Called with the menu to fill; the implementation adds its items to it.
     */
    void create(SwipeMenu menu);

}
