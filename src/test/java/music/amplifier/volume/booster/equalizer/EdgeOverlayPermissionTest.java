package music.amplifier.volume.booster.equalizer;

import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.model.notification.FloatWindowHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import app.jalnetor.EdgeLightingWindow;
import app.util.AppContext;
import app.util2.AppSettings;
import equalizer.helper.FloatingWindowChecker;

import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.app;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.lastStartedService;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** No edge overlay without the "draw over other apps" permission: the screen asks for it first, and losing it turns lighting off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeOverlayPermissionTest {

    /**
     * Reads the window's private rootView; a null parent means the overlay is not attached.
     */
    private static View overlayRoot() throws Exception {
        Field f = EdgeLightingWindow.class.getDeclaredField("rootView");
        f.setAccessible(true);
        return (View) f.get(EdgeLightingWindow.getInstance());
    }

    @Test
    public void lightingNeedsTheOverlayPermission() throws Exception {
        AppContext.getInstance().init(app());
        AppContext.getInstance().setInitialized(true);
        ShadowSettings.setCanDrawOverlays(false);
        AppSettings.getInstance().setLightingEnable(false);

        // The switch turned on without the permission: the system screen is asked for and lighting stays off.
        ActivityController<ActivityEdgeLighting> screen = Robolectric.buildActivity(ActivityEdgeLighting.class).setup();
        settle();
        SwitchCompat lightingSwitch = screen.get().findViewById(R.id.edge_switch);
        lightingSwitch.performClick();
        // Without the permission the click is reverted and the system overlay settings screen is
        // started for a result instead.
        assertFalse(lightingSwitch.isChecked());
        assertFalse(AppSettings.getInstance().isLightingEnable());
        Intent asked = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // Back with the permission: lighting goes on.
        ShadowSettings.setCanDrawOverlays(true);
        // Coming back from the settings screen, the resumed screen checks the permission again and
        // turns lighting on.
        screen.pause().resume();
        assertTrue(lightingSwitch.isChecked());
        assertTrue(AppSettings.getInstance().isLightingEnable());
        // The screen is destroyed so no activity of the app remains, the state in which the
        // overlay is shown over other apps.
        screen.pause().stop().destroy();
        settle();

        // The overlay shows over other apps while music plays, carried by the edge service.
        shadowOf(app().getSystemService(AudioManager.class)).setIsMusicActive(true);
        // What the services do on a PlayStateEvent, and MyApplication when the last activity stops.
        new FloatWindowHelper().playing(true);
        EdgeLightingWindow.getInstance().setLightingEnabled(true);
        settle();
        // Only created, not started; it is needed below to handle the disable intent by hand.
        EqualizerEdgeService service = Robolectric.buildService(EqualizerEdgeService.class).create().get();
        assertNotNull(overlayRoot().getParent());

        // FloatingWindowChecker's poll: still granted changes nothing; lost turns lighting off.
        FloatingWindowChecker.setAllowable(true);
        settle();
        // A poll that still finds the permission must not ask the service to disable lighting.
        assertNull(lastStartedService("action_edge_disable"));
        ShadowSettings.setCanDrawOverlays(false);
        // The system flag and the checker both report the permission lost; the checker must then
        // start the service with action_edge_disable.
        FloatingWindowChecker.setAllowable(false);
        settle();
        Intent disable = lastStartedService("action_edge_disable");
        assertNotNull(disable);
        service.onStartCommand(disable, 0, 1);
        settle();
        assertFalse(AppSettings.getInstance().isLightingEnable());
        assertNull(overlayRoot().getParent());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(EqualizerEdgeService.isRunning());
    }
}
