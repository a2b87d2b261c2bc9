/*
 * Removes rows that share a uuid from seven model tables, then adds unique uuid indexes.
 * dataUpgrade runs filterAllTable before addUniqueIndex because SQLite will not create a unique
 * index on a column that still holds duplicate values. For each table, filterSameUuid groups the
 * rows by uuid. Only when a duplicate exists is the table dropped and refilled with one row per
 * uuid.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Version13toversion14 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version13toversion14(DbUtils aDb, Context aCtx) {
        super(aDb, aCtx);
    }

    @Override
    public void dbUpgrade() {

    }

    @Override
    public void dataUpgrade() {
        //过滤表内重复UUID的记录
        filterAllTable();

        addUniqueIndex();
    }

    public void filterAllTable() {
        Class[] classes = {Record.class, Account.class, AccountType.class, ListBook.class,
            RecordTag.class, RecordToTag.class, RecordType.class};
        for (int i = 0; i < classes.length; i ++) {
            filterSameUuidInTable(classes[i], db);
        }
    }

    /**过滤表内重复UUID的记录
     */
    public void filterSameUuidInTable(Class aClass, DbUtils db) {
        // The empty list is replaced by findAll's result; a null or empty result leaves the table
        // untouched.
        List units = new ArrayList();
        try {
            units = db.findAll(aClass);
        }  catch (DbException e) {
            e.printStackTrace();
        }

        if (units == null || units.size() == 0) {

        } else {
            // An empty result means no uuid repeated, so the table is not rebuilt. Otherwise the
            // table is dropped and only the surviving rows are saved, in the map's iteration order
            // rather than the original order.
            List<ModelBase> results = filterSameUuid(units);
            if (results != null && results.size() != 0) {
                try {
                    db.dropTable(aClass);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                try {
                    db.saveAll(results);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps one row per uuid. For Model rows, a later duplicate replaces the kept row only if its
     * isDeleted is 0, so a live row wins over a deleted one, and between two live rows the later
     * one wins. Example: uuid 7 with A (id 3, deleted) then B (id 9, live) keeps B and logs id 9;
     * with A live and B deleted it keeps A and logs id 3. Duplicates that are not Model keep the
     * first row. Returns an empty list when no uuid repeats.
     */
    public List<ModelBase> filterSameUuid(List<ModelBase> aList) {
        boolean hasSameUuid = false;
        List<ModelBase> results = new ArrayList<>();
        Map<Long, ModelBase> tmpMap = new HashMap<>();
        for (int i=0; i< aList.size(); i++) {
            if (tmpMap.get(aList.get(i).getUuid()) == null) {
                tmpMap.put(aList.get(i).getUuid(), aList.get(i));
            } else {
                hasSameUuid = true;
                if (aList.get(i) instanceof Model) {
                    Model tmpM = (Model)aList.get(i);
                    Model tmpOld = (Model)tmpMap.get(aList.get(i).getUuid());
                    int id = tmpOld.getId();

                    if (tmpM.getIsDeleted() == 0) {
                        tmpMap.put(aList.get(i).getUuid(), aList.get(i));
                        id = aList.get(i).getId();
                    }

                    // A WaterLog update is written only when one of the pair is deleted; two live
                    // duplicates are merged without a log entry.
                    if (tmpOld.getIsDeleted() == 1 || tmpM.getIsDeleted() == 1) {
                        try {
                            WaterLog.insert("update", tmpM.name(), id, db);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (hasSameUuid) {
            for (Long  key : tmpMap.keySet()) {
                results.add(tmpMap.get(key));
            }
        }
        return results;
    }

    /**
     * The old id_uuid_idx is dropped first, ignoring failure, so a missing index does not block
     * the rest. Each unique index is then created in its own try block, so an existing index or a
     * leftover duplicate skips only that table's index.
     */
    public void addUniqueIndex() {
        String[] idx = {"DROP INDEX id_uuid_idx"};
        for (String item : idx) {
            try {
                db.execNonQuery(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String[] idx2 = {"CREATE UNIQUE INDEX uuid_uq ON record(uuid)",
                "CREATE UNIQUE INDEX uuid_uq_account ON account(uuid)",
                "CREATE UNIQUE INDEX uuid_uq_account_type ON account_type(uuid)",
                "CREATE UNIQUE INDEX uuid_uq_listbook ON listbook(uuid)",
                "CREATE UNIQUE INDEX uuid_uq_notice ON notice(uuid)",
                "CREATE UNIQUE INDEX uuid_uq_record_tag ON record_tag(uuid)",
                "CREATE UNIQUE INDEX uuid_uq_record_to_tag ON record_to_tag(uuid)",
                "CREATE UNIQUE INDEX uuid_uq_record_type ON com_altarix_mobile_kdjz_Models_RecordType(uuid)"};
        for (String item : idx2) {
            try {
                db.execNonQuery(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
