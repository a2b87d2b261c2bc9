package com.altarix.mobile.kdjz.modules.UserCenter;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 所在地: a province and city picked on the wheels is shown, stored and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeLocationTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        UserCenterTestSupport.registerOnServer(server, "13812345678", "pw-1");
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private static int indexOf(WheelView wheel, String item) {
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if (item.equals(wheel.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError(item);
    }

    @Test
    public void aPickedProvinceAndCityReachTheServer() throws Exception {
        LoginedActivity profile = HomeHost.open(UserCenterTestSupport.loggedIn("13812345678", "pw-1"), R.id.my_info_headview);
        MyInfoUserLocationActivity aty = HomeHost.open(profile, R.id.sidemenu_logined_btn_location);
        aty.findViewById(R.id.user_location_choice).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View picker = popup.getContentView();
        WheelView province = (WheelView) picker.findViewById(R.id.location_province);
        province.setCurrentItem(indexOf(province, "广东"));
        WheelView city = (WheelView) picker.findViewById(R.id.location_city);
        city.setCurrentItem(indexOf(city, "深圳市"));
        picker.findViewById(R.id.btnSubmit).performClick();

        assertEquals("广东 深圳市", ((TextView) aty.findViewById(R.id.user_location_choiced_location)).getText().toString());
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("广东 深圳市", DataCenter.getDb().findById(User.class, User.constId).getLocation());
        assertEquals("广东 深圳市", UserCenterTestSupport.serverProfile("13812345678", "pw-1").get("location").getAsString());
    }
}
