/*
 * Adds a theme_id column to global_user and moves books and the theme setting onto the theme
 * model. dataUpgrade seeds themes and loads the global config, the non-deleted books and the
 * theme_id entry of UserThemeConfig. It resets zero start dates, then takes one of three paths:
 * nothing when there is no config or recorded is 0; the New Year background and theme while
 * Helper.isOutOfNewYearDay() returns false; otherwise a white or dark theme chosen from the
 * default book's text colour. It ends by deleting background thumbnails, resetting the background
 * XML cache and removing WaterLog entries of type list.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.List;

public class Version15toversion16 extends DbUpgradeUnit implements IDbUpgradeUnit {
    protected int curVersion;
    protected int newVersion;

    public Version15toversion16(DbUtils aDb, Context aCtx, int curVersion, int newVersion) {
        super(aDb, aCtx);
        this.curVersion = curVersion;
        this.newVersion = newVersion;
    }

    @Override
    public void dbUpgrade() {
        // The finally block closes this raw handle even when the ALTER fails, for example because
        // theme_id already exists.
        SQLiteDatabase database = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        try {
            database.execSQL("ALTER TABLE global_user ADD COLUMN theme_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        } finally {
            database.close();
        }
    }

    @Override
    public void dataUpgrade() {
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

        GlobalConfig mConfig = null;
        try {
            mConfig = (GlobalConfig) db.findFirst(Selector.from(GlobalConfig.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        List<ListBook> books = null;
        try {
            books = db.findAll(Selector.from(ListBook.class).where("is_deleted", "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }

        UserThemeConfig userThemeConfig = null;
        try {
            userThemeConfig = (UserThemeConfig) db.findFirst(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        //补充改动历史
        if (books != null && books.size() != 0) {
            // Every non-deleted book is logged and written back here, even when its start date was
            // already nonzero; a zero start date becomes 1.
            for (ListBook book : books) {
                if (book.getDateStart() == 0) {
                    book.setDateStart(1);
                }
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
        //临时代码，过渡春节;否则结束
        if (mConfig == null || mConfig.getRecorded() == 0) {

        } else if(!Helper.isOutOfNewYearDay()) {
            //背景图设置
            if (books != null && books.size() != 0) {
                // Every book, the default one included, gets the New Year background before the
                // theme value is set.
                for (ListBook book : books) {
                    book.setList_bg_img(String.valueOf(DataMocker.bg_chunjie_id));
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

            //设置主题值
            userThemeConfig.setThemeValue(String.valueOf(DataMocker.theme_chunjie_id));
            try {
                db.update(userThemeConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            //获取默认账本
            ListBook defaultBook = getDefaultBook(books);
            // -1 means no colour was found, and it selects the dark theme below. It stays -1 when
            // there is no book or when the background id is not a number.
            int textColor = -1;
            //读取背景颜色
            if (defaultBook == null) {

            } else if (defaultBook.getList_bg_img().equals("-1")){
                textColor = defaultBook.getList_text_TrueColor();
            } else {
                try {
                    // A numeric background id is resolved through ResManager; a non-numeric one
                    // throws NumberFormatException, which is caught and leaves textColor at -1.
                    textColor = ResManager.getBgTextColor(Integer.valueOf(defaultBook.getList_bg_img()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Example: if the default book's colour resolves to any value other than -1, the theme
            // is 1 with bg_white_id; if it stays -1, the theme is 2 with bg_deep_id.
            int ThemeID;
            int BG_id;
            //判断主题
            if (textColor != -1) {
                //设白色主题
                ThemeID = 1;
                BG_id = DataMocker.bg_white_id;
            } else {
                //设深色主题
                ThemeID = 2;
                BG_id = DataMocker.bg_deep_id;
            }
            //赋值背景
            if (books != null && books.size() != 0) {
                for (ListBook book : books) {
                    // The default book is matched by reference, so it keeps its own background
                    // while every other book gets BG_id; all books are still logged and saved.
                    if (book != defaultBook) {
                        book.setList_bg_img(String.valueOf(BG_id));
                    }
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

            //赋值主题
            userThemeConfig.setThemeValue(String.valueOf(ThemeID));
            try {
                db.update(userThemeConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        //缩略图删除
        ThemeUtil.deleteBgThumbnail();

        //规则文件重置
        BackgroundXmlUnitData.clearBackgroundXmlUnitDataCache(ctx, curVersion, newVersion);

        //删除老日志
        List arrayList = null;
        try {
            arrayList = db.findAll(WaterLog.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Each loaded WaterLog row whose type is list is deleted by id, one at a time; a failed
        // delete skips only that row.
        if (arrayList != null) {
            for (int i=0; i<arrayList.size(); i++) {
                WaterLog waterLog = (WaterLog)arrayList.get(i);
                if (waterLog.getType().equals("list")) {
                    try {
                        db.deleteById(WaterLog.class, waterLog.getId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list, otherwise the first book whose uuid ==
     * DataMocker.list_book_id_default, or else the first book in query order.
     */
    private ListBook getDefaultBook(List<ListBook> books) {
        if (books == null || books.size() == 0) {
            return null;
        }
        for (ListBook book : books) {
            if (book.getUuid() == DataMocker.list_book_id_default) {
                return  book;
            }
        }
        return books.get(0);
    }
}
