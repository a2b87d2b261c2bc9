/*
 * Seeds theme data and, while Helper.isOutOfChristmasDay() returns false, points every non-deleted
 * book at the DataMocker Christmas background. Each change is logged to WaterLog before one batch
 * update. It then clears the background XML cache using the version pair given to the constructor,
 * the only use of curVersion and newVersion here. No schema change is made.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.List;

public class Version14toversion15 extends DbUpgradeUnit implements IDbUpgradeUnit {
    protected int curVersion;
    protected int newVersion;

    public Version14toversion15(DbUtils aDb, Context aCtx, int curVersion, int newVersion) {
        super(aDb, aCtx);
        this.curVersion = curVersion;
        this.newVersion = newVersion;
    }

    @Override
    public void dbUpgrade() {

    }

    @Override
    public void dataUpgrade() {
        // mockTheme and mockUserThemeConfig are tried separately, so a failure in the first still
        // lets the second run.
        DataMocker dm = new DataMocker(db);
        try {
            dm.mockTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dm.mockUserThemeConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //临时代码，圣诞节过渡;否则结束
        if (!Helper.isOutOfChristmasDay()) {
            List<ListBook> books = null;
            try {
                books = db.findAll(Selector.from(ListBook.class).where("is_deleted", "=", 0));
            } catch (DbException e) {
                e.printStackTrace();
            }
            // A failed or empty query skips the whole background change, and the cache is still
            // cleared below.
            if (books != null && books.size() != 0) {
                for (ListBook book : books) {
                    book.setList_bg_img(String.valueOf(DataMocker.bg_christma_id));
                    try {
                        WaterLog.insert("update", book.name(), book.getId(), db, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    db.updateAll(books);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whichever date branch was taken and whatever earlier step failed.
        BackgroundXmlUnitData.clearBackgroundXmlUnitDataCache(ctx, curVersion, newVersion);
    }
}
