/*
 * Event object carrying a single visibility flag, which the constructor sets.
 */
package com.altarix.mobile.kdjz.event;

/**
 * APP界面前后的切换事件
 */
public class ForegroundChangeEvent extends BaseEvent {
    public boolean open = false;//当前界面是否打开，看得见，true表示是前台

    public ForegroundChangeEvent(boolean open) {
        this.open = open;
    }
}
