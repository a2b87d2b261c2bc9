package com.altarix.mobile.kdjz.modules.UserCenter;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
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
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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

    /** The device's geocoder: it names the place that the test sets (none: no address found). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (place != null) found.add(place);
            return found;
        }
    }

    private static Address place(String country, String province, String city) {
        Address a = new Address(Locale.SIMPLIFIED_CHINESE);
        a.setCountryName(country);
        a.setAdminArea(province);
        a.setLocality(city);
        return a;
    }

    /** 我的 > profile > location, logged in. */
    private static MyInfoUserLocationActivity locationScreen() throws Exception {
        LoginedActivity profile = HomeHost.open(UserCenterTestSupport.loggedIn("13812345678", "pw-1"), R.id.my_info_headview);
        return HomeHost.open(profile, R.id.sidemenu_logined_btn_location);
    }

    /** The screen's GPS row is tapped and the system gives a fix. */
    private static void locate(MyInfoUserLocationActivity aty) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the location SDK's manager holds the system service of the app that first asked; a new
        // process has none from an earlier test's app
        Field manager = TencentLocationManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        aty.findViewById(R.id.user_location_gps).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.8);
        fix.setLongitude(108.3);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static String shown(MyInfoUserLocationActivity aty) {
        return ((TextView) aty.findViewById(R.id.user_location_choiced_location)).getText().toString();
    }

    private static int indexOf(WheelView wheel, String item) {
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if (item.equals(wheel.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError(item);
    }

    private static void pick(MyInfoUserLocationActivity aty, String provinceName, String cityName) {
        aty.findViewById(R.id.user_location_choice).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View picker = popup.getContentView();
        WheelView province = (WheelView) picker.findViewById(R.id.location_province);
        province.setCurrentItem(indexOf(province, provinceName));
        WheelView city = (WheelView) picker.findViewById(R.id.location_city);
        city.setCurrentItem(indexOf(city, cityName));
        picker.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void aPickedProvinceAndCityReachTheServer() throws Exception {
        MyInfoUserLocationActivity aty = locationScreen();
        pick(aty, "广东", "深圳市");

        assertEquals("广东 深圳市", shown(aty));
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("广东 深圳市", DataCenter.getDb().findById(User.class, User.constId).getLocation());
        assertEquals("广东 深圳市", UserCenterTestSupport.serverProfile("13812345678", "pw-1").get("location").getAsString());
    }

    @Test
    public void whenTheAddressLookupFailsTheSpinnerStopsAndTheUserIsTold() throws Exception {
        MyInfoUserLocationActivity aty = locationScreen();
        locate(aty); // this device's geocoder finds no address
        UserCenterTestSupport.toastSays("暂时无法获取您的位置,请重试");
        assertEquals(View.GONE, aty.findViewById(R.id.user_location_progressbar).getVisibility());
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void gpsInAnAutonomousRegionSetsItsProvinceAndCity() throws Exception {
        MyInfoUserLocationActivity aty = locationScreen();
        PlaceGeocoder.place = place("中国", "广西壮族自治区", "南宁市");
        ShadowToast.reset();
        locate(aty);
        UserCenterTestSupport.toastSays("修改成功");
        assertEquals("广西 南宁市", shown(aty));
        assertEquals("广西 南宁市", UserCenterTestSupport.serverProfile("13812345678", "pw-1").get("location").getAsString());
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void aLookupThatFindsNoPlaceKeepsTheUsersPickAndSendsNothing() throws Exception {
        MyInfoUserLocationActivity aty = locationScreen();
        PlaceGeocoder.place = place("中国", "广东省", "深圳市");
        ShadowToast.reset();
        locate(aty);
        UserCenterTestSupport.toastSays("修改成功");
        assertEquals("广东 深圳市", shown(aty));

        ShadowToast.reset();
        pick(aty, "北京", "朝阳区");
        UserCenterTestSupport.toastSays("修改成功");

        // the next lookup names no country
        PlaceGeocoder.place = place(null, null, null);
        ShadowToast.reset();
        locate(aty);
        UserCenterTestSupport.toastSays("暂时无法定位到您所在到位置");
        assertEquals("北京 朝阳区", shown(aty));
        StartStepsRunner.idle(1000);
        assertEquals("北京 朝阳区", UserCenterTestSupport.serverProfile("13812345678", "pw-1").get("location").getAsString());
    }
}
