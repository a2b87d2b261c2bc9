package com.altarix.mobile.kdjz.modules;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

/** A finger on a swipe-menu list: swipe a row to the left, then tap the menu item at its right end. */
public class SwipeRows {

    public static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A finger drawn up the list by dy from near its bottom. */
    public static void swipeUp(ListView list, float dy) throws Exception {
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int d = 10; d <= dy; d += 10) {
            touch(list, MotionEvent.ACTION_MOVE, x, y - d);
        }
        touch(list, MotionEvent.ACTION_UP, x, y - dy);
        StartStepsRunner.idle(400);
    }

    public static void swipeAndTapLastMenuItem(ListView list, int position) throws Exception {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int dx = 20; dx <= 300; dx += 20) {
            touch(list, MotionEvent.ACTION_MOVE, x - dx, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 300, y);
        StartStepsRunner.idle(400);
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 5, y);
        StartStepsRunner.idle(400);
    }
}
