// Small replacement for the xUtils 2 class com.lidroid.xutils.db.sqlite.SqlInfo, written from this app's callers.
package com.lidroid.xutils.db.sqlite;

/** An SQL statement with the values of its '?' placeholders, in order. */
public class SqlInfo {

    private final String sql;
    private final Object[] bindArgs;

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        return bindArgs;
    }
}
