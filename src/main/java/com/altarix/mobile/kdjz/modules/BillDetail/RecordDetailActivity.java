/*
 * Shows the details of one bookkeeping record and lets the user edit it, delete it, or toggle its
 * impulse flag. onCreate reads the intent extras, binds and themes the views, and sets the buttons
 * from comefrom. Each onResume reloads the record and its account, currency, type, book, tags and
 * investment on a worker thread, then fills the screen in one of two layouts: investment and
 * redeem records, or ordinary records and transfers. When comefrom is 0, strings passed in by the
 * caller replace the database values and editing is switched off. Delete routines that complete
 * post refresh events and close through the delayed onBackPressed.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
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
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.OnUpdateImpulseEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentAll;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateSearchResultEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AccountTransferIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.ObservableScrollView;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 记录详情
 */
public class RecordDetailActivity extends BaseActivity {

    /**
     * Returns the same fixed tag whatever record is shown.
     */
    @Override
    public String curPagerTag() {
        return "返回";
    }

    /**
     * Holds the "pageName" extra and may be null. When it equals "ImpulseDetailsActivity", the
     * edit button toggles the impulse flag instead of opening an editor, and delete does nothing.
     * It is also part of the tracking event name.
     */
    private String mPageName = "";
    /**
     * The record id from the extras. It is unboxed for the -1 comparison in UpdataRecord, so it
     * must not be null; -1 closes the screen straight away.
     */
    private Long mRecordid;
    /**
     * These fields, together with tagList and investment, are written on the worker thread in
     * UpdataRecord and read afterwards in its end callback. Each onResume replaces them.
     */
    private Record mRecord;
    private Account mAccount;
    private Currency mCurrency;
    private RecordType mRecordType;
    private ListBook mListbook;
    private List<RecordTag> tagList;

    /**
     * 0 means the caller supplies the display strings below and editing and deleting are disabled;
     * any other value uses database values.
     */
    private int comefrom;
    /**
     * The "money", "time", "name", "book", "zhanghu", "out" and "in" extras. Each replaces one
     * displayed value, and only when comefrom is 0; otherwise they may be null and are never
     * shown.
     */
    private String tomoney;
    private String totime;
    private String toname;
    private String tobook;
    private String tozhanghu;
    private String toout;
    private String toin;

    /**
     * False only for account-transfer records. It decides which screen edit opens and which delete
     * routine runs. Only UpdataRecordUI sets it, so on the investment layout it keeps its earlier
     * value, which starts as true.
     */
    private boolean isOrdinaryRecord = true;

    private RelativeLayout content_bg;
    private TitleLayoutQN titleLayoutQN;
    private ObservableScrollView scrollView;
    private View coverView;
    private View detail_back;
    private TextView record_detail_delete;
    private ImageView record_detail_recordTypeImg;
    private TextView record_detail_recordTypetext;
    private TextView record_detail_recordMoney;

    /**
     * Row labels. Their text is rewritten per layout: investment shows rate, value date, account
     * and period; ordinary shows book, time, account and members; transfer shows time, outgoing
     * account and incoming account.
     */
    private TextView textview1;
    private TextView textview2;
    private TextView textview3;
    private TextView textview4;

    /**
     * Of these, only view4 changes visibility: it is shown for ordinary records and hidden for
     * transfers, which use three rows.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;

    /**
     * Value cells paired with the labels above, filled from the loaded record or from the
     * comefrom-0 extras.
     */
    private TextView textview1_1;
    private TextView textview2_2;
    private TextView textview3_3;
    private TextView textview4_4;

    /**
     * Divider lines. bottom_division sits with the edit button and is hidden whenever that button
     * is hidden for comefrom 0 or investments.
     */
    private View division1;
    private View division2;
    private View division3;
    private View bottom_division;

    private TextView record_detail_beizhu;
    private TextView record_detail_editbtn;

    private ImageView photo;

