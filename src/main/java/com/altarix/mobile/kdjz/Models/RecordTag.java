/*
 * Stores a named tag per book in the "record_tag" table and syncs it under the member_* JSON keys.
 * Two tags compare equal, and hash alike, whenever their names match, whatever their uuid or book.
 * RecordToTag.saveRecordTag relies on this through List.remove.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "record_tag", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_record_tag ON record_tag(uuid)")
public class RecordTag extends ModelSync {
    public final static String NAME = "RecordTag";

    @Expose
    @SerializedName(value = "member_name")
    @Column(column = "tag_name")
    public String tagName = "";

    /**
     * Transient, so the member_id read from JSON is kept only in memory and never written to the
     * table.
     */
    @Expose
    @SerializedName(value = "member_id")
    @Transient
    public long memberId;

    @Expose
    @SerializedName(value = "list_id")
    @Column(column = "list_id")
    public long bookUuid;

    @Expose
    @SerializedName(value = "ctime")
    @Column(column = "createTime")
    public long createTime;

    /**
     * Compares tagName alone, so two tags with different uuids but the same name are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = true;
        if (this == o) isEqual = true;
        else if (!(o instanceof RecordTag)) isEqual = false;
        else {
            RecordTag tmpRecordTag = (RecordTag) o;
            if (!getTagName().equals(tmpRecordTag.getTagName())) isEqual = false;
        }

        return isEqual;
    }

    /**
     * Consistent with equals because only tagName is hashed.
     */
    @Override
    public int hashCode() {
        return tagName.hashCode();
    }

    /**
     * Returns "RecordTag", which differs from the table name "record_tag".
     */
    @Override
    public String name() {
        return NAME;
    }

    @Override
    public String getSyncParams() {
        return "member_id,member_name,list_id,user_id,is_deleted,ctime,mtime";
    }

    public RecordTag() {

    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getBookUuid() {
        return bookUuid;
    }

    public void setBookUuid(long bookUuid) {
        this.bookUuid = bookUuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
