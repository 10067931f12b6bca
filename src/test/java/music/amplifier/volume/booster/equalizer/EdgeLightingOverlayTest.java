/*
 * Drives the edge-lighting overlay through one scenario under Robolectric with native graphics. It
 * grants the overlay permission, turns the lighting setting on, marks music as active and lets the
 * window enable itself, which asks for the edge service. The test then starts that service from
 * the captured intent, checks its foreground notification, and reads the window's private root
 * view and layout params by reflection. It draws the lighting view into a bitmap to check for a
 * lit top border and a clear centre. Last, it sends the notification's toggle and exit actions to
 * the same service instance, with settle() after each step so background and delayed main-looper
 * work has run.
 */
package music.amplifier.volume.booster.equalizer;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

import com.prisario.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;
import com.zenlelor.library.model.notification.FloatWindowHelper;
import com.zenlelor.library.model.notification.NotificationConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import app.jalnetor.EdgeColorManager;
import app.jalnetor.EdgeLightingWindow;
import app.util.AppContext;
import app.util2.AppSettings;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.get;
import static music.amplifier.volume.booster.equalizer.H3TestSupport.settle;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.lastStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14: with lighting on, the overlay allowed, music playing and the app in the background, the
 * edge service runs in the foreground with its notification, the overlay window holds the lit
 * border, and the notification's toggle and exit act.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightingOverlayTest {

    @Test
    public void overlayServiceAndNotificationActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app context gets this test's Application before any settings, colour or window
        // singleton is used below.
        AppContext.getInstance().init(app);
        // The Robolectric shadow makes the overlay-permission check report granted for the rest of
        // the test.
        ShadowSettings.setCanDrawOverlays(true);
        AppSettings.getInstance().setLightingEnable(true);
        // The colours come from edgelighting.db.
        EdgeColorManager.getInstance().refreshSettings();
        // settle() runs the background executor and the main looper three times, so any work
        // queued by the colour refresh has finished before the window is touched.
        settle();
        // Music plays.
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);

        EdgeLightingWindow window = EdgeLightingWindow.getInstance();
        // setFeatureAllowed and setLightingEnabled act on the one shared window instance that is
        // later read by reflection.
        window.setFeatureAllowed(true);
        // What the services do on a PlayStateEvent.
        new FloatWindowHelper().playing(true);
        // The last activity stopped (MyApplication.onThemeChanged(0)).
        window.setLightingEnabled(true);
        // This settle lets the window make its start-service request, which the next lookup
        // depends on.
        settle();

        // The window asked for the edge service, which runs in the foreground with its notification.
        Intent start = lastStartedService("action_edge_update_notification");
        assertNotNull(start);
        // create() on the controller only runs onCreate, so onStartCommand is called by hand with
        // the captured intent; later actions use start ids 2, 3 and 4 on this same instance.
        EqualizerEdgeService service = Robolectric.buildService(EqualizerEdgeService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        assertTrue(EqualizerEdgeService.isRunning());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The notification id and channel are compared as exact values, so changing either in the
        // service breaks this test.
        assertEquals(25327, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("edge_channel", notification.getChannelId());

        // The overlay window holds the lit border.
        View root = (View) get(window, "rootView");
        assertNotNull(root);
        assertNotNull(root.getParent());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) get(window, "layoutParams");
        // TYPE_APPLICATION_OVERLAY is the window type that draws over other apps and needs the
        // overlay permission granted above.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        EdgeLightingView lighting = root.findViewById(R.id.lighting);
        assertNotNull(get(lighting, "renderer"));
        // The view is measured and laid out at a fixed 400x800 so that the drawn pixel coordinates
        // checked below are known.
        lighting.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lighting.layout(0, 0, 400, 800);
        Bitmap bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        lighting.draw(new Canvas(bitmap));
        // Each column x from 60 to 339 (280 columns) is scanned over the top 12 rows and counted
        // once if any pixel has non-zero alpha; the break stops at the first lit pixel so no
        // column counts twice.
        int lit = 0;
        for (int x = 60; x < 340; x++) {
            for (int y = 0; y < 12; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    lit++;
                    break;
                }
            }
        }
        // More than 200 of the 280 scanned columns must be lit, which allows some unlit columns
        // without failing.
        assertTrue("top edge lit: " + lit, lit > 200);
        // The centre pixel (200, 400) must be fully transparent, so only the border may be drawn,
        // not a filled area.
        assertEquals(0, Color.alpha(bitmap.getPixel(200, 400)));

        // Notification toggle: lighting off (window gone), then on again.
        service.onStartCommand(new Intent(app, EqualizerEdgeService.class)
                .setAction(NotificationConstants.ACTION_EQUALIZER_EDGE_ENABLE), 0, 2);
        // After the first toggle the setting is off and the same root view object has no parent,
        // so the window detaches this view rather than replacing it.
        settle();
        assertFalse(AppSettings.getInstance().isLightingEnable());
        assertNull(root.getParent());
        // The same action sent a second time turns lighting back on and reattaches the very same
        // root view.
        service.onStartCommand(new Intent(app, EqualizerEdgeService.class)
                .setAction(NotificationConstants.ACTION_EQUALIZER_EDGE_ENABLE), 0, 3);
        settle();
        assertTrue(AppSettings.getInstance().isLightingEnable());
        assertNotNull(root.getParent());

        // Notification exit: the service stops and the window goes.
        service.onStartCommand(new Intent(app, EqualizerEdgeService.class)
                .setAction(NotificationConstants.ACTION_EQUALIZER_EDGE_ENABLE_STOP), 0, 4);
        settle();
        assertFalse(EqualizerEdgeService.isRunning());
        // isStoppedBySelf is true only if the service called stopSelf while handling the exit
        // action.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(root.getParent());
    }
}
