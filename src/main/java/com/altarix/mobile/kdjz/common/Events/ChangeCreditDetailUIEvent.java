/*
 * Event telling the credit card detail screen which field changed: eventFlag holds one of the
 * FLAG_ constants, and object carries the value, which the receiver must cast according to that
 * flag.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 修改信用卡详情界面用的事件
 */
public class ChangeCreditDetailUIEvent extends BaseEvent {

    public static final String FLAG_Money = "money";
    public static final String FLAG_DESC = "desc";
    public static final String FLAG_NAME = "name";
    public static final String FLAG_ACCOUNT = "account";
    public static final String FLAG_TIME = "time";
    public static final String FLAG_IS_APPLY_REPROT = "isApplyReport";

    public String eventFlag = "";

    public Object object;

    public ChangeCreditDetailUIEvent(String flag, Object o) {
        eventFlag = flag;

        object = o;
    }
}
