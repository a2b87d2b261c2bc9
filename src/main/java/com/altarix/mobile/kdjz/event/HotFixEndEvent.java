/*
 * Event carrying whether a hot-fix run ended with a patch applied.
 */
package com.altarix.mobile.kdjz.event;

public class HotFixEndEvent extends BaseEvent {
    public boolean isPatched=false;
    public HotFixEndEvent(boolean aIsPatched){
        isPatched=aIsPatched;
    }
}
