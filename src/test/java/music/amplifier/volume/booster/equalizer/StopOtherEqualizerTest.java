/*
 * Checks that the equalizer service allows only one equalizer at a time through a shared broadcast
 * action. Creating the service with effects enabled sends the stop broadcast, tagged with the
 * app's own package name. The same broadcast coming back with that name is ignored. One with
 * another package name releases the audio effects and requests an exit start, which the test then
 * feeds to the live instance by hand.
 */
package music.amplifier.volume.booster.equalizer;

import android.content.Intent;

import com.zenlelor.library.service.EqualizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.app;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.lastStartedService;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: one equalizer at a time. */
@RunWith(RobolectricTestRunner.class)
public class StopOtherEqualizerTest {
    private static final String ACTION = "com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER";

    @Test
    public void stopBroadcastFromAnotherPackageEndsTheService() throws Exception {
        EqualizerDataHelper.getInstance().enableAudioEffects();
        ServiceController<EqualizerService> controller = Robolectric.buildService(EqualizerService.class).create();
        EqualizerService service = controller.get();
        settle();

        // Starting its own equalizer, the app asks the others to stop.
        Intent sent = null;
        // Every broadcast the app sent is recorded here. The loop keeps the last one with the stop
        // action, so unrelated broadcasts do not disturb the check.
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        for (Intent intent : broadcasts) {
            if (ACTION.equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull(sent);
        assertEquals(app().getPackageName(), sent.getStringExtra("key_package_name"));

        // Its own broadcast is ignored.
        lastStartedService("action_exit");
        app().sendBroadcast(new Intent(ACTION).putExtra("key_package_name", app().getPackageName()));
        settle();
        // No exit start was requested and the effects are still initialized: a broadcast naming
        // the app's own package must not tear down its own equalizer.
        assertNull(lastStartedService("action_exit"));
        assertTrue(EqualizerDataHelper.isInitialized());

        // Another equalizer's broadcast releases the effects and ends the service.
        app().sendBroadcast(new Intent(ACTION).putExtra("key_package_name", "com.other.equalizer"));
        settle();
        assertFalse(EqualizerDataHelper.isInitialized());
        Intent exit = lastStartedService("action_exit");
        assertNotNull(exit);
        // Robolectric records service starts without running them, so the exit intent is passed
        // straight to the running instance to complete the stop.
        service.onStartCommand(exit, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(EqualizerService.isServiceRunning());
        controller.destroy();
    }
}
