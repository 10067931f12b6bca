package com.zenlelor.library.activity;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppContext;

import static com.zenlelor.library.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity's welcome gate, the provider launch of the welcome screen, and volume keys in any screen. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void screensGoToWelcomeUntilItIsDoneAndProviderLaunchEndsAtOnce() {
        // Resets the shared app state so this test starts with the welcome not done, whatever an
        // earlier test left behind.
        AppContext.getInstance().release();
        // a launch for the provider finishes at once: no main screen, and the welcome is not done
        Intent forProvider = new Intent().putExtra("start_for_provider", true);
        ActivityWelcome provider = Robolectric.buildActivity(ActivityWelcome.class, forProvider).create().get();
        assertTrue(provider.isFinishing());
        // Runs past the welcome delay, so any start the provider launch had queued would show up
        // by now.
        idle(3000);
        assertNull(shadowOf(provider).getNextStartedActivity());

        // any other screen is sent to the welcome screen (in a new task, action kept) and closes
        Intent view = new Intent(Intent.ACTION_VIEW);
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class, view).create().get();
        assertTrue(settings.isFinishing());
        Intent welcome = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityWelcome.class.getName(), welcome.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, welcome.getAction());
        // Checked as a bit, since other flags may be set on the same intent.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // once the welcome screen has run, screens open normally
        ActivityWelcome shown = open(ActivityWelcome.class, welcome);
        // Lets the welcome delay pass so the welcome screen starts the next screen and marks
        // itself done.
        idle(3000);
        assertNotNull(lastStarted(shown));
        ActivitySetting again = open(ActivitySetting.class);
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNotNull(again.findViewById(music.amplifier.volume.booster.equalizer.R.id.pref_use_english));
    }

    @Test
    public void leavingTheWelcomeScreenBeforeItsDelayOpensNoMainScreen() {
        AppContext.getInstance().release();
        // Built and destroyed at once, so the screen is gone before its delay fires.
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().pause().stop().destroy().get();
        idle(3000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void volumeKeyInAScreenOpensTheVolumePopupOnceButNotOnTheWelcomeScreen() {
        // Without this, the settings screen would be sent to the welcome screen and finish.
        welcomeDone();
        ActivitySetting settings = open(ActivitySetting.class);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        Intent popup = lastStarted(settings);
        assertEquals(ActivityVolumeDialog.class.getName(), popup.getComponent().getClassName());
        // while the popup is up, further presses only step the volume
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        // Null means no second popup was started while the first is up.
        assertNull(lastStarted(settings));

        ActivityWelcome welcome = open(ActivityWelcome.class);
        // False leaves the key to the system, so the welcome screen opens no popup.
        assertFalse(welcome.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
    }
}
