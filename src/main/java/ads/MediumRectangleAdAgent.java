/*
 * Banner variant that always requests the fixed medium rectangle size and, on close, informs a
 * RectangleAdsContainer rather than a BannerAdsContainer; loading, showing and release come from
 * BannerAdAgent.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.RectangleAdsContainer;

public class MediumRectangleAdAgent extends BannerAdAgent {
    protected MediumRectangleAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    protected void onAdReleased() {
        if (container instanceof RectangleAdsContainer) {
            ((RectangleAdsContainer) container).handleAdClosed();
        }
    }

    @Override
    protected AdSize createAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }
}
