/*
 * Shows a bottom-anchored dialog with a horizontally scrolling strip of background thumbnails for
 * the current book. A tap on a thumbnail is written into the book held by DataCenter and passed to
 * the host through OnLittleBgClick, while the add-photo unit asks the host to pick a photo through
 * onSelectPhotoButtonClick. getBgData builds the unit list, setModelSelectBg hands it to a fresh
 * BgSelectAdapter, and the item click listener routes taps to clickHanlderBg or clickHandlerText
 * depending on mode. The shared fields curIndex, curTextIndex, justSelectBg and
 * isSelectPhotoJustNow decide which unit shows the viewGou check or the loading circle, and a
 * BackgroundBitmapLoadedEvent arriving through EventCenter ends the loading state. A settings
 * panel for blur and cover, stored through CacheUtil, is shown only when a cached flag is set and
 * the channel is "dev".
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.HorizontalListView;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Background.BackgroundManager;
import com.altarix.mobile.kdjz.common.Events.BackgroundBitmapLoadedEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Both host callbacks must be set through setOnLittleBgClick and setOnSelectPhotoButtonClick
 * before the user taps a unit, because the click paths call them without checking for null.
 */
public class BackgroundSelectDialog extends BaseDialog {

    public static int MODEL_SELECT_BG = 1;
    public static int MODEL_SELECT_TEXT_COLOR = 2;
    /**
     * Passed to OnLittleBgClick.onClick in place of a background id when only the text color
     * changed, so the host can tell the two kinds of change apart.
     */
    public static int CHANGE_TEXT_COLOR_INDEX = -2;
    /**
     * Chooses both the click path in itemClickListener and the binding path in updateUnit, so it
     * must be set before the adapter redraws.
     */
    public int mode = MODEL_SELECT_BG;
    private final Activity ctx;
    private HorizontalListView listView;
    private BgSelectAdapter mAdapter;
    /**
     * Adapter position of the selected background. In getBgData order, position 0 is the add-photo
     * unit (id -2), and position 1 is the custom-photo unit (id -1) when a custom photo exists.
     */
    private int curIndex;
    /**
     * Adapter position of the checked text color. It is the index in ResManager.bgTextColorCustom
     * plus one, so a color at index 3 is checked at position 4.
     */
    private int curTextIndex = 1;
    private OnLittleBgClick clickHandler;
    private onSelectPhotoButtonClick onBtnPhotoClickHandler;
    /**
     * Sentinel id for the trailing unit that addLastUnit appends while offline. It is kept well
     * away from -1 and -2 so the click and bind code can tell the three special units apart.
     */
    private int morePos = -999999;
    /**
     * Set when the add-photo unit is tapped and cleared when the custom-photo unit is re-selected.
     * In text mode it picks the custom unit's label and decides whether tapping that unit reopens
     * the photo picker or returns to background mode.
     */
    private boolean isSelectPhotoJustNow;
    /**
     * While true, the unit at curIndex shows imgLoadingProgressBar instead of viewGou. It is set
     * by clickHanlderBg and cleared by onBackgroundBitmapLoadedEvent.
     */
    private boolean justSelectBg;

    /**
     * Width of one unit in dp. It is used both for the scroll limit in setModelSelectBg and for
     * centering in autoScroll.
     */
    private int unitWidth = 74;

