/*
 * Lists the records of one record type over the parent's time range and shows their total.
 * onCreate logs a feature-use entry, and onDataLoadComplete queues findData, which loads
 * month-grouped record ids into the adapter. UpdateMoneySum sums the type's money on a worker
 * thread and passes it to UpdateSumUI. onUpdateTitleColor loads the type to set the title and the
 * income flag that picks the sum slot. Taps open credit or account detail screens, menu taps
 * delete, and deletes and record-change events reload both list and sum.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.CloseAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForIn;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForOut;

import de.greenrobot.event.Subscribe;

import java.util.List;

public class RecordTypeDetailActivity extends BaseDetailActivity {

    /**
     * Null until onUpdateTitleColor's lookup or the fallback in UpdateMoneySum loads the type by
     * _uuid.
     */
    public RecordType _recordType;
    /**
     * Defaults to true, so before the type is loaded the sum label and slot are treated as income.
     */
    boolean _isInCome = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a usage entry under a fixed name each time the screen is created.
        DataCenter.saveFunctionUsed("查看报表对比分类明细");
    }

    @Override
    public void close() {
        onBackPressed();
    }

    @Override
    public void onDataLoadComplete() {
        // A zero delay still queues findData on the current thread's looper, so it runs after
        // onDataLoadComplete returns instead of inside it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                findData();
            }
        }, 0);
    }


    @Override
    public void onlistMenuItemClick(int position) {
        // The adapter item is used as the record id, and the found record goes to deleteRecord
        // with a null second argument.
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
            // A synchronous lookup; any exception here is printed and the tap does nothing.
            Record mRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class)
                    .where("id", "=", _listView.getAdapter().getItem(position)));
            if (mRecord != null) {
                if (DataMocker.isBorrowIn(mRecord.getTypeId())) {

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
            ex.printStackTrace();
        }
    }


    @Override
    public void UpdateOnTimeChange() {
        findData();
        UpdateMoneySum();
    }


    @Override
    public void onSettingClick() {
    }

    @Override
    public void onBottomBtnClick() {

    }


    @Override
    public void onUpdateTitleColor() {
        DataCenter.findFirstByUuid_db(RecordType.class, _uuid, new DataCenter.OnFindFirstHandler() {

            @Override
            public void onSuccess(ModelBase aModel) {
                _recordType = (RecordType) aModel;
                if (_recordType != null) {
                    // Only an isIncoming value of 1 counts as income; any other value is expense.
                    _isInCome = _recordType.getIsIncoming() == 1;
                    _titleView.setBackgroundColor(_recordType.getColor());
                    _txtTitle.setText(_recordType.getTypeDesc() + "明细");
                }
                // This runs even when no type was found, using the existing flag.
                _simpleSumName.setText(_isInCome ? "收入" : "支出");
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public void UpdateMoneySum() {
        // The array is final so the thread callbacks can write and read it; index 0 holds income
        // and index 1 holds expense.
        final double[] money = new double[2];
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            DbModel modelPayOut;

            @Override
            public void doInThread() throws Exception {
                // Sums money with both ends of the range inclusive, for rows whose typeId equals
                // _uuid that are not deleted.
                modelPayOut = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                        .select("sum(money)")
                        .where("rtime", ">=", _startTime)
                        .and("rtime", "<=", _endTime)
                        .and("typeId", "=", _uuid)
                        .and("is_deleted", "=", 0));

                try {
                    // If _recordType is still null, this throws. The handler then loads the type
                    // synchronously on the worker thread and retries, and if that lookup also
                    // returns null, the retry throws out of doInThread.
                    _isInCome = _recordType.getIsIncoming() == 1;
                } catch (Exception ex) {
                    if (_recordType == null) {
                        _recordType = (RecordType) DataCenter
                                .findFirstByUuid_db(RecordType.class, _uuid);
                    }
                    _isInCome = _recordType.getIsIncoming() == 1;

                }

                try {
                    // If no model or sum came back, the exception is printed and both slots stay
                    // 0.
                    if (_isInCome) {

                        money[0] += modelPayOut.getDouble("sum(money)");
                    } else {

                        money[1] += modelPayOut.getDouble("sum(money)");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onThreadEndCall(Exception ex) {
                // Passes both slots; the one that does not match _isInCome is always 0.
                UpdateSumUI(money[0], money[1], _isInCome);
            }
        });
    }

    @Override
    public void UpdatSumConVisibility() {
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
        // Reloads the list and sum, then posts three events so other screens can refresh.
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
        // Records are looked up by type uuid; there are no tag counts here, so that adapter
        // argument is null.
        DataCenter.getRecordsDetailIdsByType(_startTime, _endTime, _uuid, new DataCenter.OnFindRecordsIds() {

            @Override
            public void onSuccess(List aList, List aMons, List aPosAtMon) {
                setAdapterContent(aList, aMons, aPosAtMon, null, null);
            }

            @Override
            public void onFailure(Exception e) {
                setAdapterContent(null, null, null, null, null);
            }
        });
    }


    @Override
    public void OnJiyibiClose(CloseAddNewRecordEvent event) {
        findData();
        UpdateMoneySum();
    }

    @Subscribe
    public void OnDataChanged(UpdateRecordsLineEvent event) {
        findData();
        UpdateMoneySum();
    }
}
