/*
 * Abstract base activity that shows a single bookkeeping record. In onCreate it reads the record
 * id from the intent, binds the views, applies theme colours and wires every clickable view to one
 * listener. On each onResume, updateRecord loads the record, account, currency, type, book,
 * transfer counterpart and tags on a worker thread, then calls updateRecordData, which is empty
 * here and can be overridden. Clicks go to overridable hooks (clickBack, clickEdit, clickDelete),
 * and the delete helpers remove the record plus any linked rows before broadcasting refresh events
 * and leaving through onBackPressed. The public fields are the shared state: the load thread
 * writes them and subclasses read them.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OnUpdateImpulseEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentAll;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateSearchResultEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AccountTransferIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.SinglePhotoIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.ObservableScrollView;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class RecordDetailMainActivity extends BaseActivity {

	/**
	 * Sentinel -1 means no record id; updateRecord finishes the activity while the value is still
	 * -1.
	 */
	public Integer mRecordid = -1;
	public Record mRecord;
	public RecordType mRecordType;
	public ListBook mListbook;
	public Account mAccount;
    public Investment mInvestment;
    /**
     * Set only when the loaded record's type is an account transfer and another record shares its
     * action_id; the account is looked up from that sibling.
     */
    public Record mOtherTransferRecord;
    public Account mOtherTransferAccount;
	public Currency mCurrency;
	/**
	 * Delete clicks are ignored when this equals "ImpulseDetailsActivity"; the empty default lets
	 * the delete dialog open.
	 */
	public String mPageName = "";
	/**
	 * Kept in a field so the dialog's confirm and cancel callbacks can close it.
	 */
	public AlertDialog alertDialog = null;
	/**
	 * Rebuilt from scratch on every successful load in updateRecord.
	 */
	public List<RecordTag> tagList;

	public ThemeUtil.ViewThemeUnit viewThemeUnit;
	public TitleLayoutQN titleLayoutQN;

	public RelativeLayout mContentBg;
	public ImageView mRecordTypeImg;
	public TextView mRecordTypeText;
	public TextView mRecordTypeMoney;
	
	public TextView mBookText;
	public TextView mTimeText;
	public TextView mAccountText;
	public TextView mMemberText;
	
	public TextView mBookTitle;
	public TextView mTimeTitle;
	public TextView mAccountTitle;
	public TextView mMemberTitle;
	public View mBookLayout;
	public View mTimeLayout;
	public View mAccountLayout;
	public View mMemberLayout;
	
	public View mTitleLayout;
	public View mTextLayout;
	public View mRemarkLayout;
	public View mBottomLayout;
	
	public TextView mRemarkText;
	public TextView mEditButtonText;
	public View mBack; 
	public TextView mDelete;
	public ImageView mPicture;
	public View mCoverView;
	public ObservableScrollView mScrollView;
	public OnAClickListenerQN clickListener;
	
	/**
	 * Holds DataCenter.deleteTransfer's result; deletedTransfer resets it to false before each
	 * transfer delete.
	 */
	boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to run before initView because findViewById needs the inflated
		// layout, and initUI and initListener dereference the fields that initView sets. tobeGone
		// runs last, after the views exist and are themed.
		setContentView(R.layout.record_detail);
		getIntentData();
        initView();
        initUI();
        initListener();
        tobeGone();
	}
	
	@Override
	public String curPagerTag() {
		// Returns the title-bar label "返回" ("back").
		return "返回";
	}
	
	public void getIntentData(){
		// The caller must put an Integer under "id"; a value of any other type throws
		// ClassCastException at this cast.
		mRecordid = (Integer) getIntent().getExtras().get("id");
	}
	
	public void initView(){
		titleLayoutQN = (TitleLayoutQN)findViewById(R.id.titlelayout_qn);
		// Sets the title background to opaque white (alpha byte FF).
		titleLayoutQN.setPagerTitleBackColor(0xFFFFFFFF);
		
		// The view with this id must be a PagerTitleLayout, or this cast fails.
		mBack = (PagerTitleLayout)titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		mDelete = (TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
		
		mContentBg = (RelativeLayout)findViewById(R.id.record_detail_content_bg);
		
		mRecordTypeImg = (ImageView)findViewById(R.id.record_detail_recordTypeImg);
		mRecordTypeText = (TextView)findViewById(R.id.record_detail_recordTypetext);
		mRecordTypeMoney = (TextView)findViewById(R.id.record_detail_recordMoney);
		
		// The rows come in title/value pairs: textviewN is a row's title and textviewN_N is its
		// value, for book, time, account and member.
		mBookTitle = (TextView)findViewById(R.id.textview1);
		mTimeTitle = (TextView)findViewById(R.id.textview2);
		mAccountTitle = (TextView)findViewById(R.id.textview3);
		mMemberTitle = (TextView)findViewById(R.id.textview4);
		
		mBookText = (TextView)findViewById(R.id.textview1_1);
		mTimeText = (TextView)findViewById(R.id.textview2_2);
		mAccountText = (TextView)findViewById(R.id.textview3_3);
		mMemberText = (TextView)findViewById(R.id.textview4_4);
		
		mBookLayout = findViewById(R.id.view1);
		mTimeLayout = findViewById(R.id.view2);
		mAccountLayout = findViewById(R.id.view3);
		mMemberLayout = findViewById(R.id.view4);
		
		mTitleLayout = findViewById(R.id.record_detail_division1);
		mTextLayout = findViewById(R.id.record_detail_division2);
		mRemarkLayout = findViewById(R.id.record_detail_division3);
		mBottomLayout = findViewById(R.id.record_detail_bottom_division);
		
		mRemarkText = (TextView)findViewById(R.id.record_detail_beizhu);
		mEditButtonText = (TextView)findViewById(R.id.record_detail_editbtn);
		mPicture = (ImageView)findViewById(R.id.record_detail_photo);
		mScrollView = (ObservableScrollView)findViewById(R.id.record_detail_scrollview);
	}
	
	public void initUI(){
		// Every colour and alpha below is looked up by key in this unit, which is fetched under
		// the name "RecordDetailMainActivity".
		viewThemeUnit = (new ThemeUtil("RecordDetailMainActivity")).getUnit();
		
		// Float.valueOf converts the theme's alpha value for the title layout.
		titleLayoutQN.setAlpha(Float.valueOf(viewThemeUnit.findAlphaByKey("baobiao_record_detail_whole_title")));
		
		// The type text and the four row values share the "record_text" key; the money and the
		// edit button text share "editandnum".
		mRecordTypeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_text"));
		mRecordTypeMoney.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_editandnum"));
		
		mBookText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_text"));
		mTimeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_text"));
		mAccountText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_text"));
		mMemberText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_text"));
		
		// All four row titles share one key, and the four dividers below share another, so each
		// group changes colour together.
		mBookTitle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_content_type"));
		mTimeTitle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_content_type"));
		mAccountTitle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_content_type"));
		mMemberTitle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_content_type"));
		
		mTitleLayout.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_division"));
		mTextLayout.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_division"));
		mRemarkLayout.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_division"));
		mBottomLayout.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_division"));
		
		mEditButtonText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_editandnum"));
		mEditButtonText.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_edit_bg"));
	}
	
	public void initListener(){
		// All four views share one listener, which dispatches on the view id.
		mBack.setOnClickListener(clickListenerQN);
		mDelete.setOnClickListener(clickListenerQN);
		mEditButtonText.setOnClickListener(clickListenerQN);
		mPicture.setOnClickListener(clickListenerQN);
	}
	
	/**
	 * 这个方法获取的是dialog框中的文字
	 */
	private String getDialogContent(Record record) {
		// Picks the wording by record type. An Investment warns that the savings-plan investment
		// item is deleted too. A Redeem warns that the related investment records are deleted too.
		// Any other type gets a generic confirmation.
		return (record.getTypeId() == DataMocker.Investment) ? "删除这笔投资记录后，会将攒钱计划中的投资项目一并删除，是否确定要删除？":
			(record.getTypeId() == DataMocker.Redeem) ? "删除这笔赎回后,和赎回有关的投资记录也将删除,是否确定?" 
					: "您确认要删除所选账目吗？";

	}
	
	/**
	 * A field initialiser runs during construction, before onCreate, so this listener already
	 * exists when initListener attaches it.
	 */
	OnAClickListenerQN clickListenerQN = new OnAClickListenerQN() {

		@Override
		public void onClickQN(View v) {
			switch (v.getId()) {
			case R.id.titlelayout_qn_back:
				clickBack();
				break;
			case R.id.record_detail_editbtn:
				clickEdit();
				break;
			case R.id.titlelayout_qn_confirm:
				// The record loads asynchronously after onResume, so a click can arrive while
				// mRecord is still null; in that case, or on the impulse-detail page, nothing
				// happens.
				if(mRecord==null||(mPageName!=null&&mPageName.equals("ImpulseDetailsActivity"))){
					break;
				}
				// Confirm calls clickDelete and then closes the dialog. clickDelete only logs
				// here, so the subclass's override decides which delete helper runs.
				alertDialog = AlertBuilderQn.showAlertDialog(RecordDetailMainActivity.this,
						getDialogContent(mRecord), "提示", "删除", "取消",
						new AlertBuilderQn.AlertBuilderOperateHandler() {
							@Override
							public void onConfirmClick() {
								clickDelete();
								alertDialog.cancel();
							}

							@Override
							public void onCancelClick() {
								alertDialog.cancel();
							}
						});
				alertDialog.show();
				break;
			case R.id.record_detail_photo:
				Log.i("RecordRefactor"  , "    click photo!");
				if (mRecord == null) {
					break;
				}
				// The photo screen receives the full image path, the money and time as strings,
				// the remark, and "delete" set to false.
				Bundle bd = new Bundle();
				bd.putString("imgPath",Helper.getFullBitmapPath(mRecord.getPhoto1()));
				bd.putString("money",String.valueOf(mRecord.getMoney()));
				bd.putString("time",String.valueOf(mRecord.getRtime()));
				bd.putString("beizhu",mRecord.getContent());
				bd.putBoolean("delete", false);
				new SinglePhotoIntent(RecordDetailMainActivity.this, bd)
				   .startForResult();
				break;
			default:
				// Ids not handled above are only logged.
				Log.i("RecordRefactor"  , "    click default!");
				break;
			}
		}
	};

	/**
	 * Hook that only logs here; clickEdit and clickDelete below behave the same way.
	 */
	public void clickBack() {
		Log.i("RecordRefactor"  , "clickBack");
	}
	
	public void clickEdit() {
		Log.i("RecordRefactor"  , "clickEdit" );
	}
	
	public void clickDelete() {
		Log.i("RecordRefactor"  , "clickDelete");
	}
	
	/**
	 * Empty hook, called last in onCreate.
	 */
	public void tobeGone() {		
	}
	
	/**
	 * Posts three refresh events right away and UpdateRecordsLineEvent 400 ms later. new Handler()
	 * binds to the calling thread's Looper, so this must be called on a thread that has one, such
	 * as the main thread.
	 */
	public void UpdateEvent(){
		EventCenter.post(new UpdataClaendarRecordEvent());
        EventCenter.post(new UpdateCurFragmentAll());
        EventCenter.post(new UpdateSearchResultEvent());
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EventCenter.post(new UpdateRecordsLineEvent());
			}
		}, 400);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called; the activity posts the refresh events and finishes itself, so every
		// back exit refreshes the other screens.
		UpdateEvent();
		this.finish();
	}
	
	/**
	 * Deletes only mRecord through DataCenter. On success the activity refreshes and leaves; on
	 * failure it shows a "删除失败" (delete failed) toast and stays open.
	 */
	public void deletedRecord() {
		DataCenter.delete_db(mRecord, new DataCenter.OnSqlExecutedHandler() {
			
			@Override
			public void onSuccess() {
				UpdateEvent();
				RecordDetailMainActivity.this.onBackPressed();
			}
			
			@Override
			public void onFailure(Exception e) {
				Toast.makeText(RecordDetailMainActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Runs as a single SQL task. It finds the Investment whose uuid equals this record's actionId
	 * and the other Record sharing that actionId, deletes each one that exists, and then deletes
	 * this record.
	 */
	public void deleteInvestment() {
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			
			@Override
			public void runOperate() throws Exception {
				Investment investment = DataCenter.findFirstByUuid_db(Investment.class, mRecord.getActionId());
				Record investmentRecord = DataCenter.findFirst_db(Selector.from(Record.class)
						.where("action_id", "=", mRecord.getActionId())
						.and("uuid", "!=", mRecord.getUuid()));
				if (investment != null) {
					DataCenter.delete_db_im(investment);
				}
				if (investmentRecord != null) {
					DataCenter.delete_db_im(investmentRecord);
				}
				DataCenter.delete_db_im(mRecord);
			}
			
			@Override
			public void onOperatedEnd(Exception e) {
				// Any exception thrown in runOperate arrives here as e; the user sees the failure
				// toast and the page stays open.
				if (e != null) {
					Toast.makeText(RecordDetailMainActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					return;
				}
				UpdateEvent();
				RecordDetailMainActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * Same as deleteInvestment but without an Investment row: it deletes the paired record sharing
	 * the actionId (if found) and then this record.
	 */
	public void deleteRedeem() {
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			
			@Override
			public void runOperate() throws Exception {
				Record investment = DataCenter.findFirst_db(Selector.from(Record.class)
						.where("action_id", "=", mRecord.getActionId())
						.and("uuid", "!=", mRecord.getUuid()));
				if (investment != null) {
					DataCenter.delete_db_im(investment);
				}
				DataCenter.delete_db_im(mRecord);
			}
			
			@Override
			public void onOperatedEnd(Exception e) {
				if (e != null) {
					Toast.makeText(RecordDetailMainActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					return;
				}
				UpdateEvent();
				RecordDetailMainActivity.this.onBackPressed();
			}
		});
	}
	
	/**
	 * Hands the deletion of both transfer legs to DataCenter.deleteTransfer. Only an exception
	 * leads to the failure toast; the boolean result goes into isSuccess.
	 */
	public void deletedTransfer() {
		isSuccess = false;
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			
			@Override
			public void runOperate() throws Exception {
				isSuccess = DataCenter.deleteTransfer(mRecord);
			}

			@Override
			public void onOperatedEnd(Exception e) {
				if (e != null) {
					Toast.makeText(RecordDetailMainActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					return;
				}
				UpdateEvent();
				RecordDetailMainActivity.this.onBackPressed();
			}
		});
	}
	
	public void updateRecord() {
		if (mRecordid == -1) {
			this.finish();
		} else {
			// Loads on a worker thread. onThreadEndCall calls updateRecordData even when e is set,
			// so overrides must cope with fields that are null or left from a previous load.
			ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

				@Override
				public void doInThread() throws Exception {
					mRecord = DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", mRecordid));
					// A missing record or an account-change record aborts the load by throwing;
					// mRecord stays assigned to whatever the query returned.
					if (mRecord == null || mRecord.getTypeId() == DataMocker.recordType_accountChange) {
						throw new RuntimeException("mRecord Null");
					}

					// The account is required; without it the load stops here and the later fields
					// are not refreshed.
					mAccount = DataCenter.findFirstByUuid_db(Account.class, mRecord.getAccountId());
					if (mAccount == null) {
						throw new RuntimeException("mAccount Null");
					}

					// The currency is looked up by the record's rate name, with no fallback.
					mCurrency = DataCenter.findCurrencyByEName(mRecord.getRateName());
					mRecordType = DataCenter.findFirstByUuid_db(RecordType.class, mRecord.getTypeId());
					if (mRecordType == null) {
						// An unknown type falls back to the RecordType whose uuid is 10001.
						mRecordType = DataCenter.findFirstByUuid_db(RecordType.class, 10001L);
					}
					
					// The counterpart is the other record with the transfer type and the same
					// action_id but a different uuid.
					if (mRecordType.getUuid() == DataMocker.recordType_accountTransfer) {
						mOtherTransferRecord = DataCenter.findFirst_db(Selector
								.from(Record.class)
								.where("typeId", "=", DataMocker.recordType_accountTransfer)
								.and("action_id", "=", mRecord.getActionId())
								.and("uuid", "!=", mRecord.getUuid()));
						if (mOtherTransferRecord != null) {
							mOtherTransferAccount = DataCenter.findFirstByUuid_db(Account.class, mOtherTransferRecord.getAccountId());
						}
					}
					mListbook = DataCenter.getListBookByUuid(mRecord.getBookUuid());
					if (mListbook == null) {
						// A missing book falls back to the default list book.
						mListbook = DataCenter.getListBookByUuid(DataMocker.list_book_id_default);
					}
					
					// Only links for this record's uuid with is_deleted equal to 0 are read.
					List<RecordToTag> linkList = DataCenter.findAll_db(Selector.from(RecordToTag.class)
			                .where("record_id", "=", mRecord.getUuid()).and("is_deleted", "=", 0));
					// Keying by tag uuid collapses duplicate links to one tag. For example, links
					// to tags 5, 5 and 7 give the map {5, 7}, so only two tag lookups run.
					HashMap<Long, RecordToTag> linkMap = new HashMap<>();
					for (RecordToTag toTag : linkList) {
						linkMap.put(toTag.getRecordTagUuid(), toTag);
					}
					
					tagList = new ArrayList<>();
					// linkMap is never null here; the size check skips the loop when the record
					// has no links.
					if (linkMap != null && linkMap.size() != 0) {
						Iterator<Map.Entry<Long, RecordToTag>> iter = linkMap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<Long, RecordToTag> entry = iter.next();
							Class<RecordTag> c = RecordTag.class;
							RecordToTag val = entry.getValue();
							RecordTag tag = DataCenter.findFirstByUuid_db(c, val.getRecordTagUuid());
							// Tags missing from the database are skipped. The list follows HashMap
							// iteration order, not link order.
							if (tag != null) {
								tagList.add(tag);
							}
						}
					}
				}

                @Override
                public void onThreadEndCall(final Exception e) {
                	updateRecordData();
                }
            });
		}
	}
	
	/**
	 * Empty hook run after every load attempt, whether it succeeded or failed.
	 */
	public void updateRecordData() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Reloads on every resume, including returns from the edit, photo or transfer screens.
        updateRecord();
	}

	/**
	 * Requires mRecord to be loaded. The photo is shown only when photo1 is non-null and
	 * non-empty; otherwise the view is hidden.
	 */
	public void setmPicture(){
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentBg.getLayoutParams();
		if(mRecord.getPhoto1()!=null && !mRecord.getPhoto1().equals("")){
			mPicture.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams photoLp = (RelativeLayout.LayoutParams) mPicture.getLayoutParams();
			int displayHeight = Controller.getDisplayHeight(RecordDetailMainActivity.this);
			int displayWidth = Controller.getDisplayWidth(RecordDetailMainActivity.this);
			String imgPath = Helper.getFullBitmapPath(mRecord.getPhoto1());
			// Decodes the image compressed against the screen's width and height.
			Bitmap bitmap = BitmapHelperQN.getImageCompressByPath(imgPath, displayWidth, displayHeight,100, false);
			int bitmapHeight = 0;
			try {
				// The target height is the screen width times the bitmap's height/width ratio; for
				// example, a 1080-wide screen and an 800×600 bitmap give 1080 × 0.75 = 810. If
				// decoding fails, the exception is caught and the height stays 0.
				bitmapHeight = (int) (Helper.getDisplayWidth() * ((double)bitmap.getHeight() / bitmap.getWidth()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A height of 0 from a failed decode also takes this branch and collapses the view.
			if (bitmapHeight < Helper.dip2px(198)) {
				photoLp.height = bitmapHeight;
			} else {
				// 图片较高时缩放到屏幕宽度，再裁成198dp高
				Bitmap use_bitmap = bitmap;
				// For example, with bitmapHeight 900 and 198dp = 594 px, the first call keeps a
				// height of 900 − (900 − 594)/2 = 747 and the second call brings it to 594.
				Bitmap bitmap2 = BitmapHelperQN.scaleBitmap(use_bitmap,
						Helper.getDisplayWidth(), bitmapHeight, false);
				Bitmap bm = BitmapHelperQN.getScaleBmpDown2Up(bitmap2,
						bitmap2.getWidth(), bitmap2.getHeight() - (bitmap2.getHeight() - Helper.dip2px(198)) / 2);
				bitmap = BitmapHelperQN.getScaleBmpDown2Up(bm, bm.getWidth(), Helper.dip2px(198));
				photoLp.height = Helper.dip2px(198);
			}
			// FIT_XY fills the view's bounds, whose height was just set from the computed value.
			mPicture.setScaleType(ImageView.ScaleType.FIT_XY);
			mPicture.setImageBitmap(bitmap);
			mPicture.setLayoutParams(photoLp);
		}else{
			mPicture.setVisibility(View.GONE);
		}
	}

	public void JumpToJiyibi(){

		// The OpenAddNewRecordEvent, carrying the record uuid, this class name and 0, is posted
		// from IntentController's CanDO callback.
		new IntentController(this) {
            @Override
            public void CanDO() {
				OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent(RecordDetailMainActivity.this,mRecord.getUuid(), RecordDetailMainActivity.class.getName(), 0);
	            EventCenter.post(evt);
            }
        };
	}

	public void JumpToImpulse(){
		// Toggles the impulse flag: 0 becomes 1, and any other value becomes 0.
		mRecord.setIsImpulse(mRecord.getIsImpulse() == 0 ? 1 : 0);
		DataCenter.update_db(mRecord, new DataCenter.OnSqlExecutedHandler() {
			
			@Override
			public void onSuccess() {
				EventCenter.post(new OnUpdateImpulseEvent());
				RecordDetailMainActivity.this.onBackPressed();
			}
			
			@Override
			public void onFailure(Exception e) {
				// On failure the user sees "操作失败" (operation failed), and the page closes just as
				// it does on success.
				Toast.makeText(RecordDetailMainActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				RecordDetailMainActivity.this.onBackPressed();
			}
		});
	}
	
	public void JumpToTransfer(){
		Bundle bundle = new Bundle();
		// Passes the whole record to the transfer screen under "data"; putSerializable only
		// compiles because Record is Serializable.
		bundle.putSerializable("data", mRecord);
		new AccountTransferIntent(RecordDetailMainActivity.this,bundle).startForResult();
	}
}
