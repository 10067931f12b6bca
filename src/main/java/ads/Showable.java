/*
 * Lets a caller decide whether an ad may appear over the given activity.
 */
package ads;

import android.app.Activity;

public interface Showable {
    /**
     * 当前条件下是否可以显示广告
     */
    boolean canShow(Activity activity);

}
