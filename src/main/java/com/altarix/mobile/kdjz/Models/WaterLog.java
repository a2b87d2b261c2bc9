/*
 * Change-log rows in table water_log, each holding an action (insert, update or delete), a type, a
 * data id and optionally a uuid and mtime. insert adds entries, clean deletes a type's entries up
 * to an id, and setSyncSymbol flags one entry's is_synced_no_login. Most writes are queued through
 * ThreadSqlOperateUtil.startSingleSqlTask, and errors inside those tasks are only printed, with
 * empty onOperatedEnd handlers.
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;

@Table(name = "water_log")
public class WaterLog extends ModelBase {

    public final static String ACTION_INSERT = "insert";
    public final static String ACTION_UPDATE = "update";
    public final static String ACTION_DELETE = "delete";

    /**
     * getId and setId are overridden to use this field. Unlike User.setId, they do not set a uuid.
     */
    private int id;

    @Column(column = "mtime")
    public long mtime = 0;//0-表示没有与服务器进行过同步、非0-表示最后一次服务器更新数据的时间

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    @Column(column = "data_uuid")
    private long dataUuid;

    public long getDataUuid() {
        return dataUuid;
    }

    public void setDataUuid(long dataUuid) {
        this.dataUuid = dataUuid;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Column(column = "action")
    private String action = "";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Column(column = "type")
    private String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Column(column = "data_id")
    private int dataId;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    //录入
    public static void insert(String action, String type, int dataId, long uuid, long mTime) throws DbException {
        final DbUtils db = DataBase.getInstance();
        final WaterLog w = new WaterLog();
        w.setAction(action);
        w.setDataId(dataId);
        w.setType(type);
        w.setDataUuid(uuid);
        w.setMtime(mTime);
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() {
                try {
                    db.save(w);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOperatedEnd(Exception aE) {

            }
        });
    }

    public static void insert(String action, String type, int dataId, DbUtils db) throws DbException {
        // Defaults to the queued path.
        insert(action, type, dataId, db, true);
    }

    /**
     * With isOtherThread false, the save runs immediately on the calling thread; either way, save
     * errors are printed, not thrown. This overload never sets uuid or mtime, so they stay 0.
     */
    public static void insert(String action, String type, int dataId, final DbUtils db, boolean isOtherThread) throws DbException {
        final WaterLog w = new WaterLog();
        w.setAction(action);
        w.setDataId(dataId);
        w.setType(type);
        if (isOtherThread) {
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() {
                    try {
                        db.save(w);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOperatedEnd(Exception aE) {

                }
            });
        } else {
            try {
                db.save(w);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    //清洗下传的水漂数据
    public static void clean(final int line, final String type) throws DbException {
        final DbUtils db = DataBase.getInstance();
        final String sql = "DELETE FROM water_log WHERE id<=" + line + " AND type=?";
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() {
                try {
                    db.execNonQuery(new SqlInfo(sql, type));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOperatedEnd(Exception aE) {

            }
        });

    }


    @Column(column = "is_synced_no_login") //不登录时是否已同步到服务器
    private int isSynced_noLogin = 0;

    public int getIsSynced_noLogin() {
        return isSynced_noLogin;
    }

    public void setIsSynced_noLogin(int isSynced_noLogin) {
        this.isSynced_noLogin = isSynced_noLogin;
    }

    /**
     * Queues a lookup of the entry with exactly this id and type. If none exists, nothing happens.
     * Otherwise only the is_synced_no_login column is written, as 1 or 0.
     */
    public static void setSyncSymbol(final int line, final String type, final boolean isSynced, final DbUtils db) throws DbException {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() {
                WaterLog log = null;
                try {
                    log = db.findFirst(Selector.from(WaterLog.class).where("id", "=", line).and("type", "=", type));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (log != null) {
                    log.setIsSynced_noLogin(isSynced ? 1 : 0);
                    try {
                        db.update(log, "is_synced_no_login");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOperatedEnd(Exception aE) {

            }
        });
    }

}
