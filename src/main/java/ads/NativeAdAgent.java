/*
 * Loads a native ad through an AdLoader and hands it to a NativeAdsContainer for display. The
 * loader keeps the ad and reports success through the shared adListener, which also receives the
 * loader's failures, so both reach BaseAd's notifyLoaded. Video starts unmuted. A failed load
 * frees the container and ad at once; a close informs the container instead of releasing the
 * agent.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.prisario.adv.NativeAdsContainer;

import app.ads.config.AdConfig;
import app.util.DebugConfig;

public class NativeAdAgent extends BaseAd {

    private AdLoader adLoader;
    private NativeAd nativeAd;
    private NativeAdsContainer container;
    private final int adType;

    public NativeAdAgent(Context context, String groupName, int adType, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
        this.adType = adType;
    }

    public void setContainer(NativeAdsContainer container) {
        this.container = container;
    }

    @Override
    public int getAdType() {
        // Type 0 falls back to 4; any other value is returned as given, such as the 4, 8 or 10
        // that createAd passes.
        return adType != 0 ? adType : 4;
    }

    @Override
    protected void loadAd2(String admobId) {
        adLoader = new AdLoader.Builder(getContext(), admobId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        // Stored before notifying so a show started from a load listener finds the
                        // ad.
                        nativeAd = ad;
                        adListener.onAdLoaded();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).withAdListener(adListener).build();
        adLoader.loadAd(AdConfig.buildRequest());

        if (DebugConfig.enabled) Log.v("NativeAdAgent", "loadAdByOrder:" + toString());
    }

    @Override
    protected void notifyLoaded(boolean succeed) {
        super.notifyLoaded(succeed);
        // On failure only the container and ad are freed; the state stays STATE_FAILED and
        // listeners stay registered.
        if (!succeed) {
            releaseAd();
        }
    }

    @Override
    protected void onAdReleased() {
        // Replaces BaseAd's default release on close: the container is informed and the state
        // stays STATE_CLOSED.
        if (container != null) {
            container.handleAdClosed();
        }
    }

    @Override
    protected void releaseAd() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (nativeAd != null) {
            // After destroy the reference is cleared, so showAd fails from then on.
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        // Needs both a container from setContainer and a loaded ad; the activity is not used.
        if (container != null && nativeAd != null) {
            if (DebugConfig.enabled) Log.v("NativeAdAgent", "showAd succeed!");
            container.setAd(nativeAd);
            return true;
        } else {
            if (DebugConfig.enabled) Log.v("NativeAdAgent", "showAd failed!");
        }
        return false;
    }
}
