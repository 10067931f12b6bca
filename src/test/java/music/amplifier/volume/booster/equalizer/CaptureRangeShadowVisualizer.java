package music.amplifier.volume.booster.equalizer;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Robolectric's Visualizer shadow leaves the static natives getCaptureSizeRange / getMaxCaptureRate
 * unimplemented (null / 0); a device reports a range and a rate, given here.
 */
@Implements(Visualizer.class)
public class CaptureRangeShadowVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Minimum and maximum capture size, as a device would report them.
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        // Visualizer reports this rate in milliHertz, so 20000 is 20 captures a second.
        return 20000;
    }
}
