/*
 * Shows the string from the launching intent's "result" extra, after a fixed label, in a text
 * view.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.os.Bundle;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.R;

public class QrcodeResultActivity extends BaseActivity {
    private String QrcodeResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_result_activity);

        // Assumes the intent carries extras.
        QrcodeResult=getIntent().getExtras().getString("result");

        TextView txt=(TextView)findViewById(R.id.result_txt);
        txt.setText("扫描结果"+QrcodeResult);
    }
}
