/*
 * Separates single from double taps on a view, and finds the leaf view under a tap so its resource
 * entry name can be sent as a tracking event. A first tap starts a 350 ms timer thread that posts
 * back to a Handler; a second tap before it fires reports a double click instead. Hit testing
 * stores the ACTION_DOWN position in static fields and, on an ACTION_UP at the same raw point,
 * searches the view tree from the decor view. Those fields are shared by every caller, so down and
 * up events must arrive in that order.
 */
package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

public class UIHelper {

    /**
     * Raw X of the last ACTION_DOWN passed to getViewByMotionEvent, compared against the following
     * ACTION_UP.
     */
    private static float tmpRawX;

    private static float tmpRawY;

    /**
     * With a null listener nothing is registered, so any click listener already on pBtn stays in
     * place.
     */
    public static void registerDoubleClickListener(View pBtn, final UIHelper.OnDoubleClickListener pDoubleClickListener) {
        if (pDoubleClickListener != null) {
            pBtn.setOnClickListener(new OnAClickListenerQN() {
                //连续按下的间隔小于此值时，判定为双击
                private static final int DOUBLE_CLICK_TIME = 350;
                //是否处于等待第二次点击之外的状态
                private boolean idle = true;
                // Incremented on each first tap and carried in the timer message, so a timer from
                // an earlier tap is ignored. Example: tap one takes seq 1, tap two is a double,
                // tap three takes seq 2; tap one's message has arg1 1, not 2, and is dropped.
                private int clickSeq;
                // A Handler built without a Looper binds to the looper of the thread running
                // registerDoubleClickListener, so OnSingleClick runs on that thread.
                private Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        // Still false and same sequence means no later tap came during the wait.
                        if (!idle && msg.arg1 == clickSeq) {
                            idle = true;
                            pDoubleClickListener.OnSingleClick((View) msg.obj);
                        }
                    }
                };

                @Override
                public void onClickQN(final View v) {
                    //还在判定时间内，是双击，否则是开始判断双击的实践
                    if (idle) {
                        idle = false;
                        final int seq = ++clickSeq;
                        // Sleeping on a separate thread leaves the calling thread free to receive
                        // the second tap.
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(DOUBLE_CLICK_TIME);
                                } catch (InterruptedException e) {
                                    // After an interruption the message is still sent, so the
                                    // single click can be reported before 350 ms have passed.
                                    e.printStackTrace();
                                }
                                //已超过判定时间，单击
                                Message msg = handler.obtainMessage();
                                msg.obj = v;
                                msg.arg1 = seq;
                                handler.sendMessage(msg);
                            }
                        }.start();
                    } else {
                        // Setting idle back to true makes the pending timer message fail the check
                        // in handleMessage, so no single click follows a double.
                        idle = true;
                        pDoubleClickListener.OnDoubleClick(v);
                    }
                }
            });
        }
    }

    /**
     * 发送umeng自定义事件,统计view事件
     * @param aAty
     * @param aEv
     */
    public static void sendEventNameToUmeng(Activity aAty,MotionEvent aEv) {
        View view = UIHelper.getViewByMotionEvent(aAty, aEv);
        if (view != null) {
            try {
                // A view without an id has getId() of View.NO_ID, which has no entry name and
                // throws the exception caught below.
                UserOperationTrackUtil.onEvent(aAty, aAty.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // The view has no resource id name; nothing to report.
            }
        }
    }

    public static View getViewByMotionEvent(Activity aAty,MotionEvent aEv) {
        View tmpView = null;
        // Returns null for ACTION_DOWN, for other actions, and for any movement; DOWN at (100.0,
        // 200.0) then UP at (100.0, 201.5) gives null.
        if (aEv.getAction() == MotionEvent.ACTION_DOWN) {
            tmpRawX = aEv.getRawX();
            tmpRawY = aEv.getRawY();
        } else if (aEv.getAction() == MotionEvent.ACTION_UP) {
            float upX = aEv.getRawX();
            float upY = aEv.getRawY();
            if (tmpRawX == upX && tmpRawY == upY) {
                tmpView = UIHelper.getViewByLocation(aAty, aAty.getWindow().getDecorView(), upX, upY);
            }
        }
        return tmpView;
    }

    /**
     * Visits children from the last index down so the child drawn on top is tried first, and
     * returns the first non-ViewGroup that contains the point. A ViewGroup containing the point
     * with no matching child yields null.
     */
    private static View getViewByLocation(Activity aAty,View parentView, float X, float Y) {
        View tView = null;
        int[] tViewXY = new int[2];
        parentView.getLocationInWindow(tViewXY);
        if (judgePosition(X, Y, tViewXY[0], tViewXY[1], parentView.getWidth(), parentView.getHeight())) {
            if (parentView instanceof ViewGroup) {
                for (int index = ((ViewGroup) parentView).getChildCount() - 1; index > -1; index--) {
                    View tmpView = ((ViewGroup) parentView).getChildAt(index);
                    tView = getViewByLocation(aAty,tmpView, X, Y);
                    if (tView != null) break;
                }
            } else {
                tView = parentView;
            }
        }
        return tView;
    }

    private static boolean judgePosition(float X, float Y, int left, int top, int wid, int hei) {
        // All four edges are inclusive: with left 10 and wid 20, X from 10 through 30 matches.
        return X >= left && X<= (left + wid) && Y>= top && Y<= (top + hei);
    }

    public interface OnDoubleClickListener {
        public void OnDoubleClick(View v);
        public void OnSingleClick(View v);
    }

}
