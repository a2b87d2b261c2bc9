/*
 * Holds one message row and its JSON form. The table gets a unique index on uuid. messageId is
 * read from and written to JSON but is transient, so it is never stored; the other exposed fields
 * map to columns. name() and getSyncParams() give the type tag and the wire fields used for
 * syncing.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 消息
 */
@Table(name = "message",
        execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_message ON message(uuid)")
public class Message extends ModelSync {

    public static final String NAME = "Message";

    //服务端id
    @Expose
    @SerializedName("message_id")
    @Transient
    public String messageId = "";

    //notice_id
    @Expose
    @SerializedName("notice_id")
    @Column(column = "notice_id")
    public long notice_id;

    //ctime
    @Expose
    @SerializedName("ctime")
    @Column(column = "ctime")
    public long ctime;

    //消息内容
    @Expose
    @SerializedName("content")
    @Column(column = "content")
    public String content = "";

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public String getSyncParams() {
        // Lists wire names, not Java names: message_id maps to messageId, and is_deleted and mtime
        // come from the base Model.
        return "message_id,notice_id,ctime,content,is_deleted,mtime";
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(long notice_id) {
        this.notice_id = notice_id;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int hashCode() {
        return (int) this.ctime;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Message) {
            // Two messages are equal when their uuids match or, failing that, when their ctime
            // values match, so messages with different uuids but the same ctime, say both 1000,
            // count as equal.
            return this.getUuid() == ((Message) o).getUuid() || this.ctime == ((Message) o).getCtime();
        }
        return false;
    }
}
