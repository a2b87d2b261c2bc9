package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.modules.SyncData.UploadDbFile;

/**
 * Start of the "uploadcurdb" channel, in place of the normal start: uploads the device's current
 * database (and its backups) for inspection, with the token of the stored user, and says how it went.
 */
public class UpLoadDbController {

    public UpLoadDbController(final Activity aAty) {
        DataBase.setContext(aAty.getApplicationContext());
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            Token token;

            @Override
            public void runOperate() throws Exception {
                User oneUser = DataBase.getInstance().findFirst(Selector.from(User.class).where("id", "=", User.constId));
                GlobalConfig config = DataBase.getInstance().findFirst(Selector.from(GlobalConfig.class).where("id", "=", GlobalConfig.constId));
                token = config.getToken(oneUser);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if (token == null) {
                    Helper.showToast("数据库上传失败");
                    return;
                }
                UploadDbFile.uploadDbFileUpgrade(aAty, token, UploadDbFile.UPLOADCUR, new UploadDbFile.uploadDbFileCallBack() {
                    @Override
                    public void onSuccess() {
                        Helper.showToast("数据库上传成功");
                    }

                    @Override
                    public void onFail(String msg) {
                        Helper.showToast("数据库上传失败 " + msg);
                    }

                    @Override
                    public void onNoFileCallBack() {
                    }
                });
            }
        });
    }
}
