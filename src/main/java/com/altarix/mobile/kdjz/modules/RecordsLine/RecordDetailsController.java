/*
 * Drives the records timeline screen inside HomeActivity. It wires up the record list view and
 * four sub-controllers (header, background, book list, sync pull header). It loads record ids
 * through DataCenter's asynchronous callbacks into a RecordsListAdapter, and switches between the
 * empty-state layout and the list according to the GlobalConfig recorded flag. Event-bus handlers
 * react to login, logout, theme, budget and add-record events by refreshing the list, header and
 * background. The required order is: constructor, then set mainVp, then init; many later calls
 * dereference the controllers and adapter that init creates.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DbUpgrade.DbUpgradeController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.MaskableFrameLayout;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.BuggetActivityCloseEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.StartBooksShineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.SpotDialogHelper;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnUserThemeUpdateEvent;
import com.altarix.mobile.kdjz.event.ShowTokenExpiredEvent;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordActivity;
import com.altarix.mobile.kdjz.modules.CalendarRecord.CalendarRecordsDetailActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.BackgroundSelectDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectBackgroundPictureDialog;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;
import com.altarix.mobile.kdjz.modules.WebView.TestWebViewActivity;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the screen's views, sub-controllers and refresh flags; most public methods assume init has
 * already run.
 */
public class RecordDetailsController {
    private ArrayList<Integer> mPosAtYear;
    private ArrayList<String> mYears;
    private ArrayList<String> mMons;
    private ArrayList<String> mDays;
    private ArrayList<String> datasMon;
    private List<Integer> mPosAtMon;
    private List<Record> dataRecordsForList;
    private Calendar cal1970;
    private DbUtils db;
    /**
     * Created in UpdateToMingxiView and null before it; the list touch listener and
     * updateListStep2 dereference it without a null check.
     */
    private RecordsListAdapter mLineAdapter;
    private SelectBackgroundPictureDialog dlg;
    /**
     * Kept so openBgChangeWindow opens no second dialog while one is showing; setCustomBg
     * dereferences it, so the dialog must have been opened at least once first.
     */
    private BackgroundSelectDialog dlgBg;
    private boolean isFirstImage;
    public TopBookView topBookView;
    private View mainCon;
    public RecordListView mListView;

    /**
     * Looked up in init and left public for other classes; this class never reads it again.
     */
    public MaskableFrameLayout viewMask;
    /**
     * Created lazily by getAnimController; access it only through that method.
     */
    private RecordLineLoadingAnimController animController;

    private BaseFragment mainFragment;
    public HomeActivity app;

    /**
     * Snapshot of the last background seen by IsDifferentBG, which creates it on first use and
     * overwrites it whenever it reports a change.
     */
    public ListBook listBookBg;//博本背景
    /**
     * True for 2500 ms after LoadInfoUpdateBG, then reset by a delayed handler.
     */
    public boolean isAffterUpateBg = false;

    public RecordDetailHeadController mHeadCon;
    public RecordDetailListBookController mListBookCon;
    public RecordDetailBgController mBgCon;
    public RecordDetailSyncPtlControler mSyncCon;
    /**
     * Must be assigned before init, which passes it to the list view through setViewPager.
     */
    public ViewPager mainVp;

    /**
     * The fragment's activity is cast to HomeActivity, so this controller only works inside that
     * activity; any other activity throws ClassCastException here.
     */
    public RecordDetailsController(BaseFragment aApp) {
        mainFragment = aApp;
        app = (HomeActivity) aApp.getActivityBase();
    }

    /**
     * Builds the loading animation controller on first call and returns the same instance
     * afterwards.
     */
    public RecordLineLoadingAnimController getAnimController() {
        if (animController == null) {
            animController = new RecordLineLoadingAnimController(app);
        }
        return animController;
    }

