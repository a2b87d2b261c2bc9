/*
 * Implements a sliding on/off switch: a knob image moves across a track while a background layout
 * widens behind it to show the on part. Init must run first to supply the views and cache the
 * sizes. Touch handling then turns quick taps into toggles and 40 px horizontal drags into
 * directional slides. Nochoose holds the pending position and choose the committed state. The
 * change listener fires only when a release or cancel commits a pending state that differs, either
 * at once or when an animation ends.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altarix.mobile.kdjz.BaseClass.IntentController;

import altarix.com.uilibrary.R;

public class SlipButton2 extends LinearLayout implements View.OnTouchListener {

    private Context context;
    private LinearLayout bg_on;
    private ImageView iv_btn;

    /**
     * Track width minus knob width, which is the knob's x offset when on.
     */
    private float Max;//触发限
    private float DownX, DownY;//窗体控件坐标X,Y
    private float NowX, NowY;//移动坐标X,Y
    private boolean isfrist = true;//判断是否为第一次使用
    private int fl_Width, fl_Height;//父控件X,Y
    private int btn_Width;//按钮X
    private boolean choose = false;//记忆状态
    private boolean Nochoose = false;//指针状态
    private boolean isUp = false;//判断是否已抬起
    private boolean isCancel = false;//判断是否是取消
    private long time;//判断是否是点击
    private boolean isAniComple = true;//判断动画是否结束
    private boolean isSetListen = false;//判断是否设置过监听
    private OnChangedListener ChgLsn;//改变监听事件
    /**
     * Picks the smaller dimension set in initdata, so it only takes effect if it is set before
     * initdata first runs.
     */
    private boolean isSmollerOne = false;

    public SlipButton2(Context context) {
        super(context);
    }

    public SlipButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the knob at the off position and shrinks the background to the knob's width.
     */
    public void Init(Context context, ImageView btn, LinearLayout bg_on) {
        this.context = context;
        this.bg_on = bg_on;
        iv_btn = btn;
        // The sizes here are the ones cached by initdata, so it runs first.
        initdata();
        bg_on.setLayoutParams(new RelativeLayout.LayoutParams(btn_Width, fl_Height));
        iv_btn.setX(0);
        setOnTouchListener(this);
    }

    public void Init(Context context, ImageView btn, LinearLayout bg_on, boolean isSmollerOne) {
        this.context = context;
        this.bg_on = bg_on;
        iv_btn = btn;
        // The flag is set before initdata so the smaller sizes are the ones cached.
        this.isSmollerOne = isSmollerOne;
        initdata();
        bg_on.setLayoutParams(new RelativeLayout.LayoutParams(btn_Width, fl_Height));
        iv_btn.setX(0);
        setOnTouchListener(this);
    }

    /**
     * 获取按钮状态
     *
     * @return boolean
     */
    public boolean GetCheck() {
        return choose;
    }

    /**
     * 设置按钮状态
     *
     * @param CheckState boolean
     */
    public void setCheck(Boolean CheckState) {
        // initdata does nothing after its first run.
        initdata();
        // choose is set before animating, so at animation end choose already equals Nochoose and
        // the listener is not called.
        if (CheckState != choose) {
            Nochoose = CheckState;
            choose = CheckState;
            setAnimation(CheckState);
        }
    }

    /**
     * 无动画设置按钮状态
     *
     * @param CheckState boolean
     */
    public void setCheckNoAnimation(Boolean CheckState) {
        initdata();
        if (CheckState != choose) {
            Nochoose = CheckState;
            choose = CheckState;
            // Max plus btn_Width equals fl_Width, so when on the background spans the whole track.
            if (CheckState) {
                bg_on.setLayoutParams(new RelativeLayout.LayoutParams((int) Max+btn_Width, fl_Height));
                iv_btn.setX(Max);
            } else {
                bg_on.setLayoutParams(new RelativeLayout.LayoutParams(btn_Width, fl_Height));
                iv_btn.setX(0);
            }
        }
    }

    /**
     * Runs its body once per view; sizes come from dimension resources cut down to int pixels, and
     * context must already be set by Init.
     */
    private void initdata() {
        if (isfrist) {
            isfrist = false;
            if(isSmollerOne){
                fl_Width = (int) context.getResources().getDimension(R.dimen.slipbutton_smoller_bg_width);
                fl_Height = (int) context.getResources().getDimension(R.dimen.slipbutton_smoller_bg_height);
                btn_Width = (int) context.getResources().getDimension(R.dimen.slipbutton_smoller_btn_width);
            }else{
                fl_Width = (int) context.getResources().getDimension(R.dimen.slipbutton_bg_width);
                fl_Height = (int) context.getResources().getDimension(R.dimen.slipbutton_bg_height);
                btn_Width = (int) context.getResources().getDimension(R.dimen.slipbutton_btn_width);
            }

            // E.g. a 100 px track and a 40 px knob give a travel of 60.
            Max = fl_Width - btn_Width;
        }
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The press-state reset runs in the CanDO override of an IntentController created
                // here.
                new IntentController(context) {
                    @Override
                    public void CanDO() {
                        initdata();
                        isAniComple = true;
                        isUp = false;
                        isCancel = false;
                        DownX = event.getX();
                        DownY = event.getY();
                        // Press time, used by the release and cancel branches to tell a tap from a
                        // drag.
                        time = System.currentTimeMillis();
                    }
                };
            }
            break;
            case MotionEvent.ACTION_UP:
                Log.d("debug", "ACTION_UP" + event.getX() + "---" + event.getY());
                isUp = true;
                // A release within 200 ms of the press, with no animation running, counts as a tap
                // and toggles. Because isUp is set, that toggle commits at animation end.
                // Otherwise a finished drag commits its pending state right here, since no
                // animation end will follow.
                if (System.currentTimeMillis() - time <= 200 && isAniComple) {
                    setAnimation(choose == true ? false : true);
                } else if (isAniComple) {
                    if (choose != Nochoose) {
                        if (isSetListen) ChgLsn.OnChanged(Nochoose);
                        choose = Nochoose;
                    }
                }
                break;
            // A cancel is handled like a release, with isCancel in place of isUp.
            case MotionEvent.ACTION_CANCEL:
                Log.d("debug", "ACTION_CANCEL" + event.getX() + "---" + event.getY());
                isCancel = true;
                if (System.currentTimeMillis() - time <= 200 && isAniComple) {
                    setAnimation(choose == true ? false : true);
                } else if (isAniComple) {
                    if (choose != Nochoose) {
                        if (isSetListen) ChgLsn.OnChanged(Nochoose);
                        choose = Nochoose;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("debug", "ACTION_MOVE" + event.getX() + "---" + event.getY());
                NowX = event.getX();
                NowY = event.getY();
                if (isAniComple) {
                    // A 40 px drift right of DownX while off slides on, and a 40 px drift left
                    // while on slides off. Only one slide can start at a time.
                    if (NowX - DownX >= 40 && !choose) {
                        Log.d("debug", "Right");
                        setAnimation(true);
                    }
                    if (NowX - DownX <= -40 && choose) {
                        Log.d("debug", "Left");
                        setAnimation(false);
                    }
                }
                break;
        }
        // Consumes every event so that the rest of the gesture keeps arriving here.
        return true;
    }

    public void setAnimation(boolean isCheck) {
        // Calls made while an animation runs are ignored. Nochoose takes the target now, but
        // choose follows only at animation end after release or cancel.
        if (isAniComple) {
            Log.d("debug", "setAnimation");
            isAniComple = false;
            Nochoose = isCheck;
            AnimationSet animationSet = new AnimationSet(true);
            ButtonAnimation buttonAnimation = new ButtonAnimation(isCheck);
            // 150 ms, and fillAfter keeps the final frame once it ends.
            buttonAnimation.setDuration(150);
            buttonAnimation.setFillAfter(true);
            buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAniComple = true;
                    // During a drag the pending state only waits; it is committed once the finger
                    // is lifted or the gesture is cancelled.
                    if ((isUp || isCancel) && choose != Nochoose) {
                        if (isSetListen) ChgLsn.OnChanged(Nochoose);
                        choose = Nochoose;
                    }
                    isUp = false;
                    // Rebases the drag origin on the latest move, so reversing needs another 40 px
                    // from here.
                    DownX = NowX;
                    DownY = NowY;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.addAnimation(buttonAnimation);
            startAnimation(animationSet);
        }
    }

    class ButtonAnimation extends Animation {
        private boolean isCheck;

        public ButtonAnimation(boolean isCheck) {
            this.isCheck = isCheck;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Turning on, the background grows with the knob: with Max 60 at time 0.5, the knob is
            // at 30 and the background is 30 plus btn_Width.
            if (isCheck) {
                bg_on.setLayoutParams(new RelativeLayout.LayoutParams((int) (Max * interpolatedTime)+btn_Width, fl_Height));
                iv_btn.setX((int) (Max * interpolatedTime));
            } else {
                // Turning off, the background shrinks twice as fast and reaches knob width at time
                // 0.5. With Max 60 at 0.25, the background is 30 plus btn_Width while the knob is
                // at 45.
                bg_on.setLayoutParams(new RelativeLayout.LayoutParams((int) (Max * (1 - (interpolatedTime <= 0.5 ? interpolatedTime * 2 : 1)))+btn_Width, fl_Height));
                iv_btn.setX((int) (Max * (1 - interpolatedTime)));
            }
        }
    }

    /**
     * Receives the newly committed state.
     */
    public interface OnChangedListener {
        void OnChanged(boolean isChecked);
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void SetOnChangedListener(OnChangedListener l) {
        isSetListen = true;
        ChgLsn = l;
    }
}
