/*
 * Finds the text color a default notification title uses and decides whether light text is needed.
 * It does this by checking whether that color is far from black. The title view is found by its
 * id, or failing that by searching the view tree: in an AppCompatActivity context through the
 * notification's inflated layout, otherwise through its applied remote views. Any failure gives
 * color 0, which counts as close to black, so shouldUseLightText returns false.
 */
package equalizer.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public class TextColorHelper {
    /**
     * Set by the search below, and kept across calls. If no text view matches, an earlier call's
     * color is returned.
     */
    private static int dummyTitleColor;

    private static int resolveTitleColor(Context context) {
        // An AppCompatActivity context inflates the notification layout by id. Any other context
        // applies the notification's remote views into a new FrameLayout.
        if (context instanceof AppCompatActivity) {
            return resolveAppCompatTitleColor(context);
        }
        return resolveDummyTitleColor(context);
    }

    private static int resolveAppCompatTitleColor(Context context) {
        try {
            int layoutId = new NotificationCompat.Builder(context).build().contentView.getLayoutId();
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
            TextView titleView = view.findViewById(android.R.id.title);
            // A layout with no TextView at all makes textViews.get(0) throw. The catch then
            // returns 0.
            if (titleView == null) {
                // Without a title view, the text view with the largest text is used
                final List<TextView> textViews = new ArrayList<>();
                forEachView(view, new ViewVisitor() {
                    @Override
                    public void visit(View child) {
                        if (child instanceof TextView) {
                            textViews.add((TextView) child);
                        }
                    }
                });
                int textViewsSize = textViews.size();
                // A starting value lower than any text size, so the first view always becomes the
                // first candidate. When sizes tie, the earlier view wins.
                float maxTxtSize = -2.14748365E9f;
                int index = 0;
                for (int i = 0; i < textViewsSize; i++) {
                    float textSize = textViews.get(i).getTextSize();
                    if (textSize > maxTxtSize) {
                        index = i;
                        maxTxtSize = textSize;
                    }
                }
                return textViews.get(index).getCurrentTextColor();
            }
            return titleView.getCurrentTextColor();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static int resolveDummyTitleColor(Context context) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // A known title text lets the search find the title view when it lacks the standard
            // id.
            builder.setContentTitle("DUMMY_TITLE");
            ViewGroup view = (ViewGroup) builder.build().contentView.apply(context, new FrameLayout(context));
            TextView titleView = view.findViewById(android.R.id.title);
            if (titleView == null) {
                forEachView(view, new ViewVisitor() {
                    @Override
                    public void visit(View child) {
                        if (child instanceof TextView) {
                            TextView textView = (TextView) child;
                            // If several views match, the last one visited sets the color.
                            if ("DUMMY_TITLE".equals(textView.getText().toString())) {
                                dummyTitleColor = textView.getCurrentTextColor();
                            }
                        }
                    }
                });
                return dummyTitleColor;
            }
            return titleView.getCurrentTextColor();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static boolean isColorSimilar(int color1, int color2) {
        // Alpha is forced to opaque, so only the red, green and blue channels are compared.
        int opaqueColor1 = 0xFF000000 | color1;
        int opaqueColor2 = 0xFF000000 | color2;
        int diffRed = Color.red(opaqueColor1) - Color.red(opaqueColor2);
        int diffGreen = Color.green(opaqueColor1) - Color.green(opaqueColor2);
        int diffBlue = Color.blue(opaqueColor1) - Color.blue(opaqueColor2);
        double distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue);
        // Example: white against black is about 441.7 apart, so not similar. Gray (100,100,100) is
        // about 173.2, so similar.
        return distance < 180.0;
    }

    public static boolean shouldUseLightText(Context context) {
        // True only when the title color is at least 180 away from black in RGB space, which means
        // the system draws light text.
        return !isColorSimilar(0xFF000000, resolveTitleColor(context));
    }

    /**
     * Walks the tree depth-first, visiting each view before its children. A null view or visitor
     * does nothing.
     */
    private static void forEachView(View view, ViewVisitor visitor) {
        if (view != null && visitor != null) {
            visitor.visit(view);
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                int count = parent.getChildCount();
                for (int index = 0; index < count; index++) {
                    forEachView(parent.getChildAt(index), visitor);
                }
            }
        }
    }

    private interface ViewVisitor {
        void visit(View view);
    }
}
