/*
 * Event sent when the budget screen closes, carrying curBudget, which defaults to zero.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 预算Activity关闭的事件
 */
public class BuggetActivityCloseEvent extends BaseEvent {
    public double curBudget = 0;
}
