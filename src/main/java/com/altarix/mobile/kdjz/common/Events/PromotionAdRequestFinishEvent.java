package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * PromotionAd请求完成的事件
 */
public class PromotionAdRequestFinishEvent extends BaseEvent {

}
