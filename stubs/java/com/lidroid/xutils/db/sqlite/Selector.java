// Small replacement for the xUtils 2 class com.lidroid.xutils.db.sqlite.Selector, written from this app's callers.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT * FROM the model's table, with a WHERE built left to right from where/and/or and an ORDER
 * BY from orderBy calls in order. Values go in as bound '?' parameters. Operators are written into
 * the SQL as given ("=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", ...), except that "IN"
 * (any case) takes a collection or array and becomes "IN (?,?,...)", and a null value with "=" or
 * "==" becomes "IS NULL", with "!=" or "<>" "IS NOT NULL".
 */
public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<Object>();
    private final StringBuilder orderBy = new StringBuilder();

    protected Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String columnName, String op, Object value) {
        appendCondition("AND", columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        appendCondition("AND", columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        appendCondition("OR", columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(columnName).append(desc ? " DESC" : " ASC");
        return this;
    }

    public DbModelSelector select(String... columnExpressions) {
        return new DbModelSelector(this).select(columnExpressions);
    }

    public DbModelSelector groupBy(String columnName) {
        return new DbModelSelector(this).groupBy(columnName);
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if (where.length() > 0) {
            where.append(' ').append(conj).append(' ');
        }
        String o = op.trim();
        String upper = o.toUpperCase();
        where.append(columnName).append(' ');
        if (upper.equals("IN") || upper.equals("NOT IN")) {
            List<Object> items = TableInfo.items(value);
            where.append(upper).append(" (");
            for (int i = 0; i < items.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                whereArgs.add(items.get(i));
            }
            where.append(')');
        } else if (value == null && (o.equals("=") || o.equals("=="))) {
            where.append("IS NULL");
        } else if (value == null && (o.equals("!=") || o.equals("<>"))) {
            where.append("IS NOT NULL");
        } else {
            where.append(o).append(" ?");
            whereArgs.add(value);
        }
    }

    /** SELECT columns FROM table [WHERE ...] [GROUP BY groupBy] [ORDER BY ...]. */
    SqlInfo toSqlInfo(String columns, String groupBy) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns)
                .append(" FROM ").append(TableInfo.get(entityType).tableName);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null && groupBy.length() > 0) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return new SqlInfo(sql.toString(), whereArgs.toArray());
    }

    public SqlInfo toSqlInfo() {
        return toSqlInfo("*", null);
    }
}
