/*
 * Animates a number shown as text from a start value to an end value, formatting each frame with
 * Helper.formatNumberByLen to mNL digits. The interpolator both returns the eased fraction and
 * writes the text, so no update listener is needed. The one- and two-argument setNumber forms read
 * the start value back from the current text, so that text must parse as a plain float.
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

public class ScrollNumberText extends TextViewTypeFaceNumber
{

    /**
     * The length passed to formatNumberByLen, 2 by default. It is read on every frame, so a change
     * during an animation shows from the next frame.
     */
    private int mNL = 2;
    public ScrollNumberText(Context context)
    {
        super(context);
    }

    public ScrollNumberText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollNumberText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollNumberText(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNumberLen(int aNl) {
        mNL = aNl;
    }

    public void setNumber(final float aStartNumber, final float aEndNumber, int aDuration) {
        // Worked example: from 10 to 40, dvalue is 30. DecelerateInterpolator(3f) gives 1 − (1 −
        // t)^6, so halfway through the duration the fraction is about 0.984 and the text shows
        // about 39.53.
        final float dvalue = aEndNumber - aStartNumber;
        float svalue = aStartNumber;
        // Only the interpolated fraction is used; the animator's own float value is never read.
        ValueAnimator heightAnimator = ValueAnimator.ofFloat(svalue, svalue + dvalue);
        heightAnimator.setInterpolator(new DecelerateInterpolator(3f) {
            @Override
            public float getInterpolation(float input) {
                final float tmpInput = super.getInterpolation(input);
                // the interpolator drives the displayed number on each frame
                setText(Helper.formatNumberByLen(Double.valueOf(aStartNumber + dvalue * tmpInput), mNL));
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
        // customAnimators is empty, so the array holds just heightAnimator at index 0.
        Animator[] customAnimators = new Animator[0];
        Animator[] animators = new Animator[1 + customAnimators.length];
        animators[0] = heightAnimator;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        // aDuration is in milliseconds, and AnimatorSet applies it to each child animator.
        animatorSet.setDuration(aDuration);
        animatorSet.start();
    }

    public void setNumber(float aEndNumber) {
        try {
            // Text that is not a plain float, such as one with a symbol or a separator, throws
            // here. The exception is printed and no animation starts.
            float svalue = Float.parseFloat(getText().toString());
            // The default duration is 500 ms.
            setNumber(svalue, aEndNumber, 500);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void setNumber(float aEndNumber, int aDuration) {
        try {
            float svalue = Float.parseFloat(getText().toString());
            setNumber(svalue, aEndNumber, aDuration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
