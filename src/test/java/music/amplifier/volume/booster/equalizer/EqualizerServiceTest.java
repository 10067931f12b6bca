/*
 * Builds EqualizerService with Robolectric and feeds it notification actions one at a time through
 * send(), then checks the shared EqualizerDataHelper state after each. It covers the foreground
 * notification id, channel and layouts, the enable toggle, preset next and previous, bass and
 * virtualizer steps, each row of the volume table, notification style and night-mode layouts, and
 * exit. All steps share one helper and one service, so each check depends on the state left by the
 * steps before it.
 */
package music.amplifier.volume.booster.equalizer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;

import com.zenlelor.library.model.notification.NotificationConstants;
import com.zenlelor.library.service.EqualizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.feedback.EqualizerUtil;
import app.util2.AppSettings;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.app;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the equalizer service posts its notification and every notification action changes the state it names. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerServiceTest {
    /**
     * Set once in the test before send() is first called; send() dereferences it.
     */
    private EqualizerService service;
    /**
     * Pre-incremented in send(), so the start ids run 1, 2, 3 and so on, one per action.
     */
    private int startId;

    /**
     * Each action goes through onStartCommand like a notification button press, and settle() then
     * lets its background and delayed work finish before the caller checks anything.
     */
    private void send(String action) throws Exception {
        service.onStartCommand(new Intent(app(), EqualizerService.class).setAction(action), 0, ++startId);
        settle();
    }

    @Test
    public void notificationAndItsActions() throws Exception {
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        helper.enableAudioEffects();
        ServiceController<EqualizerService> controller = Robolectric.buildService(EqualizerService.class).create();
        service = controller.get();
        // Nothing is checked before this first update action, which is what posts the foreground
        // notification.
        send(NotificationConstants.ACTION_UPDATE_NOTIFICATION);

        // Foreground notification on "music_play_channel", effect style.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(30000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("music_play_channel", notification.getChannelId());
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel("music_play_channel"));
        assertEquals(R.layout.notify_layout_v18_effect_samll_dark, notification.contentView.getLayoutId());
        assertEquals(R.layout.notify_layout_v18_effect_large_dark, notification.bigContentView.getLayoutId());

        // Toggle.
        boolean enabled = helper.isEqualizerEnabled();
        // Toggling twice and comparing with the saved value works whatever the starting state is.
        send(NotificationConstants.ACTION_EQUALIZER_ENABLE);
        assertEquals(!enabled, helper.isEqualizerEnabled());
        send(NotificationConstants.ACTION_EQUALIZER_ENABLE);
        assertEquals(enabled, helper.isEqualizerEnabled());

        // Presets next / previous (these turn the equalizer on first).
        int id = helper.getCurrentEffect().getId();
        // Next must both enable the equalizer and change the preset id, and previous must return
        // to the saved id, which needs at least two presets in the list.
        send(NotificationConstants.ACTION_CHANGE_EFFECT_NEXT);
        assertTrue(helper.isEqualizerEnabled());
        assertNotEquals(id, helper.getCurrentEffect().getId());
        send(NotificationConstants.ACTION_CHANGE_EFFECT_PREVIOUS);
        assertEquals(id, helper.getCurrentEffect().getId());

        // Bass and virtualizer up / down by 0.01.
        helper.setBassBoost(0.5f, true);
        send(NotificationConstants.ACTION_CHANGE_BASS_ADDITION);
        assertEquals(0.51f, helper.getBassBoostValue(), 0.001f);
        send(NotificationConstants.ACTION_CHANGE_BASS_SUBTRACTION);
        send(NotificationConstants.ACTION_CHANGE_BASS_SUBTRACTION);
        assertEquals(0.49f, helper.getBassBoostValue(), 0.001f);
        helper.setVirtualizerValue(0.5f, true);
        send(NotificationConstants.ACTION_CHANGE_VIRTUAL_ADDITION);
        assertEquals(0.51f, helper.getVirtualizerValue(), 0.001f);
        send(NotificationConstants.ACTION_CHANGE_VIRTUAL_SUBTRACTION);
        send(NotificationConstants.ACTION_CHANGE_VIRTUAL_SUBTRACTION);
        assertEquals(0.49f, helper.getVirtualizerValue(), 0.001f);

        // Volume steps: {stream volume, boost} of each row of the table.
        AudioManager audioManager = EqualizerUtil.getAudioManager();
        // The maximum is read from the same audio manager the actions use, so the expected stream
        // volume scales with it.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        String[] steps = {NotificationConstants.ACTION_CHANGE_VOLUME_MUTE, NotificationConstants.ACTION_CHANGE_VOLUME_30,
                NotificationConstants.ACTION_CHANGE_VOLUME_60, NotificationConstants.ACTION_CHANGE_VOLUME_100,
                NotificationConstants.ACTION_CHANGE_VOLUME_125, NotificationConstants.ACTION_CHANGE_VOLUME_150,
                NotificationConstants.ACTION_CHANGE_VOLUME_175, NotificationConstants.ACTION_CHANGE_VOLUME_MAX};
        // Index i must match row i of volumeStepsLong, so the action array has to stay in the
        // table's row order.
        for (int i = 0; i < steps.length; i++) {
            send(steps[i]);
            float[] expected = EqualizerUtil.getStepValues(i, EqualizerUtil.volumeStepsLong);
            // expected[0] is a fraction of the maximum truncated by the int cast; for example 0.6
            // of a maximum of 15 gives 9. expected[1] is the helper's boost level, compared within
            // 0.001.
            assertEquals(steps[i], (int) (expected[0] * max), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(steps[i], expected[1], helper.getVolume(), 0.001f);
        }

        // Volume style.
        AppSettings.getInstance().setNotifyStyle(1);
        send(NotificationConstants.ACTION_UPDATE_NOTIFICATION);
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.notify_layout_v18_volume_samll_dark, notification.contentView.getLayoutId());
        assertEquals(R.layout.notify_layout_v18_volume_large_dark, notification.bigContentView.getLayoutId());

        // Night mode: the light layouts.
        RuntimeEnvironment.setQualifiers("+night");
        // The night qualifier changes the resources, and onConfigurationChanged is called by hand
        // with the new configuration so the service rebuilds its notification with the light
        // layouts.
        service.onConfigurationChanged(app().getResources().getConfiguration());
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.notify_layout_v18_volume_samll_light, notification.contentView.getLayoutId());
        AppSettings.getInstance().setNotifyStyle(0);
        send(NotificationConstants.ACTION_UPDATE_NOTIFICATION);
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.notify_layout_v18_effect_large_light, notification.bigContentView.getLayoutId());

        // Exit.
        send(NotificationConstants.ACTION_EXIT);
        // Exit must stop the service itself, clear its running flag and also reset the helper's
        // initialized flag.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(EqualizerService.isServiceRunning());
        assertFalse(EqualizerDataHelper.isInitialized());
        // destroy() runs onDestroy after the self-stop, so teardown also runs on the
        // already-exited service.
        controller.destroy();
    }
}
