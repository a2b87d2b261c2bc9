/*
 * Links a Record to a RecordTag by their uuids in the "record_to_tag" table, flagging links
 * deleted instead of removing rows. saveRecordTag brings one record's stored links in line with a
 * given tag list. Matching links stay or come back, the rest are flagged deleted, and tags without
 * a link get a new one in the record's book.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;

import java.util.ArrayList;
import java.util.List;

@Table(name = "record_to_tag", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_record_to_tag ON record_to_tag(uuid)")
public class RecordToTag extends ModelSync {
    public final static String NAME = "RecordToTag";

    /**
     * Holds the record's uuid, which saveRecordTag also uses to find a record's links.
     */
    @Expose
    @SerializedName(value = "record_id")
    @Column(column = "record_id")
    public long RecordUuid;

    /**
     * Stored in column tag_id but exchanged as member_id in JSON, the same key RecordTag uses.
     */
    @Expose
    @SerializedName(value = "member_id")
    @Column(column = "tag_id")
    public long RecordTagUuid;


    @Expose
    @SerializedName(value = "list_id")
    @Column(column = "list_id")
    public long bookUuid;

    @Expose
    @SerializedName(value = "ctime")
    @Column(column = "createTime")
    public long createTime;

    public long getRecordUuid() {
        return RecordUuid;
    }

    public void setRecordUuid(long recordUuid) {
        RecordUuid = recordUuid;
    }

    public long getRecordTagUuid() {
        return RecordTagUuid;
    }

    public void setRecordTagUuid(long recordTagUuid) {
        RecordTagUuid = recordTagUuid;
    }

    @Override
    public String getSyncParams() {
        return "uuid,record_id,member_id,list_id,user_id,is_deleted,ctime";
    }

    @Override
    public String name() {
        return NAME;
    }

    public RecordToTag() {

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

    /**
     * Mutates recordTagList by removing the tags that already had a link. Example: with links to A
     * and B and list [B, C], A's link is flagged deleted, B's stays and B leaves the list, C gets
     * a new link, and record.recordTags ends up as [C]. A null list flags every link deleted and
     * adds none.
     */
    static public void saveRecordTag(DbUtils db, Record record, List<RecordTag> recordTagList) {
        List<RecordToTag> tmp = new ArrayList<>();
        // There is no is_deleted filter, so links deleted earlier are loaded too and can be
        // revived.
        List<RecordToTag> links = DataCenter.findAll_db(Selector.from(RecordToTag.class).where("record_id", "=", record.getUuid()));
        for (RecordToTag link : links) {
            // Each link starts as deleted and is cleared only when a tag in the list has the same
            // uuid.
            link.setIsDeleted(1);
            if (recordTagList != null)
                for (int i = recordTagList.size() - 1; i >= 0; i--) {
                    RecordTag tag = recordTagList.get(i);
                    if (link.getRecordTagUuid() == tag.getUuid()) {
                        link.setIsDeleted(0);
                        recordTagList.remove(tag);
                    }
                }
        }

        if (recordTagList != null)
            for (RecordTag tag : recordTagList) {
                RecordToTag recordToTag = new RecordToTag();
                recordToTag.setRecordUuid(record.getUuid());
                recordToTag.setRecordTagUuid(tag.getUuid());
                recordToTag.setBookUuid(record.getBookUuid());
                tmp.add(recordToTag);
            }
        // Existing links are updated before the new ones are saved.
        DataCenter.updateAll_db(links, true, true, null);
        DataCenter.saveAll_db(tmp, true, true, null);

        record.recordTags = recordTagList;
    }
}
