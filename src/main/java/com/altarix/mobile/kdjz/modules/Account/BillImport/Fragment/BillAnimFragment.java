/*
 * Runs a three-stage progress animation for a bill import screen and hands the result to the host
 * activity. After a 500 ms delay the fragment asks the presenter to play stage one. The presenter
 * reports progress through the BillAnimView callbacks (Showing with a percent, then End). Each End
 * runs HideBar, which swaps the ring for a tick, grows the connector line and fades in a done
 * label; its listener then starts the next stage through ShowBar. After stage three the presenter
 * is asked for bill data, and onAnimEnd(Map) forwards the result to BillImportActivity. Three
 * boolean flags gate which progress callbacks are accepted, and the two lines share scale and
 * pivot state across stages.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ColorfulRingProgressView;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportActivity;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportPresenter;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillAnimView;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.Map;

/**
 * The presenter drives this view only through the BillAnimView callbacks. Every method that casts
 * getActivity() assumes the host is a BillImportActivity.
 */
public class BillAnimFragment extends BaseNormalFragment implements BillAnimView {

    /**
     * Created lazily by getPresenter() and released and nulled in onDestroy().
     */
    BillImportPresenter presenter;
    View rootView;

    //控件
    TextView bar1_percent, bar2_percent, bar3_percent;
    /**
     * The percent number, its icon and its caption for each stage live inside bar*_percent_view.
     * ShowBar and HideBar scale and fade that container together with the ring.
     */
    TextView bar1_percent_icon, bar2_percent_icon, bar3_percent_icon;
    TextView bar1_percent_text, bar2_percent_text, bar3_percent_text;
    View bar1_percent_view, bar2_percent_view, bar3_percent_view;


    /**
     * The three stage rings. The matching onXxxAnimShowing callback advances each one with
     * setPercent.
     */
    ColorfulRingProgressView bar1;
    ColorfulRingProgressView bar2;
    ColorfulRingProgressView bar3;

    /**
     * HideBar replaces each stage icon with a tick glyph. updateThemeUI casts each icon's
     * background to GradientDrawable, so the layout must give them shape backgrounds.
     */
    TextView bar1_icon, bar2_icon, bar3_icon;
    TextView bar1_icon_text, bar2_icon_text, bar3_icon_text;

    TitleLayoutQN titleLayoutQN;
    /**
     * Connector lines between the stages. They are stretched or shortened through scaleY around a
     * pivotY that is moved between the top (0) and 80 dp down.
     */
    View line1, line2;
    TextView userAccountName;
    TextView title;

    private ThemeUtil.ViewThemeUnit unit;

    /**
     * Holds the delayed first-stage start so onDestroy can cancel it before it fires on a
     * destroyed fragment.
     */
    private Handler firstAnimHandler;

    @Override
    public String curPagerTag() {
        return "数据导入";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment machinery adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.bill_anim_fragment, container, false);
        unit = new ThemeUtil("ThemeUtil").getUnit();

        bar1 = (ColorfulRingProgressView) rootView.findViewById(R.id.bar1);
        bar2 = (ColorfulRingProgressView) rootView.findViewById(R.id.bar2);
        bar3 = (ColorfulRingProgressView) rootView.findViewById(R.id.bar3);
        bar1_percent = (TextView) rootView.findViewById(R.id.bar1_precent);
        bar2_percent = (TextView) rootView.findViewById(R.id.bar2_precent);
        bar3_percent = (TextView) rootView.findViewById(R.id.bar3_precent);
        bar1_percent_icon = (TextView) rootView.findViewById(R.id.bar1_precent_icon);
        bar2_percent_icon = (TextView) rootView.findViewById(R.id.bar2_precent_icon);
        bar3_percent_icon = (TextView) rootView.findViewById(R.id.bar3_precent_icon);
        bar1_percent_text = (TextView) rootView.findViewById(R.id.bar1_precent_text);
        bar2_percent_text = (TextView) rootView.findViewById(R.id.bar2_precent_text);
        bar3_percent_text = (TextView) rootView.findViewById(R.id.bar3_precent_text);
        bar1_percent_view = rootView.findViewById(R.id.bar1_precent_view);
        bar2_percent_view = rootView.findViewById(R.id.bar2_precent_view);
        bar3_percent_view = rootView.findViewById(R.id.bar3_precent_view);

