/*
 * Shows the stored themes in a grid, lets the user switch the active theme, and offers a shortcut
 * to background selection. initView binds the title bar, colours it through the per-screen theme
 * unit, then loads every Theme row and one UserThemeConfig row on a worker thread. The grid
 * adapter is created only when that config row is found. The adapter marks the theme whose id
 * equals the config value as in use. Tapping another theme's button applies its config, rewrites
 * the in-memory user and list-book background ids, saves the config and posts UI events, while a
 * timer closes the screen.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.CloseMyInfoPagerEvent;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.SelectRecordLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.common.UIWithLayout.UIBackgroundPIcWithCover;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Books.BooksManageActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ThemeAndBackgroundActivity extends BaseActivity{

    /**
     * Config row whose theme_key equals UserThemeConfig.theme_id. The worker thread sets it and
     * its end callback reads it, and the adapter holds the same object, so setThemeValue on either
     * one changes both.
     */
    private UserThemeConfig utc;
    private PagerTitleLayout btn_back;
    private RelativeLayout background;
    private GridView grv;
    private ThemeAdapter themeAdapter;
    /**
     * The worker thread replaces this list. The initial empty list is never given to an adapter.
     */
    private List<Theme> themeList = new ArrayList<Theme>();
    private TitleLayoutQN titleLayoutQN;
    private TextView title, theme_right,background_txt,theme_txt;
    private UIBackgroundPIcWithCover bg;
    private View division1,division2,division3,division4,division5;
    /**
     * Loading dialog shown while a theme is applied. The timer task, the JSON error path and
     * onDestroy all close it.
     */
    private Dialog dialog;
    private View[] divisions;
    /**
     * Colour lookup keyed by strings such as "themeandbg_main_text", built for this screen's name.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("ThemeAndBackgroundActivity").getUnit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_background_main);
        ViewUtils.inject(this);
        // Must run after setContentView, because initView looks up views from the inflated layout.
        ThemeAndBackgroundActivity.this.initView();
        DataCenter.saveFunctionUsed("点击主题");

    }

    @Override
    public String curPagerTag() {
        return "主题皮肤";
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the window. Nulling the field makes the
        // pending timer task skip its own cancel.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        super.onDestroy();
    }

    private void initView() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        btn_back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        btn_back.backIcon._isUpdate = false;

        //背景图片
        bg = (UIBackgroundPIcWithCover) findViewById(R.id.themandbackground_bg);
        bg.setIsUpdate(false);

        theme_right = (TextView) findViewById(R.id.themeandbackground_right);
        background_txt = (TextView) findViewById(R.id.themeandbackground_bg_text);
        theme_txt = (TextView) findViewById(R.id.themeandbackground_theme_text);
        background = (RelativeLayout) findViewById(R.id.themandbackground_background_layout);
        grv = (GridView) findViewById(R.id.themandbackground_choice_theme);

        // Runs after the views are assigned. An exception from any lookup stops the rest of the
        // colouring and is caught inside.
        initUIByTheme();

        // Database reads run off the UI thread and the adapter is built in the end callback. The
        // exception argument is not checked, so if utc is still null the grid has no adapter and
        // shows nothing.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                themeList = DataCenter.findAll_db(Selector.from(Theme.class));
                utc = (UserThemeConfig) DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id));
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (utc != null) {
                    themeAdapter = new ThemeAdapter(getApplicationContext(), themeList, utc);
                    grv.setAdapter(themeAdapter);
                }
            }
        });

        // The finish call sits inside CanDO, so IntentController decides whether and when the
        // screen closes. onBackPressed follows the same path.
        btn_back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                new IntentController(ThemeAndBackgroundActivity.this){
                    @Override
                    public void CanDO() {
                        ThemeAndBackgroundActivity.this.finish();
                    }
                };
            }
        });

        // Posts two events in order, first closing the info page and then opening background
        // selection. The screen then finishes 300 ms later through a Handler on the calling
        // thread's looper.
        background.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                //关闭我的信息页
                EventCenter.post(new CloseMyInfoPagerEvent());

                //启动切换背景事件
                EventCenter.post(new OpenChangeBackgroundEvent());

                //关闭当前页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
    }

    /**
     * Each colour comes from viewThemeUnit by key. The first failure skips the remaining setters,
     * logs the error and shows a toast.
     */
    private void initUIByTheme(){
        try{
            btn_back.setOtherColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_back"));
            title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));
            theme_right.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_right"));
            background_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));
            theme_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));

        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("TestTang", "init theme&bg ui error...");
            Helper.showToast("init theme&bg ui error...");
        }

    }

    @Override
    public void onBackPressed() {
        new IntentController(this){
            @Override
            public void CanDO() {
                ThemeAndBackgroundActivity.this.finish();
            }
        };
    }

    /**
     * One grid cell per theme. Holds its own references to the list and config it was given, so
     * replacing themeList later does not reach an existing adapter.
     */
    class ThemeAdapter extends BaseAdapter {
        private Context mCtx;
        private List<Theme> themes;
        private UserThemeConfig utc;

        public ThemeAdapter(Context context, List<Theme> themelist, UserThemeConfig userthemeconfig) {
            this.mCtx = context;
            this.themes = themelist;
            this.utc = userthemeconfig;
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Size and colours are set only when a cell is inflated. Per-theme state is applied on
            // every bind through initThemeView, which covers recycled cells.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mCtx, R.layout.theme_background_theme, null);
                holder.img = (ImageView) convertView.findViewById(R.id.themeandbackground_theme);
                // Each image is a third of the screen width less dip2px(40), with height = width ×
                // 1.3978494 truncated. With a 1080 px display and dip2px(40) returning 120, width
                // = 960 / 3 = 320 and height = (int) 447.3 = 447.
                holder.img.setLayoutParams(new FrameLayout.LayoutParams(((Helper.getDisplayWidth() - Helper.dip2px(40)) / 3), (int) (((Helper.getDisplayWidth() - Helper.dip2px(40)) / 3) * 1.3978494)));
                holder.tittle = (TextView) convertView.findViewById(R.id.themeandbackground_themetittle);
                holder.size = (TextView) convertView.findViewById(R.id.themeandbackground_themesize);
                holder.used_check = (ImageView) convertView.findViewById(R.id.themeandbackground_inused_img);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.themeandbackground_isused_txt);
                holder.is_new = (ImageView) convertView.findViewById(R.id.themeandbackground_isnew);
                holder.is_inuse = (TextView) convertView.findViewById(R.id.themeandbackground_isinuse);
                // The cast requires the button background to be a GradientDrawable. It gets a 1 px
                // stroke in the border colour.
                GradientDrawable drawable = (GradientDrawable) holder.is_inuse.getBackground();
                drawable.setStroke(1,viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_border"));
                holder.is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"));
                holder.tittle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));
                holder.size.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_size"));
                // A cell is the image height plus dip2px(80). Using the example above with
                // dip2px(80) returning 240, the cell is 320 × 687.
                convertView.setLayoutParams(new AbsListView.LayoutParams((Helper.getDisplayWidth() - Helper.dip2px(40)) / 3, (int) (((Helper.getDisplayWidth() - Helper.dip2px(40)) / 3) * 1.3978494) + Helper.dip2px(80)));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // For a null entry, an empty Theme is kept for the click handler and the holder's
            // views are not refreshed.
            Theme them = new Theme();
            if (themes.get(position) != null) {
                them = themes.get(position);
                initThemeView(them, holder.tittle, holder.size, holder.is_new, holder.is_inuse, holder.used_check, holder.layout);
            }

            // Final copies so the anonymous listener can capture the theme and holder bound at
            // this position.
            final Theme finalThem = them;
            final ViewHolder finalHolder = holder;
            // The listener is replaced on every bind, so a recycled cell always acts on its
            // current theme.
            holder.is_inuse.setOnClickListener(new OnAClickListenerQN() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClickQN(View v) {
                    new IntentController(ThemeAndBackgroundActivity.this){
                        @Override
                        public void CanDO() {
                            // The bound state is read back from the button label set by
                            // initThemeView. Only "启用" (not in use) starts a switch; any other
                            // label shows the toast.
                            if (finalHolder.is_inuse.getText().toString().equals("启用")) {
                                // The dialog cannot be cancelled, so the user cannot dismiss it
                                // while the switch runs.
                                ThemeAndBackgroundActivity.this.dialog = AlertBuilderQn.showAlertDialog(ThemeAndBackgroundActivity.this, "正在加载......", "提示", "", "", null);
                                ThemeAndBackgroundActivity.this.dialog.setCancelable(false);
                                final Timer time = new Timer();
                                // A one-shot task runs after 1500 ms on the Timer's own thread. It
                                // closes the dialog and finishes the activity without waiting for
                                // update_db's callbacks.
                                time.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Cancelling inside the task lets the Timer's thread end
                                        // after this single run.
                                        time.cancel();
                                        // The field is read once into a local because onDestroy
                                        // may set it to null.
                                        Dialog loadingDialog = ThemeAndBackgroundActivity.this.dialog;
                                        if (loadingDialog != null) {
                                            loadingDialog.cancel();
                                        }
                                        ThemeAndBackgroundActivity.this.finish();
                                    }
                                }, 1500);

                                // A JSONException is printed, the timer and dialog are cancelled
                                // and the rest of the switch is skipped.
                                try {
                                    ThemeUtil.loadThemeConfig(finalThem);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    time.cancel();
                                    ThemeAndBackgroundActivity.this.dialog.cancel();
                                    return;
                                }

                                //修改启用主题的id
                                utc.setThemeValue(String.valueOf(finalThem.getTheme_id()));
                                //修改user信息内的主题id
                                User user = DataCenter.getUser();
                                // The user change goes only to memory through update_mem. The
                                // persisted record is the config written below.
                                user.setUserThemeId(finalThem.getTheme_id());
                                DataCenter.update_mem(user);

                                //更新背景
                                List<ListBook> list = DataCenter.reFreshListBookCache();
                                // Every list book gets the new theme's background id as a string.
                                String id = String.valueOf(finalThem.getBackground_id());

                                // Each cached list book is changed in memory. An empty cache
                                // changes nothing.
                                for (int i = 0; i < list.size(); i++) {
                                    ListBook tmp = list.get(i);
                                    tmp.setList_bg_img(id);
                                    DataCenter.update_mem(tmp);
                                    Log.d("debug bg", "更新bg id" + id);
                                    Log.d("debug bg", "-------------");
                                }

                                // Only utc is written to the database. Events are posted only when
                                // that write succeeds; a failure is printed and no events are
                                // sent.
                                DataCenter.update_db(utc, new DataCenter.OnSqlExecutedHandler() {
                                    @Override
                                    public void onSuccess() {
                                        //关闭我的信息页
                                        EventCenter.post(new CloseMyInfoPagerEvent());

                                        //发送主题切换的事件
                                        EventCenter.post(new UpdateThemeUIEvent());

                                        // Events go out in this order: close the info page,
                                        // refresh the theme UI, then select the record line.
                                        EventCenter.post(new SelectRecordLineEvent());

                                        //调试模式下启动切换背景事件
                                        if (Helper.isDebuggable()) {
                                            // Background selection opens automatically only when
                                            // the app reports itself as debuggable.
                                            EventCenter.post(new OpenChangeBackgroundEvent());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                                // Usage is recorded as soon as update_db is issued, whether or not
                                // the write later succeeds.
                                DataCenter.saveFunctionUsed("启用主题");
                            } else {
                                Helper.showToast("您已应用该主题啦");
                            }
                        }
                    };
                }
            });

            return convertView;
        }

        private void initThemeView(Theme them, TextView tittle, TextView size, ImageView is_new, TextView is_inuse, ImageView used, RelativeLayout layout) {
            tittle.setText(them.getName().toString());
            // Compares the config's string value with the theme id converted to a string, so theme
            // 7 matches only the text "7".
            if (utc.getThemeValue().equals(String.valueOf(them.getTheme_id()))){
                try{
                    layout.setVisibility(View.VISIBLE);
                    used.setVisibility(View.VISIBLE);
                    is_inuse.setText("使用中");
                    is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_text"));
                    // mutate gives this cell its own drawable state, so tinting does not change
                    // the shared resource used by other cells.
                    Drawable originalBitmapDrawable = getResources().getDrawable(R.drawable.zhuti_xuanze_60).mutate();
                    used.setImageDrawable(BooksManageActivity.tintDrawable(originalBitmapDrawable, ColorStateList.valueOf(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"))));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }else{
                try{
                    // Both marks are hidden explicitly so a recycled cell does not keep the
                    // previous theme's in-use state.
                    layout.setVisibility(View.GONE);
                    used.setVisibility(View.GONE);
                    is_inuse.setText("启用");
                    is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }


        /**
         * Caches the cell's child views so findViewById runs once per inflated view rather than on
         * every bind.
         */
        private class ViewHolder {
            ImageView img, is_new,used_check;
            TextView tittle, size,is_inuse;
            RelativeLayout layout;
        }
    }
}
