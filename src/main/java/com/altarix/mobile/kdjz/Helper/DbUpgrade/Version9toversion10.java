/*
 * Moves a local database from schema version 9 to 10 in two stages: dbUpgrade adds new columns
 * with raw SQL, and dataUpgrade rewrites stored rows through the DbUtils handle inherited from
 * DbUpgradeUnit. dataUpgrade takes a snapshot of the record types before DataMocker seeds new
 * data, then points records and types at a default book with converted local uuids. It moves
 * background, color and budget settings from the constant-id user onto the book whose uuid is 1.
 * It adds a balance adjustment record for each account whose records, summed by
 * countAccountLastMoney, differ from its stored money. Most steps catch and log their own
 * exceptions, so one failed step does not stop the rest.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataFix;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.Calendar;
import java.util.List;

/**
 * Upgrade unit for the step from 9 to 10; the db and ctx fields it uses come from DbUpgradeUnit
 * through the constructor.
 */
public class Version9toversion10 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version9toversion10(DbUtils db, Context context) {
        super(db, context);
    }

    @Override
    public void dbUpgrade() {
        // Opens the database file named altarix directly because the ALTER TABLE statements are
        // run as raw SQL rather than through DbUtils; the handle is closed at the end of the
        // method.
        SQLiteDatabase dbSql = this.ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Each ALTER TABLE has its own try block, so a column that already exists (SQLite rejects
        // a duplicate column) or a missing table is only logged and the remaining columns are
        // still added.
        try {
            // Columns are declared BLOB; with that affinity SQLite stores numbers and text as
            // given, without converting them.
            dbSql.execSQL("ALTER TABLE record ADD COLUMN list_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN list_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE record ADD COLUMN user_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN user_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE account ADD COLUMN user_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE account_type ADD COLUMN user_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE account ADD COLUMN order_index BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE record ADD COLUMN the_date BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE record ADD COLUMN the_hour BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE record ADD COLUMN notice_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE record ADD COLUMN source BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN recorded BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN cur_book_uuid BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN db_version BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        dbSql.close();
    }

    @Override
    public void dataUpgrade() {
        // Snapshot taken before DataMocker seeds new types; the loop below gives these objects
        // book uuid 1 and a converted uuid, but they stay in memory until the saveAll after the
        // type merge.
        List<RecordType> oldrecordTypes = null;
        try {
            oldrecordTypes = db.findAll(RecordType.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (oldrecordTypes != null) {
            for (int i = 0; i < oldrecordTypes.size(); i++) {
                oldrecordTypes.get(i).setBookUuid(1L);
                // The uuid is converted with getSomeToLocalUuid for book 1, the same mapping later
                // applied to record type ids, so records keep pointing at their types.
                oldrecordTypes.get(i).setUuid(RecordType.getSomeToLocalUuid(oldrecordTypes.get(i).getUuid(), 1L));
            }

        }


        // Each mock step is isolated so a failure in one still lets the later ones run; these
        // failures are printed but not sent to Logger.
        DataMocker dm = new DataMocker(db);
        try {
            dm.mockListBookType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dm.mockListBook();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dm.mockRecordTypeNew();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dm.mockNotice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dm.mockRecordTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records are loaded after mocking and assigned the default book from DataMocker.
        List<Record> records = null;
        try {
            records = db.findAll(Record.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                records.get(i).dateInit();
                records.get(i).setBookUuid(DataMocker.list_book_id_default);
                // Account change and transfer records go through deal171_OldRecordType, while any
                // other type id is converted with the same mapping used for the old types above.
                if (records.get(i).getTypeId() == DataMocker.recordType_accountChange) {
                    Record.deal171_OldRecordType(records.get(i));
                } else if (records.get(i).getTypeId() == DataMocker.recordType_accountTransfer) {
                    Record.deal171_OldRecordType(records.get(i));
                } else {
                    records.get(i).setTypeId(RecordType.getSomeToLocalUuid(records.get(i).getTypeId(), 1L));
                }
                // A fresh mtime and a WaterLog update entry are written for each record; a failed
                // WaterLog insert is printed and the loop continues.
                records.get(i).setMtime(System.currentTimeMillis());
                try {
                    WaterLog.insert("update", records.get(i).name(), records.get(i).getId(), db, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // All changed records are written in one updateAll call after the loop.
                db.updateAll(records);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        // DataFix works on a db handle set through a static setter, so it is set before
        // fixAccountDelete is called.
        DataFix.setmDb(db);
        try {
            DataFix.fixAccountDelete(null);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Reloaded so the list now includes the types DataMocker created.
        List<RecordType> recordTypes = null;
        try {
            recordTypes = db.findAll(RecordType.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (recordTypes != null) {
            if (oldrecordTypes != null) {
                // Keep only the old types whose uuid is not already present
                for (int i = 0; i < recordTypes.size(); i++) {
                    RecordType newTypes = recordTypes.get(i);
                    // Walks backwards so removing index j does not shift the entries still to be
                    // visited.
                    for (int j = oldrecordTypes.size() - 1; j >= 0; j--) {
                        RecordType oldtype = oldrecordTypes.get(j);
                        if (newTypes.getUuid() == oldtype.getUuid()) {
                            oldrecordTypes.remove(j);
                        }
                    }
                }
                try {
                    // The remaining old types are inserted beside the mocked ones.
                    db.saveAll(oldrecordTypes);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        }


        User oneUser = null;
        ListBook book = null;
        try {
            // The user row is looked up by User.constId and the book by uuid 1, the same book id
            // given to the converted types.
            oneUser = db.findById(User.class, User.constId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            book = db.findFirst(Selector.from(ListBook.class).where("uuid", "=", "1"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        // Both rows must exist; otherwise the user keeps its settings and the book is left
        // unchanged.
        if (oneUser != null && book != null) {
            book.setList_bg_img(oneUser.getBgImg());
            book.setList_bg_cimg(oneUser.getBgImgCustom());
            book.setList_text_Truecolor(oneUser.getColor());
            book.setIsBgImgCustomSynced(oneUser.getIsBgImgCustomSynced());
            book.setList_budget(oneUser.getBudgetSum());
            // A zero budget falls back to a default: a user whose budget sum was 0.0 gets a book
            // budget of 3000.0.
            if (book.getList_budget().doubleValue() == 0.0) {
                book.setList_budget(3000.0);
            }
            try {
                db.update(book);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
            // Once copied to the book, the user's background and budget are reset and the user is
            // pointed at book 1, so these settings are held only on the book.
            oneUser.setBgImg("");
            oneUser.setBgImgCustom("");
            oneUser.setBudgetSum(0.0);
            oneUser.setUsedBookUuid(1L);

            try {
                db.update(oneUser);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }


        List<Account> accounts = null;
        try {
            accounts = db.findAll(Account.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {
                Account account = accounts.get(i);
                // Income-side sum minus payout-side sum over this account's records.
                double tmpMoney = countAccountLastMoney(account.getUuid());
                // Add a balance adjustment record when the records don't sum to the stored balance
                if (tmpMoney != account.getMoney()) {
                    Record r = new Record();
                    r.setTypeId(DataMocker.recordType_accountChange);
                    // Example: stored money 500.0 and records summing to 420.0 give an adjustment
                    // of 80.0; stored 300.0 against 420.0 gives -120.0.
                    r.setMoney(account.getMoney() - tmpMoney);
                    Calendar calendar = Calendar.getInstance();
                    // Dated on the first day of the current month, keeping the current time of
                    // day.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    r.setRtimeDate(calendar.getTimeInMillis());
                    r.setCreateTime(calendar.getTimeInMillis());
                    r.dateInit();
                    r.setContent(Record.version20Str + "变更前余额:" + "0.00");
                    r.setAccountId(account.getUuid());
                    r.setUuid(Helper.uuid());
                    try {
                        // saveBindingId stores the record and fills in its generated id, which the
                        // WaterLog entry then uses.
                        db.saveBindingId(r);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        WaterLog.insert("insert", r.name(), r.getId(), db, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A non-empty desc is appended to the name and then cleared. The account is
                // written with its new mtime.
                if (account.getDesc() != null && !account.getDesc().equals("")) {
                    account.setName(account.getName() + account.getDesc());
                    account.setDesc("");
                    account.setMtime(System.currentTimeMillis());
                    try {
                        db.update(account);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        WaterLog.insert("update", account.name(), account.getId(), db, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        GlobalConfig config = null;
        try {
            // The config row is marked with recorded = 1, using the column added in dbUpgrade.
            config = db.findFirst(Selector.from(GlobalConfig.class).where("id", "=", GlobalConfig.constId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config != null) {
            config.setRecorded(1);
            try {
                db.update(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns an account's balance from its non-deleted records: the money sum over income type
     * ids plus the account change and transfer ids, minus the sum over payout type ids. Example:
     * income 1000.0 and payouts 250.0 give 750.0. A failed query or a missing sum leaves that side
     * at 0.
     */
    public double countAccountLastMoney(long accountId) {
        double CostSum = 0;
        double InComeSum = 0;

        List<RecordType> recordType = null;
        try {
            // Change and transfer types are left out of this lookup and then added to the income
            // list by hand, so they count only on the income side, where a negative amount such as
            // an adjustment lowers the balance.
            recordType = db.findAll(
                    Selector.from(RecordType.class).where("uuid", "!=", DataMocker.recordType_accountChange).and("uuid", "!=", DataMocker.recordType_accountTransfer));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        List<Integer> incomeType = DataCenter.getRecordTypeIdAryByIncome(recordType, true);
        incomeType.add(DataMocker.recordType_accountChange);
        incomeType.add(DataMocker.recordType_accountTransfer);

        List<Integer> payOutType = DataCenter.getRecordTypeIdAryByIncome(recordType, false);

        DbModel dbModelPayOut = null;
        try {
            dbModelPayOut = db.findDbModelFirst(DbModelSelector.from(Record.class).select("sum(money)").where("is_deleted", "=", 0).and("typeId", "IN", payOutType).and("accountId", "=", accountId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DbModel dbModelIncome = null;
        try {
            dbModelIncome = db.findDbModelFirst(DbModelSelector.from(Record.class).select("sum(money)").where("is_deleted", "=", 0).and("typeId", "IN", incomeType).and("accountId", "=", accountId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The empty catch leaves the sum at 0 when the query failed or no rows matched.
            CostSum = dbModelPayOut.getDouble("sum(money)");
        } catch (Exception e) {
        }
        try {
            InComeSum = dbModelIncome.getDouble("sum(money)");
        } catch (Exception e) {
        }
        return InComeSum - CostSum;
    }


}
