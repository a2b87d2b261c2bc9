package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TypeFaceConst;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

/**
 * Start step "BaseResource": readies what the later steps and screens read before anything uses
 * the database — the server addresses of the channel, the database context, ResManager (colours,
 * backgrounds, typefaces), the typefaces of TypeFaceConst, the theme folder and the reminders' data
 * holder (NoticeData, which takes its context once); then, off the main thread, the book templates
 * of RecordTypeUtil and the bundled backgrounds copied into the files folder. Completion is
 * reported once those are done.
 */
public class BaseInitStep extends BaseStartStep {

    public static final String Flag = "BaseResource";

    public BaseInitStep(FragmentActivity mAty, startTaskListener listener) {
        super(mAty, listener);
    }

    @Override
    public String TaskFlag() {
        return Flag;
    }

    @Override
    public void Task(FragmentActivity mAty) {
        final Context ctx = mAty.getApplicationContext();
        UrlConfig.init(ctx);
        DataBase.setContext(ctx);
        ResManager.init(ctx);
        ResManager.typefaceInit();
        TypeFaceConst.init(ctx);
        ThemeUtil.createFoldPath(ctx);
        try {
            NoticeData.setContext(ctx);
        } catch (Exception e) {
            // already given one
        }

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                RecordTypeUtil.InitOriginalRecordType(ctx);
                BackgroundXmlUnitData.init(ctx);
            }

            @Override
            public void onThreadEndCall(Exception e) {
                listener.onStartTaskComplete(new TaskComplete(TaskFlag()));
            }
        });
    }
}
