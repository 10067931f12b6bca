package com.zenlelor.library.activity;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.util.AppContext;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the screen tests (H4). */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** The welcome screen has run in this process, so screens open without the redirect. */
    static void welcomeDone() {
        // The flag lives in a process-wide singleton; the quit row clears it.
        AppContext.getInstance().setInitialized(true);
    }

    static <T extends Activity> T open(Class<T> cls) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(cls).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (and gives the background executor time) until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, about 2 s of wall time and 10 s of looper time. It returns quietly
        // if the condition never holds, so callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    /** ClickThrottle drops taps within 500 ms of wall-clock time. */
    static void waitThrottle() throws InterruptedException {
        // 550 ms leaves a 50 ms margin over the 500 ms window.
        Thread.sleep(550);
    }

    /** The last activity the given one started (draining the queue), or null. */
    static Intent lastStarted(Activity activity) {
        // Null when the activity started nothing.
        Intent last = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }
}
