/*
 * Exercises the volume popup activity. Its two sliders set the music stream index and the boost
 * fraction. Each icon toggles between zero and the value set before. The popup finishes itself
 * after a quiet period. Main-looper time is advanced with ShadowLooper so that posted work and the
 * close timer run deterministically.
 */
package music.amplifier.volume.booster.equalizer;

import android.media.AudioManager;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.view.SeekBar2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.feedback.EqualizerUtil;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;

/** J5: the volume popup sets volume and boost, mutes and restores, and closes by itself after 5 s. */
@RunWith(RobolectricTestRunner.class)
public class VolumePopupTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void slidersMuteRestoreAndAutoClose() throws Exception {
        EqualizerDataHelper.getInstance().enableAudioEffects();
        ActivityVolumeDialog.start(app());
        assertTrue(ActivityVolumeDialog.isVisible());
        // Robolectric does not launch started activities, so the visible instance is built
        // separately, after start has already marked the popup visible.
        ActivityVolumeDialog popup = Robolectric.buildActivity(ActivityVolumeDialog.class).setup().get();
        AudioManager audio = EqualizerUtil.getAudioManager();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        SeekBar2 volume = popup.findViewById(R.id.volume_seekbar);
        // The volume slider's range equals the stream maximum, so progress 10 maps to stream index
        // 10.
        assertEquals(max, volume.getMax());
        popup.onProgressChanged(volume, 10, true);
        SeekBar2 boost = popup.findViewById(R.id.boost_seekbar);
        popup.onProgressChanged(boost, 50, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0.5f, EqualizerDataHelper.getInstance().getVolume(), 0.001f);

        // Mute and restore the volume, then the boost.
        assertTrue(popup.findViewById(R.id.volume_icon).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(popup.findViewById(R.id.volume_icon).isSelected());
        // A second tap restores the 10 set before the mute rather than some default.
        assertTrue(popup.findViewById(R.id.volume_icon).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertTrue(popup.findViewById(R.id.boost_icon).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, EqualizerDataHelper.getInstance().getVolume(), 0.001f);
        // Unmuting the boost likewise returns it to the 0.5 set from the slider.
        assertTrue(popup.findViewById(R.id.boost_icon).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0.5f, EqualizerDataHelper.getInstance().getVolume(), 0.001f);
        // Five one-second idles have passed since the popup opened and it is still open, so the 5
        // s countdown cannot be counted from opening alone.
        assertFalse(popup.isFinishing());

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(popup.isFinishing());
    }
}
