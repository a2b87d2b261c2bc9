// Small replacement for the xUtils 2 class com.lidroid.xutils.db.sqlite.DbModelSelector, written from this app's callers.
package com.lidroid.xutils.db.sqlite;

/**
 * A Selector whose rows come back as DbModel: select names the result columns (expressions such as
 * "sum(money)" included, default "*"), groupBy the GROUP BY columns in call order.
 */
public class DbModelSelector {

    private final Selector selector;
    private String columns = "*";
    private final StringBuilder groupBy = new StringBuilder();

    DbModelSelector(Selector selector) {
        this.selector = selector;
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(Selector.from(entityType));
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    public DbModelSelector select(String... columnExpressions) {
        StringBuilder sb = new StringBuilder();
        for (String c : columnExpressions) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(c);
        }
        columns = sb.length() > 0 ? sb.toString() : "*";
        return this;
    }

    public DbModelSelector where(String columnName, String op, Object value) {
        selector.where(columnName, op, value);
        return this;
    }

    public DbModelSelector and(String columnName, String op, Object value) {
        selector.and(columnName, op, value);
        return this;
    }

    public DbModelSelector or(String columnName, String op, Object value) {
        selector.or(columnName, op, value);
        return this;
    }

    public DbModelSelector groupBy(String columnName) {
        if (groupBy.length() > 0) {
            groupBy.append(',');
        }
        groupBy.append(columnName);
        return this;
    }

    public DbModelSelector orderBy(String columnName) {
        selector.orderBy(columnName);
        return this;
    }

    public DbModelSelector orderBy(String columnName, boolean desc) {
        selector.orderBy(columnName, desc);
        return this;
    }

    public SqlInfo toSqlInfo() {
        return selector.toSqlInfo(columns, groupBy.toString());
    }
}
