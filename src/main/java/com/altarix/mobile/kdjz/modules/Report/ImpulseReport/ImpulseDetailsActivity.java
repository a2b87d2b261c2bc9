/*
 * Shows the impulse-marking record list on top of BaseDetailActivity, which supplies the views,
 * time range and list. This class hides the sum areas, settings and bottom button and sets its own
 * title. It refills the list through DataCenter.getRecordDetailIdsByImpulse when loading
 * completes, when the time range changes and when an OnUpdateImpulseEvent arrives. Selecting a
 * record shows a popup labelled impulse or rational, which hides itself two seconds after the
 * latest selection; tapping an item opens RecordDetaForImpulse.
 */
package com.altarix.mobile.kdjz.modules.Report.ImpulseReport;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OnUpdateImpulseEvent;
import com.altarix.mobile.kdjz.modules.BillDetail.BaseDetailActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.BillDetailListAdapter;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForImpulse;

import de.greenrobot.event.Subscribe;

import java.util.List;

public class ImpulseDetailsActivity extends BaseDetailActivity {
    /**
     * Bound to the looper of the thread that constructs the activity; it runs the delayed
     * closeDialogAction.
     */
    Handler handler = new Handler();
    Runnable closeDialogAction = new Runnable() {
        @Override
        public void run() {
            hideImpulseDialog();
        }
    };

    @Override
    public String curPagerTag() {
        return "返回";
    }

    public void showImpulseDialog(boolean isImpulse) {
        // An impulse record gets a fixed text color, and any other record gets theme color
        // ThemeColorKey6; the icon is set from an HTML character entity.
        _impulse_txt.setText(isImpulse ? "冲动" : "理性");
        _impulse_number.setTextColor(isImpulse ? 0xFFFE9A9A : _viewThemeUnit.findThemeColorByKey("ThemeColorKey6"));
        _impulse_icon.setText(Html.fromHtml(isImpulse ? "&#xe65f;" : "&#xe64e;"));
        showImpulseDialog();
    }

    private void showImpulseDialog() {
        _impulseDialog.setVisibility(View.VISIBLE);
        // Fades in only when the popup is not already fully opaque, so repeated selections while
        // it shows don't restart the animation.
        if (1.0f != _impulseDialog.getAlpha()) {
            ObjectAnimator.ofFloat(_impulseDialog, "alpha", 0, 1f).setDuration(300).start();
        }
        // Removing the pending hide before posting a new one makes the two-second timer count from
        // the latest selection.
        handler.removeCallbacks(closeDialogAction);
        handler.postDelayed(closeDialogAction, 2000);
    }

    private void hideImpulseDialog() {
        // Fades out only from full opacity. The view stays VISIBLE at alpha 0, so the next show
        // sees alpha below 1 and fades in from 0.
        if (_impulseDialog.getAlpha() == 1.0f) {
            ObjectAnimator.ofFloat(_impulseDialog, "alpha", 1f, 0).setDuration(300).start();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void close() {
        onBackPressed();
    }

    @Override
    public void onDataLoadComplete() {
        // Installs the selection callback in the base class's listener field before loading, so
        // the list can report selected records.
        listener = new BillDetailListAdapter.onImpulseSelectedListener() {
            @Override
            public void onImpulseSelected(Record record) {
                showImpulseDialog(record.getIsImpulse() == 1);
            }
        };
        findData();
    }

    @Override
    public void onlistMenuItemClick(int pos) {

    }

    @Override
    public void onlistItemClick(int pos) {
        try {
            // Adapter items are record ids. The detail screen opens only if the record exists, and
            // any exception, such as a failed cast or lookup, leaves the click with no effect.
            Record mRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", _listView.getAdapter().getItem(pos)));
            if (mRecord != null) {
                Intent intent = new Intent(this, RecordDetaForImpulse.class);
                intent.putExtra("id", (Integer) _listView.getAdapter().getItem(pos));
                startActivity(intent);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void UpdateOnTimeChange() {
        findData();
    }

    @Override
    public void onSettingClick() {

    }

    @Override
    public void onBottomBtnClick() {

    }

    @Override
    public void onUpdateTitleColor() {
        _titleView.setBackgroundColor(0xFF2FB2E8);
        _txtTitle.setText("标记冲动消费");
        // Along with the fixed title color and text, hides the delete button.
        isShowDeleteBtn = false;
    }

    @Override
    public void UpdateMoneySum() {

    }

    @Override
    public void UpdatSumConVisibility() {
        _doubleSumCon.setVisibility(View.GONE);
        _simpleSumCon.setVisibility(View.GONE);
        _settings.setVisibility(View.GONE);
        View view = findViewById(R.id.bill_detail_dataview);
        // With the bottom sum containers and button gone, a zero bottom margin lets the list reach
        // the bottom of the screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = 0;
        view.setLayoutParams(layoutParams);
        _BottomBTN.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteRecordComplete() {

    }

    @Override
    public void onTimeSelectClick() {

    }

    private void findData() {
        // Loads record ids for the base class's _startTime, _endTime and _rtsOut. On success the
        // lists go to the adapter with the last two arguments null; on failure all five are null.
        DataCenter.getRecordDetailIdsByImpulse(_startTime, _endTime, _rtsOut, new DataCenter.OnFindRecordsIds() {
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs when an OnUpdateImpulseEvent is delivered to this subscriber and reloads the list.
     */
    @Subscribe
    public void refreshData(OnUpdateImpulseEvent event) {
        findData();
    }
}
