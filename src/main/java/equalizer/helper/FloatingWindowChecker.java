/*
 * Polls whether the overlay permission is granted, on a java.util.Timer thread once per second
 * while checking is enabled. It keeps the result in a static flag and posts a
 * FloatingWindowStateEvent through DelayedTaskRunner only when that result changes. setContext
 * must be given a context first, or the polls do nothing.
 */
package equalizer.helper;

import android.content.Context;
import android.util.Log;

import com.zenlelor.library.model.event.FloatingWindowStateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import app.util.OverlayPermission;

import app.util.DebugConfig;
import app.util.DelayedTaskRunner;

public class FloatingWindowChecker {
    /**
     * The last known permission state. It starts as false, so the first poll that sees a grant
     * posts an event.
     */
    private static boolean allowable;
    private static Context context;
    private static Timer timer;

    public static void setAllowable(final boolean value) {
        // The value is checked again inside the lock, so two threads setting the same value post
        // only one event.
        if (allowable != value) {
            synchronized (PlaybackController.class) {
                if (allowable != value) {
                    if (DebugConfig.DEBUG) {
                        Log.e("FloatingWindowChecker", "setAllowable:" + value);
                    }
                    allowable = value;
                    // The event carries the captured value, and it is posted through
                    // DelayedTaskRunner rather than from the timer thread.
                    DelayedTaskRunner.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new FloatingWindowStateEvent(value));
                        }
                    });
                }
            }
        }
    }

    public static void setContext(Context value) {
        context = value;
    }

    public static void setCheckingEnabled(boolean value) {
        if (value) {
            // Turning checking on while a timer exists does nothing, so the number of polling
            // timers is kept to one.
            if (timer == null) {
                // Checks the overlay permission once per second
                Timer newTimer = new Timer();
                timer = newTimer;
                // The first check runs at once, then once every 1000 ms.
                newTimer.schedule(new CheckTask(), 0L, 1000L);
                return;
            }
            return;
        }
        Timer activeTimer = timer;
        if (activeTimer != null) {
            // A cancelled Timer can't be used again, so the field is cleared and the next enable
            // creates a fresh one.
            activeTimer.cancel();
            timer = null;
        }
    }

    private static class CheckTask extends TimerTask {
        private CheckTask() {
        }

        @Override // java.util.TimerTask, java.lang.Runnable
        public void run() {
            if (FloatingWindowChecker.context != null) {
                setAllowable(OverlayPermission.isGranted(FloatingWindowChecker.context));
            }
        }
    }
}
