/*
 * Drives the header of the records list: it picks the user's current book, shows either the
 * remaining-budget number or the month label, and fills a round budget ball whose mask height
 * tracks how much of the budget is spent. updateHeader resolves the book and hands it to
 * updateHead2, which sets the header views and calls updateBudget. updateBudget fetches today's
 * figures through a DataCenter callback, then animates the number and the ball through
 * playBudgetBallAnim and, once spending passes the budget, setSetNegativeUI. The ball's mask
 * height and its negative flag live on the MaskableFrameLayout and carry over from one update to
 * the next.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.MaskableFrameLayout;
import com.altarix.mobile.kdjz.UIComponents.ScrollNumberText;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 明细页头部
 */
public class RecordDetailHeadController {

    private final HomeActivity app;


    /**
     * Looked up once in the constructor, so the header view must already be in the activity's
     * layout when this controller is built; onSuccess writes to this field, not to a fresh lookup.
     */
    private final ScrollNumberText txtJrsy;
    /**
     * Default animation length in milliseconds, handed to updateBudget through
     * updateBudgetDuraion.
     */
    public static int UPDATE_BUDGET_DURATION_TIME = 1500;
    public static int UPDATE_BUDGET_DURATION_DELAY = 1200;

    /**
     * Duration passed by updateHead2 to every budget refresh; onAnimationEnd in playBudgetBallAnim
     * sets it back to UPDATE_BUDGET_DURATION_TIME.
     */
    private int updateBudgetDuraion = UPDATE_BUDGET_DURATION_TIME;


    public RecordDetailHeadController(HomeActivity ctx) {
        this.app = ctx;
        this.txtJrsy = (ScrollNumberText) app.findViewById(R.id.records_line_listview_header_txt_jrsy);
    }

