// Small replacement for the xUtils 2 class com.lidroid.xutils.exception.DbException, written from this app's callers.
package com.lidroid.xutils.exception;

/**
 * Thrown by DbUtils. When it wraps an SQLite error its message is that error's toString(), e.g.
 * "android.database.sqlite.SQLiteException: no such column: x (code 1 ...): , while compiling:
 * UPDATE record SET ...", which DataCenter parses to add the missing column.
 */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
