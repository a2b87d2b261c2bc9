package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 通知用户中心更新引导提示
 */
public class UserCenterUpdateGuideTipEvent extends BaseEvent {

}
