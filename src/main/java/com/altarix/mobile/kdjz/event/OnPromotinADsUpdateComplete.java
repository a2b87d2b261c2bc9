package com.altarix.mobile.kdjz.event;

/**
 * 活动广告信息更新结束回调通知
 */
public class OnPromotinADsUpdateComplete extends BaseEvent {
}
