package com.altarix.mobile.kdjz.UIComponents.GestureLock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.altarix.mobile.kdjz.UIComponents.GestureLock.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern pad: nine points, numbered 1 to 9 row by row, which the finger joins with a
 * line. When the finger lifts, the code (the numbers in the order touched, e.g. "1235") is
 * reported. To check a code (isVerify) it is compared with the password: equal gives
 * checkedSuccess, otherwise the points turn to the wrong state and checkedFail follows. To set
 * a code it goes to onGestureCodeInput. The pattern stays on the pad, and no new one can be
 * drawn, until clearDrawlineState.
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        /** The code drawn while setting a password. */
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    private final boolean mIsVerify;
    private final String mPassWord;
    private final GestureCallBack mCallBack;

    private final int[] mStates = new int[9];
    private final List<Integer> mSelected = new ArrayList<Integer>();
    private final float[] mCx = new float[9];
    private final float[] mCy = new float[9];
    private float mRadius;
    private float mFingerX, mFingerY;
    private boolean mDrawing = false;
    private boolean mLocked = false;
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final int COLOR_NORMAL = 0xFFFFFFFF;
    private static final int COLOR_SELECTED = 0xFF2FB2E8;
    private static final int COLOR_WRONG = 0xFFFF0000;

    private final Runnable mClear = new Runnable() {
        @Override
        public void run() {
            mSelected.clear();
            for (int i = 0; i < 9; i++) {
                mStates[i] = Constants.POINT_STATE_NORMAL;
            }
            mDrawing = false;
            mLocked = false;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        mIsVerify = isVerify;
        mPassWord = passWord;
        mCallBack = callBack;
        float density = context.getResources().getDisplayMetrics().density;
        mPointPaint.setStrokeWidth(2 * density);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3 * density);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cell = Math.min(w, h) / 3f;
        float left = (w - 3 * cell) / 2f;
        float top = (h - 3 * cell) / 2f;
        for (int i = 0; i < 9; i++) {
            mCx[i] = left + (i % 3 + 0.5f) * cell;
            mCy[i] = top + (i / 3 + 0.5f) * cell;
        }
        mRadius = cell * 0.3f;
    }

    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - mCx[i], y - mCy[i]) <= mRadius) {
                return i;
            }
        }
        return -1;
    }

    private void select(int point) {
        if (point >= 0 && mStates[point] == Constants.POINT_STATE_NORMAL) {
            mStates[point] = Constants.POINT_STATE_SELECTED;
            mSelected.add(point);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) {
            return true;
        }
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                select(pointAt(mFingerX, mFingerY));
                break;
            case MotionEvent.ACTION_MOVE:
                select(pointAt(mFingerX, mFingerY));
                break;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                if (!mSelected.isEmpty()) {
                    finishInput();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mClear.run();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void finishInput() {
        mLocked = true;
        StringBuilder code = new StringBuilder();
        for (int point : mSelected) {
            code.append(point + 1);
        }
        String inputCode = code.toString();
        if (!mIsVerify) {
            mCallBack.onGestureCodeInput(inputCode);
        } else if (inputCode.equals(mPassWord)) {
            mCallBack.checkedSuccess();
        } else {
            for (int point : mSelected) {
                mStates[point] = Constants.POINT_STATE_WRONG;
            }
            invalidate();
            mCallBack.checkedFail();
        }
    }

    /**
     * Clears the pattern after the delay (ms) and lets a new one be drawn.
     */
    public void clearDrawlineState(long delayTime) {
        removeCallbacks(mClear);
        if (delayTime > 0) {
            postDelayed(mClear, delayTime);
        } else {
            mClear.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mClear);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean wrong = !mSelected.isEmpty() && mStates[mSelected.get(0)] == Constants.POINT_STATE_WRONG;
        mLinePaint.setColor(wrong ? COLOR_WRONG : COLOR_SELECTED);
        for (int i = 1; i < mSelected.size(); i++) {
            int a = mSelected.get(i - 1);
            int b = mSelected.get(i);
            canvas.drawLine(mCx[a], mCy[a], mCx[b], mCy[b], mLinePaint);
        }
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(mCx[last], mCy[last], mFingerX, mFingerY, mLinePaint);
        }
        for (int i = 0; i < 9; i++) {
            switch (mStates[i]) {
                case Constants.POINT_STATE_SELECTED:
                    mPointPaint.setColor(COLOR_SELECTED);
                    break;
                case Constants.POINT_STATE_WRONG:
                    mPointPaint.setColor(COLOR_WRONG);
                    break;
                default:
                    mPointPaint.setColor(COLOR_NORMAL);
                    break;
            }
            mPointPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mCx[i], mCy[i], mRadius, mPointPaint);
            if (mStates[i] != Constants.POINT_STATE_NORMAL) {
                mPointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mCx[i], mCy[i], mRadius / 3f, mPointPaint);
            }
        }
    }
}
