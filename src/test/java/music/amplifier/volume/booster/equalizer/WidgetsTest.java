/*
 * Covers the home-screen widgets and the widget gallery. The first test creates each widget
 * through ShadowAppWidgetManager and compares its drawables and text with the current Theme and
 * EqualizerDataHelper state. It then clicks a button and uses deliver to run the service start
 * that click recorded, so the state change can be asserted. For the list widget it plays the
 * launcher's part, pulling the click template and a row's fill-in intent out of the RemoteViews by
 * reflection and sending them. The second test lays out the gallery list and taps entries with and
 * without pin support.
 */
package music.amplifier.volume.booster.equalizer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.model.notification.NotificationConstants;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.service.WidgetEqualizerService;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget4x1;
import com.zenlelor.library.widget.WidgetEffect4x1;
import com.zenlelor.library.widget.WidgetEqualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.popup.WidgetTipsDialog;
import app.feedback.EqualizerUtil;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util.AppContext;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.app;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.lastStartedService;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: each widget draws its RemoteViews from the current state and its buttons act through the service. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Returns the resource id the ImageView's drawable was created from; the assertions match it
     * against the theme's drawable arrays.
     */
    private static int drawableOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the service start that a widget button made. */
    private static void deliver(String action) throws Exception {
        Intent intent = lastStartedService(action);
        assertNotNull(action, intent);
        // Widget clicks only record service starts, so this runs the recorded intent through a
        // full create, start and destroy cycle of a new service instance, then settles any posted
        // work.
        Robolectric.buildService(EqualizerService.class, intent).create().startCommand(0, 1).destroy();
        settle();
    }


    /**
     * Reads a field by name, including private ones, searching the object's class and then each
     * superclass in turn. The first declaration found wins. NoSuchFieldException is thrown only
     * when no class in the chain declares the field.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The first action of the given kind in a RemoteViews (what a launcher reads when it applies it). */
    private static Object action(RemoteViews views, String kind) throws Exception {
        // mActions is a private field of RemoteViews. Actions are matched by their simple class
        // name, so the first action of that kind is returned, and if none matches an
        // AssertionError is raised.
        for (Object action : (List<?>) field(views, "mActions")) {
            if (action.getClass().getSimpleName().equals(kind)) {
                return action;
            }
        }
        throw new AssertionError("no " + kind);
    }

    private static Object widgetInfo(ShadowAppWidgetManager widgets, int id) throws Exception {
        return ((Map<?, ?>) field(widgets, "widgetInfos")).get(id);
    }

    @Test
    public void widgetsShowStateAndAct() throws Exception {
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        helper.enableAudioEffects();
        settle();
        Theme theme = ThemeManager.getInstance().getTheme();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));

        // 1x1: power toggle.
        int id1 = widgets.createWidget(Widget1x1.class, R.layout.widget_1x1);
        settle();
        boolean on = helper.isEqualizerEnabled();
        // Switch drawables are indexed 1 for on and 0 for off.
        assertEquals(theme.getSwitchDrawables()[on ? 1 : 0], drawableOf(widgets.getViewFor(id1), R.id.widget_toggle));
        widgets.getViewFor(id1).findViewById(R.id.widget_toggle).performClick();
        deliver(NotificationConstants.ACTION_EQUALIZER_ENABLE);
        assertEquals(!on, helper.isEqualizerEnabled());

        // 4x1: volume steps and the level.
        int id4 = widgets.createWidget(Widget4x1.class, R.layout.widget_4x1);
        settle();
        widgets.getViewFor(id4).findViewById(R.id.widget_volume_100).performClick();
        deliver(NotificationConstants.ACTION_CHANGE_VOLUME_100);
        AudioManager audioManager = EqualizerUtil.getAudioManager();
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The update broadcast makes the 4x1 widget redraw, so the text and backgrounds checked
        // below reflect the new volume.
        new Widget4x1().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        settle();
        View view4 = widgets.getViewFor(id4);
        assertEquals("100", ((TextView) view4.findViewById(R.id.widget_volume)).getText().toString());
        // Volume drawables use index 1 for the button of the current level and index 0 for the
        // other buttons.
        assertEquals(theme.getVolumeDrawables()[1], drawableOf(view4, R.id.widget_volume_100_bg));
        assertEquals(theme.getVolumeDrawables()[0], drawableOf(view4, R.id.widget_volume_30_bg));

        // Effect 4x1: visualizer frames and toggle.
        int idE = widgets.createWidget(WidgetEffect4x1.class, R.layout.widget_effect_4x1);
        settle();
        on = helper.isEqualizerEnabled();
        View viewE = widgets.getViewFor(idE);
        assertEquals(theme.getSwitchDrawables()[on ? 1 : 0], drawableOf(viewE, R.id.widget_toggle));
        // Bar drawables are indexed the other way round: 0 while the equalizer is on and 1 while
        // it is off.
        assertEquals(theme.getBarDrawables()[on ? 0 : 1], drawableOf(viewE, R.id.widget_effect_1));
        viewE.findViewById(R.id.widget_toggle).performClick();
        deliver(NotificationConstants.ACTION_EQUALIZER_ENABLE);
        assertEquals(!on, helper.isEqualizerEnabled());

        // Equalizer list: the presets (without the first, user-defined one); a tapped row applies its preset.
        int idQ = widgets.createWidget(WidgetEqualizer.class, R.layout.widget_equalizer);
        settle();
        // lastRemoteViews holds the views the widget provider last pushed for this id, read from
        // the shadow's private map entry.
        RemoteViews widget = (RemoteViews) field(widgetInfo(widgets, idQ), "lastRemoteViews");
        assertNotNull(widget);
        // The list's click template lives in its SetPendingIntentTemplate action and is read from
        // the private mPendingIntentTemplate field.
        PendingIntent template = (PendingIntent) field(action(widget, "SetPendingIntentTemplate"), "mPendingIntentTemplate");
        RemoteViewsService service = Robolectric.setupService(WidgetEqualizerService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent(app(), WidgetEqualizerService.class));
        // onCreate is called by hand, as a launcher would call it, before getCount and getViewAt.
        factory.onCreate();
        List<Effect> effects = helper.getEffects();
        // The list leaves out the first effect, so it holds one row fewer than getEffects; for the
        // same reason, row 2 shows effect 3.
        assertEquals(effects.size() - 1, factory.getCount());
        RemoteViews row = factory.getViewAt(2);
        Effect tapped = effects.get(3);
        View rowView = row.apply(app(), null);
        assertEquals(tapped.getDisplayName(app()), ((TextView) rowView.findViewById(R.id.equalizer_item_title)).getText().toString());
        // What the launcher does on a tap: sends the list's template with the row's fill-in intent.
        Intent fillIn = (Intent) field(field(action(row, "SetOnClickResponse"), "mResponse"), "mFillIntent");
        // Sending the template with the row's fill-in intent merges the row's extras into it, as a
        // launcher does on a tap; this records the effect-change service start.
        template.send(app(), 0, fillIn);
        deliver(NotificationConstants.ACTION_CHANGE_EFFECT);
        assertEquals(tapped.getId(), helper.getCurrentEffect().getId());
    }

    @Test
    public void galleryPinsOrShowsTips() throws Exception {
        AppContext.getInstance().setInitialized(true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // With pinning reported as unsupported, a tap must fall back to the tips dialog.
        widgets.setRequestPinAppWidgetSupported(false);
        ActivityWidget activity = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The RecyclerView creates no children until it is measured and laid out, so without this
        // getChildAt below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.widget_title);
        assertEquals(activity.getString(R.string.Widget1x1), title.getText().toString());

        // No pin support: the tips dialog.
        list.getChildAt(0).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WidgetTipsDialog));
        Thread.sleep(600); // ClickThrottle lets one click in 500 ms through

        // Pin support: the launcher is asked to pin the tapped widget.
        widgets.setRequestPinAppWidgetSupported(true);
        // The fragment count before the tap lets the test show that no new dialog opens when
        // pinning is supported.
        int before = activity.getSupportFragmentManager().getFragments().size();
        list.getChildAt(1).performClick();
        settle();
        assertEquals(before, activity.getSupportFragmentManager().getFragments().size());
        // The success toast is the only visible sign here that the pin request was made.
        assertEquals(activity.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
    }
}
