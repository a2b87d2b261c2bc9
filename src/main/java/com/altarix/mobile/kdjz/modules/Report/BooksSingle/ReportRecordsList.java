/*
 * Fills a caller-supplied LinearLayout with one row per aggregated record group. Each row shows a
 * category icon and name, the group's share of a grand total as a percentage and a progress bar,
 * and the raw sum. update stores the three inputs, rebuilds every row from scratch and passes each
 * inflated row to updateItem. updateItem resolves the row's category through getTypeByUui against
 * the stored type list.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 单账本收入支出列表
 */
public class ReportRecordsList extends BaseController {
    public List<DbModel> mList;
    List<View> items;
    private List<RecordType> mListRt;
    private Double moneySum;
    LinearLayout contianer;

    public ReportRecordsList(Activity aAty, LinearLayout aContainer) {
        super(aAty);
        contianer = aContainer;
    }

    /**
     * Replaces all state and rows on every call. list, listRt and aMoneySum must be supplied
     * together, because updateItem reads all three through the fields.
     */
    public void update(List<DbModel> list,
                       List<RecordType> listRt, Double aMoneySum) {
        mList = list;
        mListRt=listRt;
        moneySum=aMoneySum;

        contianer.removeAllViews();
        if (items != null) {
            items.clear();
        }
        items = new ArrayList<View>();

        // Views are added to items and to the container in mList order, so index i passed to
        // updateItem always matches its view.
        for (int i = 0; i < mList.size(); i++) {
            View view = mAty.getLayoutInflater().inflate(R.layout.report_rt_month_unit, null);
            items.add(view);
            contianer.addView(view);
            updateItem(i,items.get(i) );

        }
        contianer.invalidate();
    }

    public void updateItem(int i,View view) {
        final DbModel tmpData=mList.get(i);

        ImageView img = (ImageView)view.findViewById(R.id.report_rt_month_unit_img);
        TextView txtContent=(TextView)view.findViewById(R.id.report_rt_month_unit_txt_content);
        RoundCornerProgressBar progressBar=(RoundCornerProgressBar)view.findViewById(R.id.report_rt_month_unit_progress);
        TextView txtMoney = (TextView)view.findViewById(R.id.report_rt_month_unit_money);

        // Requires every typeId in mList to have a RecordType in mListRt, since the icon and name
        // lines below use the lookup result directly.
        RecordType rtData = getTypeByUui(tmpData.getLong("typeId"));

        img.setImageResource(ResManager.getPayTypeIconResId(rtData.getImgSrcId()).drawableId);

        // Share of the total as a fraction: a group summing 25 against a total of 200 gives 0.125.
        // That shows as "12.5%" with one decimal and is truncated to 12 on the progress bar.
        final Double numProgress=  tmpData.getFloat("sum(money)") / moneySum;
        txtContent.setText(rtData.getTypeDesc() + " " + Helper.formatNumberByLen(numProgress * 100, 1) + "%");
        progressBar.setProgress((int)(numProgress*100));
        txtMoney.setText(String.valueOf(tmpData.getFloat("sum(money)")));

    }



    /**
     * Linear scan with no early exit, so if two types share a uuid the later one wins; returns
     * null when none matches.
     */
    public RecordType getTypeByUui(long aUuind){
        RecordType recordType=null;
        for (int i = 0; i <mListRt.size() ; i++) {
            if(mListRt.get(i).getUuid()==aUuind){
                recordType=mListRt.get(i);
            }
        }
        return recordType;
    }

}
