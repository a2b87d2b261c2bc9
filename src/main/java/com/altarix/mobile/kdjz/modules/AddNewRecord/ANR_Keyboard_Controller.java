/*
 * Drives the amount-entry area. It binds the input texts, the custom keyboard and the pay-type
 * panel from the activity, mirrors each keyboard result into the text views, and forwards OK
 * presses to the registered OnKeyboardOKClick. It also slides the keyboard and panel up or down
 * together, and NowKeyBoard and isFinish gate each slide so only a real state change starts one,
 * never while another runs.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceZh;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.NewKeyboardForJiyibi;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class ANR_Keyboard_Controller {
    BaseFragmentActivity mAty;

    /**
     * Static, so all instances share these views; each construction rebinds them to the newest
     * activity's views.
     */
    public static EditTextTypeFaceZh result_text;
    public static TextView result_text_only;
    public static TextView formula_text;
    public NewKeyboardForJiyibi KeyBoardViewForJiyibi;
    public View paytypeView;

    /**
     * True while the keyboard counts as shown; it starts true, so a show request does nothing
     * until a hide has run.
     */
    public boolean NowKeyBoard = true;
    /** 动画是否已经结束 */
    public boolean isFinish = true;


    /**
     * Expects the activity layout to hold every looked-up id; a missing keyboard view fails at
     * setCallBack.
     */
    public ANR_Keyboard_Controller(BaseFragmentActivity aAty) {
        mAty = aAty;

        result_text = (EditTextTypeFaceZh) mAty.findViewById(R.id.jiyibi_txt_input);
        formula_text = (TextView) mAty.findViewById(R.id.jiyibi_txt_input_formula);
        result_text_only = (TextView) mAty.findViewById(R.id.jiyibi_txt_input_only);
        KeyBoardViewForJiyibi = (NewKeyboardForJiyibi) mAty.findViewById(R.id.jiyibi_lyt_keyboard);
        KeyBoardViewForJiyibi.setCallBack(new NewKeyboardForJiyibi.newKeyboardCallBack() {
            @Override
            public void onOkCallBack(String aNumber) {
                if (null != mOkClick) {
                    mOkClick.onOKClick();
                }
            }
        }, new NewKeyboardForJiyibi.showResultCallBack() {
            @Override
            public void onShowResultCallBack(String aNumber, String aFormula) {
                // Only for the channel this check accepts, the OK key is tinted: keyboard
                // background color while the result is exactly "0.00", the ThemeColorKey6 color
                // otherwise.
                if (ManifestValueUtil.isTestRiseCustomersChannel(mAty)) {
                    if (aNumber.equals("0.00")) {
                        KeyBoardViewForJiyibi.ok.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_bg"));
                    } else {
                        KeyBoardViewForJiyibi.ok.setBackgroundColor(ThemeUtil.findThemeColorByKey("ThemeColorKey6"));
                    }
                }

                result_text.setText(aNumber);
                formula_text.setText(aFormula);
                result_text_only.setText(aNumber);
                // With no '+' or '-' in the formula only the bare result shows, e.g. "12" shows
                // result_text_only alone while "12+3" shows result and formula; a formula starting
                // with '-' always lands in the else branch and is re-decided below.
                if (aFormula.indexOf("+") == -1 && aFormula.indexOf("-") == -1) {
                    result_text.setVisibility(View.GONE);
                    formula_text.setVisibility(View.GONE);
                    result_text_only.setVisibility(View.VISIBLE);
                } else {
                    result_text.setVisibility(View.VISIBLE);
                    formula_text.setVisibility(View.VISIBLE);
                    result_text_only.setVisibility(View.GONE);
                }

                // 如果是负数
                if (!aFormula.equals("") && aFormula.charAt(0) == '-') {
                    // 除开头的负号外没有运算符，隐藏公式，显示结果
                    if (aFormula.substring(1, aFormula.length() - 1).indexOf("-") == -1 && aFormula.indexOf("+") == -1) {
                        // Reached when the formula starts with '-', has no '+', and has no '-'
                        // between its first and last characters, e.g. "-12" checks "1" and shows
                        // only the result, while "-5-3" checks "5-" and keeps the formula visible.
                        result_text.setVisibility(View.GONE);
                        formula_text.setVisibility(View.GONE);
                        result_text_only.setVisibility(View.VISIBLE);
                    } else {
                        result_text.setVisibility(View.VISIBLE);
                        formula_text.setVisibility(View.VISIBLE);
                        result_text_only.setVisibility(View.GONE);
                    }

                }
            }
        });

        paytypeView = mAty.findViewById(R.id.jiyibi_paytype_lyt);
        mAty.findViewById(R.id.jiyibi_txt_input).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                playKeyBoardAnim(true);
            }
        });

        // Static calculator initialisation with an empty string, done after the callbacks are
        // wired.
        NewKeyboardForJiyibi.initCalculator("");
    }

    public void playKeyBoardAnim(final boolean isShow) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread; the slide starts 250 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playkeyBoardAnimWithHandler(isShow);
            }
        }, 250);
    }
    public void playkeyBoardAnimWithHandler(boolean isShow){
        // Slide distance is the keyboard height plus the pay-type panel height from the last
        // measure pass, e.g. 600 + 100 moves both views by 700 px.
        int KeyBoardH = (KeyBoardViewForJiyibi.getMeasuredHeight() + paytypeView.getMeasuredHeight());
        // Requests matching the current state, or arriving mid-slide, are dropped rather than
        // queued; both flags change before the animation starts, so a repeat call inside the 250
        // ms is rejected.
        if (NowKeyBoard != isShow && isFinish) {
            isFinish = false;
            NowKeyBoard = isShow;
            float KeyBoardViewY = KeyBoardViewForJiyibi.getY();
            float paytypeViewY = paytypeView.getY();
            AnimatorSet aniMgr = new AnimatorSet();
            ObjectAnimator animator1;
            ObjectAnimator animator2;
            // Hiding moves both views down by the combined height, showing moves them up, each
            // from its current y, so the two stay in step.
            if (!isShow) {
                animator1 = ObjectAnimator.ofFloat(KeyBoardViewForJiyibi, "y", KeyBoardViewY, (KeyBoardViewY + KeyBoardH));
                animator2 = ObjectAnimator.ofFloat(paytypeView, "y", paytypeViewY, (paytypeViewY + KeyBoardH));
            } else {
                animator1 = ObjectAnimator.ofFloat(KeyBoardViewForJiyibi, "y", KeyBoardViewY, (KeyBoardViewY - KeyBoardH));
                animator2 = ObjectAnimator.ofFloat(paytypeView, "y", paytypeViewY, (paytypeViewY - KeyBoardH));
            }
            aniMgr.playTogether(animator1, animator2);
            aniMgr.setDuration(250);
            aniMgr.setInterpolator(new AccelerateDecelerateInterpolator());
            aniMgr.start();
            // 监听动画结束事件
            aniMgr.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Re-opens the gate for the next show or hide request.
                    isFinish = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }

    }

    /**
     * Writes only result_text; the formula and result-only views keep their old text.
     */
    public void setText(String aMoney){
        result_text.setText(aMoney);
    }
    public String getText(){
        return result_text.getText().toString();
    }

    /**
     * 获取键盘输入历史
     */
    public double getMoneyHistory() {
        return KeyBoardViewForJiyibi.getMoneyHistory();
    }

    /**
     * Null until setOnKeyboardOkClick runs; the OK callback checks for null, so earlier OK presses
     * are ignored.
     */
    private OnKeyboardOKClick mOkClick;
    public void setOnKeyboardOkClick(OnKeyboardOKClick aLnser) {
        this.mOkClick =aLnser;
    }
    public interface  OnKeyboardOKClick{
        void onOKClick();
    }

}
