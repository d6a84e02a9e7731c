/*
 * Draws a 270-degree grey track with a yellow progress arc over it and maps touches to progress. A
 * touch is turned into an angle around the view's center, and the clamped progress is stored. The
 * listener hears of every update, with fromUser telling touch apart from setProgress. The view
 * claims the whole gesture so a parent cannot take over the drag.
 */
package com.zenvabex.lamp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆弧形进度条：从左下方起顺时针270度，拖动时回调fromUser为true
 */
public class SeekArc extends View {
    /**
     * Canvas angles run clockwise from 3 o'clock, so 135 starts at lower left and a 270 sweep ends
     * at 45, lower right.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private int mMax = 100;
    private int mProgress = 0;
    private OnSeekArcChangeListener mListener;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(12);
        mArcPaint.setColor(Color.LTGRAY);
        mProgressPaint.set(mArcPaint);
        mProgressPaint.setColor(Color.YELLOW);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        mMax = max;
        // Only clamps; the listener is not called here.
        if (mProgress > max) {
            mProgress = max;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Values outside 0 to mMax are clamped, e.g. 150 with max 100 becomes 100; the listener
        // fires even when the value is unchanged.
        mProgress = Math.max(0, Math.min(mMax, progress));
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mArcPaint.getStrokeWidth();
        // Insetting by the stroke width keeps the stroke inside the view.
        mArcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        // Float sweep, e.g. progress 50 of 100 gives 135 degrees.
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * mProgress / mMax, false, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as a ViewPager from intercepting the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning true keeps the MOVE and UP events coming.
        return true;
    }

    //触点相对圆心的角度换算为进度，弧缺口下方的触点不处理
    private void updateOnTouch(MotionEvent event) {
        double degrees = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // atan2 with y pointing down grows clockwise, like the canvas. E.g. a touch straight above
        // the center gives -90, so (-90 - 135 + 360) % 360 = 135, which is progress 50 of 100. A
        // touch straight below gives 315, which is in the gap and is ignored.
        double angle = (degrees - START_ANGLE + 360) % 360;
        if (angle <= SWEEP_ANGLE) {
            updateProgress((int) Math.round(angle / SWEEP_ANGLE * mMax), true);
        }
    }
}
