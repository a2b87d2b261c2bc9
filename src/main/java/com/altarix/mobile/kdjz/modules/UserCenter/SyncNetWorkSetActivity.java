/*
 * Lets the user choose whether syncing uses the mobile network or Wi-Fi, and shows a check marker
 * next to the chosen option. Each option's click handler writes the choice into the DataCenter
 * user with update_mem and then calls update, which redraws the markers from that stored user.
 * Theme colors are applied once in onCreate, and back presses go through an IntentController
 * instead of finishing directly.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class SyncNetWorkSetActivity extends BaseActivity {

    @ViewInject(R.id.sync_network_wifi_gou)
    TextView wifigou;

    @ViewInject(R.id.sync_network_mobile_gou)
    TextView mobilegou;

    @ViewInject(R.id.sync_network_wifi)
    View btnWifi;

    @ViewInject(R.id.sync_network_mobile)
    View btnMobile;

    /**
     * Theme unit keyed by this screen's name; UpdateThemeUI reads its text colors from it.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = (new ThemeUtil("SyncNetWorkSetActivity")).getUnit();

    private TitleLayoutQN titleLayoutQN;

    @Override
    public String curPagerTag() {
        return "云备份";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.sync_netword_set);
        // Must run before the listeners below are attached, or the injected fields, including
        // sync_network_btn_back declared further down, would still be null.
        ViewUtils.inject(this);

        UpdateThemeUI();

        btnMobile.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                User user = DataCenter.getUser();
                user.setNetModule(User.NET_MODULE_MOBILE);
                // update then reads the user back from DataCenter, so the marker shows what was
                // stored, not a local copy.
                DataCenter.update_mem(user);
                update();
            }
        });
        btnWifi.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                User user = DataCenter.getUser();
                user.setNetModule(User.NET_MODULE_WIFI);
                DataCenter.update_mem(user);
                update();
            }
        });

        sync_network_btn_back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onBackClick(v);
            }
        });

        // Shows the stored choice when the screen first opens, before any click.
        update();
        DataCenter.saveFunctionUsed("点击设置云备份");
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closing is left to this IntentController, which must call CanDO; the default back
        // handling is never invoked.
        new IntentController(this) {
            @Override
            public void CanDO() {
                finish();
            }
        };
    }

    @ViewInject(R.id.titlelayout_qn_back)
    View sync_network_btn_back;

    public void update() {
        clearGou();
        // Any value other than NET_MODULE_MOBILE, including an unset one, shows the Wi-Fi marker.
        if (DataCenter.getUser().getNetModule() == User.NET_MODULE_MOBILE)
            mobilegou.setVisibility(View.VISIBLE);
        else wifigou.setVisibility(View.VISIBLE);
    }

    public void clearGou() {
        // Both markers are hidden first, so update leaves exactly one visible.
        wifigou.setVisibility(View.INVISIBLE);
        mobilegou.setVisibility(View.INVISIBLE);
    }


    public void UpdateThemeUI() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sync_network_set_title"));
        ((TextView) findViewById(R.id.sync_network_mobile_title)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sync_network_mobile_title"));
        ((TextView) findViewById(R.id.sync_network_wifi_title)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("sync_network_wifi_title"));
    }
}
