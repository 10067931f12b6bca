package com.zenlelor.library.model.event;

import app.track.TrackInfo;

/**
 * Posted when the playing track's title, artist or artwork changes.
 */
public class MusicInfoEvent {
    private final TrackInfo trackInfo;

    /**
     * Holds the caller's TrackInfo as given; it is not checked for null.
     */
    public MusicInfoEvent(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }
}