        bar1_icon = (TextView) rootView.findViewById(R.id.bar1_icon);
        bar2_icon = (TextView) rootView.findViewById(R.id.bar2_icon);
        bar3_icon = (TextView) rootView.findViewById(R.id.bar3_icon);
        bar1_icon_text = (TextView) rootView.findViewById(R.id.bar1_icon_text);
        bar2_icon_text = (TextView) rootView.findViewById(R.id.bar2_icon_text);
        bar3_icon_text = (TextView) rootView.findViewById(R.id.bar3_icon_text);

        // The back label and the title text (set below) both depend on whether the activity
        // reports an Alipay import.
        titleLayoutQN = (TitleLayoutQN) rootView.findViewById(R.id.bill_anim_title_view);
        //设置顶部文本
        if (((BillImportActivity) getActivity()).getIsAliPay()) {
            titleLayoutQN.setPagerTitleBackName("新建账户");
        } else {
            titleLayoutQN.setPagerTitleBackName("导入账单");
        }

        line1 = rootView.findViewById(R.id.bill_import_line1);
        //设置pivotY
        line1.setPivotY(Helper.dip2px(80));
        // With the pivot 80 dp from the top, scaling keeps that point fixed. The 0.6 starting
        // scale is the exact value HideBar(1) animates line1 up from.
        line1.setScaleY(0.6f);
        line2 = rootView.findViewById(R.id.bill_import_line2);

        //设置用户名
        userAccountName = (TextView) rootView.findViewById(R.id.user_account_name);
        userAccountName.setText(((BillImportActivity) getActivity()).user);

        title = (TextView) rootView.findViewById(R.id.titlelayout_qn_text);
        title.setText(((BillImportActivity) getActivity()).getIsAliPay() ? "支付宝账单导入" : "信用卡账单导入");