    /**
     * Groups of views passed to InitUIByTheme so that each group gets one theme colour key.
     */
    private TextView[] record_text;//文字
    private TextView[] record_content_type;//类别
    private View[] divisons;

    private Investment investment;



    /**
     * Kept as a field so the dialog's own confirm and cancel callbacks can close it.
     */
    private AlertDialog alertDialog = null;

    /**
     * Theme lookups for this screen, read by string keys in InitUIByTheme.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = (new ThemeUtil("RecordDetailActivity")).getUnit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_detail);
        // Both "id" and "comefrom" must be present. "comefrom" is unboxed into an int, so a
        // missing value throws here. The other extras may be absent and are only read when comefrom is 0.
        mRecordid = (Long) getIntent().getExtras().get("id");
        comefrom=(int)getIntent().getExtras().get("comefrom");
        tomoney=(String)getIntent().getExtras().get("money");
        totime=(String)getIntent().getExtras().get("time");
        toname=(String)getIntent().getExtras().get("name");
        tobook=(String)getIntent().getExtras().get("book");
        tozhanghu=(String)getIntent().getExtras().get("zhanghu");
        toout=(String)getIntent().getExtras().get("out");
        toin=(String)getIntent().getExtras().get("in");
        // May be null when the extra is missing; every later use checks for null or only
        // concatenates it.
        mPageName=(String)getIntent().getExtras().get("pageName");
        // Must run before tobeGone, which touches the buttons and note view bound here.
        InitView();
        // Runs before any record is loaded. UpdataRecordUI calls it again later, after its own
        // visibility changes.
        tobeGone();


    }

    /**
     * When comefrom is 0, editing and deleting are hidden and disabled, and the note is forced to the
     * auto-entry text. Any other value makes both buttons visible and clickable, overriding
     * whatever visibility a caller set just before.
     */
    public void tobeGone(){
        if(comefrom==0){
            record_detail_editbtn.setVisibility(View.INVISIBLE);
            record_detail_editbtn.setClickable(false);
            bottom_division.setVisibility(View.INVISIBLE);
            record_detail_delete.setVisibility(View.INVISIBLE);
            record_detail_delete.setClickable(false);
            record_detail_beizhu.setText("周期账自动入账");
        }else {
            record_detail_editbtn.setVisibility(View.VISIBLE);
            record_detail_delete.setVisibility(View.VISIBLE);
            record_detail_editbtn.setClickable(true);
            record_detail_delete.setClickable(true);
        }
    }

    /**
     * Binds every view, routes the back, delete and edit clicks to the one clickListener, and
     * themes the view groups. The delete button is the title layout's confirm view, so its click
     * arrives under titlelayout_qn_confirm.
     */
    private void InitView() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        detail_back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        record_detail_delete = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        content_bg = (RelativeLayout) findViewById(R.id.record_detail_content_bg);

        detail_back.setOnClickListener(clickListener);
        record_detail_delete.setOnClickListener(clickListener);

        record_detail_recordTypeImg = (ImageView) findViewById(R.id.record_detail_recordTypeImg);
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        record_detail_recordTypetext = (TextView) findViewById(R.id.record_detail_recordTypetext);
        record_detail_recordMoney = (TextView) findViewById(R.id.record_detail_recordMoney);

