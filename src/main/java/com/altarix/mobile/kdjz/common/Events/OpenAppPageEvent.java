/*
 * Event asking the app to open a page, tagged with its source. The widget constructors set
 * AppStartSource to "AppWidght_StartMode" with a start mode, and the push constructor sets
 * "ServerPush_StartMode" with the pushed action and mode 0. All three public constructors go
 * through the private one.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.ServerPushMessageAction;
import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 打开应用页面的事件
 */
public class OpenAppPageEvent extends BaseEvent {

    public OpenAppPageEvent() {
        this("AppWidght_StartMode", 0, null);
    }

    public OpenAppPageEvent(int AppWidght_StartMode) {
        this("AppWidght_StartMode", AppWidght_StartMode, null);
    }

    public OpenAppPageEvent(ServerPushMessageAction action) {
        this("ServerPush_StartMode", 0, action);
    }


    private OpenAppPageEvent(String AppStartSource, int AppWidght_StartMode, ServerPushMessageAction serverPushMessageAction) {
        this.AppStartSource      = AppStartSource;
        this.AppWidght_StartMode = AppWidght_StartMode;
        this.serverPushMessageAction = serverPushMessageAction ;
    }


    public String                 AppStartSource;
    public int                    AppWidght_StartMode;
    public ServerPushMessageAction serverPushMessageAction;


    /**
     * Builds a multi-line log string, adding the kdjz_action and kdjz_target lines only when a
     * push action is present.
     */
    @Override
    public String toString() {
        String base = "OpenAppPageEvent :->" ;
        base += "\n       " + AppStartSource;
        base += "\n      " + AppWidght_StartMode;

        if(serverPushMessageAction!=null) {
            base += "\n      " + serverPushMessageAction.kdjz_action;
            base += "\n      " + serverPushMessageAction.kdjz_target;
        }

        return base;
    }
}
