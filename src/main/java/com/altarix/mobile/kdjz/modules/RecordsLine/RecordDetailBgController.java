/*
 * Swaps the records-line screen's background between two stacked ImageViews with a cross-fade,
 * then recolours the screen's texts, lines and badges from the current theme. updateBg reads the
 * current ListBook from DataCenter and loads either its custom image or a built-in one through
 * BitmapHelperQN callbacks. A sequence counter makes callbacks from superseded loads return early.
 * Once a load ends, updateBg calls setUIColor, which reads ThemeUtil keys and posts EventCenter
 * events. setUICom must be given the header view, adapter and header controller before any colour
 * update runs, because updateUIColor uses all three.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.BackgroundBitmapLoadedEvent;
import com.altarix.mobile.kdjz.common.Events.BackgroundChangeEvent;
import com.altarix.mobile.kdjz.common.Events.BackgroundChangedEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateBgEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/*
 * 背景图和UI颜色的更新
 */
public class RecordDetailBgController {
    /**
     * Activity whose views are looked up by id on every update; held for the controller's whole
     * life.
     */
    private final HomeActivity app;
    private ImageView imgBg;           // 背景图..
    private ImageView imgBg2;           // 背景图..
    /**
     * When 1, the next image goes into imgBg while imgBg2 fades out; each completed swap negates
     * it, so successive loads alternate between the two views.
     */
    private int imgbgIndex = 1;       // 当前显示imgBg1, 如果为-1,则显示img2
    /**
     * Raised on each updateBg call that starts a load; callbacks capture the value and bail out if
     * it moved, e.g. call A takes 1, call B takes 2, and A's late callback sees 1 != 2 and does
     * nothing.
     */
    private int bgLoadSeq = 0;
    /**
     * Recomputed in updateUIColor from the "shiguangzhou_line" theme key; this initial value only
     * holds until the first colour update.
     */
    public static int lineColor = 0xAAFFFFFF;   // ListView的分隔线的颜色..
    /**
     * Static, so shared by every instance; while false a finished load is shown without the fade
     * animations, and every completed or failed load sets it to true.
     */
    public static boolean BgLoadedFirstTime = false;

    /**
     * ptlHeader, mLineAdapter and mHeadCon are only assigned by setUICom.
     */
    private View ptlHeader;             // header对象..
    private RecordsListAdapter mLineAdapter;
    private RecordDetailHeadController mHeadCon;

    /**
     * Subscribes to EventCenter here; onDestroy must be called to unsubscribe.
     */
    public RecordDetailBgController(HomeActivity aAty) {
        this.app = aAty;
        EventCenter.register(this);
    }

    /**
     * Runs on the main thread because updateBg touches views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdateBgEvent(UpdateBgEvent aEvent) {
        updateBg();
    }

    /**
     * Default: load a new image, not forced.
     */
    public void updateBg() {
        updateBg(true, false);
    }

    public void updateBg(boolean isUpdateBg) {
        updateBg(isUpdateBg, false);
    }

