package com.altarix.mobile.kdjz.modules.Dialogs;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A waiting dialog: a row of spots that light up one after the other above a short message.
 * The spots move only while the dialog shows. setText may come before the first show.
 */
public class SpotsDialog extends AlertDialog {

    private static final int CYCLE = 1200;

    private CharSequence text;

    private TextView textView;

    private List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

    public SpotsDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        text = context.getString(R.string.spots_dialog_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spots_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        textView = (TextView) findViewById(R.id.spots_dialog_text);
        textView.setText(text);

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
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ObjectAnimator animator : animators) {
            animator.start();
        }
    }

    @Override
    protected void onStop() {
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        super.onStop();
    }
}
