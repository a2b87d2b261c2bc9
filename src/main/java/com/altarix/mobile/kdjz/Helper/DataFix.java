/*
 * For each account marked is_deleted = 1, sums the money of its non-deleted records: income types
 * plus the adjustment and transfer types, minus payout types. If that balance is not zero after
 * rounding to cents, it saves an adjustment record that cancels it. Works on the DbUtils passed to
 * setmDb, which must be called first, and reports through the optional fixDataHandller.
 */
package com.altarix.mobile.kdjz.Helper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.util.List;

/**
 * 数据修复
 */
public class DataFix {
	private static DbUtils mDb;

	public static DbUtils getmDb() {
		return mDb;
	}

	public static void setmDb(DbUtils mDb) {
		DataFix.mDb = mDb;
	}

	/**
	 * 修复delete的账户出现货币的收入和支出不平衡，用调整标志位进行调整
	 * 
	 * @throws DbException
	 */
	public static void fixAccountDelete(final fixDataHandller callBack) throws DbException {
		Helper.isMainThread();
		try {
		List<RecordType> rts = mDb.findAll(RecordType.class);
		// 收入的全部列表，包括转入和调整
		List<Long> rtsIncome = DataCenter.getRecordTypeIdAryByIncome(rts, true);
		// The adjustment type counts as income, so a saved correction enters the next run's sum.
		// Income 150.25 and payout 100 give 50.25, so a record of -50.25 is saved, and a rerun
		// sums to 0 and saves nothing.
		rtsIncome.add((long) DataMocker.recordType_accountChange);
		rtsIncome.add((long) DataMocker.recordType_accountTransfer);
		// 支出的全部列表
		List<Long> rtsPayout = DataCenter.getRecordTypeIdAryByIncome(rts, false);

		List<Account> accountsDelete = mDb.findAll(Selector.from(Account.class).where("is_deleted", "=", 1));
		if (accountsDelete != null && accountsDelete.size() > 0) {
			for (int i = 0; i < accountsDelete.size(); i++) {

				DbModel dbModelPay = mDb.findDbModelFirst(DbModelSelector.from(Record.class).select("sum(money)").where("is_deleted", "==", 0).and(
						"typeId", "IN", rtsPayout).and("accountId", "=", accountsDelete.get(i).getUuid()));
				DbModel dbModelIncome = mDb.findDbModelFirst(DbModelSelector.from(Record.class).select("sum(money)").where("is_deleted", "==", 0).and(
						"typeId", "IN", rtsIncome).and("accountId", "=", accountsDelete.get(i).getUuid()));

				double sumPay = 0;
				double sumIncome = 0;
				// A missing row or a null sum leaves the value at 0 instead of failing the
				// account.
				try {
					sumPay = dbModelPay.getDouble("sum(money)");
				} catch (Exception e) {
				}
				try {
					sumIncome = dbModelIncome.getDouble("sum(money)");
				} catch (Exception e) {
				}
				// Rounding to two decimals keeps small float leftovers such as 0.001 from
				// producing a correction.
				double sum = Math.round((sumIncome - sumPay) * 100) / 100.0;
				if (sum != 0) {
					Record r = new Record();
					r.setTypeId(DataMocker.recordType_accountChange);
					r.setMoney(-sum);
					r.setRtimeDate(System.currentTimeMillis());
					r.setCreateTime(System.currentTimeMillis());
					r.dateInit();
					r.setAccountId(accountsDelete.get(i).getUuid());
					r.setUuid(Helper.uuid());
					mDb.saveBindingId(r);
				}

			}
		}
		} catch (DbException e) {
			// The failure callback runs before the rethrow, so the caller learns of the error both
			// ways; other exception types skip both callbacks.
			if (callBack != null) callBack.onFailure(e);
			throw e;
		}
		if (callBack != null) callBack.onSuccess();
	}

	public interface fixDataHandller {
		/**
		 * 数据修改完成后的回调
		 */
		void onSuccess();

		/**
		 * 出现异常回调
		 * 
		 * @param ex
		 */
		void onFailure(Exception ex);
	}
}
