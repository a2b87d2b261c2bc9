/*
 * Builds and resets the local data set of a bookkeeping app through one xUtils DbUtils handle.
 * Most mock methods drop their table, or two related tables, and then save fixed default rows, and
 * several of them also write a WaterLog insert entry for each row. rebuildData runs a fixed
 * sequence of these steps inside a single SQL task and reports the outcome through a Handler to an
 * optional callback, with OnRebuidEvent posts before and after. initDefaultData and
 * initDefaultDataAfter run two other sequences directly and let any exception stop them. Static
 * constants and predicates sort record type ids, and negative ids are kept for transfers, balance
 * changes, credit, interest and investment.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.AppSameCityList;
import com.altarix.mobile.kdjz.Models.BudgetData;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.GuideTip;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ListBookType;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.TimelineBackground;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnDataAfterMockEnd;
import com.altarix.mobile.kdjz.event.OnRebuidEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import altarix.com.uilibrary.R;

/**
 * Instance methods read and write through the DbUtils given to the constructor, while the static
 * constants and predicates need no instance. Most seeding methods drop their table before saving,
 * so running one twice replaces its rows rather than adding to them. createGuideTip drops nothing,
 * and mockUser with isLogin true and mockGlobalConfig update through saveOrUpdate. Those are the
 * places where repeated calls behave differently.
 */
public class DataMocker {
	/**
	 * These two values are written into both is_default and is_activated of ListBook. mockListBook
	 * gives 1 to the first of its three books and 0 to the other two, so exactly one seeded book
	 * starts out as both default and activated.
	 */
	public static final int ThisIsDefaultBook=1;
	public static final int ThisIsNotDefaultBook=0;

	/**
	 * These values equal the account type ids 7 and 8 that mockAccountType gives to 应收账 and 应付账,
	 * and that mockAccount puts on its two ledger accounts. The ledger accounts themselves get
	 * uuids 5 and 6, so these constants match type ids, not account uuids.
	 */
	public static final long YINSOUZHANG_UUID =7;
	public static final long YINFUZHANG_UUID =8;

	/**
	 * The callback gets true when the rebuild task's end message carries MOCK_REBUILD_END and
	 * false when it carries MOCK_REBUILD_END_FAIL. HandlerMessage calls it on the thread whose
	 * Looper the Handler created in rebuildData is bound to, not on the SQL task's thread.
	 */
	public interface OnRebuiltDataCallBack{
		public void onRebuilt(boolean isSuccess);
	}
	/**
	 * Only the length of this array is read here. mockAccount loops accountDefault.length times
	 * and reads names[i] and colorAccountDefault.get(i) at each index. The length therefore
	 * decides how many regular accounts are seeded, and it must not exceed the four names in that
	 * method.
	 */
	public static int[] accountDefault = { 1, 2, 3, 4};

	public static int[] needShowHouZui={2,3};

	public static int accountDefaultColorIndex=3;

	public static int pingzhang_type_id_income=18;// 收支平账
	public static int pingzhang_type_id_payout=1;// 收支平账
	/**
	 * This matches the uuid 1 that mockAccount gives the first seeded account, 现金. It also matches
	 * the last account id 1 that mockGlobalConfig stores, so both point at the same seeded
	 * account.
	 */
	public static int account_id_cantdelete=1;// 账户id（现金）

	/**
	 * bg_white_id is used by mockBackgroundRes, by every book in mockListBook (stored there as its
	 * decimal string) and by the first theme in mockTheme. bg_deep_id is the background of the
	 * second theme in mockTheme.
	 */
	public static int bg_white_id=10;
	public static int bg_deep_id=23;
	public static int bg_christma_id=21;
	public static int bg_chunjie_id=101;

	public static int theme_chunjie_id=5;

	public static int[] orderIndex={1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,1,2,3,5,7,8,6,9,4};

	/**
	 * These hold the same values as pingzhang_type_id_payout (1) and pingzhang_type_id_income (18)
	 * above. Changing one pair without the other makes the two pairs disagree.
	 */
	public static int costDefaultUuid=1;
	public static int incomeDefaultUuid=18;

	/**
	 * Negative uuids keep these special types apart from ordinary ones, which mockRecordTypeNew
	 * numbers as bookTypeUuid*10000 plus the template uuid. isShowingRecordType returns false for
	 * both of these ids.
	 */
	public static int recordType_accountTransfer=-1;//转账
	public static int recordType_accountChange=-2;//余额变更

	/**
	 * This field stays null until getColorAccountDefault first runs. mockAccount reads it directly
	 * after calling that method, so the call has to stay ahead of the first read.
	 */
	public static ArrayList<Integer> colorAccountDefault;
	/**
	 * Same value as the uuid of the first book in mockListBook, the one flagged default and
	 * activated, and as the used book uuid that mockUser sets on the user.
	 */
	public static int list_book_id_default = 1;
	/**
	 * initDefaultData sets this to true at its very start, and no method here clears it. Once that
	 * method has begun, the flag stays true for the rest of the process, even if a later seeding
	 * step throws.
	 */
	public static boolean isInitDefaultData = false;
	/**
	 * This holds the same 3000 that mockListBook writes as each book's budget and rate budget.
	 * mockListBook uses its own literal, though, so changing this value alone doesn't change the
	 * seeded books.
	 */
	public static int money_default_budget = 3000;
	/**
	 * This is the reference time for logTimeCost. It is reset by initDefaultData,
	 * initDefaultDataAfter and mockExchangeRate, so each logged elapsed value counts from the most
	 * recent of those three calls.
	 */
	public static long initDefaultDataStartTime = 0l;

	//借贷
	public static final int Borrow_In=-3;//借入
	/**
	 * These are the credit sub-types. isBorrowIn groups the borrow-in ids (-106 to -110) and
	 * isBorrowOut groups the lend-out ids (-101 to -105). isInstallmentCredit takes all of them
	 * except the two interest ids, which isInterest covers instead.
	 */
	public static final int Borrow_In_By_Account =-106;//借入-用账户还款
	public static final int Borrow_In_By_YingFu =-107;

	public static final int Borrow_In_Interest =-110;//借入-利息
	public static final int Repay_Out_By_Account =-108;//借入分期-还款
	public static final int Repay_Out_By_Yingfu =-109;//借入分期-从负债还款

	/**
	 * Together with Borrow_In (-3), this is one of the only two ids isCreditType accepts.
	 * mockRecordTypeNew seeds both top-level credit types under book 1 with isIncoming -1.
	 */
	public static final int Borrow_Out=-4;//借出
	public static final int Borrow_Out_By_Account=-101;//借出-从账户
	public static final int Borrow_Out_By_YingShou=-102;//借出-转为负债

	public static final int Borrow_Out_Interest=-105;//借出-利息
	public static final int Repay_In_By_Account =-103;//借出分期-用账户收款
	public static final int Repay_In_By_YingShou =-104;//借出分期-用负债收款

	//投资
	public static final int Investment=-5;//投资
	/**
	 * isInvestmentRecordType matches this pair of ids. mockRecordTypeNew seeds Investment with
	 * isIncoming 0 and Redeem with isIncoming 1.
	 */
	public static final int Redeem=-6;//和赎回
	/**
	 * rebuildData creates this Handler on its first call and reuses it afterwards. The rebuild
	 * task's end callback sends its result message here, which is why the Handler is created
	 * before the task is started.
	 */
	private Handler mhandler;
	private DbUtils db;
	/**
	 * The callback is optional. HandlerMessage checks it for null when the message arrives, so a
	 * rebuild with no callback set still completes and simply notifies nobody.
	 */
	private OnRebuiltDataCallBack mOnRebuiltDataCallBack;

	/**
	 * Every instance method reads and writes through this one DbUtils. The static type predicates,
	 * getColorAccountDefault and logTimeCost don't touch it.
	 */
	public DataMocker(DbUtils db){
		this.db=db;
	}

	/**
	 * Turns the rebuild result code into a boolean for the callback: MOCK_REBUILD_END gives true
	 * and MOCK_REBUILD_END_FAIL gives false. Any other code, or no callback having been set, does
	 * nothing. The Handler built in rebuildData passes msg.what straight to this method.
	 */
	public void HandlerMessage(int aWhat){
		if(aWhat==MessageConst.MOCK_REBUILD_END&& mOnRebuiltDataCallBack !=null){
			mOnRebuiltDataCallBack.onRebuilt(true);
		}
		if(aWhat==MessageConst.MOCK_REBUILD_END_FAIL&& mOnRebuiltDataCallBack !=null){
			mOnRebuiltDataCallBack.onRebuilt(false);
		}
	}

	/**
	 * Decides visibility from the record's type id alone. A null record throws a
	 * NullPointerException before any check runs.
	 */
	public static boolean isShowingRecord(Record rData) {
		return isShowingRecordType(rData.getTypeId());
	}

	/**
	 * Returns false for the transfer (-1) and balance change (-2) types and for every id the
	 * credit, investment, interest or installment predicates accept. Any other id returns true,
	 * including ids that no seeded type has. Example: -107 is an installment credit id, so the
	 * result is false, while 10017 is in none of the lists and gives true.
	 */
	public static boolean isShowingRecordType(long typeId) {
		return !(typeId == DataMocker.recordType_accountTransfer
				||typeId == DataMocker.recordType_accountChange
				||DataMocker.isCreditType(typeId)
				||DataMocker.isInvestmentRecordType(typeId)
				||DataMocker.isInterest(typeId)
				||DataMocker.isInstallmentCredit(typeId));
	}

	/**
	 * Matches only the two top-level ids, -3 and -4. Their sub-types such as -101 are reported by
	 * isInstallmentCredit or isInterest, so a caller that needs every credit record has to check
	 * all three predicates.
	 */
	public static boolean isCreditType(long typeId) {
		return typeId == DataMocker.Borrow_In||DataMocker.Borrow_Out==typeId;
	}

	/**
	 * Matches only -5 (Investment) and -6 (Redeem).
	 */
	public static boolean isInvestmentRecordType(long typeId) {
		return DataMocker.Investment==typeId||DataMocker.Redeem==typeId;
	}

	/**
	 * Groups the borrow-in family: the two ways of taking a loan (-106, -107), its interest (-110)
	 * and the two repayment forms (-108, -109). The bare Borrow_In id -3 is not in this set.
	 * isBorrowOut mirrors it for lending with -101 to -105.
	 */
	public static boolean isBorrowIn(long typeId) {
		return typeId == DataMocker.Borrow_In_By_Account||DataMocker.Borrow_In_By_YingFu==typeId||
				typeId == DataMocker.Borrow_In_Interest||
				typeId == DataMocker.Repay_Out_By_Account||
				typeId == DataMocker.Repay_Out_By_Yingfu;
	}

	public static boolean isBorrowOut(long typeId) {
		return typeId == DataMocker.Borrow_Out_By_Account||DataMocker.Borrow_Out_By_YingShou==typeId||
				typeId == DataMocker.Borrow_Out_Interest||
				typeId == DataMocker.Repay_In_By_Account||
				typeId == DataMocker.Repay_In_By_YingShou;
	}

	/**
	 * Accepts eight ids: -101 to -104 and -106 to -109. The interest ids -105 and -110 are left to
	 * isInterest, and the top-level -3 and -4 to isCreditType. The three predicates never share an
	 * id.
	 */
	public static boolean isInstallmentCredit(long typeId) {
		return typeId == DataMocker.Borrow_In_By_Account||DataMocker.Borrow_In_By_YingFu==typeId||
				typeId == DataMocker.Borrow_Out_By_Account||DataMocker.Borrow_Out_By_YingShou==typeId||
				typeId == DataMocker.Repay_In_By_Account ||
				typeId == DataMocker.Repay_In_By_YingShou||
				typeId == DataMocker.Repay_Out_By_Account||
				typeId == DataMocker.Repay_Out_By_Yingfu;
	}


