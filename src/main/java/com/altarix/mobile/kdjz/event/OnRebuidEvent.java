/*
 * Event carrying a single rebuild flag, which the constructor sets.
 */
package com.altarix.mobile.kdjz.event;

public class OnRebuidEvent extends BaseEvent {
    public boolean mIsRebuild = false;

    public OnRebuidEvent(boolean mIsRebuild) {
        this.mIsRebuild = mIsRebuild;
    }
}
