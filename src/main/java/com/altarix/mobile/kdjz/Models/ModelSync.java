package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;

/**
 * Base of the tables synced with the server: each row carries the id of the user it belongs to
 * and of the device that wrote it.
 */
public abstract class ModelSync extends Model {

    @Expose
    @SerializedName("user_id")
    @Column(column = "user_id")
    public String userId = "";

    @Expose
    @SerializedName("device_key")
    @Column(column = "device_id")
    public String deviceId = "";

    /**
     * The server's field names of this table, comma-separated.
     */
    public abstract String getSyncParams();

    /**
     * The table the row belongs to in water-log entries; the class name unless overridden.
     */
    @Override
    public String name() {
        return getClass().getSimpleName();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
