/*
 * Drives the form for creating or editing a scheduled, optionally repeating notice that can also
 * post a record automatically, and keeps the user's picks in public fields the hosting activity
 * reads. The constructor binds the views first, then fills them from the "notice" intent extra (or
 * a fresh Notice), then syncs the auto-record switch. Each Edit/Show method opens a dialog and
 * copies its result back into these fields and labels from the dialog's cancel listener.
 * creatNotice then rebuilds start time, alert offset, icon and a JSON auto-record template from
 * the displayed texts and selected ids, all on the same noticeItem.
 */
package com.altarix.mobile.kdjz.modules.Notice.UiLayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectListBookDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectAdvanceDialog;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectAutoTypeDialog;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectRepeatDialog;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectRtypeByBookDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeAddActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View holder and form state in one object; most fields are public so the activity can wire click
 * handlers and read selections directly.
 */
public class NoticeAddUiLayer {
    private TitleLayoutQN titleLayoutQN;
    public View notice_back, notice_ok;
    public TextViewTypeFaceXh notice_add_title, notice_name_text, notice_money_text, notice_account_text, notice_book_text, notice_add_advance, notice_time_text, notice_add_typetext, notice_add_rtypetext, notice_add_repeattext, notice_add_transouttext, notice_add_transintext;
    public RelativeLayout notice_name, notice_time, notice_retime, notice_money, notice_auto, notice_type, notice_account, notice_rtype, notice_book, notice_add_transout, notice_add_transin, notice_add_repeat, notice_set, notice_space;
    public LinearLayout notice_auto_view;
    public SlipButton2 slipButton;
    public View notice_add_autorecord, notice_add_autotransfer, xian1, xian2;
    public TextViewTypeFaceXh notice_finish_time;
    private NewKeyboard keyboard_rebuild;
    public SelectAdvanceDialog mSelectAdvanceDialog;
    public SelectAccountDialog mSelectAccountDialog;
    public Notice noticeItem;
    public CacheUtil cacheUtil;
    /**
     * Sentinel meaning "nothing selected" for the id fields; it is compared against in getbundle
     * and editListbook, and it is static but not final.
     */
    public static long DEFAULT_VALUE = 0;
    /**
     * selectBookId is not defaulted here; the constructor seeds it from the user's used book
     * before getbundle may overwrite it from the template.
     */
    public long selectAcountId = DEFAULT_VALUE, selectInAcountId = DEFAULT_VALUE, selectOutAcountId = DEFAULT_VALUE, selectBookId, selectRecordTypeId = DEFAULT_VALUE;
    public RecordType selectRtype;
    /**
     * One of "income", "expend" or "transfer"; the same strings are written as the template's
     * "type" and switched on when reading it back.
     */
    public String selectType = "expend";
    public SelectListBookDialog mSelectListBookDialog;
    public SelectAutoTypeDialog mSelectAutoTypeDialog;
    private SelectRtypeByBookDialog mSelectRtypeByBookDialog;
    private SelectRepeatDialog selectRepeatDialog;
    private Activity mContext;
    /**
     * Decides which tracking event ids are sent and whether getbundle labels the stored repeat
     * setting or applies the monthly default.
     */
    public boolean isEditMode = false;// 默认是创建

    /**
     * The order is required: getView must run before getbundle, which writes into the bound text
     * views, and setSlipButton must come after getbundle because noticeItem is null until then.
     * The context must be a NoticeAddActivity, or the cast throws ClassCastException.
     */
    public NoticeAddUiLayer(Activity context) {
        this.mContext = context;
        cacheUtil = ((NoticeAddActivity) context).cacheUtil;
        selectBookId = DataCenter.getUser().getUsedBookUuid();
        getView();
        getbundle();
        setSlipButton(noticeItem.getIs_auto_record() == 1);
    }

