/*
 * Drives the screen for adding or editing one bookkeeping record. The constructor registers on
 * EventCenter, init() binds the views, creates the keyboard, remark and record-type
 * sub-controllers and wires their listeners, and updateUI() then fills the shared fields (amount,
 * date, account, currency, type, members) from rData when editing or from defaults when adding.
 * Calls must run in that order, because dataInit and updateUIOthers use the sub-controllers and
 * views that init creates. Pressing OK runs backMain(false), which checks the input, builds a
 * Record and hands it to a single background SQL task that writes the record, adjusts account
 * balances and saves member links. onSuccessEnd then posts events so other screens refresh and
 * this one closes.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Helper.MyLog;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.AddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.CloseAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.JiyibiCloseEvent;
import com.altarix.mobile.kdjz.common.Events.RecordTypeDeletedEvent;
import com.altarix.mobile.kdjz.common.Events.SetDefaultMemberCloseEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.SinglePhotoIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.timessquare.CalendarPickerView;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetailMainActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectCurrencyDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboardForJiyibi;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static com.altarix.mobile.kdjz.Helper.Helper.px2dip;
import static com.altarix.mobile.kdjz.theme.ThemeUtil.findAlphaByKey;
import static com.altarix.mobile.kdjz.theme.ThemeUtil.findAlphaWithColorByKey;
import static com.altarix.mobile.kdjz.theme.ThemeUtil.findColorByKey;
import static com.altarix.mobile.kdjz.theme.ThemeUtil.findIntAlphaWithColorByKey;
import static com.altarix.mobile.kdjz.theme.ThemeUtil.findIntColorByKey;

public class JiyibiController {
    /**
     * Static, so every instance shares it; init resets it to false each time the screen is set up.
     */
    public static boolean isUnSelectDefaultMember = false;
    /**
     * Only read when adding a record: dataInit parses it with the pattern "yyyy-MM-dd" and keeps
     * it only when NoticeUtil.isBeforeToday accepts it; otherwise the current time is used.
     */
    public String CalenderSelectedDate;
    private ListBook book;
    private AppConfig appConfig;

    private RelativeLayout shouzhi_bg;
    private View add_new_record_mid_division;
    public EditText txtBeizhu;

    private TextView txtPayAccount;

    private TextViewTypeFaceXh btnShijian;//日期
    public Boolean isIncome = false;     //收入true；支出false
    /**
     * -1 means no account is chosen; backMain refuses to save in that state, and dataInit falls
     * back to -1 when the remembered account is missing or deleted.
     */
    public long idAccount = -1;          //账户id
    public String currencyName = "";     //币种名
    private Account dataAct;
    public Record rData = null;
    public RecordType rTData = null;
    /**
     * 0 means no type is preset, which sends dataInit down the default branch that starts on the
     * income or expense page chosen by appStartMode.
     */
    public long curTypeId = 0;           //账目类型id
    /**
     * The account the record had when editing began, or 0 for a new record; updateRecordHandler
     * compares it with idAccount to decide whether one or two account balances must change.
     */
    private long lastAccountId=0;  //上次所选的账户id

    private TextView fitTextView;
    private SelectAccountDialog dlgAccount; //账户选择弹出层

    /**
     * Members linked to the record when it is saved; dataInit adds the default member, and closing
     * the member dialog replaces the whole set with the dialog's selection.
     */
    public HashSet<RecordTag> tags = new HashSet<>(); //所选成员

    public JiyibiSelectMembersDialog dlgtag;
    private Date curDate;
    private Dialog calendarDialog;
    private SelectCurrencyDialog dlgCurrency; //货币选择弹出层
    private RecordTag default_tag;    //默认成员

    /**
     * When editing, the record's member links are rewritten only if this became true; otherwise
     * the existing links are kept and checked for deleted members before saving.
     */
    public boolean isOpenMemberDialog = false; //标记是否打开过弹出层
    private TextView btnhuobi, btnchenyuan, btnZhanghu;//货币、成员、账户栏
    private String symbol = "";//货币符号
    /**
     * Amount text loaded into the keyboard by updateUIOthers; empty for a new record,
     * Helper.formatNumber of the record's currency amount when editing.
     */
    public String mMoney = ""; //金额
    public boolean isOpenJiyibiFromOut = false;
    private TextView imgBtnBk;
    public ImageView iconTypeSelect;
    public TextView txtTypeNameSelect;

    private CacheUtil globalCache;

    /**
     * Holds curDate's millis at open for a new record and 0 when editing, so onSuccessEnd can tell
     * whether the user moved the date of a new record.
     */
    private long enterTime;//用于确定是否修改过日期


    /**
     * Passed to the member dialog so only its first opening is flagged as first; the click handler
     * clears it right after building the dialog.
     */
    public boolean isFirst=true;
    public boolean isCloseByFinish=false;

    /**
     * Back goes through backMain(true), so it shares the two-second click guard but skips
     * validation and saving and ends in onBackEnd.
     */
    OnAClickListenerQN lsnerBack = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            backMain(true);
        }
    };

    /**
     * Debounce flag for backMain: set on the first call and cleared by a Handler 2000 ms later, so
     * repeated taps in that window are ignored.
     */
    boolean isClick = false;
    /**
     * The activity is cast to AddNewRecordActivity, so any other BaseFragmentActivity subclass
     * fails here with ClassCastException; the DataCenter tables are initialised and cached only if
     * no database is open yet.
     */
    public JiyibiController(BaseFragmentActivity main) {
        idAccount = -1;
        EventCenter.register(this);
        aty = (AddNewRecordActivity)main;
        if(DataCenter.getDb() == null){
            DataCenter.init(DataBase.getInstance());
            DataCenter.cacheMainTables(DataCenter.getDb());
        }
    }
    /**
     * getUICom must come first because addEvent and updateThemeUI use the bound views, and the
     * three sub-controllers must exist before addEvent registers listeners on them.
     */
    public void init(){
        isUnSelectDefaultMember = false;
        getUICom();// 绑定UI层控件
        AddNewRecordActivity.logTimeCost("JiyibiController getUICom end");
        keyboard_controller = new ANR_Keyboard_Controller(aty);
        AddNewRecordActivity.logTimeCost("ANR_Keyboard_Controller end");
        remark_controller = new ANR_Remark_Controller(aty);
        AddNewRecordActivity.logTimeCost("ANR_Remark_Controller end");
        recordType_controller = new ANR_RecordType_Controller(aty);
        AddNewRecordActivity.logTimeCost("ANR_RecordType_Controller end");
        addEvent();  //添加事件
        AddNewRecordActivity.logTimeCost("addEvent end");
        AddNewRecordActivity.logTimeCost("setIconIncome end");
        updateThemeUI();
        AddNewRecordActivity.logTimeCost("updateThemeUI end");
        // The cache object is built on a worker thread, so it stays null until that thread has
        // run; nothing in this class reads it.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                globalCache = new CacheUtil(aty, "GlobalLocalConfig");
            }

            @Override
            public void onThreadEndCall(Exception e) {

            }
        });


    }

    /**
     * btnZhanghu and txtPayAccount are bound to the same view id, so the account label is both the
     * click target and the text that updateAccountUI writes.
     */
    public void getUICom(){
        imgBtnBk = (TextView) aty.findViewById(R.id.jiyibi_btn_back);


        btnZhanghu = (TextView) aty.findViewById(R.id.jiyibi_txt_zhifufangshi);
        btnhuobi = (TextView) aty.findViewById(R.id.jiyibi_btn_huobi);
        btnShijian = (TextViewTypeFaceXh)aty.findViewById(R.id.jiyibi_btn_shijian);
        shouzhi_bg = (RelativeLayout)aty.findViewById(R.id.jiyibi_btn_zhichu_con);
        add_new_record_mid_division = aty.findViewById(R.id.add_new_record_shouzhi_mid_division);
        btnchenyuan = (TextView) aty.findViewById(R.id.jiyibi_btn_chenyuan);
        txtPayAccount = (TextView)aty.findViewById(R.id.jiyibi_txt_zhifufangshi);
        iconTypeSelect = (ImageView)aty.findViewById(R.id.jiyibi_icon_type_selected);
        txtTypeNameSelect = (TextView)aty.findViewById(R.id.jiyibi_txt_typename);
        fitTextView = (TextView)aty.findViewById(R.id.fit_textview);

        // Tapping the sizing text plays the keyboard animation with true, the same argument the
        // record-type controller passes when it moves the keyboard.
        fitTextView.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                keyboard_controller.playKeyBoardAnim(true);
            }
        });
    }
    public AddNewRecordActivity aty;
    public ANR_Keyboard_Controller keyboard_controller;

    /**
     * Registers the click and change listeners; it runs once from init, after the sub-controllers
     * are built.
     */
    public void addEvent(){

        // The keyboard's OK key is the save path: backMain(false) validates and writes the record.
        keyboard_controller.setOnKeyboardOkClick(new ANR_Keyboard_Controller.OnKeyboardOKClick() {
            @Override
            public void onOKClick() {
                backMain(false);
            }
        });

        // Hands the current draft (image path, amount, date, remark) to the photo screen; it
        // relies on curDate, which dataInit sets, so it must not fire before updateUI.
        remark_controller.setOnPhotoSelect(new ANR_Remark_Controller.OnPhotoSelectListener() {
            @Override
            public void onSelect() {
                Bundle bd = new Bundle();
                bd.putString("imgPath", Helper.getFullBitmapPath(remark_controller.imgFileName));
                bd.putString("money", String.valueOf(keyboard_controller.getText()));
                bd.putString("time", String.valueOf(curDate.getTime()));
                bd.putString("beizhu", remark_controller.strBz);
                bd.putBoolean("delete",true);
                new SinglePhotoIntent(aty,bd).startForResult();
            }
        });

        recordType_controller.setOnIncomeChangeListener(new ANR_RecordType_Controller.OnIncomeChangeListener() {
            @Override
            public void onChange(boolean aIsIncome) {
                JiyibiController.this.setIconIncome(aIsIncome);
            }
        });
        // Selecting a type updates the preview icon, name and curTypeId. A new TextWatcher is
        // attached on every selection, and each attached watcher re-runs setFitTextSize when the
        // name text changes.
        recordType_controller.setOnIconSelectListener(new ANR_RecordType_Controller.OnIconSelectListener() {
            @Override
            public void onSelect(RecordType rt) {
                iconTypeSelect.setImageBitmap(ResManager.getIconPaytypeBitmap(rt.getImgSrcId()));
                txtTypeNameSelect.setText(rt.getTypeDesc());
                curTypeId = rt.getUuid();
                txtTypeNameSelect.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        JiyibiController.this.setFitTextSize();
                    }
                });
            }
        });
        recordType_controller.setOnKeyboardChangeListener(new ANR_RecordType_Controller.OnKeyboardChangeListener() {
            @Override
            public void onChange(boolean isFromUpToDown) {
                keyboard_controller.playKeyBoardAnim(isFromUpToDown);
            }
        });

        // A tap on the toolbar area only logs, so the tap is consumed and does not reach views
        // underneath.
        aty.findViewById(R.id.jiyibi_paytype_lyt).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                Log.d("Debug", "Interupted");
            }
        });
        // Expense maps to pager page 1 and income to page 0; the colours are set here because
        // setIconIncome itself never moves the pager.
        aty.findViewById(R.id.jiyibi_btn_zhichu).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                isIncome = false;
                JiyibiController.this.setIconIncome(isIncome);
                recordType_controller.viewPager.setCurrentItem(1);
            }
        });

        aty.findViewById(R.id.jiyibi_btn_shouru).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                isIncome = true;
                JiyibiController.this.setIconIncome(isIncome);
                recordType_controller.viewPager.setCurrentItem(0);
                DataCenter.saveFunctionUsed("记一笔点击收入");
            }
        });


        imgBtnBk.setOnClickListener(lsnerBack);


        // A fresh dialog is built on every tap from the current tags, record and default member.
        // On dismiss the selection replaces tags, the dialog's static list and init flag are reset
        // for the next opening, and the button colour shows whether any member is chosen.
        btnchenyuan.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                btnchenyuan.setAlpha(1);
                isOpenMemberDialog = true;
                dlgtag = new JiyibiSelectMembersDialog(
                        aty,
                        R.style.beizhudialog,
                        isFirst,
                        aty,
                        rData,
                        tags,
                        isOpenJiyibiFromOut,
                        default_tag,
                        isCloseByFinish);
                isFirst=false;
                dlgtag.setSelectDialogDisMissListerner(new JiyibiSelectMembersDialog.SelectDialogDisMissListerner() {

                    @Override
                    public void DialogDisMissListerner(ArrayList aSelectList) {
                        JiyibiSelectMembersDialog.isInit = false;
                        tags.clear();
                        tags.addAll(aSelectList);
                        JiyibiSelectMembersDialog.selectList.clear();
                        if(tags.size()!=0){
                            btnchenyuan.setTextColor(findIntAlphaWithColorByKey("jiyibi_toolsview_munber_selected_icon"));
                        }else{
                            btnchenyuan.setTextColor(findIntAlphaWithColorByKey("jiyibi_toolsview_munber_unselected_icon"));
                        }
                    }
                });

                dlgtag.show();
                DataCenter.saveFunctionUsed("记一笔点击成员");

            }
        });

        btnShijian.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                btnShijian.setAlpha(1);
                showCalendar(btnShijian);
                DataCenter.saveFunctionUsed("记一笔日期选择");
            }
        });

        // The account chosen in the dialog is read only when the dialog is cancelled; the Account
        // is then reloaded by uuid and the label refreshed.
        btnZhanghu.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                dlgAccount = new SelectAccountDialog(aty, idAccount, true);
                dlgAccount.init(idAccount);
                dlgAccount.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        idAccount = dlgAccount.accountSelectId;
                        dataAct = (Account) DataCenter.findFirstByUuid_db(Account.class, idAccount);
                        updateAccountUI();
                    }
                });
                dlgAccount.show();
                DataCenter.saveFunctionUsed("记一笔选择账户");
            }
        });

        // The currency dialog is created once and re-initialised on later taps. If the symbol
        // lookup throws, the exception is printed and the previous symbol stays on the button.
        btnhuobi.setOnClickListener(new  OnAClickListenerQN(){
            @Override
            public void onClickQN(View view) {
                if (dlgCurrency == null) {
                    dlgCurrency = new SelectCurrencyDialog(aty,currencyName);
                } else {
                    dlgCurrency.init(currencyName);
                }
                dlgCurrency.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            currencyName = dlgCurrency.CurrencySelectName;
                            try {
                                symbol = DataCenter.findCurrencyByEName(dlgCurrency.CurrencySelectName).getSymbol();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            btnhuobi.setText(symbol);
                            setFitTextSize();
                        }
                    }
                );
                dlgCurrency.show();
                DataCenter.saveFunctionUsed("记一笔选择货币");
            }
        });

        // Taps on the cover view are consumed by an empty handler.
        aty.findViewById(R.id.jiyibi_bg_cover).setOnClickListener(new OnAClickListenerQN(){
            @Override
            public void onClickQN(View view) {}
        });

        // Any change to the amount text re-runs the size fitting so the symbol plus number keep
        // fitting the row.
        EditText inputView = (EditText)aty.findViewById(R.id.jiyibi_txt_input);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setFitTextSize();
            }
        });

        aty.findViewById(R.id.jiyibi_btn_scan).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                new IntentController(aty) {
                    @Override
                    public void CanDO() {
                    }
                };
            }
        });
    }

    public ANR_Remark_Controller remark_controller;
    public ANR_RecordType_Controller recordType_controller;



    /**
     * Lazily initialises the record-type controller with the current record and type the first
     * time the fragment is needed.
     */
    public JiyibiGridviewFragment getRecordTypeFragment(){
        if(recordType_controller.OnselectPager == null){
            recordType_controller.init(rData,rTData);
        }
        return recordType_controller.OnselectPager;
    }

    /**
     * dataInit must run first because updateUIOthers reads curDate, mMoney, currencyName and book,
     * which dataInit sets.
     */
    public void updateUI(){
        dataInit();
        updateUIOthers();
    }

    /**
     * Refreshes the widgets from the state dataInit prepared; the record-type and account views
     * are refreshed separately from dataInit's lookup callbacks.
     */
    public void updateUIOthers(){
        //设置带有预选图片的样式
        if(rData!=null
                && rData.photo1!=null
                && !rData.photo1.equals("")){

            setCameraPicByFilePath(Helper.getFullBitmapPath(rData.photo1));
        }

        // For a first-time open the date and member buttons are dimmed to 0.1 alpha; their click
        // handlers set alpha back to 1. This class only reads the cache flag and never writes it.
        if(isFirstTimeOpenANR(aty)){
            btnShijian.setAlpha(0.1f);
            btnchenyuan.setAlpha(0.1f);
        }else{
            btnShijian.setAlpha(1f);
            btnchenyuan.setAlpha(1f);
        }
        btnShijian.setText(NoticeUtil.DateToMMDD(curDate));

        // The remark button shows the filled state when either remark text or an image file name
        // is present.
        if(remark_controller.strBz.equals("")
                && remark_controller.imgFileName.equals("")){
            remark_controller.setBtnBeizhu(false);
        }else{
            remark_controller.setBtnBeizhu(true);
        }
        if(txtBeizhu != null){
            txtBeizhu.setText(remark_controller.strBz);
        }

        // When editing, member colour follows whether the record has undeleted member links in the
        // database; for a new record it is selected only if a default member exists and the screen
        // was not opened from outside.
        if(rData != null){
            List<RecordToTag> tmp = DataCenter.findAll_db(Selector.from(RecordToTag.class).where("is_deleted","=",0).and("record_id","=",rData.getUuid()));
            if(tmp != null && tmp.size() != 0){
                btnchenyuan.setTextColor(findIntAlphaWithColorByKey("jiyibi_toolsview_munber_selected_icon"));
            }else{
                btnchenyuan.setTextColor(findIntAlphaWithColorByKey("jiyibi_toolsview_munber_unselected_icon"));
            }
        } else if (default_tag != null && !isOpenJiyibiFromOut){
            btnchenyuan.setTextColor(findIntAlphaWithColorByKey("jiyibi_toolsview_munber_selected_icon"));
        } else {
            btnchenyuan.setTextColor(findIntAlphaWithColorByKey("jiyibi_toolsview_munber_unselected_icon"));
        }
        try {
            symbol = DataCenter.findCurrencyByEName(currencyName).getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnhuobi.setText(symbol);
        // The currency button is hidden when the book has no used currency, though its symbol text
        // is still set above.
        if(book.getUsedCurrency()== null ||book.getUsedCurrency().equals("")){
            btnhuobi.setVisibility(View.GONE);
        }else{
            btnhuobi.setVisibility(View.VISIBLE);
        }
        keyboard_controller.setText(mMoney);
        // Posted so the size fitting runs after the new symbol and amount have been laid out.
        btnhuobi.post(new Runnable() {
            @Override
            public void run() {
                setFitTextSize();
            }
        });
        // The calculator is seeded with mMoney; a non-empty amount other than "0.00" is also
        // pushed as both result and formula and flagged as coming from outside, so editing resumes
        // from that amount.
        NewKeyboardForJiyibi.initCalculator(mMoney);

        if(!keyboard_controller.getText().equals("") && !keyboard_controller.getText().equals("0.00") ){
            NewKeyboardForJiyibi.cal_result = keyboard_controller.getText();
            NewKeyboardForJiyibi.Cal_formula = keyboard_controller.getText();
            NewKeyboardForJiyibi.cal_result = keyboard_controller.getText();
            ANR_Keyboard_Controller.result_text_only.setText(keyboard_controller.getText());
            NewKeyboardForJiyibi.isFromOutside = true;
        }
    }

    /**
     * True only when ManifestValueUtil.isTestRiseCustomersChannel accepts the context and the
     * cache flag NOT_FIRST_TIME_OPEN_ANR has not been set.
     */
    public static boolean isFirstTimeOpenANR(Context aCtx){
        return  ManifestValueUtil.isTestRiseCustomersChannel(aCtx)  &&
                !(new CacheUtil(aCtx,"GlobalLocalConfig").readBoobleCache("NOT_FIRST_TIME_OPEN_ANR"));
    }

    /**
     * Loads the editing state. New record: last used account from GlobalConfig, date from
     * CalenderSelectedDate or now, empty amount and remark, the book's currency. Edit: every value
     * comes from rData, and lastAccountId keeps the original account for balance correction.
     */
    public void dataInit() {
        // The default member is added to tags on every call, before the new-or-edit branch.
        appConfig = DataCenter.findDefaultMembers();
        if (appConfig != null) {
            default_tag = (RecordTag) DataCenter.findFirst_db(Selector.from(RecordTag.class).where("uuid", "=", appConfig.getConf_val()).and("is_deleted", "=", 0));
            if (default_tag != null) {
                tags.add(default_tag);
            }
        }

        book = DataCenter.getCurListbook();
        if (rData == null) {
            curTypeId = 0;
            mMoney = "";
            idAccount = DataCenter.getGlobalConfig().getJiyibiLastAccountId();
            lastAccountId=0;
            if(CalenderSelectedDate != null && !CalenderSelectedDate.equals("")){
                curDate = new Date(NoticeUtil.getTime(CalenderSelectedDate,"yyyy-MM-dd",true));
                if(!NoticeUtil.isBeforeToday(curDate.getTime())){
                    curDate = Calendar.getInstance().getTime();
                }
            } else {
                curDate = Calendar.getInstance().getTime();
            }
            enterTime = curDate.getTime();
            remark_controller.strBz = "";
            currencyName = book.getUsedCurrency();
        } else {
            try {
                curTypeId = rData.getTypeId();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mMoney = Helper.formatNumber(rData.getRateMoney());
            idAccount = rData.getAccountId();
            lastAccountId = idAccount;
            curDate = new Date(rData.getRtime());
            enterTime = 0;
            remark_controller.strBz = rData.getContent();
            currencyName = rData.getRateName();
        }
        // Type lookup is asynchronous. When the type is not found, both handlers fall back to a
        // built-in expense type with image 1. onFailure keeps any rTData already held and always
        // shows expense colours.
        if (curTypeId != 0) {
            DataCenter.findFirstByUuid_db(RecordType.class,curTypeId,new DataCenter.OnFindFirstHandler() {
                @Override
                public void onSuccess(ModelBase aModel) {
                    rTData = (RecordType)aModel;
                    if(rTData == null){
                        rTData = new RecordType();
                        rTData.setIsIncoming(0);
                        rTData.setUuid(RecordType.getLocalUuid(1, DataCenter.getUser().getUsedBookUuid()));
                        rTData.setImgSrcId(1);
                        rTData.setTypeDesc("一般");
                    }
                    isIncome = rTData.getIsIncoming() == 1;
                    recordType_controller.init(rData,rTData);
                    recordType_controller.mIconSelectListener.onSelect(rTData);
                    setIconIncome(rTData.getIsIncoming()==1);
                }
                @Override
                public void onFailure(Exception e) {
                    if(rTData == null){
                        rTData = new RecordType();
                        rTData.setIsIncoming(0);
                        rTData.setUuid(RecordType.getLocalUuid(1, DataCenter.getUser().getUsedBookUuid()));
                        rTData.setImgSrcId(1);
                        rTData.setTypeDesc("一般");
                    }
                    isIncome = rTData.getIsIncoming()==1;
                    recordType_controller.init(rData,rTData);
                    recordType_controller.mIconSelectListener.onSelect(rTData);
                    setIconIncome(false);
                }
            });

        } else {
            recordType_controller.init(null, null);
            isIncome = AddNewRecordActivity.appStartMode == 1;
            setIconIncome(isIncome);
            updateRecordTypeUI();
        }
        // A missing or deleted account clears idAccount to -1 and resets the remembered last
        // account in GlobalConfig, so the next save asks the user to choose an account.
        DataCenter.findFirst_db(Account.class, idAccount,"uuid", new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel) {
                dataAct = (Account) aModel;
                if (dataAct == null || dataAct.isDeleted==1) {
                    idAccount = -1;
                    DataCenter.getGlobalConfig().setJiyibiLastAccountId(-1);
                    DataCenter.update_mem(DataCenter.getGlobalConfig());
                    dataAct = null;
                }
                updateAccountUI();
            }
            @Override
            public void onFailure(Exception e) {
                updateAccountUI();
            }
        });
    }

    public void updateRecordTypeUI(){
        setIconIncome(isIncome);
        recordType_controller.setSelection(0);
    }

    /**
     * With no account the label keeps its current text. Otherwise, when
     * SelectAccountDialog.isNeedAddName says so, the account type's name is appended to the
     * account name.
     */
    public void updateAccountUI(){
        if (dataAct != null) {
            String name;
            if(SelectAccountDialog.isNeedAddName(this.dataAct.getId(), this.dataAct.getUuid())){
                AccountType atData = (AccountType)DataCenter.findFirstByUuid_db(AccountType.class, dataAct.getTypeId());
                name = dataAct.getName() + atData.getName();
            } else {
                name = dataAct.getName();
            }
            txtPayAccount.setText(name);
        }
    }

    public void deleteImage(String aPath){
        remark_controller.deleteImage(aPath);
    }

    /**
     * Only recolours the income and expense tabs; it changes neither isIncome nor the pager.
     */
    public void setIconIncome(Boolean income) {
        TextView txtzhichu = (TextView) aty.findViewById(R.id.jiyibi_btn_zhichu);
        TextView txtshouru = (TextView) aty.findViewById(R.id.jiyibi_btn_shouru);
        if (income) {
            txtzhichu.setTextColor(Color.parseColor(findAlphaWithColorByKey("jiyibi_shouruzhichu_unselected")));
            txtshouru.setTextColor(Color.parseColor(findAlphaWithColorByKey("jiyibi_shouruzhichu_selected")));
        } else {
            txtzhichu.setTextColor(Color.parseColor(findAlphaWithColorByKey("jiyibi_shouruzhichu_selected")));
            txtshouru.setTextColor(Color.parseColor(findAlphaWithColorByKey("jiyibi_shouruzhichu_unselected")));
        }
    }

    public void setCameraPicByFilePath(String aFilePath) {
        remark_controller.setCameraPicByFilePath(aFilePath);
    }

    /**
     * The picker range runs from this moment two years ago to 23:59:59 tomorrow. If selecting
     * curDate throws, curDate becomes now and is tried again, and if that also throws the range
     * end moves to the day after tomorrow.
     */
    private void showCalendar(final View v) {
        if (calendarDialog == null) {
            calendarInit();
        }
        calendarDialog.show();
        final CalendarPickerView calendarPicker = (CalendarPickerView) calendarDialog.findViewById(R.id.calendar_view);
        calendarPicker.init(yearPass(-2), dayPass(1));
        try {
            calendarPicker.selectDate(curDate);
        } catch (Exception e1) {
            curDate = new Date();
            try {
                calendarPicker.selectDate(curDate);
            } catch (Exception e2) {
                calendarPicker.init(yearPass(-2), dayPass(2));
                calendarPicker.selectDate(curDate);
            }
        }
        // curDate is replaced only when the picked day differs by year, month or day, so picking
        // the same day keeps the original time of day.
        calendarPicker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                ((TextViewTypeFaceXh) v).setText(NoticeUtil.DateToMMDD(date));
                Calendar cld = Calendar.getInstance();
                cld.setTime(date);
                Calendar cldcur = Calendar.getInstance();
                cldcur.setTime(curDate);
                if (cld.get(Calendar.YEAR) != cldcur.get(Calendar.YEAR) || cld.get(Calendar.MONTH) != cldcur.get(Calendar.MONTH) || cld.get(Calendar.DAY_OF_MONTH) != cldcur.get(Calendar.DAY_OF_MONTH))
                {
                    curDate = cld.getTime();
                }
                calendarDialog.dismiss();
                UserOperationTrackUtil.onEvent(aty, "jiyibi_select_a_date");
            }
            @Override
            public void onDateUnselected(Date date) {
                UserOperationTrackUtil.onEvent(aty, "jiyibi_unselect_a_date");
            }
        });
        calendarPicker.setAlpha(0.6f);
        calendarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                UserOperationTrackUtil.onEvent(aty, "jiyibi_close_date");
            }
        });

    }

    /**
     * Built once and reused; the window takes the full display width and the display height minus
     * the system bar.
     */
    private void calendarInit() {
        calendarDialog = new Dialog(aty, R.style.dialog);
        calendarDialog.setContentView(aty.getLayoutInflater().inflate(R.layout.report_calendar, null));
        calendarDialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
    }

    /**
     * Shifts the current moment by y years while keeping month, day and time; yearPass(-2) is the
     * same moment two years back.
     */
    private Date yearPass(int y) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + y);
        return calendar.getTime();
    }

    /**
     * Returns 23:59:59 of today plus d days. The lenient Calendar rolls an overflowing day into
     * the next month, and milliseconds keep their current value because set() does not clear them.
     */
    private Date dayPass(int d) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + d, 23, 59, 59);
        return calendar.getTime();
    }

    /**
     * The click guard runs before either branch, so a back press within two seconds of OK, or OK
     * right after back, is ignored.
     */
    public void backMain(final Boolean isBack) {

        if(!isClick) {
            isClick = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClick = false;
                }
            }, 2000);
        }else{
            return;
        }

        final String str = keyboard_controller.getText();
        if (isBack == false) {
            MyLog.addLog("JiyibiController.backMain: 点击ok");
            // The amount is rejected when null, empty or one of the zero spellings the keyboard
            // can produce; the negative check and the account check only run after it passes.
            if(str == null || str.equals("0.00") || str.equals("0-.00") || str.equals("")||str.equals("-0.00")){
                Toast.makeText(aty, "金额不能为0", Toast.LENGTH_SHORT).show();
            } else if (Double.valueOf(str) < 0) {
                Toast.makeText(aty, "金额不能为负数", Toast.LENGTH_SHORT).show();
            } else if (idAccount == -1) {
                Toast.makeText(aty, "请选择一个账户", Toast.LENGTH_SHORT).show();
                UserOperationTrackUtil.onEvent(aty, "jiyibi_queding_weixuanzezhanghu");
            } else {
                // Amounts are stored twice: rateMoney in the record's own currency and money
                // converted to the book currency. For example, 10 with an exchange factor of 7
                // gives money 70.
                final Record tmpRData = new Record();

                tmpRData.setRateName(currencyName);
                tmpRData.setRateMoney(Double.valueOf(str));
                ListBook book = DataCenter.getCurListbook();
                tmpRData.setMoney(tmpRData.getRateMoney()*DataCenter.findExchangeByName(currencyName, book.getUsedCurrency()));
                tmpRData.setTypeId(curTypeId);
                tmpRData.setRtime(curDate.getTime());
                tmpRData.dateInit();
                tmpRData.setAccountId(idAccount);
                tmpRData.setContent(remark_controller.strBz);
                tmpRData.setMtime(System.currentTimeMillis());
                if (!remark_controller.imgFileName.equals("")) {
                    tmpRData.setPhoto1(remark_controller.imgFileName);
                }


                // The chosen account is remembered in memory before the database task starts, so
                // it is kept even if the write later fails.
                GlobalConfig gc = DataCenter.getGlobalConfig();
                gc.setJiyibiLastAccountId(idAccount);
                DataCenter.update_mem(gc);

                final Account account = (Account) DataCenter.findFirstByUuid_db(Account.class, idAccount);

                String UPName = "";
                // Editing keeps the record's id, uuid, book and impulse flag so the update hits
                // the same row; only new records get a book uuid and create time, set inside
                // addRecordHandler.
                if (rData != null) {
                    tmpRData.setId(rData.getId());
                    tmpRData.setUuid(rData.getUuid());
                    tmpRData.setBookUuid(rData.getBookUuid());
                    tmpRData.setIsImpulse(rData.getIsImpulse());
                    UPName = "jiyibi_ok_bianji";
                    updateRecordHandler(tmpRData, account);
                } else {
                    UPName = "jiyibi_ok_xinzeng";
                    addRecordHandler(tmpRData, account);
                }
                UserOperationTrackUtil.onEvent(aty,UPName);
            }
        } else {
            onBackEnd();
        }
    }

    /**
     * Pre-checks run on the calling thread and any failure shows a toast and saves nothing; the
     * record update and balance changes then run together in one single-SQL task.
     */
    public void updateRecordHandler(final Record aRdata, final Account account) {
        final Record ared = aRdata;
        // Only when the member dialog was never opened are the existing links kept, so each linked
        // member is checked first and one deleted member stops the whole save.
        if(!isOpenMemberDialog){
            List<RecordToTag> LinkMap = DataCenter.findAll_db(Selector.from(RecordToTag.class).
            where("record_id", "=", ared.getUuid()).and("is_deleted","=",0));
            for(RecordToTag link : LinkMap) {
                RecordTag member = (RecordTag)DataCenter.findFirstByUuid_db(RecordTag.class, link.getRecordTagUuid());
                if(member.getIsDeleted()==1) {
                    Helper.showToast("成员" + member.getTagName() + "已删除",aty);
                    return;
                }
            }
        }
        Account checkAccount = (Account)DataCenter.findFirstByUuid_db(Account.class, aRdata.getAccountId());

        if(checkAccount.getIsDeleted()==1) {
            Helper.showToast("账户" + checkAccount.getName() + "已删除",aty);
            return;
        }
        RecordType recordType = (RecordType)DataCenter.findFirstByUuid_db(RecordType.class, aRdata.getTypeId());
        if(recordType.getIsDeleted()==1) {
            Helper.showToast("类型" + recordType.getTypeDesc() + "已删除",aty);
            return;
        }
        final Account finalAccount = account;
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                // Only the listed columns are written, so the record's other stored fields stay as
                // they are.
                DataCenter.update_db_im(ared, new String[]{"rate_name", "rate_money", "money", "typeId", "rtime", "year", "month", "day", "the_date", "the_hour", "accountId", "content", "mtime", "photo1"});
                // The earlier amount is signed by the record's earlier type, so switching between
                // income and expense reverses it the way it was booked.
                RecordType oldType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, rData.getTypeId());
                boolean wasIncome = oldType != null && oldType.getIsIncoming() == 1;
                double oldAmt = wasIncome == isIncome ? rData.getMoney() : -rData.getMoney();
                // Same account: the old effect is reversed and the new one applied in one step.
                // Example: old expense 50, new expense 30 gives oldAmt 50 and balance + (50 - 30),
                // a net +20.
                if (lastAccountId == idAccount) {
                    if (isIncome) {
                        // Example: old expense 50 switched to income 30 gives oldAmt -50 and
                        // balance - (-50 - 30), a net +80: +50 undoes the expense and +30 books
                        // the income.
                        finalAccount.setMoney(finalAccount.getMoney() - (oldAmt-ared.getMoney()));     //加新的，减已有的（翻正变负）
                    } else {
                        finalAccount.setMoney(finalAccount.getMoney() + (oldAmt-ared.getMoney()));     //减新的，加已有的（翻正变负）
                    }
                    DataCenter.update_db_im(finalAccount);
                } else {
                    Account aclast = (Account) DataCenter.findFirstByUuid_db(Account.class, lastAccountId);
                    if (isIncome) {
                        finalAccount.setMoney(finalAccount.getMoney() + ared.getMoney());
                        aclast.setMoney(aclast.getMoney()-oldAmt);
                    } else {
                        finalAccount.setMoney(finalAccount.getMoney() - ared.getMoney());
                        aclast.setMoney(aclast.getMoney()+oldAmt);
                    }
                    DataCenter.update_db_im(finalAccount);
                    DataCenter.update_db_im(aclast);
                }
                // Member links are rewritten only if the dialog was opened; otherwise the links
                // checked above stay unchanged.
                if (isOpenMemberDialog) {
                    RecordToTag.saveRecordTag(DataCenter.getDb(), ared,new ArrayList<RecordTag>(tags));
                }
            }

            // onSuccessEnd runs whether or not the task reported an exception.
            @Override
            public void onOperatedEnd(Exception e) {
                onSuccessEnd(ared);
            }
        });
    }

    /**
     * Insert, balance change and member links run in one "jiyibi" SQL task. Links are saved from
     * tags every time, so a preset default member is linked even if the dialog was never opened.
     */
    public void addRecordHandler(final Record aRData, final Account account) {
        final Account finalAccount1 = account;
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread("jiyibi") {
            @Override
            public void runOperate() throws Exception {
                aRData.setCreateTime(System.currentTimeMillis());
                aRData.setBookUuid(DataCenter.getUser().getUsedBookUuid());
                DataCenter.insert_db_im(aRData);
                if (isIncome) {
                    finalAccount1.setMoney(finalAccount1.getMoney() + aRData.getMoney());
                } else {
                    finalAccount1.setMoney(finalAccount1.getMoney() - aRData.getMoney());
                }
                DataCenter.update_db_im(finalAccount1);

                RecordToTag.saveRecordTag(DataCenter.getDb(), aRData,new ArrayList<RecordTag>(tags));
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // AddNewRecordEvent is posted only for new records; edits go straight to
                // onSuccessEnd.
                EventCenter.post(new AddNewRecordEvent());
                onSuccessEnd(aRData);
            }
        });
    }

    /**
     * The records-line refresh is posted 500 ms later. It carries time -1 when curDate still
     * equals enterTime (a new record whose date was never changed); otherwise it carries curDate
     * and the record id. Since enterTime is 0 for edits, an edit always carries its date.
     */
    public void onSuccessEnd(final Record aRData){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateRecordsLineEvent evt = new UpdateRecordsLineEvent(true,false);
                if (enterTime==curDate.getTime()) {
                    evt.time = -1;
                }else{
                    evt.time = curDate.getTime();
                    evt.recordId = aRData.getId();
                }
                EventCenter.post(evt);
            }
        },500);

        // The picture-upload event is posted only when the record has a photo file name.
        if(aRData.getPhoto1() != null && !aRData.getPhoto1().equals("")) {
            EventCenter.post(new UploadPictureEvent());
        }

        // The recorded flag is switched on only once, at the first successful save.
        GlobalConfig gc = DataCenter.getGlobalConfig();
        if(gc.getRecorded() == 0) {
            gc.setRecorded(1);
            DataCenter.update_mem(gc);
        }
        DataCenter.saveFunctionUsed("记一笔账目完成");
        EventCenter.post(new CloseAddNewRecordEvent());
        // JiyibiCloseEvent is skipped when the screen was opened from RecordDetailMainActivity or
        // when className is null.
        if(aty.className != null && !aty.className.equals(RecordDetailMainActivity.class.getName())) {
            EventCenter.post(new JiyibiCloseEvent());
        }
        EventCenter.post(new UdpateAccountEvent());
    }

    /**
     * Clearing rData makes any later dataInit start a new record instead of editing the old one.
     */
    public void onBackEnd() {
        rData = null;
        EventCenter.post(new CloseAddNewRecordEvent());
    }


    /**
     * fitTextView mirrors symbol plus number, and its text size drives the rest. The symbol and
     * the amount-only view get that size in dip minus 2, while the main amount view subtracts 24
     * in pixels before converting.
     */
    public void setFitTextSize() {
        TextView inputView = (TextView)aty.findViewById(R.id.jiyibi_txt_input);
        TextView inputView_only = (TextView)aty.findViewById(R.id.jiyibi_txt_input_only);
        String number = inputView.getText().toString();
        fitTextView.setText(btnhuobi.getText().toString()+number);
        btnhuobi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dip(aty, fitTextView.getTextSize()) - 2);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dip(aty, fitTextView.getTextSize() - 24));
        inputView_only.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dip(aty, fitTextView.getTextSize()) - 2);
    }

    /**
     * Refreshes only default_tag; tags already chosen for this record are not changed, and a null
     * config keeps the previous default.
     */
    @Subscribe
    public void updateDefaultTag(SetDefaultMemberCloseEvent event){
        appConfig = DataCenter.findDefaultMembers();
        if(appConfig!=null){
            default_tag = (RecordTag) DataCenter.findFirst_db(Selector.from(RecordTag.class).where("uuid","=",appConfig.getConf_val()).and("is_deleted","=",0));
        }
    }

    @Subscribe
    public void updateThemeUI(UpdateThemeUIEvent event){
        updateThemeUI();
    }
    /**
     * Applies theme colours and alphas to every themed view, then forwards the update to the
     * account, currency and remark dialogs if they exist. It needs the views bound by getUICom, so
     * it must not run before init.
     */
    public void updateThemeUI(){

        TextView inputView = (TextView)aty.findViewById(R.id.jiyibi_txt_input);
        TextView input_only = (TextView)aty.findViewById(R.id.jiyibi_txt_input_only);
        TextView input_formula = (TextView)aty.findViewById(R.id.jiyibi_txt_input_formula);
        // The formula line is sized from the same fitTextView measure as setFitTextSize, 26 dip
        // smaller.
        input_formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dip(aty, fitTextView.getTextSize()) - 26);

        btnhuobi.setTextColor(findIntAlphaWithColorByKey("jiyibi_inputview_symbol"));
        inputView.setTextColor(findIntAlphaWithColorByKey("jiyibi_inputview_money"));
        input_only.setTextColor(findIntAlphaWithColorByKey("jiyibi_inputview_money"));
        input_formula.setTextColor(findIntAlphaWithColorByKey("account_select_unit_money"));
        inputView.setHintTextColor(findIntAlphaWithColorByKey("jiyibi_inputview_money"));
        txtTypeNameSelect.setTextColor(findIntColorByKey("jiyibi_inputview_typename"));
        txtTypeNameSelect.setAlpha(Float.parseFloat(findAlphaByKey("jiyibi_inputview_typename")));
        imgBtnBk.setTextColor(findIntColorByKey("jiyibi_close"));
        imgBtnBk.setAlpha(Float.parseFloat(findAlphaByKey("jiyibi_close")));

        add_new_record_mid_division.setBackgroundColor(findIntAlphaWithColorByKey("jiyibi_shouruzhichu_mid"));
        // The border drawable is loaded from resources, given a 1-pixel themed stroke and set as
        // the background; setBackgroundDrawable is used below API 16.
        GradientDrawable d = (GradientDrawable) shouzhi_bg.getResources().getDrawable(R.drawable.shouzhi_header_border);
        d.setStroke(1,findIntAlphaWithColorByKey("jiyibi_shouruzhichu_biankuang"));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shouzhi_bg.setBackground(d);
        } else {
            shouzhi_bg.setBackgroundDrawable(d);
        }

        aty.findViewById(R.id.jiyibi_paytype_lyt).setBackgroundColor(findIntAlphaWithColorByKey("jiyibi_toolsview_bg"));
        ((TextView)aty.findViewById(R.id.jiyibi_txt_zhifufangshi)).setTextColor(findIntColorByKey("jiyibi_toolsview_account_text"));
        GradientDrawable gradientDrawable = (GradientDrawable)aty.findViewById(R.id.jiyibi_txt_zhifufangshi).getBackground();
        gradientDrawable.setStroke(1,findIntAlphaWithColorByKey("jiyibi_toolsview_account_biankuang"));

        ((TextView)aty.findViewById(R.id.jiyibi_btn_shijian)).setTextColor(findIntColorByKey("jiyibi_toolsview_calender_text"));
        GradientDrawable gradientDrawable2 = (GradientDrawable)aty.findViewById(R.id.jiyibi_btn_shijian).getBackground();
        gradientDrawable2.setStroke(1,findIntAlphaWithColorByKey("jiyibi_toolsview_calender_biankuang"));

        aty.findViewById(R.id.imageView6).setBackgroundColor(Color.parseColor(findColorByKey("jiyibi_line")));
        aty.findViewById(R.id.imageView6).setAlpha(Float.parseFloat(findAlphaByKey("jiyibi_line")));
        aty.findViewById(R.id.imageView10).setBackgroundColor(Color.parseColor(findColorByKey("jiyibi_line")));
        aty.findViewById(R.id.imageView10).setAlpha(Float.parseFloat(findAlphaByKey("jiyibi_line")));
        aty.findViewById(R.id.jiyibi_paytype_lyt_line2).setBackgroundColor(Color.parseColor(findColorByKey("jiyibi_line")));
        aty.findViewById(R.id.jiyibi_paytype_lyt_line2).setAlpha(Float.parseFloat(findAlphaByKey("jiyibi_line")));
        aty.findViewById(R.id.jiyibi_viewpager_bg_cover).setBackgroundColor(findIntColorByKey("jiyibi_typesview"));
        aty.findViewById(R.id.jiyibi_viewpager_bg_cover).setAlpha((Float.parseFloat(findAlphaByKey("jiyibi_typesview"))));
        if(dlgAccount!=null){
            dlgAccount.UpdateThemeUI();
        }
        if(dlgCurrency!=null){
            dlgCurrency.UpdateThemeUI();
        }
        if(remark_controller!=null && remark_controller.dlgBz!=null && remark_controller.dlgBz.isInit){
            remark_controller.dlgBz.UpdateThemeUI();
        }
    }

    /**
     * Acts only when the deleted type is the one on display. The replacement is the first type in
     * the current list: the second fragment's list for income, the first fragment's list for
     * expense.
     */
    @Subscribe
    public void OnRecordTypeDeleted(RecordTypeDeletedEvent event){
        if(event.recordType != null && event.recordType.getUuid() == curTypeId){
            //删除当前显示的记录类型了，需要选择一个新的
            if(isIncome){
                // get(0) requires the chosen list to hold at least one type.
                curTypeId = recordType_controller.JybGdFragment1.typesCur.get(0).uuid;
            }else{
                curTypeId = recordType_controller.JybGdFragment0.typesCur.get(0).uuid;
            }
            // The grid data is reloaded so the deleted type no longer appears.
            getRecordTypeFragment().gridviewAd.set(getRecordTypeFragment().getGridViewDatas());
            // onSuccess only updates the preview icon, name and id and leaves isIncome alone.
            // onFailure re-initialises the type controller and shows expense colours, like the
            // fallback in dataInit.
            DataCenter.findFirstByUuid_db(RecordType.class, curTypeId, new DataCenter.OnFindFirstHandler() {
                @Override
                public void onSuccess(ModelBase aModel) {
                    rTData = (RecordType)aModel;
                    if(rTData == null){
                        rTData = new RecordType();
                        rTData.setIsIncoming(0);
                        rTData.setUuid(RecordType.getLocalUuid(1, DataCenter.getUser().getUsedBookUuid()));
                        rTData.setImgSrcId(1);
                        rTData.setTypeDesc("一般");
                    }
                    iconTypeSelect.setImageBitmap(ResManager.getIconPaytypeBitmap(rTData.getImgSrcId()));
                    txtTypeNameSelect.setText(rTData.getTypeDesc());
                    curTypeId = rTData.getUuid();
                    txtTypeNameSelect.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            JiyibiController.this.setFitTextSize();
                        }
                    });
                }
                @Override
                public void onFailure(Exception e) {
                    if(rTData == null){
                        rTData = new RecordType();
                        rTData.setIsIncoming(0);
                        rTData.setUuid(RecordType.getLocalUuid(1, DataCenter.getUser().getUsedBookUuid()));
                        rTData.setImgSrcId(1);
                        rTData.setTypeDesc("一般");
                    }
                    isIncome = rTData.getIsIncoming()==1;
                    recordType_controller.init(rData,rTData);
                    recordType_controller.mIconSelectListener.onSelect(rTData);
                    setIconIncome(false);
                }
            });
        }
    }
}
