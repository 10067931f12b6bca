package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.adv.BannerAdsContainer;

import app.ad.pool.AdmobAdPool;
import app.ads.config.AdConfig;
import app.util.IntentUtils;

/**
 * The app's one ad facade (the AdController / AdManager / AdsManager names): owns the AdmobAdPool,
 * registers the app-open lifecycle callbacks, and answers the ad questions of the showers and dialogs.
 */
public class AdController {

    /** Ad groups (RequestBuilder names) the app uses. */
    public static final String GROUP_BANNER = "ADMOB_BANNER";
    public static final String GROUP_INTERSTITIAL = "ADMOB_INTERSTITIAL";
    public static final String GROUP_APP_OPEN = "ADMOB_APP_OPEN";
    public static final String GROUP_NATIVE = "ADMOB_NATIVE";

    /**
     * Created eagerly, so the whole process shares one pool and one set of lifecycle callbacks.
     */
    private static final AdController INSTANCE = new AdController();

    private final AdmobAdPool adPool = new AdmobAdPool();
    private final Settings settings = new Settings();
    private AppOpenLifecycleCallbacks lifecycleCallbacks;
    private Application registeredOn;
    private boolean innerActivityLaunched;

    public static AdController getInstance() {
        return INSTANCE;
    }

    /**
     * Once per Application: registers the app-open/resume callbacks on the Application and starts loading the
     * interstitial and app-open ads.
     */
    public void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        // This compares object references. A second init from any context of the same app stops
        // here, so the callbacks are registered and the preload is started only once.
        if (application == registeredOn) {
            return;
        }
        registeredOn = application;
        lifecycleCallbacks = new AppOpenLifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // On a return to the app the app-open ad (or the app wall) may show, unless the app itself opened the
        // screen being returned from or one of its dialogs is up.
        Showable resumeRule = new Showable() {
            @Override
            public boolean canShow(Activity activity) {
                return !innerActivityLaunched && !AdConfig.hasActive() && !activity.isFinishing();
            }
        };
        // One rule object serves as both the listener and the callback. It reads
        // innerActivityLaunched on every call, so later changes to the flag apply without
        // registering again.
        AdConfig.setListener(resumeRule);
        AdConfig.setCallback(resumeRule);
        // Only the interstitial and app-open groups are preloaded here. The banner is fetched for
        // each screen in onActivityCreated.
        adPool.reload(GROUP_INTERSTITIAL);
        adPool.reload(GROUP_APP_OPEN);
    }

    /** Puts a banner into the activity's banner container (if it has one) as soon as one is loaded. */
    public void onActivityCreated(final Activity activity, Bundle bundle) {
        // The search starts at the decor view. An activity without a container makes no banner
        // request at all.
        final BannerAdsContainer container = findBannerContainer(activity.getWindow().getDecorView());
        if (container == null) {
            return;
        }
        adPool.fetch(GROUP_BANNER, false, new AdmobAdPool.AdLoadCallback() {
            @Override
            public void onAdLoaded(BaseAd ad) {
                // The load can finish after the activity has been finished, and then the banner is
                // not shown. An ad of this group that is not a BannerAdAgent is ignored.
                if (ad instanceof BannerAdAgent && !activity.isFinishing()) {
                    ((BannerAdAgent) ad).setContainer(container);
                    ad.show(activity);
                }
            }
        });
    }

    /**
     * Depth-first search with children in index order. The first container found wins, and the
     * result is null when there is none.
     */
    private static BannerAdsContainer findBannerContainer(View view) {
        if (view instanceof BannerAdsContainer) {
            return (BannerAdsContainer) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BannerAdsContainer found = findBannerContainer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A loaded, unexpired ad of the group is waiting in the pool. */
    public boolean isAdReady(String groupName) {
        return adPool.hasAvailable(groupName);
    }

    public boolean isAdLoaded(String groupName) {
        return adPool.hasAvailable(groupName);
    }

    /** Starts loading the group's first ad unless one is already loading or loaded. */
    public void loadAd(String groupName) {
        adPool.reload(groupName);
    }

    /** Shows the waiting app-open ad over the activity; false when none is ready. */
    public boolean showAd(Activity activity, AdStateListener listener) {
        BaseAd ad = adPool.take(GROUP_APP_OPEN);
        // When no app-open ad is ready, the listener is not attached and nothing is shown.
        if (ad == null) {
            return false;
        }
        if (listener != null) {
            ad.addListener(listener);
        }
        ad.show(activity);
        return true;
    }

    /** Set when the app opens one of its own screens; cleared when the main screen resumes. */
    public void setInnerActivityLaunched(boolean launched) {
        innerActivityLaunched = launched;
    }

    public AdmobAdPool getAdCache() {
        return adPool;
    }

    public Settings getSettings() {
        return settings;
    }

    /** True once the ad settings were received (AdConfig.setReady): the first-launch allowance then no longer applies. */
    public boolean isAdConfigReady() {
        return AdConfig.isReady();
    }

    /** Opens the app's store page (for a rating). */
    public boolean open(Context context) {
        return IntentUtils.openLink(context, IntentUtils.getStoreLink(context.getPackageName()));
    }

    public static class Settings {
        /** 1 = fixed BANNER size, anything else = anchored adaptive banner. */
        private int bannerMode = 2;

        public int getBannerMode() {
            return bannerMode;
        }
    }
}
