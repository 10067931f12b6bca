package lighting.drawer;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Ring shape (type 2, any style but 0): like {@link SolidDrawer}, with the camera ring dashed;
 * the dashes crawl round with the progress.
 */
public class DashedDrawer extends SolidDrawer {

    @Override
    protected void updateRingPaint(Paint paint) {
        float length = (float) (2 * Math.PI * holeRadius);
        // Sixteen dashes and sixteen gaps of equal length round the ring. The phase moves by
        // progress times the circumference.
        float dash = length / 16f;
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, -length * progress));
    }
}