        textview1 = (TextView) findViewById(R.id.textview1);
        textview2 = (TextView) findViewById(R.id.textview2);
        textview3 = (TextView) findViewById(R.id.textview3);
        textview4 = (TextView) findViewById(R.id.textview4);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);

        textview1_1 = (TextView) findViewById(R.id.textview1_1);
        textview2_2 = (TextView) findViewById(R.id.textview2_2);
        textview3_3 = (TextView) findViewById(R.id.textview3_3);
        textview4_4 = (TextView) findViewById(R.id.textview4_4);
        division1 = findViewById(R.id.record_detail_division1);
        division2 = findViewById(R.id.record_detail_division2);
        division3 = findViewById(R.id.record_detail_division3);
        bottom_division = findViewById(R.id.record_detail_bottom_division);
        record_detail_beizhu = (TextView) findViewById(R.id.record_detail_beizhu);
        record_detail_editbtn = (TextView) findViewById(R.id.record_detail_editbtn);
        record_detail_editbtn.setOnClickListener(clickListener);

        photo = (ImageView) findViewById(R.id.record_detail_photo);

        scrollView = (ObservableScrollView) findViewById(R.id.record_detail_scrollview);

        record_text = new TextView[]{
                record_detail_recordTypetext, textview1_1, textview2_2, textview3_3, textview4_4, record_detail_beizhu
        };

        record_content_type = new TextView[]{
                textview1, textview2, textview3, textview4
        };

        divisons = new View[]{
                division1, division2, division3, bottom_division
        };

        InitUIByTheme(record_text, record_content_type, divisons);
    }

    /**
     * Applies theme alpha and colours in a fixed order. If any lookup or parse throws, the
     * remaining steps are skipped, the colours already set stay, and the user sees a toast.
     */
    private void InitUIByTheme(TextView[] record_text, TextView[] record_content_type, View[] divisions) {

        // Float.valueOf parses the alpha string; a non-numeric value throws NumberFormatException,
        // which the catch below handles.
        try {
            //顶部标题区域的透明度
            titleLayoutQN.setAlpha(Float.valueOf(viewThemeUnit.findAlphaByKey("baobiao_record_detail_whole_title")));

            //标题和消费数量1的颜色
            record_detail_recordTypetext.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_text"));

            //文字

            if (record_text.length > 0 && record_text != null) {
                for (TextView v : record_text) {
                    v.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_text"));
                }
            }

            //类别
            if (record_content_type != null && record_content_type.length > 0) {
                for (TextView v : record_content_type) {
                    v.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_content_type"));
                }
            }

            //分割线
            if (divisions != null && divisions.length > 0) {
                for (View v : divisions) {
                    v.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_division"));
                }
            }

            //编辑与中间金额3颜色颜色
            record_detail_editbtn.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_editandnum"));
            record_detail_recordMoney.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_editandnum"));

            //编辑颜色背景
            record_detail_editbtn.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_record_detail_record_edit_bg"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("TestTang", "inituibytheme error...");
            Helper.showToast("init error..");
        }
    }

    /**
     * Called from every onResume, so returning from an editor shows the saved changes. Database
     * work runs in doInThread, and the view updates run in onThreadEndCall. A non-null exception
     * there closes the screen, so the checks below throw to close it when data is missing.
     */
    private void UpdataRecord() {
        if (mRecordid == -1) {
            finish();
        } else {
            // The anonymous callback writes the activity fields directly, so the end callback
            // reads what the worker loaded.
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

                @Override
                public void doInThread() throws Exception {
                    mRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", mRecordid));
                    // Records of the account-change type are treated as missing, which closes the
                    // screen.
                    if (mRecord == null || mRecord.getTypeId() == DataMocker.recordType_accountChange) {
                        throw new RuntimeException("mRecord Null");
                    }

                    mAccount = DataCenter.findFirstByUuid_db(Account.class, mRecord.getAccountId());
                    if (mAccount == null) {
                        throw new RuntimeException("mAccount Null");
                    }

                    // Null when no currency matches the rate name; the amount is then shown
                    // without a symbol.
                    mCurrency = DataCenter.findCurrencyByEName(mRecord.getRateName());

                    mRecordType = DataCenter.findFirstByUuid_db(RecordType.class, mRecord.getTypeId());
                    // Falls back to a fixed type id so the layouts still have a type for the
                    // colour, icon and description.
                    if (mRecordType == null) {
                        mRecordType = DataCenter.findFirstByUuid_db(RecordType.class, 10001l);
                    }
                    mListbook = DataCenter.getListBookByUuid(mRecord.getBookUuid());
                    // A missing book falls back to the default book, so the book row always has a
                    // ListBook to read when that lookup succeeds.
                    if (mListbook == null) {
                        mListbook = DataCenter.getListBookByUuid(DataMocker.list_book_id_default);
                    }

                    // Only links with is_deleted 0 count. Each link is resolved to its tag, and
                    // links whose tag is gone are skipped.
                    List<RecordToTag> linkList = DataCenter.findAll_db(Selector.from(RecordToTag.class).where("record_id", "=", mRecord.getUuid()).and("is_deleted", "=", 0));
                    // Rebuilt on each load, so repeated onResume calls don't pile up duplicate
                    // tags.
                    tagList = new ArrayList<>();
                    if (linkList != null && linkList.size() != 0) {
                        RecordTag tag = null;

                        for (RecordToTag link : linkList) {
                            tag = DataCenter.findFirstByUuid_db(RecordTag.class, link.getRecordTagUuid());
                            if (tag != null)
                                tagList.add(tag);
                        }
                    }

                    // Loaded only for investment record types; otherwise the field keeps whatever
                    // it held before.
                    if (DataMocker.isInvestmentRecordType(mRecord.getTypeId())) {
                        investment = DataCenter.findFirstByUuid_db(Investment.class, mRecord.getActionId());
                    }
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    // Any exception from the loads, including the explicit null checks, ends here
                    // and closes the screen without a message.
                    if (e != null) {
                        finish();
                    } else {
                        // Investment and Redeem records get the investment layout, which reads
                        // investment. All other types, transfers included, go to UpdataRecordUI.
                        if (mRecord.getTypeId() == DataMocker.Investment || mRecord.getTypeId() == DataMocker.Redeem) {
                            UpdateInvestmentData(mRecord, mRecordType, mAccount, investment);
                        } else {
                            UpdataRecordUI(mRecord, mAccount, mRecordType, mListbook, tagList);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the investment layout. The photo is hidden, the content area is stretched to the
     * display height, and the edit button is hidden with its listener removed, so these records
     * can only be deleted. Unlike UpdataRecordUI, it neither calls tobeGone nor applies the
     * comefrom-0 overrides.
     */
    private void UpdateInvestmentData(Record mRecord, RecordType mRecordType, Account mAccount, Investment investment) {

        // Casting to LinearLayout.LayoutParams requires content_bg's parent in the layout to be a
        // LinearLayout.
        LinearLayout.LayoutParams contentBgLp = (LinearLayout.LayoutParams) content_bg.getLayoutParams();
        photo.setVisibility(View.GONE);
        contentBgLp.height = Helper.getDisplayHeight();
        content_bg.setLayoutParams(contentBgLp);

        textview1.setText("年化收益率");
        textview2.setText("起息时间");
        textview3.setText("账户");
        textview4.setText("期限");

        // The note shows the investment platform on the first line and the record's own note on
        // the second.
        record_detail_beizhu.setText(investment.getPlatform() + "\n" + mRecord.getContent());
        record_detail_recordTypetext.setText(mRecordType.getTypeDesc());
        record_detail_recordTypeImg.setImageResource(ResManager.getPayTypeIconResId(mRecordType.getImgSrcId()).drawableId);
        // Hiding the button and its divider alone would still leave it clickable, so the listener
        // is removed too.
        record_detail_editbtn.setVisibility(View.INVISIBLE);
        bottom_division.setVisibility(View.INVISIBLE);
        record_detail_editbtn.setOnClickListener(null);

        // The amount is prefixed with the currency symbol when one was found; otherwise only the
        // formatted number is shown.
        if (mCurrency == null) {
            record_detail_recordMoney.setText(Helper.formatNumber(mRecord.getRateMoney()));
        } else {
            record_detail_recordMoney.setText(mCurrency.getSymbol() + Helper.formatNumber(mRecord.getRateMoney()));
        }


        titleLayoutQN.setBackgroundColor(mRecordType.getColor());

        textview1_1.setText(Helper.formatNumber(investment.getEarning_rate()) + "%");
        // The value date is stored as epoch milliseconds and shown with month and day not
        // zero-padded.
        textview2_2.setText(NoticeUtil.getTime(new Date(investment.getValue_date()), "yyyy-M-d"));
        textview3_3.setText(mAccount.getName());
        textview4_4.setText(Helper.EarningRateToEndTime(investment.getDeposit_period()));
    }

    /**
     * Fills the ordinary or transfer layout. It sizes the photo, sets the header, then fills
     * either the four ordinary rows or the three transfer rows. Each comefrom-0 override follows
     * the database value it replaces.
     */
    private void UpdataRecordUI(Record mRecord, Account mAccount, RecordType mRecordType, ListBook mListbook, List<RecordTag> tagList) {

        //背景
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_bg.getLayoutParams();
        // The photo is shown only when photo1 is neither null nor empty; otherwise it is hidden.
        if (mRecord.getPhoto1() != null && !mRecord.getPhoto1().equals("")) {
            photo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams photoLp = (RelativeLayout.LayoutParams) photo.getLayoutParams();

            // Decodes the stored image, bounded by the display size, with the last two arguments
            // as 100 and false.
            Bitmap bitmap = BitmapHelperQN.getImageCompressByPath(Helper.getFullBitmapPath(mRecord.getPhoto1()), Controller.getDisplayWidth(this), Controller.getDisplayHeight(this), 100, false);

            int bitmapHeight = 0;
            try {
                // Scales the height to the full screen width at the same aspect ratio. For
                // example, a width of 1080 and an 800x600 bitmap give 1080 * 600 / 800 = 810. If
                // the bitmap is null, the exception is caught and the height stays 0, so the
                // branch below gives the photo zero height.
                bitmapHeight = (int) (Helper.getDisplayWidth() * ((double) bitmap.getHeight() / (double) bitmap.getWidth()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An image shorter than 198dp after scaling is shown at its scaled height; a taller
            // one takes the other branch and ends at exactly 198dp.
            if (bitmapHeight < Helper.dip2px(198)) {
                photoLp.height = bitmapHeight;
            } else {
                // 缩放到屏幕宽度后，裁剪到固定高度
                Bitmap use_bitmap = BitmapHelperQN.scaleBitmap(bitmap, Helper.getDisplayWidth(), bitmapHeight, false);
                // With a scaled height H and a target T of 198dp, the first cut keeps H - (H - T)
                // / 2 pixels of height. For example, H = 810 and T = 594 give 810 - 108 = 702, and
                // the second cut then brings that down to 594.
                Bitmap bm = BitmapHelperQN.getScaleBmpDown2Up(use_bitmap, use_bitmap.getWidth(), use_bitmap.getHeight() - (use_bitmap.getHeight() - Helper.dip2px(198)) / 2);
                bitmap=BitmapHelperQN.getScaleBmpDown2Up(bm, bm.getWidth(), Helper.dip2px(198));
                photoLp.height = Helper.dip2px(198);
            }

            // FIT_XY stretches the bitmap to fill the bounds that photoLp gives the view.
            photo.setScaleType(ImageView.ScaleType.FIT_XY);

            photo.setImageBitmap(bitmap);
            photo.setLayoutParams(photoLp);
        } else {
            photo.setVisibility(View.GONE);
        }


        // The title bar takes the colour of the record type in both layouts.
        titleLayoutQN.setBackgroundColor(mRecordType.getColor());


        //头部布局
        record_detail_recordTypetext.setText(mRecordType.getTypeDesc());
        // When comefrom is 0, the extras passed in by the caller replace each value read from the
        // database. Each override is applied right after the field it replaces.
        if(comefrom==0){
            record_detail_recordTypetext.setText(toname);
        }
        // The icon always comes from the record type, even when comefrom 0 replaces the title
        // text.
        record_detail_recordTypeImg.setImageResource(ResManager.getPayTypeIconResId(mRecordType.getImgSrcId()).drawableId);
        if (mCurrency == null) {
            record_detail_recordMoney.setText(Helper.formatNumber(mRecord.getRateMoney()));
        } else {
            record_detail_recordMoney.setText(mCurrency.getSymbol() + Helper.formatNumber(mRecord.getRateMoney()));
        }
        if(comefrom==0){
            record_detail_recordMoney.setText(tomoney);
        }
        // Transfers are the only type routed to the three-row layout below; every other type,
        // including account change if it got this far, counts as ordinary.
        isOrdinaryRecord = mRecord.getTypeId() != DataMocker.recordType_accountTransfer;

        if (isOrdinaryRecord) {//普通纪一笔
            view4.setVisibility(View.VISIBLE);
            // Order matters: the impulse-page changes come after tobeGone, which would otherwise
            // make both buttons visible again.
            tobeGone();
            if(mPageName!=null && mPageName.equals("ImpulseDetailsActivity")){
                record_detail_delete.setVisibility(View.INVISIBLE);
                record_detail_editbtn.setVisibility(View.VISIBLE);
                // The label follows the current flag: 0 offers to mark the record, and any other
                // value offers to clear the mark.
                record_detail_editbtn.setText(mRecord.getIsImpulse() == 0 ? "标记为冲动消费" : "取消标记冲动消费");
            }
            textview1.setText("账本");
            textview1_1.setText(mListbook.getList_name());
            if(comefrom==0){
                textview1_1.setText(tobook);
            }
            textview2.setText("时间");
            textview2_2.setText(NoticeUtil.getTime(new Date(mRecord.getRtime()), "yyyy-MM-dd"));
            if(comefrom==0){
                textview2_2.setText(totime);
            }
            textview3.setText("账户");
            textview3_3.setText(mAccount.getName());
            if(comefrom==0){
                textview3_3.setText(tozhanghu);
            }
            String tagstr = "";
            // Names are joined with "、", e.g. "A、B、C".
            for (int i = 0; i < tagList.size(); i++) {
                tagstr = tagstr + tagList.get(i).getTagName();
                if (i != tagList.size() - 1) {
                    tagstr = tagstr + "、";
                }
            }

            // A record with no live tags shows the "no members" text instead of an empty row.
            if (tagstr.equals("")) {
                tagstr = "无成员";
            }
            textview4.setText("成员");
            textview4_4.setText(tagstr);
            record_detail_beizhu.setText(mRecord.getContent());
            if(comefrom==0){
                record_detail_beizhu.setText("周期账自动入账");
            }
        } else {//账户转账
            view4.setVisibility(View.GONE);
            // Looks up the other half of the transfer. Without one, the edit button is hidden, and
            // the incoming or outgoing row below cannot be filled from the database.
            Record pair = DataCenter.findSameTransferRecord(mRecord);
            if (pair == null) {
                record_detail_editbtn.setVisibility(View.GONE);
                record_detail_delete.setVisibility(View.VISIBLE);
            } else {
                record_detail_editbtn.setVisibility(View.VISIBLE);
                record_detail_delete.setVisibility(View.VISIBLE);
            }
            // tobeGone makes edit visible again when comefrom is not 0, so the check right after
            // it hides the button once more when there is no pair.
            tobeGone();
            if (pair == null && comefrom != 0) {
                record_detail_editbtn.setVisibility(View.GONE);
                record_detail_editbtn.setClickable(false);
            }
            textview1.setText("时        间");
            textview1_1.setText(NoticeUtil.getTime(new Date(mRecord.getRtime()), "yyyy-MM-dd"));
            if(comefrom==0){
                textview1_1.setText(totime);
            }
            textview2.setText("转出账户");
            textview3.setText("转入账户");

            // A negative amount means this record's account is the outgoing side, so the pair's
            // account is shown as incoming; a zero or positive amount swaps the two rows.
            if (mRecord.getMoney() < 0) {
                textview2_2.setText(mAccount.getName());
                if(comefrom==0){
                    textview2_2.setText(toout);
                }
                // When comefrom is not 0 and pair is null, the lookup throws, the exception is
                // swallowed, and the row keeps whatever text it had before.
                try {
                    if (comefrom == 0) {
                        textview3_3.setText(toin);
                    } else {
                        textview3_3.setText(((Account) DataCenter.findFirstByUuid_db(Account.class, pair.getAccountId())).getName());
                    }
                } catch (Exception e) {
                }

            } else {
                try {
                    if (comefrom == 0) {
                        textview2_2.setText(toout);
                    } else {
                        textview2_2.setText(((Account) DataCenter.findFirstByUuid_db(Account.class, pair.getAccountId())).getName());
                    }
                } catch (Exception e) {
                }
                textview3_3.setText(mAccount.getName());
                if(comefrom==0){
                    textview3_3.setText(toin);
                }
            }
            // Transfers show no note, so any note left from an earlier ordinary layout is cleared.
            record_detail_beizhu.setText("");
        }

        // Posted so the scroll runs after the new content has been laid out, which returns the
        // view to its top on every reload.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Deletes one plain record asynchronously. On success it posts the refresh events and closes;
     * on failure it shows a toast and the screen stays open.
     */
    public void deletedRecord() {
        DataCenter.delete_db(mRecord, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                UpdateEvent();
                onBackPressed();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(RecordDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs as one single SQL task. It removes the Investment that the record's actionId points to,
     * then the other record sharing that actionId (its uuid differs), then this record; lookups
     * that return null are skipped.
     */
    public void deleteInvestment() {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                Investment investment = DataCenter.findFirstByUuid_db(Investment.class, mRecord.getActionId());
                // The uuid condition excludes this record itself, so only its sibling with the
                // same actionId is found.
                Record investmentRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("action_id", "=", mRecord.getActionId()).and("uuid", "!=", mRecord.getUuid()));

                if (investment != null)
                    DataCenter.delete_db_im(investment);

                if (investmentRecord != null)
                    DataCenter.delete_db_im(investmentRecord);

                DataCenter.delete_db_im(mRecord);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // Runs whatever e holds, so the screen refreshes and closes even if a delete above
                // threw.
                UpdateEvent();
                onBackPressed();
            }
        });
    }

    /**
     * Removes the sibling record sharing actionId, then this one, but leaves the Investment row in
     * place. Like deleteInvestment, it refreshes and closes even after an exception.
     */
    public void deleteRedeem() {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                Record investmentRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("action_id", "=", mRecord.getActionId()).and("uuid", "!=", mRecord.getUuid()));

                if (investmentRecord != null)
                    DataCenter.delete_db_im(investmentRecord);

                DataCenter.delete_db_im(mRecord);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                UpdateEvent();
                onBackPressed();
            }
        });
    }

    boolean isSuccess = false;

    /**
     * DataCenter.deleteTransfer runs on the single SQL thread and receives only this record; any
     * pairing is handled inside that call.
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
                    Toast.makeText(RecordDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The screen refreshes and closes once the delete ran without an exception; an
                // unpaired transfer is deleted too, though deleteTransfer then returns false.
                UpdateEvent();
                onBackPressed();
            }
        });
    }

    /**
     * One listener serves the edit, back and delete views and dispatches on the clicked view's id.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()) {
                case R.id.record_detail_editbtn:
                    // Ordinary records open the impulse toggle when reached from the impulse page
                    // and the record editor otherwise; transfers open the transfer screen.
                    // Investment records never get here, because their edit listener is removed.
                    if (isOrdinaryRecord)
                        if (mPageName!=null && mPageName.equals("ImpulseDetailsActivity")) {
                            JumpToImpulse();
                        }else{
                            JumpToJiyibi();
                        }
                    else
                        JumpToTransfer();
                    break;
                case R.id.titlelayout_qn_back:
                    UpdateEvent();
                    onBackPressed();
                    break;
                case R.id.titlelayout_qn_confirm:
                    // Delete is ignored when the page was opened from the impulse page, where
                    // UpdataRecordUI also hides the button.
                    if (mPageName != null && mPageName.equals("ImpulseDetailsActivity")) {

                    } else {
                        alertDialog = AlertBuilderQn.showAlertDialog(RecordDetailActivity.this, getDialogContent(mRecord), "提示", "删除", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                            @Override
                            public void onConfirmClick() {
                                // The delete routine follows the record type: Redeem and
                                // Investment remove linked rows as well, other ordinary records
                                // are removed alone, and transfers go through deletedTransfer.
                                if (isOrdinaryRecord) {


                                    if (mRecord.getTypeId() == DataMocker.Redeem) {
                                        deleteRedeem();
                                    } else if (mRecord.getTypeId() == DataMocker.Investment) {
                                        deleteInvestment();
                                    } else {
                                        deletedRecord();
                                    }
                                } else {
                                    deletedTransfer();
                                }
                                // The dialog closes right away; the chosen delete keeps running in
                                // the background and closes the screen itself.
                                alertDialog.cancel();
                            }

                            @Override
                            public void onCancelClick() {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Posts an event carrying this record's uuid, this class's name and 0, from inside
     * IntentController's CanDO callback.
     */
    public void JumpToJiyibi() {
        new IntentController(this) {
            @Override
            public void CanDO() {
                OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent(RecordDetailActivity.this, mRecord.getUuid(), RecordDetailActivity.class.getName(), 0);
                EventCenter.post(evt);
            }
        };
    }

    /**
     * Passes the whole serialised record under the key "data". The next onResume reloads this
     * screen after the transfer screen returns.
     */
    public void JumpToTransfer() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mRecord);
        new AccountTransferIntent(this, bundle).startForResult();
    }

    /**
     * 标记或取消标记为冲动消费
     */
    public void JumpToImpulse() {
        // The flag flips between 0 and 1; any nonzero value becomes 0. The change is made in
        // memory before the update is saved.
        mRecord.setIsImpulse(mRecord.getIsImpulse() == 0 ? 1 : 0);
        DataCenter.update_db(mRecord, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                EventCenter.post(new OnUpdateImpulseEvent());
                onBackPressed();
            }

            // The screen closes on failure too, but only success posts OnUpdateImpulseEvent.
            @Override
            public void onFailure(Exception e) {
                onBackPressed();
            }
        });
    }

    /**
     * Reloads on every resume, not only the first, so changes made in other screens appear when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UpdataRecord();
    }

    @Override
    public void onResumeCall() {
        // The event name joins the class name and mPageName, for example
        // "resume_RecordDetailActivity_from_ImpulseDetailsActivity"; a null page name becomes the
        // text "null".
        UserOperationTrackUtil.onEvent(this, "resume_" + getClass().getSimpleName() + "_from_" + mPageName);
    }

    /**
     * Replaces the default back handling. super is not called; the screen finishes 100 ms later,
     * from within IntentController's CanDO. The delete routines also close through this method.
     */
    @Override
    public void onBackPressed() {
        new IntentController(this) {
            @Override
            public void CanDO() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecordDetailActivity.this.finish();
                    }
                }, 100);
            }
        };
    }

    /**
     * Posts four refresh events on EventCenter. The back button posts them too, even when nothing
     * was changed.
     */
    public void UpdateEvent() {
        EventCenter.post(new UpdataClaendarRecordEvent());
        EventCenter.post(new UpdateCurFragmentAll());
        EventCenter.post(new UpdateRecordsLineEvent());
        EventCenter.post(new UpdateSearchResultEvent());
    }

    /**
     * The confirmation text follows the record type and warns when linked investment rows will be
     * removed along with it.
     */
    private String getDialogContent(Record record) {
        if (record.getTypeId() == DataMocker.Investment) {
            return "删除这笔投资记录后，会将攒钱计划中的投资项目一并删除，是否确定要删除？";
        } else if (record.getTypeId() == DataMocker.Redeem) {
            return "删除这笔赎回后,和赎回有关的投资记录也将删除,是否确定?";
        } else {
            return "您确认要删除所选账目吗？";
        }

    }

}