	/**
	 * Matches the two interest ids: -110 on the borrowing side and -105 on the lending side.
	 * mockRecordTypeNew seeds the first with isIncoming 0 and the second with isIncoming 1.
	 */
	public static boolean isInterest(long typeId) {
		return typeId == DataMocker.Borrow_In_Interest||DataMocker.Borrow_Out_Interest==typeId;
	}

	/**
	 * This only drops the Record table and inserts no rows, so after initDefaultData or
	 * rebuildData the record table starts empty. Both of those sequences run this step before any
	 * other.
	 */
	public void mockRecords() throws DbException {
		db.dropTable(Record.class);
	}

	/**
	 * Converts the uuid with RecordType.getServerUuid and treats the type as default when the
	 * decimal text of the result is shorter than the CUSTOM_RECORDTYPE_UUID_END string. Example: a
	 * server uuid of 10017 has 5 characters, so if that constant had 6 characters, 5 < 6 would
	 * give true. A negative server uuid counts its minus sign, so -1 has length 2.
	 */
	public static boolean IsTypeDefault(long  uuid){
		long uuidSer=RecordType.getServerUuid(uuid);
		return String.valueOf(uuidSer).length()<RecordType.CUSTOM_RECORDTYPE_UUID_END.length();
	}

	/**
	 * Collapses entries that share a uuid. The first entry for a uuid is kept, and a later one
	 * replaces it only if it is a Model with isDeleted 0. So a non-deleted copy wins over a
	 * deleted one, and among several non-deleted copies the last one wins. Example: [A(uuid 5,
	 * deleted 1), B(uuid 5, deleted 0), C(uuid 7)] gives B and C. When no uuid repeats, the result
	 * is an empty list rather than the input, and a null element throws on getUuid.
	 */
	public List<ModelBase> filterSameUuid(List<ModelBase> aList) {
		boolean hasSameUuid=false;
		List<ModelBase> results=new ArrayList<>();
		// The map is keyed by uuid. Because it is a HashMap, the output order follows key hashing,
		// not the order of the input list.
		Map<Long,ModelBase> tmpMap=new HashMap<>();
		for(int i=0;i<aList.size();i++){
			// Only list elements are ever put into the map, so a null lookup means this uuid
			// hasn't been seen yet.
			if (tmpMap.get(aList.get(i).getUuid()) == null) {
				tmpMap.put(aList.get(i).getUuid(),aList.get(i));
			}
			else {
				hasSameUuid=true;
				// A duplicate that is not a Model never replaces the stored entry, because the
				// deleted-flag check is only done on Model instances.
				if (aList.get(i) instanceof Model) {
					Model tmpM=(Model) aList.get(i);
					if (tmpM.getIsDeleted() == 0) {
						tmpMap.put(aList.get(i).getUuid(), aList.get(i));
					}
				}
			}
		}
		if(hasSameUuid){
			for(Long key:tmpMap.keySet()){
				results.add(tmpMap.get(key));
			}
		}
		return results;
	}

	/**
	 * Rebuilds the record type table unless RecordTypeUtil.hasUpdateDb is set. If it is set, the
	 * method only clears the flag and leaves the table alone, so the next call does rebuild. A
	 * rebuild copies every template type of each book type uuid and offsets the copy's uuid by its
	 * book type. It then appends 16 fixed types with negative uuids under book 1, saves everything
	 * in one batch and writes one WaterLog insert per row.
	 */
	public void mockRecordTypeNew() throws DbException {
		if (RecordTypeUtil.hasUpdateDb) {
			RecordTypeUtil.hasUpdateDb = false;
		} else {
			// The table is dropped before the templates are read. V2_OriginalRecordType needs a
			// list for every entry of bookTypeUuid. If one has no list, types is null and the size
			// call throws after the drop.
			db.dropTable(RecordType.class);
			ArrayList<RecordType> tempAll = new ArrayList<>();
			ArrayList<RecordType> types;
			for (int i = 0; i < RecordTypeUtil.bookTypeUuid.length; i++) {
				types = RecordTypeUtil.V2_OriginalRecordType.get(RecordTypeUtil.bookTypeUuid[i]);
				for (int j = 0; j < types.size(); j++) {
					// The book uuid and the uuid offset are written onto the RecordDeepCopy
					// result, not onto the entry held in V2_OriginalRecordType. If the held entry
					// itself were rewritten, a later rebuild would add the offset to an already
					// offset uuid.
					RecordType type = RecordType.RecordDeepCopy(types.get(j));
					type.setBookUuid(RecordTypeUtil.bookTypeUuid[i]);
					// Example: a book type uuid of 2 and a template uuid of 15 give 2*10000+15 =
					// 20015. The 10000l literal makes the product a long. A template uuid of 10000
					// or more would run into the next book type's range, for example 1*10000+10000
					// equals 2*10000+0.
					type.setUuid(RecordTypeUtil.bookTypeUuid[i] * 10000l + type.getUuid());
					tempAll.add(type);
				}
			}

			// Each special type is attached only to book 1. They all carry isIncoming -1 except
			// four: investment (0), redeem (1), borrow-in interest (0) and lend-out interest (1).
			RecordType accountTransfer = new RecordType();
			accountTransfer.setUuid(DataMocker.recordType_accountTransfer);
			accountTransfer.setIsIncoming(-1);
			accountTransfer.setTypeDesc("转账");
			accountTransfer.setBookUuid(1);

			RecordType accountChange = new RecordType();
			accountChange.setUuid(DataMocker.recordType_accountChange);
			accountChange.setIsIncoming(-1);
			accountChange.setTypeDesc("余额变更");
			accountChange.setBookUuid(1);

			RecordType borrow_in = new RecordType();
			borrow_in.setUuid(DataMocker.Borrow_In);
			borrow_in.setIsIncoming(-1);
			borrow_in.setTypeDesc("借入");
			borrow_in.setBookUuid(1);

			RecordType borrow_out = new RecordType();
			borrow_out.setUuid(DataMocker.Borrow_Out);
			borrow_out.setIsIncoming(-1);
			borrow_out.setTypeDesc("借出");
			borrow_out.setBookUuid(1);

			RecordType investment = new RecordType();
			investment.setUuid(DataMocker.Investment);
			investment.setIsIncoming(0);
			investment.setTypeDesc("投资");
			investment.setBookUuid(1);

			RecordType redeem = new RecordType();
			redeem.setUuid(DataMocker.Redeem);
			redeem.setIsIncoming(1);
			redeem.setTypeDesc("赎回投资");
			redeem.setBookUuid(1);

			// List order here is the batch order. Balance change goes in before transfer, the
			// reverse of the order in which they were built.
			tempAll.add(accountChange);
			tempAll.add(accountTransfer);

			tempAll.add(borrow_in);
			tempAll.add(borrow_out);
			tempAll.add(investment);
			tempAll.add(redeem);

			// The ten credit sub-types also set their image source id to their own negative uuid,
			// which the six special types above don't set.
			RecordType credit01 = new RecordType();
			credit01.setUuid(DataMocker.Borrow_In_By_Account);
			credit01.setImgSrcId(DataMocker.Borrow_In_By_Account);
			credit01.setIsIncoming(-1);
			credit01.setTypeDesc("借入");
			credit01.setBookUuid(1);

			RecordType credit02 = new RecordType();
			credit02.setUuid(DataMocker.Borrow_In_By_YingFu);
			credit02.setImgSrcId(DataMocker.Borrow_In_By_YingFu);
			credit02.setIsIncoming(-1);
			credit02.setTypeDesc("借入");
			credit02.setBookUuid(1);

			RecordType credit03 = new RecordType();
			credit03.setUuid(DataMocker.Borrow_In_Interest);
			credit03.setImgSrcId(DataMocker.Borrow_In_Interest);
			credit03.setIsIncoming(0);
			credit03.setTypeDesc("利息");
			credit03.setBookUuid(1);

			RecordType credit04 = new RecordType();
			credit04.setUuid(DataMocker.Repay_Out_By_Account);
			credit04.setImgSrcId(DataMocker.Repay_Out_By_Account);
			credit04.setIsIncoming(-1);
			credit04.setTypeDesc("还款");
			credit04.setBookUuid(1);

			RecordType credit05 = new RecordType();
			credit05.setUuid(DataMocker.Repay_Out_By_Yingfu);
			credit05.setImgSrcId(DataMocker.Repay_Out_By_Yingfu);
			credit05.setIsIncoming(-1);
			credit05.setTypeDesc("还款");
			credit05.setBookUuid(1);

			RecordType credit06 = new RecordType();
			credit06.setUuid(DataMocker.Borrow_Out_By_Account);
			credit06.setImgSrcId(DataMocker.Borrow_Out_By_Account);
			credit06.setIsIncoming(-1);
			credit06.setTypeDesc("借出");
			credit06.setBookUuid(1);

			RecordType credit07 = new RecordType();
			credit07.setUuid(DataMocker.Borrow_Out_By_YingShou);
			credit07.setImgSrcId(DataMocker.Borrow_Out_By_YingShou);
			credit07.setIsIncoming(-1);
			credit07.setTypeDesc("借出");
			credit07.setBookUuid(1);

			RecordType credit08 = new RecordType();
			credit08.setUuid(DataMocker.Borrow_Out_Interest);
			credit08.setImgSrcId(DataMocker.Borrow_Out_Interest);
			credit08.setIsIncoming(1);
			credit08.setTypeDesc("利息");
			credit08.setBookUuid(1);

			RecordType credit09 = new RecordType();
			credit09.setUuid(DataMocker.Repay_In_By_Account);
			credit09.setImgSrcId(DataMocker.Repay_In_By_Account);
			credit09.setIsIncoming(-1);
			credit09.setTypeDesc("收款");
			credit09.setBookUuid(1);

			RecordType credit10 = new RecordType();
			credit10.setUuid(DataMocker.Repay_In_By_YingShou);
			credit10.setImgSrcId(DataMocker.Repay_In_By_YingShou);
			credit10.setIsIncoming(-1);
			credit10.setTypeDesc("收款");
			credit10.setBookUuid(1);

			tempAll.add(credit01);
			tempAll.add(credit02);
			tempAll.add(credit03);
			tempAll.add(credit04);
			tempAll.add(credit05);
			tempAll.add(credit06);
			tempAll.add(credit07);
			tempAll.add(credit08);
			tempAll.add(credit09);
			tempAll.add(credit10);

			// saveBindingIdAll writes each generated row id back into its object, which is why the
			// loop after it can log getId(). Logging before the save would read ids that aren't
			// set yet. The same save-then-log order recurs in mockRecordTag, mockAccount,
			// mockAccountType, mockListBook and mockNotice.
			db.saveBindingIdAll(tempAll);
			for(int j=0;j<tempAll.size();j++){
				// Each entry records the operation "insert", the model's name() and its row id.
				// Every call site in this class passes false as the last argument.
				WaterLog.insert("insert",tempAll.get(j).name(),tempAll.get(j).getId(),db,false);
			}
		}
	}



	/**
	 * Seeds three tags for book 1 with uuids 1 to 3 and mtime 0, named in array order, and writes
	 * a WaterLog insert for each. The tag objects are built before any table is dropped, so a
	 * failing drop leaves the old tags and links in place.
	 */
	public void mockRecordTag() throws DbException {
		String[] name={"我","爸爸","妈妈"};
		List<RecordTag> taglist=new ArrayList<>();
		for(int i=0;i<name.length;i++) {
			RecordTag tag = new RecordTag();
			tag.setTagName(name[i]);
			tag.setBookUuid(1l);
			tag.setMtime(0);
			tag.setCreateTime(System.currentTimeMillis());
			tag.setUuid(i + 1);
			taglist.add(tag);
		}

		// The tag-link table is dropped together with the tags. That way no link row is left
		// pointing at a tag uuid that the new set reuses for a possibly different name.
		db.dropTable(RecordToTag.class);
		db.dropTable(RecordTag.class);
		db.saveBindingIdAll(taglist);
		for(int j=0;j<taglist.size();j++){
			WaterLog.insert("insert",taglist.get(j).name(),taglist.get(j).getId(),db,false);
		}
	}

