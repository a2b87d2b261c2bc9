/*
 * Lists the records for one member tag over the parent's time range, limited to income or expense
 * types, and shows their summed money. When no tag is found, it lists the records that have no
 * tag. onDataLoadComplete reads the income flag and looks up the tag by _uuid. findData then loads
 * month-grouped record ids and per-record tag counts into the adapter and passes the counts to
 * UpdateMoneySum(Map), which re-queries the records and divides each amount before summing. Taps
 * open credit screens for borrow records or the account detail screen, and menu taps delete.
 * Deletes and record-change events reload the list.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.CloseAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForIn;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForOut;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordTagDetailsAtivity extends BaseDetailActivity {
    /**
     * Stays null until a lookup by _uuid succeeds; findData treats null as "records without any
     * tag".
     */
    private RecordTag _recordTag;
    /**
     * Read from the bundle key "isincome"; it picks _rtsIn or _rtsOut as the type list and decides
     * which sum slot gets the total.
     */
    private boolean _isInCome;

    @Override
    public void close() {
        onBackPressed();
    }

    @Override
    public void onDataLoadComplete() {
        // The flag is read before the lookup, so findData, called from the callback, already uses
        // the right type list.
        _isInCome = _bundle.getBoolean("isincome");
        // If onUpdateTitleColor has already cached a tag, no lookup happens here and findData is
        // not called from this method.
        if (_recordTag == null) {
            DataCenter.findFirstByUuid_db(RecordTag.class, _uuid, new DataCenter.OnFindFirstHandler() {

                @Override
                public void onSuccess(ModelBase aModel) {
                    _recordTag = (RecordTag) aModel;
                    Logger.i("tag", "onDataLoadComplete " + (aModel != null));
                    // findData runs even when aModel is null, so a missing tag falls through to
                    // the untagged-records query.
                    findData();
                }

                @Override
                public void onFailure(Exception e) {
                    Logger.i("tag", "onDataLoadComplete " + e.getMessage());
                }
            });
        }
    }


    @Override
    public void onUpdateTitleColor() {
        // This callback also assigns _recordTag, which the null check in onDataLoadComplete
        // depends on.
        DataCenter.findFirstByUuid_db(RecordTag.class, _uuid, new DataCenter.OnFindFirstHandler() {

            @Override
            public void onSuccess(ModelBase aModel) {
                _recordTag = (RecordTag) aModel;
                if (_recordTag != null) {
                    // The title colour is derived from the tag's id.
                    _titleView.setBackgroundColor(ResManager.getRandMemberColor(_recordTag.getId()));
                    _txtTitle.setText(_recordTag.getTagName() + "明细");
                }
                else {
                    // With no tag, the title gets fixed text and a fixed ARGB colour.
                    _txtTitle.setText("无成员明细");
                    _titleView.setBackgroundColor(0xff2fb2e8);
                }
                _simpleSumName.setText(_isInCome ? "收入" : "支出");
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }


    @Override
    public void onlistMenuItemClick(int position) {
        // The adapter item at the tapped position is used as the record id, and the found record
        // is passed to deleteRecord with a null second argument.
        DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", _listView.getAdapter().getItem(position)), new DataCenter.OnFindFirstHandler() {

            @Override
            public void onSuccess(ModelBase aModel) {
                deleteRecord((Record) aModel, null);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }


    @Override
    public void onlistItemClick(int position) {
        try {
            // This lookup runs synchronously. Any exception from it, the cast or starting an
            // activity is caught and ignored, so a failed tap does nothing.
            Record mRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", _listView.getAdapter().getItem(position)));

            if (mRecord != null) {
                // Borrow-in and borrow-out are checked first. Account-change records open nothing,
                // and every other type opens RecordDetaForAccount with the record id.
                if (DataMocker.isBorrowIn(mRecord.getTypeId())) {

                    // The credit is found by the record's credit id; if none exists, no screen
                    // opens.
                    Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getCreditID());
                    if (credit != null) {

                        Intent intent = new Intent(this, BorrowForIn.class);
                        intent.putExtra("credit", credit);
                        startActivity(intent);

                    }

                } else if (DataMocker.isBorrowOut(mRecord.getTypeId())) {
                    Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getCreditID());
                    if (credit != null) {
                        Intent intent = new Intent(this, BorrowForOut.class);
                        intent.putExtra("credit", credit);
                        startActivity(intent);
                    }

                } else if (mRecord.getTypeId() != DataMocker.recordType_accountChange) {
                    Intent intent = new Intent(this, RecordDetaForAccount.class);
                    intent.putExtra("id", mRecord.getId());
                    startActivity(intent);
                }

            }


        } catch (Exception ex) {

        }
    }


    @Override
    public void UpdateOnTimeChange() {
        findData();
        UpdateMoneySum();
    }

    /**
     * Left empty; totals come from UpdateMoneySum(Map), which findData's success callbacks call.
     */
    @Override
    public void UpdateMoneySum() {

    }


    @Override
    public void onSettingClick() {
    }

    @Override
    public void onBottomBtnClick() {
    }


    @Override
    public void UpdatSumConVisibility() {
        // Only the single-sum area is shown, and the data view's bottom margin is set to 0 while
        // the bottom button is hidden.
        _doubleSumCon.setVisibility(View.GONE);
        _simpleSumCon.setVisibility(View.VISIBLE);
        View dataView = findViewById(R.id.bill_detail_dataview);
        RelativeLayout.LayoutParams dataViewParams = (RelativeLayout.LayoutParams) dataView
                .getLayoutParams();
        dataViewParams.bottomMargin = 0;
        dataView.setLayoutParams(dataViewParams);
        _BottomBTN.setVisibility(View.GONE);
        _settings.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteRecordComplete() {
        // Reloads this screen, then posts three events so the current fragment, the record list
        // and the accounts can refresh.
        findData();
        UpdateMoneySum();
        EventCenter.post(new UpdateCurFragmentEvent());
        EventCenter.post(new UpdateRecordsLineEvent());
        EventCenter.post(new UdpateAccountEvent());
    }

    @Override
    public void onTimeSelectClick() {
    }

    public void findData() {
        Logger.i("tag", "tag_uuid " + _uuid);
        if (_recordTag == null) {
            Logger.i("tag ", "findData null!!!!");
            // Same time range and type list as the tagged query; on failure the adapter is given
            // nulls.
            DataCenter.getRecordsDetailIdsByNoRecordTag(_startTime, _endTime,
                    _isInCome ? _rtsIn : _rtsOut, new DataCenter.OnFindRecordsIdsByTag() {

                        @Override
                        public void onSuccess(List aList, List aMons, List aPosAtMon, Map TagCounts) {
                            setAdapterContent(aList, aMons, aPosAtMon, TagCounts, null);
                            UpdateMoneySum(TagCounts);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Logger.i("tag", e.getMessage());
                            setAdapterContent(null, null, null, null, null);
                        }
                    });
        }
        else {
            DataCenter.getRecordsDetailIdsByRecordTag(_startTime, _endTime, _uuid, _isInCome ? _rtsIn : _rtsOut, new DataCenter.OnFindRecordsIdsByTag() {

                @Override
                public void onSuccess(List aList, List aMons, List aPosAtMon, Map TagCounts) {
                    Logger.i("tag", "alist size" + aList.size());
                    setAdapterContent(aList, aMons, aPosAtMon, TagCounts, null);
                    UpdateMoneySum(TagCounts);
                }

                @Override
                public void onFailure(Exception e) {
                    setAdapterContent(null, null, null, null, null);
                }
            });
        }
    }


    /**
     * Map keys are cast to Long and used as record uuids; a key of another type throws, is printed
     * and skipped. The values are per-record tag counts used as divisors.
     */
    public void UpdateMoneySum(Map mTagCounts) {
        double[] money = new double[2];
        List<Long> idList = new ArrayList<Long>();
        for (Iterator it = mTagCounts.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            try {
                idList.add((Long) entry.getKey());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Time range is half-open, [_startTime, _endTime). Rows are limited to the chosen type
        // list and the current list book, and deleted rows are excluded.
        List<Record> records = DataCenter.findAll_db(Selector.from(Record.class)
                .where("uuid", "IN", idList)
                .and("rtime", ">=", _startTime)
                .and("rtime", "<", _endTime)
                .and("typeId", "IN", _isInCome ? _rtsIn : _rtsOut)
                .and("list_id", "=", DataCenter.getCurListbook().getUuid())
                .and("is_deleted", "=", 0));

        // a record shared by several tags counts only its share of the money
        for (int i = 0; i < records.size(); i++) {
            if (mTagCounts != null) {
                // A missing or zero count becomes 1, so a 30.0 record with count 3 adds 10.0, and
                // one with count 0 adds the full 30.0.
                Integer count = (Integer) mTagCounts.get(records.get(i).getUuid());
                if (count == null || count == 0) {
                    count = 1;
                }
                records.get(i).setMoney(records.get(i).getMoney() / count);
            }
            // The whole sum goes into one slot: index 0 for income, index 1 for expense, and the
            // other slot stays 0.
            if (_isInCome) {
                money[0] += records.get(i).getMoney();
            } else {
                money[1] += records.get(i).getMoney();
            }
        }
        if (money[0] == 0) {
            money[0] = 0;
        }
        if (money[1] == 0) {
            money[1] = 0;
        }

        UpdateSumUI(money[0], money[1], _isInCome);

    }


    @Override
    public void OnJiyibiClose(CloseAddNewRecordEvent event) {
        findData();
        UpdateMoneySum();
    }

    /**
     * Subscriber method for UpdateRecordsLineEvent posted through the event bus, including the one
     * this screen posts after a delete.
     */
    @Subscribe
    public void OnDataChanged(UpdateRecordsLineEvent event) {
        findData();
        UpdateMoneySum();
    }
}
