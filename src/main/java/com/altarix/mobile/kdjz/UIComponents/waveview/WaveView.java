package com.altarix.mobile.kdjz.UIComponents.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.altarix.mobile.kdjz.R;

/**
 * Water in a round vessel: two sine waves, the front one in the above colour and the one behind
 * in the below colour, filled up to progress percent of the height, inside the circle that fits
 * the view. The waves roll until setIsStopAnimation(true); a new progress sets them rolling
 * again.
 * Attributes: above_wave_color, blow_wave_color, progress (0-100).
 */
public class WaveView extends View {

    private int mAboveColor;
    private int mBlowColor;
    private int mProgress;
    private boolean mIsStop = false;
    private float mPhase = 0;
    private final Paint mAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mClip = new Path();

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (mIsStop) {
                return;
            }
            mPhase += 0.15f;
            invalidate();
            postOnAnimation(this);
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyleAttr, 0);
        mAboveColor = ta.getColor(R.styleable.WaveView_above_wave_color, 0xDD11A2E3);
        mBlowColor = ta.getColor(R.styleable.WaveView_blow_wave_color, 0xFF39B3E5);
        mProgress = ta.getInt(R.styleable.WaveView_progress, 80);
        ta.recycle();
        mAbovePaint.setStyle(Paint.Style.FILL);
        mBlowPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param progress fill height in percent, clamped to 0..100
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        setIsStopAnimation(false);
        invalidate();
    }

    public void setColor(int aboveColor, int blowColor) {
        mAboveColor = aboveColor;
        mBlowColor = blowColor;
        invalidate();
    }

    public void setIsStopAnimation(boolean stop) {
        mIsStop = stop;
        removeCallbacks(mFrame);
        if (!stop && isAttachedToWindow()) {
            postOnAnimation(mFrame);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsStop) {
            postOnAnimation(mFrame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        mClip.reset();
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        float level = h * (1 - mProgress / 100f);
        float amplitude = mProgress == 0 || mProgress == 100 ? 0 : h * 0.04f;
        drawWave(canvas, w, h, level, amplitude, mPhase + (float) Math.PI, mBlowColor, mBlowPaint);
        drawWave(canvas, w, h, level, amplitude, mPhase, mAboveColor, mAbovePaint);
        canvas.restore();
    }

    /**
     * Fills below one sine wave of one wavelength per view width around the water level.
     */
    private void drawWave(Canvas canvas, int w, int h, float level, float amplitude, float phase,
                          int color, Paint paint) {
        mPath.reset();
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase);
            mPath.lineTo(x, y);
        }
        mPath.lineTo(w, level + amplitude * (float) Math.sin(2 * Math.PI + phase));
        mPath.lineTo(w, h);
        mPath.close();
        paint.setColor(color);
        canvas.drawPath(mPath, paint);
    }
}
