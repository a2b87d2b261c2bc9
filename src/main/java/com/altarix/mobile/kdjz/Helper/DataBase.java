/*
 * Manages one shared xUtils DbUtils handle for the "altarix" database. Before first use it
 * compares the SQLite version stored on disk with the app's version. When an upgrade is due,
 * getInstance(Context) backs the old file up to external storage, runs DbUpgradeController through
 * DbUtils's upgrade listener, and then notifies the static OnDbUpgradeCallBack. Listeners
 * registered as OnDbCanUsedCallBack get the handle later, from handleDbGetUsedCallBack. The public
 * getInstance() withholds the handle until BaseApplication.isDbCanUsed turns true, which happens
 * once no upgrade is pending. The restore helpers copy a version-matched backup back in, tracked
 * by a flag in the "share" preferences.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.Helper.DbUpgrade.DbUpgradeController;

import java.io.File;
import java.util.ArrayList;

public class DataBase {
	/**
	 * Listeners stay registered after being called, so each handleDbGetUsedCallBack notifies all
	 * of them again, and a listener added twice is notified twice.
	 */
	private static ArrayList<OnDbCanUsedCallBack> dbCanUsedCallBacks=new ArrayList<DataBase.OnDbCanUsedCallBack>();
	/**
	 * 是否升级数据库
	 */
	public static boolean isUpgrading=true;
	/**
	 * Last version read by getDbVersoinOld(DaoConfig); when a read fails that method returns this
	 * cached value, which is -1 before any successful read.
	 */
	private static int mOldVersoin=-1;// 老版本号
	/**
	 * Passed to DbUtils as the schema version, and used as the suffix of the backup folder that
	 * checkRestoreDb looks for, e.g. dbBackUp_v22.
	 */
	public static int version = 22;
	public static OnDbUpgradeCallBack dbUpgradeCallBack;

	public interface OnDbUpgradeCallBack {
		/**
		 * 数据准备升级前，在该方法里面处理数据库获取的时候，数据处理
		 */
		 void onDbPreUpgrade();

		/**
		 * 数据库升级完成，在该方法里面处理getDb()是如数据库
		 */
		void onDbUpgrade(DbUtils db);
	}

	public static void setOnDbUpgradeCallBack(OnDbUpgradeCallBack aCallback) {
		dbUpgradeCallBack = aCallback;
	}
	public static void setOnDbCanUsedCallBack(OnDbCanUsedCallBack aCallback) {
		dbCanUsedCallBacks.add(aCallback);
	}
	public static void removeOnDbCanUsedCallBack(OnDbCanUsedCallBack aCallback) {
		if (aCallback != null)
			dbCanUsedCallBacks.remove(aCallback);
	}
	/**
	 * Gets the handle through the public getInstance(), so this throws while an upgrade is still
	 * pending; listeners are visited by index and are not removed afterwards.
	 */
	public static void handleDbGetUsedCallBack() {
		if(dbCanUsedCallBacks==null||dbCanUsedCallBacks.size()==0){
			return;
		}
		DbUtils db=getInstance();
		for (int i = 0; i < dbCanUsedCallBacks.size(); i++) {
			dbCanUsedCallBacks.get(i).onDbCanUsed(db);
		}
	}

	public static DbUtils db = null;

	public static final String DB_NAME = "altarix";

	/**
	 * Must be set, through setContext or getInstance()/init, before checkRestoreDb,
	 * setIsDoneRestore or isDoneRestoreDb, because they use it directly.
	 */
	public static Context context = null;

	private DataBase() {

	}

	public static void setContext(Context context) {
		DataBase.context = context;
	}

	/**
	 * Unlike checkRestoreDb, takes the backup version and context as arguments and neither reads
	 * nor sets the restore flag.
	 */
	public static void restoreDb(int aVersion, Context aCtx) {
		File dbFile = new File(Environment.getExternalStorageDirectory() + "/Altarix/dbBackUp_v" + aVersion + "/" + DataBase.DB_NAME);
		if (dbFile.exists()) {
			BackupTask bt = new BackupTask(aCtx);
			String target = "/data/data/com.altarix.mobile.kdjz/databases/" + DataBase.DB_NAME; 
			String source = "/Altarix/dbBackUp_v" + aVersion;
			bt.doBackUpDb("restroeDatabase", target, source);
		}
	}

	/**
	 * Restores at most once per install, tracked by "isRestoreDb" in the "share" preferences. Only
	 * a backup for the current version counts, e.g. /Altarix/dbBackUp_v22/altarix. The flag is set
	 * right after the call, whatever the copy's result.
	 */
	public static boolean checkRestoreDb() {
		if (!isDoneRestoreDb()) {
			File dbFile = new File(Environment.getExternalStorageDirectory() + "/Altarix/dbBackUp_v" + DataBase.version + "/" + DataBase.DB_NAME);
			if (dbFile.exists()) {
				BackupTask bt = new BackupTask(DataBase.context);
				String target = "/data/data/com.altarix.mobile.kdjz/databases/" + DataBase.DB_NAME;
				String source = "/Altarix/dbBackUp_v" + DataBase.version;
				bt.doBackUpDb("restroeDatabase", target, source);
				DataBase.setIsDoneRestore(true);
				return true;
			}
		}
		return false;

	}

	public static void setIsDoneRestore(Boolean isDone) {
		SharedPreferences sharedPreferences = DataBase.context.getSharedPreferences("share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isRestoreDb", isDone);
		// commit writes synchronously, so the flag is stored before checkRestoreDb returns true.
		editor.commit();
	}

	public static boolean isDoneRestoreDb() {
		SharedPreferences sharedPreferences = DataBase.context.getSharedPreferences("share", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isRestoreDb", false);
	}

	/**
	 * An empty dbDir means the app's private databases folder through Context; otherwise the
	 * directory is created if needed and the file is opened inside it. Returns null when the
	 * directory cannot be made.
	 */
	private static SQLiteDatabase createDatabase(final DbUtils.DaoConfig config) {
		SQLiteDatabase result = null;
		String dbDir = config.getDbDir();
		if (!TextUtils.isEmpty(dbDir)) {
			File dir = new File(dbDir);
			if (dir.exists() || dir.mkdirs()) {
				File dbFile = new File(dbDir, config.getDbName());

				result = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			}
		} else {
			result = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
		}
		return result;
	}

	/**
	 * 获取新旧版本号的情况-是否需要升级
	 * 
	 * @return
	 */
	public static boolean isNeedToUpgrade(final DbUtils.DaoConfig daoConf) {
		int oldVersoin = getDbVersoinOld(daoConf);
		Log.d("database", "oldversion-->" + oldVersoin);
		Log.d("database", "newVersion-->" + daoConf.getDbVersion());
		// A stored version above the configured one is only reported by a toast in debuggable
		// builds; the method still returns false.
		if (oldVersoin > daoConf.getDbVersion()) {
			// app版本降级，数据库不是太没处理
			if(DebugUtil.isDebuggable()){
				Helper.showToast("dbVersoin大于app版本对应的dbVersion");
			}
		}
		// True only for an existing older database. A stored 21 with 22 configured gives true. A
		// stored 0 (a newly created SQLite file) gives false, and so does 22. A failed first read
		// returns -1, which also counts as needing an upgrade.
		return oldVersoin < daoConf.getDbVersion() && oldVersoin != 0;
	}

	public static boolean isNeedToUpgrade(Context mContext) {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(mContext);
		config.setDbName(DB_NAME);
		config.setDbVersion(DataBase.version);
		return DataBase.isNeedToUpgrade(config);
	}

	/**
	 * 获取数据库的老版本号
	 * 
	 * @param daoConf
	 * @return
	 */
	public static int getDbVersoinOld(final DbUtils.DaoConfig daoConf) {
		try {
			// openOrCreateDatabase creates the file if it is absent, so a first run reads version
			// 0 rather than failing.
			SQLiteDatabase dbbase = createDatabase(daoConf);
			mOldVersoin = dbbase.getVersion();
			dbbase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mOldVersoin;
	}
 
	/**
	 * 获取数据库的老版本号
	 * 
	 * @return
	 */
	public static int getDbVersoinOld() {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(DataBase.context);
		config.setDbName(DB_NAME);
		config.setDbVersion(DataBase.version);
		// Unlike the overload, this uses DataBase.context and has no try, so a failure to open
		// propagates, and mOldVersoin is not updated.
		SQLiteDatabase dbbase = createDatabase(config);
		int oldVersoin = dbbase.getVersion();
		dbbase.close();
		return oldVersoin;
	}

	/**
	 * 返回数据库是否可以用
	 * 
	 */
	public static boolean isAllowGetInstance(Context mContext) {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(mContext);
		config.setDbName(DB_NAME);
		config.setDbVersion(DataBase.version);
		// Allowed exactly when isNeedToUpgrade is false, which includes the fresh-file and
		// downgrade cases.
		return !isNeedToUpgrade(config);
	}

	private static DbUtils getInstance(final Context context) {
		// The handle is created once and cached in db; later calls only send onDbUpgrade again
		// with the cached handle.
		if (db == null) {
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
			config.setDbName(DB_NAME);
			config.setDbVersion(DataBase.version);

			// 未做备份前不能操作db
			boolean isNeedUpgrade = DataBase.isNeedToUpgrade(config);

			if (isNeedUpgrade) {

				// The backup runs before DbUtils.create, so the copy holds the file before the
				// upgrade; its folder is named after the old version, e.g. dbBackUp_v21.
				backUpOldData(context, getDbVersoinOld(config));// 备份到本地

				// 有数据库升级情况,需要回调dbUpgradeCallBack;
				if (dbUpgradeCallBack != null) {// 准备升级
					dbUpgradeCallBack.onDbPreUpgrade();
				}
				// The listener is put on config before create, because create reads it from the
				// config. It runs the project migrations first and only then informs
				// dbUpgradeCallBack.
				config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
						DbUpgradeController.upgrade(context, oldVersion, newVersion, db);
						if (dbUpgradeCallBack != null) {
							dbUpgradeCallBack.onDbUpgrade(db);
						}
					}

				});

				db = DbUtils.create(config);
			} else {
				// With no upgrade due, both callbacks fire right after creation, so a listener
				// sees the same pre-upgrade then upgrade sequence either way.
				db = DbUtils.create(config);
				if (dbUpgradeCallBack != null) {// 准备升级
					dbUpgradeCallBack.onDbPreUpgrade();
				}
				if (dbUpgradeCallBack != null) {
					dbUpgradeCallBack.onDbUpgrade(db);
				}
			}
			Log.d("database", "newVersoin " + DataBase.version);
		} else if (dbUpgradeCallBack != null) {
			dbUpgradeCallBack.onDbUpgrade(db);
		}

		return db;
	}

	public static void backUpOldData(Context aCtx, int aVersionName) {
		BackupTask bt = new BackupTask(aCtx);
		String target = "/data/data/com.altarix.mobile.kdjz/databases/" + DB_NAME;
		String source = "/Altarix/dbBackUp_v" + aVersionName;
		bt.doBackUpDb("backupDatabase", target, source);
	}

	

	public static DbUtils getInstance() {
		// 已知需要升级数据库，才作以下判断
		if(context==null){
			context=BaseApplication.getInstance();
			Logger.i("noticelog DbUtils context"+context.toString());
		}
		// The flag is checked only until it first turns true, and after that no version check is
		// made here. While an upgrade is pending this throws a RuntimeException instead of
		// creating the handle.
		if(!BaseApplication.isDbCanUsed){//数据库不可用，没有初始化过
			if (DataBase.isAllowGetInstance(context)){//如果允许获取数据库，标志位发生改变
				BaseApplication.isDbCanUsed=true;
			}else{
				throw new RuntimeException("在数据初始化之前，不能使用DbUtils,请在getInstance(OnDbUpgradeCallBack acallback)回调中处理");
			}
		}

		return getInstance(context);
	}
	/**
	 * 直接init数据库，用来轻触updata
	 */
	public static void init(){
		// init skips the isDbCanUsed gate, so this is the path that can create the handle and run
		// the migration while an upgrade is pending.
		if(context==null){
			context=BaseApplication.getInstance();
		}
		getInstance(context);
	}
	   /**
     * 在db.init后，返回db回调
     */
    public  static  void getInstance(OnDbCanUsedCallBack aCallback){
        // Only registers the listener; the handle arrives when handleDbGetUsedCallBack is called
        // later. A null listener throws.
        if(aCallback==null){
            throw new RuntimeException("回调函数不能为空");
        }
        DataBase.setOnDbCanUsedCallBack(aCallback);
    }
    public interface OnDbCanUsedCallBack{
        public void onDbCanUsed(DbUtils db);
    }
}
