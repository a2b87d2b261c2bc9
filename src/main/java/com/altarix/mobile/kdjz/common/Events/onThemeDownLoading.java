/*
 * Carries a progress count and theme id; initializers run before the constructor body, so the
 * constructor's values always win.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class onThemeDownLoading extends BaseEvent {

    public onThemeDownLoading(int progress ,long themeId){
        this.progress=progress;
        this.mThemeId=themeId;
    }
    public int progress =0;
    public long mThemeId;
}
