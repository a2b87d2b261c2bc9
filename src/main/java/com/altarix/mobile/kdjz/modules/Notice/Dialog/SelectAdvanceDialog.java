/*
 * Shows a full-width bottom dialog listing eight reminder lead-time choices and keeps the tapped
 * label in selectAdvanceTime. The constructor only sets the layout and window size. Init must run
 * afterwards to build the rows: it marks the row matching the current value and fills the date
 * text for the default entry. Tapping a row stores its label and cancels the dialog, so the caller
 * reads the result from the public field.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

public class SelectAdvanceDialog extends BaseDialog {
    public LinearLayout viewGroup;
    public String selectAdvanceTime = "";
    /**
     * The labels double as the stored values: the current choice is matched against them, and a
     * tap stores a row's text.
     */
    public String[] timeStr = new String[]{"不提醒", "默认", "提前15分钟", "提前30分钟", "提前1小时", "提前1天", "提前3天", "提前一周"};
    private Activity mContext;

    public SelectAdvanceDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.notice_advace_dialog);

        // Spans the display width and anchors the dialog to the screen bottom.
        getWindow().setLayout(Helper.getDisplayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * AdvanceTime must not be null, because equals is called on it for each row. Each call appends
     * a new set of eight rows to the container.
     */
    public void Init(String AdvanceTime) {
        selectAdvanceTime = AdvanceTime;
        viewGroup = (LinearLayout) findViewById(R.id.advance_viewgroup);
        for (int i = 0; i < timeStr.length; i++) {
            View view = View.inflate(mContext, R.layout.notice_advance_item, null);
            final TextView time = (TextView) view.findViewById(R.id.advance_time);
            final ImageView gou = (ImageView) view.findViewById(R.id.advance_gou);
            TextView data = (TextView) view.findViewById(R.id.advance_data);
            RelativeLayout clickview = (RelativeLayout) view.findViewById(R.id.advance_view);
            // INVISIBLE keeps the checkmark's space, so rows stay aligned whether or not they are
            // selected.
            if (selectAdvanceTime.equals(timeStr[i])) {
                gou.setVisibility(View.VISIBLE);
            } else
                gou.setVisibility(View.INVISIBLE);
            // Only the default entry shows extra text, which comes from NoticeUtil.getTodayTime.
            if (timeStr[i].equals("默认")) {
                data.setVisibility(View.VISIBLE);
                data.setText(NoticeUtil.getTodayTime());
            } else {
                data.setVisibility(View.GONE);
            }
            time.setText(timeStr[i]);
            clickview.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    // The row's displayed label becomes the result, then cancel closes the dialog.
                    selectAdvanceTime = time.getText().toString();
                    cancel();
                }
            });
            viewGroup.addView(view);
        }
    }
}
