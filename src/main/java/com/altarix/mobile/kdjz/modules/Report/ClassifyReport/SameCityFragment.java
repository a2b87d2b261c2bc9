/*
 * Builds a list that compares the user's spending in the current account book over a chosen period
 * with reference figures for the same region, age and gender. The reference figures come from
 * three JSON tables embedded in initTypeData. Entries are picked from the logged-in user's
 * location, birthday and gender, then written into the stored AppSameCityList rows, one per
 * type_id from 1 to 7. initListItemData runs the database steps through ThreadSqlOperateUtil; its
 * onOperatedEnd then sums the user's records, reads back the rows and AppConfig entries, and hands
 * the row maps to SameCityFragmentAdapter. The arrow icons move the period through changeTime, and
 * the footer opens a dialog whose dismissal reloads the list. The static USER_HAS_* flags and the
 * shared lists join these steps, so isNeedShowFillUserInfoWarning must run before each load.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.AppSameCityList;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DragSortListView.DragSortListView;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceIcon;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SameCityMainTypeManagerDialog;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginedActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同源用户界面
 */
public class SameCityFragment extends BaseNormalFragment {

    /**
     * Root view, inflated once in onCreateView. A non-null value marks the UI as built;
     * onCreateView and UpdateThemeUI both test it before doing any setup.
     */
    private View barChartView;
    /**
     * Header row of the list that asks the user to log in or complete the profile.
     * isNeedShowFillUserInfoWarning sets its visibility and click target, and may detach it from
     * the list.
     */
    private View UserInfoError ;

    /**
     * Account book whose records are summed. It is refreshed from DataCenter in onCreate and
     * refreshData, and in initListView if still null. Its getDateStart value drives changeTime and
     * the period bounds.
     */
    private ListBook listBook;

    /**
     * Start of the period shown. It is first read from the fragment arguments and later replaced
     * by changeTime; the sums in onOperatedEnd and the date label both read it together with
     * end_time.
     */
    private long start_time;
    private long end_time;
    private boolean isCustomTime = false;
    /**
     * Year of the period the arrows navigate, starting at the current year. changeTime moves it
     * across year ends, and getSameAgeDataFromJSON subtracts the birth year from it, so the age
     * key follows the selected period's year rather than today's.
     */
    private int curYear = Calendar.getInstance().get(Calendar.YEAR);// 当前时间的所属年

    /**
     * Scratch slot reused by the three JSON readers. Each bean they build is also appended to
     * typeDataBeans, which is the list runOperate actually consumes.
     */
    private SameCityTypeDataBean typeDataBean;
    private TextView timeTxt;
    private TextView nodata_info;
    private TextViewTypeFaceIcon icon_right;
    private TextViewTypeFaceIcon icon_left;
    /**
     * Zero-based month of the navigated period, as Calendar.MONTH gives it (0 to 11). changeTime
     * steps it forward or back and wraps it between 11 and 0 while moving curYear.
     */
    private int curMonth = Calendar.getInstance().get(Calendar.MONTH);// 当前时间所属月
    private int rangeMonth = Calendar.getInstance().get(Calendar.MONTH);// 月份范围
    private RelativeLayout noDataView;

    /**
     * Static, so every instance of this fragment shares it. isNeedShowFillUserInfoWarning clears
     * and recomputes it before each load, and onOperatedEnd reads it to put 0.0 in place of
     * same-region figures when no location is set.
     */
    private static boolean USER_HAS_LOCATION = false;

    private static boolean USER_HAS_GENDER = true;

    /**
     * Static like USER_HAS_LOCATION. It is true only for a birthday other than "0" or empty, and
     * it gates both the age lookup in runOperate and the sameage_spend values in onOperatedEnd.
     */
    private static boolean USER_HAS_BIRTHDAY = false;
    /**
     * List that carries the warning header and the add footer. isNeedShowFillUserInfoWarning calls
     * removeHeaderView on it, so initListView must assign it before that method first runs.
     */
    private DragSortListView dragSortListView;
    private SameCityFragmentAdapter adapter;
    /**
     * Row maps handed to the adapter and rebuilt on every load. The total row sits at index 0,
     * followed by one row per matching configured type. Each map carries my_spend, samecity_spend,
     * samesex_spend, sameage_spend and samecity_id.
     */
    private ArrayList<HashMap> recordDatas;
    /**
     * One map per rt_ids config of the current book. Each holds the config value under rt_ids and
     * the type id as a String under samecity_id. The list is also passed to
     * SameCityMainTypeManagerDialog.
     */
    private ArrayList<HashMap> containsList;
    private String currencySymbol;
    private View view;
    private User user;
    /**
     * Public static list of the non-deleted AppSameCityList rows. runOperate replaces it on every
     * load, and the same object goes to the adapter and to the type manager dialog.
     */
    public static List<AppSameCityList> sameCityTypes;
    private AppSameCityList sameCityList;
    /**
     * Reference beans picked from the embedded tables during one load, in the order gender,
     * region, age. initTypeData fills it and runOperate applies each bean to the stored rows.
     */
    private ArrayList<SameCityTypeDataBean> typeDataBeans;
    private List<AppConfig> configs;
    private SameCityMainTypeManagerDialog dialog;
    /**
     * Types chosen for display: the total row, whose samecity_id is the Integer 1, plus each
     * is_show config set to "1", whose samecity_id is a Long from 1 to 7.
     */
    private ArrayList<HashMap> needShowSameCityType;
    private boolean isNotSetNeedShowSameCityType = false;

    /**
     * The system re-creates the fragment through this constructor; onCreate reads the first period
     * from the arguments that the other constructor sets. Registers for events here, and onDestroy
     * is the matching unregister.
     */
    public SameCityFragment() {
        super();
        EventCenter.register(this);
    }

    @Override
    public void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    @Override
    public String curPagerTag() {
        return null;
    }

    /**
     * The two times set the first period shown.
     */
    public SameCityFragment(long _start_time, long _end_time) {
        // this() does the event registration, so creating the fragment through either constructor
        // registers it once.
        this();
        Bundle arguments = new Bundle();
        arguments.putLong("start_time", _start_time);
        arguments.putLong("end_time", _end_time);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listBook = DataCenter.getCurListbook();
        // getArguments() must not be null here, so the fragment has to be created with arguments.
        // Bundle.getLong returns 0 for a missing key, which would leave both bounds at 0.
        start_time = getArguments().getLong("start_time");
        end_time = getArguments().getLong("end_time");
    }

    /**
     * Reloads the stored period. The arrow handlers call it after changeTime has already written
     * start_time and end_time.
     */
    public void refreshData() {
        refreshData(start_time, end_time);
    }

    private void refreshData(long _start_time, long _end_time) {
        refreshData(_start_time, _end_time, isCustomTime);
    }

