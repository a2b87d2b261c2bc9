package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新用户信息
 */
public class UpdateUserCenterEvent extends BaseEvent {

}
