/*
 * Drives EqualizerService and EqualizerEdgeService through intents and inspects the RemoteViews of
 * the foreground notifications they post, inflating them and reading which drawable resource each
 * image view was given. A state change does not post directly here: the service starts itself with
 * an update action, so refreshed takes the latest such start from the queue and replays it into
 * onStartCommand before it reads the last foreground notification. Expected images come from the
 * current theme's drawable arrays, where index 1 marks lit or on and index 0 marks unlit or off.
 */
package music.amplifier.volume.booster.equalizer;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.prisario.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.model.notification.NotificationConstants;
import com.zenlelor.library.service.EqualizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.util2.AppSettings;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.app;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.lastStartedService;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The notifications show the current state: the volume step in use and the edge lighting's on/off toggle. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStateTest {

    /**
     * Inflates the remote layout against the application context so that its views can be searched
     * like ordinary ones.
     */
    private static View shown(RemoteViews views) {
        return views.apply(app(), null);
    }

    private static int image(View root, int id) {
        // Robolectric records the resource id a drawable was loaded from, which lets the test
        // compare it with the theme's ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the notification refresh that a change asked the service for, returns the notification posted. */
    private static Notification refreshed(android.app.Service service, String action) throws Exception {
        // lastStartedService drains the whole queue, so only the newest start with this action is
        // replayed and older ones are dropped.
        Intent update = lastStartedService(action);
        // The action doubles as the failure message, which shows which update never arrived.
        assertNotNull(action, update);
        service.onStartCommand(update, 0, 9);
        settle();
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void notificationsShowVolumeStepAndEdgeToggle() throws Exception {
        Theme theme = ThemeManager.getInstance().getTheme();
        // These settings are put in place before the service is created, so it starts from effects
        // on and notification style 1.
        EqualizerDataHelper.getInstance().enableAudioEffects();
        AppSettings.getInstance().setNotifyStyle(1);
        ServiceController<EqualizerService> equalizer = Robolectric.buildService(EqualizerService.class).create();
        settle();

        // Volume style: the tapped step is lit, the others not; the number is volume plus boost.
        equalizer.get().onStartCommand(new Intent(app(), EqualizerService.class)
                .setAction(NotificationConstants.ACTION_CHANGE_VOLUME_125), 0, 1);
        settle();
        Notification notification = refreshed(equalizer.get(), NotificationConstants.ACTION_UPDATE_NOTIFICATION);
        View big = shown(notification.bigContentView);
        // In the big view only the tapped step carries volume drawable 1; the 100 and mute steps
        // keep drawable 0.
        assertEquals(theme.getVolumeDrawables()[1], image(big, R.id.notify_volume_125_bg));
        assertEquals(theme.getVolumeDrawables()[0], image(big, R.id.notify_volume_100_bg));
        assertEquals(theme.getVolumeDrawables()[0], image(big, R.id.notify_volume_mute_bg));
        // The number is read here from the collapsed view and after mute from the big view, so
        // both layouts are covered.
        assertEquals("125", ((TextView) shown(notification.contentView).findViewById(R.id.notify_volume)).getText().toString());
        equalizer.get().onStartCommand(new Intent(app(), EqualizerService.class)
                .setAction(NotificationConstants.ACTION_CHANGE_VOLUME_MUTE), 0, 2);
        settle();
        big = shown(refreshed(equalizer.get(), NotificationConstants.ACTION_UPDATE_NOTIFICATION).bigContentView);
        assertEquals(theme.getVolumeDrawables()[1], image(big, R.id.notify_volume_mute_bg));
        assertEquals(theme.getVolumeDrawables()[0], image(big, R.id.notify_volume_125_bg));
        assertEquals("0", ((TextView) big.findViewById(R.id.notify_volume)).getText().toString());
        // Destroying the equalizer service first leaves the edge service as the only one running
        // in the second half.
        equalizer.destroy();

        // Edge notification: its toggle shows lighting on, then off after a tap on it.
        AppSettings.getInstance().setLightingEnable(true);
        // Creating the service already posts the edge notification, so it is read without a
        // refresh; lighting was switched on just before, hence switch drawable 1.
        EqualizerEdgeService edge = Robolectric.buildService(EqualizerEdgeService.class).create().get();
        notification = shadowOf(edge).getLastForegroundNotification();
        assertEquals(theme.getSwitchDrawables()[1], image(shown(notification.contentView), R.id.notify_toggle));
        edge.onStartCommand(new Intent(app(), EqualizerEdgeService.class)
                .setAction(NotificationConstants.ACTION_EQUALIZER_EDGE_ENABLE), 0, 1);
        settle();
        // The edge service's refresh arrives under its own update action, given here as a literal
        // string.
        notification = refreshed(edge, "action_edge_update_notification");
        assertEquals(theme.getSwitchDrawables()[0], image(shown(notification.contentView), R.id.notify_toggle));
    }
}
