// Small replacement for the xUtils 2 class com.lidroid.xutils.DbUtils, written from this app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Model objects over one SQLite database. A model's table is created on its first save. Reads of a
 * table that does not exist yet find nothing (empty list, null). Batch writes run in one
 * transaction. Every value goes in as a bound parameter; SQLite errors come out as DbException.
 */
public class DbUtils {

    private final SQLiteDatabase database;

    private DbUtils(DaoConfig config) {
        database = openDatabase(config);
    }

    /**
     * Opens config's database (in the app's databases directory unless a directory is given). When
     * the file's version is below config's, the upgrade listener runs first (not for a new file,
     * version 0) and then the new version is stored. A newer file is opened as it is.
     */
    public static DbUtils create(DaoConfig config) {
        DbUtils db = new DbUtils(config);
        int oldVersion = db.database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion < newVersion) {
            DbUpgradeListener listener = config.getDbUpgradeListener();
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, newVersion);
            }
            db.database.setVersion(newVersion);
        }
        return db;
    }

    private static SQLiteDatabase openDatabase(DaoConfig config) {
        String dbDir = config.getDbDir();
        if (!TextUtils.isEmpty(dbDir)) {
            File dir = new File(dbDir);
            if (dir.exists() || dir.mkdirs()) {
                return SQLiteDatabase.openOrCreateDatabase(new File(dbDir, config.getDbName()), null);
            }
        }
        return config.getContext().openOrCreateDatabase(config.getDbName(), 0, null);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---------------------------------------------------------------- save

    /** Inserts the entity. An id that is set is written; an unset auto-increment id is left to SQLite. */
    public void save(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            insert(entity);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Like save, then puts the new row id into the entity's id field. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            return insertBindingId(entity);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            createTableIfNotExist(entities.get(0).getClass());
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    insert(entity);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** saveBindingId for each, in one transaction. Stops at the first failure. */
    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            createTableIfNotExist(entities.get(0).getClass());
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    if (!insertBindingId(entity)) {
                        throw new DbException("saveBindingId error, transaction will not commit!");
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Updates every column when a row with the entity's id exists; otherwise saves it and binds the id. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            TableInfo table = TableInfo.get(entity.getClass());
            createTableIfNotExist(entity.getClass());
            if (table.id != null && !table.id.isUnset(entity) && rowExists(table, table.id.getDbValue(entity))) {
                updateRow(entity, table);
            } else {
                insertBindingId(entity);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private long insert(Object entity) {
        TableInfo table = TableInfo.get(entity.getClass());
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        if (table.id != null && !table.id.isUnset(entity)) {
            names.add(table.id.name);
            values.add(table.id.getDbValue(entity));
        }
        for (TableInfo.ColumnInfo column : table.columns.values()) {
            names.add(column.name);
            values.add(column.getDbValue(entity));
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table.tableName).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(names.get(i));
            marks.append(i == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        SQLiteStatement statement = database.compileStatement(sql.toString());
        try {
            TableInfo.bind(statement, values.toArray());
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    private boolean insertBindingId(Object entity) {
        TableInfo table = TableInfo.get(entity.getClass());
        long rowId = insert(entity);
        if (rowId == -1) {
            return false;
        }
        if (table.id != null && table.id.isAutoIncrement()) {
            table.id.setId(entity, rowId);
        }
        return true;
    }

    // ---------------------------------------------------------------- update / delete

    /**
     * Writes the named columns (column names; none means every column) of the row with the
     * entity's id.
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            TableInfo table = TableInfo.get(entity.getClass());
            updateRow(entity, table, updateColumnNames);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** update for each entity with the same columns, in one transaction. */
    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    updateRow(entity, TableInfo.get(entity.getClass()), updateColumnNames);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void updateRow(Object entity, TableInfo table, String... updateColumnNames) {
        if (table.id == null) {
            throw new IllegalArgumentException(table.type.getName() + " has no id column");
        }
        List<TableInfo.ColumnInfo> columns = new ArrayList<TableInfo.ColumnInfo>();
        if (updateColumnNames == null || updateColumnNames.length == 0) {
            columns.addAll(table.columns.values());
        } else {
            for (String name : updateColumnNames) {
                TableInfo.ColumnInfo column = table.columns.get(name);
                if (column != null) {
                    columns.add(column);
                }
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(table.tableName).append(" SET ");
        Object[] args = new Object[columns.size() + 1];
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(columns.get(i).name).append("=?");
            args[i] = columns.get(i).getDbValue(entity);
        }
        sql.append(" WHERE ").append(table.id.name).append("=?");
        args[columns.size()] = table.id.getDbValue(entity);
        execute(sql.toString(), args);
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        try {
            TableInfo table = TableInfo.get(entity.getClass());
            deleteRow(table, table.id.getDbValue(entity));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** delete for each entity, in one transaction. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    TableInfo table = TableInfo.get(entity.getClass());
                    deleteRow(table, table.id.getDbValue(entity));
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        try {
            deleteRow(TableInfo.get(entityType), idValue);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void deleteRow(TableInfo table, Object idValue) {
        if (!tableExists(table)) {
            return;
        }
        execute("DELETE FROM " + table.tableName + " WHERE " + table.id.name + "=?", new Object[]{idValue});
    }

    // ---------------------------------------------------------------- find

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = TableInfo.get(entityType);
        if (!tableExists(table)) {
            return null;
        }
        return this.<T>findFirstRow(table, new SqlInfo("SELECT * FROM " + table.tableName
                + " WHERE " + table.id.name + "=? LIMIT 1", idValue));
    }

    /** The first row the selector finds, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        TableInfo table = TableInfo.get(selector.getEntityType());
        if (!tableExists(table)) {
            return null;
        }
        SqlInfo info = selector.toSqlInfo();
        return this.<T>findFirstRow(table, new SqlInfo(info.getSql() + " LIMIT 1", info.getBindArgs()));
    }

    private <T> T findFirstRow(TableInfo table, SqlInfo info) throws DbException {
        Cursor cursor = execQuery(info);
        try {
            if (cursor.moveToNext()) {
                return table.fromCursor(cursor);
            }
            return null;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /** Every row the selector finds; an empty list when none. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> result = new ArrayList<T>();
        TableInfo table = TableInfo.get(selector.getEntityType());
        if (!tableExists(table)) {
            return result;
        }
        Cursor cursor = execQuery(selector.toSqlInfo());
        try {
            while (cursor.moveToNext()) {
                result.add(table.<T>fromCursor(cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The first row as a DbModel, or null when nothing matches. */
    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        if (!tableExists(TableInfo.get(selector.getEntityType()))) {
            return null;
        }
        SqlInfo info = selector.toSqlInfo();
        Cursor cursor = execQuery(new SqlInfo(info.getSql() + " LIMIT 1", info.getBindArgs()));
        try {
            return cursor.moveToNext() ? CursorUtils.getDbModel(cursor) : null;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /** Every row as a DbModel; an empty list when none. */
    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        List<DbModel> result = new ArrayList<DbModel>();
        if (!tableExists(TableInfo.get(selector.getEntityType()))) {
            return result;
        }
        Cursor cursor = execQuery(selector.toSqlInfo());
        try {
            while (cursor.moveToNext()) {
                result.add(CursorUtils.getDbModel(cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    // ---------------------------------------------------------------- tables

    /** Creates the table, then runs the class's execAfterTableCreated, unless the table exists. */
    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.get(entityType);
        try {
            if (!tableExists(table)) {
                database.execSQL(table.createTableSql());
                if (!TextUtils.isEmpty(table.execAfterTableCreated)) {
                    database.execSQL(table.execAfterTableCreated);
                }
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + TableInfo.get(entityType).tableName);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(TableInfo table) {
        Cursor cursor = rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new Object[]{table.tableName});
        try {
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private boolean rowExists(TableInfo table, Object idValue) {
        Cursor cursor = rawQuery("SELECT COUNT(*) FROM " + table.tableName + " WHERE " + table.id.name + "=?",
                new Object[]{idValue});
        try {
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- plain SQL

    public void execNonQuery(String sql) throws DbException {
        execNonQuery(new SqlInfo(sql));
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            execute(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The open cursor of the query; the caller closes it. */
    public Cursor execQuery(String sql) throws DbException {
        return execQuery(new SqlInfo(sql));
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void execute(String sql, Object[] args) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            TableInfo.bind(statement, args);
            statement.execute();
        } finally {
            statement.close();
        }
    }

    /** rawQuery with each argument bound as its own type (rawQuery alone binds only text). */
    private Cursor rawQuery(String sql, final Object[] args) {
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                TableInfo.bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    // ---------------------------------------------------------------- config

    /** Where and how DbUtils.create opens the database. */
    public static class DaoConfig {
        private final Context context;
        private String dbName;
        private int dbVersion = 1;
        private String dbDir;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        /** The directory of the database file; null means the app's own databases directory. */
        public String getDbDir() {
            return dbDir;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
