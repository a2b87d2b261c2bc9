package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 改变用户头像事件
 */
public class ChangeUserHeadEvent extends BaseEvent {
}