    public void updateHeader() {
        // A local lookup used only to check that the header is present before any data work
        // starts.
        TextView txtJrsy = ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jrsy));

        if (txtJrsy != null && DataCenter.getUser() != null) {
            // Stays 1 only if both lookups below throw.
            long bookuuid = 1;
            try {
                bookuuid = DataCenter.getUser().getUsedBookUuid();
            } catch (Exception e) {
                e.printStackTrace();
                // On the first failure, DataCenter is pointed at the DataBase singleton and the
                // lookup is tried once more; a second failure is only logged.
                DataCenter.setDb(DataBase.getInstance());
                try {
                    bookuuid = DataCenter.getUser().getUsedBookUuid();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            ListBook list = DataCenter.getListBookByUuid(bookuuid);
            updateHead2(list);
        }
    }

    public void updateHead2(ListBook list) {
        // If the book is not found, the user's used book is switched to the default book, saved
        // through update_mem, and reloaded, so later refreshes start from the default.
        if (list == null) {
            User user = DataCenter.getUser();
            user.setUsedBookUuid(DataMocker.list_book_id_default);
            DataCenter.update_mem(user);
            list = DataCenter.getListBookByUuid(DataMocker.list_book_id_default);
        }
        // Both header halves only log the same tracking event; they have no other click behaviour.
        this.app.findViewById(R.id.records_line_listview_header_con_left).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(RecordDetailHeadController.this.app, "shoguangzhou10");
            }
        });
        this.app.findViewById(R.id.records_line_listview_header_con_right).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(RecordDetailHeadController.this.app, "shoguangzhou10");
            }
        });

        // A hidden budget swaps the remaining-budget label and number for the month label; when
        // the book is null, the else branch shows the budget views.
        if (list != null && list.getIsHideBudget()) {
            this.app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu).setVisibility(View.GONE);
            this.app.findViewById(R.id.records_line_listview_header_txt_jrsy).setVisibility(View.GONE);
            this.app.findViewById(R.id.records_line_listview_header_txt_month).setVisibility(View.VISIBLE);

        } else {
            this.app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu).setVisibility(View.VISIBLE);
            this.app.findViewById(R.id.records_line_listview_header_txt_jrsy).setVisibility(View.VISIBLE);
            this.app.findViewById(R.id.records_line_listview_header_txt_month).setVisibility(View.GONE);

        }
        // With no book even after the fallback, the labels are set but no budget is fetched or
        // animated.
        if (list != null) {
            updateBudget(list.getList_budget_show(), list.getIsHideBudget(), updateBudgetDuraion);

        }
    }

    /**
     * 更新余额
     */
    public void updateBudget(final String type, final boolean isHideBudget, final int duration) {
        // Results arrive asynchronously in onSuccess, keyed by period; a failure is ignored and
        // the header keeps its last state.
        DataCenter.getTodayBudget(Calendar.getInstance(), DataCenter.getUser().getUsedBookUuid(), new DataCenter.OnBudgetGetBySql() {
            @Override
            public void onSuccess(HashMap<String, Double> map) {
                Double finalBudgetMoney = 0.0;
                Double finalCostMoney = 0.0;
                String typeStr = type;
                // A switch on a null String throws NullPointerException, so a missing period type
                // goes to the default branch, which matches "month".
                if (typeStr == null) typeStr = "";
                switch (typeStr) {
                    case "day":
                        ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu)).setText("日预算");
                        finalBudgetMoney = map.get("dayBudget");
                        finalCostMoney = map.get("dayCost");
                        break;
                    case "week":
                        ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu)).setText("周预算");
                        finalBudgetMoney = map.get("weekBudget");
                        finalCostMoney = map.get("weekCost");
                        break;
                    case "month":
                        ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu)).setText("月预算");
                        finalBudgetMoney = map.get("monthBudget");
                        finalCostMoney = map.get("monthCost");
                        break;
                    default:
                        ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu)).setText("月预算");
                        finalBudgetMoney = map.get("monthBudget");
                        finalCostMoney = map.get("monthCost");
                        break;
                }
                final MaskableFrameLayout mHeaderContainer = (MaskableFrameLayout) app.findViewById(R.id.records_line_listview_header_circle_mask);

                // A zero budget shows 0 with number length 2 and turns the mask off, leaving the
                // ball without the spend-based mask.
                if (finalBudgetMoney == 0) {
                    txtJrsy.setNumber(0, duration);
                    txtJrsy.setNumberLen(2);
                    mHeaderContainer.setMaskEnable(false);
                    return;
                }
                // Remaining money can be negative; for example, a budget of 3000 with costs of
                // 3600 gives -600.
                final float remainMoney = (float) (finalBudgetMoney - finalCostMoney);
                setBudgetTextSize(txtJrsy, remainMoney);
                txtJrsy.setNumber(remainMoney, duration);
                Double percent = 0.0;
                int mHeight = 0;

                // The spent share of the budget. For example, 1500 spent of 3000 gives 0.5 and a
                // mask height of 0.5 × dip2px(60).
                percent = finalCostMoney / finalBudgetMoney;
                // A negative budget forces the overspent path: percent 1.1 is above 1 and mHeight
                // 1 passes the check below.
                if (finalBudgetMoney < 0) {
                    percent = 1.1;
                    mHeight = 1;
                } else {
                    mHeight = (int) (percent * Helper.dip2px(60));
                }

                final ImageView imgHeaderCircle = (ImageView) mHeaderContainer.findViewById(R.id.records_line_listview_header_circle_content);
                final GradientDrawable gd = (GradientDrawable) imgHeaderCircle.getBackground();
                // The fill is reset to the theme colour on every update, so red left by an earlier
                // overspend is cleared before the branches run.
                gd.setColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_budget_full")));
                final FrameLayout flyt = (FrameLayout) app.findViewById(R.id.records_line_listview_header_circle_bg);
                final GradientDrawable gdFlyt = (GradientDrawable) flyt.getBackground();
                // Builds an #AARRGGBB colour by putting the theme's alpha hex in front of the six
                // hex digits that follow the '#' in the theme colour.
                gdFlyt.setColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("shiguangzhou_budget_bg") + ThemeUtil.findColorByKey("shiguangzhou_budget_bg").substring(1, 7)));
                // isHideBudget receives the book's hide-budget flag from updateHead2. When it is
                // true, the ball is drawn full with no mask.
                if (isHideBudget) {
                    gd.setColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_budget_full")));
                    mHeight = Helper.dip2px(0);
                    mHeaderContainer.setMaskEnable(false);
                    mHeaderContainer.setMaskHeight(mHeight);
                } else if (mHeight != 0 && mHeight >= 0) {
                    if (percent > 1) {
                        mHeaderContainer.setMaskEnable(true);
                        //都超支了，不涨了，执行变红操作
                        if (mHeaderContainer.isNegative()) {
                            setSetNegativeUI(gd, mHeaderContainer, flyt, gdFlyt, 0);
                        } else {
                            // The fill takes two thirds of the time and the red shrink takes the
                            // rest; with 1500 ms the fill runs 1000 ms, the red starts at 1010 ms
                            // and lasts 500 ms (integer division).
                            playBudgetBallAnim(Helper.dip2px(60), mHeaderContainer, duration / 3 * 2);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSetNegativeUI(gd, mHeaderContainer, flyt, gdFlyt, duration / 3 * 1);
                                }
                            }, duration / 3 * 2 + 10);
                        }
                        // Set after the branch is chosen, so the next overspent refresh takes the
                        // immediate-red path.
                        mHeaderContainer.setIsNegative(true);
                    } else {
                        mHeaderContainer.setIsNegative(false);
                        // Recomputed from the same percent, so this matches the height worked out
                        // above for non-negative budgets.
                        mHeight = (int) (percent * Helper.dip2px(60));
                        mHeaderContainer.setMaskEnable(true);
                        playBudgetBallAnim(mHeight, mHeaderContainer, duration);
                    }
                } else {
                    mHeaderContainer.setMaskEnable(false);
                }

                // View.setBackground needs API 16 (JELLY_BEAN); older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imgHeaderCircle.setBackground(gd);
                } else {
                    imgHeaderCircle.setBackgroundDrawable(gd);
                }
                imgHeaderCircle.invalidate();

            }

            @Override
            public void onFailure(final Exception e) {

            }
        });
    }

    /**
     * 设置预算的漫游字体大小
     */
    void setBudgetTextSize(ScrollNumberText numberText, float money) {
        // The thresholds use the absolute value, so a deficit of -25000 is sized like 25000:
        // number length 1 at 12dip. Above one million only the text size changes and the number
        // length stays as it was.
        if (Math.abs(money) > 1000000) {
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        } else if (Math.abs(money) > 100000) {
            numberText.setNumberLen(0);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else if (Math.abs(money) > 10000) {
            numberText.setNumberLen(1);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else if (Math.abs(money) > 1000) {
            numberText.setNumberLen(2);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            numberText.setNumberLen(2);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
    }

    /**
     * Paints the ball red and shrinks the mask from the full dip2px(60) by dip2px(4) over the
     * given duration. With a duration of 0 the set ends almost at once at the shrunk height.
     */
    void setSetNegativeUI(final GradientDrawable gd, final MaskableFrameLayout mHeaderContainer, final FrameLayout flyt, final GradientDrawable gdFlyt, int duration) {
        gd.setColor(Color.RED);
        final int delta = Helper.dip2px(4);
        final int start = Helper.dip2px(60);
        // The animator's own values are never read; the interpolator below sets the mask height on
        // every frame as a side effect.
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(100, 100);
        heightAnimator.setInterpolator(new DecelerateInterpolator(3f) {
            @Override
            public float getInterpolation(float input) {
                float tmpInput = super.getInterpolation(input);
                // The decelerating curve runs from 0 to 1, so the height goes from start down to
                // start - delta, moving fast at first and slowing near the end.
                mHeaderContainer.setMaskHeight((int) (start - delta * tmpInput));
                return tmpInput;
            }
        });


        Animator[] customAnimators = new Animator[0];
        Animator[] animators = new Animator[customAnimators.length + 1];
        int index = 0;
        animators[index++] = heightAnimator;


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.start();


        // The background drawable is set again and the view invalidated so the colour change made
        // in updateBudget is redrawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flyt.setBackground(gdFlyt);
        } else {
            flyt.setBackgroundDrawable(gdFlyt);
        }
        flyt.invalidate();
    }

    /**
     * Animates the mask from its current mMaskHeight to height, so each refresh continues from
     * where the ball last stopped instead of from empty.
     */
    public void playBudgetBallAnim(int height, final MaskableFrameLayout mHeaderContainer, int duration) {
        // For example, going from 30 px to 90 px gives delta 60, and halfway through the
        // interpolated curve the mask is 30 + 60 × 0.5 = 60 px.
        final int delta = height - mHeaderContainer.mMaskHeight;
        final int start = mHeaderContainer.mMaskHeight;
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(mHeaderContainer.mMaskHeight, height);
        heightAnimator.setInterpolator(new DecelerateInterpolator(3f) {
            @Override
            public float getInterpolation(float input) {
                float tmpInput = super.getInterpolation(input);
                // As in setSetNegativeUI, the interpolator callback drives setMaskHeight and the
                // ValueAnimator's values are unused.
                mHeaderContainer.setMaskHeight((int) (start + delta * tmpInput));
                return tmpInput;
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs only when the fill finishes; a cancelled or interrupted fill leaves the
                // stored duration as it was.
                updateBudgetDuraion = UPDATE_BUDGET_DURATION_TIME;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        Animator[] customAnimators = new Animator[0];
        Animator[] animators = new Animator[customAnimators.length + 1];
        int index = 0;
        animators[index++] = heightAnimator;
        AnimatorSet animatorSet = new AnimatorSet();
        // The set holds just this one animator, and setDuration on the set overrides the
        // animator's own duration.
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.start();

    }


}