    /**
     * 背景图设置..
     */
    public void updateBg(boolean isUpdateBg, boolean forceUpdate) {
        // With isUpdateBg false no image is loaded and only the theme colours are reapplied; in
        // the empty custom-image case the white fallback is still written to the book.
        Logger.e("recorddetails", "updateBg()");

        // Looked up on every call rather than cached, so the fields follow the activity's current
        // layout.
        imgBg = (ImageView)(app.findViewById(R.id.lyt_zhangben_timebg));
        imgBg2 = (ImageView)(app.findViewById(R.id.lyt_zhangben_timebg2));
        ImageView imgShow = imgbgIndex == 1 ? imgBg : imgBg2;
        ImageView imgDisappear = imgbgIndex == 1 ? imgBg2 : imgBg;
        // The counter only advances when a load will start; otherwise the current value is reused,
        // since no callback will compare it.
        final int seq = isUpdateBg ? ++bgLoadSeq : bgLoadSeq;

        //使用BitmapDisplayConfig 显示原图.
        BitmapDisplayConfig bc = new BitmapDisplayConfig();
        // Asks BitmapUtils to display the bitmap at its original size rather than scaled down to
        // the view.
        bc.setShowOriginal(true);

        // With no current book nothing happens, not even a colour update.
        ListBook book = DataCenter.getCurListbook();
        if (book != null) {
            // 如果是自定义背景图片..
            if (book.getBgImgId() == -1) {
                Logger.e("recorddetails", "自定义图 ");
                String bgImg = book.getList_bg_cimg();
                // An empty custom path falls back to the built-in white background: the book is
                // switched to bg_white_id and the change is kept in memory through update_mem.
                if (bgImg.equals("")) {//没有自定义图片,则设置为白色图片
                    book.setList_bg_img(String.valueOf(DataMocker.bg_white_id));
                    DataCenter.update_mem(book);

                    if (isUpdateBg) {
                        BitmapUtils bitmapUtils = new BitmapUtils(app);
                        bitmapUtils.display(imgShow, ResManager.getPictureBgLocalPath(book.getBgImgId()), bc);
                        // On the very first load the new view appears without fades; later loads
                        // fade the old view out and the new one in.
                        if (RecordDetailBgController.BgLoadedFirstTime == true) {
                            ObjectAnimator.ofFloat(imgDisappear, "alpha", 1.0f, 0.0f).start();
                            animateBgImgShow(imgShow);
                        }
                        // Negated at once here because this branch has no load callback to wait
                        // for.
                        imgbgIndex = -imgbgIndex;
                        RecordDetailBgController.BgLoadedFirstTime = true;
                    }
                    setUIColor();
                } else {
                    if (isUpdateBg) {
                        Logger.e("recorddetails", "更新自定义图");
                        // The custom image is loaded asynchronously; every later step happens in
                        // the callbacks below.
                        BitmapHelperQN.display_bg_custom(imgShow, bgImg, app, bc, new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView imageHolder, String resUrl, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                Logger.e("recorddetails", "加载成功");
                                // Drops the result if another updateBg started a newer load in the
                                // meantime.
                                if (seq != bgLoadSeq) return;
                                //列表模糊背景
                                Bitmap forBGBitmap = BitmapHelperQN.getImageCompress(bitmap);
                                Helper.setBgBitmap(forBGBitmap);
                                // Helper reports back through onGot with the plain bitmap and
                                // possibly a blurred one; the blurred one is used only when isBlur
                                // is true and it is not null.
                                Helper.setImageViewBgBitmap(imageHolder, new Helper.getBitmapBgListener() {
                                    @Override
                                    public void onGot(ImageView imageView, Bitmap bitmap, Bitmap bitmapBlur, boolean isBlur) {
                                        // Checked again because the blur step may finish after a
                                        // newer updateBg has begun.
                                        if (seq != bgLoadSeq) return;
                                        if (isBlur && bitmapBlur != null) {
                                            imageView.setImageBitmap(bitmapBlur);
                                        } else {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                        if(RecordDetailBgController.BgLoadedFirstTime == true) {
                                            //fade out old bg img
                                            ObjectAnimator animDisappear = ObjectAnimator.ofFloat(imgDisappear, "alpha", 1.0f, 0.0f);
                                            animDisappear.start();
                                            animateBgImgShow(imgShow);
                                        }
                                        setUIColor();

                                        // The index flips only after a successful display, so the
                                        // view roles stay in step with what is on screen.
                                        imgbgIndex = -imgbgIndex;
                                        EventCenter.post(new BackgroundChangedEvent());

                                        EventCenter.post(new BackgroundBitmapLoadedEvent());
                                        RecordDetailBgController.BgLoadedFirstTime = true;
                                    }
                                });
                            }

                            @Override
                            public void onLoadFailed(ImageView imageHolder, String resUrl, Drawable drawable) {
                                // On failure the views keep their roles and no change events are
                                // posted, but colours are still applied and the first-load flag
                                // set, so the next success animates.
                                if (seq != bgLoadSeq) return;
                                setUIColor();
                                RecordDetailBgController.BgLoadedFirstTime = true;
                            }
                        });
                    } else {
                        setUIColor();
                    }
                }
            } else {
                // A built-in id with no local file falls back to white; unlike the custom branch,
                // this change is not passed to update_mem.
                if (ResManager.getPictureBgLocalPath(book.getBgImgId()).equals("")) {//没有本地图片,则设置为白色图片
                    book.setList_bg_img(String.valueOf(DataMocker.bg_white_id));
                }
                if (isUpdateBg) {
                    // Loads the built-in image from its local path; onBitmapSetOverHandler below
                    // is the shared finishing step.
                    BitmapHelperQN.display_bg_default(imgShow, ResManager.getPictureBgLocalPath(book.getBgImgId()), app, bc, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageHolder, String resUrl, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            Logger.e("onLoadCompleted");
                            if (seq != bgLoadSeq) return;
                            // A null bitmap ends here: no colour update, no swap and no events.
                            if (null == bitmap) {
                                Logger.e("onLoadCompleted null");
                            }
                            else {
                                if(book.getBgImgId() != DataMocker.bg_white_id) {
                                    // The background source is stored sized to the holder view's
                                    // current width and height.
                                    Helper.setBgBitmap(bitmap, imageHolder.getWidth(), imageHolder.getHeight());
                                    Helper.setImageViewBgBitmap(imageHolder, new Helper.getBitmapBgListener() {
                                        @Override
                                        public void onGot(ImageView imageView, Bitmap bitmap, Bitmap bitmapBlur, boolean isBlur) {
                                            if (seq != bgLoadSeq) return;
                                            if (isBlur && bitmapBlur != null) {
                                                imageView.setImageBitmap(bitmapBlur);
                                            } else {
                                                Logger.e("onGot bitmap");
                                                imageView.setImageBitmap(bitmap);
                                            }
                                            Logger.e("onGot");
                                            onBitmapSetOverHandler();
                                        }
                                    });
                                } else {
                                    // The white background is not drawn; both views and Helper's
                                    // stored background are cleared instead.
                                    Logger.e("DataMocker.bg_white_id");
                                    Helper.setBgBitmap(null, 0, 0);
                                    imgDisappear.setImageBitmap(null);
                                    imgShow.setImageBitmap(null);
                                    onBitmapSetOverHandler();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(ImageView imageHolder, String resUrl, Drawable drawable) {
                            Logger.e("onLoadFailed");
                            if (seq != bgLoadSeq) return;
                            // Failure clears both views and the stored background, then finishes
                            // like a successful load, so the screen still swaps and recolours.
                            Helper.setBgBitmap(null, 0, 0);
                            imgDisappear.setImageBitmap(null);
                            imgShow.setImageBitmap(null);
                            onBitmapSetOverHandler();
                        }

                        // Posts both change events first, then fades, recolours and flips the
                        // index, so subscribers run before setUIColor.
                        public void onBitmapSetOverHandler(){
                            EventCenter.post(new BackgroundChangedEvent());

                            EventCenter.post(new BackgroundBitmapLoadedEvent());
                            if(RecordDetailBgController.BgLoadedFirstTime == true) {
                                //fade out old bg img
                                ObjectAnimator animDisappear = ObjectAnimator.ofFloat(imgDisappear, "alpha", 1.0f, 0.0f);
                                animDisappear.start();
                                animateBgImgShow(imgShow);
                            }
                            setUIColor();
                            imgbgIndex = -imgbgIndex;
                            RecordDetailBgController.BgLoadedFirstTime = true;
                        }
                    });

                } else {
                    setUIColor();
                }
            }
        }
    }
    /**
     * Fades a view from transparent to opaque; paired with the fade-out of the other background
     * view.
     */
    public void animateBgImgShow(ImageView img) {
        ObjectAnimator animShow = ObjectAnimator.ofFloat(img, "alpha", 0.0f, 1.0f);
        animShow.start();
    }
    /**
     * 根据主题设置UI颜色(主要是设置文字颜色,例如:日期,分隔线)
     * */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setUIColor()
    {
        // Without a current book the colours are left as they are.
        ListBook book = null;
        book = DataCenter.getCurListbook();
        if(book != null)
        {
            updateUIColor(book);
        }
    }

