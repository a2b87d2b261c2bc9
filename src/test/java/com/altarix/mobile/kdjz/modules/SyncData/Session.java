package com.altarix.mobile.kdjz.modules.SyncData;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;

import org.robolectric.RuntimeEnvironment;

/** For the tests of this package: the network the app sees, and a new account logged in as the login page does it. */
class Session {

    /** The network that these contexts see: Wi-Fi or mobile data (ConnectivityManager.TYPE_*). */
    static void network(int type, android.content.Context... contexts) {
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        for (android.content.Context c : contexts) {
            org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) c
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        }
    }

    /** A new account on the server, logged in as the login page does: the token, the profile, the stored token. */
    static Token logIn(String name) throws Exception {
        UserCenterTestSupport.post("/user/register", "username", name, "email", name + "@mail.example", "password", "pw-" + name, "device_key", "other");
        UserCenterTestSupport.login(name, "pw-" + name);
        return DataCenter.getToken();
    }
}
