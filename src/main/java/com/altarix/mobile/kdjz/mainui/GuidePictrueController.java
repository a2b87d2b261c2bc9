/*
 * Builds a four-page welcome pager from asset images and loads each image asynchronously with its
 * own BitmapUtils. Every load, whether it succeeds or fails, is counted, so the OnPicturesLoaded
 * callback fires once all four have reported. showGuidePicture must run before show(), because
 * show() only adds the view that showGuidePicture inflated into the activity's top container.
 * Callbacks should be set before showGuidePicture, since loads finishing while no callback is set
 * are not counted. Tapping the last page's button notifies OnEnterBtnClick and fades the view out;
 * after 1.5 s it clears bitmap caches, detaches the view and drops all references.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.CirclePageIndicator;
import com.altarix.mobile.kdjz.UIComponents.ViewPagerQN;
import com.altarix.mobile.kdjz.common.AddShortcut;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;
import java.util.List;

public class GuidePictrueController extends BaseController {
    int FLAG_DB_INITED = 1;
    private String[] picResAry;
    /**
     * Fixed at four slots; index i must match picResAry[i] and views.get(i), which the load loop
     * relies on.
     */
    private ImageView[] picAry = new ImageView[4];
    /**
     * One BitmapUtils per page, kept so clearBitmaps can empty each one's caches after the guide
     * closes.
     */
    private List<BitmapUtils> bmps;
    private ViewPagerQN viewPager;
    private List<ViewGroup> views;
    public RelativeLayout picBg4;
    private LinearLayout picBg1, picBg2, picBg3;
    private FrameLayout topContainer;
    private OnPicturesLoaded mPicturesLoadedCallback;
    private ImageView pic1, pic2, pic3, pic4;
    private OnEnterBtnClick mOnEnterBtnClick;
    private View mainViwe;
    private CirclePageIndicator mPageIndicator;
    /**
     * Number of image load callbacks seen so far; it only grows while mPicturesLoadedCallback is
     * set.
     */
    private int callCount = 0;
    private View btnJiyibi;
    private ImageView imgJiyibi;

    public GuidePictrueController(Activity aAty) {
        super(aAty);
    }

    public LayoutInflater getLayoutInflater() {
        return mAty.getLayoutInflater();
    }

    /**
     * 设置 数据库初始化完成 回调函数
     *
     * @param aCallback
     */
    public void setOnPicturesLoadedCallback(OnPicturesLoaded aCallback) {
        this.mPicturesLoadedCallback = aCallback;
    }

    /**
     * 设置 点击进入 事件回调函数
     *
     * @param aCallback
     */
    public void setOnEnterBtnClick(OnEnterBtnClick aCallback) {
        this.mOnEnterBtnClick = aCallback;
    }

    /**
     * 显示 欢迎  图片
     */
    public void showGuidePicture() {
        // The four asset paths, in page order; each index pairs with the ImageView and page view
        // of the same index.
        picResAry = new String[]{"assets/picture/picture_guide_v2_1.png",
                "assets/picture/picture_guide_v2_2.png",
                "assets/picture/picture_guide_v2_3.png",
                "assets/picture/picture_guide_v2_4.png"
        };

        mainViwe = View.inflate(mAty, R.layout.guide_picture_layout, null);

        mPageIndicator = (CirclePageIndicator) mainViwe.findViewById(R.id.indicator);
        picBg1 = (LinearLayout) getLayoutInflater().inflate(R.layout.guide_picture_1, null);
        picBg2 = (LinearLayout) getLayoutInflater().inflate(R.layout.guide_picture_2, null);
        picBg3 = (LinearLayout) getLayoutInflater().inflate(R.layout.guide_picture_3, null);
        picBg4 = (RelativeLayout) getLayoutInflater().inflate(R.layout.guide_picture_4, null);
        pic1 = (ImageView) picBg1.findViewById(R.id.guide_picture_img_1);
        pic2 = (ImageView) picBg2.findViewById(R.id.guide_picture_img_2);
        pic3 = (ImageView) picBg3.findViewById(R.id.guide_picture_img_3);
        pic4 = (ImageView) picBg4.findViewById(R.id.guide_picture_img_4);
        btnJiyibi = picBg4.findViewById(R.id.guide_picture_btn_jiyibi);
        imgJiyibi = (ImageView) picBg4.findViewById(R.id.guide_picture_btn_jiyibi_img);
        // The channel decides which of the two last-page buttons is visible; both get the same
        // click listener below, so the exit path is shared.
        if (ManifestValueUtil.isTestRiseCustomersChannel(mAty)) {
            picBg4.findViewById(R.id.guide_picture_btn_enter).setVisibility(View.GONE);
            btnJiyibi.setVisibility(View.VISIBLE);
        } else {
            picBg4.findViewById(R.id.guide_picture_btn_enter).setVisibility(View.VISIBLE);
            btnJiyibi.setVisibility(View.GONE);
        }

        picAry[0] = pic1;
        picAry[1] = pic2;
        picAry[2] = pic3;
        picAry[3] = pic4;

        bmps = new ArrayList<>();
        views = new ArrayList<>();
        views.add(picBg1);
        views.add(picBg2);
        views.add(picBg3);
        views.add(picBg4);


        // The bound is views.size() (4), but the body indexes picAry and picResAry, so both must
        // hold at least as many entries as views.
        for (int i = 0; i < views.size(); i++) {
            ImageView img = picAry[i];
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final BitmapUtils bmp = new BitmapUtils(mAty);
            BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
            // Keeps the original image but caps it at the screen size and decodes to RGB_565,
            // which uses 2 bytes per pixel instead of 4 for ARGB_8888.
            bigPicDisplayConfig.setShowOriginal(true);
            bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
            bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mAty));
            bmp.display(img, picResAry[i], bigPicDisplayConfig, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(bitmap);
                    initCall();
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                    // A failed load still counts toward the total, so the loaded callback fires
                    // even when an image is missing.
                    initCall();
                }
            });
            bmps.add(bmp);
        }

        viewPager = (ViewPagerQN) mainViwe.findViewById(R.id.guide_view_pager);
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setBackgroundColor(Color.WHITE);

        mPageIndicator.setViewPager(viewPager);
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator fades while swiping from page index 2 toward the last page, for
                // example offset 0.25 gives alpha 0.5 and offset 0.5 gives 0; it is hidden on the
                // last page and fully shown elsewhere.
                if (position == 2) {
                    mPageIndicator.setAlpha((1 - 2 * positionOffset));
                } else if (position == 3) {
                    mPageIndicator.setAlpha(0);
                } else {
                    mPageIndicator.setAlpha(1);
                }
                // Records the 1-based page number on every scroll callback, so one swipe logs it
                // many times.
                DataCenter.saveFunctionUsed("欢迎第几页", String.valueOf( position + 1 ));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // One listener serves both the enter button and btnJiyibi.
        OnAClickListenerQN lsner = new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Timeline from this point: the callback runs at once, the fade starts
                        // after 500 ms and lasts 500 ms, and the view is removed at 1500 ms, after
                        // the fade has ended.
                        if (mOnEnterBtnClick != null) mOnEnterBtnClick.OnEnterClick();
                        DataCenter.saveFunctionUsed("结束欢迎页面");
                        ObjectAnimator ani = ObjectAnimator.ofFloat(mainViwe, "alpha", 1, 0);
                        ani.setStartDelay(500);
                        ani.setDuration(500).start();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                clearBitmaps();
                                // Destroy runs only when show() has set topContainer; otherwise
                                // the fields are kept.
                                if (topContainer != null) {
                                    topContainer.removeView(mainViwe);
                                    Destroy();
                                }
                            }

                        }, 1500);

                        // Both buttons lose their listener here.
                        picBg4.findViewById(R.id.guide_picture_btn_enter).setOnClickListener(null);
                        btnJiyibi.setOnClickListener(null);
                    }
                };

                // On the test channel an add-record event is posted first and the exit is delayed
                // by 1 s; other channels run it on the next message loop pass.
                if (ManifestValueUtil.isTestRiseCustomersChannel(mAty)) {
                    EventCenter.post(new OpenAddNewRecordEvent());
                    new Handler().postDelayed(runnable, 1000);
                } else {
                    new Handler().post(runnable);
                }
            }
        };

        picBg4.findViewById(R.id.guide_picture_btn_enter).setOnClickListener(lsner);
        btnJiyibi.setOnClickListener(lsner);
        // Dims the button image to 0.6 while pressed and restores it on up or cancel; returning
        // false lets the click still reach lsner.
        btnJiyibi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imgJiyibi.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        imgJiyibi.setAlpha(1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        imgJiyibi.setAlpha(1f);
                        break;

                }

                return false;
            }
        });

        // Runs each time showGuidePicture is called.
        AddShortcut.addShortcut(mAty);
    }

    /**
     * 显示欢迎页
     */
    public void show() {
        // Needs mainViwe from showGuidePicture; index 0 makes the guide the first-drawn,
        // bottom-most child of the FrameLayout.
        topContainer = (FrameLayout) mAty.findViewById(R.id.main_layout_top_container);
        topContainer.addView(mainViwe, 0);
    }


    /**
     * 初始化 回调 函数
     */
    public void initCall() {
        // The callback fires when the count reaches 4, that is, on the fourth reported load; any
        // call after that would fire it again.
        if (mPicturesLoadedCallback != null) {
            callCount++;
            if (callCount >= 4) {
                mPicturesLoadedCallback.onInited();
            }
        }
    }

    /**
     * 清除显示所用到的全部Bitmap
     */
    public void clearBitmaps() {
        // Empties both the cache and the memory cache of every page's loader; it does nothing if
        // showGuidePicture never ran or Destroy already cleared bmps.
        if (bmps != null) {
            for (int i = 0; i < bmps.size(); i++) {
                bmps.get(i).clearCache();
                bmps.get(i).clearMemoryCache();
            }
        }
    }

    /**
     * 销毁资源
     */
    private void Destroy() {
        // Afterwards the controller holds no views, so showGuidePicture must run again before
        // show().
        picResAry = null;
        picAry = null;
        bmps = null;
        viewPager = null;
        views = null;
        pic1 = null;
        pic2 = null;
        pic3 = null;
        pic4 = null;
        picBg1 = null;
        picBg2 = null;
        picBg3 = null;
        picBg4 = null;
        topContainer = null;
        mPicturesLoadedCallback = null;
        mOnEnterBtnClick = null;
        mainViwe = null;
        mPageIndicator = null;
    }


    /**
     * Serves a fixed list of prebuilt page views; the object returned for a position is the view
     * itself, so isViewFromObject can compare by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<ViewGroup> mListViews;
        /**
         * 初始化 构造函数 初始化 ViewGroup 集合
         *
         * @param mListViews
         */
        public MyViewPagerAdapter(List<ViewGroup> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是页卡
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the list entry for the position rather than the passed object; these are the
            // same view because the list never changes.
            container.removeView(mListViews.get(position));//删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            container.addView(mListViews.get(position), 0);//添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();//返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }
    }


    /**
     * 回调 监听接口 数据库初始化完成时 回调用
     */
    public interface OnPicturesLoaded {
        /**
         * Called from initCall once four image loads have reported.
         */
        void onInited();
    }

    /**
     * 回调 监听接口 点击进入 回调用
     */
    public interface OnEnterBtnClick {
        /**
         * Called first in the exit runnable, before the fade starts.
         */
        void OnEnterClick();
    }
}
