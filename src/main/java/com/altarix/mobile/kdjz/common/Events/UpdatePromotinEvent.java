package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新分享开关
 */
public class UpdatePromotinEvent extends BaseEvent {

}
