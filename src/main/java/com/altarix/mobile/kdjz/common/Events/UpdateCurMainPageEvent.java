package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新当前页面
 */
public class UpdateCurMainPageEvent extends BaseEvent {

}
