/*
 * Entry activity with no screen of its own: it turns its launching intent into a start of
 * HomeActivity, then finishes itself. If the data URI's second-to-last path segment is
 * "openNativePage", any incoming extras are replaced by a push-style start bundle. Otherwise the
 * original extras pass through unchanged. With a bundle, HomeActivity starts with CLEAR_TOP and an
 * open event built from the same bundle is sent. Without one, it starts plainly with a fade.
 */
package com.altarix.mobile.kdjz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.altarix.mobile.kdjz.Models.ServerPushMessageAction;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.StartStrategy.HomeStartUtils;

public class BlankActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("DEBUG_KAI","BlankActivity onCreate");

        Bundle bundle = getIntent().getExtras();
        Intent intent = new Intent(BlankActivity.this, HomeActivity.class);

        String actionString = getIntent().getDataString();
        if (!TextUtils.isEmpty(actionString)) {
            String[] actionStrs = actionString.split("/");
            if(actionStrs.length>=2){
                String actionName = actionStrs[actionStrs.length-2];
                switch (actionName) {
                    case "openNativePage":
                        String targetName = actionStrs[actionStrs.length-1];
                        // A fresh bundle is created here, so any extras carried by the launching
                        // intent are dropped on this path.
                        bundle = new Bundle();
                        bundle.putString("AppStartSource", "ServerPush_StartMode");
                        ServerPushMessageAction serverPushMessageAction = new ServerPushMessageAction();
                        serverPushMessageAction.kdjz_action = "openNativePage";
                        serverPushMessageAction.kdjz_target = targetName;
                        bundle.putSerializable("ServerPush_StartMode", serverPushMessageAction);
                        break;
                }
            }

        }

        // Null only when the intent had no extras and no recognised action replaced them.
        if (bundle == null) {
            Log.d("DEBUG_KAI","BlankActivity bundle null");
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        } else {
            Log.d("DEBUG_KAI","BlankActivity intent 1");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
            Log.d("DEBUG_KAI","BlankActivity intent 2");
            // Runs after startActivity and uses the same bundle that was put into the intent, so
            // the event and the started screen see identical data.
            HomeStartUtils.SendOpenEvent(HomeStartUtils.CreatOpenAppEvent(bundle));
        }

        Log.d("DEBUG_KAI","BlankActivity");
        // Called after both branches, so this activity does not stay on the back stack.
        finish();
    }

    /**
     * Builds a widget-style start bundle, creating one when given null and overwriting these two
     * keys otherwise.
     */
    private Bundle testAction(Bundle bundle){
        if (bundle == null) {bundle = new Bundle();}
        bundle.putString("AppStartSource", "AppWidght_StartMode");
        bundle.putSerializable("AppWidght_StartMode", 4);
        return bundle;
    }

    /**
     * Logs the package name and each permission the app requests in its manifest; a missing
     * package is only printed, not rethrown.
     */
    public void getAppPemission(){
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            Log.v("name",packageInfo.packageName);
            if(permissions != null){
                for(int i=0;i<permissions.length;i++){
                    Log.v("result",permissions[i]);
                }
            }else{
                Log.v("name",packageInfo.packageName+": no permissions");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
