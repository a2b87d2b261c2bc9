package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新记帐列表的账号信息
 */
public class UdpateAccountEvent extends BaseEvent {

}
