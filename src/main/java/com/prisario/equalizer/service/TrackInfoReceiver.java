/*
 * Listens for track broadcasts from a fixed list of player actions. Each broadcast carrying a
 * title or an artist becomes a TrackInfo passed to EqualizerDataHelper.notifyTrackInfoChanged.
 * register and unregister are paired through the registered flag, so a repeated call of either
 * does nothing.
 */
package com.prisario.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.track.TrackInfo;
import app.util.ColorUtils;
import app.util.DebugConfig;
import equalizer.helper.EqualizerDataHelper;

/**
 * Receives the "meta changed" broadcasts that music players send with the playing track's title
 * and artist, and hands them to EqualizerDataHelper as a TrackInfo with from = 0 (the media-session
 * listener, EqualizerRemoteService, reports from = 1). Registered by EqualizerService while it runs.
 */
public class TrackInfoReceiver extends BroadcastReceiver {

    /**
     * All actions go into one filter; the play-state action is included besides the meta-change
     * ones, so it too yields a TrackInfo when it carries a title or an artist.
     */
    private static final String[] ACTIONS = {
            "com.android.music.metachanged",
            "com.android.music.playstatechanged",
            "com.htc.music.metachanged",
            "com.sec.android.app.music.metachanged",
            "com.samsung.sec.android.MusicPlayer.metachanged",
            "com.miui.player.metachanged",
            "com.sonyericsson.music.metachanged",
            "com.amazon.mp3.metachanged",
            "com.spotify.music.metadatachanged",
            "com.andrew.apollo.metachanged",
            "com.real.IMP.metachanged",
            "fm.last.android.metachanged",
    };

    private boolean registered;

    public void register(Context context) {
        if (registered) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            for (String action : ACTIONS) {
                filter.addAction(action);
            }
            // The players are other apps, so the receiver is exported.
            ColorUtils.registerReceiverCompat(context, this, filter, true);
            // Set only after registration succeeds, so after a failure register can simply be
            // called again.
            registered = true;
        } catch (Exception e) {
            DebugConfig.logError("TrackInfoReceiver", e);
        }
    }

    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            DebugConfig.logError("TrackInfoReceiver", e);
        } finally {
            // Cleared even when unregistering throws, so a later register starts fresh.
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("track");
        String artist = intent.getStringExtra("artist");
        // A broadcast with neither extra is dropped; one with only a title or only an artist still
        // goes on, with the other null or empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(artist)) {
            return;
        }
        TrackInfo trackInfo = new TrackInfo();
        trackInfo.setFrom(0);
        trackInfo.setTitle(title);
        trackInfo.setArtist(artist);
        trackInfo.setPackageName(null);
        EqualizerDataHelper.getInstance().notifyTrackInfoChanged(trackInfo);
    }
}
