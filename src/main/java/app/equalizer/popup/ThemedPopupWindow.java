package app.equalizer.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Drop-down popup that keeps clear of the banner at the bottom of the screen: its height is at most
 * the space between the anchor's bottom edge and the banner (offset).
 */
public class ThemedPopupWindow extends PopupWindow {
    private final Activity activity;
    private int offset;

    public ThemedPopupWindow(Activity activity, int offset) {
        super(activity);
        this.activity = activity;
        this.offset = offset;
    }

    /** The height of the banner (or other bar) the popup must not cover. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** The room below the anchor, above the banner, or WRAP_CONTENT when the content fits. */
    public int getPopupHeight(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Example: visible bottom 1800, anchor top 1000, anchor height 100, offset 150 gives 550
        // px available.
        int available = frame.bottom - (location[1] + anchor.getHeight()) - offset;
        View content = getContentView();
        // When there is no room below the anchor, or no content, WRAP_CONTENT is returned.
        if (content != null && available > 0) {
            // The height is left unspecified so the measure yields the content's full height at
            // the popup width.
            content.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (content.getMeasuredHeight() > available) {
                return available;
            }
        }
        return android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The height is recomputed on each show, because the anchor position and the visible frame
        // can change between shows.
        setHeight(getPopupHeight(anchor));
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
