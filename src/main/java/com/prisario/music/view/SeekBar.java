/*
 * Adapts SeekBar2's OnProgressChangeListener to this class's own OnSeekBarChangeListener. Each
 * callback is forwarded with this SeekBar in place of the SeekBar2 argument, so listeners receive
 * the subclass type without casting.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlelor.library.view.SeekBar2;

/**
 * The volume popup's horizontal slider: the tree's SeekBar2 with a listener typed on this class,
 * in the shape of android.widget.SeekBar.OnSeekBarChangeListener.
 */
public class SeekBar extends SeekBar2 {

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // A null listener clears the one on SeekBar2, so no wrapper is left calling into null.
        if (listener == null) {
            super.setOnSeekBarChangeListener((OnProgressChangeListener) null);
            return;
        }
        // Each call builds a new wrapper, which replaces the one set before.
        super.setOnSeekBarChangeListener(new OnProgressChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
