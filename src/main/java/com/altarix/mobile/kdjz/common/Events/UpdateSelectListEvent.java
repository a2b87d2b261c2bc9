/*
 * Carries one boolean from the only constructor, so the field's false initializer is always
 * replaced by the caller's argument.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateSelectListEvent extends BaseEvent {

    /**
     * 是否删除了默认成员
     */
    public boolean isDeletedDefaultMember=false;

    /**
     * 构造函数
     * @param isDeletedDefaultMember    是否删除了默认成员
     */
    public UpdateSelectListEvent(boolean isDeletedDefaultMember){
        this.isDeletedDefaultMember=isDeletedDefaultMember;
    }
}
