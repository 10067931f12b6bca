/*
 * Loads an AdView banner and shows it inside a caller-supplied ViewGroup. The width in dp is read
 * once at construction from the current host context, or the given context, and sizes an anchored
 * adaptive banner unless the controller's banner mode is 1. When a load succeeds and a container
 * is already set, the banner is added to it at once; a failed load tears the view down. Release
 * empties the container and destroys the AdView.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ads.AdController;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.BannerAdsContainer;

import app.ads.config.AdConfig;
import app.util.AppContext;
import app.util.DebugConfig;

public class BannerAdAgent extends BaseAd {

    private final int adWidth; // Banner广告宽度
    private AdView adView;
    protected ViewGroup container;

    protected BannerAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
        Context hostContext = AppContext.getInstance().getCurrentContext();
        if (hostContext == null) {
            hostContext = context;
        }
        // screenWidthDp is read once, so a later rotation does not change the requested width.
        adWidth = hostContext.getResources().getConfiguration().screenWidthDp;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    protected void loadAd2(String admobId) {
        adView = new AdView(getContext());
        adView.setAdSize(createAdSize());
        adView.setAdUnitId(admobId);
        // The shared adListener receives the AdView's events directly, so load, open and close go
        // straight into BaseAd's notify methods.
        adView.setAdListener(adListener);
        adView.loadAd(AdConfig.buildRequest());
        if (DebugConfig.enabled) Log.v("BannerAdAgent", "loadAdByOrder :" + toString());
    }

    @Override
    protected void notifyLoaded(boolean success) {
        super.notifyLoaded(success);
        if (success) {
            if (container != null) {
                // show() passes a null activity, which showAd does not use, and marks the ad used
                // only if the view was attached.
                show();
            }
        } else {
            releaseAd();
        }
    }

    @Override
    protected void onAdReleased() {
        // Replaces BaseAd's default of calling release on close, so only a BannerAdsContainer is
        // informed and the state stays STATE_CLOSED.
        if (container instanceof BannerAdsContainer) {
            ((BannerAdsContainer) container).handleAdClosed();
        }
    }

    @Override
    protected void releaseAd() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (adView != null) {
            // The listener is detached before destroy so the destroyed view keeps no reference to
            // this agent's callbacks.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public String toString() {
        return super.toString() + " mAdWidth: " + adWidth;
    }

    @Override
    protected boolean showAd(Activity activity) {
        // The parent check keeps the same AdView from being added twice, since an Android view can
        // have only one parent.
        if (container != null && adView != null && adView.getParent() == null) {
            container.removeAllViews();
            container.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return true;
        }
        return false;
    }

    protected AdSize createAdSize() {
        // Mode 1 gives the fixed 320x50 banner; any other mode gives an adaptive banner for the
        // stored width.
        if (AdController.getInstance().getSettings().getBannerMode() == 1) {
            return AdSize.BANNER;
        } else {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        }

    }
}
