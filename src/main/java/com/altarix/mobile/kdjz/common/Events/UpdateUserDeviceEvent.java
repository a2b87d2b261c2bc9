/*
 * Carries one String, stored unchanged from the constructor in the public field type.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateUserDeviceEvent extends BaseEvent{
    public String type;

    public UpdateUserDeviceEvent( String mType){
        this.type = mType;
    }
}
