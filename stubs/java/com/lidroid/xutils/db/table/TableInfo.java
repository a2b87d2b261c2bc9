// Part of the small replacement for xUtils 2's database layer (com.lidroid.xutils.db), written from
// this app's callers: how a model class maps to a table. Used by DbUtils, Selector and CursorUtils.
package com.lidroid.xutils.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteProgram;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of a model class: its name (from @Table, else the class name with '.' as '_'), its
 * columns (every non-static field of a storable type up the class chain, named by @Column or by the
 * field, less @Transient ones) and its id column (the field named "id" or "_id"; an int or long id
 * is AUTOINCREMENT and is left to SQLite on insert while it is 0).
 */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<Class<?>, TableInfo>();

    public final Class<?> type;
    public final String tableName;
    public final String execAfterTableCreated;
    /** The id column, or null when the class has none. */
    public final ColumnInfo id;
    /** Every column but the id, by column name. */
    public final Map<String, ColumnInfo> columns = new LinkedHashMap<String, ColumnInfo>();

    public static TableInfo get(Class<?> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        String name = table == null ? "" : table.name().trim();
        tableName = name.length() > 0 ? name : type.getName().replace('.', '_');
        execAfterTableCreated = table == null ? "" : table.execAfterTableCreated();

        ColumnInfo idColumn = null;
        // Subclass first, so a field that redeclares a column of its base wins.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class) || !isStorable(field.getType())) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                String columnName = column != null && column.column().trim().length() > 0
                        ? column.column().trim() : field.getName();
                field.setAccessible(true);
                boolean isId = field.getName().equals("id") || field.getName().equals("_id");
                if (isId) {
                    if (idColumn == null) {
                        idColumn = new ColumnInfo(field, columnName, column, true);
                    }
                } else if (!columns.containsKey(columnName)) {
                    columns.put(columnName, new ColumnInfo(field, columnName, column, false));
                }
            }
        }
        id = idColumn;
        if (id != null) {
            columns.remove(id.name);
        }
    }

    /** The column of that name, the id included, or null. */
    public ColumnInfo column(String name) {
        if (id != null && id.name.equals(name)) {
            return id;
        }
        return columns.get(name);
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        boolean first = true;
        if (id != null) {
            sql.append(id.name).append(id.isAutoIncrement() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + id.sqlType() + " PRIMARY KEY");
            first = false;
        }
        for (ColumnInfo column : columns.values()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(column.name).append(' ').append(column.sqlType());
            if (column.defaultValue.length() > 0) {
                sql.append(" DEFAULT ").append(android.database.DatabaseUtils.sqlEscapeString(column.defaultValue));
            }
        }
        return sql.append(')').toString();
    }

    /** A new entity filled from the current row of the cursor, by column name. */
    public <T> T fromCursor(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            @SuppressWarnings("unchecked")
            T entity = (T) constructor.newInstance();
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                ColumnInfo column = column(cursor.getColumnName(i));
                if (column != null) {
                    column.setFromCursor(entity, cursor, i);
                }
            }
            return entity;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isStorable(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
                || t == Double.class || t == Character.class || Date.class.isAssignableFrom(t) || t == byte[].class;
    }

    /**
     * The value as it is stored: whole numbers, booleans (1/0) and dates (milliseconds) as Long,
     * float and double as Double, char as String, byte[] as is.
     */
    public static Object toDbValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof byte[]) {
            return value;
        }
        return value.toString();
    }

    /** Binds args (1-based) with their own types, so numbers compare as numbers. */
    public static void bind(SQLiteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object value = toDbValue(args[i]);
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Long) {
                program.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(i + 1, (Double) value);
            } else if (value instanceof byte[]) {
                program.bindBlob(i + 1, (byte[]) value);
            } else {
                program.bindString(i + 1, (String) value);
            }
        }
    }

    /** The items of a collection or of any array, for IN lists. */
    public static List<Object> items(Object value) {
        List<Object> list = new ArrayList<Object>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    /** One mapped field. */
    public static final class ColumnInfo {
        public final Field field;
        public final String name;
        public final String defaultValue;
        private final boolean isId;

        ColumnInfo(Field field, String name, Column column, boolean isId) {
            this.field = field;
            this.name = name;
            this.defaultValue = column == null ? "" : column.defaultValue();
            this.isId = isId;
        }

        /** An int or long id: SQLite assigns it. */
        public boolean isAutoIncrement() {
            Class<?> t = field.getType();
            return isId && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
        }

        /** True while an auto-increment id has no value yet (0 or null). */
        public boolean isUnset(Object entity) {
            Object value = getValue(entity);
            return value == null || (isAutoIncrement() && ((Number) value).longValue() == 0);
        }

        public Object getValue(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        public Object getDbValue(Object entity) {
            return toDbValue(getValue(entity));
        }

        /** Sets an id read back from SQLite (the row id of an insert). */
        public void setId(Object entity, long rowId) {
            try {
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) {
                    field.set(entity, (int) rowId);
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
                return "REAL";
            }
            if (t == String.class || t == char.class || t == Character.class) {
                return "TEXT";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return "INTEGER";
        }

        /** A NULL column leaves the field as the entity was constructed. */
        void setFromCursor(Object entity, Cursor cursor, int index) throws IllegalAccessException {
            if (cursor.isNull(index)) {
                return;
            }
            Class<?> t = field.getType();
            Object value;
            if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (s == null || s.length() == 0) {
                    return;
                }
                value = s.charAt(0);
            } else if (t == byte[].class) {
                value = cursor.getBlob(index);
            } else if (t == java.sql.Date.class) {
                value = new java.sql.Date(cursor.getLong(index));
            } else if (Date.class.isAssignableFrom(t)) {
                value = new Date(cursor.getLong(index));
            } else {
                value = cursor.getString(index);
            }
            field.set(entity, value);
        }
    }
}
