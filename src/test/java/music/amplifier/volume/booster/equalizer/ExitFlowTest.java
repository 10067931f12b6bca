/*
 * Tests the exit path through ActivityHelper.confirmExit and the rate dialog. idle() advances the
 * main looper by three seconds so that delayed dialog and finish tasks run. The first test uses
 * the real main screen: back shows the rate dialog and cancel finishes it. The other two show the
 * exit rate dialog on a plain Activity through DialogRulesTest; a high rating opens a store view
 * intent and clears the rate flag, so the next confirmExit finishes without a dialog.
 */
package music.amplifier.volume.booster.equalizer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.AdView;
import com.zenlelor.library.activity.ActivityMain;

import app.ads.AdSettings;
import app.util.AppContext;
import app.dialog.RateDialog2;
import app.helper.ActivityHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: back on the main screen asks ActivityHelper.confirmExit: the rate dialog (or the exit ad), then the screen finishes. */
@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {

    /**
     * Only tasks due within the three seconds run; a task delayed longer would not run before the
     * asserts.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void backOnTheMainScreenShowsTheRateDialogThenFinishes() {
        // The rate flag is on so that back shows the rate dialog rather than going straight to
        // finishing.
        AdSettings.setAdRateEnabled(true);
        AppContext.getInstance().setInitialized(true); // as after the welcome screen
        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // the banner (a blank stand-in AdView) is in ActivityMain's banner container
        ViewGroup banner = main.findViewById(R.id.main_adv_banner_layout);
        // The banner container must hold exactly one child, the ad view added by the main screen.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        main.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog2);
        // Cancel on the rate dialog does not keep the screen open; after idling, the activity is
        // finishing.
        dialog.findViewById(R.id.cancelButton).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelledRateDialogThenFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog dialog = DialogRulesTest.showExitRateDialog(activity);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.cancelButton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void highRatingOpensTheStoreMarksRatedAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog dialog = DialogRulesTest.showExitRateDialog(activity);
        ViewGroup stars = dialog.findViewById(R.id.starsLayout);
        // The star view is found by its numeric id 4 inside the stars layout, and the test treats
        // clicking it as a high rating.
        stars.findViewById(4).performClick();
        idle();

        // Rating clears the rate flag, so the next confirmExit skips the dialog.
        assertFalse(AdSettings.isAdRateEnabled());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(activity.isFinishing());

        // Rated: the next exit skips the rate dialog and finishes (no exit ad id loaded -> at once or after the ad).
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // second::finish is the action confirmExit runs once exit is allowed, with or without an
        // exit ad first.
        ActivityHelper.confirmExit(second, second::finish);
        idle();
        assertTrue(second.isFinishing());
    }
}
