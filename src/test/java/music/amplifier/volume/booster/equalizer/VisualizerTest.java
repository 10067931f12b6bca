/*
 * Checks that the audio-effect visualizer feeds the full-screen VisualizerView, and that rapid
 * toggles end on the last request. The first test enables effects and the visualizer, reads the
 * Visualizer kept in a static field of EffectCallbacks, and lays out the screen's view. It then
 * pushes one FFT frame through Robolectric's ShadowVisualizer and taps the drawer and scale
 * buttons. The second test toggles the visualizer twice before queued work runs and checks the
 * static field afterwards.
 */
package music.amplifier.volume.booster.equalizer;

import android.media.AudioManager;
import android.media.audiofx.Visualizer;

import com.zenlelor.library.activity.ActivityVisualizer;
import com.zenlelor.library.view.visualizer.VisualizerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;

import app.feedback.EqualizerUtil;
import app.util.VisualizerPrefs;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J6: the full-screen visualizer draws the Visualizer's FFT and keeps the chosen drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureRangeShadowVisualizer.class)
public class VisualizerTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void fftReachesTheDrawerAndTheChoiceIsKept() throws Exception {
        // Marks music as playing in the shadow AudioManager before the visualizer is switched on.
        shadowOf(EqualizerUtil.getAudioManager()).setIsMusicActive(true);
        EqualizerDataHelper.getInstance().enableAudioEffects();
        EqualizerDataHelper.getInstance().setVisualizerEnable(true, true);
        settle();
        // The capture object is read from a static field by class and field name.
        Visualizer capture = (Visualizer) getStatic("app.audio.control.EffectCallbacks", "visualizer");
        assertNotNull(capture);
        assertTrue(capture.getEnabled());

        ActivityVisualizer screen = open(ActivityVisualizer.class);
        VisualizerView view = screen.findViewById(R.id.visualizer);
        // A raw size used as a measure spec carries the UNSPECIFIED mode; layout then gives the
        // view a 1080 by 1920 area.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        assertTrue(view.isDataEnabled());

        // One FFT frame from the Visualizer: strong low bands.
        ShadowVisualizer shadow = Shadow.extract(capture);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Sets bins 2 to 39 to 100, bounded by the buffer length.
                for (int i = 2; i < 40 && i < fft.length; i++) {
                    fft[i] = 100;
                }
                return Visualizer.SUCCESS;
            }
        });
        // Delivers the source's frame to the Visualizer's capture listener, and from there it must
        // reach the view's data array.
        shadow.triggerDataCapture();
        float[] drawn = (float[]) get(view, "data");
        float sum = 0;
        for (float v : drawn) {
            sum += v;
        }
        // A positive sum shows that at least one drawn value came from the frame.
        assertTrue(sum > 0);

        int before = view.getVisualizerDrawerIndex();
        assertTrue(screen.findViewById(R.id.visualizer_right).performClick());
        assertNotEquals(before, view.getVisualizerDrawerIndex());
        // The new drawer index must also be saved in VisualizerPrefs.
        assertEquals(view.getVisualizerDrawerIndex(), VisualizerPrefs.getDrawerIndex());

        assertTrue(screen.findViewById(R.id.visualizer_scale).performClick());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quickOffAndOnLeaveCaptureAsTheLastChoice() throws Exception {
        shadowOf(EqualizerUtil.getAudioManager()).setIsMusicActive(true);
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        helper.enableAudioEffects();
        helper.setVisualizerEnable(true, true);
        settle();
        // off then on before the queued release has run
        helper.setVisualizerEnable(false, true);
        helper.setVisualizerEnable(true, true);
        settle();
        assertNotNull(getStatic("app.audio.control.EffectCallbacks", "visualizer"));
        // on then off before the queued create has run
        helper.setVisualizerEnable(false, true);
        settle();
        // The reverse order must leave no Visualizer in the static field.
        helper.setVisualizerEnable(true, true);
        helper.setVisualizerEnable(false, true);
        settle();
        assertNull(getStatic("app.audio.control.EffectCallbacks", "visualizer"));
    }
}
