/*
 * Turns an OpenAppPageEvent into navigation when the home screen starts. CreatOpenAppEvent builds
 * the event from the launch Bundle, and SendOpenEvent posts it on the EventCenter bus. openPage
 * sends widget launches and server-push launches to separate handlers. Each handler starts the
 * matching activity and then posts FadeOutLoadingFragment so the loading overlay goes away.
 * selectHomePager reads the same event to choose which bottom tab is selected. All methods are
 * static and share no state, so the caller decides whether the tab is set before or after the page
 * opens.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ServerPushMessageAction;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.FadeOutLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.MainUiLayer;
import com.altarix.mobile.kdjz.modules.Account.AccountTransferActivity;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordActivity;
import com.altarix.mobile.kdjz.modules.Find.DiscoverParametersUtils;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.FirstUse;
import com.altarix.mobile.kdjz.modules.Information.InformationDownload;
import com.altarix.mobile.kdjz.modules.Information.InformationXiaoxiActivity;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportActivity;
import com.altarix.mobile.kdjz.modules.Report.ImpulseReport.ExpenseReportActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.ThemeAndBackgroundActivity;
import com.altarix.mobile.kdjz.modules.WebView.FinancingActivity;
import com.altarix.mobile.kdjz.modules.WebView.LoanWebActivity;
import com.altarix.mobile.kdjz.modules.WebView.MoneyActivity;
import com.altarix.mobile.kdjz.modules.WebView.SaveMoneyNewspaperActivity;
import com.altarix.mobile.kdjz.modules.WebView.ServerPushWebActivity;
import com.altarix.mobile.kdjz.modules.WebView.ZhiwangActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class HomeStartUtils {

    /**
     * Dispatches on the exact start-source string. Any other source, including whatever the
     * no-argument OpenAppPageEvent carries, opens nothing and does not fade the loading page.
     */
    public static void openPage(Activity mAty, OpenAppPageEvent event){
        switch (event.AppStartSource){
            case "AppWidght_StartMode":
                Logger.e("start","Widght_AppStartMode_Flag in");
                openPageByWidget(mAty,event.AppWidght_StartMode);
                break;
            case "ServerPush_StartMode":
                openPageByServerPush(mAty,event.serverPushMessageAction);
                break;
        }
    }

    /**
     * A missing push action returns before any fade is posted. An action other than the two
     * strings handled below is ignored in the same way.
     */
    private static void openPageByServerPush(Activity mAty, ServerPushMessageAction serverPushMessageAction) {
        if (serverPushMessageAction == null) {
            return;
        }
        switch (serverPushMessageAction.kdjz_action){
            case "openNativePage":
                openNativePageByServerPush(mAty,serverPushMessageAction.kdjz_target);
                break;
            case "openWebPage":
                openWebPageByServerPush(mAty,serverPushMessageAction.kdjz_target);
                break;
        }
    }

    /**
     * Maps a push target key to a native activity. Only branches that set intent reach the url,
     * animation and fade block at the end. "feedback" opens its screen through the feedback agent
     * instead, and unknown keys such as "timeline" or "account" open nothing here. Those keys only
     * change the tab chosen in selectHomePager.
     */
    private static void openNativePageByServerPush(Activity mAty, String targetPage) {

        Intent intent = null;
        boolean isFadeLoadingPage = true;

        switch (targetPage){
            case "record":
                // The event is built only to derive the four extras the add-record screen reads.
                // This path always passes start mode 0, while the widget path passes the widget's
                // own mode.
                OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent(-1L, "", 0);
                intent = new Intent(mAty, AddNewRecordActivity.class);
                intent.putExtra("id", evt.recordUuid);
                intent.putExtra("time", evt.time);
                intent.putExtra("class", evt.className);
                intent.putExtra("mode", evt.startMode);
                break;

            case "report":
                intent = new Intent(mAty, MainReportActivity.class);
                break;

            case "impulse":
                intent = new Intent(mAty, ExpenseReportActivity.class);
                break;
            // 理财计划
            case "saving_plan":
                intent = new Intent(mAty, FirstUse.class);
                break;
            case "theme":
                intent = new Intent(mAty, ThemeAndBackgroundActivity.class);
                break;

            case "feedback":
                 // Existing contact entries are kept, and these five keys are overwritten with the
                 // current user's data and the device id before the info is stored back on the
                 // agent.
                 final FeedbackAgent agent = new FeedbackAgent(mAty);
                UserInfo info = agent.getUserInfo();
                if (info == null) {
                    info = new UserInfo();
                }
                Map<String, String> contact = info.getContact();
                if (contact == null) {
                    contact = new HashMap<String, String>();
                }
                User user = DataCenter.getUser();
                GlobalConfig globalConfig = DataCenter.getGlobalConfig();
                contact.put("userEmail",user.getEmail());
                contact.put("userName",user.getUsername());
                contact.put("nick",user.getNick());
                contact.put("userId",String.valueOf(user.getUserId()));
                contact.put("deviceKey", Helper.getDeviceId(GlobalContext.getInstance()));
                info.setContact(contact);
                agent.setUserInfo(info);
                // The upload of user info runs on a new thread, so startFeedbackActivity below
                // opens the screen without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        agent.updateUserInfo();
                    }
                }).start();
                agent.startFeedbackActivity();
                break;

            case "licai":
                intent = new Intent(mAty, ZhiwangActivity.class);
                break;

            case "fund":
                intent = new Intent(mAty, FinancingActivity.class);
                break;


            case "credit_card":
                intent = new Intent(mAty, MoneyActivity.class);
                break;
            case "zdm":
                intent = new Intent(mAty, SaveMoneyNewspaperActivity.class);
                break;


            case "loan":
                intent = new Intent(mAty, LoanWebActivity.class);
                break;

        }
        if(intent != null){
            // The target key doubles as the lookup key for a configured URL. A null or empty
            // result leaves the intent without a "url" extra.
            String itemUrl = DiscoverParametersUtils.getDiscoverItemUrl(mAty,targetPage);
            if(itemUrl != null && !"".equals(itemUrl)){
                intent.putExtra("url", itemUrl);
            }
            mAty.startActivity(intent);
            mAty.overridePendingTransition(R.anim.slide_apha_in,0);
            fadeLoadingPage(isFadeLoadingPage);
        }

    }

    /**
     * For web pushes the target string is the page address itself. It goes to
     * ServerPushWebActivity under "Server_Push_Url_Tag", and the loading page is always faded.
     */
    private static void openWebPageByServerPush(Activity mAty, String targetPage) {
        Intent intentWithUuid = new Intent(mAty, ServerPushWebActivity.class);
        intentWithUuid.putExtra("Server_Push_Url_Tag", targetPage);
        mAty.startActivity(intentWithUuid);
        mAty.overridePendingTransition(R.anim.abc_fade_in,0);

        boolean isFadeLoadingPage = true;
        fadeLoadingPage(isFadeLoadingPage);
    }

    /**
     * Handles widget launches. The three record modes share one branch, so the chosen mode reaches
     * AddNewRecordActivity as its "mode" extra. The transfer screen gets an int uuid of 0 and no
     * custom transition. An unknown mode opens nothing and clears the fade flag, so the loading
     * page stays up.
     */
    private static void openPageByWidget(Activity mAty, int StartMode){
        boolean isFadeLoadingPage = true;

        switch (StartMode){
            case HomeStartManager.STARTMODE_TABLE_INCOME:
            case HomeStartManager.STARTMODE_TABLE_EXPENDITURE:
            case HomeStartManager.STARTMODE_TABLE_PHOTO:
                // 打开记一笔
                OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent(-1L, "", StartMode);

                Intent itn = new Intent(mAty, AddNewRecordActivity.class);
                itn.putExtra("id", evt.recordUuid);
                itn.putExtra("time", evt.time);
                itn.putExtra("class", evt.className);
                itn.putExtra("mode", evt.startMode);
                mAty.startActivity(itn);
                mAty.overridePendingTransition(R.anim.slide_apha_in,0);
                break;
            case HomeStartManager.STARTMODE_TABLE_TRANSFER:
                Logger.e("start","STARTMODE_TABLE_TRANSFER in");
                Intent intentWithUuid = new Intent(mAty, AccountTransferActivity.class);
                intentWithUuid.putExtra("uuid", 0);
                mAty.startActivity(intentWithUuid);

                Logger.e("start","STARTMODE_TABLE_TRANSFER ex");

                break;
            case HomeStartManager.STARTMODE_SYSTEM_MESSAGE:
                // The InformationDownload instance is created with argument 1 and not kept, before
                // the message list is opened.
                new InformationDownload(mAty, 1);
                Intent intent = new Intent(mAty, InformationXiaoxiActivity.class);
                mAty.startActivity(intent);
                mAty.overridePendingTransition(R.anim.abc_fade_in,0);

                break;
            default:
                isFadeLoadingPage = false;
                break;
        }
        fadeLoadingPage(isFadeLoadingPage);
    }
    /**
     * The fade is requested through the event bus rather than by touching the fragment, so whoever
     * owns the loading fragment decides how to remove it.
     */
    private static void fadeLoadingPage(boolean isFadeLoadingPage){
        if(isFadeLoadingPage){
            EventCenter.post(new FadeOutLoadingFragment());
        }
    }

    /**
     * Selects tab btn_ids[0] unless the event is a native-page push. Widget launches, null push
     * actions and web-page pushes all land on the first tab.
     */
    public static void selectHomePager(MainUiLayer mainUiLayer,OpenAppPageEvent event) {

        if (!event.AppStartSource.equals("ServerPush_StartMode")) {
            mainUiLayer.setSelect(mainUiLayer.btn_ids[0]);
            return;
        }
        if (event.serverPushMessageAction == null) {
            mainUiLayer.setSelect(mainUiLayer.btn_ids[0]);
            return;
        }
        if (!event.serverPushMessageAction.kdjz_action.equals("openNativePage")) {
            mainUiLayer.setSelect(mainUiLayer.btn_ids[0]);
        } else {

            // Groups targets by the tab that hosts them. For example, "report" selects btn_ids[2]
            // here, while openNativePageByServerPush starts MainReportActivity on top. Keys with
            // no case fall back to btn_ids[0].
            switch (event.serverPushMessageAction.kdjz_target) {

                case "timeline":
                    mainUiLayer.setSelect(mainUiLayer.btn_ids[0]);
                    break;
                case "account":
                case "loan":
                    mainUiLayer.setSelect(mainUiLayer.btn_ids[1]);
                    break;
                case "discover":
                case "report":
                case "impulse":
                case "saving_plan":
                case "licai":
                case "fund":
                case "credit_card":
                case "zdm":
                    mainUiLayer.setSelect(mainUiLayer.btn_ids[2]);
                    break;
                case "user_center":
                case "theme":
                case "feedback":
                    mainUiLayer.setSelect(mainUiLayer.btn_ids[3]);
                    break;
                default:
                    mainUiLayer.setSelect(mainUiLayer.btn_ids[0]);
                    break;

            }

        }

    }

    /**
     * Posts the event unchanged. Handlers subscribed on EventCenter then call openPage and
     * selectHomePager.
     */
    public static void SendOpenEvent(OpenAppPageEvent event){
        Logger.e("start","SendOpenEvent in");
        EventCenter.post(event);
    }

    /**
     * A null bundle gives the no-argument event. A bundle without "AppStartSource" is treated as a
     * widget launch, and Bundle.getInt then yields 0 if "AppWidght_StartMode" is absent. For a
     * push, the serializable stored under "ServerPush_StartMode" becomes the action. If it is
     * missing, the action is null and later dispatch opens nothing.
     */
    public static OpenAppPageEvent CreatOpenAppEvent(Bundle bundle){

        OpenAppPageEvent event = null;
        if(bundle == null){
            event = new OpenAppPageEvent();
            return event;
        }
        String appstart = bundle.getString("AppStartSource", "AppWidght_StartMode");
        switch (appstart){
            case "ServerPush_StartMode":
                event = new OpenAppPageEvent((ServerPushMessageAction) bundle.getSerializable("ServerPush_StartMode"));
                break;
            case "AppWidght_StartMode":
                event = new OpenAppPageEvent(bundle.getInt("AppWidght_StartMode"));
                break;
            default:
                event = new OpenAppPageEvent();
                break;
        }
        return event;
    }
}
