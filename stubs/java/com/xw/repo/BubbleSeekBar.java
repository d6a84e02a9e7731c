// Stand-in for BubbleSeekBar (com.xw.repo.BubbleSeekBar): a plain SeekBar with the range 1 to 6
// (the fan gears) and BubbleSeekBar's listener; no bubble is drawn.
package com.xw.repo;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** The SeekBar runs 0..5; the public progress is that plus MIN. */
    private static final int MIN = 1;

    private OnProgressChangedListener listener;

    /**
     * True while SeekBar's own code runs: it reads and writes progress through getProgress and
     * setProgress and expects its 0..5 value there (thumb position, saved state).
     */
    private boolean internal;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(5);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The app's listener reads the 1..6 gear from getProgress, even during a restore.
                internal = false;
                int p = progress + MIN;
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, p, p, fromUser);
                    listener.getProgressOnFinally(BubbleSeekBar.this, p, p, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int p = getProgress();
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, p, p);
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Takes the gear, 1 to 6. */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(internal ? progress : progress - MIN);
    }

    /** Returns the gear, 1 to 6. */
    @Override
    public synchronized int getProgress() {
        return internal ? super.getProgress() : super.getProgress() + MIN;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        internal = true;
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } finally {
            internal = false;
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        internal = true;
        try {
            super.onRtlPropertiesChanged(layoutDirection);
        } finally {
            internal = false;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        internal = true;
        try {
            super.onRestoreInstanceState(state);
        } finally {
            internal = false;
        }
    }
}
