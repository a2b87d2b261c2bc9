/*
 * Maps one bookkeeping entry to the xUtils "record" table and, through Gson's Expose and
 * SerializedName, to the JSON keys used for sync. Besides plain accessors, it keeps local
 * day-level fields (year, month, day, theDate, theHour). dateInit derives those from rtime. It
 * also offers grouped sum(money) queries per typeId over an rtime range, and deal171_OldRecordType
 * rewrites the content and money of two legacy record types. Tags are attached to a record through
 * RecordToTag links, and recordTags holds only what RecordToTag.saveRecordTag put there.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The unique index on uuid is run right after xUtils creates the table, so the database rejects a
 * second row with a uuid already present.
 */
@Table(name = Record.NAME, execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq ON record(uuid)")
public class Record extends ModelSync implements Serializable {
    public final static String NAME = "record";
    /**
     * Prefixed to content by deal171_OldRecordType to mark an entry it has rewritten.
     */
    static public String version20Str = "v2";

    @Expose
    @Column(column = "money")
    public double money;
    @Expose
    @SerializedName(value = "rt_id")
    @Column(column = "typeId")
    public long typeId;
    @Expose
    @SerializedName(value = "ctime")
    @Column(column = "createTime")
    public long createTime;

    @Expose
    @Column(column = "content")
    public String content = "";

    @Expose
    @SerializedName(value = "img")
    @Column(column = "photo1")
    public String photo1 = "";

    @Column(column = "synced1")
    public int synced1 = 0;

    @Column(column = "photo2")
    public String photo2 = "";

    @Column(column = "photo3")
    public String photo3 = "";

    @SerializedName(value = "rtime")
    @Expose
    @Column(column = "rtime")
    public long rtime = 0;

    /**
     * Holds a book id despite its name. It is sent as list_id, and the ByBook queries filter on
     * this column. It defaults to 1.
     */
    @SerializedName(value = "list_id")
    @Expose
    @Column(column = "list_id")
    public long bookUuid = 1;

    @SerializedName(value = "account_id")
    @Expose
    @Column(column = "accountId")
    public long accountId;

    /**
     * Filled by dateInit as year*10000 + zero-based month*100 + day of month. The default stays
     * until dateInit runs.
     */
    @SerializedName(value = "thedate")
    @Expose
    @Column(column = "the_date")
    public int theDate = 20150101;

    @SerializedName(value = "thehour")
    @Expose
    @Column(column = "the_hour")
    public int theHour = 1;

    @SerializedName(value = "source")
    @Expose
    @Column(column = "source")
    public String source = "";

    @SerializedName("rate_name")
    @Expose
    @Column(column = "rate_name")
    public String rateName = "";

    @SerializedName("notice_id")
    @Expose
    @Column(column = "notice_id")
    public long notice_id;

    @SerializedName("rate_money")
    @Expose
    @Column(column = "rate_money")
    public double rateMoney;

    @SerializedName("credit_id")
    @Expose
    @Column(column = "creditID")
    public long creditID;

    @SerializedName("action_id")
    @Expose
    @Column(column = "action_id")
    public long actionId;

    @SerializedName("is_impulse")
    @Expose
    @Column(column = "is_impulse")
    public int isImpulse;

    /**
     * Month, day and year are not exposed to JSON. Either dateInit sets them from rtime or
     * settcreatetime sets them from createTime, and whichever ran last wins. Month is Calendar's
     * zero-based value.
     */
    @Column(column = "month")
    public int month;
    @Column(column = "day")
    public int day;
    @Column(column = "year")
    public int year;


    public int getIsImpulse() {
        return isImpulse;
    }

    public void setIsImpulse(int isImpulse) {
        this.isImpulse = isImpulse;
    }

    /**
     * True only for the value 1; 0 or any other stored value counts as not impulse.
     */
    public boolean IsImpulse() {
        return this.isImpulse == 1;
    }

    public String getRateName() {
        return rateName;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    /**
     * Comma-separated JSON keys this model syncs with. The exposed keys thedate, thehour, source,
     * credit_id and is_impulse are not among them.
     */
    @Override
    public String getSyncParams() {
        return "list_id,account_id,content,ctime,money,img,rtime,rt_id,device_key,is_deleted,mtime,uuid,user_id,notice_id,action_id,rate_name,rate_money";
    }

    public int getTheDate() {
        return theDate;
    }

    public void setTheDate(int theDate) {
        this.theDate = theDate;
    }

    public int getTheHour() {
        return theHour;
    }

    public void setTheHour(int theHour) {
        this.theHour = theHour;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBookUuid(long uuid) {
        bookUuid = uuid;
    }

    public long getBookUuid() {
        return bookUuid;
    }


    public Record() {

    }

    /**
     * Starts with a newline so records printed one after another each begin on their own line;
     * only a subset of fields is shown.
     */
    public String toString() {
        String s = "\n";
        s += " id:" + getId();
        s += " money:" + money;
        s += " typeId:" + typeId;
        s += " createTime:" + createTime;
        s += " rtime:" + rtime;
        s += " mtime:" + mtime;
        s += " accountId:" + accountId;
        s += " content:" + content;
        s += " bookUuid:" + bookUuid;
        return s;
    }

    /**
     * Use this instead of setRtime when the date fields must follow the new time, because setRtime
     * alone leaves year, month, day, theDate and theHour unchanged.
     */
    public void setRtimeDate(long rCreateTime) {
        rtime = rCreateTime;
        dateInit();
    }

    /**
     * Overwrites year, month and day from createTime in the default time zone. It leaves theDate
     * and theHour as dateInit last set them, so the two groups can disagree afterwards.
     */
    public void settcreatetime(long ctTime) {
        setCreateTime(ctTime);
        Calendar mcale = Calendar.getInstance();
        mcale.setTime(new Date(ctTime));
        setYear(mcale.get(Calendar.YEAR));
        setMonth(mcale.get(Calendar.MONTH));
        setDay(mcale.get(Calendar.DATE));
    }

    /**
     * Sums money per typeId over non-deleted rows whose typeId is in rTypeId and whose rtime lies
     * within rTime[0]..rTime[1], both ends included, so rTime needs at least two elements. Each
     * DbModel carries the keys "sum(money)" and "typeId". With isNeedOrder the groups are sorted
     * by the sum. Unlike the ByBook variants, the list is returned exactly as findDbModelAll gives
     * it, with no null check.
     */
    public static List<DbModel> reduceByTypeIdOrderMoney(DbUtils db, long[] rTime, Object[] rTypeId, boolean isNeedOrder) throws DbException {
        List<DbModel> Records;
        if (isNeedOrder == false)
            Records = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId")
                    .groupBy("typeId").where("typeId", "IN", rTypeId).and("rtime", ">=", rTime[0]).and("rtime", "<=", rTime[1])
                    .and("is_deleted", "=", 0));
        else
            Records = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId")
                    .groupBy("typeId").where("typeId", "IN", rTypeId).and("rtime", ">=", rTime[0]).and("rtime", "<=", rTime[1])
                    .and("is_deleted", "=", 0)
                    .orderBy("sum(money)",true));
        return Records;
    }

    public static List<DbModel> reduceByTypeId(DbUtils db, long[] rTime, Object[] rTypeId) throws DbException {
        return reduceByTypeIdOrderMoney(db,rTime,rTypeId,false);
    }

    /**
     * Same grouping as reduceByTypeIdOrderMoney, limited to the book that DataCenter reports as in
     * use at call time. A null result becomes an empty list.
     */
    public static List<DbModel> reduceByTypeIdOrderMoneyByBook(DbUtils db, long[] rTime, Object[] rTypeId, boolean isNeedOrder) throws DbException {
        List<DbModel> Records ;
        if (isNeedOrder == false)
            Records = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId")
                    .groupBy("typeId").where("typeId", "IN", rTypeId).and("rtime", ">=", rTime[0]).and("rtime", "<=", rTime[1])
                    .and("is_deleted", "=", 0).and("list_id", "=", DataCenter.getUser().getUsedBookUuid())
            );
        else
            Records = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId")
                    .groupBy("typeId").where("typeId", "IN", rTypeId).and("rtime", ">=", rTime[0]).and("rtime", "<=", rTime[1])
                    .and("is_deleted", "=", 0).and("list_id", "=", DataCenter.getUser().getUsedBookUuid())
                    .orderBy("sum(money)",true)
            );
        if (Records == null)
            Records = new ArrayList<>();
        return Records;
    }

    /**
     * Takes the book id explicitly and also skips rows whose money is exactly 0. A null result
     * becomes an empty list.
     */
    public static List<DbModel> reduceByTypeIdOrderMoneyByBook(DbUtils db, long[] rTime, Object[] rTypeId, long bookId, boolean isNeedOrder) throws DbException {
        List<DbModel> Records ;
        if (isNeedOrder == false)
            Records = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId")
                    .groupBy("typeId").where("typeId", "IN", rTypeId).and("rtime", ">=", rTime[0]).and("rtime", "<=", rTime[1])
                    .and("is_deleted", "=", 0).and("list_id", "=", bookId)
                    .and("money","!=", 0)
            );
        else
            Records = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId")
                    .groupBy("typeId").where("typeId", "IN", rTypeId).and("rtime", ">=", rTime[0]).and("rtime", "<=", rTime[1])
                    .and("is_deleted", "=", 0).and("list_id", "=", bookId)
                    .and("money","!=", 0)
                    .orderBy("sum(money)", true)
            );
        if (Records == null)
            Records = new ArrayList<>();
        return Records;
    }

    /**
     * Unordered sums for the book in use. It calls the overload without bookId, so zero-money rows
     * are not filtered out.
     */
    public static List<DbModel> reduceByTypeIdByBook(DbUtils db, long[] rTime, Object[] rTypeId) throws DbException {
        return reduceByTypeIdOrderMoneyByBook(db,rTime,rTypeId,false);
    }


    public String name() {
        return NAME;
    }

    /**
     * Derives the local date fields from rtime in the default time zone. Example: for an rtime on
     * the 7th of the third month of year Y at 14:30, month is 2 and theDate is Y*10000 + 2*100 +
     * 7, written Y0207, while theHour is 14.
     */
    public void dateInit() {
        Calendar mcale = Calendar.getInstance();
        mcale.setTime(new Date(getRtime()));
        setYear(mcale.get(Calendar.YEAR));
        setMonth(mcale.get(Calendar.MONTH));
        setDay(mcale.get(Calendar.DATE));
        theDate = mcale.get(Calendar.YEAR) * 10000 + mcale.get(Calendar.MONTH) * 100 + mcale.get(Calendar.DATE);
        theHour = mcale.get(Calendar.HOUR_OF_DAY);
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1Path) {
        this.photo1 = photo1Path;
    }

    public int getSynced1() {
        return synced1;
    }

    public void setSynced1(int synced1) {
        this.synced1 = synced1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2Path) {
        this.photo2 = photo2Path;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setPhoto3(String photo3Path) {
        this.photo3 = photo3Path;
    }

    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rTime) {
        this.rtime = rTime;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long aid) {
        this.accountId = aid;
    }


    /**
     * Transient, so xUtils never stores it; it exists only in memory.
     */
    @Transient
    public boolean isDayFakeData = false;

    /**
     * Set by RecordToTag.saveRecordTag to the tags that received new links, not to every tag of
     * the record.
     */
    public List<RecordTag> recordTags;

    public long getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(long notice_id) {
        this.notice_id = notice_id;
    }

    /**
     * Only account-change and account-transfer types are touched; the two checks are separate ifs,
     * and other types pass through unchanged.
     */
    static public void deal171_OldRecordType(Record record) {
        if (record.getTypeId() == DataMocker.recordType_accountChange) {
            try {
                String content = record.getContent();
                // Expects content shaped as text:number and reads the second piece as the previous
                // balance, so money becomes the change. Example: content "x:100" with money 150
                // gives money 50 and content "v2x:100".
                double moneypre = Double.parseDouble(content.split(":")[1]);
                double moneylast = record.getMoney();
                record.setMoney(moneylast - moneypre);
                record.setContent(Record.version20Str + content);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse or split failure still adds the prefix, so the entry reads as converted
                // while money keeps its old value.
                record.setContent(Record.version20Str + record.getContent());
            }
        }
        if (record.getTypeId() == DataMocker.recordType_accountTransfer) {
            try {
                String content = record.getContent();
                String lastStr;
                // Positive money keeps the text before the arrow, and other amounts keep the text
                // after it. With no arrow, a positive entry becomes v2 plus the whole text. For
                // other amounts the index error skips the rewrite, so the content gets no prefix.
                if (record.getMoney() > 0)
                    lastStr = content.split("→")[0];
                else
                    lastStr = content.split("→")[1];
                record.setContent(Record.version20Str + lastStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public double getRateMoney() {
        return rateMoney;
    }

    public void setRateMoney(double rateMoney) {
        this.rateMoney = rateMoney;
    }

    public long getCreditID() {
        return creditID;
    }

    public void setCreditID(long creditID) {
        this.creditID = creditID;
    }
}