	/**
	 * Only drops the BudgetData table; nothing is inserted.
	 */
	public void mockBudget() throws DbException {
		db.dropTable(BudgetData.class);
	}

	/**
	 * Leaves exactly one TimelineBackground row: bg_white_id with white text. It uses plain save,
	 * so no row id is read back and no WaterLog entry is written.
	 */
	public void mockBackgroundRes() throws DbException {
		TimelineBackground tlb=new TimelineBackground();
		tlb.setImageId(bg_white_id);
		tlb.setTextColor(Color.WHITE);
		db.dropTable(TimelineBackground.class);
		db.save(tlb);
	}

	/**
	 * Builds the six opaque ARGB colors once and returns the same list object on every later call,
	 * so changes made through the returned list persist. mockAccount uses indices 0 to 3 for the
	 * regular accounts and 4 and 5 for the two ledger accounts, so the list must keep at least six
	 * entries.
	 */
	public static ArrayList<Integer> getColorAccountDefault() {
		if (colorAccountDefault == null) {
			colorAccountDefault = new ArrayList<Integer>();
			colorAccountDefault.add(0xFF2FB2E8);
			colorAccountDefault.add(0xFF519DDD);
			colorAccountDefault.add(0xFF45BDB3);
			colorAccountDefault.add(0xFFF3BD5D);
			colorAccountDefault.add(0xFFF3955D);
			colorAccountDefault.add(0xFFEC87BF);
		}

		return colorAccountDefault;
	}

	/**
	 * Seeds six accounts with a zero balance. Uuids 1 to 4 get type ids 1 to 4 and take their
	 * names from the array. Then come 应收账 (uuid 5, type 7) and 应付账 (uuid 6, type 8), whose type
	 * ids match the entries mockAccountType creates at those positions. All objects are built
	 * before the table is dropped and are then saved as one batch, each with a WaterLog insert.
	 */
	public void mockAccount() throws DbException {
		String[] names = { "现金", "储蓄卡", "信用卡", "支付宝" };
		// Called for its side effect of filling colorAccountDefault, which the loop and the two
		// ledger accounts below read directly.
		getColorAccountDefault();
		List<Account> ats = new ArrayList<>();
		for (int i = 0; i < accountDefault.length; i++) {
			Account accountData = new Account();
			accountData.setName(names[i]);
			accountData.setMoney(0.0);
			// Type id and uuid both equal i+1. So account 1, 现金, has type 1, which is the 现金
			// account type at position 1 in mockAccountType.
			accountData.setTypeId(i+1);
			accountData.setUuid(i + 1);
			accountData.setColorReal(DataMocker.colorAccountDefault.get(i));
			ats.add(accountData);
		}

		Account yingShouZhang=new Account();// 应收账
		yingShouZhang.setName("应收账");
		yingShouZhang.setMoney(0.0);
		yingShouZhang.setTypeId(7);
		yingShouZhang.setUuid(5);
		yingShouZhang.setColorReal(DataMocker.colorAccountDefault.get(4));
		ats.add(yingShouZhang);

		Account yingFuZhang=new Account();// 应付账
		yingFuZhang.setName("应付账");
		yingFuZhang.setMoney(0.0);
		yingFuZhang.setTypeId(8);
		yingFuZhang.setUuid(6);
		yingFuZhang.setColorReal(DataMocker.colorAccountDefault.get(5));
		ats.add(yingFuZhang);

		db.dropTable(Account.class);
		db.saveBindingIdAll(ats);
		for(int j=0;j<ats.size();j++){
			WaterLog.insert("insert",ats.get(j).name(),ats.get(j).getId(),db,false);
		}
	}

	/**
	 * Seeds eight account types, each with uuid, type id and image id equal to its 1-based
	 * position. For example, 应收账 at index 6 gets 7 for all three. descs and idImg are read at the
	 * same index as names, so the three arrays must stay the same length. An empty description
	 * string means the type shows no extra text.
	 */
	public void mockAccountType() throws DbException {
		String[] names = { "现金", "储蓄卡", "信用卡", "网络账户", "投资账户", "储值卡", "应收账", "应付账" };
		String[] descs = { "", "", "", "支付宝、微信钱包", "", "饭卡、公交卡", "别人欠我的钱", "我欠别人的钱" };
		int [] idImg = { 1, 2, 3, 4, 5, 6, 7, 8 };
		List<AccountType> ats = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			AccountType accountType = new AccountType();
			accountType.setName(names[i]);
			accountType.setDesc(descs[i]);
			accountType.setIdImg(idImg[i]);
			accountType.setUuid(i+1);
			accountType.setTypeId(i+1);
			ats.add(accountType);
		}

