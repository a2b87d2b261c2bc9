/*
 * Event asking to open the record entry screen, either for a new record or to edit an existing
 * one. Every constructor chains into the four-argument one, which sets recordUuid, className,
 * startMode and an optional Activity, while time and openJiyibiFromOut keep their defaults.
 */
package com.altarix.mobile.kdjz.common.Events;

import android.app.Activity;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 开启新增账单时需要做的事件
 * recordUuid 为-1代表创建新账单；否则作为编辑操作
 */
public class OpenAddNewRecordEvent extends BaseEvent {
    public long recordUuid = -1;

    public String time = "";

    public String className = "";


    public int   startMode = 0;

    public boolean  openJiyibiFromOut = true;


    // 不带context
    public OpenAddNewRecordEvent(long aRecordUuid) {

        this(aRecordUuid, "");
    }

    // 不带context
    public OpenAddNewRecordEvent() {

        this(-1);
    }

    public OpenAddNewRecordEvent(Activity context){
        this(context, -1, "", 0);
    }

    // 不带context
    public OpenAddNewRecordEvent(long aRecordUuid, String mClassName) {

        this(aRecordUuid, mClassName, 0);
    }

    // 不带context
    public OpenAddNewRecordEvent(long aRecordUuid, String mClassName, int mode) {

        this(null, aRecordUuid, mClassName, mode);
    }

    public OpenAddNewRecordEvent(Activity context, long aRecordUuid, String mClassName, int mode) {
        this.recordUuid = aRecordUuid;
        this.className = mClassName;
        this.startMode = mode;
        this.mContext = context;
    }

    public  Activity mContext ;

    /**
     * A recordUuid of -1 means a new record. That is the value set by the no-argument and
     * Activity-only constructors, and any other value means an edit.
     */
    public boolean isAddNew() {
        return (recordUuid == -1);
    }
}
