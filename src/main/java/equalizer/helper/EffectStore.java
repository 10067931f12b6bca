package equalizer.helper;

import android.content.Context;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.model.event.EffectChangedEvent;
import com.zenlelor.library.model.event.EffectListChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.audio.control.ConfigFlags;
import app.equalizer.preset.EffectDbManager;
import app.util.AppContext;
import app.util.BackgroundExecutor;
import app.util.DelayedTaskRunner;

/**
 * The preset list and the current preset of the active band table (5-band "effect" or 10-band
 * "effect_ten", chosen by the back-end type), kept in SQLite through EffectDbManager. The first
 * effect of the list (id 1) is the user-defined one that moving a band writes to.
 */
public class EffectStore {
    /** Source values of EffectChangedEvent. */
    public static final int SOURCE_APPLY = 0;
    public static final int SOURCE_BAND = 1;
    public static final int SOURCE_LIST = 2;

    private final List<Effect> effects = new ArrayList<>();
    private Effect currentEffect = new Effect();
    private int type;

    private static EffectDbManager db() {
        return EffectDbManager.getInstance();
    }

    /** Reads the table of the current back-end type again and re-applies the current effect. */
    public synchronized void reloadEffects() {
        // The type selects the table. It is kept so that later inserts and the stored current id
        // go to the same table.
        type = ConfigFlags.getCurrentPreset();
        effects.clear();
        effects.addAll(db().getEffects(type));
        // When the stored id is not in the table, the first effect is used. With an empty table
        // the previous current effect stays.
        Effect current = findById(AppStateChecker.getCurrentEffectId(type));
        if (current == null && !effects.isEmpty()) {
            current = effects.get(0);
        }
        if (current != null) {
            // A copy, so changes to the current effect reach the list entry only where the code
            // writes them back.
            currentEffect = current.copy();
            ConfigFlags.setBandLevels(currentEffect.getBandLevels());
        }
        postList();
        // Both flags are true: the name and the band values may have changed with the table.
        postCurrent(true, true, SOURCE_LIST);
    }

    private Effect findById(int id) {
        for (Effect effect : effects) {
            if (effect.getId() == id) {
                return effect;
            }
        }
        return null;
    }

    private int indexOf(Effect effect) {
        for (int i = 0; i < effects.size(); i++) {
            // Matched by id only, so a copy finds its stored entry.
            if (effects.get(i).getId() == effect.getId()) {
                return i;
            }
        }
        return -1;
    }

    /** True when a stored effect has this name, as stored or as shown. */
    public synchronized boolean containsName(String name) {
        Context context = AppContext.getInstance().getContext();
        for (Effect effect : effects) {
            if (name.equals(effect.getName()) || (context != null && name.equals(effect.getDisplayName(context)))) {
                return true;
            }
        }
        return false;
    }

    /** Stores the effect as a new user preset of the active table and makes it current. */
    public synchronized void addEffect(Effect effect) {
        effect.setType(type);
        effect.setPreset(false);
        effect.setKey("");
        // The list is read back from the database after the insert, so it holds the stored order.
        db().insert(effect);
        effects.clear();
        effects.addAll(db().getEffects(type));
        postList();
        applyEffect(effect, SOURCE_LIST);
    }

    public synchronized void renameEffect(Effect effect) {
        db().update(effect);
        int index = indexOf(effect);
        if (index >= 0) {
            effects.get(index).setName(effect.getName());
        }
        postList();
        // Only the name changed, so the event says the info changed but not the values.
        if (currentEffect.getId() == effect.getId()) {
            currentEffect.setName(effect.getName());
            postCurrent(true, false, SOURCE_LIST);
        }
    }

    /** Deletes the effect; when it was the current one the first effect becomes current. */
    public synchronized void removeEffect(Effect effect) {
        db().delete(effect);
        int index = indexOf(effect);
        if (index >= 0) {
            effects.remove(index);
        }
        postList();
        // When the list is now empty, the current effect stays as it was.
        if (currentEffect.getId() == effect.getId() && !effects.isEmpty()) {
            applyEffect(effects.get(0), SOURCE_LIST);
        }
    }

