/*
 * Leaves the schema unchanged and only saves back records whose creditID column is NULL, so that
 * each of them stores creditID 0.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Models.Record;

import java.util.List;

public class Version21toversion22 extends DbUpgradeUnit implements IDbUpgradeUnit {

    public Version21toversion22(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {

    }

    @Override
    public void dataUpgrade() {
        List<Record> recordList = null;
        try {
            // xUtils turns an "=" comparison with null into IS NULL, which matches rows that held
            // no value when the creditID column was added.
            recordList = db.findAll(Selector.from(Record.class).where("creditID","=",null));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (recordList == null || recordList.size() == 0)
            return;
        for (Record record : recordList) {
            // Only rows whose loaded creditID reads as 0 are saved. update writes every column of
            // the entity back, which stores that 0.
            if (record.getCreditID() == 0){
                // 写回记录，使空的creditID保存为0
                try {
                    db.update(record);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
