/*
 * Presents a form for creating or editing a reminder, which can also carry an automatic
 * bookkeeping entry, and saves it. onCreate inflates the layout and builds a NoticeAddUiLayer,
 * which owns the form rows and the selected ids. It then themes the static views, wires the rows
 * and title buttons to one shared click listener, and hides rows according to the "comefrom"
 * intent extra. The confirm click builds a Notice from the ui layer and runs a chain of checks,
 * each of which stops on its first failure with a toast. Only after every check passes does it
 * write the notice on a background SQL task, then schedule the alarm, post an UpdateNoticeEvent
 * and finish. The onClickOk flag is shared by saving and back navigation, so whichever runs first
 * blocks a later save or back exit.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.AdvanceTimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.TimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeAddUiLayer;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NoticeAddActivity extends BaseActivity{

    private NoticeData noticeData;
    private NoticeAddUiLayer mNoticeAddUiLayer;

    /**
     * Both popups are created anew on each row click; onBackPressed reads these fields to dismiss
     * an open popup before it leaves the screen.
     */
    public AdvanceTimePopupWindow pwATime;
    public TimePopupWindow pwTime;
    public TextView tvOK;
    public TextView noticeTime;
    /**
     * Set from the built notice's alarm time on confirm, and from the picked date in the due-date
     * popup.
     */
    public Date backDate;
    public View noticeTimeBg;

    /**
     * Created in onCreate and cleared in onDestroy.
     */
    public CacheUtil cacheUtil;
    public TextView notice_add_title_text;
    public String comefrom;
    /**
     * Parallel to xian: setUI fills xian[i] from id[i] with a hard-coded bound of 14, so both
     * arrays must keep exactly 14 entries.
     */
    public int[] id ={R.id.notice_add_xian1,R.id.notice_add_xian2,R.id.notice_add_xian3
            ,R.id.notice_add_xian4,R.id.notice_add_xian5,R.id.notice_add_xian6
            ,R.id.notice_add_xian7,R.id.notice_add_xian8,R.id.notice_add_xian9
            ,R.id.notice_add_xian10,R.id.notice_add_xian11,R.id.notice_add_xian12
            ,R.id.notice_add_xian13,R.id.notice_add_xian19};
    public View[]xian=new View[14];

    /**
     * Parallel to itemText; setUI's loop bound of 12 must match both lengths.
     */
    public int[] textId={R.id.notice_add_item_text1,R.id.notice_add_item_text2,R.id.notice_add_item_text3
            ,R.id.notice_add_item_text4,R.id.notice_add_item_text5,R.id.notice_add_item_text6
            ,R.id.notice_add_item_text7,R.id.notice_add_item_text8,R.id.notice_add_item_text9
            ,R.id.notice_add_item_text10,R.id.notice_add_item_text11,R.id.notice_add_item_text12};
    public TextView[]itemText=new TextView[12];

    /**
     * The ids are not in numeric order, but every entry gets the same colour, so the order only
     * matters for pairing each index with a slot in jiantou (11 of each).
     */
    public int[] jiantouId={R.id.notice_add_rigth1,R.id.notice_add_rigth2,R.id.notice_add_rigth3
            ,R.id.notice_add_rigth10,R.id.notice_add_rigth4,R.id.notice_add_rigth5
            ,R.id.notice_add_rigth6,R.id.notice_add_rigth7,R.id.notice_add_rigth9
            ,R.id.notice_add_rigth11,R.id.notice_add_rigth12};
    public TextView[]jiantou=new TextView[11];

    /**
     * Parallel to textnd, 11 entries each; setUI colours them all with the same theme key.
     */
    public int[] textndId={R.id.notice_add_nametext,R.id.notice_add_time_edittext,R.id.notice_add_advance
            ,R.id.notice_add_repeattext,R.id.notice_add_moneytext,R.id.notice_add_typetext
            ,R.id.notice_add_transouttext,R.id.notice_add_transintext,R.id.notice_add_accounttext
            ,R.id.notice_add_booktext,R.id.notice_add_rtypetext};

    public TextView[]textnd=new TextView[11];
    /**
     * All colours in setUI come from this unit and are looked up by string key.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("NoticeAddActivity").getUnit();
    public PagerTitleLayout titleLayout;
    /**
     * Assigned in setUI; onCreate's "tixing_add" branch calls it, so setUI must run before that
     * branch.
     */
    private TitleLayoutQN titleLayoutQN;
    @Override
    public String curPagerTag() {
        return "新建提醒";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setUI, because setUI finds its views in this layout; the
        // ui layer must exist before setOnClick reads its rows.
        setContentView(R.layout.notice_add_activity);
        cacheUtil = new CacheUtil(NoticeAddActivity.this, "NoticeAddActivity");
        mNoticeAddUiLayer = new NoticeAddUiLayer(this);
        setUI();
        setOnClick();
        // The extra is null when it is absent; both branches are then skipped and every row stays
        // visible.
        comefrom = getIntent().getStringExtra("comefrom");
        if(comefrom!=null) {
            // For "zhouqizhang_add" the name row is hidden, so confirm later fills the name from
            // the record-type text.
            if (comefrom.equals("zhouqizhang_add")) {
                mNoticeAddUiLayer.notice_name.setVisibility(View.GONE);
                mNoticeAddUiLayer.notice_set.setVisibility(View.GONE);
                mNoticeAddUiLayer.notice_retime.setVisibility(View.GONE);
            }
            // For "tixing_add" the money row is hidden, so confirm defaults an empty amount to
            // "0.00" instead of rejecting it.
            if(comefrom.equals("tixing_add")){
                mNoticeAddUiLayer.setAutoViewShow(false);
                mNoticeAddUiLayer.notice_set.setVisibility(View.GONE);
                mNoticeAddUiLayer.notice_money.setVisibility(View.GONE);
                // If the ui layer left the title as 新建周期账, it becomes 新建提醒 and the back label is
                // set again; any other title becomes 提醒设置.
                if(mNoticeAddUiLayer.notice_add_title.getText().toString().equals("新建周期账")){
                    mNoticeAddUiLayer.notice_add_title.setText("新建提醒");
                    titleLayoutQN.setPagerTitleBackName("提醒");
                }else {
                    mNoticeAddUiLayer.notice_add_title.setText("提醒设置");
                }
            }
        }
        // A failure in setContext is only printed, so getInstance below still runs.
        try {
            NoticeData.setContext(GlobalContext.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
        noticeData=NoticeData.getInstance();
        // The field initializer already sets this to false; resetting it here makes the guard
        // start open on every create.
        onClickOk = false;
    }

    /**
     * Looks up and themes the views that the ui layer does not handle. Every loop bound is a
     * literal that must match its array's length. The next-entry preview under the due date starts
     * hidden and is shown only after a date is picked.
     */
    public void setUI(){
        titleLayoutQN = (TitleLayoutQN)findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("提醒");
        notice_add_title_text =(TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        tvOK=(TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        notice_add_title_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_text"));
        View notice_add_title_xian=findViewById(R.id.notice_add_title_xian);
        notice_add_title_xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        for(int i=0;i<14;i++){
            xian[i]= findViewById(id[i]);
            xian[i].setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        }
        for(int i=0;i<12;i++){
            itemText[i]=(TextView)findViewById(textId[i]);
            itemText[i].setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        }
        for(int i=0;i<11;i++){
            jiantou[i]=(TextView)findViewById(jiantouId[i]);
            jiantou[i].setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));
        }
        for(int i=0;i<11;i++){
            textnd[i]=(TextView)findViewById(textndId[i]);
            textnd[i].setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        }
        tvOK.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_back"));
        noticeTime=(TextView)findViewById(R.id.notice_noticeTime);
        noticeTimeBg=findViewById(R.id.notice_noticeTime_bg);
        noticeTimeBg.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_listbg"));
        noticeTime.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        noticeTimeBg.setVisibility(View.GONE);
    }
    /**
     * Every row and title button shares one listener, which dispatches on the view id.
     */
    private void setOnClick(){
        mNoticeAddUiLayer.notice_name.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_time.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_retime.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_money.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_type.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_back.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_ok.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_rtype.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_account.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_book.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_add_transin.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_add_transout.setOnClickListener(clickListener);
        mNoticeAddUiLayer.notice_add_repeat.setOnClickListener(clickListener);
    }

    /**
     * Before dispatch, the paged listener variant lets this code name the page: pageName becomes
     * the edit-mode or new-mode name, taken from the ui layer's isEditMode.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN_WithPage() {
        @Override
        public void onClickQN_Wp(OnAClickListenerQN_WithPage aListener) {
            if(mNoticeAddUiLayer.isEditMode){
                aListener.pageName = "NoticeAddActivity_editMode";
            }else{
                aListener.pageName = "NoticeAddActivity_newMode";
            }
        }

        @Override
        public void onClickQN(View v) {
            switch (v.getId()){
                case  R.id.titlelayout_qn_back:
                    onBackPressed();
                    break;
                // Each failing check below shows a toast and breaks out of the switch, so nothing
                // is saved. The order of the checks decides which message the user sees first.
                case  R.id.titlelayout_qn_confirm: //完成按钮
                    final Notice noticeItem = mNoticeAddUiLayer.creatNotice();
                    backDate = new Date(noticeItem.getAlarmTime());
                    // Only auto-record notices need these ids. For income and expend, the account,
                    // book and record type must all differ from DEFAULT_VALUE; for transfer, both
                    // accounts must be set and different. Any other selectType skips this block.
                    if (noticeItem.getIs_auto_record()==1){ //自动记账
                        //验证自动记账
                        if((mNoticeAddUiLayer.selectType.equals("income")) || (mNoticeAddUiLayer.selectType.equals("expend"))){
                            if (mNoticeAddUiLayer.selectAcountId == NoticeAddUiLayer.DEFAULT_VALUE) {
                                Toast.makeText(NoticeAddActivity.this, "你还没有选择账户", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (mNoticeAddUiLayer.selectBookId == NoticeAddUiLayer.DEFAULT_VALUE) {
                                Toast.makeText(NoticeAddActivity.this, "你还没有选择账本", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (mNoticeAddUiLayer.selectRecordTypeId == NoticeAddUiLayer.DEFAULT_VALUE) {
                                Toast.makeText(NoticeAddActivity.this, "你还没有选择类型", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }else if((mNoticeAddUiLayer.selectType.equals("transfer"))){
                            if (mNoticeAddUiLayer.selectInAcountId == NoticeAddUiLayer.DEFAULT_VALUE) {
                                Toast.makeText(NoticeAddActivity.this, "你还没有选择转入账户", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (mNoticeAddUiLayer.selectOutAcountId == NoticeAddUiLayer.DEFAULT_VALUE) {
                                Toast.makeText(NoticeAddActivity.this, "你还没有选择转出账户", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // For example, out account 3 and in account 3 are rejected even though
                            // both are set.
                            if(mNoticeAddUiLayer.selectOutAcountId == mNoticeAddUiLayer.selectInAcountId){
                                Toast.makeText(NoticeAddActivity.this, "转出账户与转入账户不能相同", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                    }

                    //如果时间不对，直接退出
                    if (backDate == null) {
                        Toast.makeText(NoticeAddActivity.this, "到期时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                        break;
                    }else if(!backDate.equals("")&&backDate.getTime() < System.currentTimeMillis()&&"zhouqizhang_add".equals(comefrom)){
                        Toast.makeText(NoticeAddActivity.this, "到期时间请选择下次自动入账的时间", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // A past alarm time is rejected only when an alert offset other than "no" is
                    // set. For "zhouqizhang_add" the toast is suppressed, but the break still
                    // stops the save.
                    if ((noticeItem.getAlarmTime() < System.currentTimeMillis()) && (!noticeItem.getAlert_offset().equals("no"))) {
                        if(!"zhouqizhang_add".equals(comefrom))
                            Toast.makeText(NoticeAddActivity.this,"提醒时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A transfer has no record type, so only income and expend auto-record entries
                    // need the record-type text.
                    if (mNoticeAddUiLayer.notice_add_rtypetext.getText().toString().equals("") && (noticeItem.getIs_auto_record() == 1) && (!(mNoticeAddUiLayer.selectType.equals("transfer")))) {
                        Toast.makeText(NoticeAddActivity.this, "你还没有选择使用类别", Toast.LENGTH_SHORT).show();
                        break;
                    }



                    // A missing name rejects the save, except for "zhouqizhang_add", where the
                    // name row is hidden and the record-type text is used instead.
                    if (noticeItem.getNotice_name() == null || "".equals(noticeItem.getNotice_name())) {
                        if(!"zhouqizhang_add".equals(comefrom)) {
                            Toast.makeText(NoticeAddActivity.this,"你还没有输入名称", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        noticeItem.setNotice_name(mNoticeAddUiLayer.notice_add_rtypetext.getText().toString());
                    }
                    // For that source the name is always replaced with the record-type text, even
                    // when one was set earlier.
                    if("zhouqizhang_add".equals(comefrom))
                        noticeItem.setNotice_name(mNoticeAddUiLayer.notice_add_rtypetext.getText().toString());

                    // A result of 0 from parsing the due-date text is taken to mean that no date
                    // was entered.
                    if((NoticeUtil.getTime(mNoticeAddUiLayer.notice_time_text.getText().toString(),"yyyy年MM月dd日",false)==0)) {
                        Toast.makeText(NoticeAddActivity.this,"你还没有输入到期时间", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // An empty amount is rejected, except for "tixing_add", whose money row is
                    // hidden; there it becomes "0.00".
                    if (noticeItem.getNotice_content() == null || "".equals(noticeItem.getNotice_content())) {
                        if(!"tixing_add".equals(comefrom)) {
                            Toast.makeText(NoticeAddActivity.this,"你还没有输入金额", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        noticeItem.setNotice_content("0.00");
                    }
                    // The amount is parsed with Double.valueOf. For example, "0.00" with auto
                    // record on fails here, while "0.00" with auto record off passes on to the
                    // sign check.
                    if ((Double.valueOf(noticeItem.getNotice_content())==0)&& (noticeItem.getIs_auto_record() == 1)) {
                        Toast.makeText(NoticeAddActivity.this,"自动记账金额不能为0", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if(Double.valueOf(noticeItem.getNotice_content())<0) {
                        Toast.makeText(NoticeAddActivity.this,"金额不能为负数", Toast.LENGTH_SHORT).show();
                        break;
                    }



                    Log.d("debug", "ok1");
                    // Stops a second confirm tap from starting a second insert; the flag is set
                    // before the background task runs.
                    if (!onClickOk) {
                        onClickOk = true;
                        Log.d("debug", "ok2");
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void runOperate() throws Exception {
                                Log.d("debug", "ok3");
                                // A nonzero uuid marks an existing record, which is updated; zero
                                // means new, so a fresh id from Helper.uuid is set before the
                                // insert.
                                if (noticeItem.getUuid() != 0) {
                                    DataCenter.update_db_im(noticeItem);
                                    Log.d("debug", "ok4");
                                } else {
                                    noticeItem.setUuid(Helper.uuid());
                                    DataCenter.insert_db_im(noticeItem);
                                    Log.d("debug", "ok5");
                                }
                            }

                            @Override
                            public void onOperatedEnd(Exception e) {
                                Log.d("debug", "ok6");
                                if (e == null) {
                                    Log.d("debug", "ok7");
                                    NoticeData.getInstance().sendAlarmIntent(noticeItem, NoticeData.SendMessage_AlarmClock);
                                    if (!mNoticeAddUiLayer.isEditMode){
                                        NoticeData.sendMessage(noticeItem, NoticeData.SendMessage_CreatNotice);
                                        Log.d("debug", "ok10");
                                    }
                                    EventCenter.post(new UpdateNoticeEvent());
                                    Log.d("debug", "ok9");
                                    NoticeAddActivity.this.finish();
                                } else {
                                    Log.d("debug", "ok8");
                                    e.printStackTrace();
                                    Toast.makeText(NoticeAddActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    NoticeAddActivity.this.finish();
                                }
                            }
                        });
                    }
                    break;
                case R.id.notice_add_time:
                    // Opens a date-only picker seeded with the current due date. The choice
                    // updates the due-date text and backDate, and builds the next-entry preview.
                    pwTime = new TimePopupWindow(NoticeAddActivity.this, TimePopupWindow.Type.YEAR_MONTH_DAY);
                    pwTime.setTitle("自动记账时间");
                    pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            mNoticeAddUiLayer.notice_time_text.setText(NoticeUtil.getTime(date, "yyyy年MM月dd日"));
                            String date2="";
                            backDate=date;
                            Notice noticeItemForRepeat = mNoticeAddUiLayer.creatNotice();
                            // A past date is moved forward by one period of the notice's repeat
                            // type: "1d" adds a day, "1w" a week, "1m" a month and "3m" three
                            // months. Any other type leaves the picked date unchanged. Only one
                            // period is added, so a date three weeks back with "1w" still lands in
                            // the past.
                            if ((backDate.getTime() < System.currentTimeMillis())) {
                                date2 = NoticeUtil.getTime(backDate, "yyyy年MM月dd日");
                                Log.i("wt","日期   "+date2);
                                String day=noticeItemForRepeat.getRepeat_type();
                                Log.i("wt","天数   "+day);
                                String[] sourceStrArray = date2.split("-");
                                Log.i("wt","分割   "+sourceStrArray[0]);
                                switch (day){
                                    case "1d":
                                        Calendar dayCalendar = new GregorianCalendar();
                                        dayCalendar.setTime(backDate);
                                        dayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                        date2 = NoticeUtil.getTime(dayCalendar.getTime(), "yyyy年MM月dd日");
                                        Log.i("wt","加一天  "+date2);
                                        break;
                                    case "1w":
                                        Calendar weekCalendar = new GregorianCalendar();
                                        weekCalendar.setTime(backDate);
                                        weekCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                                        date2 = NoticeUtil.getTime(weekCalendar.getTime(), "yyyy年MM月dd日");
                                        Log.i("wt","加一周  "+date2);
                                        break;
                                    // Calendar.add clamps to the month's last day, so 31 January
                                    // plus one month gives the last day of February.
                                    case "1m":
                                        Calendar monthCalendar = new GregorianCalendar();
                                        monthCalendar.setTime(backDate);
                                        monthCalendar.add(Calendar.MONTH, 1);
                                        date2 = NoticeUtil.getTime(monthCalendar.getTime(), "yyyy年MM月dd日");
                                        Log.i("wt","加一月  "+date2);
                                        break;
                                    case "3m":
                                        Calendar quarterCalendar = new GregorianCalendar();
                                        quarterCalendar.setTime(backDate);
                                        quarterCalendar.add(Calendar.MONTH, 3);
                                        date2 = NoticeUtil.getTime(quarterCalendar.getTime(), "yyyy年MM月dd日");
                                        Log.i("wt","加三月  "+date2);
                                        break;
                                }
                                noticeTime.setText("下笔记录将在"+date2+"10：00自动入账");
                            }else{
                                noticeTime.setText("下笔记录将在"+NoticeUtil.getTime(backDate, "yyyy年MM月dd日")+"10：00自动入账");
                            }
                            // The preview is shown for every source except "tixing_add", which
                            // hides it again at once.
                            noticeTimeBg.setVisibility(View.VISIBLE);
                            if("tixing_add".equals(comefrom))
                                noticeTimeBg.setVisibility(View.GONE);


                        }
                    });
                    // The picker starts at the current time, or at the already chosen due date
                    // parsed from the row's text.
                    Date date = Calendar.getInstance().getTime();
                    if (!mNoticeAddUiLayer.notice_time_text.getText().toString().isEmpty()) {
                        date.setTime(NoticeUtil.getTime(mNoticeAddUiLayer.notice_time_text.getText().toString(), "yyyy年MM月dd日", true));
                    }
                    pwTime.showAtLocation(mNoticeAddUiLayer.notice_time_text, Gravity.BOTTOM, 0, 0, date);
                    break;
                case R.id.notice_add_name:
                    mNoticeAddUiLayer.editName();
                    break;
                case R.id.notice_add_money:
                    mNoticeAddUiLayer.editMonet();
                    break;
                case R.id.notice_add_account:
                    mNoticeAddUiLayer.ShowSelectAccountDialog("record");
                    break;
                case R.id.notice_add_transin:
                    mNoticeAddUiLayer.ShowSelectAccountDialog("transferIn");
                    break;
                case R.id.notice_add_transout:
                    mNoticeAddUiLayer.ShowSelectAccountDialog("transferOut");
                    break;
                case R.id.notice_add_repeat:
                    mNoticeAddUiLayer.EditRepeatTime();
                    break;
                case R.id.notice_add_book:
                    mNoticeAddUiLayer.editListbook();
                    break;
                case R.id.notice_add_type:
                    mNoticeAddUiLayer.EditAutoType();
                    break;
                case R.id.notice_add_rtype:
                    // The dialog title is built from the current auto type text, so it follows
                    // whatever EditAutoType last set.
                    mNoticeAddUiLayer.EditRecordType("选择" + mNoticeAddUiLayer.notice_add_typetext.getText().toString() + "类别");
                    break;
                // Opens the reminder-time popup. The row text is either "HH:mm/offset" or a lone
                // value such as 无. Its time part seeds the picker, and its offset part preselects
                // the advance option.
                case R.id.notice_add_retime:
                    final Date advanceDate = Calendar.getInstance().getTime();
                    String[] arrayStr = {null,null};
                    if(!mNoticeAddUiLayer.notice_add_advance.getText().toString().isEmpty()) {
                        advanceDate.setTime(NoticeUtil.getTime(mNoticeAddUiLayer.notice_add_advance.getText().toString(), "HH:mm",false));
                         arrayStr = (mNoticeAddUiLayer.notice_add_advance.getText().toString()).split("/");
                    }
                    // "HH:mm/offset" keeps the offset after the slash; a lone value has no slash
                    String advance;
                    // With empty text, arrayStr stays {null, null}, so index 1 exists and advance
                    // is null. With the text 无, split gives one element, index 1 throws, and the
                    // catch falls back to 无.
                    try {
                        advance = arrayStr[1];
                    }catch (Exception e){
                        advance = arrayStr[0];
                    }
                    pwATime = new AdvanceTimePopupWindow(NoticeAddActivity.this, TimePopupWindow.Type.HOURS_MINS, advance);
                    pwATime.setOnTimeSelectListener(new AdvanceTimePopupWindow.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date,String advance) {
                            // Choosing 无 stores only that word and drops the time; any other
                            // choice stores the time and the offset joined by "/".
                            if(!advance.equals("无")){
                                mNoticeAddUiLayer.notice_add_advance.setText(NoticeUtil.getTime(date, "HH:mm")+"/"+advance);
                            }else {
                                mNoticeAddUiLayer.notice_add_advance.setText(advance);
                            }
                        }
                    });
                    pwATime.showAtLocation(mNoticeAddUiLayer.notice_add_advance, Gravity.BOTTOM, 0, 0, advanceDate);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cache created in onCreate when the activity is destroyed.
        cacheUtil.clearCache();
    }

    /**
     * Shared guard: set by the first save attempt that passes validation, or by the first back
     * exit; it is never cleared afterwards.
     */
    public boolean onClickOk = false;
    @Override
    public void onBackPressed() {
        if(pwTime!=null&&pwTime.isShowing()){
            pwTime.dismissWithAnim();
        }
        else if(pwATime!=null&&pwATime.isShowing()){
            pwATime.dismissWithAnim();
        }

        else if (!onClickOk) {
            onClickOk = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroyCall() {
        super.onDestroyCall();

        final Notice noticeItem = mNoticeAddUiLayer.creatNotice();
        if(!TextUtils.isEmpty(noticeItem.getNotice_name())&&(!noticeItem.getAlert_offset().equals("no"))){
            UserOperationTrackUtil.onEvent(NoticeAddActivity.this, "close_" + getClass().getSimpleName() + "_you_mingzitixingshijian");
        }else if(!TextUtils.isEmpty(noticeItem.getNotice_content())&&(NoticeUtil.getTime(mNoticeAddUiLayer.notice_time_text.getText().toString(),"yyyy年MM月dd日",false)!=0)&&!TextUtils.isEmpty(mNoticeAddUiLayer.notice_add_rtypetext.getText().toString())&&(mNoticeAddUiLayer.selectAcountId != NoticeAddUiLayer.DEFAULT_VALUE)){
            UserOperationTrackUtil.onEvent(NoticeAddActivity.this, "close_" + getClass().getSimpleName() + "_you_zhanghushijianleibiejinge");
        }
    }

}
