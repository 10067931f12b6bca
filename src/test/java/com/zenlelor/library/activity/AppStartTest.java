/*
 * Follows the app's start path under Robolectric. It resolves the launcher intent, runs the
 * welcome screen and checks that exactly one main-screen intent is started. It then builds the
 * main screen from that intent and inspects its pager. Main-looper time is advanced explicitly
 * after each screen, because posted and delayed work only runs when the test idles the looper.
 */
package com.zenlelor.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import music.amplifier.volume.booster.equalizer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher opens the welcome screen, which leads once to the main screen with its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesMainOnceAndLicenceCheckRefuses() throws Exception {
        // MyApplication ran its native licence check: no library exists, so it asked for the kill.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The launch intent comes from the package manager, so the assertion below checks the
        // manifest's launcher entry and not a class the test picked.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(ActivityWelcome.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(ActivityWelcome.class, launch).setup().get();
        // Advances the main looper by three seconds so posted or delayed work from the welcome
        // screen runs before its started activities are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // Reading the queue a second time must return null, which proves the main screen was
        // started only once.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Two pages are expected, one for each tab of the main screen.
        assertEquals(2, pager.getAdapter().getCount());
        // no loop back to the welcome screen
        Intent after = shadowOf(main).getNextStartedActivity();
        // Another started activity is allowed here as long as it is not the welcome screen.
        assertTrue(after == null || !ActivityWelcome.class.getName().equals(after.getComponent().getClassName()));
    }
}
