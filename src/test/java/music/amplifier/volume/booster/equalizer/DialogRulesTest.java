/*
 * Tests the app's dialogs against the rules in its dialog helpers. The exit flow shows RateDialog2
 * when rating is enabled. When it is not, it shows an interstitial and then finishes behind
 * ProgressDialogHelper after a delay. Dialogs are tracked per activity, so destroying or clearing
 * one screen dismisses only that screen's dialogs. A second show replaces the first dialog, and
 * ThreeButtonDialog maps its buttons to DialogInterface constants. Every step that posts work is
 * followed by idle(), which advances the main looper by 3 s. That is longer than the 2 s finish
 * delay, so delayed steps have completed by the time the assertions run.
 */
package music.amplifier.volume.booster.equalizer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ads.AdController;
import app.ads.AdSettings;
import app.ads.config.AdConfig;
import app.dialog.ProgressDialogHelper;
import app.dialog.RateDialog2;
import app.helper.ActivityHelper;
import app.util2.ColorUtils;
import dialog.BaseDialog;
import dialog.ThreeButtonDialog;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the exit job's dialogs (J20) and the app's common dialogs: rating, per-screen dismissal, buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {

    /**
     * Three seconds covers the 2 s delayed finish after an exit ad, so any pending dismissals and
     * finishes have run when this returns.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The exit job's first step (also in ExitFlowTest): confirmExit shows the rate dialog. */
    static RateDialog2 showExitRateDialog(Activity activity) {
        // Turns the rate step on, so confirmExit opens the rate dialog instead of going straight
        // to the ad.
        AdSettings.setAdRateEnabled(true);
        // activity::finish is the action run once the exit flow completes, so isFinishing shows
        // whether the flow reached its end.
        ActivityHelper.confirmExit(activity, activity::finish);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog2);
        return (RateDialog2) dialog;
    }

    @Test
    public void lowRatingAsksForFeedbackInsteadOfOpeningTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog2 dialog = showExitRateDialog(activity);
        View submit = dialog.findViewById(R.id.submitButton);
        // Submit stays disabled until a star is chosen.
        assertFalse(submit.isEnabled());

        ViewGroup stars = dialog.findViewById(R.id.starsLayout);
        stars.findViewById(2).performClick(); // three stars: the dialog stays, submit becomes possible
        idle();
        assertTrue(dialog.isShowing());
        assertTrue(submit.isEnabled());
        // Choosing a low rating does not launch any activity, so no store page is opened at this
        // point.
        assertNull(shadowOf(activity).getNextStartedActivity());

        submit.performClick();
        idle();
        // On submit, a low rating produces the feedback toast instead of a store intent, and the
        // exit still goes ahead.
        assertEquals(activity.getString(R.string.rateFeedback), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratedUserExitShowsTheAdThenFinishesBehindAProgressScreen() {
        // Set before the activity is built so confirmExit skips the rate dialog and goes to the ad
        // step.
        AdSettings.setAdRateEnabled(false); // rated before: no rate dialog
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController.getInstance().loadAd(AdController.GROUP_INTERSTITIAL);
        idle();
        int shownBefore = AdConfig.getCounter(2, 0);

        ActivityHelper.confirmExit(activity, activity::finish);
        // Only one second passes here, which is enough for the ad to show but short of the 2 s
        // delay before finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, AdConfig.getCounter(2, 0) - shownBefore);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialogHelper);
        assertTrue(progress.isShowing());
        assertFalse(activity.isFinishing()); // the finish waits 2 s after the ad closed

        // The extra 3 s passes the delay, so the progress dialog closes and the finish callback
        // runs.
        idle();
        assertFalse(progress.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyingAScreenClosesOnlyTheDialogsShownOnIt() {
        // Two live screens, so the test can check that dialogs are dismissed per activity and not
        // globally.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        RateDialog2 rate = showExitRateDialog(first.get());
        ProgressDialogHelper.showProgress(first.get(), true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialogHelper);

        // (a destroyed screen's windows go anyway; the rule is that its dialogs are dismissed, not leaked)
        second.pause().stop().destroy();
        assertFalse(shadowOf(rate).hasBeenDismissed());
        assertFalse(shadowOf(progress).hasBeenDismissed());

        // Destroying the screen that owns the dialogs dismisses both of them.
        first.pause().stop().destroy();
        assertTrue(shadowOf(rate).hasBeenDismissed());
        assertTrue(shadowOf(progress).hasBeenDismissed());
    }

    @Test
    public void aSecondShowReplacesTheFirstDialogAndTheNewOneStaysInReach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogHelper.showProgress(activity, true);
        // A second showProgress on the same activity replaces the first dialog, and
        // getLatestDialog returns the new one.
        ProgressDialogHelper.showProgress(activity, false);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The replaced dialog is dismissed through a posted task, so the looper has to run before
        // checking that the new one is still showing.
        idle(); // the first dialog's dismissal is delivered now
        assertTrue(progress.isShowing());

        RateDialog2.show2(activity, null, false, false, false, true);
        Dialog first = ShadowDialog.getLatestDialog();
        // As with the progress dialog, this second show closes the first rate dialog.
        RateDialog2.show2(activity, null, false, false, false, true);
        Dialog second = ShadowDialog.getLatestDialog();
        idle();
        assertFalse(first.isShowing());
        // dismissCurrent reaches the newest rate dialog, which shows it is still tracked after the
        // first one was replaced.
        RateDialog2.dismissCurrent();
        assertFalse(second.isShowing());
    }

    @Test
    public void threeButtonDialogButtonsAndPerScreenRegistry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        int[] which = {0};
        ThreeButtonDialog.ThreeButtonParams params = ColorUtils.createDialogParams(activity);
        params.message = "Delete?";
        params.firstButtonText = "Cancel";
        // Both listeners record the button code they receive, so the test can check how each
        // button is mapped.
        params.firstButtonListener = (d, w) -> which[0] = w;
        params.secondButtonText = "Later"; // no listener: the button just closes the dialog
        params.thirdButtonText = "Delete";
        params.thirdButtonListener = (d, w) -> which[0] = w;

        ThreeButtonDialog.showDialog(activity, params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ThreeButtonDialog.showDialog(activity, params); // a second show with the same params reuses it
        // Showing again with the same params returns the dialog already on screen instead of
        // opening a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Buttons are found by their labels in upper case, which is how they appear on screen.
        findText(dialog.getWindow().getDecorView(), "CANCEL").performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
        findText(dialog.getWindow().getDecorView(), "DELETE").performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        // Buttons with a listener leave the dialog open, while the button without a listener
        // closes it.
        assertTrue(dialog.isShowing()); // a listener decides itself whether to close
        findText(dialog.getWindow().getDecorView(), "LATER").performClick();
        assertFalse(dialog.isShowing());

        // closing one screen's dialogs leaves another screen's open
        ThreeButtonDialog.showDialog(activity, ColorUtils.createDialogParams(activity));
        Dialog mine = ShadowDialog.getLatestDialog();
        ThreeButtonDialog.showDialog(other, ColorUtils.createDialogParams(other));
        Dialog theirs = ShadowDialog.getLatestDialog();
        // dismissForActivity closes only the dialogs registered for the given activity, and
        // dismissAll then closes the rest.
        BaseDialog.dismissForActivity(activity);
        assertFalse(mine.isShowing());
        assertTrue(theirs.isShowing());
        BaseDialog.dismissAll();
        assertFalse(theirs.isShowing());
    }
}
