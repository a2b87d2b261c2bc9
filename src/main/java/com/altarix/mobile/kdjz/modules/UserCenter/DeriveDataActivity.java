/*
 * Collects the settings for a records export (recipient email, account books, time range and
 * platform) and sends them through API.exportRecordsV2. onCreate loads the month time table and
 * the non-deleted books, then restores earlier choices from CacheUtil entries. Each settings row
 * opens a picker with startActivityForResult, and onActivityResult folds the result back into
 * fields. getTimeByTermType turns the chosen Term into yyyy-MM-dd startTime and endTime strings.
 * The static selectedForum and selectedListBook hold state the pickers' results depend on, and
 * choices are written back to the cache only after a successful export, except custom date bounds,
 * which are saved when picked. Focus on the email field fades the settings panel out and back in.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.EmailAutoCompleteTextView;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DeriveDataActivity extends BaseActivity {

    /**
     * Time range choices. The chosen constant goes to and comes back from the time picker as a
     * Serializable, and its name() is what gets cached under "term", so renaming a constant makes
     * an old cached name fail Term.valueOf.
     */
    public static enum Term {
        ALL,
        THIS_MONTH,
        LAST_MONTH,
        THIS_YEAR,
        CUSTOM_TIME
    }

    /**
     * Both labels are offered in the platform picker, and the chosen one is shown in the platform
     * row and sent as-is as the platform argument of exportRecordsV2.
     */
    public static final String WINDOWS_FORUM = "Windows系统";
    public static final String OTHER_FORUM = "其他平台";

    /**
     * Shared yyyy-MM-dd formatter that getTimeByTermType uses for preset ranges; custom ranges
     * come from the cache already as strings.
     */
    private SimpleDateFormat mFormate;
    private Rect viewRect;
    /**
     * Maps a month key to a {startMillis, endMillis} pair; getTimeByTermType reads keys 0 through
     * 11 and the key for the current time.
     */
    private HashMap<Integer, long[]> TimeList;
    /**
     * Book names joined with "、" and uuids joined with ",", kept in step by onActivityResult; the
     * id string is what the export sends, and an empty one blocks sending.
     */
    private String mChoicedListBook = "";
    private String mChoicedListBookId = "";
    /**
     * Static and protected, so they outlive this instance and other classes in the package can set
     * them; onActivityResult reads both without looking at the result Intent.
     */
    protected static String selectedForum = "";
    protected static ArrayList<ListBook> selectedListBook;
    /**
     * Current range choice, sent to the time picker as its starting selection and saved by name
     * after a successful export.
     */
    private Term default_term;
    private int curMonth = -1;

    /**
     * Export bounds as yyyy-MM-dd strings; an empty value means not chosen and stops the send.
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Request codes matched in onActivityResult for the book picker, time picker and platform
     * picker.
     */
    private static final int START_LISTBOOK_ACT = 100;
    private static final int START_BETWEEN_ACT = 200;
    private static final int START_FORUM_ACT = 300;
    private ArrayList<String> forum;
    private ArrayList<ListBook> listBook;

    private RelativeLayout email_layout;
    /**
     * All six caches open the same "GuideTipCache" store, so they differ only by the keys they
     * use: email, forum, listbookid and listbookname, term, startTime and endTime.
     */
    private CacheUtil EmailCache;
    private CacheUtil ForumCache;
    private CacheUtil ListBookCache;
    private CacheUtil TermCache;
    private CacheUtil StartTimeCache;
    private CacheUtil EndTimeCache;

    private LinearLayout book_layout;
    private LinearLayout between_layout;
    private LinearLayout type_layout;
    private LinearLayout set_layout;
    private RelativeLayout base_layout;
    private TextView edittext_del;
    private TextView book_name;
    private TextView between_name;
    private TextView type_name;
    private TextView book_name_text;
    private TextView type_name_text;
    private TextView between_name_text;
    private TextView send_email_text;

    private EmailAutoCompleteTextView textEmail;
    private View division;
    private TextView title;
    private TitleLayoutQN titleLayoutQN;
    private PagerTitleLayout back;
    private TextView send;

    /**
     * Theme lookups under "DeriveDataActivity"; colors are applied once, in initUI.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("DeriveDataActivity").getUnit();

    /**
     * Order matters: requestWindowFeature must come before setContentView, initDefaultData builds
     * the caches that initUI reads, and findView must run before initUI and setClickListener touch
     * the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in closeActivity, which both the back key and the
        // back button reach, and in onDestroy.
        EventCenter.register(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.config_fill_email);
        initDefaultData();
        findView();
        initUI();
        setClickListener();
    }

    private void initDefaultData() {
        mFormate = new SimpleDateFormat("yyyy-MM-dd");
        TimeList = new HashMap<Integer, long[]>();
        // The map made on the line above is replaced at once by the one Helper.initTimeList
        // returns.
        TimeList = Helper.initTimeList();
        curMonth = Helper.findCurMonthInTimeList(System.currentTimeMillis());

        // Only books whose is_deleted column is 0 count; this list is both what the book picker
        // offers and the total used to decide when to show "全部".
        listBook = (ArrayList<ListBook>) DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));
        forum = new ArrayList<String>();
        forum.add(WINDOWS_FORUM);
        forum.add(OTHER_FORUM);

        // On the first call all these fields are null, so all six caches are built here;
        // initDefaultData runs only from onCreate.
        if (EmailCache == null || ForumCache == null || ListBookCache == null) {
            EmailCache = new CacheUtil(this, "GuideTipCache");
            ForumCache = new CacheUtil(this, "GuideTipCache");
            ListBookCache = new CacheUtil(this, "GuideTipCache");
            TermCache = new CacheUtil(this, "GuideTipCache");

            StartTimeCache=new CacheUtil(this, "GuideTipCache");
            EndTimeCache=new CacheUtil(this, "GuideTipCache");
        }
        //延时300毫秒后记录邮箱布局的位置
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable runs on the main thread after onCreate returns, so findView has
                // already set email_layout; the delay gives layout time to place it before its
                // on-screen rectangle is read.
                viewRect = new Rect();
                email_layout.getGlobalVisibleRect(viewRect);
            }
        }, 300);
    }

    /**
     * Title, back and send are looked up inside the title bar layout, the rest in the whole
     * content view.
     */
    private void findView() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        send = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);

        textEmail = (EmailAutoCompleteTextView) findViewById(R.id.config_fill_email_txt);
        division = findViewById(R.id.config_fill_email_division);
        send_email_text = (TextView) findViewById(R.id.derivedata_sendemain_text);
        set_layout = (LinearLayout) findViewById(R.id.derivedata_set_layout);
        base_layout = (RelativeLayout) findViewById(R.id.derivedata_base_layout);
        email_layout = (RelativeLayout) findViewById(R.id.derivedata_email_layout);
        book_layout = (LinearLayout) findViewById(R.id.derivedata_listbook_layout);
        between_layout = (LinearLayout) findViewById(R.id.derivedata_between_layout);
        type_layout = (LinearLayout) findViewById(R.id.derivedata_type_layout);
        book_name = (TextView) findViewById(R.id.derivedata_listbook_bookname);
        between_name = (TextView) findViewById(R.id.derivedata_between_name);
        type_name = (TextView) findViewById(R.id.derivedata_type_name);

        book_name_text = (TextView) findViewById(R.id.derivedata_listbook_booktext);
        between_name_text = (TextView) findViewById(R.id.derivedata_between_text);
        type_name_text = (TextView) findViewById(R.id.derivedata_type_text);
        edittext_del = (TextView) findViewById(R.id.derivedata_edittext_del);
    }

    @Override
    public String curPagerTag() {
        return "导出数据";
    }

    private void initUI() {
        // Focus goes to the title so the email field does not start focused; since that field's
        // focus drives startAnimation, the settings panel stays shown until the user taps the
        // email.
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();

        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
        send.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_send"));
        division.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_division"));
        textEmail.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_edit_text_before"));
        textEmail.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_edit_text_after"));
        type_name_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_auto_edit_text"));
        book_name_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_auto_edit_text"));
        between_name_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_auto_edit_text"));
        send_email_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_auto_edit_text"));
        book_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
        between_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
        type_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
        edittext_del.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_auto_edit_text"));

        // Both backgrounds are cast to GradientDrawable, so the layouts must give them shape
        // drawables; fill and a 1 px stroke come from the theme.
        GradientDrawable drawable = (GradientDrawable) set_layout.getBackground();
        drawable.setColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_item_bg"));
        drawable.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_biankuang"));

        GradientDrawable drawable1 = (GradientDrawable) textEmail.getBackground();
        drawable1.setColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_item_bg"));
        drawable1.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_biankuang"));

        // Both need the caches built in initDefaultData.
        initEditText();
        initConditionsText();
    }

    /**
     * Restores book, platform and range choices in three separate try blocks, so a failure in one
     * still lets the others restore.
     */
    private void initConditionsText() {
        //先初始化账本
        try {
            mChoicedListBookId = ListBookCache.readStringCache("listbookid");
            mChoicedListBook = ListBookCache.readStringCache("listbookname");
            // A cached id string is looked up as books; if their count equals the count of
            // non-deleted books the label reads "全部", otherwise the cached names are shown.
            if (mChoicedListBookId != null && !"".equals(mChoicedListBookId)) {
                selectedListBook = DataCenter.findListBookByIds(mChoicedListBookId);
                //如果选择的账本数等于所有账本数，显示全部
                if (selectedListBook.size() == listBook.size()) {
                    book_name_text.setText("全部");
                } else if (mChoicedListBook != null && !"".equals(mChoicedListBook)) {
                    book_name_text.setText(mChoicedListBook);
                }
            } else {
                // With no cached ids every non-deleted book is selected and their uuids joined,
                // e.g. u1, u2, u3 give "u1,u2,u3" once the trailing comma is cut.
                selectedListBook = (ArrayList<ListBook>) DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));
                for (ListBook book : selectedListBook) {
                    mChoicedListBookId += book.getUuid() + ",";
                }
                if (mChoicedListBookId.length() > 0) {
                    mChoicedListBookId = mChoicedListBookId.substring(0, mChoicedListBookId.length() - 1);
                }
                book_name_text.setText("全部");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //再初始化平台
        try {
            // A cached platform is shown as-is; otherwise the Windows label is both shown and
            // selected.
            selectedForum = ForumCache.readStringCache("forum");
            if (selectedForum != null && !"".equals(selectedForum)) {
                type_name_text.setText(selectedForum);
            } else {
                type_name_text.setText(WINDOWS_FORUM);
                selectedForum = WINDOWS_FORUM;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //再初始化时段
        try {
            String termName = TermCache.readStringCache("term");
            if (termName != null && !"".equals(termName)) {
                // Term.valueOf throws on a name with no matching constant; the catch then skips
                // getTimeByTermType, so startTime and endTime stay empty.
                default_term = Term.valueOf(termName);
            } else {
                default_term = Term.ALL;
            }
            getTimeByTermType(default_term);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves every tap on this screen, choosing the action by view id.
     */
    OnAClickListenerQN mClickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()) {
                case R.id.derivedata_edittext_del:
                    // Clearing is the only tap path that hides the clear button; typing never
                    // hides it.
                    textEmail.setText("");
                    edittext_del.setVisibility(View.GONE);
                    break;
                case R.id.titlelayout_qn_back:
                    closeActivity();
                    break;
                case R.id.derivedata_listbook_layout://选择账簿
                    // Type 1 and type 3 both open DeriveDataSetConditionsActivity, with the
                    // non-deleted books or the two platform names as its choices.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putSerializable("list", listBook);
                    Intent intent = new Intent(DeriveDataActivity.this, DeriveDataSetConditionsActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, START_LISTBOOK_ACT);
                    break;
                case R.id.derivedata_between_layout://选择时段
                    // Custom bounds come from the cache, where onActivityResult stores them when a
                    // custom range is picked.
                    String pickStart = StartTimeCache.readStringCache("startTime");
                    String pickEnd = EndTimeCache.readStringCache("endTime");

                    // If either cached bound is empty, both fall back to today. These values are
                    // only handed to the picker.
                    if (("").equals(pickStart) || ("").equals(pickEnd)) {
                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        pickStart = simpleDateFormat.format(date).toString();
                        pickEnd = simpleDateFormat.format(date).toString();
                    }
                    Bundle sel_time_bundle = new Bundle();
                    // The picker starts on the current term and the cached or fallback dates.
                    sel_time_bundle.putSerializable("selectedTimeType", default_term);
                    sel_time_bundle.putString("startTime", pickStart);
                    sel_time_bundle.putString("endTime", pickEnd);
                    Intent sel_time_intent = new Intent(DeriveDataActivity.this, DeriveDataSelectTimeActivity.class);
                    sel_time_intent.putExtras(sel_time_bundle);
                    startActivityForResult(sel_time_intent, START_BETWEEN_ACT);
                    break;
                case R.id.derivedata_type_layout://选择平台
                    Bundle bundle_type = new Bundle();
                    bundle_type.putInt("type", 3);
                    bundle_type.putSerializable("list", forum);
                    Intent intent_type = new Intent(DeriveDataActivity.this, DeriveDataSetConditionsActivity.class);
                    intent_type.putExtras(bundle_type);
                    startActivityForResult(intent_type, START_FORUM_ACT);
                    break;
                case R.id.titlelayout_qn_confirm:
                    // Checks run in order and the first failure shows its toast and leaves the
                    // switch; with an empty email, for example, nothing else is checked.
                    if (textEmail.getText().toString().equals("")) {
                        Helper.showToast("输入接收数据的邮箱");
                        break;
                    } else if ("".equals(mChoicedListBookId)) {
                        Helper.showToast("请选择要导出的账本");
                        break;
                    } else if ("".equals(startTime)) {
                        Helper.showToast("请选择开始日期");
                        break;
                    } else if ("".equals(endTime)) {
                        Helper.showToast("请选择结束日期");
                        break;
                    } else if ("".equals(selectedForum)) {
                        Helper.showToast("请选择要导出的平台");
                        break;
                    } else if (!Helper.isEmailNoANR(textEmail.getText().toString()) || textEmail.getText().toString().contains("@com") || textEmail.getText().toString().contains(".com.com")) {
                        Helper.showToast("邮箱格式有误");
                        break;
                    } else {
                        if (!Helper.isNetworkConnected(DeriveDataActivity.this)) {
                            Helper.showToast("当前无可用网络");
                            break;
                        } else {
                            // The request token comes from the global config for the current user;
                            // the access token is passed separately to the call.
                            API api = new API(getApplicationContext(), DataCenter.getGlobalConfig().getToken(DataCenter.getUser()));
                            api.exportRecordsV2(textEmail.getText().toString(), mChoicedListBookId, startTime, endTime, selectedForum,
                                    DataCenter.getGlobalConfig().getAccessToken(), new API.APICallBack() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            // Choices are cached only on success, so the next
                                            // visit restores what was last exported.
                                            EmailCache.saveCache("email", textEmail.getText().toString());
                                            if (!"".equals(selectedForum)) {
                                                ForumCache.saveCache("forum", selectedForum);
                                            }

                                            // The book choice is saved only when both names and
                                            // ids are set.
                                            if (!"".equals(mChoicedListBook) && !"".equals(mChoicedListBookId)) {
                                                ListBookCache.saveCache("listbookid", mChoicedListBookId);
                                                ListBookCache.saveCache("listbookname", mChoicedListBook);
                                            }

                                            if (!"".equals(startTime) && !"".equals(endTime)) {
                                                // Saved by enum name, which initConditionsText turns
                                                // back with Term.valueOf.
                                                TermCache.saveCache("term", default_term.name());
                                            }
                                            Helper.HideKeyboard(textEmail);
                                            Helper.showToast("已发送至您的邮箱");
                                        }

                                        @Override
                                        public void onFailure(Exception e, String msg) {
                                            Helper.showToast("导出出错");
                                        }
                                    });
                            // closeActivity runs right after exportRecordsV2 returns, on the
                            // passing branch only; each failed check above leaves the screen open.
                            closeActivity();
                            break;
                        }
                    }

                default:
                    break;
            }
        }
    };

    /**
     * Wires the shared click listener to the six tappable views and adds touch, focus and text
     * listeners for the email area.
     */
    private void setClickListener() {
        send.setOnClickListener(mClickListener);
        back.setOnClickListener(mClickListener);

        book_layout.setOnClickListener(mClickListener);
        between_layout.setOnClickListener(mClickListener);
        type_layout.setOnClickListener(mClickListener);
        edittext_del.setOnClickListener(mClickListener);

        // Any touch on the background moves focus to base_layout, taking it off the email field
        // and running the closing animation; returning false lets the touch go on to other
        // handlers.
        base_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                base_layout.setFocusable(true);
                base_layout.setFocusableInTouchMode(true);
                base_layout.requestFocus();
                return false;
            }
        });

        textEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the settings panel; losing it brings the panel back.
                startAnimation(hasFocus);
            }
        });

        textEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    edittext_del.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the email field: a cached email wins, then the account email, except for accounts
     * whose domain contains ".3rd" or "notreal", which get the cached value.
     */
    private void initEditText() {
        // Input is capped at 50 characters.
        textEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        String email = "";
        try {
            String result = DataCenter.getUser().getEmail().split("@")[1];
            if (EmailCache.readStringCache("email") != null && !EmailCache.readStringCache("email").equals("")) {
                email = EmailCache.readStringCache("email");
            } else {
                if (result.contains(".3rd") || result.contains("notreal")) {
                    // Reached only when the check above found the cached email null or empty, so
                    // these accounts get that value.
                    email = EmailCache.readStringCache("email");
                } else {
                    email = DataCenter.getUser().getEmail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textEmail.setText(email);
        // Selecting all lets the user type over the prefilled address.
        textEmail.selectAll();
        if (textEmail.getText().length() > 0) {
            edittext_del.setVisibility(View.VISIBLE);
        } else {
            edittext_del.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard, unregisters from EventCenter and finishes, all inside the CanDO callback
     * of an IntentController; the back key, the back button and a sent export all come here.
     */
    private void closeActivity() {
        new IntentController(this) {

            @Override
            public void CanDO() {
                Helper.HideKeyboard(textEmail);
                EventCenter.unRegister(DeriveDataActivity.this);

                DeriveDataActivity.this.finish();
            }

        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The book picker's Intent is not read; names and ids are rebuilt from the static
            // selectedListBook. Books A and B with uuids u1 and u2 give "A、B" and "u1,u2" after
            // the last separator is cut; an empty selection leaves both empty, which the send
            // check rejects.
            case START_LISTBOOK_ACT:
                if (resultCode == Activity.RESULT_OK) {
                    mChoicedListBook = "";
                    mChoicedListBookId = "";
                    for (ListBook book : selectedListBook) {
                        mChoicedListBook += book.getList_name() + "、";
                        mChoicedListBookId += book.getUuid() + ",";
                    }
                    if (mChoicedListBook.length() > 0) {
                        mChoicedListBook = mChoicedListBook.substring(0, mChoicedListBook.length() - 1);
                    }
                    if (mChoicedListBookId.length() > 0) {
                        mChoicedListBookId = mChoicedListBookId.substring(0, mChoicedListBookId.length() - 1);
                    }
                    // Matching the count of non-deleted books shows "全部", though mChoicedListBook
                    // still holds the joined names.
                    if (selectedListBook.size() == listBook.size()) {
                        book_name_text.setText("全部");
                    } else {
                        book_name_text.setText(mChoicedListBook);
                    }
                }
                break;
            case START_BETWEEN_ACT:
                if (resultCode == Activity.RESULT_OK)
                    if (data != null) {
                        try {
                            Bundle extBundle = data.getExtras();
                            // Missing extras throw inside the try and are caught, leaving the
                            // previous range in place.
                            Term type = (Term) (extBundle.getSerializable("selectedTimeType"));
                            if (type == Term.CUSTOM_TIME) {
                                // Only a custom range stores its bounds, right away rather than on
                                // export success; preset ranges leave the cached bounds as they
                                // were.
                                StartTimeCache.saveCache("startTime", data.getStringExtra("startTime"));
                                EndTimeCache.saveCache("endTime", data.getStringExtra("endTime"));
                            }
                            default_term = type;
                            // Recomputes startTime, endTime and the range label from the new term.
                            getTimeByTermType(default_term);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                break;
            case START_FORUM_ACT:
                // Runs for any resultCode; the label shows whatever the static selectedForum
                // holds.
                type_name_text.setText(selectedForum);
                break;
            default:
                break;
        }
    }

    /**
     * Custom ranges copy the cached strings; the other terms build Date bounds from TimeList or
     * the first record time, and format them only when both are non-null, so otherwise the
     * previous strings stay.
     */
    private void getTimeByTermType(Term type) {
        Date mStartDate = null;
        Date mEndDate = null;
        // A one-element array because the anonymous listener below can write to a local only
        // through an effectively final reference.
        final Date[] mFirstRecordTime = {null};

        if (Term.CUSTOM_TIME == type) {
            startTime = StartTimeCache.readStringCache("startTime");
            endTime = EndTimeCache.readStringCache("endTime");
            between_name_text.setText(startTime + " 至 " + endTime);
        } else {
            switch (type) {
                case THIS_MONTH:
                    between_name_text.setText("本月");

                    // Each TimeList value is {startMillis, endMillis} for its key.
                    long[] mTime = TimeList.get(Helper.findCurMonthInTimeList(System.currentTimeMillis()));
                    mStartDate = new Date(mTime[0]);
                    mEndDate = new Date(mTime[1]);
                    break;
                case LAST_MONTH:
                    between_name_text.setText("上个月");
                    // The key is the current month's key minus one; when the current month is key
                    // 0, the book month before key 0's is computed with the book's start day.
                    int lastKey = Helper.findCurMonthInTimeList(System.currentTimeMillis()) - 1;
                    long[] mTime_last;
                    if (lastKey >= 0) {
                        mTime_last = TimeList.get(lastKey);
                    } else {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(TimeList.get(0)[0]);
                        mTime_last = Helper.getMonTimeByStartDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) - 1,
                                DataCenter.getCurListbook().getDateStart());
                    }
                    mStartDate = new Date(mTime_last[0]);
                    mEndDate = new Date(mTime_last[1]);
                    break;
                case THIS_YEAR:
                    between_name_text.setText("今年");
                    // From key 0's start to key 11's end spans the twelve keyed months.
                    mStartDate = new Date(TimeList.get(0)[0]);
                    mEndDate = new Date(TimeList.get(11)[1]);
                    break;
                case ALL:
                    between_name_text.setText("所有时间");
                    DataCenter.getFirstRecordTime(false, new DataCenter.getFirstRecordTimeListener() {
                        @Override
                        public void FirstRecordTime(long firstrecordTiem) {
                            // -1 from the listener means there is no first record, and mStartDate
                            // then stays null.
                            if (firstrecordTiem != -1) {
                                mFirstRecordTime[0] = new Date(firstrecordTiem);
                            }
                        }
                    });
                    // mStartDate is non-null only if the listener has set the array by this line;
                    // otherwise the formatting below is skipped.
                    mStartDate = mFirstRecordTime[0];
                    mEndDate = new Date(System.currentTimeMillis());
                    break;
                default:
                    between_name_text.setText("请选择");
                    break;
            }
            if (mStartDate != null && mEndDate != null) {
                startTime = mFormate.format(mStartDate).toString();
                endTime = mFormate.format(mEndDate).toString();
            }
        }
    }

    /**
     * Back goes through closeActivity rather than super, so the keyboard is hidden and the event
     * registration dropped first.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        // Unregisters here too, for finishes that don't pass through closeActivity.
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    /**
     * Theme update subscriber while registered; it takes no action.
     */
    @Subscribe
    public void changeTheme(UpdateThemeUIEvent event) {
    }

    /**
     * Switches between email editing and settings display, driven by the email field's focus.
     */
    private void startAnimation(boolean hasFocus) {
        if (hasFocus) {
            AnimatorSet animatorSet = Helper.buildMoveYAni(DeriveDataActivity.this, email_layout, 0f);
            // Alpha target 0 fades the settings panel out while email_layout moves; both run
            // together on an anticipate curve.
            AnimatorSet clearAnimatorSet = Helper.buildAlphaAnimation(DeriveDataActivity.this, set_layout, 0);
            animatorSet.playTogether(clearAnimatorSet);
            animatorSet.setInterpolator(new AnticipateInterpolator());
            animatorSet.start();
            // Only onAnimationEnd does work, setting the faded panel GONE so it stops taking space
            // and taps.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    set_layout.setVisibility(View.GONE);   //界面消失
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // The panel is made visible before fading back to alpha 1, since a GONE view would
            // stay unseen; the keyboard is hidden because the email field has lost focus.
            set_layout.setVisibility(View.VISIBLE);
            Helper.HideKeyboard(email_layout);
            AnimatorSet animatorSet1 = Helper.buildMoveYAni(DeriveDataActivity.this, email_layout, 0f);
            AnimatorSet clearAnimatorSet1 = Helper.buildAlphaAnimation(DeriveDataActivity.this, set_layout, 1);
            animatorSet1.playTogether(clearAnimatorSet1);
            animatorSet1.start();
        }
    }
}
