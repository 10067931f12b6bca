package com.zenlelor.library.model.event;

/**
 * Volume and boost (amplifier) levels, both 0 to 1, with the source of the change
 * (the stream type or the control that changed it).
 */
public class VolumeEvent {
    private final float volume;
    private final float boost;
    private final int source;

    /**
     * All values are kept as given; the 0 to 1 ranges are not checked here.
     */
    public VolumeEvent(float volume, float boost, int source) {
        this.volume = volume;
        this.boost = boost;
        this.source = source;
    }

    public static VolumeEvent of(float volume, float boost, int source) {
        return new VolumeEvent(volume, boost, source);
    }

    public static VolumeEvent create(float volume, float boost, int source) {
        return new VolumeEvent(volume, boost, source);
    }

    public float getVolume() {
        return volume;
    }

    /**
     * getVolumeValue, getAmplifierValue and getType are plain aliases of getVolume, getBoost and
     * getSource.
     */
    public float getVolumeValue() {
        return volume;
    }

    public float getBoost() {
        return boost;
    }

    public float getAmplifierValue() {
        return boost;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return source;
    }
}