    /**
     * Stores the period, refreshes listBook, recomputes the profile flags and warning header, and
     * then starts the load. The flags and the user field must be current before initListItemData,
     * because runOperate and onOperatedEnd both read them.
     */
    private void refreshData(long _start_time, long _end_time, boolean _isCustomTime) {
        listBook = DataCenter.getCurListbook();

        start_time = _start_time;
        end_time = _end_time;
        isCustomTime = _isCustomTime;

        isNeedShowFillUserInfoWarning();
        initListItemData();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are built only once. When the platform asks for the view again, the cached
        // barChartView is returned without running initUI a second time.
        if (barChartView == null) {

            barChartView = inflater.inflate(R.layout.report_list, container, false);
            // Footer and header are inflated without a parent; initListView attaches them to the
            // list as footer and header views.
            view = inflater.inflate(R.layout.account_new_show_addbutton, null);
            this.UserInfoError = inflater.inflate(R.layout.samecity_error_layout, null);
            TextView txtWarningText = (TextView)
                    UserInfoError.findViewById(R.id.to_fill_userinfo_warning_text);
            // The warning colour comes from the theme with its alpha applied. UpdateThemeUI does
            // not recolour this text, because it runs only initTimeSelect and initAddItemUI.
            txtWarningText.setTextColor(ThemeUtil
                    .findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_item_warning"));
            // Empty-state layout that onOperatedEnd shows in place of the list when the period has
            // no spending.
            noDataView = (RelativeLayout) barChartView.findViewById(R.id.nodata_layout);
            // initUI wires the list first and then starts the first load, so the views it uses
            // must already be found above.
            initUI();
        }
        return barChartView;
    }

    private void isNeedShowFillUserInfoWarning() {
        // Keeps the user in a field; the JSON readers and the data load read this same object.
        user = DataCenter.getUser();
        // Both flags are cleared first, so a profile that lost its location or birthday turns them
        // off on the next refresh.
        USER_HAS_LOCATION = false;
        USER_HAS_BIRTHDAY = false;
        if (user.isUserLogin()) {
            if (user.getLocation() != null && !user.getLocation().equals("")) {
                USER_HAS_LOCATION = true;
            }
            // A birthday of "0" counts as missing, the same as an empty one.
            if (!user.getBirthday().equals("0") && !user.getBirthday().equals("")) {
                USER_HAS_BIRTHDAY = true;
            }
            if (USER_HAS_LOCATION && USER_HAS_BIRTHDAY) {
                // The header is detached from the list, not only hidden. In the shown code only
                // initListView adds it back.
                dragSortListView.removeHeaderView(this.UserInfoError);
                this.UserInfoError.setVisibility(View.GONE);
            } else {
                // A logged-in user with an incomplete profile gets the header with a click that
                // opens LoginedActivity.
                this.UserInfoError.setVisibility(View.VISIBLE);
                this.UserInfoError.setOnClickListener(new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginedActivity.class);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // Without a login the header stays visible, and clicking it opens LoginActivity
            // instead.
            this.UserInfoError.setVisibility(View.VISIBLE);
            this.UserInfoError.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
        }
    }

    /**
     * Picks one region entry: the first key from the iterator that appears as a substring of the
     * user's location. For example, a location "AB city" matches key "AB". The entry's values
     * under keys "1" to "7" become total, shopping, food, live, traffic, gratitude and
     * entertainmer. If no key matches, or the location is null, the "other" entry is used.
     */
    private void getSameCityDataFromJSON(JSONObject objCitys) {
        boolean isContainsUserCity = false;
        try {
            Iterator<String> typeIt = objCitys.keys();
            while (typeIt.hasNext()) {
                String key = typeIt.next();
                // A null location never matches, so control falls through to the "other" entry
                // below.
                if (user.getLocation() != null) {
                    if (user.getLocation().contains(key)) {
                        isContainsUserCity = true;
                        typeDataBean = new SameCityTypeDataBean();
                        typeDataBean.setType(key);
                        SameCityTypeDataBean.SameCityTypeData data = new SameCityTypeDataBean.SameCityTypeData();
                        // getString on a numeric JSON value returns its text, which parseDouble
                        // turns back into a number; for example, 162 becomes 162.0.
                        data.setTotal(Double.parseDouble(objCitys.getJSONObject(key).getString("1").toString()));
                        data.setEntertainmer(Double.parseDouble(objCitys.getJSONObject(key).getString("7").toString()));
                        data.setFood(Double.parseDouble(objCitys.getJSONObject(key).getString("3").toString()));
                        data.setGratitude(Double.parseDouble(objCitys.getJSONObject(key).getString("6").toString()));
                        data.setShopping(Double.parseDouble(objCitys.getJSONObject(key).getString("2").toString()));
                        data.setTraffic(Double.parseDouble(objCitys.getJSONObject(key).getString("5").toString()));
                        data.setLive(Double.parseDouble(objCitys.getJSONObject(key).getString("4").toString()));
                        typeDataBean.setTypeData(data);
                        typeDataBeans.add(typeDataBean);
                        // Stops at the first match, so at most one region bean comes from this
                        // loop.
                        break;
                    }
                }
            }
            // Fallback for a location that contains none of the region keys.
            if (isContainsUserCity == false) {
                typeDataBean = new SameCityTypeDataBean();
                // The bean type is the whole location, which still passes the contains test in
                // runOperate. With a null location it is null; runOperate then skips this bean,
                // because USER_HAS_LOCATION is false and null equals neither the gender text nor
                // the birthday.
                typeDataBean.setType(user.getLocation());
                SameCityTypeDataBean.SameCityTypeData data = new SameCityTypeDataBean.SameCityTypeData();
                data.setTotal(Double.parseDouble(objCitys.getJSONObject("other").getString("1").toString()));
                data.setEntertainmer(Double.parseDouble(objCitys.getJSONObject("other").getString("7").toString()));
                data.setFood(Double.parseDouble(objCitys.getJSONObject("other").getString("3").toString()));
                data.setGratitude(Double.parseDouble(objCitys.getJSONObject("other").getString("6").toString()));
                data.setShopping(Double.parseDouble(objCitys.getJSONObject("other").getString("2").toString()));
                data.setTraffic(Double.parseDouble(objCitys.getJSONObject("other").getString("5").toString()));
                data.setLive(Double.parseDouble(objCitys.getJSONObject("other").getString("4").toString()));
                typeDataBean.setTypeData(data);
                typeDataBeans.add(typeDataBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the birth year into an age key and adds the matching age entry. This runs only when
     * the birthday is neither null, "0" nor empty.
     */
    private void getSameAgeDataFromJSON(JSONObject objAges) {
        try {
            if (user.getBirthday() != null && !user.getBirthday().equals("0") && !user.getBirthday().equals("")) {
                int userAge = 0;
                String ageKey = "other";
                // The first four characters of the birthday are parsed as the year, so the text
                // must start with four digits; otherwise parseInt throws a NumberFormatException,
                // which this catch does not handle. Example: a birth year 30 below curYear gives
                // 30 and key "30".
                userAge = curYear - Integer.parseInt(user.getBirthday().substring(0, 4));
                // An age of 15 or less maps to "<=15" and an age above 50 to ">50". Ages from 16
                // to 50 use their own number as the key, and each of those keys exists in the age
                // table.
                if (userAge <=15) {
                    ageKey = "<=15";
                } else if (userAge > 50) {
                    ageKey = ">50";
                } else {
                    ageKey = String.valueOf(userAge);
                }
                Iterator<String> typeIt = objAges.keys();
                while (typeIt.hasNext()) {
                    String key = typeIt.next();
                    if (key.equals(ageKey)) {
                        typeDataBean = new SameCityTypeDataBean();
                        // The bean type is the full birthday text. runOperate compares it with
                        // equals to send this bean to the same-age column.
                        typeDataBean.setType(user.getBirthday());
                        SameCityTypeDataBean.SameCityTypeData data = new SameCityTypeDataBean.SameCityTypeData();
                        data.setTotal(Double.parseDouble(objAges.getJSONObject(key).getString("1").toString()));
                        data.setEntertainmer(Double.parseDouble(objAges.getJSONObject(key).getString("7").toString()));
                        data.setFood(Double.parseDouble(objAges.getJSONObject(key).getString("3").toString()));
                        data.setGratitude(Double.parseDouble(objAges.getJSONObject(key).getString("6").toString()));
                        data.setShopping(Double.parseDouble(objAges.getJSONObject(key).getString("2").toString()));
                        data.setTraffic(Double.parseDouble(objAges.getJSONObject(key).getString("5").toString()));
                        data.setLive(Double.parseDouble(objAges.getJSONObject(key).getString("4").toString()));
                        typeDataBean.setTypeData(data);
                        typeDataBeans.add(typeDataBean);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gender 0 and 3 select "other", 1 selects "male", and any other value selects "female". With
     * the table initTypeData passes, all three keys exist, so one gender bean is added on each
     * call.
     */
    private void getSameGenderDataFromJSON(JSONObject objGenders) {
        try {
            String genderKey = "other";
            if (user.getGender() == 0 || user.getGender() == 3) {
                genderKey = "other";
            } else if (user.getGender() == 1) {
                genderKey = "male";
            } else {
                genderKey = "female";
            }
            Iterator<String> typeIt = objGenders.keys();
            while (typeIt.hasNext()) {
                String key = typeIt.next();
                if (key.equals(genderKey)) {
                    typeDataBean = new SameCityTypeDataBean();
                    // The bean type is the gender number as text. runOperate matches it against
                    // String.valueOf(user.getGender()) to send the bean to the same-sex column.
                    typeDataBean.setType(String.valueOf(user.getGender()));
                    SameCityTypeDataBean.SameCityTypeData data = new SameCityTypeDataBean.SameCityTypeData();
                    data.setTotal(Double.parseDouble(objGenders.getJSONObject(key).getString("1").toString()));
                    data.setEntertainmer(Double.parseDouble(objGenders.getJSONObject(key).getString("7").toString()));
                    data.setFood(Double.parseDouble(objGenders.getJSONObject(key).getString("3").toString()));
                    data.setGratitude(Double.parseDouble(objGenders.getJSONObject(key).getString("6").toString()));
                    data.setShopping(Double.parseDouble(objGenders.getJSONObject(key).getString("2").toString()));
                    data.setTraffic(Double.parseDouble(objGenders.getJSONObject(key).getString("5").toString()));
                    data.setLive(Double.parseDouble(objGenders.getJSONObject(key).getString("4").toString()));
                    typeDataBean.setTypeData(data);
                    typeDataBeans.add(typeDataBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the three embedded tables in turn: gender, region, then age. Each table is keyed
     * first by category and then by "1" to "7". Each reader appends at most one bean to
     * typeDataBeans. A JSONException from one of the JSONObject constructors here skips every
     * table after it; exceptions inside the readers are caught by the readers and do not stop the
     * next table.
     */
    private void initTypeData(List<AppSameCityList> sameCityTypes) {
        try {
            String strSameGenders = "{\n" +
                    "    \"male\": {\n" +
                    "        \"1\": 1807.5,\n" +
                    "        \"3\": 590.3,\n" +
                    "        \"2\": 223.5,\n" +
                    "        \"5\": 219.4,\n" +
                    "        \"4\": 453.3,\n" +
                    "        \"7\": 200.5,\n" +
                    "        \"6\": 120.5\n" +
                    "    },\n" +
                    "    \"other\": {\n" +
                    "        \"1\": 1751.05,\n" +
                    "        \"3\": 559.3,\n" +
                    "        \"2\": 254.95,\n" +
                    "        \"5\": 201.0,\n" +
                    "        \"4\": 436.7,\n" +
                    "        \"7\": 184.65,\n" +
                    "        \"6\": 114.45\n" +
                    "    },\n" +
                    "    \"female\": {\n" +
                    "        \"1\": 1694.6,\n" +
                    "        \"3\": 528.3,\n" +
                    "        \"2\": 286.4,\n" +
                    "        \"5\": 182.6,\n" +
                    "        \"4\": 420.1,\n" +
                    "        \"7\": 168.8,\n" +
                    "        \"6\": 108.4\n" +
                    "    }\n" +
                    "}";
            // Gender table, keyed "male", "female" and "other".
            JSONObject objSameGenders = new JSONObject(strSameGenders);
            getSameGenderDataFromJSON(objSameGenders);
            // Region table. Its keys are matched as substrings of the user's location, and "other"
            // is the fallback entry.
            String strSameCitys = "{\n" +
                    "    \"青海\": {\n" +
                    "        \"1\": 1392.2,\n" +
                    "        \"2\": 207.5,\n" +
                    "        \"3\": 483.6,\n" +
                    "        \"4\": 318.7,\n" +
                    "        \"5\": 162,\n" +
                    "        \"6\": 30.2,\n" +
                    "        \"7\": 190.2\n" +
                    "    },\n" +
                    "    \"江苏\": {\n" +
                    "        \"1\": 1900.5,\n" +
                    "        \"2\": 233.1,\n" +
                    "        \"3\": 616.1,\n" +
                    "        \"4\": 469.4,\n" +
                    "        \"5\": 226.4,\n" +
                    "        \"6\": 94.3,\n" +
                    "        \"7\": 261.2\n" +
                    "    },\n" +
                    "    \"贵州\": {\n" +
                    "        \"1\": 1330.6,\n" +
                    "        \"2\": 180,\n" +
                    "        \"3\": 433.6,\n" +
                    "        \"4\": 265.3,\n" +
                    "        \"5\": 234.9,\n" +
                    "        \"6\": 30.1,\n" +
                    "        \"7\": 186.7\n" +
                    "    },\n" +
                    "    \"北京\": {\n" +
                    "        \"1\": 2802.4,\n" +
                    "        \"2\": 358.3,\n" +
                    "        \"3\": 743.9,\n" +
                    "        \"4\": 957.7,\n" +
                    "        \"5\": 289.4,\n" +
                    "        \"6\": 117.6,\n" +
                    "        \"7\": 335.5\n" +
                    "    },\n" +
                    "    \"广西\": {\n" +
                    "        \"1\": 1322.5,\n" +
                    "        \"2\": 129.3,\n" +
                    "        \"3\": 483.2,\n" +
                    "        \"4\": 309.4,\n" +
                    "        \"5\": 206.7,\n" +
                    "        \"6\": 39.7,\n" +
                    "        \"7\": 154.2\n" +
                    "    },\n" +
                    "    \"辽宁\": {\n" +
                    "        \"1\": 1661.1,\n" +
                    "        \"2\": 240.6,\n" +
                    "        \"3\": 541,\n" +
                    "        \"4\": 411.8,\n" +
                    "        \"5\": 190.4,\n" +
                    "        \"6\": 65.6,\n" +
                    "        \"7\": 211.7\n" +
                    "    },\n" +
                    "    \"广东\": {\n" +
                    "        \"1\": 2037.4,\n" +
                    "        \"2\": 200.3,\n" +
                    "        \"3\": 737.3,\n" +
                    "        \"4\": 497,\n" +
                    "        \"5\": 279.5,\n" +
                    "        \"6\": 91.5,\n" +
                    "        \"7\": 231.8\n" +
                    "    },\n" +
                    "    \"上海\": {\n" +
                    "        \"1\": 2991.7,\n" +
                    "        \"2\": 252.1,\n" +
                    "        \"3\": 865.9,\n" +
                    "        \"4\": 1066.1,\n" +
                    "        \"5\": 358.4,\n" +
                    "        \"6\": 118.5,\n" +
                    "        \"7\": 330.7\n" +
                    "    },\n" +
                    "    \"海南\": {\n" +
                    "        \"1\": 1766.7,\n" +
                    "        \"2\": 130.1,\n" +
                    "        \"3\": 635.1,\n" +
                    "        \"4\": 352.9,\n" +
                    "        \"5\": 420.5,\n" +
                    "        \"6\": 45.6,\n" +
                    "        \"7\": 182.5\n" +
                    "    },\n" +
                    "    \"甘肃\": {\n" +
                    "        \"1\": 1351.9,\n" +
                    "        \"2\": 207.5,\n" +
                    "        \"3\": 455.9,\n" +
                    "        \"4\": 324.9,\n" +
                    "        \"5\": 184,\n" +
                    "        \"6\": 28.6,\n" +
                    "        \"7\": 151\n" +
                    "    },\n" +
                    "    \"山东\": {\n" +
                    "        \"1\": 1517.3,\n" +
                    "        \"2\": 243.2,\n" +
                    "        \"3\": 489,\n" +
                    "        \"4\": 370.7,\n" +
                    "        \"5\": 180.6,\n" +
                    "        \"6\": 70.4,\n" +
                    "        \"7\": 163.4\n" +
                    "    },\n" +
                    "    \"江西\": {\n" +
                    "        \"1\": 1320.4,\n" +
                    "        \"2\": 176.9,\n" +
                    "        \"3\": 465.1,\n" +
                    "        \"4\": 316.3,\n" +
                    "        \"5\": 168.9,\n" +
                    "        \"6\": 38.3,\n" +
                    "        \"7\": 154.9\n" +
                    "    },\n" +
                    "    \"宁夏\": {\n" +
                    "        \"1\": 1297.1,\n" +
                    "        \"2\": 213.1,\n" +
                    "        \"3\": 441.2,\n" +
                    "        \"4\": 278.6,\n" +
                    "        \"5\": 155.8,\n" +
                    "        \"6\": 28.3,\n" +
                    "        \"7\": 180.1\n" +
                    "    },\n" +
                    "    \"other\": {\n" +
                    "        \"1\": 1624.57,\n" +
                    "        \"2\": 212.25,\n" +
                    "        \"3\": 538.94,\n" +
                    "        \"4\": 396.56,\n" +
                    "        \"5\": 228.37,\n" +
                    "        \"6\": 59.32,\n" +
                    "        \"7\": 189.13\n" +
                    "    },\n" +
                    "    \"福建\": {\n" +
                    "        \"1\": 1881.9,\n" +
                    "        \"2\": 208.5,\n" +
                    "        \"3\": 678.1,\n" +
                    "        \"4\": 500.1,\n" +
                    "        \"5\": 209.1,\n" +
                    "        \"6\": 86.4,\n" +
                    "        \"7\": 199.7\n" +
                    "    },\n" +
                    "    \"河北\": {\n" +
                    "        \"1\": 1350.2,\n" +
                    "        \"2\": 187.6,\n" +
                    "        \"3\": 393.4,\n" +
                    "        \"4\": 346.5,\n" +
                    "        \"5\": 226.8,\n" +
                    "        \"6\": 48.2,\n" +
                    "        \"7\": 147.7\n" +
                    "    },\n" +
                    "    \"西藏\": {\n" +
                    "        \"1\": 1383.6,\n" +
                    "        \"2\": 196.5,\n" +
                    "        \"3\": 555.3,\n" +
                    "        \"4\": 305.9,\n" +
                    "        \"5\": 234.6,\n" +
                    "        \"6\": 25.8,\n" +
                    "        \"7\": 65.5\n" +
                    "    },\n" +
                    "    \"吉林\": {\n" +
                    "        \"1\": 1341.1,\n" +
                    "        \"2\": 205.6,\n" +
                    "        \"3\": 419.4,\n" +
                    "        \"4\": 311.9,\n" +
                    "        \"5\": 168.5,\n" +
                    "        \"6\": 50.2,\n" +
                    "        \"7\": 185.5\n" +
                    "    },\n" +
                    "    \"黑龙江\": {\n" +
                    "        \"1\": 1356.6,\n" +
                    "        \"2\": 204.3,\n" +
                    "        \"3\": 420,\n" +
                    "        \"4\": 324.7,\n" +
                    "        \"5\": 201.7,\n" +
                    "        \"6\": 46.2,\n" +
                    "        \"7\": 159.7\n" +
                    "    },\n" +
                    "    \"湖南\": {\n" +
                    "        \"1\": 1583.5,\n" +
                    "        \"2\": 191.3,\n" +
                    "        \"3\": 516,\n" +
                    "        \"4\": 329,\n" +
                    "        \"5\": 252,\n" +
                    "        \"6\": 61.2,\n" +
                    "        \"7\": 234\n" +
                    "    },\n" +
                    "    \"天津\": {\n" +
                    "        \"1\": 1930.9,\n" +
                    "        \"2\": 256.9,\n" +
                    "        \"3\": 750,\n" +
                    "        \"4\": 488.1,\n" +
                    "        \"5\": 159,\n" +
                    "        \"6\": 89.8,\n" +
                    "        \"7\": 187.1\n" +
                    "    },\n" +
                    "    \"内蒙古\": {\n" +
                    "        \"1\": 1771.1,\n" +
                    "        \"2\": 294.6,\n" +
                    "        \"3\": 542.1,\n" +
                    "        \"4\": 326.8,\n" +
                    "        \"5\": 348.7,\n" +
                    "        \"6\": 62.3,\n" +
                    "        \"7\": 196.6\n" +
                    "    },\n" +
                    "    \"安徽\": {\n" +
                    "        \"1\": 1438.7,\n" +
                    "        \"2\": 167.1,\n" +
                    "        \"3\": 502.8,\n" +
                    "        \"4\": 332.3,\n" +
                    "        \"5\": 227,\n" +
                    "        \"6\": 54.6,\n" +
                    "        \"7\": 154.9\n" +
                    "    },\n" +
                    "    \"陕西\": {\n" +
                    "        \"1\": 1391.1,\n" +
                    "        \"2\": 198.3,\n" +
                    "        \"3\": 445,\n" +
                    "        \"4\": 335.6,\n" +
                    "        \"5\": 164.3,\n" +
                    "        \"6\": 48.8,\n" +
                    "        \"7\": 199.1\n" +
                    "    },\n" +
                    "    \"山西\": {\n" +
                    "        \"1\": 1249.5,\n" +
                    "        \"2\": 187,\n" +
                    "        \"3\": 353.8,\n" +
                    "        \"4\": 269.6,\n" +
                    "        \"5\": 213.1,\n" +
                    "        \"6\": 37.5,\n" +
                    "        \"7\": 188.5\n" +
                    "    },\n" +
                    "    \"新疆\": {\n" +
                    "        \"1\": 1548.5,\n" +
                    "        \"2\": 235.3,\n" +
                    "        \"3\": 489.5,\n" +
                    "        \"4\": 288.8,\n" +
                    "        \"5\": 340.5,\n" +
                    "        \"6\": 40.3,\n" +
                    "        \"7\": 154.1\n" +
                    "    },\n" +
                    "    \"四川\": {\n" +
                    "        \"1\": 1455.2,\n" +
                    "        \"2\": 205.3,\n" +
                    "        \"3\": 577,\n" +
                    "        \"4\": 296.3,\n" +
                    "        \"5\": 152.5,\n" +
                    "        \"6\": 68.6,\n" +
                    "        \"7\": 155.5\n" +
                    "    },\n" +
                    "    \"重庆\": {\n" +
                    "        \"1\": 1687.3,\n" +
                    "        \"2\": 240.5,\n" +
                    "        \"3\": 577.4,\n" +
                    "        \"4\": 322.3,\n" +
                    "        \"5\": 322.4,\n" +
                    "        \"6\": 67.8,\n" +
                    "        \"7\": 156.9\n" +
                    "    },\n" +
                    "    \"湖北\": {\n" +
                    "        \"1\": 1474.8,\n" +
                    "        \"2\": 189.6,\n" +
                    "        \"3\": 491.4,\n" +
                    "        \"4\": 325.9,\n" +
                    "        \"5\": 219.4,\n" +
                    "        \"6\": 75.8,\n" +
                    "        \"7\": 172.7\n" +
                    "    },\n" +
                    "    \"河南\": {\n" +
                    "        \"1\": 1375.3,\n" +
                    "        \"2\": 238.9,\n" +
                    "        \"3\": 435.5,\n" +
                    "        \"4\": 292.9,\n" +
                    "        \"5\": 205.8,\n" +
                    "        \"6\": 41.4,\n" +
                    "        \"7\": 160.8\n" +
                    "    },\n" +
                    "    \"浙江\": {\n" +
                    "        \"1\": 2180.5,\n" +
                    "        \"2\": 247.3,\n" +
                    "        \"3\": 720.9,\n" +
                    "        \"4\": 645.8,\n" +
                    "        \"5\": 227.1,\n" +
                    "        \"6\": 92.1,\n" +
                    "        \"7\": 247.3\n" +
                    "    },\n" +
                    "    \"云南\": {\n" +
                    "        \"1\": 1270,\n" +
                    "        \"2\": 153.1,\n" +
                    "        \"3\": 448.6,\n" +
                    "        \"4\": 312.1,\n" +
                    "        \"5\": 149.6,\n" +
                    "        \"6\": 43.2,\n" +
                    "        \"7\": 163.4\n" +
                    "    }\n" +
                    "}";
            // Region lookup runs after the gender lookup, which fixes the order of beans in
            // typeDataBeans.
            JSONObject objSameCitys = new JSONObject(strSameCitys);
            getSameCityDataFromJSON(objSameCitys);
            // Age table, keyed "<=15", "16" to "50", ">50" and "other". getSameAgeDataFromJSON
            // only ever builds one of the first three kinds of key.
            String strSameAges = "{\n" +
                    "    \"42\": {\n" +
                    "        \"1\": 2253.0,\n" +
                    "        \"3\": 758.2,\n" +
                    "        \"2\": 356.5,\n" +
                    "        \"5\": 190.7,\n" +
                    "        \"4\": 602.7,\n" +
                    "        \"7\": 234.3,\n" +
                    "        \"6\": 110.6\n" +
                    "    },\n" +
                    "    \"<=15\": {\n" +
                    "        \"1\": 411.0,\n" +
                    "        \"3\": 189.0,\n" +
                    "        \"2\": 53.2,\n" +
                    "        \"5\": 32.6,\n" +
                    "        \"4\": 77.9,\n" +
                    "        \"7\": 31.7,\n" +
                    "        \"6\": 26.6\n" +
                    "    },\n" +
                    "    \"49\": {\n" +
                    "        \"1\": 2099.4,\n" +
                    "        \"3\": 685.2,\n" +
                    "        \"2\": 346.1,\n" +
                    "        \"5\": 178.4,\n" +
                    "        \"4\": 533.5,\n" +
                    "        \"7\": 231.7,\n" +
                    "        \"6\": 124.5\n" +
                    "    },\n" +
                    "    \"24\": {\n" +
                    "        \"1\": 1654.4,\n" +
                    "        \"3\": 636.4,\n" +
                    "        \"2\": 254.4,\n" +
                    "        \"5\": 109.2,\n" +
                    "        \"4\": 458.2,\n" +
                    "        \"7\": 105.6,\n" +
                    "        \"6\": 90.6\n" +
                    "    },\n" +
                    "    \"25\": {\n" +
                    "        \"1\": 1685.5,\n" +
                    "        \"3\": 607.9,\n" +
                    "        \"2\": 265.5,\n" +
                    "        \"5\": 119.1,\n" +
                    "        \"4\": 475.6,\n" +
                    "        \"7\": 130.7,\n" +
                    "        \"6\": 86.7\n" +
                    "    },\n" +
                    "    \"26\": {\n" +
                    "        \"1\": 1667.9,\n" +
                    "        \"3\": 618.7,\n" +
                    "        \"2\": 256.2,\n" +
                    "        \"5\": 108.7,\n" +
                    "        \"4\": 472.5,\n" +
                    "        \"7\": 112.6,\n" +
                    "        \"6\": 99.2\n" +
                    "    },\n" +
                    "    \"27\": {\n" +
                    "        \"1\": 1732.5,\n" +
                    "        \"3\": 600.2,\n" +
                    "        \"2\": 294.6,\n" +
                    "        \"5\": 135.9,\n" +
                    "        \"4\": 460.9,\n" +
                    "        \"7\": 146.4,\n" +
                    "        \"6\": 94.5\n" +
                    "    },\n" +
                    "    \"20\": {\n" +
                    "        \"1\": 922.9,\n" +
                    "        \"3\": 426.6,\n" +
                    "        \"2\": 167.8,\n" +
                    "        \"5\": 69.5,\n" +
                    "        \"4\": 137.4,\n" +
                    "        \"7\": 84.3,\n" +
                    "        \"6\": 37.3\n" +
                    "    },\n" +
                    "    \"21\": {\n" +
                    "        \"1\": 930.4,\n" +
                    "        \"3\": 445.7,\n" +
                    "        \"2\": 222.6,\n" +
                    "        \"5\": 54.3,\n" +
                    "        \"4\": 116.5,\n" +
                    "        \"7\": 59.5,\n" +
                    "        \"6\": 31.8\n" +
                    "    },\n" +
                    "    \"22\": {\n" +
                    "        \"1\": 969.3,\n" +
                    "        \"3\": 444.4,\n" +
                    "        \"2\": 179.9,\n" +
                    "        \"5\": 64.7,\n" +
                    "        \"4\": 133.4,\n" +
                    "        \"7\": 99.1,\n" +
                    "        \"6\": 47.8\n" +
                    "    },\n" +
                    "    \"23\": {\n" +
                    "        \"1\": 1171.9,\n" +
                    "        \"3\": 448.0,\n" +
                    "        \"2\": 219.1,\n" +
                    "        \"5\": 68.3,\n" +
                    "        \"4\": 320.5,\n" +
                    "        \"7\": 71.2,\n" +
                    "        \"6\": 44.8\n" +
                    "    },\n" +
                    "    \"46\": {\n" +
                    "        \"1\": 2097.3,\n" +
                    "        \"3\": 685.0,\n" +
                    "        \"2\": 325.1,\n" +
                    "        \"5\": 210.6,\n" +
                    "        \"4\": 540.7,\n" +
                    "        \"7\": 210.3,\n" +
                    "        \"6\": 125.6\n" +
                    "    },\n" +
                    "    \"47\": {\n" +
                    "        \"1\": 2066.5,\n" +
                    "        \"3\": 673.0,\n" +
                    "        \"2\": 308.4,\n" +
                    "        \"5\": 213.6,\n" +
                    "        \"4\": 519.4,\n" +
                    "        \"7\": 221.8,\n" +
                    "        \"6\": 130.3\n" +
                    "    },\n" +
                    "    \"44\": {\n" +
                    "        \"1\": 2151.2,\n" +
                    "        \"3\": 748.5,\n" +
                    "        \"2\": 300.4,\n" +
                    "        \"5\": 185.8,\n" +
                    "        \"4\": 547.8,\n" +
                    "        \"7\": 238.1,\n" +
                    "        \"6\": 130.6\n" +
                    "    },\n" +
                    "    \"45\": {\n" +
                    "        \"1\": 2066.4,\n" +
                    "        \"3\": 687.5,\n" +
                    "        \"2\": 316.3,\n" +
                    "        \"5\": 213.6,\n" +
                    "        \"4\": 502.9,\n" +
                    "        \"7\": 222.2,\n" +
                    "        \"6\": 123.9\n" +
                    "    },\n" +
                    "    \"28\": {\n" +
                    "        \"1\": 1740.8,\n" +
                    "        \"3\": 638.2,\n" +
                    "        \"2\": 253.4,\n" +
                    "        \"5\": 137.3,\n" +
                    "        \"4\": 493.1,\n" +
                    "        \"7\": 127.2,\n" +
                    "        \"6\": 91.6\n" +
                    "    },\n" +
                    "    \"29\": {\n" +
                    "        \"1\": 1900.6,\n" +
                    "        \"3\": 688.0,\n" +
                    "        \"2\": 322.3,\n" +
                    "        \"5\": 139.8,\n" +
                    "        \"4\": 472.4,\n" +
                    "        \"7\": 160.7,\n" +
                    "        \"6\": 117.4\n" +
                    "    },\n" +
                    "    \"40\": {\n" +
                    "        \"1\": 2241.7,\n" +
                    "        \"3\": 755.2,\n" +
                    "        \"2\": 346.4,\n" +
                    "        \"5\": 209.8,\n" +
                    "        \"4\": 607.3,\n" +
                    "        \"7\": 205.4,\n" +
                    "        \"6\": 117.6\n" +
                    "    },\n" +
                    "    \"41\": {\n" +
                    "        \"1\": 2230.2,\n" +
                    "        \"3\": 779.3,\n" +
                    "        \"2\": 340.6,\n" +
                    "        \"5\": 194.4,\n" +
                    "        \"4\": 585.9,\n" +
                    "        \"7\": 210.7,\n" +
                    "        \"6\": 119.3\n" +
                    "    },\n" +
                    "    \"other\": {\n" +
                    "        \"1\": 1716.12,\n" +
                    "        \"3\": 616.42,\n" +
                    "        \"2\": 276.1,\n" +
                    "        \"5\": 142.88,\n" +
                    "        \"4\": 427.53,\n" +
                    "        \"7\": 158.72,\n" +
                    "        \"6\": 94.48\n" +
                    "    },\n" +
                    "    \"43\": {\n" +
                    "        \"1\": 2344.3,\n" +
                    "        \"3\": 793.0,\n" +
                    "        \"2\": 400.8,\n" +
                    "        \"5\": 216.8,\n" +
                    "        \"4\": 607.1,\n" +
                    "        \"7\": 213.8,\n" +
                    "        \"6\": 112.8\n" +
                    "    },\n" +
                    "    \">50\": {\n" +
                    "        \"1\": 2101.8,\n" +
                    "        \"3\": 707.4,\n" +
                    "        \"2\": 347.8,\n" +
                    "        \"5\": 198.2,\n" +
                    "        \"4\": 501.3,\n" +
                    "        \"7\": 221.4,\n" +
                    "        \"6\": 125.7\n" +
                    "    },\n" +
                    "    \"39\": {\n" +
                    "        \"1\": 2232.2,\n" +
                    "        \"3\": 752.2,\n" +
                    "        \"2\": 368.8,\n" +
                    "        \"5\": 185.5,\n" +
                    "        \"4\": 575.3,\n" +
                    "        \"7\": 232.2,\n" +
                    "        \"6\": 118.2\n" +
                    "    },\n" +
                    "    \"38\": {\n" +
                    "        \"1\": 2144.7,\n" +
                    "        \"3\": 767.6,\n" +
                    "        \"2\": 362.1,\n" +
                    "        \"5\": 177.5,\n" +
                    "        \"4\": 505.8,\n" +
                    "        \"7\": 210.8,\n" +
                    "        \"6\": 120.9\n" +
                    "    },\n" +
                    "    \"48\": {\n" +
                    "        \"1\": 2104.1,\n" +
                    "        \"3\": 741.7,\n" +
                    "        \"2\": 300.4,\n" +
                    "        \"5\": 185.2,\n" +
                    "        \"4\": 530.1,\n" +
                    "        \"7\": 235.8,\n" +
                    "        \"6\": 110.9\n" +
                    "    },\n" +
                    "    \"17\": {\n" +
                    "        \"1\": 434.3,\n" +
                    "        \"3\": 191.6,\n" +
                    "        \"2\": 75.4,\n" +
                    "        \"5\": 35.2,\n" +
                    "        \"4\": 74.1,\n" +
                    "        \"7\": 39.7,\n" +
                    "        \"6\": 18.3\n" +
                    "    },\n" +
                    "    \"16\": {\n" +
                    "        \"1\": 447.2,\n" +
                    "        \"3\": 219.5,\n" +
                    "        \"2\": 54.5,\n" +
                    "        \"5\": 45.6,\n" +
                    "        \"4\": 80.7,\n" +
                    "        \"7\": 33.7,\n" +
                    "        \"6\": 13.2\n" +
                    "    },\n" +
                    "    \"19\": {\n" +
                    "        \"1\": 865.7,\n" +
                    "        \"3\": 408.4,\n" +
                    "        \"2\": 154.2,\n" +
                    "        \"5\": 51.5,\n" +
                    "        \"4\": 123.2,\n" +
                    "        \"7\": 79.7,\n" +
                    "        \"6\": 48.7\n" +
                    "    },\n" +
                    "    \"18\": {\n" +
                    "        \"1\": 475.9,\n" +
                    "        \"3\": 218.8,\n" +
                    "        \"2\": 75.3,\n" +
                    "        \"5\": 40.9,\n" +
                    "        \"4\": 73.9,\n" +
                    "        \"7\": 36.3,\n" +
                    "        \"6\": 30.7\n" +
                    "    },\n" +
                    "    \"31\": {\n" +
                    "        \"1\": 1954.1,\n" +
                    "        \"3\": 717.2,\n" +
                    "        \"2\": 341.2,\n" +
                    "        \"5\": 135.6,\n" +
                    "        \"4\": 505.4,\n" +
                    "        \"7\": 153.3,\n" +
                    "        \"6\": 101.4\n" +
                    "    },\n" +
                    "    \"30\": {\n" +
                    "        \"1\": 1979.8,\n" +
                    "        \"3\": 727.9,\n" +
                    "        \"2\": 302.4,\n" +
                    "        \"5\": 158.3,\n" +
                    "        \"4\": 528.4,\n" +
                    "        \"7\": 150.5,\n" +
                    "        \"6\": 112.3\n" +
                    "    },\n" +
                    "    \"37\": {\n" +
                    "        \"1\": 2151.3,\n" +
                    "        \"3\": 791.5,\n" +
                    "        \"2\": 325.3,\n" +
                    "        \"5\": 182.3,\n" +
                    "        \"4\": 556.1,\n" +
                    "        \"7\": 172.2,\n" +
                    "        \"6\": 123.9\n" +
                    "    },\n" +
                    "    \"36\": {\n" +
                    "        \"1\": 2170.8,\n" +
                    "        \"3\": 759.3,\n" +
                    "        \"2\": 365.9,\n" +
                    "        \"5\": 193.9,\n" +
                    "        \"4\": 511.5,\n" +
                    "        \"7\": 212.5,\n" +
                    "        \"6\": 127.7\n" +
                    "    },\n" +
                    "    \"35\": {\n" +
                    "        \"1\": 2156.8,\n" +
                    "        \"3\": 715.0,\n" +
                    "        \"2\": 326.8,\n" +
                    "        \"5\": 191.9,\n" +
                    "        \"4\": 583.6,\n" +
                    "        \"7\": 213.8,\n" +
                    "        \"6\": 125.7\n" +
                    "    },\n" +
                    "    \"34\": {\n" +
                    "        \"1\": 2136.3,\n" +
                    "        \"3\": 744.0,\n" +
                    "        \"2\": 360.2,\n" +
                    "        \"5\": 194.6,\n" +
                    "        \"4\": 513.6,\n" +
                    "        \"7\": 205.8,\n" +
                    "        \"6\": 118.1\n" +
                    "    },\n" +
                    "    \"33\": {\n" +
                    "        \"1\": 1893.7,\n" +
                    "        \"3\": 683.6,\n" +
                    "        \"2\": 316.3,\n" +
                    "        \"5\": 126.7,\n" +
                    "        \"4\": 492.2,\n" +
                    "        \"7\": 163.1,\n" +
                    "        \"6\": 111.8\n" +
                    "    },\n" +
                    "    \"32\": {\n" +
                    "        \"1\": 1875.2,\n" +
                    "        \"3\": 681.2,\n" +
                    "        \"2\": 302.4,\n" +
                    "        \"5\": 151.9,\n" +
                    "        \"4\": 464.2,\n" +
                    "        \"7\": 174.2,\n" +
                    "        \"6\": 101.3\n" +
                    "    },\n" +
                    "    \"50\": {\n" +
                    "        \"1\": 2035.5,\n" +
                    "        \"3\": 672.6,\n" +
                    "        \"2\": 307.2,\n" +
                    "        \"5\": 178.6,\n" +
                    "        \"4\": 533.6,\n" +
                    "        \"7\": 220.2,\n" +
                    "        \"6\": 123.3\n" +
                    "    }\n" +
                    "}";
            JSONObject objAges = new JSONObject(strSameAges);
            // Age lookup comes last and adds nothing when the birthday is missing.
            getSameAgeDataFromJSON(objAges);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one reference bean into every stored row. The row with type_id k receives the value
     * read from JSON key k: 1 total, 2 shopping, 3 food, 4 live, 5 traffic, 6 gratitude, 7
     * entertainmer. The type argument picks the column: 1 same-region, 2 same-age, 3 same-sex.
     * Rows with any other type_id are neither changed nor saved.
     */
    private void initAppSameCityData(SameCityTypeDataBean sameCityTypeDataBean, List<AppSameCityList> sameCityTypes, int type) {
        for (AppSameCityList sameCitype : sameCityTypes) {
            // String.valueOf lets the switch compare string cases whatever numeric type getType_id
            // returns.
            switch (String.valueOf(sameCitype.getType_id())) {
                case "1":
                    if (type == 1) {
                        sameCitype.setSamecityspend(sameCityTypeDataBean.getTypeData().getTotal());
                    } else if (type == 2) {
                        sameCitype.setSameagespend(sameCityTypeDataBean.getTypeData().getTotal());
                    } else if (type == 3) {
                        sameCitype.setSamesexspend(sameCityTypeDataBean.getTypeData().getTotal());
                    }
                    // Saving each row here lets onOperatedEnd read the figures back by type_id. A
                    // type argument outside 1 to 3 still saves the row, with nothing changed.
                    DataCenter.update_db_im(sameCitype);
                    break;
                case "2":
                    if (type == 1) {
                        sameCitype.setSamecityspend(sameCityTypeDataBean.getTypeData().getShopping());
                    } else if (type == 2) {
                        sameCitype.setSameagespend(sameCityTypeDataBean.getTypeData().getShopping());
                    } else if (type == 3) {
                        sameCitype.setSamesexspend(sameCityTypeDataBean.getTypeData().getShopping());
                    }
                    DataCenter.update_db_im(sameCitype);
                    break;
                case "3":
                    if (type == 1) {
                        sameCitype.setSamecityspend(sameCityTypeDataBean.getTypeData().getFood());
                    } else if (type == 2) {
                        sameCitype.setSameagespend(sameCityTypeDataBean.getTypeData().getFood());
                    } else if (type == 3) {
                        sameCitype.setSamesexspend(sameCityTypeDataBean.getTypeData().getFood());
                    }
                    DataCenter.update_db_im(sameCitype);
                    break;
                case "4":
                    if (type == 1) {
                        sameCitype.setSamecityspend(sameCityTypeDataBean.getTypeData().getLive());
                    } else if (type == 2) {
                        sameCitype.setSameagespend(sameCityTypeDataBean.getTypeData().getLive());
                    } else if (type == 3) {
                        sameCitype.setSamesexspend(sameCityTypeDataBean.getTypeData().getLive());
                    }
                    DataCenter.update_db_im(sameCitype);
                    break;
                case "5":
                    if (type == 1) {
                        sameCitype.setSamecityspend(sameCityTypeDataBean.getTypeData().getTraffic());
                    } else if (type == 2) {
                        sameCitype.setSameagespend(sameCityTypeDataBean.getTypeData().getTraffic());
                    } else if (type == 3) {
                        sameCitype.setSamesexspend(sameCityTypeDataBean.getTypeData().getTraffic());
                    }
                    DataCenter.update_db_im(sameCitype);
                    break;
                case "6":
                    if (type == 1) {
                        sameCitype.setSamecityspend(sameCityTypeDataBean.getTypeData().getGratitude());
                    } else if (type == 2) {
                        sameCitype.setSameagespend(sameCityTypeDataBean.getTypeData().getGratitude());
                    } else if (type == 3) {
                        sameCitype.setSamesexspend(sameCityTypeDataBean.getTypeData().getGratitude());
                    }
                    DataCenter.update_db_im(sameCitype);
                    break;
                case "7":
                    if (type == 1) {
                        sameCitype.setSamecityspend(sameCityTypeDataBean.getTypeData().getEntertainmer());
                    } else if (type == 2) {
                        sameCitype.setSameagespend(sameCityTypeDataBean.getTypeData().getEntertainmer());
                    } else if (type == 3) {
                        sameCitype.setSamesexspend(sameCityTypeDataBean.getTypeData().getEntertainmer());
                    }
                    DataCenter.update_db_im(sameCitype);
                    break;

            }

        }

    }

    /**
     * Builds the screen once: list and adapter, profile flags, first load, date controls, then the
     * footer styling.
     */
    private void initUI() {
        // Must come first, because it assigns dragSortListView, adapter, listBook and
        // currencySymbol, which the following steps use.
        initListView();
        isNeedShowFillUserInfoWarning();
        initListItemData();

        initTimeSelect();
        initAddItemUI();
    }


    /**
     * Finds the date label, the arrow icons and the empty-state prompt, applies theme colours, and
     * installs the click handlers. UpdateThemeUI calls it again; setOnClickListener replaces the
     * earlier listeners rather than adding more.
     */
    private void initTimeSelect() {
        timeTxt = (TextView) barChartView.findViewById(R.id.report_chart_date_picker);
        icon_left = (TextViewTypeFaceIcon) barChartView.findViewById(R.id.report_chart_date_picker_btn_left);
        icon_right = (TextViewTypeFaceIcon) barChartView.findViewById(R.id.report_chart_date_picker_btn_right);
        nodata_info = (TextView) barChartView.findViewById(R.id.report_info);
        nodata_info.setTextColor(ThemeUtil.findThemeColorByKey("ThemeColorKey6"));
        // Tapping the empty-state prompt posts OpenAddNewRecordEvent with the host activity.
        nodata_info.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                EventCenter.post(new OpenAddNewRecordEvent(getActivity()));
            }
        });
        timeTxt.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_data_key5_text"));
        icon_right.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        icon_left.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        // The label always shows the current start_time and end_time, formatted by
        // Helper.getRangeTimeFormatString.
        timeTxt.setText(Helper.getRangeTimeFormatString(start_time, end_time));
        // The right arrow runs inside IntentController.CanDO. changeTime(true) returns false when
        // the next period would pass today; then no reload happens, but the label is still
        // rewritten from the unchanged bounds.
        icon_right.setOnClickListener(new OnAClickListenerQN("sameCity") {

            @Override
            public void onClickQN(View v) {
                new IntentController(getActivity()) {
                    @Override
                    public void CanDO() {
                        if (changeTime(true)) {
                            refreshData();
                        }
                        timeTxt.setText(Helper.getRangeTimeFormatString(start_time, end_time));
                    }
                };

            }
        });
        // The left arrow mirrors the right one with changeTime(false).
        icon_left.setOnClickListener(new OnAClickListenerQN("sameCity") {

            @Override
            public void onClickQN(View v) {
                new IntentController(getActivity()) {
                    @Override
                    public void CanDO() {
                        if (changeTime(false)) {
                            refreshData();
                        }
                        timeTxt.setText(Helper.getRangeTimeFormatString(start_time, end_time));
                    }
                };

            }
        });
    }

    /**
     * Loads in two phases through ThreadSqlOperateUtil.startSingleSqlTask. runOperate rebuilds the
     * list fields and refreshes the stored reference figures, and onOperatedEnd builds the row
     * maps and updates the views. The user field and the static flags set by
     * isNeedShowFillUserInfoWarning are read in both phases.
     */
    private void initListItemData() {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

            @Override
            public void runOperate() throws Exception {
                // New lists on every run, so repeated loads, such as one after each dialog
                // dismissal, do not pile up rows.
                recordDatas = new ArrayList<HashMap>();
                containsList = new ArrayList<HashMap>();
                needShowSameCityType = new ArrayList<HashMap>();
                sameCityTypes = new ArrayList<AppSameCityList>();
                typeDataBeans = new ArrayList<SameCityTypeDataBean>();
                // Only rows with is_deleted = 0 are loaded, for both the type rows and the
                // configs.
                Selector selector = Selector.from(AppSameCityList.class).where("is_deleted", "=", 0);
                sameCityTypes = DataCenter.findAll_db(selector);
                selector = Selector.from(AppConfig.class).where("is_deleted", "=", 0);
                configs = DataCenter.findAll_db(selector);
                // Reference values are recomputed and saved only for a logged-in user. Otherwise
                // onOperatedEnd reads whatever figures the rows already hold.
                if (user.isUserLogin()) {
                    initTypeData(sameCityTypes);
                }
                Iterator<SameCityTypeDataBean> it = typeDataBeans.iterator();
                SameCityTypeDataBean sameCityTypeDataBean;
                // The size test is true whenever initTypeData added at least one bean.
                if (!(typeDataBeans == null || typeDataBeans.size() <= 0)) {
                    while (it.hasNext()) {
                        sameCityTypeDataBean = it.next();
                        // Each bean fills at most one column, tested in this order: region when
                        // the location contains the bean type, same-sex when the type equals the
                        // gender text, same-age when it equals the birthday.
                        if (USER_HAS_LOCATION && user.getLocation() != null
                                && user.getLocation().contains(sameCityTypeDataBean.getType())) {
                            initAppSameCityData(sameCityTypeDataBean, sameCityTypes, 1);
                        } else if (String.valueOf(user.getGender()).equals(sameCityTypeDataBean.getType())) {
                            initAppSameCityData(sameCityTypeDataBean, sameCityTypes, 3);
                        } else if (USER_HAS_BIRTHDAY
                                && user.getBirthday().equals(sameCityTypeDataBean.getType())) {
                            initAppSameCityData(sameCityTypeDataBean, sameCityTypes, 2);
                        }
                    }
                }

            }

            @Override
            public void onOperatedEnd(Exception ex) {
                // Sums the user's spending in the current book for the period. Only a non-null,
                // non-zero money value builds the list; anything else shows the empty state.
                HashMap map = DataCenter.getRecordPaySumMoneyByMonth(listBook.getUuid(), start_time, end_time);
                //判断是否有数据
                if (map.get("money") != null && Float.parseFloat(map.get("money").toString()) != 0) {
                    // The total row is the stored AppSameCityList with type_id 1, which holds the
                    // total figures for each column.
                    sameCityList = (AppSameCityList) DataCenter.findFirst_db(
                            Selector.from(AppSameCityList.class).where("type_id", "=", "1"));
                    // my_spend reuses the same money value that passed the check above.
                    map.put("my_spend", map.get("money"));
                    if (USER_HAS_LOCATION) {
                        // Without a location the same-region figure is shown as 0.0 instead of the
                        // stored value.
                        map.put("samecity_spend", sameCityList.getSamecityspend());
                    } else {
                        map.put("samecity_spend", 0.0);
                    }
                    // The same-sex figure is taken with no flag check, since a gender bean is
                    // computed for every logged-in user.
                    map.put("samesex_spend", sameCityList.getSamesexspend());
                    if (USER_HAS_BIRTHDAY) {
                        map.put("sameage_spend", sameCityList.getSameagespend());
                    } else {
                        map.put("sameage_spend", 0.0);
                    }
                    noDataView.setVisibility(View.GONE);
                    dragSortListView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    // The total row is tagged with samecity_id 1 as an Integer. That is why the
                    // later join compares ids with toString.
                    map.put("samecity_id", 1);
                    needShowSameCityType.add(map);
                    // Inserted at index 0 so the total row heads the list whatever is appended
                    // below.
                    recordDatas.add(0, map);
                    // Scans every config for two key forms belonging to the current book: is_show
                    // entries, which choose the types to display, and rt_ids entries, which give
                    // each type its record-type list.
                    Iterator<AppConfig> it = configs.iterator();
                    while (it.hasNext()) {
                        AppConfig appConfig = it.next();
                        // Example: for app_samecity_list.is_show:list_id=5&samecity_id=3,
                        // splitting on ".", then ":", then "&", then "=" yields list_id 5 and
                        // samecity_id 3. The config counts only when list_id equals the current
                        // book's uuid and its value is "1".
                        if (Helper.splitStringByConditions(appConfig.getConf_key(), "\\.", ":", "&", "app_samecity_list", "is_show", "list_id", "samecity_id")) {
                            if (DataCenter.getCurListbook().getUuid()
                                    == Long.parseLong(appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[0].split("=")[1])) {
                                if (appConfig.getConf_val().equals("1")) {
                                    HashMap needShowSameCityType_map = new HashMap();
                                    long samecity_id = Long.parseLong(appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[1].split("=")[1]);
                                    // Only ids from 1 to 7 are kept, the same range as the type_id
                                    // cases in initAppSameCityData.
                                    if (samecity_id != 0 && samecity_id < 8 && samecity_id > 0) {
                                        needShowSameCityType_map.put("samecity_id", samecity_id);
                                        needShowSameCityType.add(needShowSameCityType_map);
                                    }

                                }
                            }
                        }
                        // Configs with an empty value never count as rt_ids entries.
                        if (!appConfig.getConf_val().equals("")) {
                            if (Helper.splitStringByConditions(appConfig.getConf_key(), "\\.", ":", "&", "app_samecity_list", "rt_ids", "list_id", "samecity_id")) {
                                // For app_samecity_list.rt_ids:list_id=5&samecity_id=3, splitting
                                // on "=" first gives "5&samecity_id", whose part before "&" is 5.
                                // That text is compared with the book uuid as a String.
                                if (appConfig.getConf_key().split("\\.")[1].split(":")[1].split("=")[1].split("&")[0].equals(String.valueOf(listBook.getUuid())))
                                {
                                    HashMap contains_map = new HashMap();
                                    contains_map.put("rt_ids", appConfig.getConf_val());
                                    // The id is stored as the String taken from the key, for
                                    // example "3".
                                    contains_map.put("samecity_id", appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[1].split("=")[1]);
                                    containsList.add(contains_map);
                                }
                            }
                        }
                    }
                    // For each displayed type, every rt_ids entry with the same id yields a row.
                    // toString on both sides is needed because samecity_id is an Integer, a Long
                    // or a String depending on where the map came from.
                    Iterator<HashMap> iterator = needShowSameCityType.iterator();
                    while (iterator.hasNext()) {
                        HashMap sameCityContainsRecordTypeSumData = iterator.next();
                        for (HashMap contains_map : containsList) {
                            if (contains_map.get("samecity_id").toString().equals(sameCityContainsRecordTypeSumData.get("samecity_id").toString())) {
                                // The config is read again by its exact key, built from the book
                                // uuid and the id. Its value is the record-type list that scopes
                                // my_spend for this row.
                                AppConfig appConfigs = (AppConfig) DataCenter.findFirst_db(
                                        Selector.from(AppConfig.class).where("is_deleted", "=", 0)
                                                .and("conf_key", "=", "app_samecity_list.rt_ids:list_id=" + listBook.getUuid() + "&samecity_id=" + contains_map.get("samecity_id").toString())
                                );
                                //在数据库里获取type对应的配置的数据
                                sameCityContainsRecordTypeSumData.put("my_spend", Double.parseDouble(DataCenter.getRecordPaySumMoneyByContainsRecordTypes(listBook.getUuid(), start_time, end_time, appConfigs.getConf_val())));
                                // Reference figures for this row come from the stored
                                // AppSameCityList whose type_id equals the id.
                                sameCityList = (AppSameCityList) DataCenter.findFirst_db(
                                        Selector.from(AppSameCityList.class).where("type_id", "=", contains_map.get("samecity_id").toString()));

                                //在数据库里获取当前设置后的记录
                                if (USER_HAS_LOCATION) {
                                    // Same zeroing rule as the total row: 0.0 when no location is
                                    // set.
                                    sameCityContainsRecordTypeSumData.put("samecity_spend", sameCityList.getSamecityspend());
                                } else {
                                    sameCityContainsRecordTypeSumData.put("samecity_spend", 0.0);
                                }
                                //在数据库里获取当前设置后的记录
                                sameCityContainsRecordTypeSumData.put("samesex_spend", sameCityList.getSamesexspend());
                                if (USER_HAS_BIRTHDAY) {
                                    sameCityContainsRecordTypeSumData.put("sameage_spend", sameCityList.getSameagespend());
                                } else {
                                    sameCityContainsRecordTypeSumData.put("sameage_spend", 0.0);
                                }
                                // The total row's map is also in needShowSameCityType, so an
                                // rt_ids config with samecity_id 1 writes into that same map
                                // object.
                                recordDatas.add(sameCityContainsRecordTypeSumData);
                            }

                        }
                    }
                    // The adapter receives the new list objects and the currency symbol resolved
                    // in initListView.
                    adapter.refreshData(sameCityTypes, recordDatas, needShowSameCityType, currencySymbol);
                } else {
                    // Empty period: the list and the warning header are hidden and the empty-state
                    // layout is shown; the footer's visibility is left unchanged.
                    dragSortListView.setVisibility(View.GONE);
                    UserInfoError.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }

            }

        });
    }

    /**
     * Removing before adding keeps exactly one header and one footer, however often this runs.
     */
    private void initListView() {
        dragSortListView = (DragSortListView) barChartView.findViewById(R.id.report_list);
        dragSortListView.removeHeaderView(UserInfoError);
        dragSortListView.addHeaderView(UserInfoError);
        dragSortListView.removeFooterView(view);
        dragSortListView.addFooterView(view);
        // The adapter is created once. The footer stays hidden until a load finds spending.
        if (adapter == null) {
            view.setVisibility(View.GONE);
            adapter = new SameCityFragmentAdapter(getActivity());
            dragSortListView.setAdapter(adapter);
        }
        // The footer click is tracked and then opens the type manager dialog inside
        // IntentController.CanDO.
        view.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                UserOperationTrackUtil.onEvent(getActivity(), "sameCity_tianjia_fenlei_click");

                new IntentController(getActivity()) {

                    @Override
                    public void CanDO() {

                        // The dialog receives the current list objects. Its dismiss listener
                        // reloads the list, so changes made in the dialog show up after it closes.
                        dialog = new SameCityMainTypeManagerDialog(getActivity(), containsList, sameCityTypes, needShowSameCityType);

                        dialog.show();
                        // dismiss监听
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                initListItemData();
                            }
                        });
                    }
                };
            }
        });
        // onCreate normally sets listBook; this covers the case where it is still null.
        if (listBook == null) {
            listBook = DataCenter.getCurListbook();
        }

        // If currency lookup fails, the exception is printed and currencySymbol keeps its previous
        // value, which is null on the first build.
        try {
            currencySymbol = ResManager.getCurrencyByEnglishName(listBook.getUsedCurrency())
                    .getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Styles the add footer from theme keys. The button's background must be a GradientDrawable,
     * otherwise the cast throws.
     */
    private void initAddItemUI() {
        View tianjiazhanghu = view.findViewById(R.id.account_show_addAccount);
        GradientDrawable myGrada = (GradientDrawable) tianjiazhanghu.getBackground();
        // setStroke draws a 1-pixel border with dashes 12 long and gaps 6 long.
        myGrada.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_biankuang"), 12, 6);
        myGrada.setColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu"));
        TextView tianjiazhanghu_tv = (TextView) tianjiazhanghu.findViewById(R.id.account_tianjiazhanghu_tv);
        tianjiazhanghu_tv.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_text"));
        TextView tianjiazhanghu_jiahao = (TextView) tianjiazhanghu.findViewById(R.id.account_show_add);
        // Html.fromHtml turns the numeric character reference into the character itself before it
        // is set as text.
        tianjiazhanghu_jiahao.setText(Html.fromHtml("&#xe607;"));
        // The theme returns the size as text, which must be an integer for Integer.valueOf.
        tianjiazhanghu_jiahao.setTextSize(Integer.valueOf(
                ThemeUtil.findTextSizeByKey("qianbao_main_tianjiazhanghu_icon")));
        tianjiazhanghu_jiahao
                .setTextColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_icon"));

        ((TextView) view.findViewById(R.id.account_tianjiazhanghu_tv)).setText("添加展示内容");
    }

    // 顶部时间上一月，下一月跳转实现
    private boolean changeTime(boolean isadd) {
        // Returns true only when start_time and end_time were actually moved. The caller uses that
        // result to decide whether to reload.
        boolean isChanged = false;
        // Today's month, year and day are the upper limit the period may not pass.
        int mon = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int day = Calendar.getInstance().get(Calendar.DATE);
        // Day on which the book's period starts.
        int dataStart = listBook.getDateStart();
        // Works on copies, so curMonth and curYear change only once the new period is accepted.
        int tmpCurMon = curMonth;
        int tmpCurYear = curYear;
        // Example: forward from month 11 wraps to month 0 of the next year; backward from month 0
        // wraps to month 11 of the previous year.
        if (isadd) {
            // add
            if (tmpCurMon >= 11) {
                tmpCurMon = 0;
                tmpCurYear++;
            } else {
                tmpCurMon++;
            }
        } else {
            // minus
            if (tmpCurMon <= 0) {
                tmpCurMon = 11;
                tmpCurYear--;
            } else {
                tmpCurMon--;
            }
        }
        // A dataStart of -1 is replaced by Helper.getDayInMon_(curMonth, curYear) for the
        // comparison below.
        if (dataStart == -1) {
            dataStart = Helper.getDayInMon_(curMonth, curYear);
        }
        // 不能翻到当前时间之后
        if (tmpCurYear <= year && (tmpCurYear != year || tmpCurMon <= mon)
                && (tmpCurYear != year || tmpCurMon != mon || dataStart <= day)) {
            curMonth = tmpCurMon;
            curYear = tmpCurYear;
            // The range is computed from the raw listBook.getDateStart(), not from the substituted
            // dataStart.
            long[] times = Helper.getMonTimeRange(curYear, curMonth, listBook.getDateStart());
            // If the new month gives the same bounds as the current period, the method steps again
            // in the same direction. The recursion ends when the bounds differ or the limit check
            // fails.
            if (start_time == times[0] && end_time == times[1]) {
                isChanged = changeTime(isadd);
            } else {
                start_time = times[0];
                end_time = times[1];
                isChanged = true;
            }

        }
        return isChanged;
    }


    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event) {
        // Theme changes reach this fragment through the EventCenter registration in the
        // constructor. They are applied only after the views exist, and only to the date controls
        // and the footer.
        if (barChartView != null) {
            initTimeSelect();
            initAddItemUI();
        }

    }
}
