package music.amplifier.volume.booster.equalizer;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.equalizer.entity.Effect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.util.AppContext;
import app.util.BackgroundExecutor;
import equalizer.helper.EqualizerDataHelper;

/**
 * Helpers of the equalizer, preset, volume and visualizer tests (H3). Robolectric keeps static
 * fields between tests while it builds a new Application for each, so the app's process-wide
 * singletons are dropped first, as in a new process.
 */
final class H3TestSupport {
    /**
     * Static helpers only.
     */
    private H3TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process: no singleton of the equalizer keeps the previous test's Application. */
    static void freshProcess() throws Exception {
        // Each static is found by its exact name at run time; renaming a field in the app breaks
        // every test with NoSuchFieldException.
        setStatic("equalizer.helper.EqualizerDataHelper", "instance", null);
        // Each flag is reset to false so no step counts as already done by the previous test.
        for (String flag : new String[]{"initialized", "effectsLoaded", "audioEffectsActive", "visualizerSet", "running"}) {
            setStatic("equalizer.helper.EqualizerDataHelper", flag, false);
        }
        setStatic("audio.effects.AudioEffectHelper", "instance", null);
        setStatic("app.equalizer.preset.EffectDbManager", "instance", null);
        setStatic("app.feedback.EqualizerUtil", "audioManager", null);
        // cachedMaxVolume goes back to 0 so the maximum is read again from the new Application's
        // audio service.
        setStatic("app.feedback.EqualizerUtil", "cachedMaxVolume", 0);
        setStatic("app.feedback.EqualizerBandHelper", "instance", null);
        setStatic("app.audio.control.EffectCallbacks", "visualizer", null);
        setStatic("app.audio.control.EffectCallbacks", "running", false);
        setStatic("equalizer.helper.PlaybackController", "active", false);
        setStatic("equalizer.helper.PlaybackController", "playing", false);
        setStatic("com.prisario.equalizer.service.EqualizerApplication", "registered", false);
        // The Application is bound after the resets, so singletons created from here on use this
        // test's Application.
        AppContext.getInstance().setApplication(app());
        AppContext.getInstance().setInitialized(true);
    }

    /** The app's background thread and the main looper (its delayed tasks) are run. */
    static void settle() throws Exception {
        // Three rounds let work pass from the background thread to the main looper and back; a
        // longer chain is not waited for.
        for (int i = 0; i < 3; i++) {
            // An empty task is awaited; a stuck executor fails the test with a TimeoutException
            // after 5 s.
            BackgroundExecutor.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    static <T extends Activity> T open(Class<T> cls) throws Exception {
        // setup() runs create, start and resume before the settle.
        T activity = Robolectric.buildActivity(cls).setup().get();
        settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Only top-level fragments are searched. Returns the first match, or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** The dialog fragment of the given class that is shown (not being dismissed), or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shownDialog(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A dismissed dialog stays listed until its removal commits; isRemoving skips it.
            if (cls.isInstance(f) && !f.isRemoving()) {
                return (T) f;
            }
        }
        return null;
    }

    /** The view under the given one whose text is exactly the given text (a dialog's button), or null. */
    static View findText(View view, String text) {
        // contentEquals compares characters only, so styled text still matches. The search is
        // depth-first and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The preset of the loaded list with the given name, or null. */
    static Effect named(String name) {
        for (Effect effect : EqualizerDataHelper.getInstance().getEffects()) {
            if (name.equals(effect.getName())) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Walks up the superclasses so inherited private fields are found. A subclass field hides a
     * superclass field of the same name.
     */
    static Object get(Object target, String field) throws Exception {
        Class<?> c = target.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(field);
    }

    static Object getStatic(String className, String field) throws Exception {
        // Only the named class is searched, not its superclasses.
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The effect back-end in use (audio.effects.AudioEffectChain or DynamicsAudioEffects). */
    static Object backend() throws Exception {
        // The delegate is replaced when the equalizer type changes, so call this again after
        // setEqualizerType.
        return get(audio.effects.AudioEffectHelper.getInstance(), "delegate");
    }
}
