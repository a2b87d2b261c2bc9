/*
 * A startup step that finds the user's current theme, downloads it if needed, and then applies it.
 * findAppTheme reads the theme key from UserThemeConfig and the matching Theme row on the single
 * SQL thread. If MainThemeController rejects the stored local version, it fetches the server theme
 * list and background XML, then downloads the theme zip. Each outcome calls the
 * findAppThemeListener, which runs LoadTheme. LoadTheme falls back to theme 1 with white list-book
 * backgrounds when no theme could be resolved, applies the theme config, and reports completion.
 * AppTheme and utc are shared between the DB thread, the network callbacks and LoadTheme.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseGetRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.Request.AndroidThemeRequset;
import com.altarix.mobile.kdjz.Request.BgLoadPostRequest;
import com.altarix.mobile.kdjz.common.Background.BackgroundManager;
import com.altarix.mobile.kdjz.mainui.MainThemeController;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.List;

import org.json.JSONException;

public class LoadThemeStep extends BaseStartStep{

    public static final String Flag = "loadTheme";

    private MainThemeController themeController;

    public LoadThemeStep(FragmentActivity mAty, startTaskListener listener) {
        super(mAty, listener);
        themeController = new MainThemeController(mAty);
    }

    /**
     * When mock data still has to be created, the database is skipped: AppTheme and utc stay null,
     * and LoadTheme applies a null theme without resetting anything.
     */
    private boolean isAllowUseDb = true;

    @Override
    public void Task(final FragmentActivity mAty) {
        isAllowUseDb = !MockDataStep.isNeedInitData;
        findAppTheme(new findAppThemeListener() {
            @Override
            public void onfindAppTheme() {
                LoadTheme();
            }
        });
    }

    private void findAppTheme(final findAppThemeListener listener) {
        if(isAllowUseDb){

            Logger.e(" isAllowUseDb true");

            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                // Set before the request starts, so onOperatedEnd does not call the listener
                // early. The listener is then called from the network callbacks instead.
                boolean isNeedLoadNewThemeZip = false;
                @Override
                public void runOperate() throws Exception {
                    utc = (UserThemeConfig) DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id));
                    Logger.e(" utc "+utc.getThemeValue());
                    AppTheme = (Theme) DataCenter.findFirst_db(Selector.from(Theme.class).where("theme_id", "=", utc.getThemeValue()));
                    // With no stored row, a placeholder carries an empty local version and the id
                    // parsed from the config value. A parse failure is only logged and leaves the
                    // id unset.
                    if(AppTheme == null){
                        AppTheme = new Theme();
                        try{
                            AppTheme.setLocal_version("");
                            AppTheme.setTheme_id(Long.parseLong(utc.getThemeValue()));
                        }catch(Exception ex){ Logger.e(ex);}
                    }

                    if(!MainThemeController.isAllowUseTheme(AppTheme.getLocal_version())){

                        isNeedLoadNewThemeZip = true;

                        new AndroidThemeRequset(mAty, new BaseGetRequest.onRequestEnd<Theme>() {
                            @Override
                            public void onEnd(List<Theme> alist) {

                                // Swaps the local theme for the server entry with the same id,
                                // carrying the old local version forward. No match yields null,
                                // which later triggers the theme-1 fallback.
                                AppTheme = findUsingTheme(alist);
                                if(AppTheme == null) {
                                    listener.onfindAppTheme();
                                    return;
                                }

                                new BgLoadPostRequest(mAty, new BaseGetRequest.onRequestEnd() {
                                    @Override public void onEnd(List alist) {
                                        // With no background data, the step finishes without
                                        // downloading. AppTheme stays the server entry, so no
                                        // fallback happens.
                                        if(alist == null || alist.size() == 0){
                                            listener.onfindAppTheme();
                                            return;
                                        }
                                        String result = (String)alist.get(0);
                                        if(TextUtils.isEmpty(result)){
                                            listener.onfindAppTheme();
                                        }else {
                                            // The background XML is saved before the zip download
                                            // starts, so it is kept even if the download later
                                            // fails.
                                            BackgroundManager.saveXml(mAty, result.getBytes());
                                            themeController.AddDownLoadThemeTask(
                                                    AppTheme.getTheme_id(), MainThemeController.themeFilePath(AppTheme.getTheme_id(),AppTheme.getVersion(), AppTheme.getZip_url()),
                                                    AppTheme.getZip_url(),
                                                    new MainThemeController.VersionUpdateThemeListener() {
                                                        @Override public void themeUpdateComplete(boolean isSuccess) {
                                                            // A failed download nulls AppTheme so LoadTheme
                                                            // resets to theme 1. On success only the in-memory
                                                            // local version is stamped with the downloaded
                                                            // version.
                                                            AppTheme = isSuccess ? AppTheme : null;
                                                            Logger.e(" themeUpdateComplete --> " + isSuccess);
                                                            if (AppTheme != null)
                                                                AppTheme.setLocal_version(AppTheme.getVersion());
                                                            listener.onfindAppTheme();
                                                        }
                                                    });
                                        }
                                    }
                                });
                            }
                        });

                    }
                }
                @Override
                public void onOperatedEnd(Exception e) {
                    if(isNeedLoadNewThemeZip)
                        return;
                    listener.onfindAppTheme();

                }
            });
        }else{
            Logger.e(" isAllowUseDb false");
            listener.onfindAppTheme();
        }
    }

    /**
     * Returns null for an empty list or when no local theme is known. Otherwise it returns the
     * first entry whose theme id equals AppTheme's.
     */
    private Theme findUsingTheme(List<Theme> alist) {
        if(alist == null || alist.size() == 0 || AppTheme == null )
            return null;
        for (int i = 0; i < alist.size(); i++)
        {
            Theme t = alist.get(i);
            if(t.getTheme_id() == AppTheme.getTheme_id()){

                t.setLocal_version(AppTheme.getLocal_version());

                return t;
            }
        }
        return null;
    }

    public interface findAppThemeListener{
        void onfindAppTheme();
    }

    /**
     * Written by the DB task and the download callbacks, and read by LoadTheme. A null value at
     * LoadTheme time means no usable theme.
     */
    Theme AppTheme;
    private UserThemeConfig utc;

    /**
     * The reset runs only when a config row was read but no theme survived. It stores value 1 in
     * the config row, points every list book at the white background id, and sets the user's theme
     * id to 1.
     */
    private void LoadTheme() {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                if(AppTheme == null && utc != null){
                    utc.setThemeValue(String.valueOf(1L));
                    DataCenter.update_db_im(utc);



                    List<ListBook> books = DataCenter.getAllListBook();
                    for (ListBook book : books) {

                        Logger.e(" bg_white_id  ");

                        book.setList_bg_img(String.valueOf(DataMocker.bg_white_id));
                        DataCenter.update_mem(book);
                    }

                    User user = DataCenter.getUser();
                    user.setUserThemeId(1L);
                    DataCenter.update_mem(user);

                }
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // A JSON error while applying the theme is only printed, and completion is still
                // reported, so startup is not blocked.
                try {
                    ThemeUtil.loadThemeConfig(AppTheme);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                listener.onStartTaskComplete(new TaskComplete(TaskFlag()));
            }
        });
    }

    @Override
    public String TaskFlag() { return Flag; }

    @Override
    public void Destroy() {

    }
}
