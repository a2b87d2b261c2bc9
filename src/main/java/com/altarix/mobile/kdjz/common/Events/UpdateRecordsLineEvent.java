/*
 * Bundles two refresh flags chosen by the constructor with time and recordId, which no constructor
 * sets, so a sender must assign them afterwards on the public fields.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateRecordsLineEvent extends BaseEvent {

    /**
     * 是否更新清账列表
     */
    public boolean updateList=false;

    /**
     * 更新背景
     */
    public boolean updateBg=false;

    /**
     * 更新消息的时间
     */
    public long time=0;

    public long recordId=-1;

    /**
     * Defaults to updateList true and updateBg false; time stays 0 and recordId stays -1 unless
     * assigned.
     */
    public UpdateRecordsLineEvent(){
        this(true,false);
    }

    /**
     * 构造函数
     * @param updateList        是否更新清账列表
     * @param updateBg          是否更新背景
     */
    public UpdateRecordsLineEvent(boolean updateList, boolean updateBg){
        this.updateList=updateList;
        this.updateBg=updateBg;
    }
}
