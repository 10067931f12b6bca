package com.zenlelor.library.view.seekbar;

/**
 * Progress and touch callbacks of CustomSeekBar and its subclasses.
 */
public interface OnSeekBarChangeListener {
    /**
     * fromUser separates a drag from progress set in code.
     */
    void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(CustomSeekBar seekBar);

    void onStopTrackingTouch(CustomSeekBar seekBar);
}
