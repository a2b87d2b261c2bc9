/*
 * Lets the user set a gesture unlock pattern by drawing it twice on a GestureContentView placed in
 * a container view. Each drawing goes through one callback. A pattern shorter than four is
 * rejected with a shaking hint. The first accepted pattern is kept, and a later drawing that
 * matches it is saved through GlobalConfig. Every exit, whether saved, failed or cancelled, sets
 * result code 1000 and finishes. Only the failure and cancel exits add "isSet"=false to the
 * result.
 */
package com.altarix.mobile.kdjz.modules.GestureLock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureContentView;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureDrawline;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.LockIndicator;
import com.altarix.mobile.kdjz.common.Events.CloseUserCenterGestureButtonEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

public class GestureLockEditActivity extends BaseActivity {

    public final static String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

    private String mParamPhoneNumber;
    private int mParamIntentCode;
    //提示文字
    private TextView mTextTip;
    //设置手势区域
    private FrameLayout mGestureContainer;
    //手势密码列表
    private LockIndicator mLockIndicator;
    //取消按扭
    private LinearLayout mTextCancel;

    private String mParamSetUpcode = null;

    /**
     * Set to false after any accepted drawing, including a mismatched second one, so once a first
     * pattern exists the activity stays in confirm mode until it finishes.
     */
    private boolean mIsFirstInput = true;
    /**
     * Assigned only in the first-input branch, which runs once, so a mismatch never replaces it
     * and the user must redraw this same pattern.
     */
    private String mFirstPassword = null;
    private String mConfirmPassword = null;
    private GestureContentView mGestureContentView;

    @Override
    public String curPagerTag() {
        return "密码锁";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	
        super.onCreate(savedInstanceState);
	
        setContentView(R.layout.activity_gesture_edit);
	
        setUpViews();
	
        // Must run after setUpViews, because it attaches the listener to mTextCancel, which is
        // still null until setUpViews finds it.
        setUpListeners();

        DataCenter.saveFunctionUsed("点击设置密码锁");
    }

    private void setUpViews() {
        mTextCancel = (LinearLayout) findViewById(R.id.text_cancel);
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        // The indicator starts hidden, but updateCodeList still writes each first pattern into it.
        mLockIndicator.setVisibility(View.GONE);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                // Runs before the first/confirm split, so a short drawing changes no state in
                // either phase. A three-character code is rejected here and mIsFirstInput keeps
                // its value.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText(Html.fromHtml("<font color='#ff0000'>手势密码至少要有4位,请重新输入</font>"));
                    mGestureContentView.clearDrawlineState(0L);
                    Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockEditActivity.this, R.anim.shake_3times);
                    mTextTip.startAnimation(shakeAnimation);
                } else {
                    mTextTip.setText(Html.fromHtml("<font color='#ffffff'>绘制解锁图案</font>"));
                    // The first valid drawing is stored, shown in the indicator and cleared, and
                    // the tip asks for a second drawing.
                    if (mIsFirstInput) {
                        mFirstPassword = inputCode;
                        updateCodeList(inputCode);
                        mGestureContentView.clearDrawlineState(0L);
                        mTextTip.setText(Html.fromHtml("<font color='#ffffff'>再次绘制解锁图案</font>"));
                    } else {
                        if (inputCode.equals(mFirstPassword)) {
                            try {
                                // If saving throws DbException, the rest of this block is skipped
                                // and the catch below reports the error instead.
                                GlobalConfig.setGestureCode(getApplicationContext(), mFirstPassword);
                                Toast.makeText(GestureLockEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                // 清除上次记录的结果
                                mGestureContentView.clearDrawlineState(0L);
                                Intent itn = new Intent();
                                // The success result carries no "isSet" extra, so a caller that
                                // reads getBooleanExtra("isSet", d) gets its default d, while the
                                // failure and cancel exits send false.
                                setResult(1000, itn);
                                finish();
                                try {
                                    // finish() does not stop this method, so the wrong-attempt
                                    // counter is still reset to 0 after the activity is marked
                                    // finishing. A failure here is only logged and does not undo
                                    // the saved code.
                                    GlobalConfig.setWrongGCodeNum(getApplicationContext(), 0);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } catch (DbException e) {
                                // The pattern could not be stored, so the activity closes with
                                // isSet=false rather than letting the user retry.
                                e.printStackTrace();
                                // 清除上次记录的结果
                                mGestureContentView.clearDrawlineState(0L);
                                Toast.makeText(GestureLockEditActivity.this, "存储密码出错", Toast.LENGTH_SHORT).show();

                                Intent itn = new Intent();
                                itn.putExtra("isSet", false);
                                setResult(1000, itn);
                                finish();
                            }
                        } else {
                            // A mismatch keeps mFirstPassword as it is and leaves mIsFirstInput
                            // false, so the next drawing is compared to the same first pattern.
                            mTextTip.setText(Html.fromHtml("<font color='#ff0000'>与上一次绘制不一致，请重新绘制</font>"));
                            // 左右移动动画
                            Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockEditActivity.this,
                                    R.anim.shake_3times);
                            mTextTip.startAnimation(shakeAnimation);
                            // Passes 1300L where every other reset in this callback passes 0L,
                            // while the shake animation plays on the tip.
                            mGestureContentView.clearDrawlineState(1300L);
                        }
                    }
                    mIsFirstInput = false;
                }
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
        // Starts the indicator with an empty path before any drawing.
        updateCodeList("");
        updateBg();
    }

    /**
     * When a bitmap load completes, the bitmap is handed to Helper.setBgBitmap and the view to
     * Helper.setImageViewBgBitmap. A failed load is ignored, so the view keeps what it had.
     */
    BitmapLoadCallBack<ImageView> loadCallBack = new BitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView view, String uri,
                                    Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            Helper.setBgBitmap(bitmap);
            Helper.setImageViewBgBitmap(view);
        }

        @Override
        public void onLoadFailed(ImageView view, String uri, Drawable d) {

        }
    };

    public void updateBg() {
    }

    OnAClickListenerQN clickListner = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            // Only the cancel view is handled. It goes through onBackPressed, so tapping cancel
            // and pressing the system back button produce the same result.
            switch (v.getId()) {
                case R.id.text_cancel:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    private void setUpListeners() {
        mTextCancel.setOnClickListener(clickListner);
    }

    private void updateCodeList(String inputCode) {
        // 更新选择的图案
        mLockIndicator.setPath(inputCode);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity closes only through CanDO. CanDO
        // sets result 1000 with isSet=false, posts CloseUserCenterGestureButtonEvent and then
        // finishes.
        new IntentController(this) {
            @Override
            public void CanDO() {
                Intent itn = new Intent();
                itn.putExtra("isSet", false);
                setResult(1000, itn);
                EventCenter.post(new CloseUserCenterGestureButtonEvent());
                finish();
            }
        };
    }

    private boolean isInputPassValidate(String inputPassword) {
        // A null or empty code fails through TextUtils.isEmpty, which also guards the length call.
        // Otherwise the code needs at least four characters: a four-character code passes and a
        // three-character code fails.
        return !TextUtils.isEmpty(inputPassword) && (inputPassword.length() >= 4);
    }
}
