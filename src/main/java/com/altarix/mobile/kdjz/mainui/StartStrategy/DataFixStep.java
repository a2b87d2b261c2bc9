/*
 * Repairs and checks local data during startup. It first handles the result of the database
 * upgrade, then recomputes account balances, starts the daily backup, and in debuggable builds
 * checks that each model class can be created, before reporting its TaskFlag to the listener. On
 * an upgrade error it puts the old database version back, shows an error dialog whose buttons copy
 * or show the log, and restores the database. In both cases it uploads the database file when on
 * Wi-Fi. The fields oneUser and mGlobalConfig carry values from the background read to its end
 * callback and are cleared afterwards.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.BackupTask;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.modules.SyncData.UploadDbFile;

import java.util.List;

public class DataFixStep extends BaseStartStep {
    /**
     * Must equal the "DataFix" key in HomeStartManager's chooser tables, because rows there are
     * matched against TaskFlag().
     */
    public static final String Flag = "DataFix";
    /**
     * Upgrade error text; the empty value sends checkDataBaseError down the no-error path.
     */
    private String ErrorString = "";
    private GlobalConfig mGlobalConfig;
    private User oneUser;

    public DataFixStep(FragmentActivity mAty, startTaskListener listener) {
        super(mAty, listener);
    }

    /**
     * HomeStartManager uses this constructor once the upgrade step reports, so this step sees that
     * step's error text.
     */
    public DataFixStep(FragmentActivity mAty, startTaskListener listener, String Error) {
        this(mAty, listener);
        ErrorString = Error;
    }

    @Override
    public void Task(FragmentActivity mAty) {
        // Runs first, so the database version and usable state are settled before the account and
        // model checks touch the database.
        this.checkDataBaseError(ErrorString);

        this.CheckLocalAccount();//账户错误矫正

        BackupTask task = new BackupTask(mAty);
        task.EveryDayBackUpTask();

        // Runs last, so in debuggable builds a model that cannot be built throws out of Task after
        // the other repairs, and the listener below is then not reached.
        CheckModelHasNullValue();//检测时候有 模型 中初始化的值

        // Reported as soon as the calls above return; the Wi-Fi upload is started as a separate
        // SQL task and is not awaited here.
        listener.onStartTaskComplete(new TaskComplete(TaskFlag()));
    }

    private void test() {
        List<RecordType> ca = DataCenter.findAll_db(Selector.from(RecordType.class));
        for (RecordType items : ca) {
            Logger.i("test", "-----------start------------");
            Logger.i("test", "uuid1 ->" + items.getUuid());
            Logger.i("test", "uuid2 ->" + RecordType.getLocalUuid(items));
            Logger.i("test", "uuid3 ->" + RecordType.getLocalUuid(items.getUuid(),items.getBookUuid()));
            Logger.i("test", "uuid4 ->" + RecordType.getServerUuid(items.getUuid()));
            Logger.i("test", "uuid5 ->" + RecordType.getSomeToLocalUuid(items.getUuid(),items.getBookUuid()));
            Logger.i("test", "-----------end------------");
        }
    }

    @Override
    public String TaskFlag() {
        return Flag;
    }

    @Override
    public void Destroy() {

    }

    /**
     * Simple class names, resolved under modelsPackageName by CheckModelHasNullValue. A model
     * listed here needs a public no-argument constructor, or the debug check throws.
     */
    private String[] classNames = {
            "Account",
            "AccountType",
            "AppConfig",
            "AppSameCityList",
            "BudgetData",
            "Credit",
            "Currency",
            "ExchangeRate",
            "DiscoverParameter",
            "ListBookType",
            "Mail",
            "Message",
            "Notice",
            "PatchBean",
            "Record",
            "RecordTag",
            "RecordToTag",
            "RecordType",
            "Saving",
            "SystemMessage",
            "Theme",
            "TimelineBackground",
            "User",
            "UserThemeConfig",
            "WaterLog",
            "PromotionTip",
            "PromotionAD"
    };

    private String modelsPackageName = "com.altarix.mobile.kdjz.Models";

    /**
     * In debuggable builds only, each listed name becomes a full name such as
     * com.altarix.mobile.kdjz.Models.Account, is instantiated through its no-argument constructor
     * and is passed to ModelBase.getAllField. Any exception from the lookup, the constructor or
     * that call becomes a RuntimeException naming the class, which ends the loop.
     */
    public void CheckModelHasNullValue() {
        if (Helper.isDebuggable()) {
            for (int i = 0; i < classNames.length; i++) {
                String className = modelsPackageName + "." + classNames[i];
                try {
                    ModelBase.getAllField(Class.forName(className).newInstance());

                } catch (Exception ex) {
                    throw new RuntimeException(className + "  newInstance Error");
                }
            }
        }
    }

    /**
     * Deletes every Record whose user_id is non-empty and differs from the current user's id, and
     * reports completion from the delete callback. Once the "is_others_record_fix" flag is saved
     * in the "others_record_fix" cache, later calls skip the delete and report completion at once.
     */
    public void fixOthersRecord() {
        final CacheUtil cacheUtil = new CacheUtil(mAty, "others_record_fix");
        if (!cacheUtil.readBoobleCache("is_others_record_fix")) {
            List<Record> records = DataCenter.findAll_db(Selector.from(Record.class)
                    .where("user_id", "!=", "").and("user_id", "!=", DataCenter.getUser().getUserId()));
            DataCenter.delete_db_all_real(records, new DataCenter.onDeleteHandler() {
                @Override
                public void onDelete() {
                    listener.onStartTaskComplete(new TaskComplete(TaskFlag()));
                }
            });
            // The flag is saved right after the delete is started, not from its callback.
            cacheUtil.saveCache("is_others_record_fix", true);
        } else {
            listener.onStartTaskComplete(new TaskComplete(TaskFlag()));
        }
    }

    //帐户余额的本地校正
    public void CheckLocalAccount() {
        // Every non-deleted account gets its balance recomputed by DataCenter.getLastAccountMoney.
        // For example, stored 100.0 and computed 95.5 sets 95.5 and calls update_db, while equal
        // values write nothing. Failures are ignored and leave the stored value.
        List<Account> accountList = DataCenter.findAll_db(
                Selector.from(Account.class).where("is_deleted", "=", 0)
        );
        // final so that the anonymous callback can capture the account.
        for (final Account mAccount : accountList) {
            DataCenter.getLastAccountMoney(mAccount.getUuid(), true, new DataCenter.OnGetCalculationResults() {
                @Override
                public void onSuccess(double result) {
                    // Exact double comparison: any difference, even a rounding one, triggers a
                    // write.
                    if (result != mAccount.getMoney()) {
                        mAccount.setMoney(result);
                        DataCenter.update_db(mAccount);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    /**
     * 获取升级时的错误，写入到日志并尝试进行恢复
     */
    private void checkDataBaseError(String errorString) {
        // A non-empty error is logged, handled by the rollback dialog path, and wrapped in a
        // DbUpgradeThrowable given the current thread's stack. An empty error runs the database's
        // pending used-callback and clears DataBase.isUpgrading. Both branches then try the Wi-Fi
        // database upload.
        if (!errorString.equals("")) {
            Logger.d("Loading", "数据库升级出错\n" + errorString);
            this.upgradeErrorHandler(errorString);
            DbUpgradeThrowable throwableBugly = new DbUpgradeThrowable("数据库升级出错:" + errorString);
            StackTraceElement[] stacksBugly = Thread.currentThread().getStackTrace();
            throwableBugly.setStackTrace(stacksBugly);
            this.uploadDbFileHandler();
        } else {
            DataBase.handleDbGetUsedCallBack();
            DataBase.isUpgrading = false;
            this.uploadDbFileHandler();
        }
    }

    /**
     * 数据库升级错误处理
     *
     * @param errorStr
     */
    public void upgradeErrorHandler(final String errorStr) {

        //dbversion 为整型 不需要校验
        int oldVersion = DataBase.getDbVersoinOld();
        // The version is set back to the pre-upgrade number and the upgrade callback is cleared
        // before the database is opened below for the user lookup.
        DataBase.version = oldVersion;
        DataBase.setOnDbUpgradeCallBack(null);

        BaseApplication.isDbCanUsed = true;
        String userId = "";
        // A failed lookup or a missing user row leaves userId empty; the exception is printed and
        // the dialog is still shown.
        try {
            User oneUser = DataBase.getInstance().findFirst(
                    Selector.from(User.class).where("id", "=", User.constId)
            );
            userId = String.valueOf(oneUser.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tipStr = "抱歉! T_T~ \ndv:" + oldVersion + " 数据升级出错了呢\n下载最新安装包试试\nhttp://download.example/app" +
                "\n\n依然有问题,请联系我们\nQQ群 123456789";
        // An id of "0" is treated like no user and left out of the message.
        if (!userId.equals("") && !userId.equals("0")) {
            tipStr += ("\n您的ID:" + userId);
        }
        // Confirm copies the full error text and cancel opens it in a bottom dialog; the decor
        // view is kept only to reach the content TextView.
        View view = AlertBuilderQn.showAlertDialog(getActivity(), tipStr, "错误", "复制日志", "查看日志",
                new AlertBuilderQn.AlertBuilderOperateHandler() {
                    @Override
                    public void onConfirmClick() {
                        copy(errorStr, getActivity());
                    }

                    @Override
                    public void onCancelClick() {
                        showLogDialog(errorStr);
                    }
                }, false).getWindow().getDecorView();

        TextView textView = (TextView) view.findViewById(R.id.system_dialog_content);

        // Makes the web link in the message tappable and lets the user select text such as the id.
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setTextIsSelectable(true);

        // Restores with the same old version that was written back into DataBase.version above,
        // after the dialog is already showing.
        DataBase.restoreDb(oldVersion, getActivity());
    }

    /**
     * 复制升级错误日志
     *
     * @param content
     * @param context
     */

    public void copy(String content, Context context) {
        // The android.text clipboard takes plain text through setText; surrounding whitespace is
        // trimmed before copying.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        Helper.showToast("复制成功");
    }

    /**
     * 查看升级错误日志
     *
     * @param aStr
     */
    public void showLogDialog(String aStr) {
        // Bottom-anchored dialog as wide as the display and 400 dp tall, showing the raw log text.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.show_log_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(Controller.getDisplayWidth(getActivity()), Helper.dip2px(400));
        TextView txt = (TextView) dialog.findViewById(R.id.txt_show_log_dialog);
        txt.setText(aStr);
        dialog.show();
    }


    /**
     * Carries the upgrade error text only as its message; checkDataBaseError gives it the stack of
     * the thread it runs on.
     */
    class DbUpgradeThrowable extends Throwable {
        //这里不改变错误的类所在文件和位置 只改Message
        public DbUpgradeThrowable(String detailMessage) {
            super(detailMessage);
        }
    }

    public void uploadDbFileHandler() {
        // Only on Wi-Fi, the user and config rows with id GlobalConfig.constId are read in a
        // single SQL task, then the database file is uploaded with the config's token for that
        // user. The rows pass through fields because runOperate and onOperatedEnd are separate
        // callbacks.
        if (Helper.isNetworkType(getActivity(), ConnectivityManager.TYPE_WIFI)) {
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    oneUser = DataBase.getInstance().findFirst(Selector.from(User.class).where("id", "=", GlobalConfig.constId));
                    mGlobalConfig = DataBase.getInstance().findFirst((Selector.from(GlobalConfig.class).where("id", "=", GlobalConfig.constId)));
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    // No upload when the read threw or no config row exists; both fields are reset
                    // after every run, whether it succeeded or not.
                    if (e == null && mGlobalConfig != null) {
                        UploadDbFile.uploadDbFileUpgrade(getActivity(), mGlobalConfig.getToken(oneUser));
                    }
                    oneUser = null;
                    mGlobalConfig = null;
                }
            });
        }
    }


}
