/*
 * Holds a reminder row and its JSON form, and ranks reminders for display. Scheduling uses three
 * values: event_next is the next due time in milliseconds, checked against
 * System.currentTimeMillis by isExpire; alert_offset is a string converted to and from a long
 * through Helper.getAdvanceTime; and uuid yields an int alarm tag. compareTo sorts by a status
 * that getNoticeStatus derives from start_time, event_next and is_auto_record, then breaks ties
 * within a status by time or uuid. noticeId travels in JSON but is transient, so it is not stored.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.altarix.mobile.kdjz.Helper.Helper;

/**
 * 提醒
 */
@Table(name = "notice",
        execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_notice ON notice(uuid)")
public class Notice extends ModelSync implements Comparable<Notice> {

    public static final String NAME = "Notice";

    //无效提醒
    private static final int STATUS_OVERDUE = 0;

    //过期提醒
    private static final int STATUS_EXPIRE = 1;

    //已完成提醒
    private static final int STATUS_COMPLETE = 2;

    //未设定值提醒
    private static final int STATUS_UNSETTING = 3;

    //服务端返回的ID
    @Expose
    @SerializedName("notice_id")
    @Transient
    public long noticeId;

    //服务端返回的创建数据的时间戳
    @Expose
    @SerializedName("ctime")
    @Column(column = "ctime")
    private long ctime;

    //提醒名称
    @Expose
    @SerializedName("notice_name")
    @Column(column = "notice_name")
    private String notice_name = "";

    //提醒内容
    @Expose
    @SerializedName("notice_content")
    @Column(column = "notice_content")
    private String notice_content = "";

    //提醒图标
    @Expose
    @SerializedName("notice_icon")
    @Column(column = "notice_icon")
    private String notice_icon = "";

    //开始时间
    @Expose
    @SerializedName("start_time")
    @Column(column = "start_time")
    private long start_time;

    //下次记录时间
    @Expose
    @SerializedName("event_next")
    @Column(column = "event_next")
    private long event_next;

    //提前提醒时间
    @Expose
    @SerializedName("alert_offset")
    @Column(column = "alert_offset")
    private String alert_offset = "";

    //是否重复提醒 1 是， 0 否
    @Expose
    @SerializedName("is_repeat")
    @Column(column = "is_repeat")
    private int is_repeat;

    //重复类型 day week month year
    @Expose
    @SerializedName("repeat_type")
    @Column(column = "repeat_type")
    private String repeat_type = "";

    //月提醒类型，以,隔开 occurrence date 发生时间 finish date 完成时间
    @Expose
    @SerializedName("repeat_month")
    @Column(column = "repeat_month")
    private String repeat_month = "";

    //日提醒类型，以,隔开 1-30 对应天数
    @Expose
    @SerializedName("repeat_day")
    @Column(column = "repeat_day")
    private String repeat_day = "";

    //周提醒类型，以,隔开0-6 0 周日
    @Expose
    @SerializedName("repeat_dayofweek")
    @Column(column = "repeat_dayofweek")
    private String repeat_dayofweek = "";

    //是否开启自动提醒 1开启 0 关闭
    @Expose
    @SerializedName("is_auto_record")
    @Column(column = "is_auto_record")
    private int is_auto_record;

    //提醒封装格式
    @Expose
    @SerializedName("auto_record_tpl")
    @Column(column = "auto_record_tpl")
    private String auto_record_tpl = "";

    //提醒闹钟标记静态偏移量
    private final static long AlarmTimeOffset = 14405611210000L;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public String getSyncParams() {
        // Wire names of the fields sent when syncing; notice_id is the JSON name of noticeId.
        return "user_id,notice_id,is_deleted,ctime,mtime,notice_name," +
                "notice_content,notice_icon,start_time,event_next," +
                "alert_offset,is_repeat,repeat_type,repeat_month," +
                "repeat_day,repeat_dayofweek,is_auto_record,auto_record_tpl";
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getNotice_name() {
        return notice_name;
    }

    public void setNotice_name(String notice_name) {
        this.notice_name = notice_name;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getNotice_icon() {
        return notice_icon;
    }

    public void setNotice_icon(String notice_icon) {
        this.notice_icon = notice_icon;
    }

    public int getLocalNotice_icon() {
        // Falls back to 10001 when notice_icon is not a decimal integer, such as the default empty
        // string or null, since any parse exception is swallowed.
        int returnValue = 10001;
        try {
            returnValue = Integer.valueOf(notice_icon);
        } catch (Exception e) {
        }
        return returnValue;
    }

    public void setLocalNotice_icon(int notice_icon) {
        // Stores the int as its decimal string, so getLocalNotice_icon reads back the same number.
        this.notice_icon = String.valueOf(notice_icon);
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEvent_next() {
        return event_next;
    }

    public void setEvent_next(long event_next) {
        this.event_next = event_next;
    }

    public int getIs_repeat() {
        return is_repeat;
    }

    public void setIs_repeat(int is_repeat) {
        this.is_repeat = is_repeat;
    }

    public String getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(String repeat_type) {
        this.repeat_type = repeat_type;
    }

    public String getRepeat_month() {
        return repeat_month;
    }

    public void setRepeat_month(String repeat_month) {
        this.repeat_month = repeat_month;
    }

    public String getRepeat_day() {
        return repeat_day;
    }

    public void setRepeat_day(String repeat_day) {
        this.repeat_day = repeat_day;
    }

    public String getRepeat_dayofweek() {
        return repeat_dayofweek;
    }

    public void setRepeat_dayofweek(String repeat_dayofweek) {
        this.repeat_dayofweek = repeat_dayofweek;
    }

    public int getIs_auto_record() {
        return is_auto_record;
    }

    public void setIs_auto_record(int is_auto_record) {
        this.is_auto_record = is_auto_record;
    }

    public String getAuto_record_tpl() {
        return auto_record_tpl;
    }

    public void setAuto_record_tpl(String auto_record_tpl) {
        this.auto_record_tpl = auto_record_tpl;
    }

    public String getAlert_offset() {
        return alert_offset;
    }

    public void setAlert_offset(String alert_offset) {
        this.alert_offset = alert_offset;
    }

    public void setMmoofset(long offtime) {
        // Converts the long into the string kept in alert_offset; getMmoofset applies the reverse
        // conversion.
        this.alert_offset = Helper.getAdvanceTime(offtime);
    }

    public long getMmoofset() {
        // Reads alert_offset back as a long; getAlarmTime subtracts this value from event_next.
        return Helper.getAdvanceTime(this.alert_offset);
    }

    public int getAlarmTag() {
        // Subtracts the fixed offset from uuid and narrows to int, keeping only the low 32 bits of
        // the difference, so uuids whose differences differ by a multiple of 2^32 share a tag.
        return (int) (uuid - AlarmTimeOffset);
    }

    public long getAlarmTime() {
        // Fires 30 seconds before the advance-notice point: with event_next 1,000,000 and an
        // offset of 600,000, the result is 1,000,000 - 600,000 - 30,000 = 370,000.
        return event_next - getMmoofset() - 30 * 1000;
    }

    public boolean isExpire() {
        // A notice with event_next 0 always counts as expired here, since 0 is earlier than any
        // current time.
        return this.event_next < System.currentTimeMillis();
    }

    @Override
    public int compareTo(Notice another) {
        // Sort order by status is STATUS_OVERDUE, then STATUS_EXPIRE, then STATUS_COMPLETE, then
        // STATUS_UNSETTING last. Within a status the order is tie-broken as noted below, and
        // notices that tie give 0.
        int isNews = 0;
        // now is read once, so both gaps in a comparison are measured from the same instant.
        long now = System.currentTimeMillis();
        switch (getNoticeStatus(this)) {
            case STATUS_OVERDUE:
                if (getNoticeStatus(another) == STATUS_OVERDUE) {
                    // Overdue notices have event_next 0, so both gaps equal now and this branch
                    // yields 0.
                    long thisGap = Math.abs(this.getEvent_next() - now);
                    long anotherGap = Math.abs(another.getEvent_next() - now);
                    isNews = thisGap > anotherGap ? -1 : (thisGap < anotherGap ? 1 : 0);
                } else {
                    // Overdue sorts before any other status.
                    isNews = -1;
                }
                break;
            case STATUS_EXPIRE:
                if (getNoticeStatus(another) == STATUS_EXPIRE) {
                    long thisGap = Math.abs(this.getEvent_next() - now);
                    long anotherGap = Math.abs(another.getEvent_next() - now);
                    // The event_next nearer to now sorts first: gaps of 5,000 and 9,000 give -1
                    // for this notice.
                    isNews = thisGap > anotherGap ? 1 : (thisGap < anotherGap ? -1 : 0);
                } else {
                    // Against overdue (0) this gives 1, against complete (2) -1, against unsetting
                    // (3) -2; only the sign matters.
                    isNews = 1 - getNoticeStatus(another);
                }
                break;
            case STATUS_COMPLETE:
                if (getNoticeStatus(another) == STATUS_COMPLETE) {
                    // Among completed notices, the later start_time sorts first.
                    isNews = this.getStart_time() > another.getStart_time() ? -1 :
                            (this.getStart_time() < another.getStart_time() ? 1 : 0);
                } else {
                    // Gives 2 against overdue, 1 against expire and -1 against unsetting.
                    isNews = 2 - getNoticeStatus(another);
                }
                break;
            case STATUS_UNSETTING:
                if (getNoticeStatus(another) == STATUS_UNSETTING) {
                    // Among notices with no start time, the lower uuid sorts first.
                    isNews = this.getUuid() > another.getUuid() ? 1 :
                            (this.getUuid() < another.getUuid() ? -1 : 0);
                } else {
                    // Unsetting sorts after every other status.
                    isNews = 1;
                }
                break;
        }
        return isNews;
    }

    private static int getNoticeStatus(Notice mNotice) {
        // start_time 0 is checked first, so a notice with no start time is unsetting even if
        // event_next is 0. With event_next 0, is_auto_record 1 means complete and 0 means overdue.
        // Any other is_auto_record value with event_next 0 falls through to expire, as does any
        // nonzero event_next.
        return mNotice.getStart_time() == 0L ? STATUS_UNSETTING :
                mNotice.getEvent_next() == 0L && mNotice.getIs_auto_record() == 1 ?
                        STATUS_COMPLETE :
                        mNotice.getEvent_next() == 0L && mNotice.getIs_auto_record() == 0 ?
                                STATUS_OVERDUE :
                                STATUS_EXPIRE;
    }
}
