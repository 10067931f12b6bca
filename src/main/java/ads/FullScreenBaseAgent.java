/*
 * Adds nothing to BaseAd; its constructor only passes its arguments on, and RewardAdAgent extends
 * it.
 */
package ads;

import android.content.Context;

public abstract class FullScreenBaseAgent extends BaseAd {
    protected FullScreenBaseAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
    }
}
