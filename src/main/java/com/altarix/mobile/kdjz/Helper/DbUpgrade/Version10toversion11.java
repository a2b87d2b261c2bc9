/*
 * Migrates data for version 11; the schema step is empty. When no ListBook rows exist,
 * byVersion9To10 performs the whole move to books: it seeds defaults, assigns records and types to
 * the default book, moves user settings onto that book and balances accounts. Otherwise the stored
 * data is only topped up. Records in book 1 get converted type ids, notices and tags are seeded
 * when absent, and default record types missing from the table are saved.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataFix;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//数据库升级,账本、系统提示、交易类型独立化
public class Version10toversion11 extends DbUpgradeUnit implements
		IDbUpgradeUnit {
	public Version10toversion11(DbUtils aDb, Context aCtx) {
		super(aDb, aCtx);
	}

	@Override
	public void dbUpgrade() {
	}

	@Override
	public void dataUpgrade() {
		// DataMocker on the same db seeds the default book types, books, record types, notices and
		// tags used below.
		DataMocker dm = new DataMocker(db);

		List<ListBook> listBookList = null;
		List<Record> hasBookIdTmpList = null;
		List<Record> AllrTmpList = null;
		List<RecordType> mTypeList = null;

		try {
			listBookList = db.findAll(ListBook.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			hasBookIdTmpList = db.findAll(Selector.from(Record.class).where(
					"list_id", "<>", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AllrTmpList = db.findAll(Selector.from(Record.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed query leaves null; empty lists stand in so that the later loops simply do
		// nothing.
		if (AllrTmpList == null) {
			AllrTmpList = new ArrayList<>();
		}
		if (hasBookIdTmpList == null) {
			hasBookIdTmpList = new ArrayList<>();
		}

		// No books yet means the data predates books, so the full migration runs; with books
		// present, only missing defaults are added.
		if (listBookList == null || listBookList.size() == 0) {
			byVersion9To10(dm);
		} else {
			try {
				mTypeList = db.findAll(Selector.from(RecordType.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a null result seeds record types here; notices and tags below are also seeded
			// when their list is empty.
			if (mTypeList == null) {
				try {
					dm.mockRecordTypeNew();
					mTypeList = db.findAll(Selector.from(RecordType.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mTypeList == null) {
					mTypeList = new ArrayList<>();
				}
			}
			// Only records in book 1 change: their type id is converted by getSomeToLocalUuid for
			// that book, and the book uuid is set to the same value again.
			for (Record mRecord : AllrTmpList) {
				if (mRecord.getBookUuid() == 1) {
					mRecord.setBookUuid(1L);
					mRecord.setTypeId(RecordType.getSomeToLocalUuid(
							mRecord.getTypeId(), mRecord.getBookUuid()));
				}
			}
			// Every record is written back, including those the loop left unchanged.
			try {
				db.updateAll(AllrTmpList);
			} catch (Exception e) {
				e.printStackTrace();
			}

			List<Notice> mNoticeList = null;
			try {
				mNoticeList = db.findAll(Selector.from(Notice.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mNoticeList == null || mNoticeList.size() == 0) {
				try {
					dm.mockNotice();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			List<RecordTag> mTagList = null;
			try {
				mTagList = db.findAll(Selector.from(RecordTag.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mTagList == null || mTagList.size() == 0) {
				try {
					dm.mockRecordTag();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Maps the hashCode of deep copies of the original default types to the copy. Working
			// on copies keeps the uuid changes below off the static V1_OriginalRecordType entries.
			// Defaults that share a hashCode overwrite each other.
			HashMap<Integer, RecordType> checkList;
			checkList = new HashMap<>();

			for (Map.Entry<Long, ArrayList<RecordType>> entry : RecordTypeUtil.V1_OriginalRecordType
					.entrySet()) {// 遍历HashMap
				List<RecordType> tmp;
				tmp = entry.getValue();
				for (RecordType type : tmp) { // 遍历ArrayList
					RecordType copy = RecordType.RecordDeepCopy(type);
					checkList.put(copy.hashCode(), copy);
				}
			}

			// Each stored type gets its converted uuid in memory only, is looked up by hashCode
			// and removes any default it matches, so checkList ends holding only the defaults with
			// no stored counterpart.
			for (RecordType type : mTypeList) { // 遍历ArrayList
				type.setUuid(RecordType.getSomeToLocalUuid(type.getUuid(),
						type.getBookUuid()));
				RecordType CheckValue = checkList.get(type.hashCode());
				if (CheckValue != null) {
					checkList.remove(CheckValue.hashCode());
				}
			}

			// Each remaining default is saved with a uuid from getLocalUuid for its book; a failed
			// save skips just that type.
			for (Map.Entry<Integer, RecordType> entry : checkList.entrySet()) {// 遍历HashMap
				RecordType mRecordType = entry.getValue();

				mRecordType.setUuid(RecordType.getLocalUuid(
						mRecordType.getUuid(), mRecordType.getBookUuid()));
				try {
					db.save(mRecordType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Full migration for data without books, in this order: snapshot the existing types, seed
	 * defaults, move records to the default book, repair deleted-account data, restore old types
	 * the seeds did not replace, move user settings to book 1, balance accounts and set the
	 * config's recorded flag. Each step catches its own exceptions.
	 */
	private void byVersion9To10(DataMocker dm) {
		List<RecordType> oldrecordTypes = null;
		try {
			oldrecordTypes = db.findAll(RecordType.class);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		// Old types move to book 1 with a converted uuid in memory only; they are saved near the
		// end, and only those whose uuid no seeded type uses.
		if (oldrecordTypes != null) {
			for (int i = 0; i < oldrecordTypes.size(); i++) {
				oldrecordTypes.get(i).setBookUuid(1L);// 设置旧的type全部属于默认的账本
				oldrecordTypes.get(i).setUuid(
						RecordType.getSomeToLocalUuid(
								oldrecordTypes.get(i).getUuid(), 1L));
			}
		}
		
		//创建账本类型 并且默认创建一个默认账本
		try {
			// Book types are seeded before books and the default book; each seeding call can fail
			// without stopping the rest.
			dm.mockListBookType();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dm.mockListBook();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dm.mockRecordTypeNew();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dm.mockNotice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dm.mockRecordTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<Record> records = null;
		try {
			records = db.findAll(Record.class);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		// Each record gets dateInit and the default book. Account change and transfer records go
		// to deal171_OldRecordType; the others get the book-1 local uuid of their old type. Each
		// record is stamped with the current mtime and logged to WaterLog as an update before the
		// single updateAll.
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				records.get(i).dateInit();
				records.get(i).setBookUuid(DataMocker.list_book_id_default);
				if (records.get(i).getTypeId() == DataMocker.recordType_accountChange) {
					Record.deal171_OldRecordType(records.get(i));
				}else if (records.get(i).getTypeId() == DataMocker.recordType_accountTransfer) {
					Record.deal171_OldRecordType(records.get(i));
				}else {
					records.get(i).setTypeId(RecordType.getSomeToLocalUuid(records.get(i).getTypeId(),1L));
				}
				
				records.get(i).setMtime(System.currentTimeMillis());
				try {
					WaterLog.insert("update", records.get(i).name(),
							records.get(i).getId(), db, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				db.updateAll(records);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
		}

		// DataFix works on a db set statically, so it must be pointed at this one before
		// fixAccountDelete runs.
		DataFix.setmDb(db);
		try {
			DataFix.fixAccountDelete(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<RecordType> recordTypes = null;
		try {
			recordTypes = db.findAll(RecordType.class);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		
		// Drops each old type whose uuid equals a seeded type's uuid, walking backwards so that
		// removal does not skip entries. Example: old uuids 5 and 7 with 5 already seeded leaves
		// only 7 to save.
		if (recordTypes != null && oldrecordTypes != null) {
			for (int i = 0; i < recordTypes.size(); i++) {
				RecordType newTypes = recordTypes.get(i);
				for (int j = oldrecordTypes.size() - 1; j >= 0; j--) {
					RecordType oldtype = oldrecordTypes.get(j);
					if (newTypes.getUuid() == oldtype.getUuid()) {
						oldrecordTypes.remove(j);
					}
				}
			}
			try {
				db.saveAll(oldrecordTypes);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
		}
		User oneUser = null;
		ListBook book = null;
		try {
			oneUser = db.findById(User.class, User.constId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		try {
			book = db.findFirst(Selector.from(ListBook.class).where("uuid", "=", "1"));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		// Runs only when both the user and the book with uuid 1 exist. Background images, text
		// colour, sync flag and budget move to the book, and a zero budget becomes 3000.00. The
		// user's copies are then cleared and its used book is set to 1.
		if (oneUser != null && book != null){
			book.setList_bg_img(oneUser.getBgImg());
			book.setList_bg_cimg(oneUser.getBgImgCustom());
			book.setList_text_Truecolor(oneUser.getColor());
			book.setIsBgImgCustomSynced(oneUser.getIsBgImgCustomSynced());
			book.setList_budget(oneUser.getBudgetSum());
			if(book.getList_budget() == 0){
				book.setList_budget(3000.00D);
			}
			
			try {
				db.update(book);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			
			oneUser.setBgImg("");
			oneUser.setBgImgCustom("");
			oneUser.setBudgetSum(0D);
			oneUser.setUsedBookUuid(1L);
			try {
				db.update(oneUser);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			
			
		}
		
		List<Account> accounts = null;
		try {
			accounts = db.findAll(Account.class);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e);
		}
		// Each account's stored money is compared with the balance its records give, and any gap
		// is closed by an account change record for the difference. Example: stored 500 with
		// records giving 350 saves a record of 150, logged as an insert. Its time is now with
		// Calendar.MONTH set to 1, which Calendar counts from zero, so February.
		if(accounts != null){
			for (int i = 0; i < accounts.size(); i++) {
				Account account = accounts.get(i);
				double tmpMoney = countAccountLastMoney(account.getUuid());
				if(tmpMoney != account.getMoney()){//账户余额与账目不平
					Record r = new Record();
					r.setTypeId(DataMocker.recordType_accountChange);
					r.setMoney(account.getMoney() - tmpMoney);
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.MONTH, (1));
					r.setRtimeDate(calendar.getTimeInMillis());
					r.setCreateTime(calendar.getTimeInMillis());
					r.dateInit();
					r.setContent(Record.version20Str + "变更前余额:" + "0.00");
					r.setAccountId(account.getUuid());
					r.setUuid(Helper.uuid());
					try {
						db.saveBindingId(r);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						WaterLog.insert("insert", r.name(),
								r.getId(), db, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					
				// A non-empty description is appended to the account name and then cleared, with a
				// new mtime and a WaterLog update entry.
				if(account.getDesc() != null && !account.getDesc().equals("")){
					account.setName(account.getName()+account.getDesc());
					account.setDesc("");
					account.setMtime(System.currentTimeMillis());
					try {
						db.update(account);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						WaterLog.insert("update", account.name(),
								account.getId(), db, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				

			}
		}
		GlobalConfig config = null;
		try {
			config = db.findFirst(Selector.from(GlobalConfig.class)
					.where("id", "=", GlobalConfig.constId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Marks the config row as recorded, only if that row exists.
		if (config != null) {
			config.setRecorded(1);
			try {
				db.update(config);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Balance of one account: the income sum minus the payout sum over its non-deleted records.
	 * DataCenter splits the types other than account change and transfer into income and payout
	 * ids. Those two types are then added to the income list, so their signed amounts count as
	 * income. A failed query leaves that side at 0. Example: income 1000 and payout 400 give 600.
	 */
	public double countAccountLastMoney(long accountId) {
		double CostSum = 0;
		double InComeSum = 0;
		List recordType = null;
		DbModel dbModelPayOut = null;
		DbModel dbModelIncome = null;

		try {
			recordType = db.findAll(Selector.from(RecordType.class).where(
					"uuid", "!=", DataMocker.recordType_accountChange)
					.and("uuid", "!=", DataMocker.recordType_accountTransfer));
		} catch (Exception e) {
			e.printStackTrace();
		}
		List incomeType = DataCenter.getRecordTypeIdAryByIncome(recordType,
				true);
		incomeType.add(DataMocker.recordType_accountChange);
		incomeType.add(DataMocker.recordType_accountTransfer);
		List payOutType = DataCenter.getRecordTypeIdAryByIncome(recordType,
				false);
		try {
			dbModelPayOut = db.findDbModelFirst(DbModelSelector
					.from(Record.class).select("sum(money)")
					.where("is_deleted", "=", 0).and("typeId", "IN", payOutType)
					.and("accountId", "=", accountId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dbModelIncome = db.findDbModelFirst(DbModelSelector.from(Record.class)
					.select("sum(money)").where("is_deleted", "=", 0).and("typeId", "IN", incomeType)
					.and("accountId", "=", accountId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			CostSum = dbModelPayOut.getDouble("sum(money)");
		} catch (Exception e) {
		}
		try {
			InComeSum = dbModelIncome.getDouble("sum(money)");
		} catch (Exception e) {
		}
		return InComeSum - CostSum;
	}

}
