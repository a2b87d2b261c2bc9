/*
 * Event carrying a new start date, stored as an int in date.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 改变起始日期的事件
 */
public class ChangeDateStartEvent extends BaseEvent {

    public int date;

    public ChangeDateStartEvent(int aDate) {
        date = aDate;
    }
}
