/*
 * Dialog tied to an activity: onCreate inflates its layout, init looks up three views and
 * initListen wires two of them. Tapping the text posts OpenAddNewRecordEvent with the activity and
 * closes the dialog, while the back image only closes it.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

public class NoJiyibiDialog extends Dialog {
    public Activity context;
    public TextView tv;
    public ImageView iv;
    public ImageView iv2;
    public NoJiyibiDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can be found only after setContentView, so init must follow it and initListen must
        // follow init, or the fields are still null.
        setContentView(LayoutInflater.from(context).inflate(R.layout.nojiyibi_dialog,null));
        init();
        initListen();
    }

    private void initListen() {
        tv.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                EventCenter.post(new OpenAddNewRecordEvent(context));
                NoJiyibiDialog.this.dismiss();
            }
        });

        iv2.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                NoJiyibiDialog.this.dismiss();
            }
        });

    }

    private void init() {
        tv = (TextView) findViewById(R.id.nojiyibi_tv);
        iv = (ImageView) findViewById(R.id.nojiyibi_iv);
        iv2 = (ImageView) findViewById(R.id.nojiyibi_back);
    }
}
