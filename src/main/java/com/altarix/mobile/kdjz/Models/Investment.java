/*
 * Holds one investment record that is both a row of the investment table, through xUtils @Column,
 * and a JSON object, through Gson @SerializedName. Sync code can identify the model with name()
 * and take its column list from getSyncParams. The value_date field holds seconds, while
 * getValue_date and setValue_date work in milliseconds, so the accessors and direct field access
 * give results that differ by a factor of 1000. The other accessors pass values through unchanged.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The unique index is created right after the table, so the database rejects a second investment
 * row that has the same uuid.
 */
@Table(name = "investment", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_investment ON investment(uuid)")
public class Investment extends ModelSync{
    /**
     * Type tag returned by name().
     */
    public static final String NAME = "Investment";
    @Expose
    @SerializedName("saving_id")
    @Column(column = "saving_id")
    public long saving_id;
    @Expose
    @SerializedName("account_id")
    @Column(column = "account_id")
    public long account_id;
    @Expose
    @SerializedName("platform")
    @Column(column = "platform")
    public String platform = "";
    @Expose
    @SerializedName("amount")
    @Column(column = "amount")
    public double amount;
    /**
     * Stored in seconds, and written in that unit by both the database and JSON mappings; use the
     * accessors below for milliseconds.
     */
    @Expose
    @SerializedName("value_date")
    @Column(column = "value_date")
    public long value_date;
    @Expose
    @SerializedName("deposit_period")
    @Column(column = "deposit_period")
    public String deposit_period = "";
    @Expose
    @SerializedName("earning_rate")
    @Column(column = "earning_rate")
    public double earning_rate;
    @Expose
    @SerializedName("deposit_type")
    @Column(column = "deposit_type")
    public int deposit_type;
    @Expose
    @SerializedName("is_redeemed")
    @Column(column = "is_redeemed")
    public int is_redeemed;
    @Expose
    @SerializedName("comment")
    @Column(column = "comment")
    public String comment = "";
    @Expose
    @SerializedName("rate_name")
    @Column(column = "rate_name")
    public String rate_name = "";
    /**
     * Unlike value_date, ctime gets no unit conversion in its accessors.
     */
    @Expose
    @SerializedName("ctime")
    @Column(column = "ctime")
    public long ctime;

    @Override
    public String name() {
        return Investment.NAME;
    }

    /**
     * Returns the sync columns as one comma-separated string with surrounding spaces. Besides the
     * columns declared here, it names uuid, user_id, is_deleted and mtime, which this class does
     * not declare.
     */
    @Override
    public String getSyncParams(){
        return " uuid,saving_id,account_id,user_id,platform,amount,value_date,deposit_period,earning_rate,is_deleted,deposit_type,comment,rate_name,ctime,mtime ";
    }
    public long getSaving_id() {
        return saving_id;
    }

    public void setSaving_id(long saving_id) {
        this.saving_id = saving_id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Converts stored seconds to milliseconds, for example 86400 becomes 86400000.
     */
    public long getValue_date() {
        return value_date*1000L;
    }

    /**
     * Integer division drops the sub-second part, so setting 86400999 stores 86400 and a later
     * read returns 86400000.
     */
    public void setValue_date(long value_date) {
        this.value_date = value_date / 1000L;
    }

    public String getDeposit_period() {
        return deposit_period;
    }

    public void setDeposit_period(String deposit_period) {
        this.deposit_period = deposit_period;
    }

    public double getEarning_rate() {
        return earning_rate;
    }

    public void setEarning_rate(double earning_rate) {
        this.earning_rate = earning_rate;
    }

    public int getDeposit_type() {
        return deposit_type;
    }

    public void setDeposit_type(int deposit_type) {
        this.deposit_type = deposit_type;
    }

    public int getIs_redeemed() {
        return is_redeemed;
    }

    public void setIs_redeemed(int is_redeemed) {
        this.is_redeemed = is_redeemed;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRate_name() {
        return rate_name;
    }

    public void setRate_name(String rate_name) {
        this.rate_name = rate_name;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
