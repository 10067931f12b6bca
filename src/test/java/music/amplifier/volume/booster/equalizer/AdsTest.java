package music.amplifier.volume.booster.equalizer;

import android.app.Activity;

import com.google.android.gms.ads.StandInAds;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import ads.AdController;
import ads.BaseAd;
import app.ad.pool.AdmobAdPool;
import app.ads.config.AdConfig;
import app.helper.ActivityHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J21: the app's own ad rules over the stand-in SDK (pool fallback and expiry, LimitAdShower's interval, app-open on return). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Ad group key that each test registers with RequestBuilder and that tearDown removes again.
     */
    private static final String GROUP = "TEST_INTERSTITIAL";

    @Before
    public void setUp() {
        StandInAds.failingAdUnitIds.clear();
        // a new ad session: counters (open dialogs, interval count) start from zero
        AdConfig.onResume(RuntimeEnvironment.getApplication());
        ActivityHelper.setInnerActivityLaunched(false);
    }

    @After
    public void tearDown() {
        StandInAds.failingAdUnitIds.clear();
        // Passing null removes the test group, so the registration does not outlive this test.
        RequestBuilder.setGroup(GROUP, null);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due, including
        // delayed ad loads and expiry checks.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void failedLoadFallsBackToTheGroupsNextId() {
        RequestBuilder.setGroup(GROUP, new AdmobIdGroup(2, "unit-a", "unit-b", "unit-c"));
        // Because unit-a fails, the pool has to try the next id in the group. That is why index 1
        // (unit-b) is expected below.
        StandInAds.failingAdUnitIds.add("unit-a");
        AdmobAdPool pool = new AdmobAdPool();

        pool.reload(GROUP);
        idle(2000);

        assertTrue(pool.hasAvailable(GROUP));
        BaseAd ad = pool.take(GROUP);
        assertNotNull(ad);
        assertEquals(1, ad.getAdmobIdIndex());
        assertEquals(BaseAd.STATE_LOADED, ad.getState());
    }

    @Test
    public void loadedAdExpiresAfterOneHourAndIsReloaded() {
        RequestBuilder.setGroup(GROUP, new AdmobIdGroup(2, "unit-a"));
        AdmobAdPool pool = new AdmobAdPool();
        pool.reload(GROUP);
        idle(1000);
        assertTrue(pool.hasAvailable(GROUP));

        // 61 minutes is just past the one-hour lifetime, so the loaded ad is no longer counted as
        // available.
        ShadowLooper.idleMainLooper(Duration.ofMinutes(61).toMillis(), TimeUnit.MILLISECONDS);
        assertFalse(pool.hasAvailable(GROUP));

        // The expired ad is not reloaded on its own, so availability returns only after this call.
        pool.reloadExpired();
        idle(1000);
        assertTrue(pool.hasAvailable(GROUP));
    }

    @Test
    public void interstitialGateShowsOnlyAsOftenAsTheIntervalAllows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController.getInstance().loadAd(AdController.GROUP_INTERSTITIAL);
        idle(2000);
        int shownBefore = AdConfig.getCounter(2, 0);
        // A one-element array so the lambda can count how many follow-up actions ran.
        int[] opened = new int[1];

        // First launch: the 2nd attempt shows (baseLimit 1); after an ad, 20 attempts pass before the next (default
        // interval), so the 23rd shows again. Every attempt goes on to open its screen.
        for (int attempt = 1; attempt <= 23; attempt++) {
            ActivityHelper.showAdThen(activity, () -> opened[0]++);
            idle(2000);
        }

        // All 23 attempts must run their action, including the 21 that showed no ad.
        assertEquals(23, opened[0]);
        assertEquals(2, AdConfig.getCounter(2, 0) - shownBefore);
    }

    @Test
    public void returningAfterTheResumeGapShowsTheAppOpenAd() {
        AdController.getInstance().loadAd(AdController.GROUP_APP_OPEN);
        idle(2000);
        assertTrue(AdController.getInstance().isAdReady(AdController.GROUP_APP_OPEN));
        int shownBefore = AdConfig.getCounter(6, 0);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        // The gap is one second longer than the configured timeout, so the return qualifies for an
        // app-open ad.
        ShadowLooper.idleMainLooper(AdConfig.getTimeoutMs() + 1000, TimeUnit.MILLISECONDS);
        controller.restart().start().resume();
        idle(2000);

        assertEquals(1, AdConfig.getCounter(6, 0) - shownBefore);
        // Once the looper has run on, the app-open ad has closed again, so the showing flag is
        // back to false.
        assertFalse(AdConfig.isAppOpenAdShowing());
    }
}