    /**
     * Sets one band. A preset is left unchanged: its bands go to the user-defined (first) effect,
     * which becomes the current one.
     */
    public synchronized void setBandLevel(int band, int level) {
        boolean switched = false;
        // Any current effect other than the first is left unchanged. Its levels are copied into
        // the user-defined effect, so the move starts from what was playing.
        if (!effects.isEmpty() && currentEffect.getId() != effects.get(0).getId()) {
            Effect userDefined = effects.get(0);
            userDefined.setBandLevels(currentEffect.getBandLevels());
            currentEffect = userDefined.copy();
            AppStateChecker.setCurrentEffectId(type, currentEffect.getId());
            switched = true;
        }
        currentEffect.setBandLevel(band, level);
        ConfigFlags.setBandLevel(band, level);
        // The list entry is set and written too, because currentEffect is only a copy of it.
        if (!effects.isEmpty()) {
            effects.get(0).setBandLevel(band, level);
            db().update(effects.get(0));
        }
        // The sliders already show the new level, so only a switch to the user-defined effect is news.
        postCurrent(switched, false, SOURCE_BAND);
    }

    /** Makes the effect current and sets its bands on the equalizer. */
    public synchronized void applyEffect(Effect effect, int source) {
        if (effect == null) {
            return;
        }
        Effect stored = findById(effect.getId());
        // The stored entry is preferred so that the saved levels apply. The copy keeps the list
        // and the current effect apart.
        currentEffect = (stored != null ? stored : effect).copy();
        AppStateChecker.setCurrentEffectId(type, currentEffect.getId());
        ConfigFlags.setBandLevels(currentEffect.getBandLevels());
        postCurrent(true, true, source);
    }

    public synchronized void nextEffect() {
        step(1);
    }

    public synchronized void previousEffect() {
        step(-1);
    }

    private void step(int delta) {
        if (effects.isEmpty()) {
            return;
        }
        // A current effect not in the list steps from index 0.
        int index = Math.max(indexOf(currentEffect), 0);
        // Adding the size keeps the result non-negative: with 5 effects, index 0 and delta -1 give
        // (0 - 1 + 5) % 5 = 4, the last one.
        int next = (index + delta + effects.size()) % effects.size();
        applyEffect(effects.get(next), SOURCE_APPLY);
    }

    /**
     * Returns the live object, not a copy.
     */
    public synchronized Effect getCurrentEffect() {
        return currentEffect;
    }

    /** A copy: callers may change it without touching the stored list. */
    public synchronized List<Effect> getEffectList() {
        // Only the list is new; the Effect objects in it are the stored ones.
        return new ArrayList<>(effects);
    }

    /**
     * Keeps the new order (the first effect stays first when the list leaves it out) and stores
     * it as the sort order.
     */
    public synchronized void setEffectList(List<Effect> order) {
        List<Effect> list = new ArrayList<>(order);
        // The user-defined effect is put back at the front, so it keeps index 0.
        if (!effects.isEmpty() && !list.contains(effects.get(0))) {
            list.add(0, effects.get(0));
        }
        // Written to the database first, then the list in memory is replaced.
        db().updateSortOrder(list);
        effects.clear();
        effects.addAll(list);
        postList();
    }

    private void postList() {
        post(new EffectListChangedEvent(new ArrayList<>(effects)));
    }

    private void postCurrent(boolean infoChanged, boolean valueChanged, int source) {
        post(EffectChangedEvent.create(currentEffect, infoChanged, valueChanged, source));
        // Widgets and the notification follow every change of the current effect.
        EqualizerDataHelper.getInstance().updateWidgets(false, infoChanged, false);
        EqualizerDataHelper.getInstance().scheduleNotificationUpdate();
    }

    /** Subscribers update views, so events always reach them on the main thread. */
    private static void post(final Object event) {
        if (BackgroundExecutor.isMainThread()) {
            EventBus.getDefault().post(event);
        } else {
            DelayedTaskRunner.getInstance().post(() -> EventBus.getDefault().post(event));
        }
    }
}