    /**
     * Set by the BgSelectAdapter constructor to the count it was built with; setDataList does not
     * refresh it.
     */
    private int maxUnits;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only scrolls when clickHanlderBg returns true, which it does for every unit except
            // the offline "more" unit. The 100 ms delay is followed by another 100 ms inside
            // autoScroll, so the strip moves about 200 ms after the tap.
            if (mode == MODEL_SELECT_BG) {
                if (clickHanlderBg(adapterView, view, position, id)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCurSelect(true);
                        }
                    }, 100);
                }
            } else {
                // Position 0 is never stored as the checked text color, so tapping it leaves the
                // previous check in place.
                if (position != 0) curTextIndex = position;
                clickHandlerText(adapterView, view, position, id);
            }
        }
    };
    private final CheckBox checkBox2;
    CheckBox checkBox;
    SeekBar seekBar;
    private CheckBox coverCheckBox2;
    private CheckBox coverCheckBox1;
    private SeekBar coverSeekBar;

    public BackgroundSelectDialog(Context context) {
        super(context, R.style.dialog_transparent_bg);
        // The cast requires the dialog to be created with an Activity, because ctx is later used
        // for its layout inflater and resources.
        ctx = (Activity) context;
        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.background_select_dialog);
        ((ThemeSelectContainer) findViewById(R.id.theme_select_units_container)).setMainView(this);
        // Registers onBackgroundBitmapLoadedEvent; cancel unregisters it.
        EventCenter.register(this);
        getWindow().setGravity(Gravity.BOTTOM);
        CacheUtil cacheUtil = new CacheUtil(ctx, "BackgroundBluring");

        // The settings panels are shown only when the cached trigger flag is true and the channel
        // string equals "dev". The window is 450 dp tall with the panels and 130 dp tall with only
        // the strip.
        if (cacheUtil.readBoobleCache("BG_GLOBAL_CONFIG_IS_OPEN_TRIGGER") && Helper.getUmengChannel(getContext()).equals("dev")) {
            findViewById(R.id.background_select_blur_set).setVisibility(View.VISIBLE);
            findViewById(R.id.background_select_cover_set).setVisibility(View.VISIBLE);
            getWindow().setLayout(Helper.getDisplayWidth(), Helper.dip2px(450));
        } else {
            findViewById(R.id.background_select_blur_set).setVisibility(View.GONE);
            findViewById(R.id.background_select_cover_set).setVisibility(View.GONE);
            getWindow().setLayout(Helper.getDisplayWidth(), Helper.dip2px(130));
        }

        getWindow().setWindowAnimations(R.style.dialogWindowAnimFade);
        listView = (HorizontalListView) findViewById(R.id.background_select_listview);
        int color;
        ListBook book = DataCenter.getCurListbook();
        color = book.getList_text_TrueColor();

        // Finds the book's text color in the custom color list. If the color appears more than
        // once the last match wins; if it is missing, curTextIndex keeps its default of 1.
        for (int i = 0; i < ResManager.bgTextColorCustom.size(); i++) {
            if (ResManager.bgTextColorCustom.get(i) == color) {
                curTextIndex = i + 1;
            }
        }
        // curIndex must be set before setModelSelectBg, because that method scrolls to it.
        setSelectIndex(getCurIndex());
        setModelSelectBg(context);

        listView.setOnItemClickListener(itemClickListener);
        checkBox2 = (CheckBox) findViewById(R.id.background_select_check2);
        checkBox2.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                CacheUtil cacheUtil = new CacheUtil(ctx, "BackgroundBluring");
                if (checkBox2.isChecked()) {
                    cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_DIALOG_ADD_BG", true);
                } else {
                    cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_DIALOG_ADD_BG", false);
                }
                // Rebuilds the blur cache after the new flag has been stored, so it reads the
                // value just saved.
                Helper.updateBlurCache();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.background_select_check);
        checkBox.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                CacheUtil cacheUtil = new CacheUtil(ctx, "BackgroundBluring");
                if (checkBox.isChecked()) {
                    cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_BACKGROUND_BLUR", true);
                } else {
                    cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_BACKGROUND_BLUR", false);
                }
                // Posts UpdateRecordsLineEvent(false, true) so listeners redraw before the blur
                // cache is rebuilt.
                EventCenter.post(new UpdateRecordsLineEvent(false, true));
                Helper.updateBlurCache();
            }
        });
        seekBar = (SeekBar) (findViewById(R.id.background_select_seekBar));
        // Must run after checkBox, checkBox2 and seekBar are assigned, since it dereferences all
        // three. The listener is attached afterwards, so restoring the saved progress does not
        // write it straight back to the cache.
        UpdateBlurUI();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // The radius is the progress scaled by 0.3 and truncated. For example, progress 50
                // saves 15 and progress 51 also saves 15.
                int value = (int) (i * 0.3);
                CacheUtil cacheUtil = new CacheUtil(ctx, "BackgroundBluring");
                cacheUtil.saveCache("BG_GLOBAL_CONFIG_BACKGROUND_BLUR_RADIUS", value);
                ((TextView) findViewById(R.id.background_select_seekBar_txt)).setText(String.valueOf(value));

                EventCenter.post(new UpdateRecordsLineEvent(false, true));
                Helper.updateBlurCache();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //封面相关
        coverCheckBox2 = (CheckBox) findViewById(R.id.background_select_cover_check2);
        coverCheckBox2.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                CacheUtil cacheUtil = new CacheUtil(ctx, "CoverConfig");
                if (coverCheckBox2.isChecked()) {
                    cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_OPEN_DIALOG_COVER", true);
                } else {
                    cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_OPEN_DIALOG_COVER", false);
                }
                EventCenter.post(new UpdateThemeUIEvent(false));
            }
        });
        coverCheckBox1 = (CheckBox) findViewById(R.id.background_select_cover_check);
        coverCheckBox1.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                CacheUtil cacheUtil = new CacheUtil(ctx, "CoverConfig");
                if (coverCheckBox1.isChecked()) {
                    cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_OPEN_OTHERPAGER_COVER", true);
                } else {
                    cacheUtil.saveCache("BG_GLOBAL_CONFIG_IS_OPEN_OTHERPAGER_COVER", false);
                }
                EventCenter.post(new UpdateThemeUIEvent(false));
            }
        });
        coverSeekBar = (SeekBar) (findViewById(R.id.background_select_cover_seekBar));
        // As with the blur panel, the UI is restored before the listener is attached, so restoring
        // the saved alpha triggers no save or event.
        UpdateCoverUI();
        coverSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Stores alpha as progress divided by 100, so progress 40 saves 0.4f. The label
                // then shows the raw progress, 40, rather than the fraction.
                float value = i / 100f;
                CacheUtil cacheUtil = new CacheUtil(ctx, "CoverConfig");
                cacheUtil.saveCache("BG_GLOBAL_CONFIG_COVER_ALPHA", value);

                value = i;
                ((TextView) findViewById(R.id.background_select_cover_seekBar_txt)).setText(String.valueOf((int) value));

                Log.d("debug", "seek cover ALPHA" + cacheUtil.readFloatCache("BG_GLOBAL_CONFIG_COVER_ALPHA"));
                EventCenter.post(new UpdateThemeUIEvent(false));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * 更新毛玻璃的UI设置
     */
    public void UpdateBlurUI() {

        CacheUtil cacheUtil = new CacheUtil(ctx, "BackgroundBluring");
        if (cacheUtil.readBoobleCache("BG_GLOBAL_CONFIG_IS_BACKGROUND_BLUR")) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        if (cacheUtil.readBoobleCache("BG_GLOBAL_CONFIG_IS_DIALOG_ADD_BG")) {
            checkBox2.setChecked(true);
        } else {
            checkBox2.setChecked(false);
        }

        ((TextView) findViewById(R.id.background_select_seekBar_txt)).setText(String.valueOf(cacheUtil.readIntCache("BG_GLOBAL_CONFIG_BACKGROUND_BLUR_RADIUS")));
        // Inverts the 0.3 scaling with truncation. A radius of 15 restores progress 50, so a bar
        // left at 51 reopens at 50.
        seekBar.setProgress((int) (cacheUtil.readIntCache("BG_GLOBAL_CONFIG_BACKGROUND_BLUR_RADIUS") / 0.3));
    }

    /**
     * 更新封面UI
     */
    public void UpdateCoverUI() {
        CacheUtil cacheUtil = new CacheUtil(ctx, "CoverConfig");
        if (cacheUtil.readBoobleCache("BG_GLOBAL_CONFIG_IS_OPEN_OTHERPAGER_COVER")) {
            coverCheckBox1.setChecked(true);
        } else {
            coverCheckBox1.setChecked(false);
        }
        if (cacheUtil.readBoobleCache("BG_GLOBAL_CONFIG_IS_OPEN_DIALOG_COVER")) {
            coverCheckBox2.setChecked(true);
        } else {
            coverCheckBox2.setChecked(false);
        }
        ((TextView) findViewById(R.id.background_select_cover_seekBar_txt)).setText(String.valueOf((int) (cacheUtil.readFloatCache("BG_GLOBAL_CONFIG_COVER_ALPHA") * 100)));
        // Alpha times 100, truncated, back to a progress value; 0.4f restores 40.
        coverSeekBar.setProgress((int) (cacheUtil.readFloatCache("BG_GLOBAL_CONFIG_COVER_ALPHA") * 100));
    }

    /**
     * Rebuilds the strip from scratch with a new adapter, so thumbnails cached by the previous
     * adapter are loaded again. clickHanlderBg and clickHandlerText reach this through
     * setSelectPhoto and the return path.
     */
    public void setModelSelectBg(Context context) {
        //宽度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        lp.width = Helper.getDisplayWidth();
        listView.setLayoutParams(lp);

        mode = MODEL_SELECT_BG;
        ArrayList<BackgroundXmlUnitData> ary = getBgData();
        Log.d("debugbackground", "background units size " + ary.size());
        int unitW = Helper.dip2px(unitWidth);
        // Maximum scroll offset is total strip width minus screen width. At density 2 a unit is
        // 148 px, so 10 units on a 1080 px screen give 1480 - 1080 = 400. The value is negative
        // when all units fit.
        int maxW = ary.size() * unitW - Helper.getDisplayWidth();
        listView.setmMaxX(maxW);
        mAdapter = new BgSelectAdapter(ary);
        listView.setAdapter(mAdapter);
        // Without cached XML, the list is rebuilt in the load callback with a fresh curIndex,
        // since getBgData may return different units once the XML exists. With cached XML, the
        // list is used as is and the XML is refreshed with no callback.
        if (!BackgroundXmlUnitData.hasXml(context)) {
            BackgroundManager.setContext(context);
            BackgroundManager backgroundManager = new BackgroundManager();
            backgroundManager.loadXml(new BackgroundManager.BgLoadXmlCallBack() {
                @Override
                public void onSuccess() {
                    Log.d("debugbackground", "load background xml");
                    ArrayList<BackgroundXmlUnitData> ary = getBgData();
                    setSelectIndex(getCurIndex());
                    mAdapter.setDataList(ary);
                    autoScroll(curIndex, false);
                }
            });
        } else {
            autoScroll(curIndex, false);
            BackgroundManager.setContext(context);
            new BackgroundManager().loadXml(null);
        }
        // Runs at once, while autoScroll's scroll is posted 100 ms later and replaces this offset.
        listView.scrollTo(1);
    }

    public int getCurIndex() {
        ArrayList<BackgroundXmlUnitData> ary = getBgData();
        ListBook book = DataCenter.getCurListbook();
        // With a custom photo and the book's background id at -1, the custom unit sits at position
        // 1. Every other id is looked up by position, and an id that is not found falls back to 1.
        if (hasCustomPhoto() && book.getBgImgId() == -1) return 1;
        for (int i = 0; i < ary.size(); i++) {
            if (ary.get(i).id == book.getBgImgId()) {
                return i;
            }
        }
        return 1;
    }

    public ArrayList<BackgroundXmlUnitData> getBgData() {
        ArrayList<BackgroundXmlUnitData> ary = BackgroundXmlUnitData.getData(ctx, true);
        Theme theme = Helper.findUseThemeByUserThemeConfig();
        for (Iterator<BackgroundXmlUnitData> iter = ary.iterator(); iter.hasNext(); ) {
            BackgroundXmlUnitData backgroundXmlUnitData = iter.next();
            // Filtering runs only when a theme is found. Units tagged "deep" are removed under a
            // deep theme, units tagged "light" are removed under any other theme, and untagged
            // units are always kept.
            if (theme != null && "deep".equals(backgroundXmlUnitData.theme)) {
                if (theme.getDeep().equals("deep")) {
                    iter.remove();
                } else {
                    continue;
                }
            } else if (theme != null && "light".equals(backgroundXmlUnitData.theme)) {
                if (theme.getDeep().equals("deep")) {
                    continue;
                } else {
                    iter.remove();
                }
            } else {
                continue;
            }
        }
        // addFrontUnit must run before addLastUnit so the special units end at the two ends. The
        // resulting order is -2, then -1 if a custom photo exists, then the filtered backgrounds,
        // then morePos if offline.
        addFrontUnit(ary);
        addLastUnit(ary);
        return ary;
    }

    private void addLastUnit(ArrayList<BackgroundXmlUnitData> aAry) {
        // The "more" unit is appended only while there is no network connection.
        if (!Helper.isNetworkConnected(getContext()))
            aAry.add(new BackgroundXmlUnitData(morePos, "", "", "", 0));
    }

    public void addFrontUnit(ArrayList<BackgroundXmlUnitData> aAry) {

        if (hasCustomPhoto()) {
            //存在自定义照片
            aAry.add(0, new BackgroundXmlUnitData(-1, "", "", "", 0));
        }
        aAry.add(0, new BackgroundXmlUnitData(-2, "", "", "", 0));
    }

    public boolean hasCustomPhoto() {
        String path = getCustomPhoto();
        // A stored path of "" or "0" both mean no custom photo.
        return !path.equals("") && !path.equals("0");
    }

    public String getCustomPhoto() {
        ListBook book = DataCenter.getCurListbook();
        String imgPath = book.getList_bg_cimg();
        return imgPath;
    }

    @Subscribe
    public void onBackgroundBitmapLoadedEvent(BackgroundBitmapLoadedEvent evt) {
        // Ends the loading state started by a background tap; the redraw replaces the loading
        // circle at curIndex with viewGou.
        justSelectBg = false;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancel() {
        // Unregisters before the base cancel, so no loaded-bitmap event reaches a closed dialog.
        EventCenter.unRegister(this);
        super.cancel();
    }

    public void clickHandlerText(AdapterView<?> adapterView, View view, int position, long id) {

        final UnitHolder holder = (UnitHolder) view.getTag();
        // The custom-photo unit resets curIndex to 1. After a photo was just picked it asks the
        // host for a photo again; otherwise it returns to background mode.
        if (holder.id == -1) {
            setSelectIndex(1);
            // 选择自定义照片
            if (!isSelectPhotoJustNow) {
                setModelSelectBg(getContext());
            } else {
                onBtnPhotoClickHandler.onSelectPhotoClick();
            }
        } else {
            ListBook book = DataCenter.getCurListbook();
            if (book != null) {
                // In text mode the unit id indexes ResManager.bgTextColorCustom. The new color is
                // written to the in-memory book and the host gets CHANGE_TEXT_COLOR_INDEX instead
                // of a background id.
                book.setList_text_Truecolor(ResManager.bgTextColorCustom.get(holder.id));
                DataCenter.update_mem(book);
                clickHandler.onClick(CHANGE_TEXT_COLOR_INDEX);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 点击切换选中
     *
     * @return 是否滚动到选中项
     */
    public boolean clickHanlderBg(AdapterView<?> adapterView, View view, int position, long id) {
        boolean isScroll = true;
        final UnitHolder holder = (UnitHolder) view.getTag();
        // Only this branch returns false, so the strip does not scroll for the offline "more"
        // unit.
        if (holder.id == morePos) {
            Helper.showToast("联网后加载更多高清皮肤哦");
            isScroll = false;
        } else if (holder.id == -2) {
            // 选择自定义照片
            isSelectPhotoJustNow = true;
            // Marks the photo flow as started before asking the host, so a later text-mode bind
            // labels the custom unit accordingly.
            onBtnPhotoClickHandler.onSelectPhotoClick();
            setSelectIndex(position);
            DataCenter.saveFunctionUsed("选择自定义壁纸");
        } else if (holder.id == -1 && curIndex == 1) {
            // Rebuilds the whole strip through setModelSelectBg before curIndex is set to the
            // tapped position.
            setSelectPhoto();
            isSelectPhotoJustNow = false;
            setSelectIndex(position);
            justSelectBg = true;
            DataCenter.saveFunctionUsed("启用壁纸");
        } else {
            setSelectIndex(position);
            ListBook book = DataCenter.getCurListbook();
            if (book != null) {
                // The id is stored as its decimal string, so a unit with id 7 stores "7". Because
                // justSelectBg is set before the redraw, the tapped unit shows the loading circle
                // until the loaded-bitmap event arrives.
                book.setList_bg_img(String.valueOf(holder.id));
                DataCenter.update_mem(book);
                justSelectBg = true;
                mAdapter.notifyDataSetChanged();
                // The host hears about the new id 500 ms later on the main thread, after the
                // redraw with the loading circle has been posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickHandler.onClick(holder.id);
                    }
                }, 500);
            }
            DataCenter.saveFunctionUsed("启用壁纸");
        }
        return isScroll;
    }

    public void setSelectIndex(int aIndex) {
        // Only stores the position; units show the change on the next redraw.
        curIndex = aIndex;
    }

    public void setSelectPhoto() {
        setModelSelectBg(getContext());
    }

    public void scrollToCurSelect(boolean isSmooth) {
        autoScroll(curIndex, isSmooth);
    }

    private void autoScroll(int index, boolean isSmooth) {
        DisplayMetrics DM = ctx.getResources().getDisplayMetrics();
        int widthScreen = DM.widthPixels;
        int unitWidthPx = Helper.dip2px(unitWidth);
        // Centers the unit on screen and clamps the offset to at least 1. At density 2 on a 1080
        // px screen, index 5 gives 740 - 540 + 74 = 274, and index 1 gives -318, which is clamped
        // to 1.
        int positionLeftWidth = index * unitWidthPx - widthScreen / 2 + unitWidthPx / 2;
        if (positionLeftWidth < 1) positionLeftWidth = 1;
        final int finalPositionLeftWidth = positionLeftWidth;
        // The delay lets a pending adapter change lay out before the strip moves.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.scrollTo(finalPositionLeftWidth);
            }
        }, 100);
    }

    public void setOnLittleBgClick(OnLittleBgClick aHandler) {
        clickHandler = aHandler;
    }

    public void setOnSelectPhotoButtonClick(onSelectPhotoButtonClick aHandler) {
        onBtnPhotoClickHandler = aHandler;
    }

    /**
     * Called when the add-photo unit is tapped, and in text mode when the custom unit is tapped
     * right after a photo was picked.
     */
    public interface onSelectPhotoButtonClick {
        public void onSelectPhotoClick();
    }

    /**
     * Receives a background id from clickHanlderBg, or CHANGE_TEXT_COLOR_INDEX from
     * clickHandlerText.
     */
    public interface OnLittleBgClick {
        public void onClick(int index);
    }

    /**
     * Child views of one unit, stored as that view's tag. id is the data id last bound by
     * updateUnit, and the click handlers read it to tell which kind of unit was tapped.
     */
    class UnitHolder {
        public int id;
        public ImageView imgContent;
        public ImageView imgBg;
        public ImageView newJiaoBiao;
        public CircleProgressBar imgLoadingProgressBar;
        public ProgressBar pgb;
        public View textColor;
        public View viewGou;
        public View viewFanhui;
        public ImageView viewFanhuiArrow;
        public View viewJia;
        public TextView textFanhui;
        public String url = "";
    }

    class BgSelectAdapter extends BaseAdapter {
        /**
         * Loaded thumbnails keyed by adapter position, not by id, so a later bind at that position
         * reuses the bitmap instead of loading again.
         */
        Map<Integer, Bitmap> listUrl;
        ArrayList<BackgroundXmlUnitData> dataList;
        /**
         * Every unit view this adapter has inflated, so clearAllGou and setSelect can reach views
         * that are not being rebound.
         */
        ArrayList<View> listUnits;
        private boolean mUpdateModel = false;

        public BgSelectAdapter(ArrayList aList) {
            dataList = aList;
            listUrl = new HashMap<>();
            listUnits = new ArrayList<>();
            maxUnits = dataList.size();
        }

        public void clearAllGou() {
            for (int i = 0; i < listUnits.size(); i++) {
                final UnitHolder holder = (UnitHolder) listUnits.get(i).getTag();
                // Hides viewGou on every inflated view, including recycled ones that are off
                // screen.
                holder.viewGou.setVisibility(View.GONE);
            }
        }

        public void setSelect() {
            clearAllGou();
            for (int i = 0; i < listUnits.size(); i++) {
                final UnitHolder holder = (UnitHolder) listUnits.get(i).getTag();
                // Compares bound ids rather than positions, so a recycled view showing the
                // selected unit is found wherever it sits. curIndex must be a valid index into
                // dataList here.
                if (holder.id == dataList.get(curIndex).id) {
                    holder.viewGou.setVisibility(View.VISIBLE);
                }
            }
        }

        public void setDataList(ArrayList aList) {
            // The new list replaces the old one and is drawn at once, but maxUnits and the strip's
            // scroll limit keep their old values.
            dataList = aList;
            notifyDataSetChanged(false);
        }

        public void notifyDataSetChanged(boolean aMode) {
            mUpdateModel = aMode;
            // Stores the flag and then triggers the normal base redraw.
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View aConverview, ViewGroup viewGroup) {
            View converview = aConverview;
            // A view is inflated only when none is offered for reuse. It is recorded in listUnits
            // and gets its holder once; a reused view keeps its holder.
            if (null == converview) {
                converview = ctx.getLayoutInflater().inflate(R.layout.change_background_unit, null);
                listUnits.add(converview);
                UnitHolder holder = new UnitHolder();
                holder.imgContent = (ImageView) converview.findViewById(R.id.change_background_unit_img);
                holder.imgBg = (ImageView) converview.findViewById(R.id.change_background_unit_img_bg);
                holder.newJiaoBiao = (ImageView) converview.findViewById(R.id.change_background_unit_new_jiaobiao);
                holder.pgb = (ProgressBar) converview.findViewById(R.id.change_background_progressbar);
                holder.imgLoadingProgressBar = (CircleProgressBar) converview.findViewById(R.id.change_background_unit_img_loading_bar);
                holder.textColor = converview.findViewById(R.id.change_background_unit_text_color);
                holder.viewGou = converview.findViewById(R.id.change_background_unit_gou);
                holder.viewFanhui = converview.findViewById(R.id.change_background_unit_fanhui);
                holder.viewFanhuiArrow = (ImageView) converview.findViewById(R.id.change_background_unit_image_fanhui);
                holder.viewJia = converview.findViewById(R.id.change_background_unit_jia);
                holder.textFanhui = (TextView) converview.findViewById(R.id.change_background_unit_txt_fanhui);
                converview.setTag(holder);
            } else {
                converview = aConverview;
            }

            updateUnit(converview, i);
            return converview;
        }

        public void updateUnit(View aView, int aPos) {
            BackgroundXmlUnitData dataTmp = dataList.get(aPos);
            final UnitHolder holder = (UnitHolder) aView.getTag();
            holder.id = dataTmp.id;
            // Every overlay is reset first because a recycled view still shows whatever the
            // previous position left visible.
            holder.pgb.setVisibility(View.GONE);
            holder.textColor.setVisibility(View.GONE);
            Log.d("updateunit", "curIndex:" + curIndex + " pos:" + aPos);
            holder.viewGou.setVisibility(View.GONE);
            holder.imgLoadingProgressBar.setVisibility(View.GONE);
            holder.viewFanhui.setVisibility(View.GONE);
            holder.viewFanhuiArrow.setVisibility(View.VISIBLE);
            holder.viewJia.setVisibility(View.GONE);

            holder.newJiaoBiao.setVisibility(View.GONE);
            // Shows newJiaoBiao when the bound id appears in
            // BackgroundXmlUnitData.needShowJiaoBiaoId; the loop stops at the first match.
            for (int id : BackgroundXmlUnitData.needShowJiaoBiaoId) {
                if (id == holder.id) {
                    holder.newJiaoBiao.setVisibility(View.VISIBLE);
                    break;
                }
            }

            if (mode == MODEL_SELECT_BG) {
                // The unit at curIndex shows the loading circle while a tap is pending, and
                // viewGou otherwise.
                if (curIndex == aPos) {
                    if (justSelectBg) {
                        holder.imgLoadingProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.viewGou.setVisibility(View.VISIBLE);
                    }
                }
                // With curIndex at -1, the unit at position 1 gets viewGou as well.
                if (curIndex == -1 && aPos == 1) {
                    holder.viewGou.setVisibility(View.VISIBLE);
                }

                setModelSelectBg(aView, dataTmp, aPos);
            } else {
                // Text mode checks by curTextIndex; setModelSelectText can hide that check again
                // if the swatch color differs from the book's.
                if (curTextIndex == aPos) {
                    holder.viewGou.setVisibility(View.VISIBLE);
                }
                setModelSelectText(aView, dataTmp, aPos);
            }
        }

        public void setModelSelectBg(View aView, final BackgroundXmlUnitData dataTmp, final int aPos) {
            final UnitHolder holder = (UnitHolder) aView.getTag();
            // The "more" unit shows the "xingye" thumbnail with a label and no arrow. imgBg and
            // pgb stay visible until the load succeeds; a failed load only logs, so they remain
            // shown.
            if (dataTmp.id == morePos) {
                holder.imgContent.setVisibility(View.VISIBLE);
                holder.viewFanhui.setVisibility(View.VISIBLE);
                holder.viewFanhuiArrow.setVisibility(View.GONE);
                holder.textFanhui.setText("更多");
                if (listUrl.get(aPos) != null) {
                    holder.imgContent.setImageBitmap(listUrl.get(aPos));
                } else {
                    holder.imgBg.setVisibility(View.VISIBLE);
                    holder.pgb.setVisibility(View.VISIBLE);
                    BitmapHelperQN.display_bg_default_thumbnail(holder.imgContent, "xingye", ctx, null, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String fileName, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            Log.d("BackgroundSelect", "fileName:" + fileName + "  loaded success");
                            holder.imgBg.setVisibility(View.GONE);
                            holder.pgb.setVisibility(View.GONE);
                            imageView.setImageBitmap(bitmap);
                            listUrl.put(aPos, bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String fileName, Drawable drawable) {
                            Log.d("BackgroundSelect", "fileName:" + fileName + "  loaded failed xxxxxx");
                        }
                    });
                }
            } else if (dataTmp.id == -2) {
                holder.imgBg.setVisibility(View.GONE);
                holder.imgContent.setVisibility(View.GONE);
                holder.viewJia.setVisibility(View.VISIBLE);
                holder.textColor.setVisibility(View.VISIBLE);
                GradientDrawable myGrad = (GradientDrawable) holder.textColor.getBackground();
                myGrad.setColor(0xAAA9A9A9);
            } else if (dataTmp.id == -1) {
                // The custom unit loads from the book's custom photo path and caches the result by
                // position, like the other units.
                holder.imgContent.setVisibility(View.VISIBLE);
                String customPath = getCustomPhoto();
                if (listUrl.get(aPos) != null) {
                    holder.imgContent.setImageBitmap(listUrl.get(aPos));
                } else {
                    holder.imgBg.setVisibility(View.VISIBLE);
                    holder.pgb.setVisibility(View.VISIBLE);
                    BitmapHelperQN.display_bg_custom(holder.imgContent, customPath, ctx, null, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String fileName, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            Log.d("BackgroundSelect", "fileName:" + fileName + "  loaded success");
                            holder.imgBg.setVisibility(View.GONE);
                            holder.pgb.setVisibility(View.GONE);
                            imageView.setImageBitmap(bitmap);
                            listUrl.put(aPos, bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String fileName, Drawable drawable) {
                            Log.d("BackgroundSelect", "fileName:" + fileName + "  loaded failed xxxxxx");
                        }
                    });
                }
            } else {
                holder.imgContent.setVisibility(View.VISIBLE);
                // Regular backgrounds load a local thumbnail whose path ResManager derives from
                // the unit id.
                String fileName = ResManager.getPictureBgThumbnialLocalPath(dataTmp.id);
                Log.d("BackgroundSelect", "fileName:" + fileName);
                if (listUrl.get(aPos) != null) {
                    holder.imgContent.setImageBitmap(listUrl.get(aPos));
                } else {
                    holder.imgBg.setVisibility(View.VISIBLE);
                    holder.pgb.setVisibility(View.VISIBLE);
                    BitmapHelperQN.display_bg_default_thumbnail(holder.imgContent, fileName, ctx, null, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String fileName, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            Log.d("BackgroundSelect", "fileName:" + fileName + "  loaded success");
                            holder.imgBg.setVisibility(View.GONE);
                            holder.pgb.setVisibility(View.GONE);
                            imageView.setImageBitmap(bitmap);
                            listUrl.put(aPos, bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String fileName, Drawable drawable) {
                            Log.d("BackgroundSelect", "fileName:" + fileName + "  loaded failed xxxxxx");
                        }
                    });
                }
            }
        }

        public void setModelSelectText(View aView, BackgroundXmlUnitData dataTmp, final int aPos) {
            final UnitHolder holder = (UnitHolder) aView.getTag();
            ListBook book = DataCenter.getCurListbook();
            // The book's current text color; a swatch in another color is never left checked.
            int color = book.getList_text_TrueColor();
            // In text mode the custom unit shows its photo only if one exists, never shows
            // viewGou, and is labelled according to isSelectPhotoJustNow.
            if (dataTmp.id == -1) {
                holder.imgBg.setVisibility(View.VISIBLE);
                holder.imgContent.setVisibility(View.VISIBLE);
                String customName = getCustomPhoto();
                if (hasCustomPhoto()) {
                    if (listUrl.get(aPos) != null) {
                        holder.imgContent.setImageBitmap(listUrl.get(aPos));
                    } else {
                        // Unlike background mode, no placeholder or progress bar is shown here,
                        // and a failed load leaves the image as it was.
                        BitmapHelperQN.display_bg_custom(holder.imgContent, customName, ctx, null, new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView imageView, String fileName, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                imageView.setImageBitmap(bitmap);
                                listUrl.put(aPos, bitmap);
                            }

                            @Override
                            public void onLoadFailed(ImageView imageView, String fileName, Drawable drawable) {

                            }
                        });
                    }
                }
                holder.viewFanhui.setVisibility(View.VISIBLE);
                holder.viewGou.setVisibility(View.GONE);
                if (isSelectPhotoJustNow) holder.textFanhui.setText("相册");
                else {
                    holder.textFanhui.setText("返回");
                }
            } else {
                holder.imgBg.setVisibility(View.GONE);
                holder.imgContent.setVisibility(View.GONE);
                holder.textColor.setVisibility(View.VISIBLE);
                GradientDrawable myGrad = (GradientDrawable) holder.textColor.getBackground();
                // The unit id indexes ResManager.bgTextColorCustom. For example, id 3 paints the
                // swatch with the fourth custom color.
                myGrad.setColor(ResManager.bgTextColorCustom.get(dataTmp.id));
                if (ResManager.bgTextColorCustom.get(dataTmp.id) != color) {
                    holder.viewGou.setVisibility(View.GONE);
                }
            }
        }
    }
}
