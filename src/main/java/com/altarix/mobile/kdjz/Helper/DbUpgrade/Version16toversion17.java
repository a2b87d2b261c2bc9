/*
 * Sets the UserThemeConfig entry keyed isResetThemeConfig to the string true. It inserts a new row
 * when findFirst finds none and updates the first match otherwise. If the lookup throws,
 * isResetConfig stays null and a new row is saved. No schema change is made at this step, so
 * dbUpgrade is empty.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;

public class Version16toversion17 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version16toversion17(DbUtils aDb, Context aCtx) {
        super(aDb, aCtx);
    }

    @Override
    public void dbUpgrade() {

    }

    @Override
    public void dataUpgrade() {
        UserThemeConfig isResetConfig = null;
        try {
            isResetConfig = db.findFirst(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.isResetThemeConfig));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Both branches store the same value, so after this step the entry reads true whether or
        // not it existed before.
        if (isResetConfig == null) {
            isResetConfig = new UserThemeConfig();
            isResetConfig.setThemeKey(UserThemeConfig.isResetThemeConfig);
            isResetConfig.setThemeValue("true");
            try {
                db.save(isResetConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            isResetConfig.setThemeValue("true");
            try {
                db.update(isResetConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
