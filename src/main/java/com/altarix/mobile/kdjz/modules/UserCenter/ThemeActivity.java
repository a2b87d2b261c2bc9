/*
 * Shows the locally stored themes in a grid and lets the user preview, download or apply one, or
 * go to the background-change screen. onCreate binds the views, colours them from a ThemeUtil
 * unit, and loads the Theme rows ordered by order_index into themeList and the adapter. It then
 * loads the UserThemeConfig row keyed by theme_id, or inserts one built from the user's theme id
 * when none exists. Event-bus subscribers reload the list and config on update and delete events.
 * They also keep download state in themeId, progress, themeId_end and success_end, which the
 * adapter's getView reads to pick each row's label. Applying a theme writes the user, every cached
 * book's background and the config, posts refresh events and finishes the screen after 1.5 s.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.CloseMyInfoPagerEvent;
import com.altarix.mobile.kdjz.common.Events.CloseThemeActivityEvent;
import com.altarix.mobile.kdjz.common.Events.DownLoadThemeEvent;
import com.altarix.mobile.kdjz.common.Events.OneOfTheThemeDelete;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.SelectRecordLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.onThemeDownLoadComplete;
import com.altarix.mobile.kdjz.common.Events.onThemeDownLoading;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.GridViewAllShow;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.common.UIWithLayout.UIBackgroundPIcWithCover;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnThemeDataUpdateComplete;
import com.altarix.mobile.kdjz.mainui.MainThemeController;
import com.altarix.mobile.kdjz.modules.Books.BooksManageActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Registers itself on EventCenter only at the end of onCreate, so the subscriber methods below
 * receive nothing before the views, colours and adapter have been set up.
 */
public class ThemeActivity extends BaseActivity {

    private TitleLayoutQN titleLayoutQN;
    private PagerTitleLayout btn_back;
    private TextView title;
    private UIBackgroundPIcWithCover bg;
    private RelativeLayout background;
    private TextView background_txt, theme_txt, theme_right;
    private GridViewAllShow grv;
    private ThemeAdapter themeAdapter;
    /**
     * The activity's copy of the theme rows. The adapter never holds this list, because setDatas
     * copies its contents into the adapter's own datas list.
     */
    private ArrayList<Theme> themeList = new ArrayList<Theme>();
    /**
     * The config row whose value is the id of the theme in use. The adapter keeps its own field of
     * the same name, which updateUI points at this same object.
     */
    private UserThemeConfig utc;

    /**
     * The order matters: init binds the views that initUI colours, and initUI creates
     * viewThemeUnit, which getView needs once initData attaches the adapter. initUI is called here
     * with a null event, since it ignores its argument.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_background_main);
        init();
        initUI(null);
        initListen();
        initData();

        EventCenter.register(this);
    }

    /**
     * Lets other screens close this one by posting CloseThemeActivityEvent.
     */
    @Subscribe
    public void closeActivity(CloseThemeActivityEvent event) {
        finish();
    }

