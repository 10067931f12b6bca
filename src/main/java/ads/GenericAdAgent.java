package ads;

import android.content.Context;

/**
 * Ad of type 7: an AdView-based ad shown like a banner (size from the banner mode), reported under its own type.
 */
public class GenericAdAgent extends BannerAdAgent {
    protected GenericAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
    }

    /**
     * Only the reported type differs from BannerAdAgent; loading and showing are inherited.
     */
    @Override
    public int getAdType() {
        return 7;
    }
}
