package lighting.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;

/**
 * A border icon stamped along the edge: draws the wrapped drawable and colours it with the
 * drawer's paint (its sweep shader with SRC_IN), so every stamp takes the gradient colour of its
 * place on the edge. {@link #setBorderWidth(float)} turns the icon by that many degrees (the
 * mode-5 sweep); {@link #reset()} turns it back.
 */
public class DecorateDrawable extends RotateDrawable {
    private Paint paint;

    public DecorateDrawable() {
        super();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setBorderWidth(float degrees) {
        // The from and to angles are equal, so the turn is this angle whatever the level.
        setFromDegrees(degrees);
        setToDegrees(degrees);
    }

    public void reset() {
        setBorderWidth(0f);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Rect bounds = getBounds();
        // Without a paint, or with empty bounds, the icon is drawn in its own colours.
        if (paint == null || bounds.isEmpty()) {
            super.draw(canvas);
            return;
        }
        // An offscreen layer the size of the bounds, so the paint mixes only with the icon's
        // pixels and not with what lies beneath.
        int save = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null);
        super.draw(canvas);
        canvas.drawRect(bounds, paint);
        canvas.restoreToCount(save);
    }
}
