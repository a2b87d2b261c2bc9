/*
 * Decides whether the default theme files must be extracted again, then does the extraction on a
 * background thread. Task first runs findConfig, which either queries the default Theme rows in an
 * SQL task or skips the database when MockDataStep is seeding. Its callback then starts
 * ThemeFileInit, and the completion listener fires from that thread's end callback. defaultThemes,
 * isAllowUseDb and isResetThemeSourse are written in the first stage and read in the second. This
 * step must therefore run after MockDataStep has set isNeedInitData.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.mainui.MainThemeController;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.List;

public class ThemeSourseStep extends  BaseStartStep{
    public static final String Flag ="ThemeResourse";
    private List<Theme>  defaultThemes;
    /**
     * False while default data is being seeded. In that case defaultThemes is never loaded and no
     * versions are written back.
     */
    private boolean isAllowUseDb=true;
    /**
     * Set when a stored default theme needs its zip refreshed, or when the database was skipped.
     * It forces the extracted theme directory to be deleted and extracted again.
     */
    private boolean isResetThemeSourse=false;
    public ThemeSourseStep(FragmentActivity mAty, startTaskListener listener) {
        super(mAty,listener);
    }

    @Override
    public void Task(FragmentActivity mAty) {
        // Reads the static flag at run time, so its value depends on MockDataStep having already
        // run its SQL task.
        isAllowUseDb=!MockDataStep.isNeedInitData;
        findConfig(new findConfigListener() {
            @Override
            public void onfindConfig() {
                ThemeFileInit();
            }
        });

    }
    /**
     * One-method callback that findConfig invokes after the theme check finishes, whether that
     * check ran in an SQL task or inline.
     */
    public interface findConfigListener{
        public void onfindConfig();
    }

    private void findConfig(final findConfigListener listener){
        if(isAllowUseDb){
            Logger.e("isAllowUseDb true");
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    // Loads only the Theme rows whose theme_id is in ThemeUtil.defaultThemeZipIds.
                    defaultThemes= DataCenter.findAll_db(Selector.from(Theme.class).where("theme_id", "IN", ThemeUtil.defaultThemeZipIds));
                    Logger.e("runOperate start");
                    for(Theme theme:defaultThemes){
                        // A row is bumped only when both checks pass. The new version is set on
                        // the in-memory objects and is saved at the end of ThemeFileInit, and only
                        // if extraction succeeds.
                        if(MainThemeController.isNeedUpdateDefaultThemeZip(theme.getLocal_version())&&MainThemeController.isDefaultThemeId(theme.getTheme_id())) {
                            theme.setLocal_version(Helper.getVersion());
                            theme.setVersion(Helper.getVersion());
                            isResetThemeSourse=true;
                            Logger.e("runOperate isResetThemeSourse");
                        }
                    }
                    Logger.e("runOperate end");
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    // The callback runs even if the query threw. In that case defaultThemes may
                    // still be null.
                    listener.onfindConfig();

                }
            });
        }else{
            Logger.e("isAllowUseDb false");
            // With no database data to compare, the step always re-extracts the default themes.
            isResetThemeSourse=true;
            listener.onfindConfig();


        }
    }

    @Override
    public String TaskFlag() {
        return Flag;
    }

    @Override
    public void Destroy() {

    }
    public void ThemeFileInit(){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                // The cache named ThemeCache keeps the Theme_Frist_UnZipDefault flag across
                // launches.
                CacheUtil themeCache=new CacheUtil(mAty,"ThemeCache");
                Logger.e(" doInThread start");
                if(isResetThemeSourse){
                    try {
                        Logger.e(" deleteDefaultThemeDir start");
                        ThemeUtil.deleteDefaultThemeDir();
                        Logger.e(" deleteDefaultThemeDir end");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag is saved to storage before extraction, so an extraction cut short
                    // is retried on the next launch.
                    themeCache.saveCache("Theme_Frist_UnZipDefault", true);
                }
                // Reads the stored flag rather than isResetThemeSourse. A flag left true by an
                // earlier failed extraction causes a retry even when no reset was requested.
                if ( themeCache.readBoobleCache("Theme_Frist_UnZipDefault")) {
                    Logger.e(" UnZipDefaultThemeZip start");
                    boolean isSuccess=ThemeUtil.UnZipDefaultThemeZip(mAty);
                    Logger.e(" UnZipDefaultThemeZip end");
                    // Stores the inverse of success. Success clears the flag, and failure keeps it
                    // true for the next start.
                    themeCache.saveCache("Theme_Frist_UnZipDefault",isSuccess?false:true);
                    // Writes the bumped versions only after a successful extraction on the
                    // database path. If they are not written, the next launch sees the same
                    // outdated version and resets again.
                    if(isSuccess&&isAllowUseDb){
                        DataCenter.updateAll_db(defaultThemes,false,false,null);
                    }
                }

            }

            @Override
            public void onThreadEndCall(Exception e) {
                // Completion is reported even if doInThread threw.
                listener.onStartTaskComplete(new TaskComplete(TaskFlag()));

            }
        });
    }


}
