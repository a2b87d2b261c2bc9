/*
 * System messages, stored in the system_message table with a unique index on uuid and read from
 * the server as JSON. The message body lives in desc, under the JSON and column name desc, and is
 * reached through getContent and setContent.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 系统消息
 */
@Table(name = "system_message", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_system_message ON system_message(uuid)")
public class SystemMessage extends ModelSync {
	public static final String NAME = "system_message";

	@Override
	public String name() {
		return NAME;
	}

	@Override
	public String getSyncParams() {
		return "autokid,ctime,title,content,pic_url,url";

	}
	@Expose
	@SerializedName("title")
	// json名称
	@Column(column = "title")
	public String title = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String a) {
		this.title = a;
	}
	@Expose
	@SerializedName("pic_url")
	// json名称
	@Column(column = "pic_url")
	public String pic_url = "";

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String a) {
		this.pic_url = a;
	}
	@Expose
	@SerializedName("desc")
	// json名称
	@Column(column = "desc")
	public String desc = "";

	public String getContent() {
		return desc;
	}

	public void setContent(String a) {
		this.desc = a;
	}
	@Expose
	@SerializedName("url")
	// json名称
	@Column(column = "url")
	public String url = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String a) {
		this.url = a;
	}
	@Expose
	@SerializedName("is_deleted")
	// json名称
	@Column(column = "is_deleted")
	public int is_deleted;


	public int  getisDeleted() {
		return is_deleted;
	}


	public void setisDeleted(int is) {
		this.is_deleted = is;
	}
	@Expose
	@SerializedName("ctime")//json名称
	@Column(column = "ctime")
	public long ctime;

	public long getCtime() {
		return ctime;
	}

    public void setCtime(long aValue) {
        ctime=aValue ;
    }

	/**
	 * uuid相同或者创建时间相同即认为相等
	 * @param o
	 * @return
     */
	@Override
	public boolean equals(Object o) {
        if (o instanceof SystemMessage) {
            // Either test is enough on its own. Two messages with different uuids still compare
            // equal when their ctime values match, so lookups based on equals, such as
            // List.contains, treat them as one message.
            return getUuid() == ((SystemMessage) o).getUuid() || ctime== ((SystemMessage) o).getCtime();
        }else
		return false;
	}
}
