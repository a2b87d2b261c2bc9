package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新存钱
 */
public class UpdateSavingTargetEvent extends BaseEvent {

}