    /**
     * Populates every label from noticeItem and restores the selected ids from its JSON template.
     * isEditMode is set from the bundle here, but the start-time check further down always
     * reassigns it, so the final value is true exactly when start_time is nonzero or repeat_type
     * is non-null.
     */
    private void getbundle() {
        // 主要是获取bundle参数
        Bundle bundle = mContext.getIntent().getExtras();
        if (bundle != null) {
            // 判断为编辑模式
            noticeItem = (Notice) bundle.get("notice");
            isEditMode = true;
        }
        if (noticeItem == null) {
            // 没有传入则新建
            noticeItem = new Notice();
            // New notices start with auto-record on, which the constructor later pushes into the
            // slip button.
            noticeItem.setIs_auto_record(1);// 默认自动记账
            isEditMode = false;
        }
        // 已有名称时修改标题
        if (noticeItem.getNotice_name() != null && !noticeItem.getNotice_name().equals("")) {
            // The default title from the layout stays unless the notice already has a non-empty
            // name.
            notice_add_title.setText("周期账设置");
        }
        if (noticeItem.getNotice_content() != null && !noticeItem.getNotice_content().equals("")) {
            notice_money_text.setText(String.valueOf(noticeItem.getNotice_content()));
        }
        // 创建初始化
        if (noticeItem.getStart_time() != 0) {
            notice_time_text.setText(NoticeUtil.getTime(new Date(noticeItem.getStart_time()), "yyyy年MM月dd日"));
            isEditMode = true;
        } else {
            if (noticeItem.getRepeat_type() != null) {
                isEditMode = true;
            } else {
                isEditMode = false;
            }
        }
        // The label is either the advance text alone, when it equals "无", or "HH:mm/" followed by
        // the advance text; creatNotice splits on that same "/" so the two formats must stay in
        // step.
        if (noticeItem.getAlert_offset() != null && noticeItem.getStart_time() != 0) {
            if ("无".equals(NoticeData.getAdvanceTime(noticeItem.getMmoofset()))) {
                notice_add_advance.setText(NoticeData.getAdvanceTime(noticeItem.getMmoofset()));
            } else {
                notice_add_advance.setText(NoticeUtil.getHHmm(noticeItem.getStart_time()) + "/" + NoticeData.getAdvanceTime(noticeItem.getMmoofset()));

            }
        }
        // Repeat codes map to labels as 1d→每天, 1w→每周, 1m→每月, 3m→每三月; an unknown code leaves the
        // layout's label unchanged.
        if (isEditMode) {
            if (noticeItem.getIs_repeat() == 0) {
                notice_add_repeattext.setText("不重复");
            } else {
                switch (noticeItem.getRepeat_type()) {
                    case "1d":
                        notice_add_repeattext.setText("每天");
                        break;
                    case "1w":
                        notice_add_repeattext.setText("每周");
                        break;
                    case "1m":
                        notice_add_repeattext.setText("每月");
                        break;
                    case "3m":
                        notice_add_repeattext.setText("每三月");
                        break;
                    default:
                        break;
                }
            }
        } else {
            // New notices default to repeating monthly, matching the "每月" choice in
            // EditRepeatTime.
            noticeItem.setIs_repeat(1);
            noticeItem.setRepeat_type("1m");
        }
        notice_name_text.setText(noticeItem.getNotice_name());
        JSONObject jb = null;
        // 如果有uuid相应选一次
        if (noticeItem.getUuid() == 2 && noticeItem.getStart_time() == 0) {
            selectType = "transfer";
        } else if (noticeItem.getUuid() == 1 && noticeItem.getStart_time() == 0) {
            selectType = "income";
        }
        // 无论如何都需要读取一次
        try {
            // A null or malformed template, or one without "type", throws here and is caught,
            // leaving jb null and selectType as already chosen.
            jb = new JSONObject(noticeItem.getAuto_record_tpl());
            selectType = jb.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When jb is null, the matching branch still sets the label and visibility, then the
            // first jb.getLong throws NullPointerException, which the outer catch swallows, so all
            // ids stay at their defaults.
            switch (selectType) {
                case "income":
                    notice_add_typetext.setText("收入");
                    notice_add_autotransfer.setVisibility(View.GONE);
                    notice_account.setVisibility(View.VISIBLE);
                    notice_rtype.setVisibility(View.VISIBLE);
                    xian1.setVisibility(View.VISIBLE);
                    xian2.setVisibility(View.GONE);
                    // Ids are read in order, so a missing "list_id" also skips account and record
                    // type; the transfer branch never reads "list_id", so selectBookId keeps its
                    // seeded value.
                    selectBookId = jb.getLong("list_id");
                    selectAcountId = jb.getLong("account_id");
                    selectRecordTypeId = jb.getLong("rt_id");
                    selectRtype = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, selectRecordTypeId);
                    break;
                case "expend":
                    notice_add_typetext.setText("支出");
                    notice_add_autotransfer.setVisibility(View.GONE);
                    notice_account.setVisibility(View.VISIBLE);
                    notice_rtype.setVisibility(View.VISIBLE);
                    xian1.setVisibility(View.VISIBLE);
                    xian2.setVisibility(View.GONE);
                    selectBookId = jb.getLong("list_id");
                    selectAcountId = jb.getLong("account_id");
                    selectRecordTypeId = jb.getLong("rt_id");
                    selectRtype = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, selectRecordTypeId);
                    break;
                case "transfer":
                    notice_add_typetext.setText("转账");
                    notice_add_autotransfer.setVisibility(View.VISIBLE);
                    notice_account.setVisibility(View.GONE);
                    xian1.setVisibility(View.VISIBLE);
                    xian2.setVisibility(View.GONE);
                    notice_rtype.setVisibility(View.GONE);
                    selectInAcountId = jb.getLong("account_id_in");
                    selectOutAcountId = jb.getLong("account_id_out");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each label below is filled only for a non-default id, and a record that no longer exists
        // leaves the label as it was.
        if (selectAcountId != DEFAULT_VALUE) {
            Account account2 = (Account) DataCenter.findFirstByUuid_db(Account.class, selectAcountId);
            if (account2 != null) {
                notice_account_text.setText(account2.getName());
            }
        }
        if (selectBookId != DEFAULT_VALUE) {
            ListBook listBook = DataCenter.getListBookByUuid(selectBookId);
            // A stored book id with no matching book falls back to the current book's name for
            // display, while selectBookId keeps the stale id.
            if (listBook == null) {
                notice_book_text.setText(DataCenter.getCurListbook().getList_name());
            } else {
                notice_book_text.setText(listBook.getList_name());
            }
        }
        if (selectRecordTypeId != DEFAULT_VALUE) {
            RecordType recordType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, selectRecordTypeId);
            if (recordType != null)
                notice_add_rtypetext.setText(recordType.getTypeDesc());
        }
        if (selectInAcountId != DEFAULT_VALUE) {
            Account account = (Account) DataCenter.findFirstByUuid_db(Account.class, this.selectInAcountId);
            if (account != null) {
                notice_add_transintext.setText(account.getName());
            }
        }
        if (selectOutAcountId != DEFAULT_VALUE) {
            Account account = (Account) DataCenter.findFirstByUuid_db(Account.class, this.selectOutAcountId);
            if (account != null) {
                notice_add_transouttext.setText(account.getName());
            }
        }
    }

    /**
     * Looks up every view once; all later methods assume these fields are non-null.
     */
    private void getView() {
        titleLayoutQN = (TitleLayoutQN) mContext.findViewById(R.id.titlelayout_qn);
        notice_add_title = (TextViewTypeFaceXh) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        // The back view is cast to PagerTitleLayout but kept in a plain View field.
        notice_back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        notice_ok = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        titleLayoutQN.setPagerTitleBackName("返回");
        // 获取到下面的一些视图
        notice_name = (RelativeLayout) mContext.findViewById(R.id.notice_add_name);
        notice_time = (RelativeLayout) mContext.findViewById(R.id.notice_add_time);
        notice_retime = (RelativeLayout) mContext.findViewById(R.id.notice_add_retime);
        notice_money = (RelativeLayout) mContext.findViewById(R.id.notice_add_money);
        notice_auto = (RelativeLayout) mContext.findViewById(R.id.notice_add_auto);
        notice_type = (RelativeLayout) mContext.findViewById(R.id.notice_add_type);
        notice_account = (RelativeLayout) mContext.findViewById(R.id.notice_add_account);
        notice_rtype = (RelativeLayout) mContext.findViewById(R.id.notice_add_rtype);
        notice_book = (RelativeLayout) mContext.findViewById(R.id.notice_add_book);
        notice_add_transout = (RelativeLayout) mContext.findViewById(R.id.notice_add_transout);
        notice_add_transin = (RelativeLayout) mContext.findViewById(R.id.notice_add_transin);
        notice_add_repeat = (RelativeLayout) mContext.findViewById(R.id.notice_add_repeat);
        // notice_set and notice_auto are bound to the same layout id, so both fields reference one
        // view.
        notice_set = (RelativeLayout) mContext.findViewById(R.id.notice_add_auto);
        notice_auto_view = (LinearLayout) mContext.findViewById(R.id.notice_add_auto_view);
        slipButton = (SlipButton2) mContext.findViewById(R.id.notice_add_slipbutton);
        // Inflates the switch's own layout into the SlipButton2 container and hands its thumb
        // image and "on" background to Init.
        View silpButton = View.inflate(mContext, R.layout.silp_button, slipButton);
        ImageView iv_btn = (ImageView) silpButton.findViewById(R.id.iv_btn);
        LinearLayout bg_on = (LinearLayout) silpButton.findViewById(R.id.bg_on);
        slipButton.Init(mContext, iv_btn, bg_on);
        slipButton.SetOnChangedListener(new SlipButton2.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                // setAutoViewShow dereferences noticeItem, which only exists after getbundle runs
                // in the constructor.
                setAutoViewShow(CheckState);
            }
        });
        // 获取显示数据的文本视图
        notice_account_text = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_accounttext);
        notice_name_text = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_nametext);
        notice_money_text = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_moneytext);
        notice_book_text = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_booktext);
        notice_add_advance = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_advance);
        notice_time_text = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_time_edittext);
        notice_add_typetext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_typetext);
        notice_add_rtypetext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_rtypetext);
        notice_add_repeattext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_repeattext);
        notice_add_transouttext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_transouttext);
        notice_add_transintext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_add_transintext);
        notice_add_autotransfer = mContext.findViewById(R.id.notice_add_autotransfer);
        // The transfer account rows start hidden; getbundle and EditAutoType show them only for
        // the transfer type.
        notice_add_autotransfer.setVisibility(View.GONE);
        xian1 = mContext.findViewById(R.id.notice_add_xian9);
        xian2 = mContext.findViewById(R.id.notice_add_xian11);

    }

    /**
     * Keeps the auto-record panel and is_auto_record (1 shown, 0 hidden) in step. A tracking event
     * is sent only when switching on, with a different id for edit and create mode, so the
     * constructor's initial call also sends one when auto-record starts on.
     */
    public void setAutoViewShow(boolean isShow) {
        if (isShow) {
            notice_auto_view.setVisibility(View.VISIBLE);
            noticeItem.setIs_auto_record(1);
            if (isEditMode) {
                UserOperationTrackUtil.onEvent(mContext, "tixing9");
            } else {
                UserOperationTrackUtil.onEvent(mContext, "tixing32");
            }
        } else {
            notice_auto_view.setVisibility(View.GONE);
            noticeItem.setIs_auto_record(0);
        }
    }

    /**
     * Sets the switch's visual state without animation and then applies the same panel and flag
     * changes that a user toggle would.
     */
    public void setSlipButton(boolean isShow) {
        slipButton.setCheckNoAnimation(isShow);
        setAutoViewShow(isShow);
    }

    /**
     * One dialog instance is kept and re-initialised with the new preselected id rather than
     * rebuilt on each call.
     */
    public SelectAccountDialog getSelectAccountDialog(long aAccountSelectedId) {
        if (mSelectAccountDialog == null) {
            mSelectAccountDialog = new SelectAccountDialog(mContext, aAccountSelectedId, false);
        } else {
            mSelectAccountDialog.init(aAccountSelectedId);
        }
        return mSelectAccountDialog;
    }

    /**
     * type selects which account slot is edited: "record", "transferIn" or "transferOut"; any
     * other value preselects id 0 and the cancel listener changes nothing.
     */
    public void ShowSelectAccountDialog(String type) {
        long aAccountSelectedId = 0;
        switch (type) {
            case "record":
                aAccountSelectedId = selectAcountId;
                break;
            case "transferIn":
                aAccountSelectedId = selectInAcountId;
                break;
            case "transferOut":
                aAccountSelectedId = selectOutAcountId;
                break;
            default:
                break;

        }
        mSelectAccountDialog = getSelectAccountDialog(aAccountSelectedId);
        // The result is taken when the dialog is cancelled. Because the dialog is shared, this
        // call replaces the previous listener, so only the latest type is written back.
        mSelectAccountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                switch (type) {
                    case "record":
                        selectAcountId = mSelectAccountDialog.accountSelectId;
                        notice_account_text.setText(mSelectAccountDialog.nameSelect);
                        break;
                    case "transferIn":
                        selectInAcountId = mSelectAccountDialog.accountSelectId;
                        notice_add_transintext.setText(mSelectAccountDialog.nameSelect);
                        break;
                    case "transferOut":
                        selectOutAcountId = mSelectAccountDialog.accountSelectId;
                        notice_add_transouttext.setText(mSelectAccountDialog.nameSelect);
                        break;
                    default:
                        break;
                }
            }
        });
        mSelectAccountDialog.show();
    }

    /**
     * Opens a text editor prefilled with the current name; the result updates both the label and
     * noticeItem.
     */
    public void editName() {
        SimpleEditDialog ediror = new SimpleEditDialog("编辑提醒名称", mContext, R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT, notice_name_text.getText().toString(), "", new SimpleEditDialog.confirmCallBack() {
            @Override
            public void onConfirmCallBack(String result) {
                // An empty result is ignored, so the name cannot be cleared through this dialog.
                if (!result.equals("")) {
                    notice_name_text.setText(result);
                    noticeItem.setNotice_name(result);
                }
            }
        }, new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {

            }
        });
        String name = "";
        try {
            name = notice_name_text.getText().toString();
        } catch (Exception e) {
        }
        ediror.show();
        // The back button label is set only after show() and only when a name already exists.
        if (!name.equals("")) {
            ediror.setBackName("返回");
        }
    }

    /**
     * Edits the amount, kept as a string in notice_content rather than as a number.
     */
    public void editMonet() {
        String money = notice_money_text.getText().toString();
        SimpleEditDialog ediror = new SimpleEditDialog("编辑金额", mContext, R.style.dialog, SimpleEditDialog.INPUT_TYPE_NUMBER, money, "0.00",
                new SimpleEditDialog.confirmCallBack() {

                    @Override
                    public void onConfirmCallBack(String result) {
                        // Empty input and "-0.00" are both normalised to "0.00" before being shown
                        // and stored.
                        if (result == null || "".equals(result) || result.equals("-0.00")) {
                            result = "0.00";
                        }
                        notice_money_text.setText(String.valueOf(result));
                        try {
                            noticeItem.setNotice_content(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notice_money_text.setText("0.00");
                            noticeItem.setNotice_content("0.00");
                        }
                    }
                }, new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {

            }
        });
        // The shared calculator keyboard is seeded through static NewKeyboard state before the
        // dialog opens, and only for an amount other than "" or "0.00".
        if (!money.equals("") && !money.equals("0.00") && money != null) {
            NewKeyboard.initCalculator(money);
            NewKeyboard.isFromOutside = true;
        }
        ediror.show();
        ediror.setBackName("返回");
    }

    /**
     * Lets the user pick a book; an unset book falls back to the user's used book so the dialog
     * always has a preselection.
     */
    public void editListbook() {
        if (selectBookId == DEFAULT_VALUE) {
            selectBookId = DataCenter.getUser().getUsedBookUuid();
        }
        if (mSelectListBookDialog == null) {
            mSelectListBookDialog = new SelectListBookDialog(mContext);
        }
        mSelectListBookDialog.init(selectBookId);
        mSelectListBookDialog.setUI();
        mSelectListBookDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                selectBookId = mSelectListBookDialog.BookSelectId;
                // A returned id of -1 is still stored in selectBookId but does not update the
                // label.
                if (selectBookId != -1) {
                    notice_book_text.setText(String.valueOf(DataCenter.getListBookByUuid(selectBookId).getList_name()));
                }
                // Record types belong to a book, so a chosen type from another book is cleared
                // together with its id and label.
                if (selectRtype != null && selectRtype.getBookUuid() != selectBookId) {
                    selectRecordTypeId = DEFAULT_VALUE;
                    selectRtype = null;
                    notice_add_rtypetext.setText("");
                }
            }
        });
        mSelectListBookDialog.show();
    }

    /**
     * Builds the final start time from two labels: the date from notice_time_text ("yyyy年MM月dd日")
     * and the hour and minute from the advance label. Both texts must be in the formats getbundle
     * writes; an advance label other than "无" without a "/" makes arrayStr[1] throw
     * ArrayIndexOutOfBoundsException.
     */
    public Notice creatNotice() {
        Calendar calendar = Calendar.getInstance();
        long TimeHHmmss;
        String advance;
        if (!notice_add_advance.getText().toString().equals("无")) {
            String[] arrayStr = notice_add_advance.getText().toString().split("/");
            TimeHHmmss = NoticeUtil.getTime(arrayStr[0], "HH:mm", false);
            Log.i("TimeHHmmss", String.valueOf(TimeHHmmss));

            advance = arrayStr[1];
            Log.i("TimeHHmmss", advance);
        } else {
            // With no advance, 2*60*60*1000 = 7,200,000 ms is read below as an instant in the
            // default time zone, so its hour is 02:00 under UTC and 10:00 under UTC+8.
            TimeHHmmss = 2 * 60 * 60 * 1000;
            advance = "提前0天";
        }

        long TimeYYYYMMdd = NoticeUtil.getTime(notice_time_text.getText().toString(), "yyyy年MM月dd日", false);
        calendar.setTimeInMillis(TimeYYYYMMdd);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(TimeHHmmss);
        // A parsed time of exactly 0 is replaced by 10:00 on the chosen date.
        if (TimeHHmmss == 0) {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 10, 0);
        } else {
            // Only hour and minute come from calendar2; year, month, day and the remaining seconds
            // and milliseconds come from the parsed date.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar2.get(Calendar.HOUR_OF_DAY), calendar2.get(Calendar.MINUTE));
        }
        noticeItem.setStart_time(calendar.getTimeInMillis());
        // The next event starts equal to the start time, and ctime is stamped with the current
        // clock on every call.
        noticeItem.setEvent_next(noticeItem.getStart_time());
        noticeItem.setCtime(System.currentTimeMillis());
        noticeItem.setMmoofset(NoticeData.getAdvanceTime(advance));

        // 自动记账模板
        JSONObject jsonjb = new JSONObject();
        try {
            jsonjb.put("type", selectType);
            jsonjb.put("list_id", selectBookId);
            jsonjb.put("account_id", selectAcountId);
            jsonjb.put("rt_id", selectRecordTypeId);

            jsonjb.put("account_id_in", selectInAcountId);
            jsonjb.put("account_id_out", selectOutAcountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 存入此账本的币种
        ListBook listBook = DataCenter.getListBookByUuid(selectBookId);
        String rate = "";
        try {
            rate = listBook.getUsedCurrency();
        } catch (Exception e) {
        }
        try {
            jsonjb.put("rate", rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With auto-record on, transfers get 10002, other types use the icon mapped from the
        // chosen record type's image id, and 10001 covers no record type or auto-record off.
        if (noticeItem.getIs_auto_record() == 1) {
            // 设置图标
            if (selectType.equals("transfer")) {
                noticeItem.setLocalNotice_icon(10002);
            } else if (selectRtype != null) {
                noticeItem.setLocalNotice_icon(ResManager.getNoticeIconById(selectRtype.getImgSrcId()).imgId);
            } else {
                noticeItem.setLocalNotice_icon(10001);
            }
        } else {
            noticeItem.setLocalNotice_icon(10001);
        }
        Log.i("notice_add", jsonjb.toString());
        // The same noticeItem held by this object is mutated and returned, so later UI edits also
        // change the returned instance.
        noticeItem.setAuto_record_tpl(jsonjb.toString());
        return noticeItem;
    }

    /**
     * A new dialog is built on each call, preselected from the current type label; the listener is
     * set after show() but only runs when the dialog is cancelled.
     */
    public void EditAutoType() {
        mSelectAutoTypeDialog = new SelectAutoTypeDialog(mContext);
        mSelectAutoTypeDialog.Init(notice_add_typetext.getText().toString());
        mSelectAutoTypeDialog.setUI();
        mSelectAutoTypeDialog.show();
        mSelectAutoTypeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The label is copied from the dialog as-is, even when it matches none of the
                // cases below.
                notice_add_typetext.setText(mSelectAutoTypeDialog.selectType);
                switch (mSelectAutoTypeDialog.selectType) {
                    // Each case sets the type code and the row visibility: income and expense show
                    // the account and record-type rows, transfer shows only the in/out account
                    // rows.
                    case "收入":
                        selectType = "income";
                        notice_add_autotransfer.setVisibility(View.GONE);
                        notice_account.setVisibility(View.VISIBLE);
                        notice_rtype.setVisibility(View.VISIBLE);
                        xian1.setVisibility(View.VISIBLE);
                        xian2.setVisibility(View.GONE);
                        if (isEditMode) {
                            UserOperationTrackUtil.onEvent(mContext, "tixing12");
                        } else {
                            UserOperationTrackUtil.onEvent(mContext, "tixing35");
                        }
                        break;
                    case "支出":
                        selectType = "expend";
                        notice_add_autotransfer.setVisibility(View.GONE);
                        notice_account.setVisibility(View.VISIBLE);
                        notice_rtype.setVisibility(View.VISIBLE);
                        xian1.setVisibility(View.VISIBLE);
                        xian2.setVisibility(View.GONE);
                        if (isEditMode) {
                            UserOperationTrackUtil.onEvent(mContext, "tixing11");
                        } else {
                            UserOperationTrackUtil.onEvent(mContext, "tixing34");
                        }
                        break;
                    case "转账":
                        selectType = "transfer";
                        notice_add_autotransfer.setVisibility(View.VISIBLE);
                        notice_account.setVisibility(View.GONE);
                        notice_rtype.setVisibility(View.GONE);
                        xian1.setVisibility(View.VISIBLE);
                        xian2.setVisibility(View.GONE);
                        if (isEditMode) {
                            UserOperationTrackUtil.onEvent(mContext, "tixing13");
                        } else {
                            UserOperationTrackUtil.onEvent(mContext, "tixing36");
                        }
                        break;
                    default:
                        break;
                }
                // The chosen record type object, its id and its label are always cleared, because the
                // available types depend on the record type just chosen.
                selectRtype = null;
                selectRecordTypeId = DEFAULT_VALUE;
                notice_add_rtypetext.setText("");
            }
        });
    }

    /**
     * Builds a fresh repeat dialog preselected from the current label and writes the choice back
     * on cancel.
     */
    public void EditRepeatTime() {
        selectRepeatDialog = new SelectRepeatDialog(mContext);
        selectRepeatDialog.Init(notice_add_repeattext.getText().toString());
        selectRepeatDialog.setUI();
        selectRepeatDialog.setTvText();
        selectRepeatDialog.show();
        selectRepeatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notice_add_repeattext.setText(selectRepeatDialog.selectReTime);
                switch (selectRepeatDialog.selectReTime) {
                    case "不重复":
                        // "不重复" only clears is_repeat and leaves repeat_type as it was, so a
                        // previous code is kept in the notice.
                        noticeItem.setIs_repeat(0);
                        break;
                    case "每天":
                        noticeItem.setIs_repeat(1);
                        noticeItem.setRepeat_type("1d");
                        break;
                    case "每周":
                        noticeItem.setIs_repeat(1);
                        noticeItem.setRepeat_type("1w");
                        break;
                    case "每月":
                        noticeItem.setIs_repeat(1);
                        noticeItem.setRepeat_type("1m");
                        break;
                    case "每三月":
                        noticeItem.setIs_repeat(1);
                        noticeItem.setRepeat_type("3m");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The dialog is scoped by the current type, book and selected record type, so its list depends
     * on EditAutoType and editListbook having run first.
     */
    public void EditRecordType(String title) {
        mSelectRtypeByBookDialog = new SelectRtypeByBookDialog(mContext, selectType, selectBookId, selectRecordTypeId, title);
        mSelectRtypeByBookDialog.setUI();
        mSelectRtypeByBookDialog.show();
        mSelectRtypeByBookDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling without a selection keeps the previous record type, id and label.
                if (mSelectRtypeByBookDialog.selectRtype != null) {
                    selectRecordTypeId = mSelectRtypeByBookDialog.selectRtype.getUuid();
                    notice_add_rtypetext.setText(mSelectRtypeByBookDialog.selectRtype.getTypeDesc());
                    selectRtype = mSelectRtypeByBookDialog.selectRtype;
                }
            }
        });
    }

    interface Callback {
        void deal(String result);
    }

}
