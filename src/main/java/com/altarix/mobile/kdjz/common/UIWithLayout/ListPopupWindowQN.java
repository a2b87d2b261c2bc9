/*
 * Holds one drop-down visibility flag, false until set, with a getter and setter and no other
 * behaviour.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

public class ListPopupWindowQN {

    private boolean mDropDownAlwaysVisible = false;

    public void setDropDownAlwaysVisible(boolean dropDownAlwaysVisible) {
        mDropDownAlwaysVisible = dropDownAlwaysVisible;
    }

    public boolean isDropDownAlwaysVisible() {
        return mDropDownAlwaysVisible;
    }
}
