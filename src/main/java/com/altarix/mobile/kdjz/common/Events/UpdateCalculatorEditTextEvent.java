/*
 * Carries one string that is fixed at construction and readable only through getX, because the
 * field is private and has no setter.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 行业库计算器选中文字改变
 */
public class UpdateCalculatorEditTextEvent extends BaseEvent {

    private String x;
    public UpdateCalculatorEditTextEvent(String x){
        this.x = x;
    }

    public String getX() {
        return x;
    }
}