    /**
     * Creates the sub-controllers first, because UpdateToMingxiView reads mBgCon,
     * mSyncCon.ptlHeader and mHeadCon, and the handlers below use mListBookCon.
     */
    public void init() {
        mHeadCon = new RecordDetailHeadController(app);
        mBgCon = new RecordDetailBgController(app);
        mListBookCon = new RecordDetailListBookController(app);
        mSyncCon = new RecordDetailSyncPtlControler(app, this);

        // Static threshold shared by every RecordListView, converted from 50 dp into pixels for
        // the current screen density.
        RecordListView.PX_START_MOVE = Helper.dip2px(50);//可调位置
        mListView = (RecordListView) app.findViewById(R.id.zhangben_mingxi_listview);
        mListView.setDivider(null);
        // A fully transparent selector (alpha byte 0x00), so a pressed row shows no highlight.
        mListView.setSelector(new ColorDrawable(0x00000000)); // 取消listview黄色背景
        mListView.setHorizontalFadingEdgeEnabled(false); // 取消listview左右渐变色
        mListView.setVerticalFadingEdgeEnabled(false); // 取消listview上下渐变色
        mListView.setFadingEdgeLength(0);//把渐变色长度设置成0,去除渐变色
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 取消拖到顶部及底部的水波纹
        mListView.setViewPager(mainVp);
        // The scroll controller gets this instance, so it can call back into the public methods
        // and fields here.
        RecordLineScrollController scCon = new RecordLineScrollController(app, this);
        mListView.setRecordLineScrollListener(scCon.scrollListener);

        mainCon = app.findViewById(R.id.zhangben_mingxi_container);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Helper.dip2px(18),
                Helper.dip2px(18));
        lp.topMargin =Helper.dip2px(24);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 刷新明细数据
        UpdateToMingxiView(0, 0);

