/*
 * Shows the report explanation screen that the finance card's help button opens, and returns to
 * the previous screen when its back button is tapped.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.os.Bundle;
import android.view.View;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

public class ReportExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportexplain_activity);

        findViewById(R.id.report_explain_btn_back).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                onBackPressed();
            }
        });

    }
}
