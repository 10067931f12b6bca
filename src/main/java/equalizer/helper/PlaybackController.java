package equalizer.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.EventBus;

import app.feedback.EqualizerUtil;
import app.util.DebugConfig;

/**
 * Whether music is playing (AudioManager.isMusicActive, checked every second while active, a
 * PlayStateEvent posted when it changes) and the media keys sent to the player that owns the
 * media session.
 */
public class PlaybackController {
    private static final long CHECK_INTERVAL = 1000L;
    /**
     * Main-looper handler: the periodic check and the delayed checks run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean active;
    private static boolean playing;

    private static final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkState();
            // Reschedules itself only while active. setActive(false) also removes the pending run,
            // so the loop ends.
            if (active) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    /** Starts (true) or stops (false) following the play state. */
    public static void setActive(boolean value) {
        // Returns early when nothing changes, so a repeated setActive(true) does not start a
        // second loop.
        if (active == value) {
            return;
        }
        active = value;
        handler.removeCallbacks(checkTask);
        if (value) {
            handler.post(checkTask);
        }
    }

    /** Reads the state now and posts a PlayStateEvent when it differs from the last one. */
    public static void checkState() {
        // Posts only on a change. The first check finds playing false and posts only if music is
        // playing.
        boolean now = EqualizerUtil.isMusicPlaying();
        if (now != playing) {
            playing = now;
            EventBus.getDefault().post(new PlayStateEvent(now));
        }
    }

    public static boolean isPlaying() {
        // While not active, the state is read here without posting. The next checkState compares
        // against this value.
        if (!active) {
            playing = EqualizerUtil.isMusicPlaying();
        }
        return playing;
    }

    public static void playPause(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    public static void next(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public static void previous(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    private static void sendMediaKey(Context context, int keyCode) {
        try {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            long time = SystemClock.uptimeMillis();
            // A down and an up with the same time make one key press.
            audioManager.dispatchMediaKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
            audioManager.dispatchMediaKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0));
        } catch (Exception e) {
            DebugConfig.logError("PlaybackController", e);
        }
        // The player needs a moment before the new state shows.
        handler.postDelayed(PlaybackController::checkState, 500L);
    }
}
