// Small replacement for the xUtils 2 class com.lidroid.xutils.db.sqlite.CursorUtils, written from this app's callers.
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableInfo;

/** Turns the current row of a cursor into a DbModel or a model object. */
public class CursorUtils {

    private CursorUtils() {
    }

    /** Every column of the current row, as text (NULL stays null). */
    public static DbModel getDbModel(Cursor cursor) {
        DbModel model = null;
        if (cursor != null) {
            model = new DbModel();
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                model.add(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
            }
        }
        return model;
    }

    /**
     * A new entityType object filled from the current row by column name. The sequence number names
     * the query the row belongs to; each row makes a new object.
     */
    public static <T> T getEntity(DbUtils db, Cursor cursor, Class<T> entityType, long findCacheSequence) {
        if (cursor == null) {
            return null;
        }
        return TableInfo.get(entityType).fromCursor(cursor);
    }

    /** Numbers the queries whose rows are turned into entities. */
    public static class FindCacheSequence {
        private static long seq = 0;

        private FindCacheSequence() {
        }

        public static synchronized long getSeq() {
            return ++seq;
        }
    }
}
