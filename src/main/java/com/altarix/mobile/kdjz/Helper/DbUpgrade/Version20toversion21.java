/*
 * Adds creditID to record and is_redeemed to investment, repairs existing credit and investment
 * rows, and seeds ten new record types. dbUpgrade opens the SQLite file directly. dataUpgrade runs
 * theme seeding, credit rate-name repair and the redeemed-flag defaults in that order, each in its
 * own try so that a failure moves on to the next step. It then adds the record types and clears
 * the theme directories. Each row that fixCredit, setIsredeemed or addNewRecordType writes is also
 * recorded through WaterLog.insert with the entity name and id.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.List;

public class Version20toversion21 extends DbUpgradeUnit implements IDbUpgradeUnit {

    public Version20toversion21(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix",
                android.content.Context.MODE_PRIVATE, null);

        // Each ALTER has its own try because SQLite rejects adding a column that already exists;
        // catching them separately lets the second ALTER still run when the first fails.
        try {
            String sql = "ALTER TABLE record ADD COLUMN creditID BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        try {
            String sql = "ALTER TABLE investment ADD COLUMN is_redeemed BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }
        dbSql.close();
    }

    @Override
    public void dataUpgrade() {
        DataMocker mocker = new DataMocker(db);
        try {
            mocker.mockTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fixCredit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setIsredeemed();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call is not wrapped because every save and log call inside addNewRecordType catches
        // its own errors.
        addNewRecordType();

        // Theme directories are cleared only after the database steps above have finished, and
        // before the ThemeCache flag is saved.
        ThemeUtil.deleteAllThemeDir();
        CacheUtil cacheUtil1 = new CacheUtil(ctx,"ThemeCache");
        cacheUtil1.saveCache("Theme_Frist_UnZipDefault",true);


    }

    /**
     * 设置投资状态初始值为0
     */
    public void setIsredeemed() {
        // A failed query leaves the list null, and a null or empty list makes the method do
        // nothing.
        List<Investment> investments = null;
        try {
            investments = db.findAll(Selector.from(Investment.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (investments != null && investments.size() != 0) {
            for (Investment investment : investments) {
                // Any value other than 1 is rewritten as 0, and that row is updated and logged
                // even if it was already 0. Rows at 1 are skipped entirely.
                if (investment.getIs_redeemed() != 1) {
                    investment.setIs_redeemed(0);
                    try {
                        // The update and the WaterLog entry are tried separately, so a failed
                        // update still has its log entry attempted.
                        db.update(investment);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    try {
                        WaterLog.insert("update", investment.name(), investment.getId(), db, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 为缺少利率名称的借贷，从关联记录补齐利率名称
     */
    public void fixCredit() {
        List<Credit> creditList = null;
        try {
            creditList = db.findAll(Selector.from(Credit.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // No credits, or a failed query, ends the repair at once.
        if (creditList == null || creditList.size() == 0)
            return;
        for (Credit credit : creditList) {
            // Only credits whose rate name is null or empty are touched. Each one takes the rate
            // name of the first record whose action_id equals the credit's uuid.
            if (TextUtils.isEmpty(credit.getRateName())) {
                Record record = null;
                try {
                    record = db.findFirst(Selector.from(Record.class).where("action_id", "=", credit.getUuid()));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // With no matching record, the credit keeps its empty rate name and nothing is
                // logged.
                if (record != null) {
                    credit.setRateName(record.getRateName());
                    try {
                        db.update(credit);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    try {
                        WaterLog.insert("update", credit.name(), credit.getId(), db, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 增加新的账单子项
     */
    private void addNewRecordType(){
        // Ten record types with uuids -101 to -110 are inserted, each with imgSrcId equal to its
        // uuid and bookUuid 1. isIncoming is -1 for all of them except -110, which gets 0, and
        // -105, which gets 1. Descriptions are shared in groups: -106/-107, -110/-105,
        // -108/-109/-103/-104 and -101/-102.
        RecordType credit1 = new RecordType();
        credit1.setUuid(-106L);
        credit1.setImgSrcId(-106);
        credit1.setIsIncoming(-1);
        credit1.setTypeDesc("借入");
        credit1.setBookUuid(1L);
        try {
            // Save and log are tried separately, and the log entry uses getId() as read after the
            // save; the nine blocks below repeat this pattern.
            db.save(credit1);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit1.name(),credit1.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit2 = new RecordType();
        credit2.setUuid(-107L);
        credit2.setImgSrcId(-107);
        credit2.setIsIncoming(-1);
        credit2.setTypeDesc("借入");
        credit2.setBookUuid(1L);
        try {
            db.save(credit2);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit2.name(),credit2.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit3 = new RecordType();
        credit3.setUuid(-110L);
        credit3.setImgSrcId(-110);
        credit3.setIsIncoming(0);
        credit3.setTypeDesc("利息");
        credit3.setBookUuid(1L);
        try {
            db.save(credit3);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit3.name(),credit3.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit4 = new RecordType();
        credit4.setUuid(-108L);
        credit4.setImgSrcId(-108);
        credit4.setIsIncoming(-1);
        credit4.setTypeDesc("还款");
        credit4.setBookUuid(1L);
        try {
            db.save(credit4);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit4.name(),credit4.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit5 = new RecordType();
        credit5.setUuid(-109L);
        credit5.setImgSrcId(-109);
        credit5.setIsIncoming(-1);
        credit5.setTypeDesc("还款");
        credit5.setBookUuid(1L);
        try {
            db.save(credit5);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit5.name(),credit5.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit6 = new RecordType();
        credit6.setUuid(-101L);
        credit6.setImgSrcId(-101);
        credit6.setIsIncoming(-1);
        credit6.setTypeDesc("借出");
        credit6.setBookUuid(1L);
        try {
            db.save(credit6);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit6.name(),credit6.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit7 = new RecordType();
        credit7.setUuid(-102L);
        credit7.setImgSrcId(-102);
        credit7.setIsIncoming(-1);
        credit7.setTypeDesc("借出");
        credit7.setBookUuid(1L);
        try {
            db.save(credit7);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit7.name(),credit7.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit8 = new RecordType();
        credit8.setUuid(-105L);
        credit8.setImgSrcId(-105);
        credit8.setIsIncoming(1);
        credit8.setTypeDesc("利息");
        credit8.setBookUuid(1L);
        try {
            db.save(credit8);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit8.name(),credit8.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit9 = new RecordType();
        credit9.setUuid(-103L);
        credit9.setImgSrcId(-103);
        credit9.setIsIncoming(-1);
        credit9.setTypeDesc("还款");
        credit9.setBookUuid(1L);
        try {
            db.save(credit9);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit9.name(),credit9.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordType credit10 = new RecordType();
        credit10.setUuid(-104L);
        credit10.setImgSrcId(-104);
        credit10.setIsIncoming(-1);
        credit10.setTypeDesc("还款");
        credit10.setBookUuid(1L);
        try {
            db.save(credit10);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            WaterLog.insert("insert",credit10.name(),credit10.getId(),db,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