		db.dropTable(AccountType.class);
		db.saveBindingIdAll(ats);
		for(int j=0;j<ats.size();j++){
			WaterLog.insert("insert",ats.get(j).name(),ats.get(j).getId(),db,false);
		}
	}

	/**
	 * Seeds three books with uuids and list types 1 to 3, a budget and rate budget of 3000, mtime
	 * 0, a creation time of now and dateStart 1. Each has no custom background image (an empty
	 * string, marked unsynced) and uses the white background, with its text color taken from
	 * ResManager. Only index 0 is default and activated. Each insert gets a WaterLog entry after
	 * the batch save.
	 */
	public void mockListBook() throws DbException {
		String[] name = { "默认账本", "旅游账本", "生意账本"};
		List<ListBook> lbts = new ArrayList<>();
		for (int i = 0; i < name.length; i++) {
			ListBook book = new ListBook();
			book.setUuid(i + 1);
			book.setList_name(name[i]);
			book.setList_budget(3000.0);
			book.setList_rate_budget(3000.0);
			// Book n gets list type n, which is the uuid of the book type with the same name in
			// mockListBookType.
			book.setList_type(i + 1);
			book.setMtime(0);
			book.setCtime(System.currentTimeMillis());
			book.setList_bg_cimg("");
			book.setIsBgImgCustomSynced(0);
			// The background id is stored as text, so bg_white_id is written as the string of its
			// decimal value.
			book.setList_bg_img(String.valueOf(bg_white_id));
			book.setList_text_Truecolor(ResManager.getBgTextColor(bg_white_id));
			book.setUsedCurrency("");
			book.setDateStart(1);
			if(i==0) {
				book.setIs_default(ThisIsDefaultBook);
				book.setIs_activated(ThisIsDefaultBook);
			}else{
				book.setIs_default(ThisIsNotDefaultBook);
				book.setIs_activated(ThisIsNotDefaultBook);
			}
			lbts.add(book);
		}

		db.dropTable(ListBook.class);
		db.saveBindingIdAll(lbts);
		for(int j=0;j<lbts.size();j++){
			WaterLog.insert("insert",lbts.get(j).name(),lbts.get(j).getId(),db,false);
		}
	}

	/**
	 * Seeds the same three names as mockListBook under uuids 1 to 3, so the type a book points to
	 * through list_type has the same name as the book. It uses saveAll, so no ids are bound back
	 * and no WaterLog rows are written.
	 */
	public void mockListBookType() throws DbException {
		String[] name = { "默认账本", "旅游账本", "生意账本"};
		List<ListBookType> lbts = new ArrayList<>();
		for (int i = 0; i < name.length; i++) {
			ListBookType bookType = new ListBookType();
			bookType.setUuid(i + 1);
			bookType.setTypeName(name[i]);
			lbts.add(bookType);
		}

		db.dropTable(ListBookType.class);
		db.saveAll(lbts);
	}

	/**
	 * Seeds five notices with uuids 1 to 5 and mtime 0: a daily reminder first, then four more, of
	 * which only the last two carry auto-record templates and repeat settings. Names and icon ids
	 * are parallel arrays read at the same index. Messages are dropped along with the notices, and
	 * then the batch is saved and each insert logged.
	 */
	public void mockNotice() throws DbException {
		String[] name = { "记账提醒", "信用卡还款", "房租","房租","餐饮"};
		// Index 0 is a drawable resource id; the other four are plain numbers passed to
		// setLocalNotice_icon as they stand.
		int[] icon_ids = { R.drawable.jizhangtixing, 10002,10001,10001,10002};
		List<Notice> noticeList = new ArrayList<>();
		for (int i = 0; i < name.length; i++) {
			Notice item = new Notice();
			item.setUuid(i + 1);
			item.setNotice_name(name[i]);
			item.setLocalNotice_icon(icon_ids[i]);
			item.setMtime(0l);

			// Indices 3 and 4 are the only auto-record notices. Their templates are JSON strings
			// with type "expend" and list_id 1 that differ in account_id and rt_id, and their
			// repeat types are the strings "1m" and "1d".
			if(i==3) {
				item.setIs_auto_record(1);
				item.setIs_repeat(1);
				item.setAuto_record_tpl("{\"type\":\"expend\",\"list_id\":1,\"account_id\":4,\"rt_id\":10108,\"account_id_in\":0,\"account_id_out\":0,\"rate\":\"\"}");
				item.setRepeat_type("1m");
			}
			if(i==4) {
				item.setIs_auto_record(1);
				item.setIs_repeat(1);
				item.setAuto_record_tpl("{\"type\":\"expend\",\"list_id\":1,\"account_id\":1,\"rt_id\":10017,\"account_id_in\":0,\"account_id_out\":0,\"rate\":\"\"}");
				item.setRepeat_type("1d");
				Log.i("cetcet", item.getRepeat_type());
			}

			if(i==0){
				// 默认的记账提醒：每天 19:30
				item.setAlert_offset("no");
				item.setIs_repeat(1);
				item.setNotice_content("亲，该记帐了哦！");
				item.setRepeat_dayofweek("1,2,3,4,5,6,7");
				Calendar calendar = Calendar.getInstance();
				// Calendar.set with year, month, day, hour and minute leaves seconds and
				// milliseconds at the values getInstance captured. start_time and event_next
				// therefore become today at 19:30 plus the current second and millisecond. If
				// seeding runs after 19:30, both times lie earlier on the same day.
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 19, 30);
				item.setStart_time(calendar.getTimeInMillis());
				item.setEvent_next(calendar.getTimeInMillis());

			}
			else{
				// Every notice after the first gets empty content rather than none, and none of
				// them gets a start time or next event here.
				item.setNotice_content("");

			}

			noticeList.add(item);
		}

		// Messages are dropped inside this step, so every sequence that calls mockNotice also
		// clears all stored messages.
		db.dropTable(Message.class);
		db.dropTable(com.altarix.mobile.kdjz.Models.Notice.class);
		db.saveBindingIdAll(noticeList);

		for(int j=0;j<noticeList.size();j++)

		{
			WaterLog.insert("insert",noticeList.get(j).name(),noticeList.get(j).getId(),db,false);
		}

	}

	/**
	 * Only drops the Investment table; nothing is inserted.
	 */
	public void mockInvestment() throws DbException {
		db.dropTable(Investment.class);
	}

	/**
	 * Seeds the exchange rate table from an embedded JSON array of currency pairs. The table is
	 * dropped, the text is parsed with Gson into ExchangeRateServer objects, and each pair key is
	 * split into source and target currency. Each resulting row is then handed to its own
	 * low-priority SQL task for saving. Resetting initDefaultDataStartTime first means later
	 * logTimeCost calls count from here.
	 */
	public void mockExchangeRate() throws DbException {
		initDefaultDataStartTime = System.currentTimeMillis();
		db.dropTable(ExchangeRate.class);
		// Each element has k, a "SOURCE,TARGET" pair of currency codes; v, the rate as a string;
		// and last_update. Identity pairs such as "CNY,CNY" carry 1.0000. The text must stay valid
		// JSON, otherwise fromJson throws an unchecked exception after the table has already been
		// dropped.
		String dataStr = "[\n" +
				"    {\n" +
				"        \"k\": \"CNY,CNY\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,USD\",\n" +
				"        \"v\": \"0.1573\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,CNY\",\n" +
				"        \"v\": \"6.3569\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,USD\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,TWD\",\n" +
				"        \"v\": \"5.1228\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,HKD\",\n" +
				"        \"v\": \"1.2191\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,MOP\",\n" +
				"        \"v\": \"1.2557\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,EUR\",\n" +
				"        \"v\": \"0.1442\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,GBP\",\n" +
				"        \"v\": \"0.1031\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,CAD\",\n" +
				"        \"v\": \"0.2074\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,AUD\",\n" +
				"        \"v\": \"0.2216\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,NZD\",\n" +
				"        \"v\": \"0.2363\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,JPY\",\n" +
				"        \"v\": \"19.0660\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,KRW\",\n" +
				"        \"v\": \"180.3780\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,SGD\",\n" +
				"        \"v\": \"0.2209\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,RUB\",\n" +
				"        \"v\": \"10.0667\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,INR\",\n" +
				"        \"v\": \"10.2597\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,THB\",\n" +
				"        \"v\": \"5.5771\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,VND\",\n" +
				"        \"v\": \"3512.7183\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,MYR\",\n" +
				"        \"v\": \"0.6794\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,IDR\",\n" +
				"        \"v\": \"2159.0732\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,PHP\",\n" +
				"        \"v\": \"7.3732\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,TWD\",\n" +
				"        \"v\": \"32.5650\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,HKD\",\n" +
				"        \"v\": \"7.7500\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,MOP\",\n" +
				"        \"v\": \"7.9826\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,EUR\",\n" +
				"        \"v\": \"0.9165\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,GBP\",\n" +
				"        \"v\": \"0.6553\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,CAD\",\n" +
				"        \"v\": \"1.3185\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,AUD\",\n" +
				"        \"v\": \"1.4089\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,NZD\",\n" +
				"        \"v\": \"1.5021\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,JPY\",\n" +
				"        \"v\": \"121.2060\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,KRW\",\n" +
				"        \"v\": \"1146.6450\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,SGD\",\n" +
				"        \"v\": \"1.4040\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,RUB\",\n" +
				"        \"v\": \"64.0120\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,INR\",\n" +
				"        \"v\": \"65.2200\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,THB\",\n" +
				"        \"v\": \"35.4470\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,VND\",\n" +
				"        \"v\": \"22330.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,MYR\",\n" +
				"        \"v\": \"4.3190\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,IDR\",\n" +
				"        \"v\": \"13725.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,PHP\",\n" +
				"        \"v\": \"46.8705\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,CNY\",\n" +
				"        \"v\": \"0.1952\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,USD\",\n" +
				"        \"v\": \"0.0307\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,TWD\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,HKD\",\n" +
				"        \"v\": \"0.2380\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,MOP\",\n" +
				"        \"v\": \"0.2451\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,EUR\",\n" +
				"        \"v\": \"0.0281\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,GBP\",\n" +
				"        \"v\": \"0.0201\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,CAD\",\n" +
				"        \"v\": \"0.0405\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,AUD\",\n" +
				"        \"v\": \"0.0433\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,NZD\",\n" +
				"        \"v\": \"0.0461\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,JPY\",\n" +
				"        \"v\": \"3.7220\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,KRW\",\n" +
				"        \"v\": \"35.2110\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,SGD\",\n" +
				"        \"v\": \"0.0431\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,RUB\",\n" +
				"        \"v\": \"1.9657\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,INR\",\n" +
				"        \"v\": \"2.0028\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,THB\",\n" +
				"        \"v\": \"1.0885\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,VND\",\n" +
				"        \"v\": \"685.7056\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,MYR\",\n" +
				"        \"v\": \"0.1326\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,IDR\",\n" +
				"        \"v\": \"421.4652\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,PHP\",\n" +
				"        \"v\": \"1.4393\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,CNY\",\n" +
				"        \"v\": \"0.8202\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,USD\",\n" +
				"        \"v\": \"0.1290\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,TWD\",\n" +
				"        \"v\": \"4.2019\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,HKD\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,MOP\",\n" +
				"        \"v\": \"1.0300\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,EUR\",\n" +
				"        \"v\": \"0.1183\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,GBP\",\n" +
				"        \"v\": \"0.0846\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,CAD\",\n" +
				"        \"v\": \"0.1701\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,AUD\",\n" +
				"        \"v\": \"0.1818\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,NZD\",\n" +
				"        \"v\": \"0.1938\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,JPY\",\n" +
				"        \"v\": \"15.6400\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,KRW\",\n" +
				"        \"v\": \"147.9542\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,SGD\",\n" +
				"        \"v\": \"0.1812\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,RUB\",\n" +
				"        \"v\": \"8.2614\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,INR\",\n" +
				"        \"v\": \"8.4155\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,THB\",\n" +
				"        \"v\": \"4.5738\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,VND\",\n" +
				"        \"v\": \"2881.2905\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,MYR\",\n" +
				"        \"v\": \"0.5573\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,IDR\",\n" +
				"        \"v\": \"1770.9694\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,PHP\",\n" +
				"        \"v\": \"6.0478\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,CNY\",\n" +
				"        \"v\": \"0.7969\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,USD\",\n" +
				"        \"v\": \"0.1253\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,TWD\",\n" +
				"        \"v\": \"4.0795\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,HKD\",\n" +
				"        \"v\": \"0.9709\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,MOP\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,EUR\",\n" +
				"        \"v\": \"0.1148\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,GBP\",\n" +
				"        \"v\": \"0.0821\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,CAD\",\n" +
				"        \"v\": \"0.1652\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,AUD\",\n" +
				"        \"v\": \"0.1765\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,NZD\",\n" +
				"        \"v\": \"0.1882\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,JPY\",\n" +
				"        \"v\": \"15.1842\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,KRW\",\n" +
				"        \"v\": \"143.6759\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,SGD\",\n" +
				"        \"v\": \"0.1759\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,RUB\",\n" +
				"        \"v\": \"8.0206\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,INR\",\n" +
				"        \"v\": \"8.1703\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,THB\",\n" +
				"        \"v\": \"4.4406\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,VND\",\n" +
				"        \"v\": \"2797.3516\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,MYR\",\n" +
				"        \"v\": \"0.5411\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,IDR\",\n" +
				"        \"v\": \"1719.3754\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,PHP\",\n" +
				"        \"v\": \"5.8716\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,CNY\",\n" +
				"        \"v\": \"6.9362\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,USD\",\n" +
				"        \"v\": \"1.0911\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,TWD\",\n" +
				"        \"v\": \"35.5349\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,HKD\",\n" +
				"        \"v\": \"8.4558\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,MOP\",\n" +
				"        \"v\": \"8.7106\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,EUR\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,GBP\",\n" +
				"        \"v\": \"0.7152\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,CAD\",\n" +
				"        \"v\": \"1.4386\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,AUD\",\n" +
				"        \"v\": \"1.5374\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,NZD\",\n" +
				"        \"v\": \"1.6387\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,JPY\",\n" +
				"        \"v\": \"132.2350\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,KRW\",\n" +
				"        \"v\": \"1251.1099\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,SGD\",\n" +
				"        \"v\": \"1.5320\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,RUB\",\n" +
				"        \"v\": \"69.8576\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,INR\",\n" +
				"        \"v\": \"71.1681\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,THB\",\n" +
				"        \"v\": \"38.6746\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,VND\",\n" +
				"        \"v\": \"24366.5000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,MYR\",\n" +
				"        \"v\": \"4.7130\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,IDR\",\n" +
				"        \"v\": \"14976.7510\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,PHP\",\n" +
				"        \"v\": \"51.1381\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,CNY\",\n" +
				"        \"v\": \"9.6981\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,USD\",\n" +
				"        \"v\": \"1.5258\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,TWD\",\n" +
				"        \"v\": \"49.6844\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,HKD\",\n" +
				"        \"v\": \"11.8242\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,MOP\",\n" +
				"        \"v\": \"12.1790\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,EUR\",\n" +
				"        \"v\": \"1.3986\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,GBP\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,CAD\",\n" +
				"        \"v\": \"2.0114\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,AUD\",\n" +
				"        \"v\": \"2.1499\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,NZD\",\n" +
				"        \"v\": \"2.2910\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,JPY\",\n" +
				"        \"v\": \"184.9650\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,KRW\",\n" +
				"        \"v\": \"1749.8253\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,SGD\",\n" +
				"        \"v\": \"2.1423\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,RUB\",\n" +
				"        \"v\": \"97.6822\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,INR\",\n" +
				"        \"v\": \"99.5062\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,THB\",\n" +
				"        \"v\": \"54.0860\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,VND\",\n" +
				"        \"v\": \"34068.8828\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,MYR\",\n" +
				"        \"v\": \"6.5896\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,IDR\",\n" +
				"        \"v\": \"20940.2480\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,PHP\",\n" +
				"        \"v\": \"71.5150\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,CNY\",\n" +
				"        \"v\": \"4.8210\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,USD\",\n" +
				"        \"v\": \"0.7584\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,TWD\",\n" +
				"        \"v\": \"24.6983\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,HKD\",\n" +
				"        \"v\": \"5.8778\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,MOP\",\n" +
				"        \"v\": \"6.0542\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,EUR\",\n" +
				"        \"v\": \"0.6950\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,GBP\",\n" +
				"        \"v\": \"0.4971\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,CAD\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,AUD\",\n" +
				"        \"v\": \"1.0685\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,NZD\",\n" +
				"        \"v\": \"1.1392\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,JPY\",\n" +
				"        \"v\": \"91.9439\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,KRW\",\n" +
				"        \"v\": \"869.8455\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,SGD\",\n" +
				"        \"v\": \"1.0649\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,RUB\",\n" +
				"        \"v\": \"48.5601\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,INR\",\n" +
				"        \"v\": \"49.4649\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,THB\",\n" +
				"        \"v\": \"26.8841\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,VND\",\n" +
				"        \"v\": \"16935.7832\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,MYR\",\n" +
				"        \"v\": \"3.2757\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,IDR\",\n" +
				"        \"v\": \"10417.0645\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,PHP\",\n" +
				"        \"v\": \"35.5481\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,CNY\",\n" +
				"        \"v\": \"4.5118\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,USD\",\n" +
				"        \"v\": \"0.7098\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,TWD\",\n" +
				"        \"v\": \"23.1146\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,HKD\",\n" +
				"        \"v\": \"5.5012\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,MOP\",\n" +
				"        \"v\": \"5.6660\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,EUR\",\n" +
				"        \"v\": \"0.6506\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,GBP\",\n" +
				"        \"v\": \"0.4653\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,CAD\",\n" +
				"        \"v\": \"0.9359\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,AUD\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,NZD\",\n" +
				"        \"v\": \"1.0660\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,JPY\",\n" +
				"        \"v\": \"86.0450\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,KRW\",\n" +
				"        \"v\": \"814.0697\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,SGD\",\n" +
				"        \"v\": \"0.9965\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,RUB\",\n" +
				"        \"v\": \"45.4215\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,INR\",\n" +
				"        \"v\": \"46.2932\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,THB\",\n" +
				"        \"v\": \"25.1578\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,VND\",\n" +
				"        \"v\": \"15849.8330\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,MYR\",\n" +
				"        \"v\": \"3.0657\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,IDR\",\n" +
				"        \"v\": \"9738.4873\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,PHP\",\n" +
				"        \"v\": \"33.2687\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,CNY\",\n" +
				"        \"v\": \"4.2328\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,USD\",\n" +
				"        \"v\": \"0.6659\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,TWD\",\n" +
				"        \"v\": \"21.6850\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,HKD\",\n" +
				"        \"v\": \"5.1606\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,MOP\",\n" +
				"        \"v\": \"5.3156\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,EUR\",\n" +
				"        \"v\": \"0.6103\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,GBP\",\n" +
				"        \"v\": \"0.4364\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,CAD\",\n" +
				"        \"v\": \"0.8781\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,AUD\",\n" +
				"        \"v\": \"0.9380\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,NZD\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,JPY\",\n" +
				"        \"v\": \"80.7050\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,KRW\",\n" +
				"        \"v\": \"763.7208\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,SGD\",\n" +
				"        \"v\": \"0.9351\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,RUB\",\n" +
				"        \"v\": \"42.6089\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,INR\",\n" +
				"        \"v\": \"43.4300\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,THB\",\n" +
				"        \"v\": \"23.6014\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,VND\",\n" +
				"        \"v\": \"14869.5469\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,MYR\",\n" +
				"        \"v\": \"2.8761\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,IDR\",\n" +
				"        \"v\": \"9136.1592\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,PHP\",\n" +
				"        \"v\": \"31.2111\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,CNY\",\n" +
				"        \"v\": \"0.0524\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,USD\",\n" +
				"        \"v\": \"0.0083\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,TWD\",\n" +
				"        \"v\": \"0.2687\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,HKD\",\n" +
				"        \"v\": \"0.0639\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,MOP\",\n" +
				"        \"v\": \"0.0659\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,EUR\",\n" +
				"        \"v\": \"0.0076\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,GBP\",\n" +
				"        \"v\": \"0.0054\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,CAD\",\n" +
				"        \"v\": \"0.0109\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,AUD\",\n" +
				"        \"v\": \"0.0116\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,NZD\",\n" +
				"        \"v\": \"0.0124\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,JPY\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,KRW\",\n" +
				"        \"v\": \"9.4621\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,SGD\",\n" +
				"        \"v\": \"0.0116\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,RUB\",\n" +
				"        \"v\": \"0.5278\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,INR\",\n" +
				"        \"v\": \"0.5381\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,THB\",\n" +
				"        \"v\": \"0.2924\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,VND\",\n" +
				"        \"v\": \"184.2257\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,MYR\",\n" +
				"        \"v\": \"0.0356\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,IDR\",\n" +
				"        \"v\": \"113.1921\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,PHP\",\n" +
				"        \"v\": \"0.3867\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,CNY\",\n" +
				"        \"v\": \"0.0055\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,USD\",\n" +
				"        \"v\": \"0.0009\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,TWD\",\n" +
				"        \"v\": \"0.0284\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,HKD\",\n" +
				"        \"v\": \"0.0068\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,MOP\",\n" +
				"        \"v\": \"0.0070\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,EUR\",\n" +
				"        \"v\": \"0.0008\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,GBP\",\n" +
				"        \"v\": \"0.0006\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,CAD\",\n" +
				"        \"v\": \"0.0011\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,AUD\",\n" +
				"        \"v\": \"0.0012\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,NZD\",\n" +
				"        \"v\": \"0.0013\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,JPY\",\n" +
				"        \"v\": \"0.1057\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,KRW\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,SGD\",\n" +
				"        \"v\": \"0.0012\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,RUB\",\n" +
				"        \"v\": \"0.0558\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,INR\",\n" +
				"        \"v\": \"0.0569\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,THB\",\n" +
				"        \"v\": \"0.0309\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,VND\",\n" +
				"        \"v\": \"19.4699\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,MYR\",\n" +
				"        \"v\": \"0.0038\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,IDR\",\n" +
				"        \"v\": \"11.9627\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,PHP\",\n" +
				"        \"v\": \"0.0409\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,CNY\",\n" +
				"        \"v\": \"4.5275\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,USD\",\n" +
				"        \"v\": \"0.7123\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,TWD\",\n" +
				"        \"v\": \"23.1949\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,HKD\",\n" +
				"        \"v\": \"5.5198\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,MOP\",\n" +
				"        \"v\": \"5.6857\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,EUR\",\n" +
				"        \"v\": \"0.6528\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,GBP\",\n" +
				"        \"v\": \"0.4669\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,CAD\",\n" +
				"        \"v\": \"0.9391\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,AUD\",\n" +
				"        \"v\": \"1.0033\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,NZD\",\n" +
				"        \"v\": \"1.0695\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,JPY\",\n" +
				"        \"v\": \"86.3335\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,KRW\",\n" +
				"        \"v\": \"816.8950\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,SGD\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,RUB\",\n" +
				"        \"v\": \"45.5745\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,INR\",\n" +
				"        \"v\": \"46.4538\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,THB\",\n" +
				"        \"v\": \"25.2480\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,VND\",\n" +
				"        \"v\": \"15904.8447\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,MYR\",\n" +
				"        \"v\": \"3.0727\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,IDR\",\n" +
				"        \"v\": \"9772.2695\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,PHP\",\n" +
				"        \"v\": \"33.3770\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,CNY\",\n" +
				"        \"v\": \"0.0994\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,USD\",\n" +
				"        \"v\": \"0.0156\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,TWD\",\n" +
				"        \"v\": \"0.5091\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,HKD\",\n" +
				"        \"v\": \"0.1211\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,MOP\",\n" +
				"        \"v\": \"0.1248\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,EUR\",\n" +
				"        \"v\": \"0.0143\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,GBP\",\n" +
				"        \"v\": \"0.0102\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,CAD\",\n" +
				"        \"v\": \"0.0206\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,AUD\",\n" +
				"        \"v\": \"0.0220\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,NZD\",\n" +
				"        \"v\": \"0.0235\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,JPY\",\n" +
				"        \"v\": \"1.8946\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,KRW\",\n" +
				"        \"v\": \"17.9284\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,SGD\",\n" +
				"        \"v\": \"0.0219\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,RUB\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,INR\",\n" +
				"        \"v\": \"1.0195\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,THB\",\n" +
				"        \"v\": \"0.5541\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,VND\",\n" +
				"        \"v\": \"349.0371\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,MYR\",\n" +
				"        \"v\": \"0.0674\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,IDR\",\n" +
				"        \"v\": \"214.4733\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,PHP\",\n" +
				"        \"v\": \"0.7325\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,CNY\",\n" +
				"        \"v\": \"0.0975\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,USD\",\n" +
				"        \"v\": \"0.0153\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,TWD\",\n" +
				"        \"v\": \"0.4993\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,HKD\",\n" +
				"        \"v\": \"0.1188\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,MOP\",\n" +
				"        \"v\": \"0.1224\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,EUR\",\n" +
				"        \"v\": \"0.0141\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,GBP\",\n" +
				"        \"v\": \"0.0101\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,CAD\",\n" +
				"        \"v\": \"0.0202\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,AUD\",\n" +
				"        \"v\": \"0.0216\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,NZD\",\n" +
				"        \"v\": \"0.0230\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,JPY\",\n" +
				"        \"v\": \"1.8585\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,KRW\",\n" +
				"        \"v\": \"17.5958\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,SGD\",\n" +
				"        \"v\": \"0.0215\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,RUB\",\n" +
				"        \"v\": \"0.9807\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,INR\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,THB\",\n" +
				"        \"v\": \"0.5435\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,VND\",\n" +
				"        \"v\": \"342.3796\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,MYR\",\n" +
				"        \"v\": \"0.0661\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,IDR\",\n" +
				"        \"v\": \"210.4650\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,PHP\",\n" +
				"        \"v\": \"0.7185\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,CNY\",\n" +
				"        \"v\": \"0.1795\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,USD\",\n" +
				"        \"v\": \"0.0282\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,TWD\",\n" +
				"        \"v\": \"0.9187\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,HKD\",\n" +
				"        \"v\": \"0.2186\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,MOP\",\n" +
				"        \"v\": \"0.2252\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,EUR\",\n" +
				"        \"v\": \"0.0259\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,GBP\",\n" +
				"        \"v\": \"0.0185\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,CAD\",\n" +
				"        \"v\": \"0.0372\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,AUD\",\n" +
				"        \"v\": \"0.0397\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,NZD\",\n" +
				"        \"v\": \"0.0424\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,JPY\",\n" +
				"        \"v\": \"3.4190\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,KRW\",\n" +
				"        \"v\": \"32.3746\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,SGD\",\n" +
				"        \"v\": \"0.0396\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,RUB\",\n" +
				"        \"v\": \"1.8043\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,INR\",\n" +
				"        \"v\": \"1.8399\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,THB\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,VND\",\n" +
				"        \"v\": \"629.9457\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,MYR\",\n" +
				"        \"v\": \"0.1217\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,IDR\",\n" +
				"        \"v\": \"387.2395\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,PHP\",\n" +
				"        \"v\": \"1.3220\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,CNY\",\n" +
				"        \"v\": \"0.0003\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,USD\",\n" +
				"        \"v\": \"0.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,TWD\",\n" +
				"        \"v\": \"0.0015\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,HKD\",\n" +
				"        \"v\": \"0.0003\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,MOP\",\n" +
				"        \"v\": \"0.0004\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,EUR\",\n" +
				"        \"v\": \"0.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,GBP\",\n" +
				"        \"v\": \"0.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,CAD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,AUD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,NZD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,JPY\",\n" +
				"        \"v\": \"0.0054\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,KRW\",\n" +
				"        \"v\": \"0.0514\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,SGD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,RUB\",\n" +
				"        \"v\": \"0.0029\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,INR\",\n" +
				"        \"v\": \"0.0029\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,THB\",\n" +
				"        \"v\": \"0.0016\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,VND\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,MYR\",\n" +
				"        \"v\": \"0.0002\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,IDR\",\n" +
				"        \"v\": \"0.6147\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,PHP\",\n" +
				"        \"v\": \"0.0021\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,CNY\",\n" +
				"        \"v\": \"1.4735\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,USD\",\n" +
				"        \"v\": \"0.2318\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,TWD\",\n" +
				"        \"v\": \"7.5488\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,HKD\",\n" +
				"        \"v\": \"1.7965\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,MOP\",\n" +
				"        \"v\": \"1.8504\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,EUR\",\n" +
				"        \"v\": \"0.2125\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,GBP\",\n" +
				"        \"v\": \"0.1519\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,CAD\",\n" +
				"        \"v\": \"0.3056\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,AUD\",\n" +
				"        \"v\": \"0.3265\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,NZD\",\n" +
				"        \"v\": \"0.3480\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,JPY\",\n" +
				"        \"v\": \"28.0935\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,KRW\",\n" +
				"        \"v\": \"266.0241\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,SGD\",\n" +
				"        \"v\": \"0.3254\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,RUB\",\n" +
				"        \"v\": \"14.9211\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,INR\",\n" +
				"        \"v\": \"15.1185\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,THB\",\n" +
				"        \"v\": \"8.2170\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,VND\",\n" +
				"        \"v\": \"5176.1104\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,MYR\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,IDR\",\n" +
				"        \"v\": \"3182.1133\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,PHP\",\n" +
				"        \"v\": \"10.8629\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,CNY\",\n" +
				"        \"v\": \"0.0005\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,USD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,TWD\",\n" +
				"        \"v\": \"0.0024\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,HKD\",\n" +
				"        \"v\": \"0.0006\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,MOP\",\n" +
				"        \"v\": \"0.0006\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,EUR\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,GBP\",\n" +
				"        \"v\": \"0.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,CAD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,AUD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,NZD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,JPY\",\n" +
				"        \"v\": \"0.0088\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,KRW\",\n" +
				"        \"v\": \"0.0836\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,SGD\",\n" +
				"        \"v\": \"0.0001\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,RUB\",\n" +
				"        \"v\": \"0.0047\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,INR\",\n" +
				"        \"v\": \"0.0048\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,THB\",\n" +
				"        \"v\": \"0.0026\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,VND\",\n" +
				"        \"v\": \"1.6268\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,MYR\",\n" +
				"        \"v\": \"0.0003\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,IDR\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,PHP\",\n" +
				"        \"v\": \"0.0034\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,CNY\",\n" +
				"        \"v\": \"0.1357\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,USD\",\n" +
				"        \"v\": \"0.0213\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,TWD\",\n" +
				"        \"v\": \"0.6950\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,HKD\",\n" +
				"        \"v\": \"0.1654\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,MOP\",\n" +
				"        \"v\": \"0.1703\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,EUR\",\n" +
				"        \"v\": \"0.0196\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,GBP\",\n" +
				"        \"v\": \"0.0140\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,CAD\",\n" +
				"        \"v\": \"0.0281\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,AUD\",\n" +
				"        \"v\": \"0.0301\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,NZD\",\n" +
				"        \"v\": \"0.0320\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,JPY\",\n" +
				"        \"v\": \"2.5867\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,KRW\",\n" +
				"        \"v\": \"24.4904\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,SGD\",\n" +
				"        \"v\": \"0.0300\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,RUB\",\n" +
				"        \"v\": \"1.3650\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,INR\",\n" +
				"        \"v\": \"1.3918\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,THB\",\n" +
				"        \"v\": \"0.7564\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,VND\",\n" +
				"        \"v\": \"476.5342\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,MYR\",\n" +
				"        \"v\": \"0.0919\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,IDR\",\n" +
				"        \"v\": \"292.9461\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,PHP\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,EGP\",\n" +
				"        \"v\": \"1.2632\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,EGP\",\n" +
				"        \"v\": \"8.0315\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,EGP\",\n" +
				"        \"v\": \"0.2466\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,EGP\",\n" +
				"        \"v\": \"1.0362\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,EGP\",\n" +
				"        \"v\": \"1.0061\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,EGP\",\n" +
				"        \"v\": \"8.7615\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,EGP\",\n" +
				"        \"v\": \"12.2526\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,EGP\",\n" +
				"        \"v\": \"6.0905\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,EGP\",\n" +
				"        \"v\": \"5.7003\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,EGP\",\n" +
				"        \"v\": \"5.3469\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,EGP\",\n" +
				"        \"v\": \"0.0663\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,EGP\",\n" +
				"        \"v\": \"0.0070\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,EGP\",\n" +
				"        \"v\": \"5.7197\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,EGP\",\n" +
				"        \"v\": \"0.1256\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,EGP\",\n" +
				"        \"v\": \"0.1231\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,EGP\",\n" +
				"        \"v\": \"0.2265\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,EGP\",\n" +
				"        \"v\": \"0.0004\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,EGP\",\n" +
				"        \"v\": \"1.8615\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,EGP\",\n" +
				"        \"v\": \"0.0006\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,EGP\",\n" +
				"        \"v\": \"0.1714\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,CNY\",\n" +
				"        \"v\": \"0.7916\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,USD\",\n" +
				"        \"v\": \"0.1245\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,TWD\",\n" +
				"        \"v\": \"4.0553\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,HKD\",\n" +
				"        \"v\": \"0.9651\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,MOP\",\n" +
				"        \"v\": \"0.9939\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,EUR\",\n" +
				"        \"v\": \"0.1141\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,GBP\",\n" +
				"        \"v\": \"0.0816\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,CAD\",\n" +
				"        \"v\": \"0.1642\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,AUD\",\n" +
				"        \"v\": \"0.1754\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,NZD\",\n" +
				"        \"v\": \"0.1869\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,JPY\",\n" +
				"        \"v\": \"15.0916\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,KRW\",\n" +
				"        \"v\": \"142.9082\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,SGD\",\n" +
				"        \"v\": \"0.1748\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,RUB\",\n" +
				"        \"v\": \"7.9641\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,INR\",\n" +
				"        \"v\": \"8.1217\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,THB\",\n" +
				"        \"v\": \"4.4139\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,VND\",\n" +
				"        \"v\": \"2780.1814\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,MYR\",\n" +
				"        \"v\": \"0.5364\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,IDR\",\n" +
				"        \"v\": \"1709.3448\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,PHP\",\n" +
				"        \"v\": \"5.8355\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,EGP\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,AED\",\n" +
				"        \"v\": \"0.5778\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,PKR\",\n" +
				"        \"v\": \"16.5647\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,AED\",\n" +
				"        \"v\": \"3.6732\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,PKR\",\n" +
				"        \"v\": \"105.3000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,AED\",\n" +
				"        \"v\": \"0.1128\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,PKR\",\n" +
				"        \"v\": \"3.2335\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,AED\",\n" +
				"        \"v\": \"0.4740\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,PKR\",\n" +
				"        \"v\": \"13.5871\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,AED\",\n" +
				"        \"v\": \"0.4601\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,PKR\",\n" +
				"        \"v\": \"13.1913\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,AED\",\n" +
				"        \"v\": \"4.0076\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,PKR\",\n" +
				"        \"v\": \"114.8876\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,AED\",\n" +
				"        \"v\": \"5.6045\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,PKR\",\n" +
				"        \"v\": \"160.6667\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,AED\",\n" +
				"        \"v\": \"2.7859\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,PKR\",\n" +
				"        \"v\": \"79.8635\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,AED\",\n" +
				"        \"v\": \"2.6074\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,PKR\",\n" +
				"        \"v\": \"74.7472\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,AED\",\n" +
				"        \"v\": \"2.4457\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,PKR\",\n" +
				"        \"v\": \"70.1135\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,AED\",\n" +
				"        \"v\": \"0.0303\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,PKR\",\n" +
				"        \"v\": \"0.8688\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,AED\",\n" +
				"        \"v\": \"0.0032\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,PKR\",\n" +
				"        \"v\": \"0.0918\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,AED\",\n" +
				"        \"v\": \"2.6161\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,PKR\",\n" +
				"        \"v\": \"74.9973\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,AED\",\n" +
				"        \"v\": \"0.0574\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,PKR\",\n" +
				"        \"v\": \"1.6460\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,AED\",\n" +
				"        \"v\": \"0.0563\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,PKR\",\n" +
				"        \"v\": \"1.6145\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,AED\",\n" +
				"        \"v\": \"0.1036\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,PKR\",\n" +
				"        \"v\": \"2.9706\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,AED\",\n" +
				"        \"v\": \"0.0002\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,PKR\",\n" +
				"        \"v\": \"0.0047\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,AED\",\n" +
				"        \"v\": \"0.8515\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,PKR\",\n" +
				"        \"v\": \"24.4094\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,AED\",\n" +
				"        \"v\": \"0.0003\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,PKR\",\n" +
				"        \"v\": \"0.0077\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,AED\",\n" +
				"        \"v\": \"0.0784\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,PKR\",\n" +
				"        \"v\": \"2.2472\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,AED\",\n" +
				"        \"v\": \"0.4574\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,PKR\",\n" +
				"        \"v\": \"13.1128\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,USD\",\n" +
				"        \"v\": \"0.2722\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,TWD\",\n" +
				"        \"v\": \"8.8657\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,HKD\",\n" +
				"        \"v\": \"2.1099\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,MOP\",\n" +
				"        \"v\": \"2.1732\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,EUR\",\n" +
				"        \"v\": \"0.2495\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,GBP\",\n" +
				"        \"v\": \"0.1784\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,CAD\",\n" +
				"        \"v\": \"0.3590\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,AUD\",\n" +
				"        \"v\": \"0.3833\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,NZD\",\n" +
				"        \"v\": \"0.4087\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,JPY\",\n" +
				"        \"v\": \"32.9894\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,KRW\",\n" +
				"        \"v\": \"312.0606\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,SGD\",\n" +
				"        \"v\": \"0.3822\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,RUB\",\n" +
				"        \"v\": \"17.5231\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,INR\",\n" +
				"        \"v\": \"17.7559\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,THB\",\n" +
				"        \"v\": \"9.6498\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,VND\",\n" +
				"        \"v\": \"6079.2505\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,MYR\",\n" +
				"        \"v\": \"1.1728\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,IDR\",\n" +
				"        \"v\": \"3736.9961\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,PHP\",\n" +
				"        \"v\": \"12.7576\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,EGP\",\n" +
				"        \"v\": \"2.1862\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,AED\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,PKR\",\n" +
				"        \"v\": \"28.6675\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,USD\",\n" +
				"        \"v\": \"0.0095\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,TWD\",\n" +
				"        \"v\": \"0.3093\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,HKD\",\n" +
				"        \"v\": \"0.0736\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,MOP\",\n" +
				"        \"v\": \"0.0758\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,EUR\",\n" +
				"        \"v\": \"0.0087\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,GBP\",\n" +
				"        \"v\": \"0.0062\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,CAD\",\n" +
				"        \"v\": \"0.0125\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,AUD\",\n" +
				"        \"v\": \"0.0134\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,NZD\",\n" +
				"        \"v\": \"0.0143\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,JPY\",\n" +
				"        \"v\": \"1.1508\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,KRW\",\n" +
				"        \"v\": \"10.8855\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,SGD\",\n" +
				"        \"v\": \"0.0133\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,RUB\",\n" +
				"        \"v\": \"0.6075\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,INR\",\n" +
				"        \"v\": \"0.6194\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,THB\",\n" +
				"        \"v\": \"0.3366\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,VND\",\n" +
				"        \"v\": \"212.0609\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,MYR\",\n" +
				"        \"v\": \"0.0409\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,IDR\",\n" +
				"        \"v\": \"130.3561\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,PHP\",\n" +
				"        \"v\": \"0.4450\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,EGP\",\n" +
				"        \"v\": \"0.0763\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,AED\",\n" +
				"        \"v\": \"0.0349\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,PKR\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,CNY\",\n" +
				"        \"v\": \"1.7306\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,CNY\",\n" +
				"        \"v\": \"0.0604\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CNY,SEK\",\n" +
				"        \"v\": \"1.3449\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"USD,SEK\",\n" +
				"        \"v\": \"8.5497\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"TWD,SEK\",\n" +
				"        \"v\": \"0.2625\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"HKD,SEK\",\n" +
				"        \"v\": \"1.1035\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MOP,SEK\",\n" +
				"        \"v\": \"1.0714\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EUR,SEK\",\n" +
				"        \"v\": \"9.3311\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"GBP,SEK\",\n" +
				"        \"v\": \"13.0496\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"CAD,SEK\",\n" +
				"        \"v\": \"6.4864\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AUD,SEK\",\n" +
				"        \"v\": \"6.0711\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"NZD,SEK\",\n" +
				"        \"v\": \"5.6945\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"JPY,SEK\",\n" +
				"        \"v\": \"0.0706\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"KRW,SEK\",\n" +
				"        \"v\": \"0.0075\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SGD,SEK\",\n" +
				"        \"v\": \"6.0915\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"RUB,SEK\",\n" +
				"        \"v\": \"0.1337\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"INR,SEK\",\n" +
				"        \"v\": \"0.1311\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"THB,SEK\",\n" +
				"        \"v\": \"0.2413\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"VND,SEK\",\n" +
				"        \"v\": \"0.0004\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"MYR,SEK\",\n" +
				"        \"v\": \"1.9827\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"IDR,SEK\",\n" +
				"        \"v\": \"0.0006\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PHP,SEK\",\n" +
				"        \"v\": \"0.1825\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"EGP,SEK\",\n" +
				"        \"v\": \"1.0650\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"AED,SEK\",\n" +
				"        \"v\": \"2.3287\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"PKR,SEK\",\n" +
				"        \"v\": \"0.0812\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,CNY\",\n" +
				"        \"v\": \"0.7433\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,USD\",\n" +
				"        \"v\": \"0.1169\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,TWD\",\n" +
				"        \"v\": \"3.8079\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,HKD\",\n" +
				"        \"v\": \"0.9062\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,MOP\",\n" +
				"        \"v\": \"0.9334\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,EUR\",\n" +
				"        \"v\": \"0.1072\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,GBP\",\n" +
				"        \"v\": \"0.0766\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,CAD\",\n" +
				"        \"v\": \"0.1542\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,AUD\",\n" +
				"        \"v\": \"0.1647\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,NZD\",\n" +
				"        \"v\": \"0.1755\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,JPY\",\n" +
				"        \"v\": \"14.1685\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,KRW\",\n" +
				"        \"v\": \"134.0316\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,SGD\",\n" +
				"        \"v\": \"0.1642\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,RUB\",\n" +
				"        \"v\": \"7.4811\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,INR\",\n" +
				"        \"v\": \"7.6262\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,THB\",\n" +
				"        \"v\": \"4.1446\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,VND\",\n" +
				"        \"v\": \"2611.0088\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,MYR\",\n" +
				"        \"v\": \"0.5037\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,IDR\",\n" +
				"        \"v\": \"1605.0026\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,PHP\",\n" +
				"        \"v\": \"5.4793\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,EGP\",\n" +
				"        \"v\": \"0.9390\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,AED\",\n" +
				"        \"v\": \"0.4295\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,PKR\",\n" +
				"        \"v\": \"12.3124\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    },\n" +
				"    {\n" +
				"        \"k\": \"SEK,SEK\",\n" +
				"        \"v\": \"1.0000\",\n" +
				"        \"last_update\": \"2015-10-29 03:48:02\"\n" +
				"    }\n" +
				"]";
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// builds ExchangeRateServer objects rather than untyped maps.
		Type type = new TypeToken<ArrayList<ExchangeRate.ExchangeRateServer>>(){}.getType();
		ArrayList<ExchangeRate.ExchangeRateServer> dataList = new Gson().fromJson(dataStr,type);
		List<ExchangeRate> rateList = new ArrayList<>();
		for (ExchangeRate.ExchangeRateServer data : dataList) {
			// Example: k "USD,CNY" splits into source USD and target CNY, and that row's net rate
			// is its v, "6.3569". A key without a comma would leave name with one element, and
			// name[1] would throw.
			String[] name = data.k.split(",");
			ExchangeRate rate = new ExchangeRate();
			// v and last_update are passed on exactly as parsed; no rounding or date conversion
			// happens here.
			rate.setNetRate(data.v);
			rate.setLastUpdate(data.last_update);
			rate.setSourceCurrencyEnglishName(name[0]);
			rate.setTargetCurrencyEnglishName(name[1]);
			rateList.add(rate);
		}
		for (int i = 0; i < rateList.size(); i++) {
			// The local must be final so the anonymous task can capture it. Each task saves only
			// its own row, so one failed save doesn't stop the others.
			final  ExchangeRate rateItem = rateList.get(i);
			// Saving is handed to ThreadSqlOperateUtil one row per task. onOperatedEnd is empty,
			// so no code here learns when or whether each save finished. initDefaultDataAfter goes
			// on to post OnDataAfterMockEnd without waiting for these tasks.
			ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
				@Override
				public void runOperate() throws Exception {
					db.save(rateItem);
				}

				@Override
				public void onOperatedEnd(Exception e) {

				}
			}, true, TASK_PRIORITY.LOW_PRIORITY);
		}
	}

	/**
	 * Seeds the tips with isTrigger 0 by delegating to the overload below.
	 */
	public void mockGuideTip() throws DbException {
		mockGuideTip(0);
	}

	/**
	 * Drops the tip table and saves 14 tips with uuids 0 to 13, each through its own db.save call,
	 * with the same isTrigger value on every tip. preId links a tip to the uuid of another tip in
	 * this set: 3, 4 and 5 point to 2, 7 points to 6, and 8 and 9 point to 0. The value -1 matches
	 * no uuid here.
	 */
	public void mockGuideTip(int isTrigger) throws DbException {
		db.dropTable(GuideTip.class);
		createGuideTip(0,"无效",-1,isTrigger);
		createGuideTip(1,"点击开始记账",-1,isTrigger);
		createGuideTip(2,"点击切换收支",-1,isTrigger);
		createGuideTip(3,"点击选择账户",2,isTrigger);
		createGuideTip(4,"点击选择时间",2,isTrigger);
		createGuideTip(5,"点击填写备注",2,isTrigger);
		createGuideTip(6,"点击添加分类",-1,isTrigger);
		createGuideTip(7,"长按分类图标可删除",6,isTrigger);
		createGuideTip(8,"点击删除、修改记录",0,isTrigger);
		createGuideTip(9,"点击设置预算",0,isTrigger);
		createGuideTip(10,"记第一笔账",-1,isTrigger);
		// Uuids 11 to 13 share the description "NEW" and are told apart only by their uuid.
		createGuideTip(11,"NEW",-1,isTrigger);
		createGuideTip(12,"NEW",-1,isTrigger);
		createGuideTip(13,"NEW",-1,isTrigger);
	}

	/**
	 * Seeds four built-in themes from parallel arrays read at the same index, so every array needs
	 * at least theme_name.length entries. Order index equals theme id, covers and previews point
	 * at asset paths, the MD5 and zip fields are empty and no theme is marked new. Both the
	 * version and the local version come from Helper.getVersion. Only initDefaultData calls this,
	 * so rebuildData leaves existing themes untouched.
	 */
	public void mockTheme() throws DbException {
		long[] theme_id = new long[]{1,2,3,4};
		String[] theme_name = {"经典白昼","经典深夜","星宿传说","萌萌海洋"};
		String[] theme_isDeep = {"light","deep","deep","light"};
		long[] theme_size = {36000,37000,60000,122000};
		// The first two reuse bg_white_id and bg_deep_id; the last two are plain numbers passed to
		// setBackground_id as they stand.
		int[] bg_ids = {bg_white_id,bg_deep_id,102,103};
		String[] coverUrls = {"asset:///defaultTheme/default_light.png","asset:///defaultTheme/default_deep.png",
				"asset:///defaultTheme/constellation.png","asset:///defaultTheme/cutesea.png"};
		String[] coverMD5 = {"","","",""};
		String[] ZipUrls = {"","","",""};
		String[] ZipMD5 = {"","","",""};
		int[] isNews = {0,0,0,0};
		// Each preview string is a JSON array of three objects with a url field. It is stored as
		// text and not parsed here.
		String[] preview_imgs = {"[{\"url\":\"defaultTheme/default_light_1.jpg\"},{\"url\":\"defaultTheme/default_light_2.jpg\"},{\"url\":\"defaultTheme/default_light_3.jpg\"}]",
				"[{\"url\":\"defaultTheme/default_deep_1.jpg\"},{\"url\":\"defaultTheme/default_deep_2.jpg\"},{\"url\":\"defaultTheme/default_deep_3.jpg\"}]",
				"[{\"url\":\"defaultTheme/constellation_1.jpg\"},{\"url\":\"defaultTheme/constellation_2.jpg\"},{\"url\":\"defaultTheme/constellation_3.jpg\"}]",
				"[{\"url\":\"defaultTheme/cutesea_1.jpg\"},{\"url\":\"defaultTheme/cutesea_2.jpg\"},{\"url\":\"defaultTheme/cutesea_3.jpg\"}]"};
		List<Theme> themeList = new ArrayList<>();
		for(int i=0;i<theme_name.length;i++){
			Theme theme = new Theme();
			theme.setTheme_id(theme_id[i]);
			theme.setOrder_index((int) theme_id[i]);
			theme.setBackground_id(bg_ids[i]);
			theme.setName(theme_name[i]);
			theme.setSize(theme_size[i]);
			theme.setDeep(theme_isDeep[i]);
			theme.setCover_url(coverUrls[i]);
			theme.setCover_md5(coverMD5[i]);
			theme.setZip_url(ZipUrls[i]);
			theme.setZip_md5(ZipMD5[i]);
			// mtime and ctime each read currentTimeMillis separately, so the two can differ
			// slightly.
			theme.setMtime(System.currentTimeMillis());
			theme.setCtime(System.currentTimeMillis());
			theme.setIs_new(isNews[i]);
			theme.setPreview_images(preview_imgs[i]);
			theme.setVersion(Helper.getVersion());
			theme.setLocal_version(Helper.getVersion());
			themeList.add(theme);
		}
		// Plain saveAll is used here: theme ids are set explicitly through setTheme_id, no row id
		// is read back and no WaterLog entry is written.
		db.dropTable(Theme.class);
		db.saveAll(themeList);
	}

	/**
	 * Leaves one config row, with key UserThemeConfig.theme_id and value "1", naming the first
	 * theme that mockTheme seeds. The value is stored as text, hence String.valueOf(1L).
	 */
	public void mockUserThemeConfig() throws DbException {
		List<UserThemeConfig> alist = new ArrayList<>();
		//theme_id
		UserThemeConfig utc = new UserThemeConfig();
		utc.setThemeKey(UserThemeConfig.theme_id);
		utc.setThemeValue(String.valueOf(1L));
		alist.add(utc);
		db.dropTable(UserThemeConfig.class);
		db.saveAll(alist);
	}

	/**
	 * Only drops the AppConfig table; nothing is inserted.
	 */
	public void mockAppConfig() throws DbException {
		db.dropTable(AppConfig.class);
	}

	/**
	 * Seeds seven entries, each built from a label, a number passed as it stands, and a position
	 * from 1 to 7 that follows list order. Each gets its uuid from Helper.uuid() rather than a
	 * fixed number, plus mtime 0. The table is dropped just before the batch save, and no WaterLog
	 * entry is written.
	 */
	public void mockAppSameCityList() throws DbException {
		List<AppSameCityList> list = new ArrayList<>();
		AppSameCityList list1 = new AppSameCityList("本月总消费", 20001, 1);
		AppSameCityList list2 = new AppSameCityList("购物", 206, 2);
		AppSameCityList list3 = new AppSameCityList("餐饮", 17, 3);
		AppSameCityList list4 = new AppSameCityList("家居", 9, 4);
		AppSameCityList list5 = new AppSameCityList("交通", 202, 5);
		AppSameCityList list6 = new AppSameCityList("人情", 4, 6);
		AppSameCityList list7 = new AppSameCityList("娱乐", 3045, 7);
		list1.setUuid(Helper.uuid());
		list1.setMtime(0l);
		list2.setUuid(Helper.uuid());
		list2.setMtime(0l);
		list3.setUuid(Helper.uuid());
		list3.setMtime(0l);
		list4.setUuid(Helper.uuid());
		list4.setMtime(0l);
		list5.setUuid(Helper.uuid());
		list5.setMtime(0l);
		list6.setUuid(Helper.uuid());
		list6.setMtime(0l);
		list7.setUuid(Helper.uuid());
		list7.setMtime(0l);
		list.add(list1);
		list.add(list2);
		list.add(list3);
		list.add(list4);
		list.add(list5);
		list.add(list6);
		list.add(list7);
		db.dropTable(AppSameCityList.class);
		db.saveBindingIdAll(list);
	}

	/**
	 * Saves one tip directly with db.save. It drops nothing, so when called outside mockGuideTip
	 * it adds a row beside the existing ones.
	 */
	public void createGuideTip(long uuid,String desc,int preId,int isTrigger) throws DbException {
		GuideTip tmpT=new GuideTip();
		tmpT.setUuid(uuid);
		tmpT.setPreGuideTipid(preId);
		tmpT.setDesc(desc);
		tmpT.setIsTriggered(isTrigger);
		db.save(tmpT);
	}

	public void MockPromotion() throws DbException {
	}

	/**
	 * Marks the database as initialised for the given email. The update names only is_init_data
	 * and init_data_user_email, so other GlobalConfig columns keep their stored values.
	 * rebuildData calls this only when isMark is true, just before mockGlobalConfig.
	 */
	public void markInitState(String userEmail) throws DbException {
		GlobalConfig globalConfig = GlobalConfig.getInstance(db);
		globalConfig.setIsInitData(1);
		globalConfig.setInitDataUserEmail(userEmail);
		db.update(globalConfig, "is_init_data", "init_data_user_email");
	}

	/**
	 * Replaces any earlier callback. HandlerMessage reads the field when the result message
	 * arrives, so a callback set after rebuildData has started is still the one that gets
	 * notified.
	 */
	public void setOnRebuiltDataCallBack(DataMocker.OnRebuiltDataCallBack aCallback) {
		this.mOnRebuiltDataCallBack = aCallback;
	}

	/**
	 * Re-seeds most tables in one background SQL task and reports the result through the Handler.
	 * OnRebuidEvent(true) is posted before the task starts and OnRebuidEvent(false) after it ends.
	 * Each mock step has its own try, so a DbException in one step is printed and the next step
	 * still runs; DataCenter.rebuild is the one call outside a try. Themes, exchange rates and
	 * guide tips are not reseeded, so those tables survive a rebuild.
	 */
	public void rebuildData(final boolean isMark, final String userEmail, final boolean isLogin) throws DbException {
		Log.d("DataMocker", "rebuildData");
		// The no-argument Handler constructor binds to the Looper of the calling thread and throws
		// if that thread has none. The first call must therefore come from a thread with a Looper,
		// and later calls reuse that Handler and its thread.
		if (mhandler == null) {
			mhandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					Log.d("DataMocker", "handleMessage");
					DataMocker.this.HandlerMessage(msg.what);
				}
			};
		}
		EventCenter.post(new OnRebuidEvent(true));
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			@Override
			public void runOperate() {
				Log.d("DataMocker", "thread run");
				try {
					// Records are cleared first, and the steps that follow seed types, accounts
					// and configuration before books, tags and notices.
					mockRecords();
					Log.d("DataMocker", "mockRecords");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					// If RecordTypeUtil.hasUpdateDb is set, this step only clears the flag, and
					// the rebuild keeps the existing record types.
					mockRecordTypeNew();
					Log.d("DataMocker", "mockRecordTypeNew");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockBackgroundRes();
					Log.d("DataMocker", "mockBackgroundRes");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockAccount();
					Log.d("DataMocker", "mockAccount");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockAccountType();
					Log.d("DataMocker", "mockAccountType");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockBudget();
					Log.d("DataMocker", "mockBudget");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockUserThemeConfig();
					Log.d("UserThemeConfigMocker", "mockUserThemeConfig");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockAppConfig();
					Log.d("mockAppConfig", "mockUserThemeConfig");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockAppSameCityList();
					Log.d("mockAppSameCityList", "mockUserThemeConfig");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					// This runs after the record type, account and account type steps have written
					// their WaterLog inserts, so those entries are dropped along with the table.
					// The inserts written later by mockListBook, mockRecordTag and mockNotice
					// remain.
					clearWaterLog();
					Log.d("DataMocker", "clearWaterLog");
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Marking happens before mockGlobalConfig(1). That step loads GlobalConfig again
				// and saves it with autoSync 0, averageCost 0, recorded 1 and last account 1.
				if (isMark) {
					try {
						markInitState(userEmail);
						Log.d("DataMocker", "markInitState");
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				try {
					// recorded is 1 here, while initDefaultData passes 0.
					mockGlobalConfig(1);
					Log.d("DataMocker", "mockGlobalConfig");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					// With isLogin true, the stored user row is kept and a few fields are reset.
					// With false, the User table is replaced by a bare user.
					mockUser(isLogin);
					Log.d("DataMocker", "mockUser");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					// Book types are seeded before books, and both are seeded after mockUser,
					// whose used book uuid 1 is the default book created here.
					mockListBookType();
					Log.d("DataMocker", "mockListBookType");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockListBook();
					Log.d("DataMocker", "mockListBook");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockRecordTag();
					Log.d("DataMocker", "mockRecordTag");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockNotice();
					Log.d("DataMocker", "mockNotice");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockInvestment();
					Log.d("DataMocker", "mockInvestment");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					mockSaving();
					Log.d("DataMocker", "mockSaving");
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					MockPromotion();
					Log.d("DataMocker", "MockPromotionTip");
				} catch (DbException e) {
					e.printStackTrace();
				}
				// This runs only after every step above has been attempted, whether or not each
				// one succeeded.
				DataCenter.rebuild();
				Log.d("DataMocker", "dataCenter rebuild");
			}

			@Override
			public void onOperatedEnd(Exception e) {
				// e is null even when single steps failed, because their DbExceptions were caught
				// above. On an exception MOCK_REBUILD_END_FAIL is sent, so the callback gets
				// false.
				if (e == null) {
					Log.d("DataMocker", "mock success");
					// Message.obtain hands out a pooled Message. Only its what field carries the
					// result, which HandlerMessage turns into true.
					final android.os.Message msg = android.os.Message.obtain();
					msg.what = MessageConst.MOCK_REBUILD_END;
					mhandler.sendMessage(msg);
				} else {
					Logger.e(e.toString(), 5);
					// The failure path sends an empty message with the fail code, which
					// HandlerMessage turns into false.
					mhandler.sendEmptyMessage(MessageConst.MOCK_REBUILD_END_FAIL);
				}
				// This is posted right after the result message is queued, so listeners of the
				// closing event can run before the callback, which runs later on the Handler's
				// thread.
				EventCenter.post(new OnRebuidEvent(false));
			}
		});
	}

	/**
	 * With isLogin true, it loads the stored user, or starts a new one if none is stored, and
	 * forces its id to User.constId. It then zeroes average cost and budget sum, sets used book 1
	 * and saves or updates the user, keeping its other fields. Otherwise it drops the User table
	 * and saves a fresh user with only that id and used book set. A null Boolean throws on
	 * unboxing.
	 */
	public void mockUser(Boolean isLogin) throws DbException {
		User oneUser = User.getUser(db);
		if (oneUser == null) {
			oneUser = new User();
		}
		if (isLogin) {
			oneUser.setId(User.constId);
			oneUser.setAverageCost(0.00);
			oneUser.setBudgetSum(0.00);
			oneUser.setUsedBookUuidWithOutSetList(1);
			db.saveOrUpdate(oneUser);
		} else {
			User newUser = new User();
			newUser.setId(User.constId);
			newUser.setUsedBookUuidWithOutSetList(1);
			db.dropTable(User.class);
			db.save(newUser);
		}
	}

	/**
	 * Loads the single GlobalConfig, or creates one if getInstance gives null. It then sets auto
	 * sync to 0, average cost to 0, recorded to the given value and last account to 1, the uuid of
	 * the seeded cash account, and saves or updates the config. Other fields are left as loaded.
	 */
	public void mockGlobalConfig(int recorded) throws DbException {
		GlobalConfig gc = GlobalConfig.getInstance(db);
		if (gc == null) {
			gc = new GlobalConfig();
		}
		gc.setAutoSync(0);
		gc.setAverageCost(0.00);
		gc.setRecorded(recorded);
		gc.setJiyibiLastAccountId(1);
		db.saveOrUpdate(gc);
	}

	/**
	 * Drops every WaterLog entry. Only rebuildData calls this, between its account steps and its
	 * book steps.
	 */
	public void clearWaterLog() throws DbException {
		db.dropTable(WaterLog.class);
	}

	/**
	 * Logs the milliseconds elapsed since initDefaultDataStartTime, then two tabs and the label,
	 * under tag appTime_mock. Example: with a start of 1000 and a call at 1250, the line reads
	 * "250", two tabs, then "mockUser end".
	 */
	public static void logTimeCost(String content) {
		Logger.d("appTime_mock", String.valueOf(System.currentTimeMillis() - initDefaultDataStartTime) + "\t\t" +
				"" + (content));

	}

	/**
	 * First half of first-run seeding: records, background, accounts, account types, budget, user,
	 * global config with recorded 0, book types, books, themes, theme config and the same-city
	 * list. Exceptions aren't caught, so the first failing step stops the rest and reaches the
	 * caller. Record types, tags, notices, exchange rates, guide tips and the saving row are left
	 * to initDefaultDataAfter.
	 */
	public void initDefaultData() throws Exception {
		initDefaultDataStartTime = System.currentTimeMillis();
		isInitDefaultData = true;

		mockRecords();
		logTimeCost("mockRecords end");

		mockBackgroundRes();
		logTimeCost("mockBackgroundRes end");

		mockAccount();
		logTimeCost("mockAccount end");

		mockAccountType();
		logTimeCost("mockAccountType end");

		mockBudget();
		logTimeCost("momockBudgetckRecords end");

		// mockUser(false) drops the User table, so no earlier user survives first-run seeding.
		mockUser(false);
		logTimeCost("mockUser end");

		mockGlobalConfig(0);
		logTimeCost("mockGlobalConfig end");

		mockListBookType();
		logTimeCost("mockListBookType end");

		mockListBook();
		logTimeCost("mockListBook end");

		// initDefaultData is the only sequence that seeds themes. mockUserThemeConfig, called
		// right after, names theme id 1 from this set.
		mockTheme();
		logTimeCost("mockTheme end");

		mockUserThemeConfig();
		logTimeCost("mockUserThemeConfig end");

		mockAppSameCityList();
	}

	/**
	 * Second half of first-run seeding: record types, tags, notices, exchange rates, guide tips
	 * and the saving row, after which OnDataAfterMockEnd is posted. As in initDefaultData, any
	 * exception ends the sequence before the event is posted.
	 */
	public void initDefaultDataAfter() throws Exception {
		initDefaultDataStartTime = System.currentTimeMillis();
		mockRecordTypeNew();
		logTimeCost("mockRecordTypeNew end");

		mockRecordTag();
		logTimeCost("mockRecordTag end");

		mockNotice();
		logTimeCost("mockNotice end");

		// No logTimeCost follows this call, and mockExchangeRate resets initDefaultDataStartTime.
		// The "mockGuideTip end" time therefore counts from the start of rate seeding, not from
		// the start of this method.
		mockExchangeRate();

		mockGuideTip();
		logTimeCost("mockGuideTip end");

		mockSaving();
		logTimeCost("mockSaving end");

		// This is posted once the rate rows have been handed to their tasks, and those tasks may
		// still be running.
		EventCenter.post(new OnDataAfterMockEnd());

	}

	/**
	 * Leaves one Saving row with an empty name, uuid 1 and mtime 10. It is saved with
	 * saveBindingId but, unlike most seeded tables, without a WaterLog entry. Both rebuildData and
	 * initDefaultDataAfter call this.
	 */
	private void mockSaving() throws DbException {
		Saving saving = new Saving();
		saving.setName("");
		saving.setUuid(1);
		saving.setMtime(10);
		db.dropTable(Saving.class);
		db.saveBindingId(saving);
	}

	public void mockCacheUtil(Context ctx, String channel) {
	}

	/**
	 * Stores position 0, boxed as an Integer, under JIE_DAI_POSITION in the CacheUtil store named
	 * JieDaiWeiZhi.
	 */
	public void mockJieDaiPos(Context ctx, String channel) {
		CacheUtil cacheUtil = new CacheUtil(ctx, "JieDaiWeiZhi");
		cacheUtil.saveCache("JIE_DAI_POSITION", Integer.valueOf(0));
	}

	/**
	 * Writes four defaults to the BackgroundBluring store: blur off, trigger off, blur radius 4
	 * and dialog background on. None of the seeding sequences in this class call these cache
	 * methods, so callers have to invoke them separately.
	 */
	public void mockBackgroundConfig(Context ctx) {
		CacheUtil cacheUtil = new CacheUtil(ctx, "BackgroundBluring");
		cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_BACKGROUND_BLUR", false);
		cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_OPEN_TRIGGER", false);
		cacheUtil.saveCache("BG_GLOBAL_CONFIG_BACKGROUND_BLUR_RADIUS", Integer.valueOf(4));
		cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_DIALOG_ADD_BG", true);
	}

	/**
	 * Writes cover defaults to the CoverConfig store: an alpha of 0.44 as a Float and both cover
	 * switches on.
	 */
	public void mockCoverConfig(Context ctx) {
		CacheUtil cacheUtil	=	new CacheUtil(ctx,"CoverConfig");
		cacheUtil.saveCache("BG_GLOBAL_CONFIG_COVER_ALPHA", Float.valueOf(0.44f));
		cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_OPEN_DIALOG_COVER", true);
		cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_OPEN_OTHERPAGER_COVER", true);
	}

}
