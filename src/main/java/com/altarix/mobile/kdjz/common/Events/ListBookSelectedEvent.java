/*
 * Event carrying the account book that was selected, stored exactly as given without a null check.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 账本项被选中的事件
 */
public class ListBookSelectedEvent extends BaseEvent {

    public ListBook mBook;

    public ListBookSelectedEvent(ListBook aBook) {
        mBook = aBook;
    }
}
