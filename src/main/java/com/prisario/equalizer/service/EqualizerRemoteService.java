/*
 * Uses its notification-listener access to read the device's active media sessions and passes the
 * current track's title, artist and artwork to EqualizerDataHelper as a TrackInfo. onStartCommand
 * calls listenToSessions, which reads the first active controller's metadata at once. It then
 * registers one shared callback on every controller and subscribes to session changes. When the
 * set of sessions changes, the callback is moved from the old controllers to the new ones.
 */
package com.prisario.equalizer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import app.track.TrackInfo;

import equalizer.helper.EqualizerDataHelper;

import java.util.List;

import app.util.DebugConfig;

public class EqualizerRemoteService extends NotificationListenerService implements MediaSessionManager.OnActiveSessionsChangedListener {
    /**
     * One instance is shared by all watched controllers, so metadata changes from any of them
     * reach updateMetadata.
     */
    private class MetadataCallback extends MediaController.Callback {
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            updateMetadata(metadata);
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static boolean running;
    private List<MediaController> sessions;
    private MetadataCallback callback;

    /**
     * Null metadata is ignored. Artwork is taken from album art first, then the display icon, then
     * the art field; if all are missing, no art is set. The package name is always left null.
     */
    private void updateMetadata(MediaMetadata metadata) {
        if (metadata != null) {
            TrackInfo trackInfo = new TrackInfo();
            trackInfo.setFrom(1);
            trackInfo.setTitle(metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
            trackInfo.setArtist(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
            Bitmap albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            if (albumArt == null) {
                // no album art, fall back to the display icon, then to the art
                albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                if (albumArt == null) {
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                }
                if (albumArt != null) {
                    trackInfo.setAlbumArt(albumArt);
                }
            } else {
                trackInfo.setAlbumArt(albumArt);
            }
            trackInfo.setPackageName(null);
            EqualizerDataHelper.getInstance().notifyTrackInfoChanged(trackInfo);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    private void registerCallbacks() {
        if (sessions != null) {
            if (callback == null) {
                callback = new MetadataCallback();
            }
            for (MediaController session : sessions) {
                session.registerCallback(callback);
            }
        }
    }

    protected void listenToSessions() {
        MediaSessionManager mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);

        ComponentName componentName = new ComponentName(this, getClass());
        // getActiveSessions needs this component to be an enabled notification listener; without
        // that the platform throws a SecurityException.
        List<MediaController> controllers = mediaSessionManager.getActiveSessions(componentName);
        // Only the first controller's metadata is pushed right away; the others report only
        // through the callback.
        if (!controllers.isEmpty()) {
            updateMetadata(controllers.get(0).getMetadata());
            sessions = controllers;
            registerCallbacks();
        }
        mediaSessionManager.addOnActiveSessionsChangedListener(this, componentName);
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        if (controllers != null) {
            // The callback is removed from the old controllers before the list is replaced, so
            // sessions no longer active stop calling updateMetadata.
            if (this.sessions != null && callback != null) {
                for (MediaController session : this.sessions) {
                    session.unregisterCallback(callback);
                }
            }
            this.sessions = controllers;
            registerCallbacks();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerRemoteService", "onCreate");
        }
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
        // Removes the listener that listenToSessions added.
        MediaSessionManager mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        mediaSessionManager.removeOnActiveSessionsChangedListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerRemoteService", "onStartCommand");
        }
        listenToSessions();
        return super.onStartCommand(intent, flags, startId);
    }
}
