/*
 * A SeekBar that renames the three SeekBar callbacks for beauty-level listeners.
 */
package com.artstudio.candybeautyselfielivecamera.MagicCamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The beauty slider: a SeekBar that reports tracking start, each move and tracking stop to its
 * OnBubbleSeekBarChangeListener.
 */
public class BubbleSeekBar extends SeekBar {

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any listener set through setOnSeekBarChangeListener. The listener must not be null,
     * since each callback calls it without a check.
     */
    public void setOnBubbleSeekBarChangeListener(final OnBubbleSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onBeautyProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onBeautyStart(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The end of a touch maps to onBeautyProgress, which gets no value; receivers read
                // the final progress from the seekBar.
                listener.onBeautyProgress(seekBar);
            }
        });
    }

    public interface OnBubbleSeekBarChangeListener {
        void onBeautyStart(SeekBar seekBar);

        void onBeautyProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onBeautyProgress(SeekBar seekBar);
    }
}
