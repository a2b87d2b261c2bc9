package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 关闭我的基本资料界面
 */
public class CloseMyInfoPagerEvent extends BaseEvent {
}
