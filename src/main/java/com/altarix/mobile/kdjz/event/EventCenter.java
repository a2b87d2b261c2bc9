package com.altarix.mobile.kdjz.event;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus: objects register to get their @Subscribe methods called for each event
 * posted, on the thread their ThreadMode names.
 */
public class EventCenter {

    public static void register(Object aSubscriber) {
        EventBus.getDefault().register(aSubscriber);
    }

    public static void unRegister(Object aSubscriber) {
        EventBus.getDefault().unregister(aSubscriber);
    }

    public static void post(Object aEvent) {
        EventBus.getDefault().post(aEvent);
    }
}
