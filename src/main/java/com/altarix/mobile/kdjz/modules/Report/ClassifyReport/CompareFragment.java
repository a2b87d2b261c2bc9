/*
 * Shows, for the current account book and a selected year, the monthly totals of each chosen
 * record category, with arrows to step between years. initUI calls initData, which builds monthly
 * time slots, loads and buckets the year's records, then reads AppConfig flags to pick the
 * categories to show. When the book has no flags, it creates one for every category found in the
 * book. Per-category month rows collect in compare_show_results, and isNeedShowNoDataView shows
 * either the empty view or the adapter fed with them. The fragment listens on EventCenter from
 * construction until onDestroy so it can reapply theme colors.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.CompareFindDBResult;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DragSortListView.DragSortListView;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceIcon;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.CompareRecordTypeManagerDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:左右对比分类报表
 */
public class CompareFragment extends Fragment {
    private View barChartView;
    private DragSortListView dragSortListView;
    /**
     * Shared accumulator that initMapsData appends to and returns. initData recreates it, so every
     * category's month rows for one load pile into this single list.
     */
    private ArrayList<HashMap> map;

    private CompareFragmentAdapter adapter;
    private long listbook_id;
    /**
     * One row per category and per month slot that has records, copied from the maps built by
     * initMapsData; this is what the adapter displays.
     */
    private ArrayList<CompareFindDBResult> compare_show_results=null;
    /**
     * Maps each holding a "typeId" entry for a category to show; the list is also handed to the
     * category manager dialog.
     */
    private ArrayList<HashMap> compare_results=null;
    /**
     * Receives at most one list per load, because every initMapsData call returns the same
     * accumulator.
     */
    private ArrayList<ArrayList<HashMap>> compare_month_date=null;
    private CompareFindDBResult result=null;
    private AppConfig appConfig;

    /**
     * 顶部日期
     */
    private TextView timeTxt;
    private TextViewTypeFaceIcon icon_left;
    private TextViewTypeFaceIcon icon_right;
    private TextView addText;
    private RelativeLayout noDataView;


    /**
     * 当前年分
     */
    private int LineCharCurYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar year fixed at construction, unlike LineCharCurYear, which the arrows change; used
     * to tell the adapter whether the selected year is the current one.
     */
    private int curYear = Calendar.getInstance().get(Calendar.YEAR);
    private int curMonth = Calendar.getInstance().get(Calendar.MONTH);

    /**
     * 当前 Calendar  时间戳
     */
    private long startTime = 0;
    private long endTime = System.currentTimeMillis();

    /**
     * 本年度的所有record
     */
    private ArrayList<Record> yearData;

    /**
     * 按月分组的record
     */
    private HashMap<Integer, List<Record>> rList;
    /**
     * 每月的开始和结束时间戳
     */
    private HashMap<Integer, long[]> TimeList;

    private boolean isCurrentYear = false;

    private ListBook listBook;

    /**
     * Categories to show, filled while reading flags and sorted by orderIndex before being handed
     * to the adapter.
     */
    private ArrayList<RecordType> recordTypeArrayList;

    private RecordType recordType;

    private ArrayList<RecordType> sorted_recordTypeArrayList;

    private View view;

    private String currencySymbol;

    /**
     * Year and month slot of the book's earliest record, set by the getFirstRecordTime callback.
     * The month keeps its previous value if no slot of the selected year contains that time.
     */
    private int firstRecordYear;
    private int firstRecordMonth;

    private ArrayList<AppConfig> appConfigs;

    /**
     * Registers with EventCenter as soon as the object exists, so UpdateThemeUI can arrive before
     * onCreateView; onDestroy removes the registration.
     */
    public CompareFragment() {
        EventCenter.register(this);

    }

