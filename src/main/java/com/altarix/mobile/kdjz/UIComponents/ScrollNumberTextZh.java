/*
 * Animates a number in text, putting a symbol prefix in front of every frame's value. A duration
 * of zero or less skips the animation and shows the end value at once, formatted by
 * Helper.formatNumber. The shorter setNumber forms strip a leading symbol from the current text
 * before parsing it as the start value, so text this class wrote can serve as the next start.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.altarix.mobile.kdjz.Helper.Helper;

public class ScrollNumberTextZh extends TextViewTypeFaceZh
{
    /**
     * The prefix written before each value and stripped again when the start is read back. An
     * empty symbol adds and strips nothing.
     */
    private String symbol = "";
    /**
     * The length handed to formatNumberByLen on each animated frame, 2 by default.
     */
    private int mNL = 2;
    public ScrollNumberTextZh(Context context)
    {
        super(context);
    }

    public ScrollNumberTextZh(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollNumberTextZh(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollNumberTextZh(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNumberLen(int aNl) {
        mNL = aNl;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setNumber(final float aStartNumber, final float aEndNumber, int aDuration) {
        // For example, setNumber(0, 12.5f, 0) shows the symbol plus formatted 12.5 immediately,
        // with no animator. This path uses formatNumber, so mNL does not apply.
        if (aDuration <= 0) {
            setText(symbol + Helper.formatNumber(aEndNumber));
        } else {
            // Worked example: from 100 to 0 over 1000 ms, dvalue is −100. After 500 ms the eased
            // fraction is 1 − 0.5^6 ≈ 0.984, so the text shows the symbol plus about 1.56.
            final float dvalue = aEndNumber - aStartNumber;
            float svalue = aStartNumber;
            ValueAnimator heightAnimator = ValueAnimator.ofFloat(svalue, svalue + dvalue);
            heightAnimator.setInterpolator(new DecelerateInterpolator(3f) {
                @Override
                public float getInterpolation(float input) {
                    final float tmpInput = super.getInterpolation(input);
                    // the interpolator drives the displayed number on each frame
                    setText(symbol + Helper.formatNumberByLen(Double.valueOf(aStartNumber + dvalue * tmpInput), mNL));
                    return tmpInput;
                }
            });
            heightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // The array holds only heightAnimator, because customAnimators is empty.
            Animator[] customAnimators = new Animator[0];
            Animator[] animators = new Animator[1 + customAnimators.length];
            animators[0] = heightAnimator;

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            // The set passes this duration in milliseconds to each child animator.
            animatorSet.setDuration(aDuration);
            animatorSet.start();
        }
    }

    /**
     * The start value comes from the current text after the symbol, with a default of 500 ms. If
     * that is not a plain float, it is logged and nothing changes.
     */
    public void setNumber(float aEndNumber) {
        setNumber(aEndNumber, 500);
    }

    public void setNumber(float aEndNumber, int aDuration) {
        try {
            String text = getText().toString();
            // Only a leading copy of the symbol is removed; with symbol "$", the text "$25.00"
            // parses as 25.0.
            if (symbol != null && text.startsWith(symbol)) {
                text = text.substring(symbol.length());
            }
            float svalue = Float.parseFloat(text);
            // A duration of zero or less passed here jumps straight to the end value.
            setNumber(svalue, aEndNumber, aDuration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
