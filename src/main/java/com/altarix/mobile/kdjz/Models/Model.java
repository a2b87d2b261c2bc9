/*
 * Base for every stored table type: it adds the soft-delete flag and modification-time columns,
 * plus static insert and update helpers that stamp mtime with the current time before writing
 * through xUtils DbUtils. Both helpers can append a WaterLog entry holding the action, the model's
 * name() and its id. insert logs only ModelSync subclasses, while update logs any model.
 * Subclasses supply name(), which tags log entries and error messages.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;

/**
 * 所有数据表需要继承的基类
 */
public abstract class Model extends ModelBase {

    //是否已删除
    @Expose
    @SerializedName("is_deleted")
    @Column(column = "is_deleted")
    public int isDeleted = 0;

    //修改时间
    @Expose
    @SerializedName("mtime")
    @Column(column = "mtime")
    public long mtime = 0;

    abstract public String name();

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    /**
     * 更新model
     *
     * @param model 要更新的Model
     * @param db    DbUtils
     */
    public static void update(Model model, DbUtils db, boolean log, String... columns) throws DbException {
        //设置mtime
        model.setMtime(System.currentTimeMillis());
        // Writes only the listed columns; the second write below persists the new mtime even when
        // mtime is not among them.
        db.update(model, columns);
        //需要更新时间
        db.update(model, "mtime");
        if (log) {
            WaterLog.insert("update", model.name(), model.getId(), db);
        }
    }

    public static void update(Model model, DbUtils db, String... columns) throws DbException {
        Helper.isMainThread();
        // Delegates with logging on, so every call through this overload adds a WaterLog entry.
        update(model, db, true, columns);
    }


    /**
     * 插入新的model
     *
     * @param model 要插入的model
     * @param db    DbUtils
     * @param log   是否记录水位
     */
    public static void insert(Model model, DbUtils db, boolean log) throws DbException {
        Helper.isMainThread();
        Logger.d("Model", "insert " + model.toString());
        // A uuid of 0 counts as unset and is replaced; a nonzero uuid is kept, and reusing one
        // already stored collides with the unique uuid index the tables create.
        if (0 == model.getUuid()) {
            model.setUuid(Helper.uuid());
        }

        if (model instanceof ModelSync) {
            ((ModelSync) model).setDeviceId(Helper.getDeviceId());
        }

        model.setMtime(System.currentTimeMillis());
        Logger.d("Model", "saveBindingId");
        // saveBindingId reports failure by returning false and fills in the generated id that the
        // log call reads. A false result becomes the DbException below, so a failed save writes no
        // WaterLog entry.
        boolean hasSave = db.saveBindingId(model);
        Logger.d("Model", "saveBindingId success");

        if (!hasSave) {
            throw new DbException(model.name() + " save failed.");
        }

        if (log && model instanceof ModelSync) {
            Logger.d("Model", "insert waterlog");
            WaterLog.insert("insert", model.name(), model.getId(), db);
            Logger.d("Model", "insert waterlog success");
        }
    }
}