    @Override
    public void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    /**
     * The root view is inflated and wired only on the first call and reused afterwards. initUI and
     * its data load therefore run once per instance, unless refreshData or the year arrows trigger
     * another load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (barChartView == null) {
            barChartView = inflater.inflate(R.layout.report_list, container, false);
            view = inflater.inflate(R.layout.account_new_show_addbutton, null);
            initUI();
        }
        return barChartView;
    }

    private void initUI() {
        View tianjiazhanghu = view.findViewById(R.id.account_show_addAccount);
        listBook = DataCenter.getCurListbook();

        // If the book's currency can't be resolved, the exception is printed and currencySymbol
        // stays null; that null is then passed to the adapter as is.
        try {
            currencySymbol = ResManager.getCurrencyByEnglishName(listBook.getUsedCurrency()).getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Styles the footer's add button with a dashed 1px border (12 on, 6 off) and a fill color,
        // both taken from the theme.
        GradientDrawable myGrada = (GradientDrawable) tianjiazhanghu.getBackground();
        myGrada.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_biankuang"),
                12, 6);
        myGrada.setColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu"));

        TextView tianjiazhanghu_tv = (TextView) tianjiazhanghu.findViewById(R.id.account_tianjiazhanghu_tv);
        tianjiazhanghu_tv.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_text"));


        TextView tianjiazhanghu_jiahao = (TextView) tianjiazhanghu.findViewById(R.id.account_show_add);
        tianjiazhanghu_jiahao.setText(Html.fromHtml("&#xe607;"));
        tianjiazhanghu_jiahao.setTextSize(Integer.valueOf(ThemeUtil.findTextSizeByKey("qianbao_main_tianjiazhanghu_icon")));
        tianjiazhanghu_jiahao.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_icon"));

        /*添加账户界面结束*/

        view.setPadding(0, 0, 0, 40);


        addText = (TextView) barChartView.findViewById(R.id.report_info);
        addText.setOnClickListener(new  OnAClickListenerQN(){

            @Override
            public void onClickQN(View view) {
                /**
                 * 消息中心
                 */EventCenter.post(new OpenAddNewRecordEvent(getActivity()));
            }
        });
        noDataView = (RelativeLayout) barChartView.findViewById(R.id.nodata_layout);

        dragSortListView = (DragSortListView) barChartView.findViewById(R.id.report_list);
        // Removing the footer before adding it keeps it from being attached twice.
        dragSortListView.removeFooterView(view);
        dragSortListView.addFooterView(view);

        // listbook_id must be set before initData, which compares it with the list_id inside each
        // config key.
        listbook_id = listBook.getUuid();
        initData();

