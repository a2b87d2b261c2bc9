package com.altarix.mobile.kdjz.modules.Dialogs;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A waiting dialog: a row of spots that light up one after the other above a short message.
 * The spots move only while the dialog shows.
 */
public class SpotsDialog extends Dialog {

    private static final int CYCLE = 1200;

    private TextView textView;

    private List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

    public SpotsDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spots_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
        textView = (TextView) findViewById(R.id.spots_dialog_text);

        ViewGroup spots = (ViewGroup) findViewById(R.id.spots_dialog_spots);
        for (int i = 0; i < spots.getChildCount(); i++) {
            View spot = spots.getChildAt(i);
            spot.setAlpha(0.3f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(spot, "alpha", 0.3f, 1f, 0.3f);
            animator.setDuration(CYCLE);
            animator.setStartDelay(i * CYCLE / spots.getChildCount());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(animator);
        }
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                for (ObjectAnimator animator : animators) {
                    animator.start();
                }
            }
        });
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void dismiss() {
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        super.dismiss();
    }
}