        // The empty listener still makes the cover view clickable, so taps on it are consumed
        // instead of reaching the views underneath.
        rootView.findViewById(R.id.cover_view).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

            }
        });

        // Must run after every findViewById above, because it colours all of these fields.
        updateThemeUI();


        Log.d("debug", "onCreateView");

        //延迟500ms开始第一段动画
        firstAnimHandler = new Handler();
        // The Handler is created on the UI thread in onCreateView, so the runnable also runs
        // there. Removing its callbacks in onDestroy is what prevents a late start.
        firstAnimHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                onFirstAnimStart();

            }
        }, 500);


        return rootView;
    }


    /**
     * Applies theme colours from the unit created in onCreateView to every text, ring, line and
     * icon border. All three stages get identical colours.
     */
    private void updateThemeUI() {
        title.setTextColor(unit.findIntAlphaWithColorByKey("bill_import_title"));

        // All three rings receive the same width argument and colour keys, so they look alike.
        bar1.setParameters(8, unit.findIntAlphaWithColorByKey("bill_anim_progress_full_bg"), unit.findIntAlphaWithColorByKey("bill_anim_progress_full_bg"), unit.findIntColorByKey("bill_anim_progress_bg"));
        bar2.setParameters(8, unit.findIntAlphaWithColorByKey("bill_anim_progress_full_bg"), unit.findIntAlphaWithColorByKey("bill_anim_progress_full_bg"), unit.findIntColorByKey("bill_anim_progress_bg"));
        bar3.setParameters(8, unit.findIntAlphaWithColorByKey("bill_anim_progress_full_bg"), unit.findIntAlphaWithColorByKey("bill_anim_progress_full_bg"), unit.findIntColorByKey("bill_anim_progress_bg"));


        bar1_icon.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_icon"));
        bar2_icon.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_icon"));
        bar3_icon.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_icon"));


        bar1_icon_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_title"));
        bar2_icon_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_title"));
        bar3_icon_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_title"));

        bar1_percent_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_title"));
        bar2_percent_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_title"));
        bar3_percent_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_title"));


        line1.setBackgroundColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_line"));
        line2.setBackgroundColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_line"));


        // The 3 dp stroke colour is set on each icon's existing GradientDrawable background. The
        // cast fails if the layout uses any other drawable type.
        GradientDrawable gd1 = (GradientDrawable) bar1_icon.getBackground();
        gd1.setStroke(Helper.dip2px(3), unit.findIntAlphaWithColorByKey("bill_anim_progress_biankuang"));  // 描边 3dp
        GradientDrawable gd2 = (GradientDrawable) bar2_icon.getBackground();
        gd2.setStroke(Helper.dip2px(3), unit.findIntAlphaWithColorByKey("bill_anim_progress_biankuang"));  // 描边 3dp
        GradientDrawable gd3 = (GradientDrawable) bar3_icon.getBackground();
        gd3.setStroke(Helper.dip2px(3), unit.findIntAlphaWithColorByKey("bill_anim_progress_biankuang"));  // 描边 3dp


        userAccountName.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_user"));

        bar1_percent.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_number"));
        bar2_percent.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_number"));
        bar3_percent.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_number"));
        bar1_percent_icon.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_number"));
        bar2_percent_icon.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_number"));
        bar3_percent_icon.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_number"));

    }


    /**
     * Lazily builds the presenter and binds it to the host activity. Calls made after onDestroy
     * would build a fresh one. The animation-end callbacks check getActivity() for null before
     * calling this, because setActivity needs an attached activity.
     */
    public BillImportPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BillImportPresenter(this);
            presenter.setActivity(((BillImportActivity) getActivity()));
        }

        return presenter;
    }


    @Override
    public void setUserAccountName(String userName) {
        userAccountName.setText(userName);
    }

    @Override
    public void onFirstAnimStart() {
        Log.d("debug", "onFirstAnimStart");
        isFirstAnimStart = true;
        getPresenter().playFirstCosAnim(0);
    }

    /**
     * Gates stage-one callbacks: true from the start call until the first accepted onFirstAnimEnd.
     */
    boolean isFirstAnimStart = false;

    @Override
    public void onFirstAnimShowing(float percent) {


        if (isFirstAnimStart) {
            Log.d("debug", "onFirstAnimShowing");
            bar1.setPercent(percent);
            bar1_percent.setText(String.valueOf((int) percent));
        }

    }

    @Override
    public void onFirstAnimEnd() {

        // Clearing the flag right after this check makes later onFirstAnimEnd calls, and later
        // stage-one progress, no-ops.
        if (!isFirstAnimStart) return;

        Log.d("debug", "onFirstAnimEnd");
        isFirstAnimStart = false;
        HideBar(1, new onAnimEndListener() {
            @Override
            public void onAnimEnd() {
                // Puts line1's pivot at its top before stage two begins.
                line1.setPivotY(0);
                onSecondAnimStart();
            }
        });

    }

    @Override
    public void onSecondAnimStart() {
        Log.d("debug", "onSecondAnimStart");
        // Unlike stages one and three, the stage-two flag is raised only after the 600 ms show
        // animation ends. Progress reported during that time is dropped.
        ShowBar(2, new onAnimEndListener() {
            @Override
            public void onAnimEnd() {
                isSecondAnimStart = true;
                // The show animation can finish after the fragment is detached. In that case the
                // presenter is not touched.
                if (getActivity() == null) return;
                getPresenter().playTrueAnim(0);
            }
        });
    }

    /**
     * Gates stage-two callbacks. It stays true until HideBar(2) completes, about 1600 ms after the
     * end callback.
     */
    boolean isSecondAnimStart = false;


    @Override
    public void onSecondAnimShowing(float percent) {

        // Same truncation as stage one: the text shows the integer part, the ring the exact value.
        if (isSecondAnimStart) {
            Log.d("debug", "onSecondAnimShowing" + percent);
            bar2.setPercent(percent);
            bar2_percent.setText(String.valueOf((int) percent));
        }
    }

    @Override
    public void onSecondAnimEnd() {

        // Ignores end signals that arrive before stage two's show animation has raised the flag.
        if (!isSecondAnimStart) return;

        Log.d("debug", "onSecondnimEnd");
        HideBar(2, new onAnimEndListener() {
            @Override
            public void onAnimEnd() {
                // line2's pivot is moved to the top before stage three's ShowBar scales it.
                line2.setPivotY(0);
                isSecondAnimStart = false;
                onThirdAnimStart();
            }
        });
    }

    @Override
    public void onThirdAnimStart() {
        // Raised before ShowBar, so stage-three progress is drawn while the ring is still fading
        // in.
        isThirdAnimStart = true;
        Log.d("debug", "onThirdAnimStart");
        ShowBar(3, new onAnimEndListener() {
            @Override
            public void onAnimEnd() {
                if (getActivity() == null) return;
                getPresenter().playThirdCosAnim(0);
            }
        });

    }

    boolean isThirdAnimStart = false;


    @Override
    public void onThirdAnimShowing(float percent) {
        if (isThirdAnimStart) {
            Log.d("debug", "onThirdAnimShowing");
            bar3.setPercent(percent);
            bar3_percent.setText(String.valueOf((int) percent));
        }
    }

    @Override
    public void onThirdAnimEnd() {
        // The flag is cleared only when the hide animation ends, not here.
        if (!isThirdAnimStart) return;

        Log.d("debug", "onThirdAnimEnd");
        HideBar(3, new onAnimEndListener() {
            @Override
            public void onAnimEnd() {
                isThirdAnimStart = false;
                if (getActivity() == null) return;
                // Last step of the chain: it asks the presenter for the imported bill data once
                // the third tick is shown.
                getPresenter().getBillData();
            }
        });
    }

    @Override
    public void onAnimEnd(Map map) {
        if (getActivity() != null)
            ((BillImportActivity) getActivity()).JumpToMonthFilter(map);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending 500 ms start and destroys the presenter. Nulling the presenter makes
        // any later getPresenter() build a new one.
        super.onDestroy();
        if (firstAnimHandler != null) {
            firstAnimHandler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        Log.d("debug", "onDestroy");
    }


    /**
     * Fades and grows the ring and percent block from 28% to full size over 600 ms, fades out the
     * stage icon and caption, and reshapes the lines. The listener fires when the set ends. This
     * file calls it only with 2 and 3.
     */
    private void ShowBar(int pos, final onAnimEndListener listener) {
        ColorfulRingProgressView bar = null;
        View bar_percent_view = null;
        TextView bar_icon = null;
        TextView bar_icon_text = null;

        ObjectAnimator animatorLine1Y = null;
        ObjectAnimator animatorLine2Y = null;
        ObjectAnimator animatorLine1P = null;
        ObjectAnimator animatorLine2P = null;
        switch (pos) {
            case 1: {
                bar = bar1;
                bar_percent_view = bar1_percent_view;
                bar_icon = bar1_icon;
                bar_icon_text = bar1_icon_text;

                break;
            }
            case 2: {
                bar = bar2;
                bar_percent_view = bar2_percent_view;
                bar_icon = bar2_icon;
                bar_icon_text = bar2_icon_text;


                //设置pivotY
                animatorLine1P = ObjectAnimator.ofFloat(line1, "pivotY", 0);
                // Stage two: line1 pivots at its top and shrinks 1→0.3, while line2 keeps its 80
                // dp pivot and shrinks 1→0.6.
                animatorLine2P = ObjectAnimator.ofFloat(line2, "pivotY", Helper.dip2px(80));

                animatorLine1Y = ObjectAnimator.ofFloat(line1, "scaleY", 1, 0.3f);
                animatorLine2Y = ObjectAnimator.ofFloat(line2, "scaleY", 1, 0.6f);

                break;
            }
            case 3: {
                bar = bar3;
                bar_percent_view = bar3_percent_view;
                bar_icon = bar3_icon;
                bar_icon_text = bar3_icon_text;


                //设置pivotY
                animatorLine1P = ObjectAnimator.ofFloat(line1, "pivotY", 0);
                // Stage three: both pivots at the top. line1 stays at 1.0 while line2 shrinks
                // 1→0.3.
                animatorLine2P = ObjectAnimator.ofFloat(line2, "pivotY", 0);

                animatorLine1Y = ObjectAnimator.ofFloat(line1, "scaleY", 1, 1.0f);
                animatorLine2Y = ObjectAnimator.ofFloat(line2, "scaleY", 1, 0.3f);
                break;
            }
        }

        AnimatorSet aniMgr = new AnimatorSet();
        ObjectAnimator animatorBarAlpha = ObjectAnimator.ofFloat(bar, "alpha", 0, 1);
        ObjectAnimator animatorBarX = ObjectAnimator.ofFloat(bar, "scaleX", 0.28f, 1);
        ObjectAnimator animatorBarY = ObjectAnimator.ofFloat(bar, "scaleY", 0.28f, 1);

        // Three evenly spaced keyframes: the percent stays invisible for the first 300 ms and
        // fades in over the last 300 ms. The icon values below do the reverse, fading out in the
        // first 300 ms.
        ObjectAnimator animatorPercentAlpha = ObjectAnimator.ofFloat(bar_percent_view, "alpha", 0, 0, 1);
        ObjectAnimator animatorPercentX = ObjectAnimator.ofFloat(bar_percent_view, "scaleX", 0.28f, 1);
        ObjectAnimator animatorPercentY = ObjectAnimator.ofFloat(bar_percent_view, "scaleY", 0.28f, 1);


        ObjectAnimator animatorIconAlpha = ObjectAnimator.ofFloat(bar_icon, "alpha", 1, 0, 0);

        ObjectAnimator animatorIconTxtAlpha = ObjectAnimator.ofFloat(bar_icon_text, "alpha", 1, 0, 0);

        // Everything runs in parallel with the same 600 ms duration set on the AnimatorSet.
        aniMgr.playTogether(animatorBarAlpha, animatorBarX, animatorBarY, animatorPercentAlpha, animatorPercentX, animatorPercentY, animatorIconAlpha, animatorIconTxtAlpha, animatorLine1Y, animatorLine2Y, animatorLine1P, animatorLine2P);

        aniMgr.setDuration(600);

        aniMgr.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onAnimEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        aniMgr.start();
    }


    /**
     * Marks a stage complete. It sets the done caption and a 42 dp themed tick glyph, then starts
     * three sets in parallel: a 600 ms hide of the ring and percent block, and one set per line.
     * The caption fade starts at 1200 ms and ends at 1600 ms, and only that fade notifies the
     * listener, so the next stage waits for everything.
     */
    public void HideBar(int pos, final onAnimEndListener listener) {

        ColorfulRingProgressView bar = null;
        View bar_percent_view = null;
        TextView bar_icon = null;
        TextView bar_icon_text = null;
        ObjectAnimator animatorLine1Y = null;
        ObjectAnimator animatorLine2Y = null;
        ObjectAnimator animatorLine1P = null;
        ObjectAnimator animatorLine2P = null;

        switch (pos) {
            case 1: {
                bar = bar1;
                bar_percent_view = bar1_percent_view;
                bar_icon = bar1_icon;
                bar_icon_text = bar1_icon_text;
                // The caption is set now but only becomes visible in the delayed fade at the end
                // of this method.
                bar_icon_text.setText("验证完成");

                //设置pivotY
                animatorLine1P = ObjectAnimator.ofFloat(line1, "pivotY", Helper.dip2px(80));
                animatorLine2P = ObjectAnimator.ofFloat(line2, "pivotY", Helper.dip2px(80));

                // Stage one: line1 grows from 0.6 to full about its 80 dp pivot, while line2 stays
                // at 1.0.
                animatorLine1Y = ObjectAnimator.ofFloat(line1, "scaleY", 0.6f, 1.0f);
                animatorLine2Y = ObjectAnimator.ofFloat(line2, "scaleY", 1.0f, 1.0f);
                break;
            }
            case 2: {
                bar = bar2;
                bar_percent_view = bar2_percent_view;
                bar_icon = bar2_icon;
                bar_icon_text = bar2_icon_text;
                bar_icon_text.setText("读取消费记录完成");

                animatorLine1P = ObjectAnimator.ofFloat(line1, "pivotY", 0);
                animatorLine2P = ObjectAnimator.ofFloat(line2, "pivotY", Helper.dip2px(80));

                // Stage two: line1 grows 0.3→1 from the top, and line2 grows 0.6→1 about its 80 dp
                // pivot.
                animatorLine1Y = ObjectAnimator.ofFloat(line1, "scaleY", 0.3f, 1.0f);
                animatorLine2Y = ObjectAnimator.ofFloat(line2, "scaleY", 0.6f, 1.0f);
                break;
            }
            case 3: {
                bar = bar3;
                bar_percent_view = bar3_percent_view;
                bar_icon = bar3_icon;
                bar_icon_text = bar3_icon_text;
                bar_icon_text.setText("导入消费记录完成");

                animatorLine1P = ObjectAnimator.ofFloat(line1, "pivotY", 0);
                animatorLine2P = ObjectAnimator.ofFloat(line2, "pivotY", 0);

                // Stage three: line1 stays at full scale and line2 grows 0.3→1 from the top.
                animatorLine1Y = ObjectAnimator.ofFloat(line1, "scaleY", 1.0f, 1.0f);
                animatorLine2Y = ObjectAnimator.ofFloat(line2, "scaleY", 0.3f, 1.0f);

                break;
            }
        }

        // 变成 勾的代码。
        bar_icon.setText(Html.fromHtml("&#xe65b;"));

        // The tick uses its own colour key, different from the bill_anim_progress_icon colour set
        // in updateThemeUI.
        bar_icon.setTextColor(unit.findIntAlphaWithColorByKey("bill_anim_progress_gou"));

        //变大
        bar_icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);

        AnimatorSet aniMgr = new AnimatorSet();


        {

            // 隐藏
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(bar, "alpha", 1, 0);
            ObjectAnimator animatorBarX = ObjectAnimator.ofFloat(bar, "scaleX", 1, 0.28f);
            ObjectAnimator animatorBarY = ObjectAnimator.ofFloat(bar, "scaleY", 1, 0.28f);

            // The percent block is gone by the midpoint (300 ms). The tick fades in over the same
            // second half while shrinking from 3.2× to its normal size.
            ObjectAnimator animatorPercentAlpha = ObjectAnimator.ofFloat(bar_percent_view, "alpha", 1, 0, 0);
            ObjectAnimator animatorPercentX = ObjectAnimator.ofFloat(bar_percent_view, "scaleX", 1, 0.28f);
            ObjectAnimator animatorPercentY = ObjectAnimator.ofFloat(bar_percent_view, "scaleY", 1, 0.28f);


            //打勾表示完成。
            ObjectAnimator animatorIconAlpha = ObjectAnimator.ofFloat(bar_icon, "alpha", 0, 0, 1);
            ObjectAnimator animatorIconX = ObjectAnimator.ofFloat(bar_icon, "scaleX", 3.2f, 1);
            ObjectAnimator animatorIconY = ObjectAnimator.ofFloat(bar_icon, "scaleY", 3.2f, 1);


            aniMgr.playTogether(animatorAlpha, animatorBarX, animatorBarY, animatorPercentAlpha, animatorPercentX, animatorPercentY, animatorIconAlpha, animatorIconX, animatorIconY);

            aniMgr.setDuration(600);

            aniMgr.start();

            AnimatorSet aniMgrLine1 = new AnimatorSet();

            aniMgrLine1.playTogether(animatorLine1Y, animatorLine1P);

            // Only the line just below the finished stage waits 600 ms, so it grows after the ring
            // has hidden. For pos 1 line1 waits and for pos 2 line2 waits; for pos 3 neither
            // waits.
            aniMgrLine1.setStartDelay((pos == 1) ? 600 : 0);

            aniMgrLine1.setDuration(600);
            aniMgrLine1.start();


            AnimatorSet aniMgrLine2 = new AnimatorSet();

            aniMgrLine2.playTogether(animatorLine2Y, animatorLine2P);

            aniMgrLine2.setStartDelay((pos == 2) ? 600 : 0);

            // With the 600 ms delay and 600 ms duration, the delayed line finishes at 1200 ms,
            // just as the caption fade begins.
            aniMgrLine2.setDuration(600);
            aniMgrLine2.start();
        }


        {
            //完成后显示提示文本
            ObjectAnimator animatorIconTxtAlpha = ObjectAnimator.ofFloat(bar_icon_text, "alpha", 0, 1);
            // The delay of 1200 ms equals the hide plus the delayed line growth, so the caption
            // appears only after both have finished.
            animatorIconTxtAlpha.setStartDelay(1200);
            animatorIconTxtAlpha.setDuration(400);
            animatorIconTxtAlpha.start();

            // Added after start(), but the animator is still in its 1200 ms delay, so the end
            // callback is still delivered. That end, at 1600 ms, is the only point where the next
            // step runs.
            animatorIconTxtAlpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null)
                        listener.onAnimEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


        }


    }


    /**
     * Single callback that ShowBar and HideBar invoke when their final animation ends.
     */
    public interface onAnimEndListener {
        void onAnimEnd();
    }

}
