/*
 * Upgrades to version 12. The schema step adds four BLOB columns to global_user, record and
 * listbook through raw SQL. The data step sets the user's network mode to wifi and links each pair
 * of transfer records by giving both the same actionId.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;

import java.util.List;

//数据库升级, 网络模式、转账关联、账本预算显示
public class Version11toversion12 extends DbUpgradeUnit implements
		IDbUpgradeUnit {
	public Version11toversion12(DbUtils aDb, Context aCtx) {
		super(aDb, aCtx);
	}

	@Override
	public void dbUpgrade() {
		// Works on the "altarix" database file directly. Each column is added in its own try, so
		// one failing ALTER, e.g. a column that already exists, does not stop the others.
		SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix",
				Context.MODE_PRIVATE, null);
		try {
			dbSql.execSQL("ALTER TABLE global_user ADD COLUMN net_module BLOB");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		try {
			dbSql.execSQL("ALTER TABLE record ADD COLUMN action_id BLOB");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		try {
			dbSql.execSQL("ALTER TABLE listbook ADD COLUMN list_budget_show BLOB");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		try {
			dbSql.execSQL("ALTER TABLE listbook ADD COLUMN list_budget_ishide BLOB");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		// Closed only after all four ALTER statements have been tried.
		dbSql.close();
	}

	@Override
	public void dataUpgrade() {
		// Only the user row with User.constId changes; if that row is absent, nothing happens.
		User userOne = null;
		try {
			userOne = db.findFirst(Selector.from(User.class).where("id", "=", User.constId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (userOne != null) {
			userOne.setNetModule(User.NET_MODULE_WIFI);
			try {
				db.update(userOne);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
		List<Record> TransferList = null;
		try {
			TransferList = db.findAll(Selector.from(Record.class).where("typeId", "=", DataMocker.recordType_accountTransfer));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 3秒内创建、金额相反的两条转账记录视为同一次转账，赋予相同的actionId
		if(TransferList == null || TransferList.size() == 0){
			
		}else
		for (int i = 0; i < TransferList.size(); i++) {
			Record mRecordI = TransferList.get(i);
			// Pairs are tested from both sides, but once both records carry an actionId the zero
			// checks fail, so each record joins at most one pair. Example: A at 10000 ms for -50
			// and B at 11500 ms for 50 are 1500 ms apart and sum to 0, so they share a new id. A
			// later match for A is then skipped. Amounts must cancel exactly.
			for (int k = 0; k < TransferList.size(); k++) {
				Record mRecordK= TransferList.get(k);
				if(Math.abs(mRecordI.getCreateTime() - mRecordK.getCreateTime()) < 3000 && 
						mRecordI.getUuid() != mRecordK.getUuid() &&
						mRecordI.getActionId() == 0 &&
						mRecordK.getActionId() == 0 &&
						mRecordI.getMoney() + mRecordK.getMoney() == 0){
					long actionId = Helper.uuid();
					mRecordI.setActionId(actionId);
					mRecordK.setActionId(actionId);
				}
					
			}
		}
		
		// Writes back every transfer record, paired or not.
		try {
			db.updateAll(TransferList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
}