    /**
     * 根据主题显示UI颜色..
     * */
    public void updateUIColor(ListBook book)
    {
        // Every view here is fetched from the activity, so updateUIColor must run while the
        // records layout is showing.
        TextView txt_js = (TextView)app.findViewById(R.id.zhangben_minxi_img_sanjiao);
        txt_js.setTextColor(ThemeUtil.findIntColorByKey(
                "shiguangzhou_booktitle_sanjiao"));
        // findAlphaByKey yields a string, parsed into the view's 0-1 alpha.
        txt_js.setAlpha(Float.valueOf(
                ThemeUtil.findAlphaByKey(
                        "shiguangzhou_booktitle_sanjiao")));

        //线的颜色  加上alpha值
        app.findViewById(R.id.cover_line).setBackgroundColor(Color.parseColor(ThemeUtil.findAlphaWithColorByKey(
                "shiguangzhou_line")));
         //日记本名称颜色
        TextView diaryNameText = (TextView) app.findViewById(R.id.zhangben_mingxi_txt_zhanghu);
        diaryNameText.setTextColor(Color.parseColor(ThemeUtil.findColorByKey(
                "shiguangzhou_booktitle_bookname")));

        ImageView imgBtnCal = (ImageView) app.findViewById(R.id.zhangben_mingxi_btn_calendar);

        TextView txtCal = (TextView) app.findViewById(R.id.zhangben_mingxi_txt_calendar);
        TextView imgzhanghubg = (TextView) app.findViewById(R.id.zhangben_mingxi_zhanghu_bg);

        //日期颜色
        TextView txtYueListHeaderLeft = (TextView) app.findViewById(R.id.records_line_listview_header_txt_yue_shouru);
        TextView txtMoneyListHeaderLeft = (TextView) app.findViewById(R.id.records_line_listview_header_txt_shouru);
        TextView txtYueListHeaderRight = (TextView) app.findViewById(R.id.records_line_listview_header_txt_yue_zhichu);
        TextView txtMoneyListHeaderRight = (TextView) app.findViewById(R.id.records_line_listview_header_txt_zhichu);
        TextView txtMonthHeader = (TextView) app.findViewById(R.id.records_line_listview_header_txt_month);//月份
        txtYueListHeaderLeft.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_month_left")));
        txtMoneyListHeaderLeft.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_shouru")));//收入
        txtMoneyListHeaderLeft.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_shouru"))); //收入alpha
        txtYueListHeaderRight.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_month_right")));
        txtMoneyListHeaderRight.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_zhichu")));//支出
        txtMoneyListHeaderRight.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_zhichu"))); //支出alpha


       // Builds an ARGB string from the theme's hex alpha and the RGB digits of the colour string
       // (characters 1 to 6 after '#'), e.g. alpha "AA" and "#123456" give "#AA123456"; the colour
       // must have at least seven characters.
       lineColor =  Color.parseColor("#"+
                ThemeUtil.findHexAlphaByKey("shiguangzhou_line")+
                ThemeUtil.findColorByKey("shiguangzhou_line").substring(1, 7));

        // The same colour goes to the top line and the header line; ptlHeader must already be set.
        app.findViewById(R.id.zhengben_mingxi_line_top).setBackgroundColor(lineColor);//最上面一条水平线  TOP
        (ptlHeader.findViewById(com.altarix.mobile.kdjz.R.id.zhangben_mingxi_ptl_header_line)).setBackgroundColor(lineColor);//头部线

        imgBtnCal.setImageResource(R.drawable.rili_shense);// 日历图标
        int color = Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_rili"));  //日期

        txtCal.setTextColor(color);

        // The cast needs the badge's background to be a GradientDrawable; its fill and text
        // colours are built the same way as lineColor.
        GradientDrawable gradientDrawableBg = (GradientDrawable) imgzhanghubg.getBackground();//日记本背景  圆角
        gradientDrawableBg.setColor(Color.parseColor("#" +
                ThemeUtil.findHexAlphaByKey("shiguangzhou_booktitle_bg") +
                ThemeUtil.findColorByKey("shiguangzhou_booktitle_bg").substring(1, 7)));
        imgzhanghubg.setTextColor(Color.parseColor("#" +
                ThemeUtil.findHexAlphaByKey("shiguangzhou_booktitle_biankuang") +
                ThemeUtil.findColorByKey("shiguangzhou_booktitle_biankuang").substring(1, 7)));//边框颜色

        // Lets the adapter refresh its own colours for the new theme.
        mLineAdapter.setIsBlack();
        mLineAdapter.setTextHoldColor();

        //日记本名称
        ((TextView) app.findViewById(R.id.zhangben_mingxi_txt_zhanghu))
                .setTextColor(Color.parseColor(ThemeUtil
                        .findColorByKey(
                                "shiguangzhou_booktitle_bookname")));

        //同步分隔区域的背景色设置
        GradientDrawable syncDiver = (GradientDrawable) app.findViewById(R.id.shiguangzhou_sync_diver).getBackground();
        syncDiver.setColor
                (ThemeUtil
                        .findIntColorByKey("shiguangzhou_sync_diver"));

        // The header controller refreshes before BackgroundChangeEvent is posted; this is a
        // separate event from the BackgroundChangedEvent that updateBg posts.
        mHeadCon.updateHeader();
        EventCenter.post(new BackgroundChangeEvent());
    }

    /**
     * Must run before the first setUIColor call, because updateUIColor uses all three references.
     */
    public void setUICom(View aPtlHeader, RecordsListAdapter aLineAdapter, RecordDetailHeadController aHeadCon){
        mLineAdapter = aLineAdapter;
        ptlHeader = aPtlHeader;
        mHeadCon = aHeadCon;
    }

    /**
     * Pairs with the registration in the constructor; without it EventCenter keeps delivering
     * events to this instance.
     */
    public void onDestroy(){
        EventCenter.unRegister(this);
    }

}
