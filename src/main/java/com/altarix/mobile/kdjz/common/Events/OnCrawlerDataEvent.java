/*
 * Event reporting crawler progress for one account: percentage is passed as a String, contents
 * holds a text description, and all three values are stored as given.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新爬虫数据进度事件
 */
public class OnCrawlerDataEvent extends BaseEvent {

    //账号
    public String userAccount;
    //进度百分比
    public String percentage;
    //描述
    public String contents;

    public OnCrawlerDataEvent(String ua,String percentage,String contents) {
        this.userAccount=ua;
        this.percentage=percentage;
        this.contents=contents;
    }
}
