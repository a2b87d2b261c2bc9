/*
 * Savings plans, persisted in the saving table with a unique index on uuid and exchanged with the
 * server as JSON. Start and end times are stored in seconds. Each setter divides millisecond input
 * by 1000, and each getter multiplies stored seconds back to milliseconds, so callers can pass and
 * read milliseconds while the field holds seconds. Gson fills fields directly rather than through
 * setters, so times arriving from JSON skip the setter's conversion and depend on the getter's
 * check.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "saving", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_saving ON saving(uuid)")

/**
 * 存钱计划
 */
public class Saving extends ModelSync {
	public static final String NAME = "Saving";

	@Override
	public String name() {
		return NAME;
	}

	@Override
	public String getSyncParams() {
		// Comma-separated field names for sync, with spaces around the whole string. uuid, mtime
		// and is_deleted are not declared in this class.
		return " uuid,type_id,name,amount,is_customized,start_time,end_time,has_popped_up,img,rate_name,comment,ctime,mtime,is_deleted ";
	}

	@Column(column = "synced1")
	public int synced1 = 1;

	public int getSynced1() {
		return this.synced1;
	}

	public void setSynced1(int aValue) {
		this.synced1 = aValue;
	}

	@Expose
	@SerializedName("type_id")
	// json名称
	@Column(column = "type_id")
	public int type_id;
	
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int a) {
		this.type_id = a;
	}

	@Expose
	@SerializedName("name")
	// json名称
	@Column(column = "name")
	public String name = "";
	
	public String getName() {
		return name;
	}

	public void setName(String a) {
		this.name = a;
	}
	@Expose
	@SerializedName("amount")
	// json名称
	@Column(column = "amount")
	public double amount;
	
	public double getAmount() {
		return amount;
	}

	public void setAmount(double a) {
		this.amount = a;
	}
	@Expose
	@SerializedName("is_customized")
	// json名称
	@Column(column = "is_customized")
	public int is_customized;
	
	public int getIs_customized() {
		return is_customized;
	}

	public void setIs_customized(int a) {
		this.is_customized = a;
	}

	@Expose
	@SerializedName("start_time")
	// json名称
	@Column(column = "start_time")
	public long start_time;
	public long getStart_time() {
		// Stored values below 10^12 are treated as seconds and returned as milliseconds, e.g.
		// 1400000000 reads as 1400000000000. Zero stays zero. The field keeps the stored seconds,
		// so saving or syncing the object after a read still sends seconds.
		if ((start_time / 100000) < 10000000) {
			return this.start_time * 1000;
		}
		return this.start_time;
	}

	/**
	 * 将毫秒级的时间戳修正为秒
	 * @param aValue
	 */
	public void setStart_time(long aValue) {
		// 毫秒级时转换为秒
		if ((aValue / 100000) > 10000000)
			aValue = aValue / 1000;
		// Example: 1400000000000 in milliseconds is stored as 1400000000, and a value already in
		// seconds passes through unchanged.
		this.start_time = aValue;
	}

	@Expose
	@SerializedName("end_time")
	// json名称
	@Column(column = "end_time")
	public long end_time;

	public long getEnd_time() {
		// Same seconds-to-milliseconds reading as getStart_time, leaving the field as stored; the
		// setter divides values above 10^12 by 1000.
		if ((end_time / 100000) < 10000000) {
			return this.end_time * 1000;
		}
		return this.end_time;
	}

	/**
	 * 将毫秒级的时间戳修正为秒
	 * @param aValue
	 */
	public void setEnd_time(long aValue) {
		// 毫秒级时转换为秒
		if ((aValue / 100000) > 10000000)
			aValue = aValue / 1000;
		// Same conversion as setStart_time: millisecond input is stored as seconds.
		this.end_time = aValue;
	}
	@Expose
	@SerializedName("has_popped_up")
	// json名称
	@Column(column = "has_popped_up")
	public int has_popped_up;
	public int getHas_popped_up() {
		return has_popped_up;
	}

	public void setHas_popped_up(int a) {
		this.has_popped_up = a;
	}

	@Expose
	@SerializedName("img")
	// json名称
	@Column(column = "img")
	public String img = "";
	
	public String getImg() {
		return img;
	}

	public void setImg(String a) {
		this.img = a;
	}
	@Expose
	@SerializedName("rate_name")
	// json名称
	@Column(column = "rate_name")
	public String rate_name = "";
	
	public String getRate_name() {
		return rate_name;
	}

	public void setRate_name(String a) {
		this.rate_name = a;
	}

	@Expose
	@SerializedName("comment")
	// json名称
	@Column(column = "comment")
	public String comment = "";
	
	public String getComment() {
		return comment;
	}

	public void setComment(String a) {
		this.comment = a;
	}


	@Expose
	@SerializedName("ctime")
	// json名称
	@Column(column = "ctime")
	public long ctime;
	
	public long getCtime() {
		return ctime;
	}

	public void setCtime(long a) {
		this.ctime = a;
	}
	
}