    @Override
    public String curPagerTag() {
        return "主题皮肤";
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so that no event handler runs against a destroyed
        // activity.
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    private void initListen() {
        btn_back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                onBackPressed();
            }
        });
        // Tapping the background row closes the info pager, asks for the background-change screen
        // and then finishes this activity. The finish is deferred 300 ms through a Handler on the
        // main thread, so the two posts go out before the activity goes away.
        background.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                EventCenter.post(new CloseMyInfoPagerEvent());


                EventCenter.post(new OpenChangeBackgroundEvent());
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
     * Creates the adapter before starting the query, so subscribers that check themeAdapter for
     * null find it set from here on. This is also the only place the adapter is attached to the
     * grid.
     */
    private void initData() {

        themeAdapter = new ThemeAdapter();
        DataCenter.findAll_db(Selector.from(Theme.class).orderBy("order_index"),
                new DataCenter.OnFindAllHandler() {
                    @Override
                    public void onSuccess(List data) {
                        // Appends without clearing, which relies on this running once from
                        // onCreate while themeList is still empty.
                        themeList.addAll(data);
                        themeAdapter.setDatas(themeList);
                        grv.setAdapter(themeAdapter);

                        // The config lookup runs only after the theme list has loaded. This gives
                        // updateUI a populated adapter to redraw.
                        DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id),
                                new DataCenter.OnFindFirstHandler() {
                                    @Override
                                    public void onSuccess(ModelBase aModel) {
                                        if (aModel != null) {
                                            utc = (UserThemeConfig) aModel;
                                            themeAdapter.updateUI(utc);
                                        } else {
                                            try {
                                                utc = new UserThemeConfig();
                                                utc.setThemeKey(UserThemeConfig.theme_id);
                                                utc.setThemeValue(String.valueOf(DataCenter.getUser().getUserThemeId()));
                                                DataCenter.insert_db(utc);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {

                                    }
                                });
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Reloads the same data as initData when theme data has been refreshed elsewhere, but it
     * clears themeList first and does not reattach the adapter. Both adapter uses are
     * null-guarded, in case this event arrives before initData has run.
     */
    @Subscribe
    public void updateDatas(OnThemeDataUpdateComplete event) {
        DataCenter.findAll_db(Selector.from(Theme.class).orderBy("order_index"),
                new DataCenter.OnFindAllHandler() {
                    @Override
                    public void onSuccess(List data) {
                        themeList.clear();
                        themeList.addAll(data);
                        if (themeAdapter != null)
                            themeAdapter.setDatas(themeList);

                        DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id),
                                new DataCenter.OnFindFirstHandler() {
                                    @Override
                                    public void onSuccess(ModelBase aModel) {
                                        if ((aModel != null) && (themeAdapter != null)) {
                                            utc = (UserThemeConfig) aModel;
                                            themeAdapter.updateUI(utc);
                                        }
                                        if (aModel == null) {
                                            try {
                                                utc = new UserThemeConfig();
                                                utc.setThemeKey(UserThemeConfig.theme_id);
                                                utc.setThemeValue(String.valueOf(DataCenter.getUser().getUserThemeId()));
                                                DataCenter.insert_db(utc);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                    }
                                });

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Created once, lazily, in initUI and reused after that. getView reads it when it styles each
     * newly inflated row.
     */
    private ThemeUtil.ViewThemeUnit viewThemeUnit;

    /**
     * Runs directly from onCreate with a null event and again for every UpdateThemeUIEvent,
     * including the one this screen posts after applying a theme.
     */
    @Subscribe
    public void initUI(UpdateThemeUIEvent event) {
        //按当前主题设置界面颜色
        if (viewThemeUnit == null)
            viewThemeUnit = new ThemeUtil("ThemeActivity").getUnit();

        btn_back.setOtherColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_back"));
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));
        theme_right.setTextColor((viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_right")));
        background_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));
        theme_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));


        //获取修改后的主题信息，准备更新Adapter
        DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id),
                new DataCenter.OnFindFirstHandler() {

                    @Override
                    public void onSuccess(ModelBase aModel) {
                        if (aModel != null) {
                            utc = (UserThemeConfig) aModel;
                            // The adapter can still be null here, because on the onCreate path
                            // initUI runs before initData creates it.
                            if (themeAdapter != null)
                                themeAdapter.updateUI(utc);
                        } else {
                            try {
                                utc = new UserThemeConfig();
                                utc.setThemeKey(UserThemeConfig.theme_id);
                                utc.setThemeValue(String.valueOf(DataCenter.getUser().getUserThemeId()));
                                DataCenter.insert_db(utc);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * The title text and back button are looked up inside the title layout rather than the whole
     * content view.
     */
    private void init() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        btn_back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        bg = (UIBackgroundPIcWithCover) findViewById(R.id.themandbackground_bg);

        theme_right = (TextView) findViewById(R.id.themeandbackground_right);
        background_txt = (TextView) findViewById(R.id.themeandbackground_bg_text);
        theme_txt = (TextView) findViewById(R.id.themeandbackground_theme_text);
        background = (RelativeLayout) findViewById(R.id.themandbackground_background_layout);
        grv = (GridViewAllShow) findViewById(R.id.themandbackground_choice_theme);
    }

    /**
     * progress is the last reported percent. themeId is the theme downloading and themeId_end is
     * the last one finished, until the next download starts. Both ids default to 0.
     */
    private int progress;
    private long themeId, themeId_end;

    /**
     * Records which theme is downloading and its percent, then redraws every row. getView shows
     * the bar value and label only on the row whose theme id equals themeId.
     */
    @Subscribe
    public void getDownloadInfo(onThemeDownLoading event) {
        Log.i("url", "success");
        themeId = event.mThemeId;
        Log.i("url", "success" + themeId);
        progress = event.progress;
        themeAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the theme list and the config after a theme has been deleted, so the grid drops the
     * removed row.
     */
    @Subscribe
    public void OneOfThemeDelete(OneOfTheThemeDelete event) {
        DataCenter.findAll_db(Selector.from(Theme.class).orderBy("order_index"),
                new DataCenter.OnFindAllHandler() {
                    @Override
                    public void onSuccess(List data) {
                        themeList.clear();
                        themeList.addAll(data);
                        themeAdapter.setDatas(themeList);

                        DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id),
                                new DataCenter.OnFindFirstHandler() {
                                    @Override
                                    public void onSuccess(ModelBase aModel) {
                                        if (aModel != null) {
                                            utc = (UserThemeConfig) aModel;
                                            themeAdapter.updateUI(utc);
                                        } else {
                                            try {
                                                utc = new UserThemeConfig();
                                                utc.setThemeKey(UserThemeConfig.theme_id);
                                                utc.setThemeValue(String.valueOf(DataCenter.getUser().getUserThemeId()));
                                                DataCenter.insert_db(utc);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {

                                    }
                                });
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });

    }

    /**
     * Starts true and is assigned by whileDownloadEnd, which sets it false when a download fails.
     */
    private boolean success_end = true;

    /**
     * On success, themeId_end and success_end mark the finished row for getView, and progress
     * returns to 0 once the list reloads. themeId keeps the finished id, so that row's bar is set
     * to 0 with no progress label.
     */
    @Subscribe
    public void whileDownloadEnd(onThemeDownLoadComplete event) {
        if (event.mIsSuccess) {
            Log.i("url", "       == 》  success");
            themeId_end = event.mThemeId;
            Log.i("url", "       == 》  success" + themeId_end);
            success_end = event.mIsSuccess;
            Log.i("url", "       == 》  success" + success_end);
            DataCenter.findAll_db(Selector.from(Theme.class).orderBy("order_index"),
                    new DataCenter.OnFindAllHandler() {
                        @Override
                        public void onSuccess(List data) {
                            progress = 0;
                            themeList.clear();
                            themeList.addAll(data);
                            themeAdapter.setDatas(themeList);
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });


        } else {
            themeId_end = event.mThemeId;
            success_end = false;
            themeId = 0;
            progress = 0;
            themeAdapter.notifyDataSetChanged();
            Helper.showToast("网络信号差，主题下载失败");
        }


    }

    /**
     * An inner adapter that reads the activity's download fields, viewThemeUnit, first_update_ui
     * and dialog directly, so its rows always reflect the activity's current state when redrawn.
     */
    public class ThemeAdapter extends BaseAdapter {

        public ArrayList<Theme> datas;
        /**
         * Shadows the activity's utc inside the adapter: in getView and the click handler, utc
         * means this field. It stays null until updateUI is first called.
         */
        public UserThemeConfig utc;

        /**
         * Stores the config and redraws all rows. While first_update_ui is still true, it also
         * scrolls main_sv to (10, 10). The first click on a row that is not in use clears that
         * flag, and later calls then skip the scroll.
         */
        public void updateUI(UserThemeConfig u) {
            if (utc == null) {
                utc = new UserThemeConfig();
            }

            utc = u;
            notifyDataSetChanged();
            if (first_update_ui) {
                ScrollView sv = (ScrollView) findViewById(R.id.main_sv);
                sv.scrollTo(10, 10);
            }

        }

        /**
         * Copies the given rows into the adapter's own list. A null argument empties the grid
         * instead of failing.
         */
        public void setDatas(List<Theme> alist) {
            if (alist == null) {
                alist = new ArrayList<>();
            }
            if (datas == null)
                datas = new ArrayList<>();
            datas.clear();
            datas.addAll(alist);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed; each row's clicks are handled by listeners that
            // getView attaches and that capture the Theme directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the ViewHolder pattern: sizes and colours are set only when a row is first
         * inflated, while text, visibility and listeners are reset on every bind, including
         * recycled rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.theme_background_theme, null);
                holder.mProgressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.themeandbackground_isinuse_jindu);
                holder.img = (SimpleDraweeView) convertView.findViewById(R.id.themeandbackground_theme);
                // Three covers fit across the screen minus 40 dp, with height = width × 1.3978494.
                // For example, on a 1080 px display where dip2px(40) is 120, the width is (1080 −
                // 120) / 3 = 320 and the height is (int) 447.3 = 447.
                holder.img.setLayoutParams(new FrameLayout.LayoutParams(
                        (Helper.getDisplayWidth() - Helper.dip2px(40)) / 3, (int) ((Helper.getDisplayWidth() - Helper.dip2px(40)) / 3 * 1.3978494)));
                holder.tittle = (TextView) convertView.findViewById(R.id.themeandbackground_themetittle);
                holder.size = (TextView) convertView.findViewById(R.id.themeandbackground_themesize);
                holder.used_check = (ImageView) convertView.findViewById(R.id.themeandbackground_inused_img);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.themeandbackground_isused_txt);
                holder.is_new = (ImageView) convertView.findViewById(R.id.themeandbackground_isnew);
                holder.is_inuse = (TextView) convertView.findViewById(R.id.themeandbackground_isinuse);
                // Colour 0 is fully transparent, so only the progress fill is drawn.
                holder.mProgressBar.setBackgroundColor(0);
                holder.mProgressBar.setProgressColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
                // Requires the label's background to be a GradientDrawable shape, otherwise the
                // cast throws. The border is 1 px wide.
                GradientDrawable drawable = (GradientDrawable) holder.is_inuse.getBackground();
                drawable.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_border"));
                holder.is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"));
                holder.tittle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));
                holder.size.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_size"));
                // The row is as tall as the cover plus 80 dp for the text. With the 1080 px
                // example, where dip2px(80) is 240, that gives 447 + 240 = 687 px.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        (Helper.getDisplayWidth() - Helper.dip2px(40)) / 3,
                        ((int) ((Helper.getDisplayWidth() - Helper.dip2px(40)) / 3 * 1.3978494) + Helper.dip2px(80))));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Theme theme = datas.get(position);
            holder.tittle.setText(theme.getName());
            // theme size is converted from bytes to megabytes, and the text keeps the formatted
            // number up to one digit after the dot. A result of 0.0M is shown as 0.1M, so a small
            // theme never reads as zero.
            double d = theme.getSize() / 1024.0 / 1024.0;
            String f = Helper.formatNumber(d);
            int dot = f.indexOf('.');
            // Keeps at most one digit after the dot. If formatNumber returns "1.53", the substring
            // end is min(1 + 2, 4) = 3, which gives "1.5M". A string with no dot is used whole.
            String s = (dot < 0 ? f : f.substring(0, Math.min(dot + 2, f.length()))) + "M";
            if (s.equals("0.0M"))
                s = "0.1M";
            holder.size.setText(s);

            if (theme.getIs_new() == 1) {
                holder.is_new.setVisibility(View.VISIBLE);
            } else {
                holder.is_new.setVisibility(View.GONE);
            }

            // holder is reassigned after its null start, so it is not effectively final and the
            // anonymous listeners cannot capture it. finalHolder1 and holder1 are effectively
            // final copies of it.
            ViewHolder finalHolder1 = holder;

            final Uri uri = Uri.parse(theme.getCover_url());

            Log.i("uri", "       url" + theme.getCover_url());

            // Autoplay lets animated cover images run without any further calls.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.img.setController(controller);

            // Runs before the in-use check below, which sets the label again whenever utc is
            // usable. So the lasting effect of this block is hiding the progress bar on the row
            // whose download just ended.
            if (themeId_end == theme.getTheme_id()) {
                Log.i("url", "       == 》  end");
                if (success_end) {
                    Log.i("url", "       == 》  endt");
                    finalHolder1.is_inuse.setText("使用");
                    finalHolder1.is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"));
                    finalHolder1.mProgressBar.setVisibility(View.GONE);
                } else {
                    Log.i("url", "       == 》  endf");
                    finalHolder1.is_inuse.setText("下载");
                    finalHolder1.mProgressBar.setVisibility(View.GONE);
                }
            }
            // If the adapter has no config yet, utc is null and getThemeValue throws. The catch
            // then leaves this row's label as set above or kept from a recycled row.
            try {

                // The stored value is a string, so the theme id is converted to a string before
                // comparing.
                if (utc.getThemeValue().equals(String.valueOf(theme.getTheme_id()))) {
                    finalHolder1.layout.setVisibility(View.VISIBLE);

                    finalHolder1.is_inuse.setText("使用中");
                    finalHolder1.is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_text"));

                    // mutate() gives this row its own drawable state, so tinting does not change
                    // other uses of the same resource.
                    Drawable originalBitmapDrawable = getResources().getDrawable(R.drawable.zhuti_xuanze_60).mutate();
                    finalHolder1.used_check.setImageDrawable(BooksManageActivity.tintDrawable(originalBitmapDrawable, ColorStateList.valueOf(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"))));
                } else {
                    // When isAllowUseTheme rejects the local version, the row is labelled for
                    // download, and a click then starts a download instead of applying the theme.
                    if (!MainThemeController.isAllowUseTheme(theme.getLocal_version())) {
                        finalHolder1.layout.setVisibility(View.GONE);
                        finalHolder1.is_inuse.setText("下载");
                        finalHolder1.is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"));
                    } else {
                        finalHolder1.layout.setVisibility(View.GONE);
                        finalHolder1.is_inuse.setText("使用");
                        finalHolder1.is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"));
                    }
                }
            } catch (Exception e) {
            }

            // Labels change only for progress 2–49, in the theme colour, and 51–100, in white.
            // Values 0, 1 and exactly 50 set the bar but keep the label from the code above.
            if (themeId == theme.getTheme_id()) {
                finalHolder1.mProgressBar.setProgress(progress);
                if ((progress < 50) && (progress > 1)) {

                    finalHolder1.is_inuse.setText("下载中");
                    finalHolder1.is_inuse.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_theme_inuse_bg"));
                } else if ((progress > 50) && (progress <= 100)) {
                    finalHolder1.is_inuse.setText("下载中");
                    finalHolder1.is_inuse.setTextColor(Color.WHITE);
                }
            }
            ViewHolder holder1 = holder;
            holder.is_inuse.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    // The label doubles as state: a row labelled as in use ignores clicks, so the
                    // current theme is not reapplied.
                    if (!holder1.is_inuse.getText().toString().equals("使用中")) {
                        first_update_ui = false;
                        if (!MainThemeController.isAllowUseTheme(theme.getLocal_version())) {

                            if (!Helper.isNetworkAvailable(ThemeActivity.this)) {
                                Helper.showToast("无网络不能下载哦");
                            } else {
                                // Resetting themeId_end stops an earlier finished row from
                                // matching in getView. Progress then arrives through
                                // onThemeDownLoading, and the result through
                                // onThemeDownLoadComplete.
                                holder1.mProgressBar.setVisibility(View.VISIBLE);
                                themeId_end = 0;
                                EventCenter.post(new DownLoadThemeEvent(theme.getTheme_id(), theme.getVersion(), theme.getZip_url()));
                            }
                        } else {
                            // The dialog cannot be dismissed by the user. The Timer fires once,
                            // after 1.5 s on its own background thread, to close it and finish the
                            // screen, unless the JSON failure below cancels it first.
                            dialog = AlertBuilderQn.showAlertDialog(ThemeActivity.this, "正在加载......", "提示", "", "", null);
                            dialog.setCancelable(false);
                            final Timer time = new Timer();
                            time.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    time.cancel();
                                    dialog.cancel();
                                    finish();
                                }
                            }, 1500);
                            try {
                                // A JSONException here is printed, the timer and dialog are
                                // cancelled and the config, user and book updates below are skipped.
                                ThemeUtil.loadThemeConfig(theme);//使用现有的主题
                            } catch (JSONException e) {
                                e.printStackTrace();
                                time.cancel();
                                dialog.cancel();
                                return;
                            }

                            // This is the adapter's utc, the same object as the activity's once
                            // updateUI has run. It is changed in memory here and written to the
                            // database further down.
                            utc.setThemeValue(String.valueOf(theme.getTheme_id()));

                            User user = DataCenter.getUser();
                            user.setUserThemeId(theme.getTheme_id());
                            DataCenter.update_mem(user);

                            // Every cached book gets the theme's background id as its list
                            // background. An empty list leaves the books untouched.
                            List<ListBook> bList = DataCenter.reFreshListBookCache();
                            String id = String.valueOf(theme.getBackground_id());

                            for (int i = 0; i < bList.size(); i++) {
                                ListBook tmp = bList.get(i);
                                tmp.setList_bg_img(id);
                                DataCenter.update_mem(tmp);
                                Log.d("debug bg", "更新bg id" + id);
                                Log.d("debug bg", "-------------");
                            }

                            // The follow-up events are posted only after the config write
                            // succeeds. UpdateThemeUIEvent also reaches this activity's initUI,
                            // which reloads the config and redraws the rows.
                            DataCenter.update_db(utc, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    EventCenter.post(new CloseMyInfoPagerEvent());

                                    EventCenter.post(new UpdateThemeUIEvent());
                                    EventCenter.post(new SelectRecordLineEvent());     //更新记账条目

                                    // The background-change screen is opened this way only in
                                    // debuggable builds.
                                    if (Helper.isDebuggable()) {
                                        EventCenter.post(new OpenChangeBackgroundEvent());
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    e.printStackTrace();
                                }
                            });
                            // Recorded as soon as update_db is issued, whether or not its callback
                            // later reports success.
                            DataCenter.saveFunctionUsed("启用主题");
                        }

                    }

                }
            });
            // Without a network connection, only the first four rows (positions 0–3) can be
            // previewed. putExtra needs Theme to be Serializable or Parcelable.
            holder.img.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    if (!Helper.isNetworkAvailable(ThemeActivity.this) && (position > 3)) {
                        Helper.showToast("无网络无法预览哦");
                    } else {
                        Intent intent = new Intent(ThemeActivity.this, ThemeParticularActivity.class);
                        intent.putExtra("theme", theme);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView img;
            TextView tittle;
            TextView size;
            ImageView used_check;
            RelativeLayout layout;
            TextView is_inuse;
            ImageView is_new;
            RoundCornerProgressBar mProgressBar;
        }
    }

    /**
     * A single shared field: each apply click replaces it with a new dialog, which its Timer or
     * the JSON failure path then cancels.
     */
    private Dialog dialog;
    /**
     * Starts true, so updateUI scrolls the page. It is cleared by the first click on a row that is
     * not in use and never set back.
     */
    private boolean first_update_ui = true;

}
