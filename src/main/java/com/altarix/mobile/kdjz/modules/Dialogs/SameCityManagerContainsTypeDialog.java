/*
 * A full-screen dialog that lets the user pick which expense record types of the current list book
 * belong to one same-city entry, and saves that choice as an AppConfig row. The caller passes in
 * two lists: the current selection of record types and the list of existing rt_ids configs, and
 * the dialog keeps both in static fields. Creation runs in a fixed order: title and listener
 * wiring, then the data of record types held by other entries, then an asynchronous query that
 * fills the list. Tapping a row toggles its uuid in the selection. The confirm button writes the
 * selection to the database on a worker task. Closing the dialog any other way empties the
 * caller's selection list.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.AppSameCityList;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SameCityManagerContainsTypeDialog extends Dialog {
    private TitleLayoutQN titleLayoutQN;
    private TextView finish;
    private ListView listView;
    private ListBook list_book;
    public List<RecordType> typesCur;
    private SameCityManagerContainsTypeAdapter adapter;
    private TextView title;
    private PagerTitleLayout back;
    /**
     * Holds the caller's own list object, not a copy, so the row toggles and the clear in dismiss
     * act directly on the list the caller passed in.
     */
    public static ArrayList<HashMap> curSameCityContainsTypes;
    private ArrayList<HashMap> notSelectedrecordTypeMaps;
    /**
     * Also the caller's list; setOnDismissListener appends new maps with keys rt_ids, samecity_id
     * and uuid to it.
     */
    public static List<HashMap> containsList;
    public ArrayList<AppConfig> needInsertTypeIds;
    private HashMap idmap;
    private AppConfig appConfig;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SameCityManagerContainsTypeDialog").getUnit();
    private boolean isNotSelected = false;
    /**
     * Set only after a successful save, and read by dismiss to decide whether the edited selection
     * is kept.
     */
    private boolean isClickFinish = false;
    private AppSameCityList sameCityList;
    private List<AppConfig> appConfigs;

    /**
     * No views are touched here; everything that needs the layout waits for onCreate.
     */
    public SameCityManagerContainsTypeDialog(Context context, int theme, ArrayList<HashMap> curSameCityContainsTypes,
                                             List<HashMap> containsList, AppSameCityList sameCityList) {
        super(context, theme);
        SameCityManagerContainsTypeDialog.curSameCityContainsTypes = curSameCityContainsTypes;
        SameCityManagerContainsTypeDialog.containsList = containsList;
        this.sameCityList = sameCityList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compare_recordtype_manager);
        // Sizes the dialog window to the full display width and height, so it covers the screen
        // like a page sliding in from the right.
        getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeight());
        getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);
        init();
    }

    /**
     * initData must run before initListView, because the query there filters on list_book and the
     * adapter takes notSelectedrecordTypeMaps, both of which initData sets.
     */
    private void init() {
        needInsertTypeIds = new ArrayList<>();
        initThisDialog();
        initData();
        initListView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!isClickFinish) {
            curSameCityContainsTypes.clear();
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        appConfigs = DataCenter.findAll_db(Selector.from(AppConfig.class).where("is_deleted", "=", Integer.valueOf(0)));
        // collect the non-empty rt_ids configs that belong to the current list book
        for (AppConfig appConfig : appConfigs) {

            // For the key "app_samecity_list.rt_ids:list_id=12&samecity_id=3", splitting on "."
            // gives "rt_ids:list_id=12&samecity_id=3", on ":" gives "list_id=12&samecity_id=3", on
            // "=" gives "12&samecity_id", and on "&" gives "12", which is then compared with the
            // current book uuid.
            if (!appConfig.getConf_val().equals("")
                    && Helper.splitStringByConditions(appConfig.getConf_key(),
                    "\\.", ":", "&",
                    "app_samecity_list",
                    "rt_ids",
                    "list_id",
                    "samecity_id")
                    && appConfig.getConf_key().split("\\.")[1].split(":")[1].split("=")[1].split("&")[0].equals(
                    String.valueOf(DataCenter.getCurListbook().getUuid()))
                    ) {
                HashMap contains_map = new HashMap();
                contains_map.put("rt_ids", appConfig.getConf_val());
                // On the same key, splitting on "&" gives "samecity_id=3", and then on "=" gives
                // "3", stored as a String.
                contains_map.put("samecity_id", appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[1].split("=")[1]);
                contains_map.put("uuid", appConfig.getUuid());
                containsList.add(contains_map);
            }
        }
    }

    private void initListView() {

        // The query is asynchronous. It returns non-deleted, non-incoming record types of the
        // current book with a positive uuid, and the list is filled only when it succeeds.
        DataCenter.findAll_db
                (Selector.from(RecordType.class)
                                .where("is_deleted", "=", Integer.valueOf(0))
                                .and("isIncoming", "=", 0)
                                .and("list_id", "=",list_book.getUuid())
                                .and("uuid", ">", 0),
                        new DataCenter.OnFindAllHandler() {
                            @Override
                            public void onSuccess(List aList) {
                                typesCur = aList;
                                if (typesCur != null) {
                                    // Sorts by orderIndex ascending, with equal indexes compared
                                    // as 0, so the rows follow the user's configured type order.
                                    Collections.sort(typesCur, new Comparator<RecordType>() {
                                        @Override
                                        public int compare(RecordType lhs, RecordType rhs) {
                                            return lhs.getOrderIndex() > rhs.getOrderIndex() ? 1 : (lhs.getOrderIndex() < rhs.getOrderIndex() ? -1 : 0);
                                        }
                                    });
                                    adapter = new SameCityManagerContainsTypeAdapter(getContext(),
                                            typesCur, notSelectedrecordTypeMaps, curSameCityContainsTypes);
                                    listView.setAdapter(adapter);
                                }
                            }

                            @Override
                            public void onFailure(Exception ex) {

                            }
                        });

    }

    private void initThisDialog() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);

        titleLayoutQN.setPagerTitleBackName(sameCityList.getTextname());
        finish = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);

        listView = (ListView) findViewById(R.id.compare_recordtype_manager_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecordType rtype = ((SameCityManagerContainsTypeAdapter.CompareRecordTypeHolder) view.getTag()).type;
                boolean isExist = false;
                for (int i = 0; i < curSameCityContainsTypes.size(); i++) {
                    if (Long.parseLong(curSameCityContainsTypes.get(i).get("uuid").toString()) == rtype.getUuid()) {
                        isExist = true;
                        curSameCityContainsTypes.remove(i);
                        break;
                    }
                }
                if (!isExist) {
                    HashMap map = new HashMap();
                    map.put("uuid", rtype.getUuid());
                    curSameCityContainsTypes.add(map);
                }
                // Hands the changed selection back so the adapter can redraw the checked state.
                adapter.setIsNeedShowTypeData(curSameCityContainsTypes);
            }
        });

        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                dismiss();
            }
        });
        finish.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    // Runs as a single database task off the click handler; the dialog closes only
                    // in onOperatedEnd.
                    @Override
                    public void runOperate() throws Exception {
                        String rt_types = "";
                        boolean isExisted = false;
                        if (curSameCityContainsTypes != null) {
                            for (HashMap m : curSameCityContainsTypes) {
                                // The uuids become a comma list with a trailing comma, for example
                                // "5,7,", and the last character is cut off later to give "5,7".
                                rt_types += m.get("uuid") + ",";
                            }

                            List<AppConfig> appConfigs1 = DataCenter.findAllSameCityRecordIdsAppConfigs();
                            for (AppConfig appConfig : appConfigs1) {
                                // The key is rebuilt in the same
                                // "app_samecity_list.rt_ids:list_id=...&samecity_id=..." form that
                                // setOnDismissListener parses, so that the existing row for this
                                // book and entry is found.
                                if (appConfig.getConf_key().equals("app_samecity_list.rt_ids" + ":list_id="
                                        + DataCenter.getCurListbook().getUuid() + "&samecity_id="
                                        + sameCityList.getType_id())) {

                                    isExisted = true;
                                    if (rt_types.length() > 0) {
                                        appConfig.setConf_val(rt_types.substring(0, rt_types.length() - 1));
                                    } else {
                                        // An empty selection also turns the entry's is_show config
                                        // to "0", so that an entry with no types stops being
                                        // displayed.
                                        appConfig.setConf_val("");

                                        AppConfig config = (AppConfig) DataCenter.
                                                findFirst_db(Selector.from(AppConfig.class).where("conf_key", "=",
                                                        "app_samecity_list.is_show" + ":list_id=" + list_book.getUuid() + "&samecity_id=" + sameCityList.getType_id()).
                                                        and("is_deleted", "=", "0"));
                                        config.setConf_val("0");
                                        DataCenter.update_db_im(config);
                                    }

                                    DataCenter.update_db_im(appConfig);
                                }
                            }
                            // When no config row matched, a new one is inserted with a fresh uuid,
                            // the current user id and the same key format, holding the selection
                            // or an empty value.
                            if (!isExisted) {
                                appConfig = new AppConfig();
                                appConfig.setCtime(System.currentTimeMillis());
                                appConfig.setConf_key("app_samecity_list.rt_ids" + ":list_id=" +
                                        list_book.getUuid() + "&samecity_id=" +
                                        sameCityList.getType_id());
                                appConfig.setConf_val(rt_types.length() > 0 ? rt_types.substring(0, rt_types.length() - 1) : "");

                                appConfig.setIsDeleted(0);
                                appConfig.setUserId(
                                        String.valueOf(DataCenter.getUser().getUserId()));
                                appConfig.setUuid(Helper.uuid());
                                appConfig.insertOrUpdate(true);
                            }
                        }
                    }

                    @Override
                    public void onOperatedEnd(Exception ex) {
                        if (ex != null) {
                            // The save failed, so the dialog stays open and unfinished.
                            ex.printStackTrace();
                            Helper.showToast("保存失败");
                            return;
                        }

                        // The flag must be set before dismiss, or dismiss would clear the
                        // selection that was just saved.
                        isClickFinish = true;
                        dismiss();
                    }
                });
            }
        });
        updateUIByTheme();
    }


    /**
     * If building the rt_ids string fails, sql stays "" and the lookup of types not held by other
     * entries still runs with it.
     */
    private void initData() {
        notSelectedrecordTypeMaps = new ArrayList<>();
        list_book = DataCenter.getCurListbook();
        String sql = "";
        try {
            sql = getAllNotBeContainedRecordType(containsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result marks record types that other same-city entries already hold; the adapter
        // receives it alongside the selection.
        notSelectedrecordTypeMaps = DataCenter.getNotSelectedRecordType4SameCity(list_book.getUuid(), sql);
    }

    /**
     * Joins every rt_ids value into one comma list. For the values "1,2" and "5" the result is
     * "1,2,5".
     */
    private String getAllNotBeContainedRecordType(List<HashMap> containsList) {
        String result = "";
        for (HashMap map : containsList) {
            result += (String) map.get("rt_ids") + ",";
        }
        // Drops the trailing comma. With an empty list the result is "", so substring(0, -1)
        // throws, and initData catches that.
        return result.substring(0, result.length() - 1);
    }

    private void updateUIByTheme() {
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_title"));
        finish.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_item_edit"));
    }
}
