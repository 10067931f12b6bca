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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.AdController;
import app.ad.pool.AdmobAdPool;
import app.ads.AdSettings;
import app.ads.config.AdConfig;
import app.ads.config.ClassifyInterval;
import app.helper.ActivityHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under J21's ad jobs: the return-to-app rule, app-open ad ageing, stored ad settings, the pool's queue. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private static final String GROUP = "TEST_AD_RULES";

    @Before
    public void setUp() {
        // Starting a new session resets the counters, so each test counts from a fresh first app
        // start.
        AdConfig.onResume(RuntimeEnvironment.getApplication()); // a new ad session (first app start)
        // This flag is static and outlives a test, so it is cleared before and after each one.
        ActivityHelper.setInnerActivityLaunched(false);
    }

    @After
    public void tearDown() {
        // Restores every shared static this class changes: silent ids, the test group, the 40 s
        // timeout and the inner-launch flag.
        StandInAds.silentAdUnitIds.clear();
        RequestBuilder.setGroup(GROUP, null);
        AdConfig.setTimeoutMs(40000);
        ActivityHelper.setInnerActivityLaunched(false);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static int appOpenShown() {
        // The count of app-open ads shown so far; it only grows, so callers compare against an
        // earlier value.
        return AdConfig.getCounter(6, 0);
    }

    /** Leaves the activity for gapMs, comes back, and says whether an app-open ad was shown on the return. */
    private static boolean returnAfter(ActivityController<Activity> controller, long gapMs) {
        // A ready ad is required first, so a false result means a rule blocked the show rather
        // than that there was no ad.
        assertTrue(AdController.getInstance().isAdReady(AdController.GROUP_APP_OPEN));
        int before = appOpenShown();
        controller.pause().stop();
        idle(gapMs);
        controller.restart().start().resume();
        // Two seconds for the ad to be shown after the resume.
        idle(2000);
        return appOpenShown() > before;
    }

    @Test
    public void appOpenAdOnReturnFollowsTheFirstStartGapAndOwnScreenRules() {
        AdController.getInstance().loadAd(AdController.GROUP_APP_OPEN);
        idle(2000);
        int before = appOpenShown();

        // timeout -1 = every return may show, yet the first start of a new activity never does
        AdConfig.setTimeoutMs(-1);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        idle(2000);
        assertEquals(before, appOpenShown());
        // A 1 s absence is enough once the first start has passed, because of the -1 timeout.
        assertTrue(returnAfter(controller, 1000));

        // with the 40 s timeout, a shorter absence shows nothing
        AdConfig.setTimeoutMs(40000);
        // 10 s is under the 40 s timeout.
        assertFalse(returnAfter(controller, 10_000));
        // nor does a long one when the app itself opened the screen being returned from
        ActivityHelper.setInnerActivityLaunched(true);
        // 41 s is over the timeout, yet the inner-launch flag still blocks the ad.
        assertFalse(returnAfter(controller, 41_000));
        ActivityHelper.setInnerActivityLaunched(false);
        // The same 41 s gap shows the ad once the flag is cleared.
        assertTrue(returnAfter(controller, 41_000));
    }

    @Test
    public void appOpenLoadStuckOverFiveMinutesOrAdOverFourHoursOldIsLoadedAgain() {
        RequestBuilder.setGroup(GROUP, new AdmobIdGroup(6, "open-a"));
        AdmobAdPool pool = new AdmobAdPool();
        // A silent unit never answers, so the load stays running.
        StandInAds.silentAdUnitIds.add("open-a"); // this request never answers
        pool.reload(GROUP);
        idle(1000);
        // Cleared now, so only a load started from here on will answer.
        StandInAds.silentAdUnitIds.clear();

        // still within 5 minutes: the running load is not duplicated
        idle(Duration.ofMinutes(4).toMillis());
        pool.reload(GROUP);
        idle(1000);
        assertFalse(pool.hasAvailable(GROUP));
        // past 5 minutes it counts as failed, and a new load starts
        idle(Duration.ofMinutes(2).toMillis());
        pool.reload(GROUP);
        idle(1000);
        assertTrue(pool.hasAvailable(GROUP));

        // an ad loaded over 4 hours ago counts as failed too: reloading replaces it
        idle(Duration.ofHours(4).plusMinutes(1).toMillis());
        assertFalse(pool.hasAvailable(GROUP));
        pool.reload(GROUP);
        idle(1000);
        assertTrue(pool.hasAvailable(GROUP));
    }

    @Test
    public void storedAdSettingsSetTheInterstitialIntervalAndSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController.getInstance().loadAd(AdController.GROUP_INTERSTITIAL);
        idle(2000);
        // This holds only while the stored on/off flag allows ads.
        assertTrue(AdConfig.isAdDisplayed()); // first app start: the stored on/off flag applies
        int before = AdConfig.getCounter(2, 0);

        // interval 3 for this placement: after the first-launch ad (2nd attempt), the next is the 6th
        AdSettings.applyConfig(settings(3, 1));
        for (int attempt = 1; attempt <= 6; attempt++) {
            ActivityHelper.showAdThen(activity, () -> { });
            idle(2000);
        }
        assertEquals(2, AdConfig.getCounter(2, 0) - before);

        // flag bit 1 cleared: no interstitial, however many attempts pass
        AdSettings.applyConfig(settings(3, 0));
        // With the flag at 0 the count must stay at 2 across all 8 attempts.
        for (int attempt = 1; attempt <= 8; attempt++) {
            ActivityHelper.showAdThen(activity, () -> { });
            idle(2000);
        }
        assertEquals(2, AdConfig.getCounter(2, 0) - before);
    }

    /**
     * Builds settings for the interstitial group only: mainCount is the interval, and flags 1 or 0
     * turns the placement on or off.
     */
    private static app.ads.model.AdConfig settings(int interval, int flags) {
        ClassifyInterval classify = new ClassifyInterval();
        classify.setClassify(AdController.GROUP_INTERSTITIAL);
        classify.setMainCount(interval);
        classify.setFlags(flags);
        app.ads.model.AdConfig config = new app.ads.model.AdConfig();
        config.setClassifyIntervals(Collections.singletonList(classify));
        return config;
    }

    @Test
    public void waitingCallersAreServedNewestFirstOneLoadPerInterval() {
        RequestBuilder.setGroup(GROUP, new AdmobIdGroup(2, "unit-a", "unit-b"));
        AdmobAdPool pool = new AdmobAdPool();
        idle(1000);
        List<String> served = new ArrayList<>();

        pool.fetch(GROUP, false, ad -> served.add("first"));
        pool.fetch(GROUP, false, ad -> served.add("second"));
        // Without a time, only tasks due now run, so the delayed second load stays pending.
        ShadowLooper.idleMainLooper(); // the first load runs at once and goes to the newest caller
        assertEquals(Collections.singletonList("second"), served);
        // 400 ms is still under the 500 ms spacing.
        idle(400); // the second load waits out the 500 ms spacing
        assertEquals(1, served.size());
        // 600 ms in total, past the spacing, so the older caller is served.
        idle(200);
        assertEquals(Arrays.asList("second", "first"), served);
    }
}
