/*
 * Callbacks that EdgeColorManager delivers only when PresetNames.isMainThread() is true.
 */
package app.jalnetor;

public interface EdgeListener {
    void onColorsChanged(int[] colors);

    void onEdgesChanged();

    void onReset();

    void onEnabledChanged(boolean enabled);
}
