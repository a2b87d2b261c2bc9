/*
 * Carries an optional RecordTag: the no-argument constructor leaves it null, so receivers must
 * handle a null member, while the other constructor stores the given tag.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新设置默认记账的成员界面
 */
public class SetDefaultMemberCloseEvent extends BaseEvent {
    public RecordTag recordTag;//成员信息

    public SetDefaultMemberCloseEvent(){
        recordTag = null;
    }

    public SetDefaultMemberCloseEvent(RecordTag recordTag){
        this.recordTag = recordTag;
    }
}