        // The background refresh is deferred by 1000 ms, while the header and list refresh right
        // away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBgCon.updateBg();
            }
        }, 1000);
        mHeadCon.updateHeader();
        // Starts a second asynchronous load in addition to the one in UpdateToMingxiView; its
        // callback compares against lastRecorded, which the first load's callback sets.
        updateList();
        //固定效果
        viewMask = (MaskableFrameLayout)app.findViewById(R.id.zhangben_bill_list_top_title_mask);
        app.findViewById(R.id.records_line_btn_calendar).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // isStartToCalender blocks repeated taps from launching the activity twice; it
                // clears itself 2000 ms after a launch.
                if (!isStartToCalender) {
                    isStartToCalender = true;

                    // On the two named test channels the button opens TestWebViewActivity instead
                    // of the calendar screen.
                    if(ManifestValueUtil.getUmengChannel(app).equals("webviewtest") || ManifestValueUtil.getUmengChannel(app).equals("webviewtestondev")){
                        app.startActivity(new Intent(app, TestWebViewActivity.class));
                    } else {
                        app.startActivity(new Intent(app, CalendarRecordsDetailActivity.class));
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isStartToCalender = false;
                        }
                    },  2000);
                }
            }
        });
        // Each ACTION_DOWN on the list makes the adapter run clearBtnBianjiShanchu(true);
        // returning false lets the list still handle scrolling and clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLineAdapter.clearBtnBianjiShanchu(true);
                        break;
                }
                return false;
            }
        });
        //设置当前日期
        TextView txtCal = (TextView) app.findViewById(R.id.zhangben_mingxi_txt_calendar);
        // Shows the day of the month, for example 7 on the 7th, taken once at init and not updated
        // while the screen stays open.
        txtCal.setText(String.valueOf(Calendar.getInstance()
                .get(Calendar.DATE)));
        //点击返回关闭主页已展开的子标签.
        app.setOnBackPressedListenerListener(new HomeActivity.onBackPressedListener() {
            @Override
            public boolean onPressed() {
                //拦截事件
                boolean isInterptedEvent = true;
                if (!mListBookCon.isAnimaStart) {
                    if (mListBookCon.isTopBookLayoutShowing()) {
                        new IntentController(app) {
                            @Override
                            public void CanDO() {
                                mListBookCon.jybiconAnim(true);
                            }
                        };
                    } else {
                        isInterptedEvent = false;
                    }
                }
                return isInterptedEvent;
            }
        });

    }

    /**
     * Runs on the main thread and launches AddNewRecordActivity from the event's own activity when
     * it has one, otherwise from app; the four extras carry the record uuid, time, class name and
     * start mode, and the new screen slides in from below.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onOpenAddNewRecord(OpenAddNewRecordEvent evt) {
        Intent itn = new Intent(evt.mContext == null ? app : evt.mContext,
                AddNewRecordActivity.class);
        itn.putExtra("id", evt.recordUuid);
        itn.putExtra("time", evt.time);
        itn.putExtra("class", evt.className);
        itn.putExtra("mode", evt.startMode);
        (evt.mContext == null ? app : evt.mContext).startActivity(itn);
        (evt.mContext == null ? app : evt.mContext).overridePendingTransition(R.anim.slide_below_in, 0);

    }

    ;

    /**
     * Each handler below only forwards its event to the matching refresh on this controller or a
     * sub-controller.
     */
    @Subscribe
    public void refreshTopBookViewDataEvent(reFreshListbookEvent event) {
        mListBookCon.refreshTopBookViewData();
    }

    ;

    @Subscribe
    public void startBooksShine(StartBooksShineEvent event) {
        startBooksShine();
    }

    ;

    @Subscribe
    public void onOpenBgDialog(OpenChangeBackgroundEvent evt){
        openBgChangeWindow();
    }

    ;

    /**
     * The background is reloaded only when evt.isUpdateBG is set; the top book view is refreshed
     * with false in every case.
     */
    @Subscribe
    public void onThemeChangeEvent(UpdateThemeUIEvent evt) {

        if (evt.isUpdateBG) {
            if (evt.isUsedThemeBG) {
            }
            mBgCon.updateBg();
        }
        mListBookCon.refreshTopBookViewData(false);
    }

    ;

    /**
     * 登录完成更新界面图片.
     */

    boolean isLoginUpdateData = false;

    /**
     * Runs after login or registration. It first shows local data, then starts a sync whose
     * listener removes itself by index. On success with an older nonzero user database version,
     * the listener backs up data and upgrades the schema before refreshing. Otherwise it refreshes
     * directly. A failed sync only removes the callback.
     */
    @Subscribe
    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent evt) {

        // Captured before the sync starts so the listener compares against the version the user
        // had at login. Example: userDbV 3 with a current database version of 5 triggers a backup
        // and an upgrade from 3 to 5; userDbV 0 skips the upgrade.
        final int userDbV = DataCenter.getUser().getUserDbVersion();

        SyncService_v2.SyncedListener lsner = new SyncService_v2.SyncedListener() {

            @Override
            public void onCallBack(boolean aIsSuccessed,int index) {
                MainUIController.syncSer.removeSyncCallBack(index);
                if (aIsSuccessed) {
                    if (userDbV != 0 && userDbV < DataCenter.getDb().getDatabase().getVersion()) {
                        // Backup and upgrade run as one task on the single SQL worker, so they run
                        // in that order and stay off the UI thread.
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void runOperate() throws Exception {
                                // 备份记录表
                                DataBase.backUpOldData(app, userDbV);
                                DbUpgradeController.upgrade(GlobalContext.getInstance(),
                                        userDbV, DataCenter.getDb().getDatabase().getVersion(), DataCenter.getDb());
                            }

                            @Override
                            public void onOperatedEnd(Exception e) {
                                // An exception is only printed; the book view, list, background
                                // and theme event still refresh afterwards.
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                mListBookCon.refreshTopBookViewData();
                                updateList();
                                // 更新背景
                                mBgCon.updateBg();
                                EventCenter.post(new OnUserThemeUpdateEvent());
                            }
                        });

                    } else {
                        updateList();
                        mBgCon.updateBg();
                        EventCenter.post(new OnUserThemeUpdateEvent());
                    }
                }
            }
        };
        // Shows local data at once while the sync runs; the loading gif plays and three views are
        // made transparent, and updateList's callback later restores the empty container's alpha
        // to 1.
        updateList();
        Helper.showToast("同步中");
        MainUIController.syncSer.doSync(false,lsner);
        isLoginUpdateData = true;
        getAnimController().showGifView();
        getAnimController().playGif();
        app.findViewById(R.id.records_line_empty_con).setAlpha(0);
        app.findViewById(R.id.zhengben_mingxi_line_top).setAlpha(0);
        app.findViewById(R.id.pull_to_refresh).setAlpha(0);
    }

    /**
     * After logout, the list and background are reloaded for whatever user data remains.
     */
    @Subscribe
    public void onLoginOrRegisterEvent(LogoutClosEvent event){
        // 刷新界面数据
        updateList();
        // 更新背景
        mBgCon.updateBg();
    }
    @Subscribe
    public void onBudgetCloseEvent(BuggetActivityCloseEvent event){
        mHeadCon.updateHeader();
    }

    /**
     * Does nothing unless a login sync started the animation. It fills the progress to 100 % and
     * then hides the gif 200 ms later.
     */
    public void onLoginAniEnd() {
        if (isLoginUpdateData) {
            getAnimController().setPrecent(1f);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoginUpdateData = false;
                    getAnimController().stopGif();
                    getAnimController().hideGifView();
                }
            }, 200);

        }
    }

    /**
     * Shorthand for a plain refresh: aTime 0 reaches the branch that redraws without changing the
     * scroll position, and id -1 means no target record.
     */
    public void updateList() {
        updateList(0, -1);
    }

    /**
     * The record ids load asynchronously. All UI work happens in onSuccess, which also decides
     * between the empty layout and the list and may delay drawing by 500 ms for the transition
     * animation.
     */
    public void updateList(final long aTime, final long id) {
        // 由于执行比较费时, 异步执行
        Log.d("debug", "updateList");
        Logger.EmtyViewBugMessage("刷新时光轴");
        DataCenter.getRecordsAllId(new DataCenter.OnFindRecordsIds() {
            @Override
            public void onSuccess(final List aList, final List aMons, final List aPosMon) {
                // 此处做token验证区域，提示用户退出登陆后重新登陆
                if (aList != null && aList.size() == 4) {
                    if (!DataCenter.getUser().isUserLogin()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShowTokenExpiredEvent event = new ShowTokenExpiredEvent();
                                event.action = ShowTokenExpiredEvent.ACTION_Record;
                                EventCenter.post(event);
                            }
                        }, 4000);
                    }
                }

                // Undoes the alpha 0 set by onLoginOrRegisterEnd.
                app.findViewById(R.id.records_line_empty_con).setAlpha(1);

                // Java precedence makes this (lastRecorded == 0 && recorded == 1) || test channel.
                // The first case is the switch from "no records yet" to "has records": the empty
                // view is animated away and the list is filled 500 ms later. In every other case
                // the layout and data update at once.
                if (lastRecorded == 0 && DataCenter.getGlobalConfig().getRecorded() == 1
                        || ManifestValueUtil.isTestRiseCustomersChannel(app)) {
                    playSmileViewDisappear();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateListStep2(aList, aMons, aPosMon, aTime, id);
                        }
                    }, 500);
                } else {
                    setViewIsEmpty(aList);
                    updateListStep2(aList, aMons, aPosMon, aTime, id);
                }
                // Remembered so the next refresh can detect the 0 to 1 switch of the recorded
                // flag.
                lastRecorded = DataCenter.getGlobalConfig().getRecorded();
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(e.toString(), 5);
            }
        });

    }

    /**
     * Pushes the data into the adapter and then chooses the scroll behaviour from aTime. A
     * positive aTime redraws and jumps to the row before the record with this id; for example, a
     * position of 7 selects row 6, and id -1 selects row 0. An aTime of -1 sets the adapter's
     * isplayunitmovie flag, redraws with mode 0 and scrolls to the top. Any other value redraws
     * with mode 1 and keeps the position.
     */
    public void updateListStep2(List aList, List aMons, List aPosMon, long aTime, long id) {

        mLineAdapter.setDatas(aList, aMons, aPosMon);
        if (aTime > 0) {
            mLineAdapter.notifyDataSetChanged(1);
            int pos = 0;
            if (id != -1) {
                pos = mLineAdapter.getPositionByUuid(id) - 1;
            }

            mListView.requestFocusFromTouch();// TODO 测试能否去掉此行
            mListView.setSelection(pos);
        } else {
            if (aTime == -1) {
                mLineAdapter.isplayunitmovie = true;
                mLineAdapter.notifyDataSetChanged(0);
                mListView.requestFocusFromTouch();// TODO 测试能否去掉此行
                mListView.setSelection(0);
            } else {
                mLineAdapter.notifyDataSetChanged(1);
                mListView.requestFocusFromTouch();// TODO 测试能否去掉此行
            }
        }
        // Any exception while looking up the current book or its currency leaves symbol empty and
        // currency at its previous value, so the list header still draws.
        String symbol = "";
        try {

            ListBook book = DataCenter.getCurListbook();
            currency = DataCenter.findCurrencyByEName(book.getUsedCurrency());
            symbol = currency.getSymbol();

        } catch (Exception e) {
            //nothing
        }
        mLineAdapter.setListViewHeaderUI(0, true, symbol);
        // The header is refreshed after RecordDetailHeadController.UPDATE_BUDGET_DURATION_DELAY
        // instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeadCon.updateHeader();
            }
        }, RecordDetailHeadController.UPDATE_BUDGET_DURATION_DELAY);
    }

    public void openBgChangeWindow() {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated events cannot stack dialogs.
        if (dlgBg == null || !dlgBg.isShowing()) {
            dlgBg = new BackgroundSelectDialog(app);
            dlgBg.setOnLittleBgClick(new BackgroundSelectDialog.OnLittleBgClick() {
                @Override
                public void onClick(int aId) {
                    // Every thumbnail click updates the background; the argument is false only for
                    // the CHANGE_TEXT_COLOR_INDEX entry.
                    mBgCon.updateBg(aId != SelectBackgroundPictureDialog.CHANGE_TEXT_COLOR_INDEX);
                }
            });
            dlgBg.setOnSelectPhotoButtonClick(new BackgroundSelectDialog.onSelectPhotoButtonClick() {
                @Override
                public void onSelectPhotoClick() {
                    // Opens the gallery with the BG_PHOTO request and sets the global camera-open
                    // flag; the chosen picture is expected back through setCustomBg.
                    PhotoSelect.doPickPhotoFromGallery(app, PhotoSelect.BG_PHOTO);
                    GlobalContext.setIsOpenCameraNow(true);//打开相册选取照片时开关开启
                }
            });
            dlgBg.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {

                    // Each time the dialog shows, a 5000 ms animator set runs on its window
                    // attributes and saveFunctionUsed records one more use of the wallpaper
                    // function.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(dlgBg.getWindow().getAttributes(),
                                    "rotationX", 0, 360),
                            ObjectAnimator.ofFloat(dlgBg.getWindow().getAttributes(),
                                    "rotationY", 0, 180),
                            ObjectAnimator.ofFloat(dlgBg.getWindow().getAttributes(),
                                    "scaleX", 1, 1.5f),
                            ObjectAnimator.ofFloat(dlgBg.getWindow().getAttributes(),
                                    "scaleY", 1, 0.5f));
                    animatorSet.setDuration(5000).start();
                    DataCenter.saveFunctionUsed("点击壁纸");
                }
            });
            // The slide-from-bottom window animation is set before show so it applies to the first
            // appearance.
            dlgBg.getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromBottom);
            dlgBg.show();
        }

    }

    /**
     * Marks the current book's background as custom. The image id becomes "-1", only the file name
     * of aPath is stored, the text color becomes the first custom color, and the synced flag
     * becomes 0. The book is saved to memory, the dialog selection is switched to the photo entry
     * and the background is redrawn.
     */
    public void setCustomBg(String aPath) {
        String fileName = Helper.getPhotoNameInFilePath(aPath);
        ListBook book = DataCenter.getCurListbook();
        book.setList_bg_img("-1");
        book.setList_bg_cimg(fileName);

        book.setList_text_Truecolor(ResManager.bgTextColorCustom.get(0));
        // 设置自定义背景,isBgImgCustomSynced=0;
        book.setIsBgImgCustomSynced(0);
        DataCenter.update_mem(book);
        dlgBg.setSelectIndex(-1);
        dlgBg.setSelectPhoto();
        mBgCon.updateBg();

    }

    /**
     * @Title: UpdateToMingxiView
     * @Description: 更新明细界面
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void UpdateToMingxiView(final int year, final int month) {
        // Each call replaces the adapter and hands it to the background controller together with
        // the pull header and head controller.
        mLineAdapter = new RecordsListAdapter(app);
        mBgCon.setUICom(mSyncCon.ptlHeader, mLineAdapter, mHeadCon);

        mLineAdapter.setListViewHeaderView(app.findViewById(R.id.records_line_listheader));

        // The list gets its adapter only in this callback. A failure is just logged, which leaves
        // mListView without an adapter.
        DataCenter.getRecordsAllId(new DataCenter.OnFindRecordsIds() {
            @Override
            public void onSuccess(List aList, List aMons, List aPosMon) {
                // The layout is chosen before lastRecorded is read, because setViewIsEmpty can set
                // the recorded flag to 1.
                setViewIsEmpty(aList);
                lastRecorded = DataCenter.getGlobalConfig().getRecorded();

                mLineAdapter.setDatas(aList, aMons, aPosMon);
                mLineAdapter.setIsBlack();
                mListView.setAdapter(mLineAdapter);
                mLineAdapter
                        .setOnMingxiList(new RecordsListAdapter.UpdateListHandler() {
                            @Override
                            public void doUpdateList() {
                                updateList();
                            }
                        });
                mListView.setVerticalScrollBarEnabled(false);
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(e.toString(), 5);
            }
        });

    }

    /**
     * return memory
     */
    public void onDestory() {
        // Closes the spot dialog and releases the background controller, and releases the adapter
        // only when UpdateToMingxiView has created one.
        SpotDialogHelper.close();
        mBgCon.onDestroy();
        if (mLineAdapter != null) {
            mLineAdapter.onDestory();
        }
    }

    /**
     * Guards the calendar button for 2000 ms after each launch.
     */
    private boolean isStartToCalender = false;

    /**
     * Hides the empty-state container and shows the background, list, top line and book-switch
     * button. The container's alpha goes back to 1 so it looks right if it is shown again, and the
     * global config is written back to memory.
     */
    public void playSmileViewDisappear() {
        GlobalConfig globalConfig  = DataCenter.getGlobalConfig();
        if (globalConfig.getRecorded() != 0){
          globalConfig.setRecorded(1);
        }
        DataCenter.update_mem(globalConfig);
        View viewEmpty = app.findViewById(R.id.records_line_empty_con);
        viewEmpty.setVisibility(View.GONE);
        viewEmpty.setAlpha(1);
        app.findViewById(R.id.lyt_zhangben_bg_container).setVisibility(View.VISIBLE);
        View listView = app.findViewById(R.id.records_line_listview_con);
        listView.setVisibility(View.VISIBLE);
        View lineTop = app.findViewById(R.id.zhengben_mingxi_line_top);
        lineTop.setVisibility(View.VISIBLE);
        View loginUi = app.findViewById(R.id.records_line_button_zhangbenqiehuan);
        loginUi.setVisibility(View.VISIBLE);
    }

    /**
     * -1 means no load has finished yet; afterwards it holds the recorded flag seen by the last
     * completed load.
     */
    private int lastRecorded = -1;
    public static int lastPosition = 0;

    /**
     * The empty layout is used only when the recorded flag is 0 and the list has at most one
     * entry. Example: size 1 with flag 0 gives the empty layout; size 2 shows the list and sets
     * the flag to 1. From then on, this method no longer picks the empty layout.
     */
    public void setViewIsEmpty(List aList) {
        if (DataCenter.getGlobalConfig().getRecorded() == 0 && aList.size() <= 1) {
            // 无数据状态下
            app.findViewById(R.id.records_line_listview_con).setVisibility(View.GONE);
            app.findViewById(R.id.zhengben_mingxi_line_top).setVisibility(View.GONE);
            app.findViewById(R.id.records_line_button_zhangbenqiehuan).setVisibility(View.GONE);
            app.findViewById(R.id.records_line_empty_con).setVisibility(View.VISIBLE);
            app.findViewById(R.id.lyt_zhangben_bg_container).setVisibility(View.GONE);
        } else {
            GlobalConfig globalConfig  = DataCenter.getGlobalConfig();
            globalConfig.setRecorded(1);
            DataCenter.update_mem(globalConfig);
            app.findViewById(R.id.records_line_listview_con).setVisibility(View.VISIBLE);
            app.findViewById(R.id.zhengben_mingxi_line_top).setVisibility(View.VISIBLE);
            app.findViewById(R.id.records_line_button_zhangbenqiehuan).setVisibility(View.VISIBLE);
            app.findViewById(R.id.records_line_empty_con).setVisibility(View.GONE);
            app.findViewById(R.id.lyt_zhangben_bg_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set by updateListStep2 from the current book's currency name; keeps its previous value when
     * that lookup fails.
     */
    public Currency currency;

    /**
     * Returns false both when no user is stored and when reading the user from the database throws
     * DbException.
     */
    public boolean isLogin() {
        User oneUser = null;
        try {
            oneUser = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return oneUser != null && oneUser.isUserLogin();
    }

    public Date getFirstTime() {
        Date dt = new Date();
        dt.setTime(dataRecordsForList.get(dataRecordsForList.size() - 1).getCreateTime());
        return dt;
    }

    //--------------------------
    public void startBooksShine() {
        // Shows the glow image and pulses its alpha between 0.1 and 1 forever after a 1000 ms
        // delay, 1000 ms per pass. The animator is stored as the view's tag so other code can
        // reach it to stop the pulse.
        app.findViewById(R.id.books_faguang_img).setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(app.findViewById(R.id.books_faguang_img), "alpha", 0.1f, 1);
        alphaAnimation.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimation.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimation.setStartDelay(1000);
        alphaAnimation.setDuration(1000).start();
        app.findViewById(R.id.books_faguang_img).setTag(alphaAnimation);
    }
    //---------------------------------------------------

    /**
     * 最初时添加的bg与默认待比较bg中有区别,则返回true
     * 新的:listBookBg
     * 最初的:当前博本的bg数据
     *
     * @return
     */
    public boolean IsDifferentBG() {
        // listBookBg holds the last background seen. A missing current book yields false. With the
        // same image index and a custom image (id -1), the custom file and text color decide. The
        // same preset image means no change, and a different index always means a change. On a
        // change, the image index, custom file and text color are copied into listBookBg.
        boolean isDifferentBg = false;
        // Created on first use, so the first call compares the current book against a fresh
        // ListBook.
        if (listBookBg == null) {
            listBookBg = new ListBook();
        }
        ListBook book = DataCenter.getCurListbook();
        if (book == null) {
            return isDifferentBg;
        } else {
            if (book.getList_bg_img().equals(listBookBg.getList_bg_img()) && book.getBgImgId() == -1) {
                if (book.getList_bg_cimg().equals(listBookBg.getList_bg_cimg())) {
                    if (book.getList_text_color().equals(listBookBg.getList_text_color()))
                    {
                        isDifferentBg = false;
                    } else {
                        isDifferentBg = true;
                    }
                } else {
                    isDifferentBg = true;
                }
            } else if (book.getList_bg_img().equals(listBookBg.getList_bg_img()) && book.getBgImgId() != -1) {
                isDifferentBg = false;
            } else {
                isDifferentBg = true;
            }
            if (isDifferentBg) {
                listBookBg.setList_bg_img(book.getList_bg_img());
                listBookBg.setList_bg_cimg(book.getList_bg_cimg());
                listBookBg.setList_text_color(book.getList_text_color());
            }
        }
        return isDifferentBg;
    }


    /**
     * Raises isAffterUpateBg and lowers it 2500 ms later; each call posts its own reset, so
     * overlapping calls end 2500 ms after the first one.
     */
    public void LoadInfoUpdateBG() {
        isAffterUpateBg = true;
        //避免过程中的刷新.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAffterUpateBg = false;
            }
        }, 2500);

    }

    /*-------------------------------------------------*/
    public void updateBg() {
        // These delegates forward to sub-controllers created in init and throw
        // NullPointerException if called before it.
        mBgCon.updateBg();
    }

    public void updateBg(boolean isUpdateBg, boolean forceUpdate) {
        mBgCon.updateBg(isUpdateBg, forceUpdate);
    }

    public void updateHeader() {
        mHeadCon.updateHeader();
    }

    public void setUIColor() {
        mBgCon.setUIColor();
    }

    public void updateSyncProgress(float aProgress) {
        // Passes the sync progress straight to the pull-to-refresh sync controller.
        mSyncCon.updateSyncProgress(aProgress);

    }

}
