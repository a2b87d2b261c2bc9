/*
 * Runs the app's startup steps one at a time in the order set by a dependency table chosen from
 * how the app was opened. The constructor builds a fixed list of steps and picks the table. Each
 * step reports to the shared listener, which records the flag, removes the step and starts the
 * next ready one through runTask. When the number of finished flags equals the table's row count,
 * the StartComplereListener fires. A caller starts the chain with runTask and must set the
 * completion listener before the last step reports.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Helper.TimeCountLogger;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;

import java.util.ArrayList;
import java.util.List;

public class HomeStartManager {
    /**
     * Steps not yet finished, in construction order; runTask scans it front to back and removeTask
     * drops finished ones.
     */
    private List<BaseStartStep> stepList;
    /**
     * Flags of finished steps in completion order; comparing its size with chooserMap.length()
     * decides whether to run the next step, fire completion or run a delayed task.
     */
    private List<String> FlagList;
    /**
     * Dependency table picked in the constructor; runTask starts only steps whose flag has a row
     * here.
     */
    private ChooserMap chooserMap;
    private StartComplereListener complereListener;
    private long _time = 0;
    public static final String AppStartMode_Source = "AppStartSource";

    public static final String ServerPush_AppStartMode_Flag = "ServerPush_StartMode";//来自于服务器推送端的
    public static final String Widght_AppStartMode_Flag = "AppWidght_StartMode";//来自于桌面小工具

    public static final int STARTMODE_NORMAL = 0;//正常的正常启动，按照现在单纯的正常加载的
    public static final int STARTMODE_TABLE_INCOME = 1;//直接进入收入表格
    public static final int STARTMODE_TABLE_EXPENDITURE = 2;//支出
    public static final int STARTMODE_TABLE_PHOTO = 3;//拍照
    public static final int STARTMODE_TABLE_TRANSFER = 4;
    public static final int STARTMODE_UPLOAD_DB = -1;//上传数据库
    public static final int STARTMODE_SYSTEM_MESSAGE = 5;// 服务器推送 的 消息通道消息界面,现在小部件也可以用~

    /**
     * Still empty when DataFixStep is first built below; the listener fills it from the dbUpgrade
     * result.
     */
    private String ErrorString = "";

    public HomeStartManager(FragmentActivity mAty, OpenAppPageEvent openEvent) {
        TimeCountLogger.loggerAppTimeCost("HomeStartManager start");
        stepList = new ArrayList<>();
        FlagList = new ArrayList<>();
        // List order only breaks ties: runTask starts the first step whose dependencies are met,
        // so the chooser table sets the real order.
        stepList.add(new LoadingStep(mAty, openEvent, listener));
        stepList.add(new HotFixStep(mAty, listener));
        stepList.add(new BaseInitStep(mAty, listener));
        stepList.add(new DBUpgradeStep(mAty, listener));
        stepList.add(new MockDataStep(mAty, listener));
        stepList.add(new ThemeSourseStep(mAty, listener));
        stepList.add(new LoadThemeStep(mAty, listener));
        stepList.add(new welcomeStep(mAty, openEvent, listener));
        stepList.add(new DataFixStep(mAty, listener, ErrorString));
        stepList.add(new MainUIResoultStep(mAty, openEvent, listener));

        // A push with no action uses the normal table; a push action or a widget mode picks the
        // table through the helpers below.
        switch (openEvent.AppStartSource) {
            case ServerPush_AppStartMode_Flag:
                if (openEvent.serverPushMessageAction == null)
                    chooserMap = this.getNormalChooser();
                else
                    this.CreatMiPushStartChooser(openEvent.serverPushMessageAction.kdjz_action);
                break;
            case Widght_AppStartMode_Flag:
                this.CreatWidghtStartChooser(openEvent.AppWidght_StartMode);
            default:

                break;
        }

    }

    //根据小部件得到的标识进行启动初始化策略加载
    public void CreatWidghtStartChooser(int startMode) {
        // Modes 1 to 5 use the shorter single table and 0 uses the normal one; any other mode,
        // such as STARTMODE_UPLOAD_DB, matches no case and leaves chooserMap unchanged.
        switch (startMode) {
            case HomeStartManager.STARTMODE_TABLE_INCOME:
            case HomeStartManager.STARTMODE_TABLE_EXPENDITURE:
            case HomeStartManager.STARTMODE_TABLE_PHOTO:
            case HomeStartManager.STARTMODE_TABLE_TRANSFER:
            case HomeStartManager.STARTMODE_SYSTEM_MESSAGE:
                chooserMap = this.getSingleChooser();
                break;
            case HomeStartManager.STARTMODE_NORMAL:
                chooserMap = this.getNormalChooser();
                break;
        }
    }


    //根据小米推送加载不同的逻辑流程
    public void CreatMiPushStartChooser(String startMode) {
        // Only these two action strings pick a table; any other string leaves chooserMap
        // unchanged.
        switch (startMode) {
            case "openNativePage":
                chooserMap = this.getNormalChooser();
                break;
            case "openWebPage":
                chooserMap = this.getSingleChooser();
                break;
        }
    }

    //设置启动过程完成的监听
    public void setComplereListener(StartComplereListener listener) {
        complereListener = listener;
    }

    /**
     * One listener shared by every step; each completion is handled here on whatever thread the
     * step reports from.
     */
    public BaseStartStep.startTaskListener listener = new BaseStartStep.startTaskListener() {
        @Override
        public void onStartTaskComplete(BaseStartStep.TaskComplete info) {
            switch (info.TaskFlag) {
                case "dbUpgrade":
                    ErrorString = (String) info.object;
                    // DataFixStep was built with the text the manager held then; it gets this one.
                    for (int i = 0; i < stepList.size(); i++)
                        if (stepList.get(i) instanceof DataFixStep)
                            stepList.set(i, new DataFixStep(stepList.get(i).getActivity(), listener, ErrorString));
                    break;
            }
            // Trace with the normal table of 10 rows: after "Loading" the count is 1, which is
            // below 10, so runTask starts the next ready step. After "DataFix" the count is 10, so
            // completion fires and nothing more is started.
            FlagList.add(info.TaskFlag);
            removeTask(info.TaskFlag);
            TimeCountLogger.loggerAppTimeCost(info.TaskFlag + " end");
            if (FlagList.size() == chooserMap.length() && complereListener != null) {
                complereListener.onStartComplete();
            }
            if (FlagList.size() < chooserMap.length()) {
                runTask();
            } else if (FlagList.size() > chooserMap.length()) {
                // Once the count passes the table's length, each further completion runs the first
                // remaining step in stepList without checking the table.
                HomeStartManager.this.runDelayTask();
            }

        }
    };

    /**
     * Starts at most one step per call, and the listener starts the next one when that step
     * reports. If no step is ready, nothing runs.
     */
    public void runTask() {

        for (BaseStartStep items : stepList) {
            if (canRunThisTask(items)) {
                TimeCountLogger.loggerAppTimeCost(items.TaskFlag() + " start");
                items.RunTask();
                break;
            }
        }

    }

    /**
     * Runs only the first step still in stepList, if there is one; the loop ends after one pass.
     */
    public void runDelayTask() {
        for (BaseStartStep items : stepList) {
            items.RunTask();
            break;
        }
    }

    //将执行完成的 启动任务 控制类从启动序列中移除
    public void removeTask(String Flag) {
        // Walks backwards so removing by index skips no entry; every step with the flag is
        // destroyed and removed.
        for (int i = stepList.size() - 1; i >= 0; i--) {
            if (stepList.get(i).TaskFlag().equals(Flag)) {
                stepList.get(i).Destroy();
                stepList.remove(i);
            }
        }
    }


    //任务未执行过，且没有依赖或依赖未全部完成时才可执行
    private boolean canRunThisTask(BaseStartStep task) {
        // Finished steps and steps with no row in the table are never started here.
        if (FlagList.contains(task.TaskFlag()) || !chooserMap.hasKey(task.TaskFlag())) {
            return false;
        }
        ArrayList<String> value = chooserMap.getValue(task.TaskFlag());
        // retainAll returns false only when every dependency is already in FlagList, so a step
        // runs once all its dependencies have completed. A flag with no row is left to
        // runDelayTask; one with no dependencies can run at once. getValue builds a new list, so the chooser rows stay
        // unchanged.
        return value == null || value.size() == 0 || !value.retainAll(FlagList);
    }

    //每行第一个为任务标识，其后为它所依赖的任务
    private ChooserMap getNormalChooser() {
        // Normal chain: Loading, hotFix, BaseResource, dbUpgrade, mockData, ThemeResourse,
        // loadTheme, welcome, mainUI, then DataFix, each waiting for the one before it.
        String[][] chooserArray = {
                {"Loading"},
                {"hotFix", "Loading"},
                {"BaseResource", "hotFix"},
                {"dbUpgrade", "BaseResource"},
                {"mockData", "dbUpgrade"},
                {"ThemeResourse", "mockData"},
                {"loadTheme", "ThemeResourse"},
                {"welcome", "loadTheme"},
                {"mainUI", "welcome"},
                {"DataFix", "mainUI"},

        };
        return new ChooserMap(chooserArray);
    }

    private ChooserMap getSingleChooser() {
        // The same chain without hotFix and mainUI, so BaseResource waits on Loading and DataFix
        // on welcome. With 8 rows, completion fires after eight flags.
        String[][] chooserArray = {
                {"Loading"},
                {"BaseResource", "Loading"},
                {"dbUpgrade", "BaseResource"},
                {"mockData", "dbUpgrade"},
                {"ThemeResourse", "mockData"},
                {"loadTheme", "ThemeResourse"},
                {"welcome", "loadTheme"},
                {"DataFix", "welcome"},
        };
        return new ChooserMap(chooserArray);
    }

    public interface StartComplereListener {
        public void onStartComplete();
    }


    /**
     * Rows are matched by their first element; the later elements are the flags that row's step
     * waits for.
     */
    class ChooserMap {
        private String[][] map = null;

        public ChooserMap(String[][] tmp) {
            this.map = tmp;
        }

        public int length() {
            return this.map == null ? 0 : this.map.length;
        }

        /**
         * Returns a new list of the row's dependencies: "dbUpgrade" gives [BaseResource]. It
         * returns null when no row matches or the row has only its key, as with "Loading".
         */
        public ArrayList getValue(String Key) {
            ArrayList<String> tempMap = null;
            for (int i = 0; i < this.map.length; i++) {
                if (Key.equals(this.map[i][0])) {
                    tempMap = this.removeFrist(this.map[i]);
                    break;
                }
            }

            return tempMap;
        }

        private boolean hasKey(String Key) {
            for (String[] row : this.map) {
                if (Key.equals(row[0])) {
                    return true;
                }
            }
            return false;
        }

        //去除第一个Key得到list

        private ArrayList removeFrist(String[] array) {
            ArrayList senArr;
            if (array == null || array.length <= 1) {
                senArr = null;
            } else {
                senArr = new ArrayList();
                for (int i = 1; i < array.length; i++) {
                    senArr.add(array[i]);
                }
            }
            return senArr;
        }

    }


}
