/*
 * Event requesting a background download for mBGId, which defaults to -1.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

// 下载背景事件
public class DownLoadBGEvent extends BaseEvent {

    public int mBGId = -1;

    public DownLoadBGEvent(int aBgId) {
        mBGId = aBgId;
    }
}