        //日期
        initUIByTheme();
    }

    /**
     * 是否填写过记录
     */
    private void isNeedShowNoDataView() {
        // Checks the selected year through the records' year column, independently of the time
        // slots used for bucketing.
        List<Record> yearRecords = DataCenter.findAll_db(Selector.from(Record.class)
                .where("is_deleted", "=", "0")
                .and("list_id", "=", listbook_id)
                .and("year", "=", LineCharCurYear));

        //本年度没有记录
        if (yearRecords.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            dragSortListView.setVisibility(View.GONE);

        } else {
            // The listener locates the book's first record. A time of -1 means none was found, and
            // the empty view is shown.
            DataCenter.getFirstRecordTime(false, new DataCenter.getFirstRecordTimeListener() {
                @Override
                public void FirstRecordTime(long time) {
                    if (time != -1) {
                        firstRecordYear = NoticeUtil.getCalendarByLong(time).get(Calendar.YEAR);

                        for (int i = 0; i < 12; i++) {
                            // Finds the slot whose start and end enclose the first record's time;
                            // if it falls inside slot 3, firstRecordMonth becomes 3.
                            if (TimeList.get(i)[0] <= time && TimeList.get(i)[1] >= time) {
                                firstRecordMonth = i;
                                break;
                            }
                        }

                        // Selected years earlier than the first record's year show the empty view.
                        if (LineCharCurYear < firstRecordYear) {
                            noDataView.setVisibility(View.VISIBLE);
                            dragSortListView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                            dragSortListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        dragSortListView.setVisibility(View.GONE);
                        Logger.e("Error_Tang", "returen time is -1");
                    }
                }
            });

            // The adapter is created once and reused across reloads; only its data is replaced.
            if(adapter==null) {
                adapter = new CompareFragmentAdapter(getActivity());
                dragSortListView.setAdapter(adapter);
            }

            // Ascending by orderIndex; equal indexes compare as equal.
            Collections.sort(recordTypeArrayList,new Comparator<RecordType>(){

                @Override
                public int compare(RecordType p1, RecordType p2) {
                    if(p1.getOrderIndex()>p2.getOrderIndex()){
                        return 1;
                    }else if(p1.getOrderIndex()<p2.getOrderIndex()){
                        return -1;
                    }
                    return 0;
                }
            });

            // Tells the adapter whether the selected year is the first record's year, which slot
            // held that record, and whether this is the current calendar year. These values come
            // from fields the callback above sets, so they reflect it only if it has already run.
            adapter.refreshData(compare_show_results, currencySymbol, recordTypeArrayList, LineCharCurYear==firstRecordYear,
                    firstRecordMonth, LineCharCurYear==curYear ? true:false);

            ((TextView) view.findViewById(R.id.account_tianjiazhanghu_tv)).setText("添加展示分类");
            // The footer opens the category manager with the current typeId maps. When the dialog
            // closes, refreshData reloads everything so that changed flags take effect.
            view.setOnClickListener(new  OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    CompareRecordTypeManagerDialog dialog=new CompareRecordTypeManagerDialog(
                            getActivity(),compare_results,listbook_id);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            /**
                             * 刷新界面
                             */
                            refreshData();
                        }
                    });
                    UserOperationTrackUtil.onEvent(getActivity(),
                            "compareChart_tianjia_fenlei");          //左右对比，添加展示分类
                }
            });
        }
    }


    private void initUIByTheme() {
        timeTxt = (TextView) barChartView.findViewById(R.id.report_chart_date_picker);
        icon_left = (TextViewTypeFaceIcon) barChartView.findViewById(R.id.report_chart_date_picker_btn_left);
        icon_right = (TextViewTypeFaceIcon) barChartView.findViewById(R.id.report_chart_date_picker_btn_right);
        timeTxt.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_data_key5_text"));
        icon_right.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        icon_left.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        addText.setTextColor(ThemeUtil.findThemeColorByKey("ThemeColorKey6"));
        timeTxt.setText(LineCharCurYear + "年");

        // changeTime refuses years after the current one. Data and theme-bound views are rebuilt
        // only when the change succeeds, but the title is rewritten either way.
        icon_right.setOnClickListener(new OnAClickListenerQN("compareChart") {
            @Override
            public void onClickQN(View view) {
                if (changeTime(true)) {
                    initData();
                    initUIByTheme();
                }
                timeTxt.setText(LineCharCurYear + "年");

            }
        });
        icon_left.setOnClickListener(new OnAClickListenerQN("compareChart") {
            @Override
            public void onClickQN(View view) {
                if (changeTime(false)) {
                    initData();
                    initUIByTheme();
                }
                timeTxt.setText(LineCharCurYear + "年");
            }
        });
    }

    private void initData() {
        // Time slots come first: the record query below spans from the start of slot 0 to the end
        // of slot 11, and initStartDayData buckets records by the same slots.
        InitTimeList();

        // Every collection is recreated so that a reload, after a year change or refreshData,
        // starts empty.
        map = new ArrayList<>();
        yearData = new ArrayList<>();
        compare_results=new ArrayList<>();
        compare_month_date=new ArrayList<>();
        compare_show_results=new ArrayList<>();
        recordTypeArrayList=new ArrayList<>();
        setRecordsData(DataCenter.getRecordsInYearByBook(TimeList.get(0)[0], TimeList.get(11)[1], listBook.getUuid(), null));
        initStartDayData();

        // Reads all live AppConfig rows; the handler decides which categories this book shows and
        // then updates the view.
        DataCenter.findAll_db(Selector.from(AppConfig.class)
                .where("is_deleted", "=", 0), new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List list) {
                boolean isHasDataInThisListBook=false;

                if(list!=null && list.size()>0){
                    appConfigs=(ArrayList<AppConfig>)list;

                    for (AppConfig appConfig:appConfigs){
                        // A config row without a key ends the handler at once, so no categories
                        // are built and isNeedShowNoDataView isn't reached for this load.
                        if( appConfig.getConf_key()==null){
                            return;
                        }
                        if(!appConfig.getConf_val().equals("")){
                            // The substring parsing below relies on keys that pass this check, of
                            // the form record_type.is_show:list_id=<book>&uuid=<type>.
                            if(Helper.splitStringByConditions(appConfig.getConf_key(),"\\." ,":" ,"&" ,
                                    "record_type" , "is_show" , "list_id" , "uuid" )){

                                // For the key record_type.is_show:list_id=5&uuid=42, splitting on
                                // ".", ":", "&" and "=" yields book 5 and type 42. A value of "1"
                                // then shows type 42 in book 5.
                                if(appConfig.getConf_val().equals("1") &&
                                        appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[0].split("=")[1]
                                                .equals(String.valueOf(listbook_id))) {
                                    isHasDataInThisListBook=true;

                                    HashMap map=new HashMap();
                                    map.put("typeId",Long.parseLong(appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[1].split("=")[1]));

                                    recordType= (RecordType) DataCenter.findFirst_db(Selector.from(RecordType.class)
                                            .where("is_deleted", "=", "0")
                                            .and("uuid", "=", map.get("typeId")));

                                    // A category already collected (as judged by
                                    // RecordType.equals) is not added again, keeping
                                    // recordTypeArrayList and compare_results in step.
                                    if (recordType != null && !recordTypeArrayList.contains(recordType)){
                                        recordTypeArrayList.add(recordType);
                                        compare_results.add(map);
                                    }
                                }else if(appConfig.getConf_val().equals("0") &&
                                        appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[0].split("=")[1]
                                                .equals(String.valueOf(listbook_id))){
                                    // A "0" flag hides the category but still counts as
                                    // configuration for this book, so defaults are not recreated.
                                    isHasDataInThisListBook=true;
                                }

                            }
                        }
                    }

                    // When no flag mentions this book, default flags are created for all its
                    // categories. The early return ensures isNeedShowNoDataView runs only once.
                    if(!isHasDataInThisListBook){
                        getDefaultData();
                        isNeedShowNoDataView();
                        return;
                    }
                    // Each call appends to the shared map list and returns it, so after the loop
                    // maps holds rows for every selected category, not just the last one.
                    for (HashMap map : compare_results) {
                        maps=initMapsData(rList, Long.parseLong(map.get("typeId").toString()));
                    }

                    if(maps!=null && maps.size()>0) {
                        compare_month_date.add(maps);
                    }

                    // Copies each accumulated month row into a CompareFindDBResult for the
                    // adapter. The casts match what initMapsData stores: long id, int month, float
                    // money and int count.
                    for(List<HashMap> l_list : compare_month_date){
                        for(HashMap map : l_list){
                            result=new CompareFindDBResult();
                            result.setId((long)map.get("id"));
                            result.setMonth((int)map.get("month"));
                            result.setMoney((float)map.get("money"));
                            result.setCount((int) map.get("count"));
                            compare_show_results.add(result);
                        }
                    }

                }else{
                    // With no config rows at all, defaults are created and the final check below
                    // still runs.
                    getDefaultData();
                }
                isNeedShowNoDataView();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private ArrayList<HashMap> maps;
    /**
     * Seeds the comparison with every category DataCenter groups for this book. It persists a "1"
     * flag for each, so later loads take the config path, and builds the same month rows initData
     * does.
     */
    private void getDefaultData(){
        compare_results = DataCenter.getRecordGroupByRecordTypeId(listbook_id);
        for (HashMap map : compare_results) {
            appConfig=new AppConfig();
            appConfig.setCtime(System.currentTimeMillis());
            // Writes the key in exactly the format initData parses back.
            appConfig.setConf_key("record_type."+"is_show:list_id="+String.valueOf(listbook_id)+"&uuid="+map.get("typeId"));
            appConfig.setConf_val("1");
            appConfig.setIsDeleted(0);
            appConfig.setUserId(String.valueOf(DataCenter.getUser().getUserId()));
            appConfig.setUuid(Helper.uuid());
            appConfig.insertOrUpdate(false);
            // Uses the same accumulator as initData: each call extends one shared list.
            maps=initMapsData(rList, Long.parseLong(map.get("typeId").toString()));

            recordType= (RecordType) DataCenter.findFirst_db(Selector.from(RecordType.class)
                    .where("is_deleted", "=", "0")
                    .and("uuid", "=", map.get("typeId")));
            // A type id with no live RecordType adds no category, although its month rows have
            // already been accumulated.
            if (recordType != null) {
                recordTypeArrayList.add(recordType);
            }
        }
        if (maps != null && maps.size() > 0) {
            compare_month_date.add(maps);
        }

        for(List<HashMap> l_list : compare_month_date){
            for(HashMap map : l_list){
                result=new CompareFindDBResult();
                result.setId(Long.parseLong(map.get("id").toString()));
                result.setMonth((int)map.get("month"));
                result.setMoney((float)map.get("money"));
                result.setCount((int) map.get("count"));

                compare_show_results.add(result);
            }
        }
    }

    /**
     * Tallies one category across month slots 0 to 11. Only slots holding some records get a row;
     * a slot whose records are all of other categories gets money 0 and count 0. Example: if slot
     * 2 holds type 7 at 10.5 and type 9 at 4, typeId 7 yields {id 7, month 2, money 10.5, count
     * 1}.
     */
    private ArrayList<HashMap> initMapsData(HashMap<Integer, List<Record>> rList, long typeId) {
        int count=0;
        float sumMoney=0f;
        for(int i=0;i<12;i++){
            if( rList.get(i) != null) {
                for (Record record : rList.get(i)) {
                    if (record.getTypeId() == typeId) {
                        count++;
                        sumMoney +=record.getMoney();
                    }
                }
                HashMap m=new HashMap();
                m.put("id", typeId);
                m.put("month", i);
                m.put("money", sumMoney);
                m.put("count",count);

                // Reset after each slot so totals never carry into the next month.
                count=0;sumMoney=0;

                // Appends to the field rather than to a local list, and that field is what gets
                // returned.
                map.add(m);
            }
        }
        return map;
    }

    /**
     * 初始化左右对比每个月的记录
     */
    private void initStartDayData() {
        // Rebuilt from yearData on each load. Keys are slot indexes, and only slots with at least
        // one record get an entry.
        rList = new HashMap<>();
        int RecordMonth;
        for (int i = 0; i < yearData.size(); i++) {
            final Record record = yearData.get(i);

            /**
             * 记录中对应的月份
             * */
            RecordMonth = findRecordInMonth(record.getRtime());
            // Records outside every slot are logged and left out of all totals.
            if (RecordMonth == -1) {
                Log.d("debug", "RecordMonth出错->" + record.getUuid());
            } else {
                if (rList.get(RecordMonth) == null) {
                    rList.put(RecordMonth, new ArrayList<Record>());
                }
                /**
                 * 记录中对应的月份 将该条记录加入 对应的月份的RecordList中
                 ***/
                rList.get(RecordMonth).add(record);
            }
        }
    }

    /**
     * Replaces the contents of yearData, which must already exist; initData creates it just before
     * calling this.
     */
    public void setRecordsData(List<Record> records) {
        yearData.clear();
        yearData.addAll(records);
    }

    /**
     * 左右切换年度
     */
    private boolean changeTime(boolean isAdd) {
        // Only a move past the current calendar year is refused; there is no lower bound, and a
        // refused move leaves LineCharCurYear unchanged.
        boolean canChange = true;

        final int year = Calendar.getInstance().get(Calendar.YEAR);
        int tmpLineChartCurYear = LineCharCurYear;

        if (isAdd) {
            tmpLineChartCurYear++;
        } else {
            tmpLineChartCurYear--;
        }

        if (tmpLineChartCurYear > year) {
            canChange = false;
        } else {
            LineCharCurYear = tmpLineChartCurYear;
        }

        return canChange;
    }

    /**
     * 初始化每月的开始时间与结束时间，用于筛选数据
     */
    private void InitTimeList() {
        // Each slot holds a start and end timestamp from Helper.getMonTimeByStartDate, based on
        // the book's start day.
        TimeList = new HashMap<>();

        // When isTodayInThisCycle is false, slots 0 to 11 are months 0 to 11 of the selected year.
        if (!Helper.isTodayInThisCycle(listBook.getDateStart())) {
            for (int i = 0; i <= 11; i++) {
                TimeList.put(i, Helper.getMonTimeByStartDate(LineCharCurYear, i, listBook.getDateStart()));
            }
        } else {
            // Otherwise slot 0 is month 11 of the previous year and slots 1 to 12 are months 0 to
            // 11, moving every month up one slot. Readers here only use slots 0 to 11.
            TimeList.put(0, Helper.getMonTimeByStartDate(LineCharCurYear - 1, 11, listBook.getDateStart()));
            for (int i = 0; i <= 11; i++) {
                TimeList.put(i + 1, Helper.getMonTimeByStartDate(LineCharCurYear, i, listBook.getDateStart()));
            }

        }

    }

    /**
     * 找含有这条记录的属于哪一个月
     */
    private int findRecordInMonth(long recordRtime) {
        int month = -1;
        long startTime;
        long endTime;

        // There is no break, so if slots overlap the last matching slot wins; -1 means no slot
        // contains the time.
        for (int i = 0; i <= 11; i++) {
            startTime = TimeList.get(i)[0];
            endTime = TimeList.get(i)[1];
            if (recordRtime <= endTime
                    && recordRtime >= startTime) {
                month = i;
            }
        }
        return month;
    }

    /**
     * 刷新视图
     */
    public void refreshData() {
        // Reloads all data; the view changes once the config query's handler finishes.
        initData();
    }

    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event) {
        // Theme updates that arrive before the view exists are ignored. Otherwise colors, the year
        // text and the arrow listeners are reapplied.
        if (barChartView != null) {
            initUIByTheme();
        }
    }
}
