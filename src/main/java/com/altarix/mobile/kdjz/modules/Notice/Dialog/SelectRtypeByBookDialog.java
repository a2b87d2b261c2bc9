/*
 * Shows a bottom-anchored dialog listing the record types of one book, either the income or the
 * expense ones, and stores the type the user taps in selectRtype before cancelling itself. The
 * constructor does all the work in order: it reads the matching rows from the database, sizes the
 * window from the row count, sets the title and builds one row view per type through InitListView.
 * setUI is separate, is not called by the constructor, and only colors a divider.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

public class SelectRtypeByBookDialog extends BaseDialog
{
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SelectRtypeByBookDialog").getUnit();

    public RecordType selectRtype;

    private Activity mContext;

    /**
     * Given in dp here; the constructor converts it to pixels once, and every later use reads the
     * pixel value.
     */
    private int unitHeight = 51;

    /**
     * 1 when the constructor's selectType is exactly "income", otherwise 0; it is matched against
     * the isIncoming column in the query.
     */
    public int isIncome = 0;

    public ArrayList<RecordType> DataList;

    public long selectTypeUuid;

    public LinearLayout viewGroup;

    private View view, xian;

    private TextView tv;

    public SelectRtypeByBookDialog(Activity context, String selectType, long ListbookUuid, long selectTypeUuid, String title)
    {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.notice_autotype_dialog);

        this.selectTypeUuid = selectTypeUuid;

        // Any value other than "income" selects expense types; a null selectType throws here.
        if (selectType.equals("income"))
        {
            isIncome = 1;
        }
        else
        {
            isIncome = 0;
        }

        // Keeps rows of the given book with the requested isIncoming flag and is_deleted 0,
        // excluding the two DataMocker record type uuids.
        DataList = (ArrayList<RecordType>) DataCenter.findAll_db(
                Selector.from(RecordType.class)
                        .where("list_id", "=", ListbookUuid)
                        .and("uuid", "!=", DataMocker.recordType_accountChange)
                        .and("uuid", "!=", DataMocker.recordType_accountTransfer)
                        .and("isIncoming", "=", isIncome)
                        .and("list_id", "=", ListbookUuid)
                        .and("is_deleted", "=", 0)
        );

        unitHeight = Controller.dip2px(mContext, unitHeight);

        // Upper bound for the dialog: screen height minus 150dp.
        int displayH = Controller.getDisplayHeight(mContext) - Controller.dip2px(mContext, 150);

		int dialogH;

        // The height is one unit more than the number of rows, capped at displayH. Example: 5
        // types at 102px per unit give 6 * 102 = 612px, used as is if displayH is 1620px.
        if((DataList.size() + 1) * unitHeight >displayH)
        {
            dialogH =displayH;
        }
		else
		{
			dialogH =(DataList.size() + 1) * unitHeight;
		}

        this.getWindow().setLayout(Helper.getDisplayWidth(), dialogH);
        this.getWindow().setGravity(Gravity.BOTTOM);

        TextView tView = (TextView) findViewById(R.id.title_name);
        tView.setText(title);
        tView.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));

        // initital RecordType
        InitListView();
    }

    /**
     * Looks up the layout and divider views and colors the divider; callers must invoke it
     * themselves.
     */
    public void setUI()
    {
        view = findViewById(R.id.notice_ruzhangfangshi_layout);

        xian = findViewById(R.id.notice_ruzhangfangshi_xian);
        xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_check_title_xian"));
    }

    private void InitListView()
    {
        viewGroup = (LinearLayout) findViewById(R.id.autotype_viewgroup);
        // Clears earlier rows so a second call does not append duplicates.
        if (viewGroup.getChildCount() != 0)
        {
            viewGroup.removeAllViews();
        }

        for (int i = 0; i < DataList.size(); i++)
        {
            final RecordType recordType = DataList.get(i);

            final View view = View.inflate(mContext, R.layout.notice_add_leibie, null);

            ImageView icon = (ImageView) view.findViewById(R.id.autotype_icon);
            TextView name = (TextView) view.findViewById(R.id.autotype_typename);
            ImageView gou = (ImageView) view.findViewById(R.id.autotype_gou);
            // Only the row whose uuid equals selectTypeUuid shows the check mark; if none matches,
            // no row is marked.
            if (recordType.getUuid() == selectTypeUuid)
            {
                gou.setVisibility(View.VISIBLE);
            }
            else
            {
                gou.setVisibility(View.GONE);
            }
            name.setText(recordType.getTypeDesc());
            name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));

            icon.setImageResource(ResManager.getPayTypeIconResId(recordType.getImgSrcId()).drawableId);

            view.setOnClickListener(new OnAClickListenerQN()
            {
                @Override
                public void onClickQN(View v)
                {
                    // Set before cancel() so code reacting to the cancel can read the choice; it
                    // stays null when the dialog is closed without a tap.
                    selectRtype = recordType;
                    cancel();
                }
            });
            viewGroup.addView(view);
        }
    }
}
