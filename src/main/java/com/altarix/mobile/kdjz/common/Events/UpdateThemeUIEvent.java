/*
 * Carries two flags, both true unless a constructor says otherwise; the one-argument form sets
 * only isUpdateBG and keeps isUsedThemeBG true.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateThemeUIEvent extends BaseEvent {

    public UpdateThemeUIEvent(){
        this(true,true);
    }

    public UpdateThemeUIEvent(Boolean isUpdateBG){
        this(isUpdateBG,true);
    }

    /**
     * 构造函数
     * @param isUpdateBG     是否要更新背景底部
     * @param isUsedThemeBG  是否使用主题的底部背景
     */
    public UpdateThemeUIEvent(boolean isUpdateBG,boolean isUsedThemeBG){

        // Field initializers run before this body even though declared below, so these assignments
        // are the values that stick.
        this.isUpdateBG=isUpdateBG;
        this.isUsedThemeBG=isUsedThemeBG;
    }

    /**
     * 是否更新背景底部
     */
    public boolean isUpdateBG=true;

    /**
     * 是否使用主题的底部背景
     */
    public boolean isUsedThemeBG=true;

}
