/*
 * Screen for creating or editing a credit (loan) entry on one account, together with the two
 * ledger records that carry its amount. getIntentData picks the mode from the "creditid" extra,
 * and a background thread then either builds a new Credit with two new Records or loads the
 * existing Credit and its non-deleted Records grouped by type; UpdateDateView fills the fields
 * when that thread ends. Field edits go through SimpleEditDialog, whose callback writes into
 * _Credit and posts a ChangeCreditDetailUIEvent that ChangeData shows on the main thread. Submit
 * checks the amount and name, then insertComplete or updateComplete saves on a single SQL task,
 * posts refresh events and closes the screen through onEnd.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.common.Events.ChangeCreditDetailUIEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditDetailsEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.TimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.credit_add_activity)
public class CreditAddActivity extends BaseActivity{
	
	@ViewInject(R.id.creditdetail_time_view)
	private View creditdetail_time_view;
	@ViewInject(R.id.creditdetail_name_view)
	private View creditdetail_name_view;
	@ViewInject(R.id.creditdetail_money_view)
	private View creditdetail_money_view;
	@ViewInject(R.id.creditdetail_beizhu_view)
	private View creditdetail_beizhu_view;
	@ViewInject(R.id.titlelayout_qn)
	private TitleLayoutQN titleLayoutQN;
	@ViewInject(R.id.titlelayout_qn_back)
	private View back;
    @ViewInject(R.id.creditdetail_time_title)
    private TextView time_title;
    @ViewInject(R.id.creditdetail_account_txt)
    private TextView account_txt;
    @ViewInject(R.id.creditdetail_name_txt)
    private TextView name_txt;
    @ViewInject(R.id.creditdetail_money_txt)
    private TextView money_txt;
    @ViewInject(R.id.creditdetail_beizhu_txt)
    private TextView beizhu_txt;
    @ViewInject(R.id.creditdetail_account_title)
    private TextView account_title;
    @ViewInject(R.id.creditdetail_name_title)
    private TextView name_title;
    @ViewInject(R.id.creditdetail_money_title)
    private TextView money_title;

    @ViewInject(R.id.creditdetail_beizhu_title)
    private TextView beizhu_title;
    @ViewInject(R.id.creditdetail_time_txt)
    private TextView time_txt;
    @ViewInject(R.id.titlelayout_qn_text)
    private TextView pager_title;
    @ViewInject(R.id.titlelayout_qn_confirm)
    private TextView pager_submit;
    @ViewInject(R.id.credit_detail_slipbutton)
    private SlipButton2 slipButton;
    @ViewInject(R.id.credit_detail_slipbutton_title)
    private TextView slip_title;
    @ViewInject(R.id.creditdetail_account_view)
    private RelativeLayout acview;
    
    /**
     * Rebuilt on each tap of the time row, so each popup starts from the current _Credit time.
     */
    private TimePopupWindow pwTime;
    /**
     * Account the credit belongs to, read from the "accountid" extra; _CreditRecord is booked on
     * it.
     */
    private long accountId = -1L;
    /**
     * Account for _BorrowRecord; starts at 1, is replaced by the loaded record's account in edit
     * mode, and is replaced again by a pick in the account dialog.
     */
    private long _selectAccountId=1L;
    
    /**
     * Record on the selected account; in edit mode it is the record grouped under the "钱包账户借" key,
     * and it may be null.
     */
    private Record _BorrowRecord;
    /**
     * Record on accountId; used only in insert mode, because edit mode works through waterTable.
     */
    private Record _CreditRecord;
    private Credit _Credit;
    private Account _account;
    
    /**
     * Chosen in getIntentData and read by clickSubmit to pick insertComplete or updateComplete.
     */
    private boolean  isInsertMode = true;
    /**
     * -1 selects insert mode; any other value is the uuid of the Credit to load.
     */
    private long _CreditId = -1L;
    
    private ThemeUtil.ViewThemeUnit themeUnit;
    /**
     * The credit's records keyed by Credit.getRecordCreditType; it is filled only by
     * FindUpdateModeData.
     */
    private HashMap<String, Record> waterTable; 
    
    /**
     * Kept as a field so the select listener can read accountSelectId and nameSelect back from the
     * same dialog.
     */
    private SelectAccountDialog dlgAccount;
	/**
	 * Tag registered for this page; in edit mode getIntentData swaps it in PagerTag for mPagerTag.
	 */
	@Override
	public String curPagerTag() {
		return "新建借贷";
	}
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme unit must exist before UpdateThemeUI runs at the end of onCreate.
        themeUnit = new ThemeUtil("CreditAddActivity").getUnit();
        ViewUtils.inject(this);
        // Registering here lets ChangeData receive field changes; onDestroy unregisters it.
        EventCenter.register(this);
        acview.setOnClickListener(new OnAClickListenerQN()
        {
            @Override
            public void onClickQN(View v)
            {
                clickAccountView(v);
            }
        });
        back.setOnClickListener(new OnAClickListenerQN()
        {
            @Override
            public void onClickQN(View v)
            {
                clickBack(v);
            }
        });
        creditdetail_beizhu_view.setOnClickListener(new OnAClickListenerQN()
        {
            @Override
            public void onClickQN(View v)
            {
                clickBeizhuView(v);
            }
        });
        creditdetail_money_view.setOnClickListener(new OnAClickListenerQN()
        {
            @Override
            public void onClickQN(View v)
            {
                clickMoneyView(v);
            }
        });
        creditdetail_name_view.setOnClickListener(new OnAClickListenerQN()
        {
            @Override
            public void onClickQN(View v)
            {
                clickNameView(v);
            }
        });
        pager_submit.setOnClickListener(new OnAClickListenerQN()
        {
            @Override
            public void onClickQN(View v)
            {
                clickSubmit(v);
            }
        });
        creditdetail_time_view.setOnClickListener(new OnAClickListenerQN()
        {
            @Override
            public void onClickQN(View v)
            {
                clickTimeView(v);
            }
        });
        // Starts the asynchronous load; the text fields are filled later, when the thread ends,
        // not here.
        getIntentData();
        UpdateThemeUI();
    }
    
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    
    /**
     * If the base back handling throws, the activity is still closed with finish.
     */
    @Override
    public void onBackPressed()
    {
        try 
        {
            super.onBackPressed();
        } 
        catch (Exception e) 
        {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    /**
     * Reads both ids from the extras, then sets the title and starts the load that matches the
     * mode.
     */
    private void getIntentData(){
    	Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            accountId = bundle.getLong("accountid");
            _CreditId = bundle.getLong("creditid");
        }
        
        if(_CreditId == -1L){
        	isInsertMode = true;
        	pager_title.setText("新建");
        	CreatInsertModeData();
        }else{
        	isInsertMode = false;
        	pager_title.setText("编辑");
        	mPagerTag = "编辑";
        	// Replaces the insert tag from curPagerTag with the edit tag, so page tracking names
        	// this screen by its mode.
        	PagerTag.getInstance().replaceTag(curPagerTag(), mPagerTag);
        	FindUpdateModeData();
        }
    }
    
    /**
     * Loads the account and builds a new Credit and two Records off the main thread; both records
     * share one type, Borrow_Out when the credit account is receivable and Borrow_In otherwise.
     */
    private void CreatInsertModeData(){
    	ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                _account = (Account) DataCenter.findFirstByUuid_db(Account.class,accountId); 
                _Credit = new Credit();
                _CreditRecord = new Record();
                _CreditRecord.setAccountId(accountId);
                _BorrowRecord = new Record();
                // Account 1 matches the initial _selectAccountId; insertComplete later sets the
                // account the user picked.
                _BorrowRecord.setAccountId(1L);
                if(_account.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT){
                	_CreditRecord.setTypeId(DataMocker.Borrow_Out);
                	_BorrowRecord.setTypeId(DataMocker.Borrow_Out);
                }else{
                	_CreditRecord.setTypeId(DataMocker.Borrow_In);
                	_BorrowRecord.setTypeId(DataMocker.Borrow_In);

                }
                // A new credit defaults to the current time, which the time popup then opens on.
                _Credit.setCtime(Calendar.getInstance().getTimeInMillis());
            }

            @Override
            public void onThreadEndCall(Exception exception) 
            {
                // Runs when the thread ends, whatever exception is passed in.
                UpdateDateView();
            }

        });
    }
    
  
    /**
     * Loads the account, the Credit and its records off the main thread, so clickSubmit and
     * updateComplete can work on them later.
     */
    private void FindUpdateModeData(){
    	ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            
            @Override
            public void doInThread() throws Exception {
                _account = (Account) DataCenter.findFirstByUuid_db(Account.class,accountId); 
                _Credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class,_CreditId);
                // Records are linked to the credit by action_id equal to the credit uuid, the same
                // id insertComplete writes; deleted records are left out.
                List<Record> waterlist = DataCenter.findAll_db(Selector.from(Record.class).where("action_id", "=", _Credit.getUuid()).and("is_deleted", "=", 0));
                waterTable = new HashMap<String,Record>();
        		for (Record mRecord: waterlist) {
        			groupRecord(mRecord);
        		}
        		 // This record's account becomes _selectAccountId in UpdateDateView.
        		 _BorrowRecord = waterTable.get("钱包账户借");
            }

            @Override
            public void onThreadEndCall(Exception exception) 
            {
                UpdateDateView();
            }

        });
    }
    
    /**
     * Copies the credit's name, amount, date and note into the views, with null text shown as
     * empty.
     */
    private void UpdateDateView(){
    	
    	name_txt.setText(_Credit.getName()==null?"":_Credit.getName());
    	money_txt.setText(Helper.formatNumber(_Credit.getMoney()));
    	time_txt.setText(NoticeUtil.getTime(new Date(_Credit.getCtime()), "yyyy-MM-dd"));
    	beizhu_txt.setText(_Credit.getContent()==null?"":_Credit.getContent());
    	 // A payable account labels the amount with "借入"; every other type gets "借出".
    	 if(_account.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT){
         	money_title.setText("借入");

         }else{
         	money_title.setText("借出");
         }
    	 
    	 // With no such record, the account label is left as it is and _selectAccountId keeps its
    	 // value.
    	 if(_BorrowRecord !=null){
    		 _selectAccountId = _BorrowRecord.getAccountId();
    		 // The account name is looked up asynchronously; a null result or a failure leaves the
    		 // label unchanged.
    		 DataCenter.findFirstByUuid_db(Account.class, _selectAccountId,new DataCenter.OnFindFirstHandler() {
                 
                 @Override
                 public void onSuccess(ModelBase aModel) {
                     if (aModel != null) {
                         account_txt.setText(((Account) aModel).getName());
                     }
                 }
                 
                 @Override
                 public void onFailure(Exception error) {
                 }
             });
    	 }
    }
    
    /**
     * Titles share one theme color and values another, both read with alpha applied.
     */
    private void UpdateThemeUI(){
    	pager_title.setTextColor(themeUnit.findIntColorByKey("credit_add_paper_title"));
    	name_title.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
    	money_title.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
    	account_title.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
    	time_title.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
    	beizhu_title.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
    	name_txt.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
    	money_txt.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
    	account_txt.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
    	time_txt.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
    	beizhu_txt.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
    }
    
    public void clickBack(View view) {
        onBackPressed();
    }
    public void clickNameView(View view){  
    	TxtEditClick("编辑名称","name");
    }
    public void clickMoneyView(View view){
    	TxtEditClick("编辑金额","money");
    }
    public void clickAccountView(View view){
    	// The current selection is passed both to the constructor and to init, so the dialog opens
    	// on it.
    	dlgAccount = new SelectAccountDialog(this,_selectAccountId,true);
        dlgAccount.init(_selectAccountId);
        dlgAccount.setAccountSelectListener(new SelectAccountDialog.AccountSelectListener() {
            @Override
            public void onAccountSelect() {
            	_selectAccountId = dlgAccount.accountSelectId;
            	account_txt.setText(dlgAccount.nameSelect);
            }
		});
        dlgAccount.show();
    }
    
    /**
     * Date picker limited to the years 1970 to 2050; the chosen day goes into _Credit only when it
     * is not after now.
     */
    public void clickTimeView(View view){
    	 pwTime = new TimePopupWindow(this,TimePopupWindow.Type.YEAR_MONTH_DAY);

         pwTime.setRange(1970,2050);

         pwTime.tvtext.setText("借款时间");

         pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				Date today = new Date();    
				// For example, picking tomorrow shows the toast and leaves both _Credit and the
				// label unchanged.
				if (date.after(today))
				{
					Helper.showToast("不能添加大于当前事件的记录");
				}else{
					_Credit.setCtime(date.getTime());
			    	time_txt.setText(NoticeUtil.getTime(date, "yyyy-MM-dd"));
				}				
			}
         });

         Date da = new Date();
         da.setTime(_Credit.getCtime());
         pwTime.showAtLocation(time_txt, Gravity.BOTTOM, 0, 0,da);
    }
    
    public void clickBeizhuView(View view){
    	TxtEditClick("编辑备注","desc");
    }
    
    /**
     * Checks run before saving: an amount of 0 or less, or a null or empty name, shows a toast and
     * stops.
     */
    public void clickSubmit(View view){
        if(_Credit.getMoney() <=0){
            Helper.showToast("金额需要大于0");
            return;
        }
    	if(_Credit.getName() == null ||_Credit.getName().equals("")){
    		Helper.showToast("必须填写对方名称");
    		return; 
    	}
    	if(isInsertMode){
			insertComplete();
		}else{
			updateComplete();
		}

    }

    /**
     * Runs on the main thread and only updates labels; the dialog callback has already stored the
     * value in _Credit.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ChangeData(ChangeCreditDetailUIEvent changeCreditDetailUIEvent){
    	switch (changeCreditDetailUIEvent.eventFlag) {
		case "name":
			name_txt.setText((String)changeCreditDetailUIEvent.object);
			break;
		case "money":
			money_txt.setText((String)changeCreditDetailUIEvent.object);
			break;
		case "desc":
			beizhu_txt.setText((String)changeCreditDetailUIEvent.object);
			break;
		// This flag falls through to default, so it changes nothing.
		case "isApplyReport":

		default:
			break;
		}
    	
    }
    /**
     * Saves the new credit and both records in one single-SQL task, all linked by one fresh uuid
     * used as the credit uuid and as each record's actionId.
     */
    private void insertComplete(){
      	ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			@Override
            public void runOperate() throws Exception {
            	long actionId = Helper.uuid();
            	long time = System.currentTimeMillis();
                _Credit.setUuid(actionId);
                _Credit.setMtime(time);
                _Credit.setRateName(DataCenter.getListBookByUuid(DataMocker.list_book_id_default).getUsedCurrency());
                
               
                _CreditRecord.setActionId(actionId);
                // The signs are mirrored so the two records cancel out. Example with amount 100 on
                // a payable account: _CreditRecord gets -100 and _BorrowRecord gets +100; any
                // other account type gets +100 and -100.
                if(_account.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT){

                	_CreditRecord.setMoney(-_Credit.getMoney());
                	_CreditRecord.setRateMoney(-_Credit.getMoney());

                	_BorrowRecord.setMoney(_Credit.getMoney());
                	_BorrowRecord.setRateMoney(_Credit.getMoney());

                }else{
                	_CreditRecord.setMoney(_Credit.getMoney());
                	_CreditRecord.setRateMoney(_Credit.getMoney());

                	_BorrowRecord.setMoney(-_Credit.getMoney());
                	_BorrowRecord.setRateMoney(-_Credit.getMoney());

                }
                // The rate name, and so the currency, comes from the default list book, the same
                // as the credit's.
                _CreditRecord.setRateName(DataCenter.getListBookByUuid(DataMocker.list_book_id_default).getUsedCurrency());
                _CreditRecord.setRtime(_Credit.getCtime());
                _CreditRecord.setAccountId(accountId);
                _CreditRecord.setCreateTime(time);
                _CreditRecord.setContent(_Credit.getContent());
                _CreditRecord.dateInit();
                
                
                _BorrowRecord.setActionId(actionId);
                _BorrowRecord.setRateName(DataCenter.getListBookByUuid(DataMocker.list_book_id_default).getUsedCurrency());
                _BorrowRecord.setRtime(_Credit.getCtime());
                // The account chosen in the dialog is applied only now, replacing the placeholder
                // 1 set at creation.
                _BorrowRecord.setAccountId(_selectAccountId);
                _BorrowRecord.setCreateTime(time);
                _BorrowRecord.setContent(_Credit.getContent());
                _BorrowRecord.dateInit();
                
                
                // The credit is inserted first, then its two records.
                DataCenter.insert_db_im(_Credit);
                DataCenter.insert_db_im(_CreditRecord);
                DataCenter.insert_db_im(_BorrowRecord);
            }

            @Override
            public void onOperatedEnd(Exception exception) {
            	// Refresh events are posted and the screen closes even when the task ended with an
            	// exception.
            	EventCenter.post(new updateCreditDetailsEvent());
                onEnd();
            }
        });
    }
    
    /**
     * Writes the edited credit back: both known record types take the new date, and every grouped
     * record takes the new amount, currency and note.
     */
    private void updateComplete(){
    	ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
            	if(waterTable.get("借贷账户借") !=null){
            		waterTable.get("借贷账户借").setRtime(_Credit.getCtime());
            		waterTable.get("借贷账户借").dateInit();            		
            	}
            	if(waterTable.get("钱包账户借") !=null){
            		waterTable.get("钱包账户借").setRtime(_Credit.getCtime());
            		waterTable.get("钱包账户借").dateInit();            		
            	}
            	
            	
				Iterator<Map.Entry<String, Record>> iter = waterTable.entrySet().iterator();  
				while (iter.hasNext()) {  
				    Map.Entry<String, Record> entry = iter.next();
				    // The record's current sign decides the new sign. Example: amount 100 and a
				    // record holding -50 gives rateMoney -100; with a rate of 0.5, money becomes
				    // -50.
				    Record record = entry.getValue(); 
				    if(record != null){
				    	//这里保证借贷的所有的原币金额是相同的
				    	if(record.getMoney() > 0){
					    	record.setRateMoney(_Credit.getMoney());
		                }else{
		                	record.setRateMoney(-_Credit.getMoney());
		               	} 
				    	record.setRateName(_Credit.getRateName());
				    	
				    	// Stays at 1 when the rate lookup throws, so money then equals rateMoney.
				    	double curupdateRate = 1;
				    	try {
							 // Converts from the credit's currency, just set on the record, to the
							 // currency of the current list book.
							 curupdateRate = DataCenter.findExchangeByName(record.getRateName(),DataCenter.getCurListbook().getUsedCurrency());
						} catch (Exception e) {
						}
				    	record.setMoney(record.getRateMoney()*curupdateRate);
				    	record.setMtime(System.currentTimeMillis());
				    	record.setContent(_Credit.getContent());
				    	// Only the wallet-side record follows a newly picked account; the
				    	// credit-side record keeps its account.
				    	if (entry.getKey().equals("钱包账户借")) {
				    		record.setAccountId(_selectAccountId);
						}
				    	DataCenter.update_db_im(record);
				    }
				    
				}
				// The credit row is updated after all of its records.
				DataCenter.update_db_im(_Credit);				
            }

            @Override
            public void onOperatedEnd(Exception exception) {
                // Unlike insert, this also posts updateCreditEvent before the detail refresh.
                EventCenter.post(new updateCreditEvent());
                EventCenter.post(new updateCreditDetailsEvent());
                onEnd();
            }
        });
    }
    /**
     * Every save path ends here: accounts are told to refresh, then the screen closes through
     * onBackPressed.
     */
    private void onEnd(){
    	EventCenter.post(new UdpateAccountEvent());
    	onBackPressed();
    }

	//启动编辑界面  
	 private void TxtEditClick(String titleString,final String Flag){ 
			
			// The title string picks the starting text, hint and input type, with number input by
			// default; Flag picks which _Credit field the confirmed text goes to.
			String Hint = "";
	    	String Content = "";
	    	int Type = SimpleEditDialog.INPUT_TYPE_NUMBER;
	    	if(titleString.equals("编辑名称")){
	    		Content = _Credit.getName();
	    		Hint = "";
	    		Type=SimpleEditDialog.INPUT_TYPE_TEXT;
	    	}
	    	if(titleString.equals("编辑金额")){
	    		Content = Helper.formatNumber(_Credit.getMoney());
	    		Hint = "0.00";
	    		Type = SimpleEditDialog.INPUT_TYPE_NUMBER;
	    	}
	    	if(titleString.equals("编辑备注")){
	    		Content = _Credit.getContent();
	    		Hint = "";
	    		Type = SimpleEditDialog.INPUT_TYPE_TEXT;
	    	}
			Dialog ediror = new SimpleEditDialog(titleString,this, R.style.dialog,
					Type, Content, Hint, new SimpleEditDialog.confirmCallBack()
					{ 
						@Override
						public void onConfirmCallBack(String result)
						{
							switch (Flag) {
							case "name":{
							     _Credit.setName(result);
								 EventCenter.post(new ChangeCreditDetailUIEvent(Flag,result));
								 break;
							}
							case "money":{
							     // The amount is stored as the parsed double, while the label gets
							     // the raw typed text through the event.
							     _Credit.setMoney(Double.valueOf(result));
								 EventCenter.post(new ChangeCreditDetailUIEvent(Flag,result));
								 break;
							}
							case "desc":{
							      _Credit.setContent(result);
								 EventCenter.post(new ChangeCreditDetailUIEvent(Flag,result));
								 break;
							}
							default:
								break;
							}
						}
					}, new SimpleEditDialog.backCallBack()
					{
						@Override
						public void onClickBackCallBack()
						{
						}
					});

			ediror.show();
			// When the amount being edited is non-empty and not "0.00", the calculator keyboard is
			// seeded with it and marked as opened from outside.
			if(titleString.equals("编辑金额") && !Content.equals("") && !Content.equals("0.00") && Content !=null){
				NewKeyboard.initCalculator(Content);
				NewKeyboard.isFromOutside = true;
			}
		}

	 //按借贷流水类型归类存入waterTable
	 private void groupRecord(Record water) {  
		 // Records that share a type key overwrite one another, so the last one in the query order
		 // stays.
		 waterTable.put(Credit.getRecordCreditType(water),water);  	 
	    }  
	 
}
