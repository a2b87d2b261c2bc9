package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One usage statistic (UOT): its key and up to three values, e.g. a counter in value1. Sent to
 * the server as a JSON array of the exposed fields.
 */
@Table(name = "uot_data")
public class UOTData extends ModelBase {

    @Expose
    @SerializedName("key_name")
    @Column(column = "key_name")
    private String keyName = "";

    @Expose
    @SerializedName("value1")
    @Column(column = "value1")
    private String value1 = "";

    @Expose
    @SerializedName("value2")
    @Column(column = "value2")
    private String value2 = "";

    @Expose
    @SerializedName("value3")
    @Column(column = "value3")
    private String value3 = "";

    @Expose
    @SerializedName("platform")
    @Column(column = "platform")
    private String platform = "";

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
