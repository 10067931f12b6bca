/*
 * Gets a Toolbar's private title TextView by reflection and lets that title wrap to two lines. It
 * then shrinks the title by auto-sizing down to 2 dp below its current maximum size. The change is
 * made in a one-time pre-draw listener, so the view exists when it runs.
 */
package equalizer.helper;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import java.lang.reflect.Field;

import app.util.DebugConfig;
import app.util.DensityUtil;

public class ToolbarTitleUtils {
    /**
     * Returns null when reflection fails or the field is unset. Callers must check for null.
     */
    public static AppCompatTextView getTitleTextView(Toolbar toolbar) {
        try {
            // Reads the toolbar's private title view by reflection
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            Object object = field.get(toolbar);
            return object != null ? (AppCompatTextView) object : null;
        } catch (Exception e) {
            DebugConfig.logError("ToolbarUtils", e);
            return null;
        }
    }

    public static void autoSizeTitle(final Toolbar toolbar) {
        toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the title is set up only once.
                toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                TextView titleTextView = ToolbarTitleUtils.getTitleTextView(toolbar);
                if (titleTextView != null) {
                    titleTextView.setSingleLine(false);
                    titleTextView.setMaxLines(2);
                    int maxSize = TextViewCompat.getAutoSizeMaxTextSize(titleTextView);
                    // The auto-size maximum is non-positive when auto-sizing isn't set yet, so the
                    // current text size is used instead.
                    if (maxSize <= 0) {
                        maxSize = (int) titleTextView.getTextSize();
                    }
                    int step = DensityUtil.dp2px(toolbar.getContext(), 2.0f);
                    try {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                        // Example: with a 6 px step and a 60 px maximum, the size ranges from 54
                        // to 60 px in steps of 3. step / 2 uses integer division.
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTextView, maxSize - step, maxSize, step / 2, 0);
                    } catch (Exception e) {
                        DebugConfig.logError("ToolbarUtils", e);
                    }
                }
                // Returning false cancels the current draw pass.
                return false;
            }
        });
    }
}
